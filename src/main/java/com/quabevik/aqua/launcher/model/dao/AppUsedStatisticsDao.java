/*
 * Declares storage of AppUsageRecord entries addressed by a type and a value pair, added with a
 * time in milliseconds. Records can be listed or deleted by type, have their count reset, and be
 * returned together in a map of lists.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.app.appmatching.usage.AppUsageRecord;

import java.util.List;
import java.util.Map;

public interface AppUsedStatisticsDao {
	public AppUsageRecord find(String type, String value);
	public void addData(AppUsageRecord appUsageData, long timeMillis);
	public void resetCount(String type, String value);
	public int count();
	public List<AppUsageRecord> findByType(String type);
	public int deleteByType(String type);
	public void clear();

	public void deleteOverRecords();
	public void updateUniquePeriod(long periodMillis);
	
	public Map<String, List<AppUsageRecord>> findAll();
}
