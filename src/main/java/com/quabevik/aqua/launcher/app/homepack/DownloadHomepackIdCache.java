/*
 * Caches downloaded homepack ids from the application's DAO; the constructor loads them once, and
 * refresh() reloads them on demand.
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.ArrayList;
import java.util.List;

public class DownloadHomepackIdCache {
	private List<Long> downloadHomepackIds;

	public DownloadHomepackIdCache() {
		refresh();
	}

	public void refresh() {
		LauncherApplication application = LauncherApplication.getInstance();
		downloadHomepackIds = application.getDownloadHomepackIdDao().findAll();
	}
	
	/**
	 * Returns the first numItems ids in DAO order as a new list; numItems must not exceed the
	 * cache size, since get(i) past the end throws.
	 */
	public List<Long> getDownloadHomepackIds(int numItems) {
		List<Long> result = new ArrayList<Long>();
		if (downloadHomepackIds == null) {
			refresh();
		}
		for (int i = 0; i < numItems; i++) {
			result.add(downloadHomepackIds.get(i));
		}
		return result;
	}

}
