/*
 * Resolves the device location to a region name through the address API and records it as the GPS
 * weather entry. Without a given location, checkState registers the listener with the enabled
 * network and GPS providers on a handler thread and waits on lock for up to ten seconds; a first
 * fix or markNotified wakes it. It then falls back to last-known fixes, looks up the address and,
 * unless notified is set, stores the entry through the DAO. With a location supplied, only the
 * lookup runs.
 */
package com.quabevik.aqua.launcher.app.weather.work;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.api.daum.DaumApiService;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.log.gps.GpsUsageLogUtils;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;

public class GpsAddressWork extends MainThreadNotifier {

    private WeatherInfoDao weatherInfoDao;

    private final String threadName = "GpsAddressUpdateWork";
    private Context context;
    private LocationManager locationManager;
    private DaumApiService dataSource;
    private HandlerThread handlerThread;

    private AddressNameResponse addressName;
    private Location location;

    private ResultCallback2 callback;

    /**
     * Upper bound on the wait in requestLocation; once it passes, the code uses whatever fix it
     * has or a last-known one.
     */
    private final int timeoutMillis = 10000; // 10 * 1000 ms = 10 sec
    /**
     * Monitor shared by requestLocation's wait, the listener's notifyAll and markNotified.
     */
    private Object lock;

    public GpsAddressWork(Context context, ResultCallback2 callback) {
        this.context = context;
        this.callback = callback;
        this.dataSource = LauncherApplication.getInstance().getAppStateStore();
        this.weatherInfoDao = LauncherApplication.getInstance().getWeatherInfoDao();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Created but not started here; requestLocation starts it. A Thread can be started only
        // once, so a second requestLocation on the same instance throws
        // IllegalThreadStateException.
        this.handlerThread = new HandlerThread(threadName);
        this.lock = new Object();
    }

    /**
     * With a location given, checkState takes the lookup-only branch, which needs none of the
     * location manager, handler thread or DAO that this constructor leaves unset.
     */
    public GpsAddressWork(Context context, Location location, ResultCallback2 callback) {
        this.context = context;
        this.lock = new Object();
        this.location = location;
        this.callback = callback;
        this.dataSource = LauncherApplication.getInstance().getAppStateStore();
    }

    // Update GPS
    private boolean requestLocation() {
        boolean result = false;

        // Must run before getLooper, which waits for the thread's looper; location updates are
        // delivered on that thread, not the waiting one.
        handlerThread.start();

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            result = true;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, handlerThread.getLooper());
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            result = true;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, handlerThread.getLooper());
        }

        synchronized (lock) {
            // Skips the wait when neither provider is enabled and goes straight to the last-known
            // fixes.
            if (result) {
                try {
                    lock.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stops the thread and the updates whether the wait ended by a fix, by timeout or by
        // markNotified.
        handlerThread.quit();
        locationManager.removeUpdates(locationListener);

        // Tries the network last-known fix first, then GPS; any cached fix counts as success,
        // however old.
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

        return location != null ? true : false;
    }

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            GpsAddressWork.this.location = location;
            GpsUsageLogUtils.addGpsUsage(System.currentTimeMillis());
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Success needs a response with a non-empty region. The response is stored even on failure, so
     * onStateChanged still passes it on.
     */
    private boolean lookupAddress(double latitude, double longitude) {
        this.addressName = dataSource.getAddressName(latitude, longitude);

        return addressName != null && !TextUtils.isEmpty(addressName.getRegion());
    }

    @Override
    protected boolean checkState() {
        boolean result = false;
        if (location == null) {
            result = requestLocation();
            // notified is rechecked after the wait, so a work marked during it skips the network
            // lookup.
            if (result && !notified) {
                result = lookupAddress(location.getLatitude(), location.getLongitude());
                if (result) {
                    // Reuses the stored GPS entry for this region when one exists. Otherwise it
                    // builds a new one whose short name is the last space-separated word; for
                    // example, region "A B C" gives "C".
                    WeatherInfoData weatherInfoData = weatherInfoDao.find(addressName.getRegion(), WeatherInfoData.Type.GPS);
                    if (weatherInfoData == null) {
                        String address = null;
                        if (!TextUtils.isEmpty(addressName.getRegion())) {
                            String[] splitedAddress = addressName.getRegion().split(" ");
                            address = splitedAddress[splitedAddress.length - 1];
                        }
                        weatherInfoData = new WeatherInfoData(addressName.getRegion(), address, WeatherInfoData.Type.GPS);
                    }
                    // Checked again after the lookup, so a work marked meanwhile writes nothing.
                    if (!notified)
                        weatherInfoDao.updateGpsType(weatherInfoData);
                }
            }
        } else {
            if (notified) return false;
            result = lookupAddress(location.getLatitude(), location.getLongitude());
        }

        // Even a successful lookup reports false once notified is set.
        return result && !notified;
    }

    @Override
    protected void onStateChanged(boolean result) {
        callback.onResult(result, addressName);
    }

    @Override
    public void markNotified() {
        // Wakes a thread blocked in requestLocation so it stops waiting once the work is marked.
        super.markNotified();
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
