/*
 * Declares storage of package names, with a membership test, batch add and delete, a count, a
 * clear and a full listing.
 */
package com.quabevik.aqua.launcher.model.dao;

import java.util.List;

public interface AppLockDao {
	public boolean isExist(String packageName);
	public void add(List<String> packageNames);
	public void delete(List<String> packageNames);
	public int count();
	public void clear();
	public List<String> findAll();
}
