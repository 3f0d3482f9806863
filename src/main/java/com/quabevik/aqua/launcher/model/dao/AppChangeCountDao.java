/*
 * Declares storage operations for a count kept per pair of components, an earlier one and a new
 * one, plus a total and a full clear.
 */
package com.quabevik.aqua.launcher.model.dao;

import android.content.ComponentName;

public interface AppChangeCountDao {
	public void addOrIncrement(ComponentName exComponent, ComponentName newComponent);
	public void resetCount(ComponentName exComponent, ComponentName newComponent);
	public int getCountByComponentNames(ComponentName exComponent, ComponentName newComponent);
	public int count();
	public void clear();
}
