/*
 * JSON card that can also hold weather data supplied after construction.
 */
package com.quabevik.aqua.launcher.app.buzzcard.card;

import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;

import java.util.List;

public class WeatherBuzzCard extends JsonBuzzCard {
    private List<WeatherInfoData> weatherInfos;

    public WeatherBuzzCard(String itemJson) throws Exception {
        super(itemJson);
    }

    public void setWeatherInfos(List<WeatherInfoData> weatherInfos) {
        this.weatherInfos = weatherInfos;
    }

    /**
     * Any two WeatherBuzzCard instances compare equal whatever their content; other objects fall
     * back to Object's identity equality.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof WeatherBuzzCard) {
            return true;
        } else {
            return super.equals(o);
        }
    }
}
