package com.quabevik.aqua.launcher.app.infobadge;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Folder;

/**
 * Shows the "new" mark of NewBadgeManager on the items of the launcher; a folder is new while any
 * child is.
 */
public class NewBadgeController extends NewBadgeViewModelController {
	private static NewBadgeController instance;

	/**
	 * Lazily created and synchronized, so every thread gets the same instance.
	 */
	public static synchronized NewBadgeController getInstance() {
		if (instance == null)
			instance = new NewBadgeController();
		return instance;
	}

	/**
	 * Returns whether the flag changed; false when the item already matches NewBadgeManager, so
	 * callers can skip it.
	 */
	@Override
	protected boolean applyBadge(BadgeItem item) {
		boolean isNew = LauncherApplication.getInstance().getBadgeManager().isNew(getComponentName(item));
		if (item.isNewBadge() == isNew)
			return false;
		item.setIsNewBadge(isNew);
		return true;
	}

	/**
	 * Returns false when the mark is already off, so only items that changed are reported.
	 */
	@Override
	protected boolean clearBadge(BadgeItem item) {
		if (!item.isNewBadge())
			return false;
		item.setIsNewBadge(false);
		return true;
	}

	/**
	 * Reads the children's flags as they stand, not NewBadgeManager, so the children's badges must
	 * be applied first for the folder to be current.
	 */
	@Override
	protected boolean applyFolderBadge(Folder folder) {
		boolean isNew = false;
		for (AbsItem child : folder.children()) {
			if (child instanceof BadgeItem && ((BadgeItem) child).isNewBadge())
				isNew = true;
		}
		if (folder.isNewBadge() == isNew)
			return false;
		folder.setIsNewBadge(isNew);
		return true;
	}

	/**
	 * Reads the new state of the app's items again (called when the app was just installed).
	 */
	public void markNew(ComponentName component) {
		updateComponent(component);
	}

	public void updateItemNewBadge(ContainerType type, AbsItem item) {
		addItem(type, item);
	}

	public void addNewBadges(ContainerType type, AbsItem item) {
		addItem(type, item);
	}

	public void addNewBadges(ContainerType type, Iterable<AbsItem> items) {
		addItem(type, items);
	}

	public void removeNewBadge(ContainerType type, AbsItem item) {
		removeItem(type, item);
	}

	public void removeNewBadges(ContainerType type, Iterable<AbsItem> items) {
		removeItem(type, items);
	}

	public void clearItemNewBadge(ContainerType type, AbsItem item) {
		clearItem(type, item);
	}
}
