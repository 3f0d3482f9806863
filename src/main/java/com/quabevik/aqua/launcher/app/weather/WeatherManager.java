/*
 * Fetches weather and region names on the network thread pool and delivers them to listeners.
 * requestWeatherInfo and requestRegionName each share one running task per kind: callers arriving
 * while it runs are added to a listener list. When the task finishes, the list is copied and
 * cleared under its lock and the task slot is reset, so the next request starts a new task.
 * fetchWeatherInfo and fetchRegionName start a separate task per call for a single listener. Only
 * a successful requestWeatherInfo updates cachedModel, which getCachedModel returns.
 */
package com.quabevik.aqua.launcher.app.weather;

import android.content.Context;
import android.location.Location;

import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.app.weather.work.GpsAddressWork;
import com.quabevik.aqua.launcher.app.weather.work.StaleWeatherWork;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.List;

public class WeatherManager {

    public interface WeatherListener {

        void onWeatherLoaded(List<WeatherInfoData> items);
    }

    public interface AddressListener {

        void onAddressResolved(boolean success, String result);
    }

    /**
     * Created lazily on the first getInstance call.
     */
    private static WeatherManager instance;

    public static WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }

        return instance;
    }

    /**
     * Running shared weather task, or null when none; read and written under weatherLock.
     */
    private StaleWeatherWork weatherInfoTask;
    /**
     * Same role for region lookups, under addressLock.
     */
    private GpsAddressWork addressNameTask;

    /**
     * Starts with a null weather list until a shared weather request succeeds.
     */
    private WeatherCardModel cachedModel = new WeatherCardModel();

    private final Object weatherLock = new Object();
    private final Object addressLock = new Object();

    /**
     * Listeners waiting for the running task; a listener already in the list (by equals) is not
     * added twice.
     */
    private List<WeatherListener> weatherInfoListeners = new ArrayList<WeatherManager.WeatherListener>();
    private List<AddressListener> addressListeners = new ArrayList<WeatherManager.AddressListener>();

    public void requestWeatherInfo(final WeatherListener listener) {
        synchronized (weatherLock) {
            if (weatherInfoTask != null) {
                // Already running.

                if (!weatherInfoListeners.contains(listener)) {

                    weatherInfoListeners.add(listener);
                }
            } else {
                // Create new task
                if (!weatherInfoListeners.contains(listener)) {

                    weatherInfoListeners.add(listener);
                }

                MainThreadNotifier.ResultCallback2<List<WeatherInfoData>> resultCallback2 = new MainThreadNotifier.ResultCallback2<List<WeatherInfoData>>() {

                    @Override
                    public void onResult(boolean success, List<WeatherInfoData> param) {
                        // Listeners are copied and the list cleared under the lock, then called
                        // outside it, so a listener that requests again joins a new batch instead
                        // of this one.
                        List<WeatherListener> listeners = null;
                        synchronized (weatherLock) {

                            listeners = new ArrayList<WeatherManager.WeatherListener>(weatherInfoListeners);
                            weatherInfoListeners.clear();

                            ThreadPools.getNetworkPool().remove(weatherInfoTask);
                            weatherInfoTask = null;
                        }

                        // On failure the waiting listeners are dropped without a call, and the
                        // cache keeps its previous list.
                        if (!success) {
                            return;
                        }

                        cachedModel.setWeatherInfoList(param);

                        for (WeatherListener weatherListener : listeners) {
                            weatherListener.onWeatherLoaded(param);
                        }
                    }
                };

                weatherInfoTask = new StaleWeatherWork(resultCallback2);
                ThreadPools.getNetworkPool().execute(weatherInfoTask);
            }
        }
    }

    /**
     * One-off weather request seeded with hintList. It is not shared with requestWeatherInfo and
     * does not touch cachedModel. The listener is called on success and on failure, receiving null
     * on failure.
     */
    public void fetchWeatherInfo(List<WeatherInfoData> hintList, final WeatherListener listener) {
        final MainThreadNotifier.ResultCallback2<List<WeatherInfoData>> callback = new MainThreadNotifier.ResultCallback2<List<WeatherInfoData>>() {

            @Override
            public void onResult(boolean success, List<WeatherInfoData> param) {
                if (success) {
                    listener.onWeatherLoaded(param);
                }
                else {
                    listener.onWeatherLoaded(null);
                }
            }
        };

        StaleWeatherWork task = new StaleWeatherWork(hintList, callback);
        ThreadPools.getNetworkPool().execute(task);
    }

    /**
     * Only the first caller's context goes to GpsAddressWork; callers that join a running lookup
     * have theirs ignored.
     */
    public void requestRegionName(Context context, final AddressListener listener) {
        synchronized (addressLock) {

            if (addressNameTask != null) {
                // Already running.

                if (!addressListeners.contains(listener)) {

                    addressListeners.add(listener);
                }
            } else {
                if (!addressListeners.contains(listener)) {

                    addressListeners.add(listener);
                }

                // Create new task
                MainThreadNotifier.ResultCallback2<AddressNameResponse> resultCallback2 = new MainThreadNotifier.ResultCallback2<AddressNameResponse>() {

                    @Override
                    public void onResult(boolean success, AddressNameResponse param) {
                        List<AddressListener> listeners = null;
                        synchronized (addressLock) {

                            listeners = new ArrayList<WeatherManager.AddressListener>(addressListeners);
                            addressListeners.clear();

                            if (addressNameTask != null) {
                                ThreadPools.getNetworkPool().remove(addressNameTask);
                                addressNameTask = null;
                            }
                        }

                        // Unlike the weather path, listeners are called on failure too, with
                        // success false and a null region.
                        String regionName = null;
                        if (success) {
                            regionName = param.getRegion();
                        }

                        for (AddressListener addressListener : listeners) {
                            addressListener.onAddressResolved(success, regionName);
                        }
                    }
                };

                addressNameTask = new GpsAddressWork(context, resultCallback2);
                ThreadPools.getNetworkPool().execute(addressNameTask);
            }
        }
    }

    /**
     * One-off region lookup for the given location, neither shared nor cached; success false comes
     * with a null region.
     */
    public void fetchRegionName(Context context, Location location, final AddressListener listener) {
        MainThreadNotifier.ResultCallback2<AddressNameResponse> callback2 = new MainThreadNotifier.ResultCallback2<AddressNameResponse>() {

            @Override
            public void onResult(boolean success, AddressNameResponse param) {
                String regionName = null;
                if (success) {
                    regionName = param.getRegion();
                }

                listener.onAddressResolved(success, regionName);
            }
        };

        GpsAddressWork task = new GpsAddressWork(context, location, callback2);
        ThreadPools.getNetworkPool().execute(task);
    }

    /**
     * Returns the same instance every time; its list changes when a shared weather request
     * succeeds.
     */
    public WeatherCardModel getCachedModel() {
        return cachedModel;
    }
}
