/*
 * Maps numeric weather response codes to a photo background and to day and night icons, each in a
 * normal and a small size. Each constant lists its codes, and valueOf(int) returns the constant
 * whose code set contains the given value, falling back to NA.
 */
package com.quabevik.aqua.launcher.app.weather;

import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public enum WeatherIcon {

    CLEAR(Arrays.asList(new Integer[]{1}), Drawable2.weather_photo_sunny, //맑음 RES
            new int[][]{{Drawable2.ic_weather_set_clear, Drawable2.ic_weather_set_clear_small},//맑음 - RES
                        {Drawable2.ic_weather_set_clear_night, Drawable2.ic_weather_set_clear_night_small}}),//맑음(밤) - RES
    FEW_CLOUDS(Arrays.asList(new Integer[]{2,5,6}), Drawable2.weather_photo_partly_cloud, //구름조금 RES
            new int[][]{{Drawable2.ic_weather_set_fewclouds, Drawable2.ic_weather_set_fewclouds_small}, //구름 조금 - RES
                        {Drawable2.ic_weather_set_fewclouds_night, Drawable2.ic_weather_set_fewclouds_night_small}}),//구름조금(밤) - RES
    SCATTERED_CLOUDS(Arrays.asList(new Integer[]{3}), Drawable2.weather_photo_heavy_cloud, //구름많음 RES
            new int[][]{{Drawable2.ic_weather_set_scatteredclouds, Drawable2.ic_weather_set_scatteredclouds_small}}), //구름 많음 - RES
    BROKEN_CLOUDS(Arrays.asList(new Integer[]{4}), Drawable2.weather_photo_heavy_cloud, //흐림 RES
            new int[][]{{Drawable2.ic_weather_set_brokenclouds, Drawable2.ic_weather_set_brokenclouds_small}}), //흐림 - RES
    SHOWER_RAIN(Arrays.asList(new Integer[]{7, 8}), Drawable2.weather_photo_rain, //비 RES
            new int[][]{{Drawable2.ic_weather_set_showerrain, Drawable2.ic_weather_set_showerrain_small}}), //소나기 - RES
    RAIN(Arrays.asList(new Integer[]{9}), Drawable2.weather_photo_rain, //비 RES
            new int[][]{{Drawable2.ic_weather_set_rain, Drawable2.ic_weather_set_rain_small}}), // 비 - RES
    CLEAR_AFTER_RAIN(Arrays.asList(new Integer[]{10, 16}), Drawable2.weather_photo_rain, //비 RES
            new int[][]{{Drawable2.ic_weather_set_clear_after_rain, Drawable2.ic_weather_set_clear_after_rain_small}}), //비 후 갬 - RES
    SNOWY(Arrays.asList(new Integer[]{11, 12, 13}), Drawable2.weather_photo_snow, //눈 RES
            new int[][]{{Drawable2.ic_weather_set_snow, Drawable2.ic_weather_set_snow_small}}), //눈 - RES
    RAIN_AND_SNOW(Arrays.asList(new Integer[]{14, 15}), Drawable2.weather_photo_snow, //눈 RES
            new int[][]{{Drawable2.ic_weather_set_rain_and_snow, Drawable2.ic_weather_set_rain_and_snow_small}}), //비/눈 - RES
    STORM(Arrays.asList(new Integer[]{17}), Drawable2.weather_photo_heavy_cloud, //흐림 RES
            new int[][]{{Drawable2.ic_weather_set_storm, Drawable2.ic_weather_set_storm_small}}), //낙뢰 - RES
    MIST(Arrays.asList(new Integer[]{18}), Drawable2.weather_photo_heavy_cloud, //흐림 RES
            new int[][]{{Drawable2.ic_weather_set_mist, Drawable2.ic_weather_set_mist_small}}),   //안개 - RES
    HAIL(Arrays.asList(new Integer[]{19}), Drawable2.weather_photo_heavy_cloud, //흐림 RES
            new int[][]{{Drawable2.ic_weather_set_hail, Drawable2.ic_weather_set_hail_small}}), //우박 - RES
    NA(null, Drawable2.bg_weather_card_view, //기본 RES
            new int[][]{{Drawable2.ic_weather_set_na, Drawable2.ic_weather_set_na_small}});

    /**
     * Codes that select this constant; the set is empty for NA, so NA is reached only as the
     * fallback.
     */
    private Set<Integer> responseValue = new HashSet<Integer>();
    private int backgroundResId;
    private int dailyResId;
    private int smallDailyResId;
    private int nightlyResId;
    private int smallNightlyResId;

    /**
     * Each weatherRes row is {normal, small} and must hold at least two entries. The first row is
     * the day pair. A second row, when given, is the night pair; otherwise the day pair is reused
     * for night, as for SCATTERED_CLOUDS. With no rows, all icon ids stay 0.
     */
    WeatherIcon(Collection<Integer> responseValue, int photoBackgroundResId, int[]...weatherRes) {
        // response codes mapped to this icon
        if(responseValue != null && !responseValue.isEmpty()) {
            this.responseValue.addAll(responseValue);
        }
        this.backgroundResId = photoBackgroundResId;

        if (weatherRes != null && weatherRes.length > 0) {
            this.dailyResId = weatherRes[0][0];
            this.smallDailyResId = weatherRes[0][1];
            if (weatherRes.length >= 2) {
                this.nightlyResId = weatherRes[1][0];
                this.smallNightlyResId = weatherRes[1][1];
            } else {
                this.nightlyResId = weatherRes[0][0];
                this.smallNightlyResId = weatherRes[0][1];
            }
        }
    }

    /**
     * Overloads the generated valueOf(String) to take a response code instead. It scans constants
     * in declaration order; the code sets do not overlap, so at most one matches. Example: 6 gives
     * FEW_CLOUDS and 20 gives NA.
     */
    public static WeatherIcon valueOf(int responseValue) {
        for (WeatherIcon weatherIcon : values()) {
            if (weatherIcon.responseValue.contains(responseValue)) {
                return weatherIcon;
            }
        }

        return NA;
    }

    /**
     * Photo shown behind the card; several constants share one photo.
     */
    public int getBackgroundResId() {
        return backgroundResId;
    }


    public int getDailyResId() {
        return dailyResId;
    }

    /**
     * Equal to getDailyResId for constants declared with one resource row.
     */
    public int getNightlyResId() {
        return nightlyResId;
    }



    public int getSmallDailyResId() {
        return smallDailyResId;
    }



    /**
     * Equal to getSmallDailyResId when no night row was given.
     */
    public int getSmallNightlyResId() {
        return smallNightlyResId;
    }
}
