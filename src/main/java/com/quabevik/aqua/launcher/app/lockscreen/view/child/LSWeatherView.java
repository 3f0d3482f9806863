/*
 * Shows the current temperature, region name and a weather icon as one lock screen text line. Each
 * show or refresh replaces the inner WeatherUpdater with a fresh one. When GPS weather is allowed
 * and the stored refresh time has passed, the updater asks for a location fix, resolves it to an
 * address, caches that address and then fetches weather. Otherwise it fetches weather at once for
 * the cached or preference-set place. Results go into WeatherCache and, while the updater is still
 * started, into the text, icon and horizontal alignment; hide stops the updater.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.DelayTimer;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.lockscreen.cache.WeatherCache;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.weather.WeatherIcon;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.WeatherManager;
import com.quabevik.aqua.launcher.log.gps.GpsUsageLogUtils;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.PermissionUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class LSWeatherView extends TextView implements LSChildView {

    /**
     * Replaced on each show or refresh and nulled by hide; updateWeatherView reads its data.
     */
    private WeatherUpdater weatherUpdater;
    private int iconSize;

    public LSWeatherView(Context context) {
        super(context);
    }

    public LSWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LSWeatherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Edge length of the square icon, used as the drawable bounds in updateWeatherView.
        iconSize = getResources().getDimensionPixelSize(R.dimen.ls_weather_drawable_size);
    }

    @Override
    public boolean isFeatureEnabled() {
        // All three must hold: the weather preference, the SIM check and fine location permission.
        return LockScreenPrefs.weatherEnabled.getValue(getContext())
                && KakaoSearchUrlHelper.isKoreanSim(getContext())
                && PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void show() {
        // Stopping the old updater first removes its location updates and timers and clears its
        // started flag, so its late callbacks cannot overwrite the view.
        if (weatherUpdater != null) {
            weatherUpdater.stop();
            weatherUpdater = null;
        }
        weatherUpdater = new WeatherUpdater();
        weatherUpdater.start();

        setVisibility(VISIBLE);
    }

    @Override
    public void refresh() {
        if (weatherUpdater != null) {
            weatherUpdater.stop();
            weatherUpdater = null;
        }
        weatherUpdater = new WeatherUpdater();
        weatherUpdater.start();
    }

    @Override
    public void hide() {
        // Stopping removes the location listener. The last text shown is kept, but the view
        // becomes invisible.
        if (weatherUpdater != null)
            weatherUpdater.stop();
        weatherUpdater = null;

        setVisibility(INVISIBLE);
    }

    @Override
    public void update() {
        // Lets a settings change switch the view on or off and restart loading with the new
        // values.
        if (isFeatureEnabled())
            show();
        else
            hide();
    }

    /**
     * Runs one loading cycle. The started flag is true from start until stop, and the address and
     * weather callbacks only touch the view while it is set.
     */
    private class WeatherUpdater implements LocationListener,
                                            DelayTimer.DelayTimerListener,
                                            WeatherManager.AddressListener,
                                            WeatherManager.WeatherListener {
        private LocationManager locationManager;
        private WeatherCache weatherCache;
        private DelayTimer refreshTimer;
        private DelayTimer locationTimer;
        private WeatherInfoData weatherInfo;
        /**
         * Read once in the constructor, so a unit change takes effect at the next show or refresh.
         */
        private LockScreenPrefs.LsWeatherUnit unit;

        private boolean started = false;
        private boolean cacheEnabled = false;

        public WeatherUpdater() {
            locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            weatherCache = new WeatherCache(getContext().getCacheDir().getPath());

            unit = LockScreenPrefs.LsWeatherUnit.valueOf(LockScreenPrefs.weatherUnit.getValue(getContext()));

            // Location refresh runs only when both the GPS weather preference and the GPS policy
            // agreement are on.
            cacheEnabled = LockScreenPrefs.weatherGpsEnabled.getValue(getContext())
                    && ((LauncherSettings.SettingsPrefs) null).isGpsPolicyAgreement.getValue(getContext());

            // refresh timer
            refreshTimer = new DelayTimer();
            refreshTimer.setListener(this);

            // location timer
            locationTimer = new DelayTimer();
            // Both timers report to this object, and onTimeout tells them apart by reference.
            locationTimer.setListener(this);
        }

        public void start() {
            // Restarting cancels the previous timers and location requests first.
            if (started) stop();
            started = true;

            // start refresh timer
            if (cacheEnabled) {
                long refreshTime = LockScreenPrefs.weatherGpsUpdateTime.getValue(getContext());
                long now = System.currentTimeMillis();
                // When the refresh is due, weather is fetched only after the location step ends by
                // a fix, a last known location or the timeout. Otherwise the refresh timer is set
                // for the time left (for example 300,000 ms when the update time is five minutes
                // ahead) and weather is fetched right away.
                if (refreshTime <= now)
                {
                    requestLocation();
                    return;
                }
                else
                    refreshTimer.start(refreshTime - now);
            }

            // fetch weather info
            requestWeather();
        }

        public void stop() {
            // Clearing started makes any pending address or weather callback skip the view update.
            started = false;

            refreshTimer.cancel();
            locationTimer.cancel();

            locationManager.removeUpdates(this);
        }

        @Override
        public void onTimeout(DelayTimer dt) {
            // refreshTimer fired, meaning the stored update time has arrived, so a new fix is
            // requested.
            if (dt == refreshTimer) {
                requestLocation();
            } else if (dt == locationTimer) {
                // locationTimer fired, meaning no fix came within 10 seconds. Listening stops and
                // the last known location is used instead; with none, weather is fetched for the
                // saved place.
                locationManager.removeUpdates(this);
                Location lastLocation = findLastLocation();
                if (lastLocation != null) {
                    WeatherManager.getInstance().fetchRegionName(getContext(), lastLocation, this);
                } else {
                    requestWeather();
                }
            }
        }

        private void requestLocation() {
            // location timer
            locationTimer.cancel();
            // Restarted each time so the 10-second limit counts from this request.
            locationTimer.start(10000L);

            // A single fix is asked from each enabled provider. onLocationChanged removes the
            // listener from both, so only the first fix is handled. With neither provider enabled,
            // only the timeout fires.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
        }

        private Location findLastLocation() {
            // The network location is preferred and GPS is the fallback; the result is null when
            // neither has one.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location;
        }

        private void requestWeather() {
            weatherInfo = weatherCache.loadWeather();
            // With GPS weather off or nothing cached, the place comes from the address and region
            // preferences. A cached entry is kept only if both match; otherwise a new CUSTOM entry
            // is built. With GPS weather on and a cache present, the cached entry is used as is.
            if (!LockScreenPrefs.weatherGpsEnabled.getValue(getContext()) || weatherInfo == null) {
                String address = LockScreenPrefs.weatherAddress.getValue(getContext());
                String region = LockScreenPrefs.weatherRegion.getValue(getContext());
                if (weatherInfo == null
                        || !address.equals(weatherInfo.getAddress())
                        || !region.equals(weatherInfo.getRegion()))
                    weatherInfo = new WeatherInfoData(address, region, WeatherInfoData.Type.CUSTOM);
            }

            // Passes a one-element list; the answer arrives in onWeatherLoaded.
            WeatherManager.getInstance().fetchWeatherInfo(Arrays.asList(weatherInfo), this);
        }

        /**
         * Handles the first fix from either provider. The next location request falls due 900,000
         * ms (15 minutes) later, and start compares the clock against that time.
         */
        @Override
        public void onLocationChanged(Location location) {
            // stop location timer
            locationTimer.cancel();

            // remove location updates
            locationManager.removeUpdates(this);

            // set next location request time
            LockScreenPrefs.weatherGpsUpdateTime
                    .setValue(getContext(),System.currentTimeMillis() + 900000L);

            // log
            GpsUsageLogUtils.addGpsUsage(System.currentTimeMillis());

            // A null location falls back to weather for the saved place.
            if (location != null)
                WeatherManager.getInstance().fetchRegionName(getContext(), location, this);
            else
                requestWeather();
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

        @Override
        public void onAddressResolved(boolean success, String address) {
            // region stays null when resolution fails or the address is empty, and weather is then
            // fetched for the existing place.
            String region = null;
            if (success && !TextUtils.isEmpty(address)) {
                // get region
                String[] tokens = address.split(" ");
                // The last space-separated word is taken as the region; for example, "A B C" gives
                // "C".
                region = tokens[tokens.length - 1];;

                // save address
                WeatherInfoData cache = weatherCache.loadWeather();
                // Saved only when the address changed, so cached weather for the same address is
                // not replaced by an entry holding just address and region.
                if (cache == null || !cache.getAddress().equals(address)) {
                    WeatherInfoData weatherInfoData = new WeatherInfoData(address, region, WeatherInfoData.Type.GPS);
                    weatherCache.saveWeather(weatherInfoData);
                }
            }

            if (started)
                requestWeather();
        }

        @Override
        public void onWeatherLoaded(List<WeatherInfoData> weatherInfoList) {
            // Only the first entry is used, and it is cached so the next start can reuse it. A
            // null or empty list leaves the view as it was.
            if (weatherInfoList != null && !weatherInfoList.isEmpty()) {
                // save weather meta data
                weatherInfo = weatherInfoList.get(0);
                weatherCache.saveWeather(weatherInfo);

                if (started)
                    updateWeatherView();
            }
        }

        public boolean hasTemperature() {
            // updateWeatherView checks this first, so formatting only runs when weather data is
            // present.
            return weatherInfo != null && weatherInfo.getTemperature() != null;
        }

        public String formatTemperature() {
            // The defaults give "0˚C" when the temperature is empty or not a number. Otherwise the
            // stored value is treated as Celsius; for example, "21.6" gives "22˚C".
            String valueString = "0";
            String unitString = "\u02daC";
            String tempString = weatherInfo.getTemperature();

            if (unit == LockScreenPrefs.LsWeatherUnit.Fahrenheit)
                unitString = "\u02daF";

            if (tempString != null && !tempString.isEmpty()) {
                try {
                    float temp = Float.valueOf(tempString);
                    if (unit == LockScreenPrefs.LsWeatherUnit.Fahrenheit) {
                        // Converts Celsius, then rounds to the nearest degree. For example, 21.3
                        // gives 70.34, shown as 70.
                        valueString = String.valueOf(Math.round((temp * 1.8) + 32));
                    }
                    else
                        valueString = String.valueOf(Math.round(temp));
                } catch (Exception e) {}
            }

            return valueString + unitString;
        }

        public String getRegion() {
            return weatherInfo.getRegion();
        }

        public int getIconResId() {
            WeatherIcon weatherIcon = WeatherIcon.NA;
            // Any exception while parsing or mapping the icon code leaves NA.
            try {
                weatherIcon = WeatherIcon.valueOf(Integer.valueOf(weatherInfo.getIcon()).intValue());
            } catch (Exception e) {
            }

            // get weather icon resource id
            int iconResId = -1;
            int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            // Hours 5 through 18 use the day icon: 18:59 is day, while 19:00 and 4:59 are night.
            if (nowHour >= 5 && nowHour <= 18)
                iconResId = weatherIcon.getSmallDailyResId();
            else
                iconResId = weatherIcon.getSmallNightlyResId();
            return iconResId;
        }
    }

    private void updateWeatherView() {
        // Without an updater or a temperature, the error text is shown and any old icon is
        // removed.
        if (weatherUpdater == null
                || !weatherUpdater.hasTemperature()) {
            // error case
            setText(R.string.ls_weather_load_error);
            setCompoundDrawables(null, null, null, null);
        } else {

            // set text
            setText(weatherUpdater.formatTemperature() + " " + weatherUpdater.getRegion());

            // set icon
            Drawable drawable = getResources().getDrawable(weatherUpdater.getIconResId());
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // iconSize first.
                drawable.setBounds(0, 0, iconSize, iconSize);
                setCompoundDrawables(drawable, null, null, null);
            }
        }

        // update layout align
        updateLayoutAlign();
    }

    private void updateLayoutAlign() {
        LockScreenPrefs.LsTextAlign align = LockScreenPrefs.LsTextAlign.valueOf(LockScreenPrefs.weatherAlign.getValue(getContext()));
        // Center is the default for any align value other than Left or Right.
        int rule = RelativeLayout.CENTER_HORIZONTAL;
        if (align == LockScreenPrefs.LsTextAlign.Left)
            rule = RelativeLayout.ALIGN_PARENT_LEFT;
        else if (align == LockScreenPrefs.LsTextAlign.Right)
            rule = RelativeLayout.ALIGN_PARENT_RIGHT;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Rules are changed only when the layout params belong to a RelativeLayout; otherwise only
        // a layout pass is requested.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            int[] rules = ((RelativeLayout.LayoutParams) layoutParams).getRules();
            // All three horizontal rules are cleared first because addRule keeps earlier rules;
            // switching from Left to Right would otherwise leave both set.
            rules[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
            rules[RelativeLayout.ALIGN_PARENT_RIGHT] = 0;
            rules[RelativeLayout.CENTER_HORIZONTAL] = 0;
            ((RelativeLayout.LayoutParams) layoutParams).addRule(rule);

            setLayoutParams(layoutParams);
        }

        requestLayout();
    }
}
