package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.dao.InfoBadgeDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the unread counts of apps (info_badge_data), one updater per app. A count shows only while
 * its updater is enabled: the global switch and the row's own flag are both on.
 */
public class InfoBadgeManager {
	private final LauncherApplication application;
	private final Map<String, InfoBadgeUpdater> updaters = new LinkedHashMap<String, InfoBadgeUpdater>();

	public InfoBadgeManager(LauncherApplication application) {
		this.application = application;
		boolean globalEnabled = InfoBadgeSettings.globalEnableState.get(application);
		for (InfoBadgeRecord record : getDao().findAllInfoBadge()) {
			updaters.put(record.getUpdaterId(), new InfoBadgeUpdater(record.getUpdaterId(), record.getComponent(), globalEnabled && record.isEnabled()));
		}
	}

	private InfoBadgeDao getDao() {
		return application.getInfoBadgeDao();
	}

	public static String getUpdaterId(ComponentName component) {
		return String.valueOf(component.hashCode());
	}

	public synchronized Collection<InfoBadgeUpdater> getUpdaters() {
		return new ArrayList<InfoBadgeUpdater>(updaters.values());
	}

	/**
	 * Stores the unread count of an app and shows it on every icon of that app.
	 */
	public void setBadgeCount(ComponentName component, int count) {
		String updaterId = getUpdaterId(component);
		synchronized (this) {
			InfoBadgeRecord old = getDao().findInfoBadge(updaterId);
			if (old == null) {
				getDao().addInfoBadge(new InfoBadgeRecord(updaterId, component, count, true));
				updaters.put(updaterId, new InfoBadgeUpdater(updaterId, component, InfoBadgeSettings.globalEnableState.get(application)));
			} else {
				getDao().updateInfoBadge(new InfoBadgeRecord(updaterId, component, count, old.isEnabled()));
			}
		}
		BadgeCountController.getInstance().updateComponent(component);
	}

	/**
	 * The count shown for the app, 0 when it has none or its updater is off.
	 */
	public int getBadgeCount(ComponentName component) {
		if (component == null)
			return 0;
		String updaterId = getUpdaterId(component);
		synchronized (this) {
			InfoBadgeUpdater updater = updaters.get(updaterId);
			if (updater == null || !updater.isEnabled())
				return 0;
		}
		InfoBadgeRecord record = getDao().findInfoBadge(updaterId);
		return record == null ? 0 : record.getCount();
	}

	public void setUpdaterEnabled(String updaterId, boolean enabled) {
		InfoBadgeUpdater updater;
		synchronized (this) {
			updater = updaters.get(updaterId);
			if (updater == null || updater.isEnabled() == enabled)
				return;
			updater.setEnabled(enabled);
		}
		BadgeCountController.getInstance().updateComponent(updater.getComponent());
	}

	public void remove(String updaterId) {
		InfoBadgeUpdater updater;
		synchronized (this) {
			updater = updaters.remove(updaterId);
			getDao().deleteInfoBadgeByUpdaterId(updaterId);
		}
		if (updater != null)
			BadgeCountController.getInstance().updateComponent(updater.getComponent());
	}
}
