/*
 * Declares storage of WeatherInfoData addressed by an id and a WeatherInfoData.Type. add returns a
 * long, and delete returns an int. A separate updateGpsType sits next to the general update.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;

import java.util.List;

public interface WeatherInfoDao {
	public long add(WeatherInfoData item);
	public int getCount();
	public List<WeatherInfoData> findAll();
	public WeatherInfoData find(String id, WeatherInfoData.Type type);
	public void update(WeatherInfoData item);
	public void updateGpsType(WeatherInfoData item);
	public int delete(String id, WeatherInfoData.Type type);
	public void clear();
}
