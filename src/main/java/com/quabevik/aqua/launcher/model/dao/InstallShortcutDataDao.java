/*
 * Declares storage of InstallShortcutData keyed by a string id, with listings ordered by update
 * date (one of them without data), a setter for that date, and lookup and existence checks by id.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.model.InstallShortcutData;

import java.util.List;

public interface InstallShortcutDataDao {
	void add(InstallShortcutData installShortcutData);
	boolean delete(String id);
	void updateDateUpdated(String id, String updateDate);
	
	List<InstallShortcutData> findAllOrderByDateUpdated();
	List<InstallShortcutData> findAllOrderByDateUpdatedWithoutData();
	InstallShortcutData findByIntent(String id);
	boolean isExist(String id);
	
	int count();
	void clear();
}
