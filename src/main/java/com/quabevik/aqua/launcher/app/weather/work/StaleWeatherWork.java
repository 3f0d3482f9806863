/*
 * Refreshes stored weather entries last updated more than an hour ago and reports every entry,
 * refreshed or not, to the callback. checkState splits the list with filterFresh, fetches weather
 * for each expired entry's address, copies a valid reply into the entry, and saves it when a DAO
 * is present. staleInfos is the result list that both steps fill and onStateChanged hands over.
 */
package com.quabevik.aqua.launcher.app.weather.work;

import android.text.format.DateUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.api.daum.DaumApiService;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;

import java.util.ArrayList;
import java.util.List;

public class StaleWeatherWork extends MainThreadNotifier {

    private WeatherInfoDao weatherInfoDao;
    private DaumApiService dataSource;

    private ResultCallback2 callback;

    private List<WeatherInfoData> weatherInfos;
    /**
     * Never cleared here; expired entries are appended after the fresh ones, in list order.
     */
    private List<WeatherInfoData> staleInfos;

    public StaleWeatherWork(ResultCallback2 callback) {
        this.callback = callback;
        this.dataSource = LauncherApplication.getInstance().getAppStateStore();
        this.weatherInfoDao = LauncherApplication.getInstance().getWeatherInfoDao();
        // Entries are loaded once at construction, so later changes to the store are not seen by
        // this work.
        this.weatherInfos = weatherInfoDao.findAll();
        this.staleInfos = new ArrayList<WeatherInfoData>();
    }

    /**
     * Leaves weatherInfoDao null, so entries refreshed through this constructor are updated in
     * memory but not saved.
     */
    public StaleWeatherWork(List<WeatherInfoData> weatherInfos, ResultCallback2 callback) {
        this.callback = callback;
        this.weatherInfos = weatherInfos;
        this.dataSource = LauncherApplication.getInstance().getAppStateStore();
        this.staleInfos = new ArrayList<WeatherInfoData>();
    }

    private boolean isExpired(long lastUpdateTime) {
        // Example: an update 90 minutes ago gives 5,400,000 ms, above HOUR_IN_MILLIS (3,600,000),
        // so the entry is expired; exactly one hour is not.
        long diff = System.currentTimeMillis() - lastUpdateTime;

        return (diff > DateUtils.HOUR_IN_MILLIS);
    }

    private WeatherResponse fetchWeather(String address) {
        WeatherResponse result = dataSource.getWeather(address);

        // Maps both a null reply and one failing isValideData to null, so callers check a single
        // case.
        return result == null || !result.isValideData() ? null : result;
    }

    private void saveWeather(WeatherInfoData weather) {
        weatherInfoDao.update(weather);
    }

    // Returns the expired entries; entries that are still fresh go straight into staleInfos.
    private List<WeatherInfoData> filterFresh(List<WeatherInfoData> weatherInfos) {
        List<WeatherInfoData> filteredList = new ArrayList<WeatherInfoData>();

        for (WeatherInfoData weather : weatherInfos) {

            if (isExpired(weather.getLastUpdateTime()))
                filteredList.add(weather);
            else
                staleInfos.add(weather);
        }

        return filteredList;
    }

    @Override
    protected boolean checkState() {
        boolean result = false;
        // A null or empty list, or a work already notified, returns false without touching
        // staleInfos.
        if (weatherInfos == null || weatherInfos.isEmpty() || notified)
            return result;

        List<WeatherInfoData> filteredList = filterFresh(weatherInfos);
        if (!filteredList.isEmpty()) {

            WeatherInfoData weatherData;
            for (int i = 0; i < filteredList.size(); i++) {
                weatherData = filteredList.get(i);

                WeatherResponse weatherResponse = fetchWeather(weatherData.getAddress());
                // Checked after each fetch; returning here leaves staleInfos partly filled and
                // skips the rest.
                if (notified) return result;

                if (weatherResponse != null) {
                    weatherData.setWeatherDataFromWeatherResponse(weatherResponse);
                    if (weatherInfoDao != null)
                        saveWeather(weatherData);
                }
                // Added even when the fetch failed, keeping its old data, so the callback gets
                // every entry.
                staleInfos.add(weatherData);
            }
        }
        // True whenever the list was processed, even if no entry needed or got a refresh.
        result = true;
        return result;
    }

    @Override
    protected void onStateChanged(boolean result) {
        callback.onResult(result, staleInfos);
    }
}
