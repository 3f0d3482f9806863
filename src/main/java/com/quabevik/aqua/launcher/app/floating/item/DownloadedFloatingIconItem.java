/*
 * A plain data holder that adds display, link and badge fields to a FloatingIconItem for an icon
 * obtained by download. It has no logic beyond getters and setters. Every field starts null except
 * badgeType, which starts at 0.
 */
package com.quabevik.aqua.launcher.app.floating.item;

import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;

public class DownloadedFloatingIconItem extends FloatingIconItem {
    public enum EventType {
        AD, APPS
    }

    /**
     * FloatingIconRowAdapter reads this as a code. 1 shows the event tag badge, 2 shows the new
     * mark, and any other value, including the default 0, hides the badge.
     */
    private int badgeType = 0;
    private String iconUrl;
    private String thumbnailUrl;

    private String packageName;
    private String linkUrl;

    private String label;
    private String summary;
    private String title;

    private String imagePath;

    /**
     * A null value means no event type has been assigned. Callers must handle null, not only AD or
     * APPS.
     */
    private EventType eventType = null;

    public int getBadgeType() {
        return badgeType;
    }

    public void setBadgeType(int badgeType) {
        this.badgeType = badgeType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
