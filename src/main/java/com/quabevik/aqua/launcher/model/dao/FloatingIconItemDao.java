/*
 * Declares two groups of storage operations keyed by package name. One group handles
 * FloatingIconItem records with find, add, update, list and remove. The other handles
 * FloatingPreference ad records with find, add, update and list, plus updateAdAppInstalled, which
 * returns a boolean result.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.model.FloatingPreference;

import java.util.List;

public interface FloatingIconItemDao {
	public FloatingIconItem findItem(String packageName);
	public void addItem(FloatingIconItem item);
	public void updateItem(FloatingIconItem item);
	public List<FloatingIconItem> findAllItem();
	public void remove(String packageName);
	
	public FloatingPreference findAdItem(String packageName);
	public void addAdItem(FloatingPreference item);
	public void updateAdItem(FloatingPreference item);
	public boolean updateAdAppInstalled(String packageName);
	public List<FloatingPreference> findAllAdItem();
}
