/*
 * Channel card of the weather template type that carries a list of weather entries, stored and
 * returned by reference.
 */
package com.quabevik.aqua.launcher.app.weather;

import com.kakao.talk.channel.ChannelCardTemplateType;

import java.util.List;

public class WeatherChannelCard implements ChannelCardViewable {

    /**
     * Null until the setter is first called; the controller sets it after each successful weather
     * update.
     */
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
