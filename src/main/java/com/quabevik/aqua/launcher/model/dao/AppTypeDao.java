/*
 * Declares storage of app type data: category entries, kind entries, and a plain fbKind string per
 * package.
 */
package com.quabevik.aqua.launcher.model.dao;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord;

import java.util.Collection;
import java.util.Map;

public interface AppTypeDao {
	void addAppCategory(AppTypeRecord.CategoryEntry categoryEntry);
	void addAppKind(AppTypeRecord.KindEntry kindEntry);
	void addFbAppKind(String packageName, String fbKind);
	
	/**
	 * Each lookup takes a batch of keys and returns a map keyed the same way, by package name or
	 * by component.
	 */
	Map<String, AppTypeRecord.CategoryEntry> findAppCategory(Collection<String> packageNames);
	Map<ComponentName, AppTypeRecord.KindEntry> findAppKind(Collection<ComponentName> componentNames);
	Map<String, String> findFbAppKind(Collection<String> packageNames);
}
