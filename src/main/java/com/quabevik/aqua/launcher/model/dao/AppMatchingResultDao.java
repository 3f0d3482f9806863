/*
 * Declares storage that links an app component to a candidate component under a kind string.
 * Lookups go from a component to its candidate, from a kind to the app component, and from an app
 * component to its kind. Candidates can be updated by kind or by component, and deleted by package
 * name.
 */
package com.quabevik.aqua.launcher.model.dao;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.appmatching.AppMatchInfo;

import java.util.List;

public interface AppMatchingResultDao {
	void addAppMatchingData(ComponentName appComponentName, 
						   ComponentName candidateComponentName,
						   String kind);
	
	ComponentName getCandidateComponentName(ComponentName component);
	ComponentName getAppComponentName(String kind);
	/**
	 * The two overloads pick the entry to change either by its kind string or by its app
	 * component.
	 */
	void updateCandidateComponentName(String kind, ComponentName candidateComponentName);
	void updateCandidateComponentName(ComponentName componentName, ComponentName candidateComponentName);
	void deleteCandidateComponentName(String packageName);
	
	String getAppKind(ComponentName appComponent);
	void delete(ComponentName componentName);
	
	int count();
	void clear();
	List<AppMatchInfo> findAll();
}
