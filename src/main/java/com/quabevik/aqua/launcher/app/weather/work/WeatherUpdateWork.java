/*
 * Refreshes saved weather entries, fetching only those more than an hour old. Fresh entries go
 * straight into the result. Expired entries are fetched one by one; each is updated and written
 * back when the service gives a valid answer, and added to the result either way. The listener
 * receives the collected list on completion.
 */
package com.quabevik.aqua.launcher.app.weather.work;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.client.WorkRunnable;
import com.quabevik.aqua.launcher.app.client.daum.DaumApi;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;

import java.util.ArrayList;
import java.util.List;

public class WeatherUpdateWork extends WorkRunnable {

	private WorkCompleteListener listener;
	private DaumApi daumApi;
	private WeatherInfoDao weatherInfoDao;

	private List<WeatherInfoData> result;

	public WeatherUpdateWork(WorkCompleteListener listener) {
		this.listener = listener;
		this.daumApi = LauncherApplication.getInstance().getDaumApi();
		this.weatherInfoDao = LauncherApplication.getInstance().getWeatherInfoDao();
		this.result = new ArrayList<>();
	}

	// data older than one hour is refreshed
	private boolean isExpired(long lastUpdatedTime) {
		long currentTime = System.currentTimeMillis();
		// The comparison is strictly greater: an entry updated exactly 3,600,000 ms ago is still
		// fresh, while one updated 3,600,001 ms ago is expired.
		if (currentTime - lastUpdatedTime > 3600000L) {
			return true;
		}
		return false;
	}

	private WeatherResponse loadWeatherResponseFromService(String address) {
		WeatherResponse weatherResponse = daumApi.getWeatherResponse(address);
		// An absent or invalid response becomes null, so the caller keeps the entry's old data.
		if (weatherResponse == null || !weatherResponse.isValideData()) {
			return null;
		}
		return weatherResponse;
	}

	/**
	 * Splits the entries: fresh ones are added to result here, and expired ones are returned for
	 * fetching. Fresh entries therefore come first in the result; for example, [A expired, B
	 * fresh] ends up as [B, A].
	 */
	private List<WeatherInfoData> getWeatherInfoDatasIfNeedUpdate(List<WeatherInfoData> weatherInfoDataList) {
		List<WeatherInfoData> list = new ArrayList<>();
		for(WeatherInfoData data : weatherInfoDataList) {
			if (isExpired(data.getLastUpdateTime())) {
				list.add(data);
			} else {
				result.add(data);
			}
		}
		return list;
	}

	@Override
	protected boolean doWork() {
		boolean isSuccess = false;

		List<WeatherInfoData> weatherInfoDataList = weatherInfoDao.findAll();
		// No saved entries counts as failure, not as an empty success.
		if (weatherInfoDataList.isEmpty() ||  isCancel) {
			return isSuccess;
		}

		List<WeatherInfoData> needUpdateDataList = getWeatherInfoDatasIfNeedUpdate(weatherInfoDataList);
		if (!needUpdateDataList.isEmpty()) {
			for (int i = 0; i < needUpdateDataList.size(); i++) {
				WeatherInfoData data = needUpdateDataList.get(i);
				WeatherResponse weatherResponse = loadWeatherResponseFromService(data.getAddress());
				// A cancel after a fetch returns failure without saving that entry; result keeps
				// what was gathered so far.
				if(isCancel) return isSuccess;

				if(weatherResponse != null) {
					data.setWeatherDataFromWeatherResponse(weatherResponse);
					updateDb(data);
				}
				result.add(data);
			}
		}

		isSuccess = true;

		return isSuccess;
	}

	@Override
	protected void postWorkComplete(boolean isSuccess) {
		if (listener != null) {
			listener.onLoadComplete(isSuccess, result);
		}
	}

	private void updateDb(WeatherInfoData weatherInfoData) {
		weatherInfoDao.update(weatherInfoData);
	}
}
