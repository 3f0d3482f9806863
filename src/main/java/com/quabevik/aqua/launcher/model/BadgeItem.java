/*
 * Contract for items showing a numeric badge and a new-item flag.
 */
package com.quabevik.aqua.launcher.model;

public interface BadgeItem {
	public void setBadgeCount(int badgeCount);
	public int getBadgeCount();
	public void setIsNewBadge(boolean isNewBadge);
	public boolean isNewBadge();
}
