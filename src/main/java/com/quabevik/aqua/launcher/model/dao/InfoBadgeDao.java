/*
 * Declares storage of two badge record types, NewBadgeRecord and InfoBadgeRecord, each looked up
 * by package name. Each type has its own add, update and list-all operation, plus a delete by
 * updater id that returns an int. A single clear covers the whole DAO.
 */
package com.quabevik.aqua.launcher.model.dao;

import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeRecord;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeRecord;

import java.util.List;

public interface InfoBadgeDao {
	void addNewBadge(NewBadgeRecord newBadgeRecord);
	void updateNewBadge(NewBadgeRecord newBadgeRecord);
	int deleteNewBadgeByUpdaterId(String updaterId);

	NewBadgeRecord findNewBadge(String packageName);

	void addInfoBadge(InfoBadgeRecord infoBadgeRecord);
	void updateInfoBadge(InfoBadgeRecord infoBadgeRecord);
	int deleteInfoBadgeByUpdaterId(String updaterId);

	InfoBadgeRecord findInfoBadge(String packageName);

	List<NewBadgeRecord> findAllNewBadge();
	List<InfoBadgeRecord> findAllInfoBadge();

	void clear();
}
