/*
 * Launcher item for one app entry, wrapping a shared ApplicationData plus its own launch count,
 * stored title, visibility and badge state. Most getters read through to the ApplicationData and
 * return null when none is attached, while the title falls back to the stored appTitle. Copies
 * share the same ApplicationData object, and the item can be turned into a ShortcutItem.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity
public class ApplicationItem extends AbsItem implements BadgeItem, ShortcutItem.ShortcutConvertable {
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;
	@SuppressWarnings("unused")
	private static final String TAG = "ApplicationItem";
	
	@Column
	private ApplicationData applicationData;
	@Column
	private int launchCount = 0;
	@Column
	private String appTitle;
	private boolean shown = true;
	private int badgeCount;
	private boolean isNewBadge;
	
	public ApplicationItem() {
	}
	
	public void setApplicationData(ApplicationData applicationData) {
		this.applicationData = applicationData;
	}
	public ApplicationData getApplicationData() {
		return applicationData;
	}

	public boolean isShown() {
		return shown;
	}
	public void setShown(boolean shown) {
		this.shown = shown;
	}
	public int getLaunchCount() {
		return launchCount;
	}
	public void setLaunchCount(int launchCount) {
		this.launchCount = launchCount;
	}
	public void incrementLaunchCount() {
		launchCount++;
	}
	
	public ComponentName getComponentName() {
		return (applicationData == null) ? null : applicationData.getComponentName();
	}
	
	public String getTitle() {
		// Prefers the live label; appTitle covers a missing ApplicationData or one whose refresh
		// never set a title, such as an entry first seen on unmounted external storage.
		return (applicationData == null || applicationData.getTitle() == null) ? appTitle : applicationData.getTitle();
	}
	
	public Intent getIntent() {
		return (applicationData == null) ? null : applicationData.getIntent();
	}
	
	public String getAppTitle() {
		return appTitle;
	}
	
	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}
	
	public boolean isUpdateAppTitle() {
		// True when no title is stored yet or the live label differs from it; with no
		// ApplicationData, getTitle returns appTitle itself, so a stored title reports false.
		return appTitle == null || !appTitle.equals(getTitle());
	}

	public Drawable getIcon() {
		return (applicationData == null) ? null : applicationData.getIcon();
	}

	/**
	 * Unlike the getters above, this and getFirstInstallTime need applicationData to be set and
	 * have no null fallback.
	 */
	public boolean isSystemApplication() {
		return applicationData.isSystemApplication();
	}
	
	public long getFirstInstallTime() {
		return applicationData.getFirstInstallTime();
	}
	
	@Override
	public void copyFrom(AbsItem itemInfo) {
		super.copyFrom(itemInfo);
		
		if (itemInfo instanceof ApplicationItem) {
			ApplicationItem info = (ApplicationItem)itemInfo;
			this.applicationData = info.applicationData;
			this.launchCount = info.launchCount;
			this.shown = info.shown;

			this.badgeCount = info.badgeCount;
			this.isNewBadge = info.isNewBadge;
		}
	}
	
	@Override
	public ApplicationItem newCopy() {
		ApplicationItem newInstance = new ApplicationItem();
		newInstance.copyFrom(this);
		return newInstance;
	}

	@Override
	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	@Override
	public int getBadgeCount() {
		return badgeCount;
	}

	@Override
	public void setIsNewBadge(boolean isNewBadge) {
		// Only a real change bumps the version; setBadgeCount never calls updateVersion.
		if (this.isNewBadge != isNewBadge) {
			this.isNewBadge = isNewBadge;
			updateVersion();
		}
	}

	@Override
	public boolean isNewBadge() {
		return isNewBadge;
	}

	@Override
	public ShortcutItem convertToShortcut() {
		return new ShortcutItem(this);
	}
	
}
