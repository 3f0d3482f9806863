/*
 * Declares storage of FakePackageData entries, with add, delete by URI, a single lookup by package
 * name, and a map of all entries.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.model.FakePackageData;

import java.util.Map;

public interface FakePackageDataDao {
	void add(FakePackageData fakePackageData);
	void delete(String uri);
	
	int count();
	void clear();
	
	FakePackageData findOne(String packageName);
	Map<String, FakePackageData> findAll();
}
