/*
 * Keeps one weather snapshot under a fixed key in a cache sized for one entry; loadWeather returns
 * a new WeatherInfoData built from the stored one, or null when nothing is stored.
 */
package com.quabevik.aqua.launcher.app.lockscreen.cache;

import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.util.FileCache;

public class WeatherCache extends FileCache {
    private static final String KEY = "ls_weather_info_data";

    public WeatherCache(String cacheDir) {
        super(cacheDir + "/ls_weather_cache", new Builder().withMaxMemoryEntries(1).withMaxDiskEntries(1));
    }

    public void saveWeather(WeatherInfoData weather) {
        put(KEY, weather);
    }

    public WeatherInfoData loadWeather() {
        CachedValue cachedValue = get(KEY);
        WeatherInfoData weather = cachedValue != null ? (WeatherInfoData) cachedValue.getValue() : null;
        return weather != null ? new WeatherInfoData(weather) : null;
    }
}
