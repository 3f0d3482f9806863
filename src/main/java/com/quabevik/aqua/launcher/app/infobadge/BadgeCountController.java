package com.quabevik.aqua.launcher.app.infobadge;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Folder;

/**
 * Shows the unread counts of InfoBadgeManager on the items of the launcher.
 */
public class BadgeCountController extends InfoBadgeViewModelController {
	private static BadgeCountController instance;

	public static synchronized BadgeCountController getInstance() {
		if (instance == null)
			instance = new BadgeCountController();
		return instance;
	}

	@Override
	protected boolean applyBadge(BadgeItem item) {
		int count = LauncherApplication.getInstance().getInfoBadgeManager().getBadgeCount(getComponentName(item));
		if (item.getBadgeCount() == count)
			return false;
		item.setBadgeCount(count);
		return true;
	}

	@Override
	protected boolean clearBadge(BadgeItem item) {
		if (item.getBadgeCount() == 0)
			return false;
		item.setBadgeCount(0);
		return true;
	}

	@Override
	protected boolean applyFolderBadge(Folder folder) {
		int count = 0;
		for (AbsItem child : folder.children()) {
			if (child instanceof BadgeItem)
				count += ((BadgeItem) child).getBadgeCount();
		}
		if (folder.getBadgeCount() == count)
			return false;
		folder.setBadgeCount(count);
		return true;
	}

	public void addItems(ContainerType type, Iterable<AbsItem> items) {
		addItem(type, items);
	}

	public void addBadges(ContainerType type, AbsItem item) {
		addItem(type, item);
	}

	public void addBadges(ContainerType type, Iterable<AbsItem> items) {
		addItem(type, items);
	}

	public void removeBadge(ContainerType type, AbsItem item) {
		removeItem(type, item);
	}

	public void removeBadges(ContainerType type, Iterable<AbsItem> items) {
		removeItem(type, items);
	}

	public void clearItemBadge(ContainerType type, AbsItem item) {
		clearItem(type, item);
	}
}
