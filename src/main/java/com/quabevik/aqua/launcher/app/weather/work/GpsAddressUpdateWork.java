/*
 * Finds the device location, turns it into a region name through the address API and saves that
 * region as the GPS weather entry. doWork first runs updateGps, which listens for a live fix on
 * its own looper thread for up to ten seconds and then falls back to last known positions. Only
 * when a location was found and the job was not cancelled does it query the API. The listener
 * callback and cancel both wake the waiting worker through the shared lock.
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
import com.quabevik.aqua.launcher.app.client.WorkRunnable;
import com.quabevik.aqua.launcher.app.client.daum.DaumApi;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.response.AddressNameResponse;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;

public class GpsAddressUpdateWork extends WorkRunnable {
    private final String TAG = "GpsAddressUpdateWork";

    /**
     * Longest wait for a live fix, in milliseconds (10,000).
     */
    private final int REQUEST_TIMEOUT = 10 * 1000;

    private LocationManager locationManager;
    /**
     * Runs on hThread's looper; it stores the first fix and wakes the worker blocked in updateGps.
     */
    private LocationListener locationListener =  new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            loadedLocation = location;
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

    private WorkCompleteListener listener;
    private DaumApi daumApi;
    private WeatherInfoDao weatherInfoDao;
    private Context context;

    private AddressNameResponse addressNameResponse;
    private Location loadedLocation;
    private HandlerThread hThread;
    /**
     * Monitor that the listener, cancel and updateGps share for the timed wait.
     */
    private Object lock;

    public GpsAddressUpdateWork(Context context, WorkCompleteListener listener) {
        this.context = context;
        this.listener = listener;
        this.daumApi = LauncherApplication.getInstance().getDaumApi();
        this.weatherInfoDao = LauncherApplication.getInstance().getWeatherInfoDao();
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        hThread = new HandlerThread("GpsAddressUpdateWork");
        lock = new Object();
    }

    /**
     * Success needs a response whose region is non-empty; the response stays in the field even
     * when it is rejected.
     */
    private boolean loadAddressResponsFromService(double latitude, double longitude) {
        addressNameResponse = daumApi.getAddressNameResponse(latitude, longitude);
        if (addressNameResponse == null || TextUtils.isEmpty(addressNameResponse.getRegion())) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean doWork() {
        boolean isSuccess = false;

        isSuccess = updateGps();

        // Skips the network query if the job was cancelled during the location wait.
        if (isSuccess && !isCancel) {
            double lat = loadedLocation.getLatitude();
            double longi = loadedLocation.getLongitude();
            isSuccess = loadAddressResponsFromService(lat, longi);

            if (isSuccess) {
                weatherInfoDao.updateGpsType(new WeatherInfoData(addressNameResponse.getRegion(), null, WeatherInfoData.Type.GPS));
            }
        }

        return isSuccess;
    }

    @Override
    protected void postWorkComplete(boolean isSuccess) {
        // Passes on the stored response, which is null when no query ran or the query returned
        // nothing.
        if (listener != null) {
            listener.onLoadComplete(isSuccess, addressNameResponse);
        }
    }

    /**
     * Besides setting the cancel flag, wakes the worker so it stops waiting for a fix instead of
     * sitting out the full timeout.
     */
    @Override
    public void cancel() {
        super.cancel();
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private boolean updateGps() {
        hThread.start();

        boolean isRequested = false;

        // Both providers can be registered at once; whichever delivers a fix first ends the wait.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, hThread.getLooper());
            isRequested = true;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, hThread.getLooper());
            isRequested = true;
        }

        synchronized (lock) {
            // With no enabled provider there is nothing to wait for, so the method goes straight
            // to last known locations.
            if (isRequested) {
                try {
                    lock.wait(REQUEST_TIMEOUT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Listening stops once the wait ends, whether by a fix, a cancel or the timeout.
        hThread.quit();
        locationManager.removeUpdates(locationListener);

        // Falls back to the last known network location, then the last known GPS location; null
        // from both means failure.
        if (loadedLocation == null) {
            loadedLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loadedLocation == null) {
                loadedLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        }

        return loadedLocation != null;
    }
}
