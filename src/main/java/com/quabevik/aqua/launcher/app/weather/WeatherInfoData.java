package com.quabevik.aqua.launcher.app.weather;

import com.quabevik.aqua.launcher.app.weather.response.WeatherResponse;

import java.io.Serializable;

/**
 * One weather entry, one row of weather_info_data: an address (the key, with the type), the region
 * name shown to the user, and the last weather read for it (temperature, icon code, description,
 * time of the read). GPS is the entry of the device position, CUSTOM one searched by the user.
 * Serializable because the lock screen keeps the last one in its file cache.
 */
public class WeatherInfoData implements Serializable {
    /**
     * Kept at 1 so that copies already in the lock screen file cache still deserialize. Change it
     * only when the field changes should drop that cache.
     */
    private static final long serialVersionUID = 1L;

    public enum Type {
        GPS, CUSTOM
    }

    private String address;
    private String region;
    private String temperature;
    private String icon;
    private String wText;
    private long lastUpdateTime;
    private Type type;

    /**
     * An entry not read yet: lastUpdateTime 0, so the next update counts it as expired and reads it.
     */
    public WeatherInfoData(String address, String region, Type type) {
        this(address, region, null, null, null, 0L, type);
    }

    /**
     * lastUpdateTime is in milliseconds since the epoch, and 0 means the entry was never read.
     */
    public WeatherInfoData(String address, String region, String temperature, String icon, String wText,
            long lastUpdateTime, Type type) {
        this.address = address;
        this.region = region;
        this.temperature = temperature;
        this.icon = icon;
        this.wText = wText;
        this.lastUpdateTime = lastUpdateTime;
        this.type = type;
    }

    /**
     * Copies every field, so a later setWeatherDataFromWeatherResponse on one copy leaves the
     * other as it was.
     */
    public WeatherInfoData(WeatherInfoData other) {
        this(other.address, other.region, other.temperature, other.icon, other.wText, other.lastUpdateTime,
                other.type);
    }

    /**
     * Takes temperature, icon code and description from the response's short-term forecast and
     * stamps the entry with the current time. Call only with a response whose isValideData() is true.
     */
    public void setWeatherDataFromWeatherResponse(WeatherResponse weatherResponse) {
        WeatherResponse.WeatherInfo weatherInfo = weatherResponse.getWeatherInfo();
        this.temperature = weatherInfo.getTemperature();
        this.icon = weatherInfo.getWeatherIconCode();
        this.wText = weatherInfo.getWeatherDescription();
        // This uses the device clock, so changing the clock moves the point at which the entry
        // counts as expired.
        this.lastUpdateTime = System.currentTimeMillis();
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getIcon() {
        return icon;
    }

    public String getwText() {
        return wText;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public Type getType() {
        return type;
    }
}
