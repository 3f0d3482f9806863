/*
 * Jackson model of a weather reply whose result holds one delegate region entry, made of a region
 * description and a short-term forecast. The holder classes keep package-private fields, so the
 * outer class reads them directly, while the forecast and region classes expose a getter and
 * setter for every value. isValideData checks each link from result down to region and
 * shortTermForecast, and getWeatherInfo and getRegionInfo then hand out those two leaves without
 * checking again.
 */
package com.quabevik.aqua.launcher.app.weather.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unlike the nested classes, this one has no ignoreUnknown annotation, so whether extra top-level
 * keys are accepted depends on how the mapper is configured.
 */
public class WeatherResponse implements Serializable {
    /**
     * Java serialization matches on this fixed value, shared by every nested class, so adding or
     * removing fields does not by itself stop stored instances from being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The only root field; it stays null when the reply has no result key, which isValideData
     * treats as invalid.
     */
    @JsonProperty("result")
    private Weather weather;

    /**
     * Wraps the single delegate entry; any other keys under result are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Weather implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Package-private so the outer accessors can read it without a getter.
         */
        @JsonProperty("delegateRegionWeather")
        DelegateRegionWeather delegateRegionWeather;
    }

    /**
     * Pairs one region with one forecast, and isValideData needs both.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DelegateRegionWeather implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Mapped from the region key; a null here fails isValideData even when the forecast is
         * present.
         */
        @JsonProperty("region")
        RegionInfo regionInfo;
        /**
         * Mapped from shortTermForecast, the only forecast block this model reads.
         */
        @JsonProperty("shortTermForecast")
        WeatherInfo weatherInfo;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class WeatherInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /* Weather Info */
        int shortTermForecastId;
        int regionCode;
        /**
         * Announce and apply times are kept as raw strings; nothing in this model parses them or
         * applies a time zone.
         */
        String announceTime;
        String applyTime;
        /**
         * The current temperature arrives as text, while the feeling temperature and the
         * difference from yesterday arrive as whole numbers.
         */
        String temperature;
        /**
         * Primitive fields default to 0 when their key is absent, so a missing value reads the
         * same as a reported zero.
         */
        int feelingTemperature;
        int temperatureComparedToYesterday;
        /**
         * Rainfall, wind speed and humidity are floats and keep any fraction the reply sends.
         */
        float rainfall;
        /**
         * Wind arrives both as a numeric code and as a name; the two are stored separately and
         * never cross-checked.
         */
        float windSpeed;
        int windDirectionCode;
        String windDirectionName;
        float humidity;
        /**
         * Flag strings such as this one and weatherIconNightYn are stored as given; the documented
         * Y/N values are not enforced.
         */
        String thunderboltYn;
        String weatherDescription;
        /**
         * Each hourly description is its own field rather than a list entry, so adding another
         * hour means adding a new field with its getter and setter.
         */
        String weatherDescription1HR;
        String weatherDescription2HR;
        String weatherDescription3HR;
        /**
         * The current icon code is a String while the 1HR to 3HR codes are ints, so the two cannot
         * be compared without conversion.
         */
        String weatherIconCode;
        String weatherIconName;
        int weatherIconCode1HR;
        String weatherIconName1HR;
        int weatherIconCode2HR;
        String weatherIconName2HR;
        int weatherIconCode3HR;
        String weatherIconName3HR;
        /**
         * The night flag is separate from the icon code, so choosing a day or night icon needs
         * both fields.
         */
        String weatherIconNightYn;
        /**
         * Sunrise and sunset are raw strings, like the announce and apply times.
         */
        String sunriseTime;
        String sunsetTime;

        /**
         * 단기예보 고유값
         */
        public int getShortTermForecastId() {
            return shortTermForecastId;
        }

        /**
         * Each setter stores its argument as given, with no range or null check.
         */
        public void setShortTermForecastId(int shortTermForecastId) {
            this.shortTermForecastId = shortTermForecastId;
        }

        /**
         * 단기예보지점 고유값
         */
        public int getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(int regionCode) {
            this.regionCode = regionCode;
        }

        public String getAnnounceTime() {
            return announceTime;
        }

        public void setAnnounceTime(String announceTime) {
            this.announceTime = announceTime;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getTemperature() {
            return temperature;
        }

        /**
         * Stores the text unchanged; a null or empty value is accepted.
         */
        public void setTemperature(String temperature) {
            this.temperature = temperature;
        }

        /**
         * 체감온도
         */
        public int getFeelingTemperature() {
            return feelingTemperature;
        }

        public void setFeelingTemperature(int feelingTemperature) {
            this.feelingTemperature = feelingTemperature;
        }

        /**
         * 전날과의 온도차이
         */
        public int getTemperatureComparedToYesterday() {
            return temperatureComparedToYesterday;
        }

        public void setTemperatureComparedToYesterday(
                int temperatureComparedToYesterday) {
            this.temperatureComparedToYesterday = temperatureComparedToYesterday;
        }

        /**
         * 강수량
         */
        public float getRainfall() {
            return rainfall;
        }

        public void setRainfall(float rainfall) {
            this.rainfall = rainfall;
        }

        /**
         * 풍속
         */
        public float getWindSpeed() {
            return windSpeed;
        }

        public void setWindSpeed(float windSpeed) {
            this.windSpeed = windSpeed;
        }

        /**
         * 풍향코드
         */
        public int getWindDirectionCode() {
            return windDirectionCode;
        }

        public void setWindDirectionCode(int windDirectionCode) {
            this.windDirectionCode = windDirectionCode;
        }

        /**
         * 풍향명
         */
        public String getWindDirectionName() {
            return windDirectionName;
        }

        public void setWindDirectionName(String windDirectionName) {
            this.windDirectionName = windDirectionName;
        }

        /**
         * 습도
         */
        public float getHumidity() {
            return humidity;
        }

        public void setHumidity(float humidity) {
            this.humidity = humidity;
        }

        /**
         * 뇌우여부 (Y/N)
         */
        public String getThunderboltYn() {
            return thunderboltYn;
        }

        public void setThunderboltYn(String thunderboltYn) {
            this.thunderboltYn = thunderboltYn;
        }

        /**
         * 날씨설명
         */
        public String getWeatherDescription() {
            return weatherDescription;
        }

        public void setWeatherDescription(String weatherDescription) {
            this.weatherDescription = weatherDescription;
        }

        /**
         * 1시간 후 날씨설명
         */
        public String getWeatherDescription1HR() {
            return weatherDescription1HR;
        }

        public void setWeatherDescription1HR(String weatherDescription1HR) {
            this.weatherDescription1HR = weatherDescription1HR;
        }

        /**
         * 2시간 후 날씨설명
         */
        public String getWeatherDescription2HR() {
            return weatherDescription2HR;
        }

        public void setWeatherDescription2HR(String weatherDescription2HR) {
            this.weatherDescription2HR = weatherDescription2HR;
        }

        /**
         * 3시간 후 날씨설명
         */
        public String getWeatherDescription3HR() {
            return weatherDescription3HR;
        }

        public void setWeatherDescription3HR(String weatherDescription3HR) {
            this.weatherDescription3HR = weatherDescription3HR;
        }

        /**
         * 날씨아이콘코드
         */
        public String getWeatherIconCode() {
            return weatherIconCode;
        }

        public void setWeatherIconCode(String weatherIconCode) {
            this.weatherIconCode = weatherIconCode;
        }

        public String getWeatherIconName() {
            return weatherIconName;
        }

        public void setWeatherIconName(String weatherIconName) {
            this.weatherIconName = weatherIconName;
        }

        /**
         * 1시간 후 날씨아이콘코드
         */
        public int getWeatherIconCode1HR() {
            return weatherIconCode1HR;
        }

        public void setWeatherIconCode1HR(int weatherIconCode1HR) {
            this.weatherIconCode1HR = weatherIconCode1HR;
        }

        public String getWeatherIconName1HR() {
            return weatherIconName1HR;
        }

        public void setWeatherIconName1HR(String weatherIconName1HR) {
            this.weatherIconName1HR = weatherIconName1HR;
        }

        /**
         * 2시간 후 날씨아이콘코드
         */
        public int getWeatherIconCode2HR() {
            return weatherIconCode2HR;
        }

        public void setWeatherIconCode2HR(int weatherIconCode2HR) {
            this.weatherIconCode2HR = weatherIconCode2HR;
        }

        public String getWeatherIconName2HR() {
            return weatherIconName2HR;
        }

        public void setWeatherIconName2HR(String weatherIconName2HR) {
            this.weatherIconName2HR = weatherIconName2HR;
        }

        /**
         * 3시간 후 날씨아이콘코드
         */
        public int getWeatherIconCode3HR() {
            return weatherIconCode3HR;
        }

        public void setWeatherIconCode3HR(int weatherIconCode3HR) {
            this.weatherIconCode3HR = weatherIconCode3HR;
        }

        public String getWeatherIconName3HR() {
            return weatherIconName3HR;
        }

        public void setWeatherIconName3HR(String weatherIconName3HR) {
            this.weatherIconName3HR = weatherIconName3HR;
        }

        /**
         * 날씨아이콘주야여부 (주간 - N, 야간 - Y)
         */
        public String getWeatherIconNightYn() {
            return weatherIconNightYn;
        }

        public void setWeatherIconNightYn(String weatherIconNightYn) {
            this.weatherIconNightYn = weatherIconNightYn;
        }

        /**
         * 일출시각
         */
        public String getSunriseTime() {
            return sunriseTime;
        }

        public void setSunriseTime(String sunriseTime) {
            this.sunriseTime = sunriseTime;
        }

        /**
         * 일몰시각
         */
        public String getSunsetTime() {
            return sunsetTime;
        }

        public void setSunsetTime(String sunsetTime) {
            this.sunsetTime = sunsetTime;
        }
    }

    /**
     * Also bound through its setters. The numbered codes and names form parallel slots, and
     * nothing here ties how many are filled to depth.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RegionInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        int regionCode;
        String regionName;
        int depth;
        /**
         * The numbered code and name fields are independent; an unset level keeps 0 or null.
         */
        int regionCode1;
        int regionCode2;
        int regionCode3;
        String regionName1;
        String regionName2;
        String regionName3;
        /**
         * The locale code is kept as a plain string with no validation.
         */
        String localeCode;

        /**
         * 해당 지역의 지역 고유값
         */
        public int getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(int regionCode) {
            this.regionCode = regionCode;
        }

        /**
         * 지역명
         */
        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        /**
         * 관할지역의 depth
         */
        public int getDepth() {
            return depth;
        }

        public void setDepth(int depth) {
            this.depth = depth;
        }

        public String getLocaleCode() {
            return localeCode;
        }

        public void setLocaleCode(String localeCode) {
            this.localeCode = localeCode;
        }

        public int getRegionCode1() {
            return regionCode1;
        }

        public void setRegionCode1(int regionCode1) {
            this.regionCode1 = regionCode1;
        }

        public int getRegionCode2() {
            return regionCode2;
        }

        public void setRegionCode2(int regionCode2) {
            this.regionCode2 = regionCode2;
        }

        public int getRegionCode3() {
            return regionCode3;
        }

        public void setRegionCode3(int regionCode3) {
            this.regionCode3 = regionCode3;
        }

        public String getRegionName1() {
            return regionName1;
        }

        public void setRegionName1(String regionName1) {
            this.regionName1 = regionName1;
        }

        public String getRegionName2() {
            return regionName2;
        }

        public void setRegionName2(String regionName2) {
            this.regionName2 = regionName2;
        }

        public String getRegionName3() {
            return regionName3;
        }

        public void setRegionName3(String regionName3) {
            this.regionName3 = regionName3;
        }
    }

    /**
     * Must be true before getWeatherInfo or getRegionInfo is called. Each && short-circuits, so no
     * link is read until the one above it is known to be non-null.
     */
    public boolean isValideData() {
        return weather != null && weather.delegateRegionWeather != null
                && weather.delegateRegionWeather.regionInfo != null && weather.delegateRegionWeather.weatherInfo != null;
    }

    /**
     * Dereferences the chain without checks and throws NullPointerException whenever isValideData
     * would have returned false.
     */
    public WeatherInfo getWeatherInfo() {
        return weather.delegateRegionWeather.weatherInfo;
    }

    /**
     * Same precondition as getWeatherInfo.
     */
    public RegionInfo getRegionInfo() {
        return weather.delegateRegionWeather.regionInfo;
    }
}
