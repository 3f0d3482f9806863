/*
 * Declares storage of AppPreferenceItem records that can be replaced as a whole through
 * refreshAll, with a component stored per package name, a title lookup by kind, deletion by kind
 * or package name, and a check of whether a kind is present.
 */
package com.quabevik.aqua.launcher.model.dao;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceItem;

import java.util.List;

public interface AppMatchingPrefsDao {
	void refreshAll(List<AppPreferenceItem> records);
	void updatePrefsValue(String packageName, ComponentName componentName);
	
	String getAppKindTitle(String kind);
	void delete(String kind);
	void deleteByPackageName(String packageName);
	
	int count();
	void clear();
	List<AppPreferenceItem> findAll();
	ComponentName getComponentName(String packageName);

	boolean hasContainsAppkind(String kind);
}
