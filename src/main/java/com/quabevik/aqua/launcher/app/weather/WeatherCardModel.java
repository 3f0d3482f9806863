/*
 * Weather card data that always reports the WEATHER template and holds the list of weather
 * entries, which is null until set and is stored as passed.
 */
package com.quabevik.aqua.launcher.app.weather;

import com.kakao.talkchannel.channel.ChannelCardTemplateType;

import java.util.List;

public class WeatherCardModel implements ChannelCardData {

    private List<WeatherInfoData> weatherInfoList;

    @Override
    public ChannelCardTemplateType getTemplateType() {
        return ChannelCardTemplateType.WEATHER;
    }

    public List<WeatherInfoData> getWeatherInfoList() {
        return weatherInfoList;
    }

    public void setWeatherInfoList(List<WeatherInfoData> weatherInfoList) {
        this.weatherInfoList = weatherInfoList;
    }
}
