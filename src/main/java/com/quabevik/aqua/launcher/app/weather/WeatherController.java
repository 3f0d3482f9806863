/*
 * A single shared controller that runs weather and location-address refreshes on the network
 * executor and passes their results on. Each refresh first removes and cancels any pending job of
 * the same kind, so this controller has at most one weather job and one address job in flight. A
 * successful weather result is stored on the shared card before any callback hears of it. Address
 * results reach every registered callback, with null on failure.
 */
package com.quabevik.aqua.launcher.app.weather;

import android.content.Context;

import com.quabevik.aqua.launcher.app.client.WorkRunnable;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.app.weather.work.GpsAddressUpdateWork;
import com.quabevik.aqua.launcher.app.weather.work.WeatherUpdateWork;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class WeatherController {

    /**
     * The same card instance serves for the controller's lifetime; updates only replace its list.
     */
    private WeatherChannelCard weatherChannelCard = new WeatherChannelCard();
    private List<WeatherUpdateCallback> callbacks = new ArrayList<>();

    private WeatherUpdateWork weatherUpdateWork;
    private GpsAddressUpdateWork gpsAddressUpdateWork;

    private static WeatherController instance;

    /**
     * Creates the controller on the first call and returns that same instance afterwards.
     */
    public static WeatherController getInstance() {
        if(instance == null) {
            instance = new WeatherController();
        }
        return instance;
    }
    
    /**
     * Notifies every registered callback, but only on success; a failed or cancelled run leaves
     * the card's list unchanged and tells no one.
     */
    public void update() {
        if(weatherUpdateWork != null) {
            // Removing the job from the executor drops it if it has not started yet; cancel sets
            // the flag a running job checks, so it stops early.
            ThreadPoolManager.getNetworkExecutor().remove(weatherUpdateWork);
            weatherUpdateWork.cancel();
        }
        weatherUpdateWork = new WeatherUpdateWork(new WorkRunnable.WorkCompleteListener<List<WeatherInfoData>>() {
            @Override
            public void onLoadComplete(boolean isSuccess, List<WeatherInfoData> result) {

                if(isSuccess) {
                    weatherChannelCard.setWeatherInfoList(result);
                    for(WeatherUpdateCallback callback : callbacks) {
                        callback.onWeatherUpdated(result);
                    }
                }
            }
        });

        ThreadPoolManager.getNetworkExecutor().execute(weatherUpdateWork);
    }

    /**
     * Works like update(), but the result goes only to the given callback, if it is non-null, and
     * not to registered callbacks; the card is still updated.
     */
    public void update(final WeatherUpdateCallback callback) {
        if(weatherUpdateWork != null) {
            ThreadPoolManager.getNetworkExecutor().remove(weatherUpdateWork);
            weatherUpdateWork.cancel();
        }
        weatherUpdateWork = new WeatherUpdateWork(new WorkRunnable.WorkCompleteListener<List<WeatherInfoData>>() {
            @Override
            public void onLoadComplete(boolean isSuccess, List<WeatherInfoData> result) {

                if(isSuccess) {
                    weatherChannelCard.setWeatherInfoList(result);
                    if(callback != null) {
                        callback.onWeatherUpdated(result);
                    }
                }
            }
        });

        ThreadPoolManager.getNetworkExecutor().execute(weatherUpdateWork);
    }

    /**
     * Resolves the current location to a region name; registered callbacks are notified either way
     * and receive null when it fails.
     */
    public void updateGps(Context context) {
        if(gpsAddressUpdateWork != null) {
            ThreadPoolManager.getNetworkExecutor().remove(gpsAddressUpdateWork);
            gpsAddressUpdateWork.cancel();
        }
        gpsAddressUpdateWork = new GpsAddressUpdateWork(context, new WorkRunnable.WorkCompleteListener<AddressNameResponse>() {
            @Override
            public void onLoadComplete(boolean isSuccess, AddressNameResponse addressNameResponse) {
                String address = null;
                if(isSuccess) {
                    // Success means the job got a response with a non-empty region, so this read
                    // is defined.
                    address = addressNameResponse.getRegion();
                }
                for(WeatherUpdateCallback callback : callbacks) {
                    callback.onGpsAddressUpdated(address);
                }
            }
        });

        ThreadPoolManager.getNetworkExecutor().execute(gpsAddressUpdateWork);
    }

    public WeatherChannelCard getWeatherChannelCard() {
        return weatherChannelCard;
    }

    /**
     * A callback that is already registered is ignored, so each one is notified once per update.
     */
    public void registerCallback(WeatherUpdateCallback callback) {
        if(!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(WeatherUpdateCallback callback) {
        callbacks.remove(callback);
    }

    public interface WeatherUpdateCallback {
        void onWeatherUpdated(List<WeatherInfoData> data);
        void onGpsAddressUpdated(String address);
    }
}
