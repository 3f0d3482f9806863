/*
 * Parcelable record of one lock-screen notification, filled in by the providers and carried in a
 * Bundle through the dispatcher's Handler messages. Parceling writes and reads every field except
 * the icon, in one fixed order, so a restored record has no icon until loadIcon fetches it. equals
 * treats two records as the same notification when their packages match and either their group
 * keys or their ids match.
 */
package com.quabevik.aqua.launcher.app.lockscreen.controller;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.RemoteViews;

public class LSNotiData implements Parcelable {
    private int notificationId;
    private String packageName;
    private String label;
    private String tag;
    private String groupKey;
    private PendingIntent contentIntent;
    private Drawable icon;
    private String title;
    private String text;
    private long time;
    private String key;
    private RemoteViews contentView;
    /**
     * True only for ongoing notifications from packages on the provider's list; contentView is set
     * in the same case.
     */
    private boolean ongoing = false;

    public LSNotiData() {
    }

    /**
     * Ongoing and contentView keep their defaults here.
     */
    public LSNotiData(int id, String label, String packageName,
                      String tag, String groupKey, PendingIntent contentIntent, Drawable icon,
                      String title, String text, long time, String key) {
        this.notificationId = id;
        this.label = label;
        this.packageName = packageName;
        this.tag = tag;
        this.groupKey = groupKey;
        this.contentIntent = contentIntent;
        this.icon = icon;
        this.title = title;
        this.text = text;
        this.time = time;
        this.key = key;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so adding or reordering a field
     * means changing both.
     */
    public LSNotiData(Parcel source) {
        notificationId = source.readInt();
        label = source.readString();
        packageName = source.readString();
        tag = source.readString();
        groupKey = source.readString();
        contentIntent = source.readParcelable(PendingIntent.class.getClassLoader());
        title = source.readString();
        text = source.readString();
        time = source.readLong();
        key = source.readString();
        ongoing = source.readInt() == 0 ? false : true;
        contentView = source.readParcelable(RemoteViews.class.getClassLoader());
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int id) {
        this.notificationId = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public PendingIntent getContentIntent() {
        return contentIntent;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    /**
     * Looks the icon up through PackageManager and caches it. An unknown package leaves it null,
     * and the lookup is tried again on the next call.
     */
    public Drawable loadIcon(Context context) {
        if (this.icon == null && !TextUtils.isEmpty(packageName)) {
            try {
                this.icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return this.icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RemoteViews getContentView() {
        return contentView;
    }

    public void setContentView(RemoteViews contentView) {
        this.contentView = contentView;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    @Override
    public boolean equals(Object o) {
        // Without a package name here, or against an object that is not an LSNotiData, equality
        // falls back to Object identity.
        if (!(o instanceof LSNotiData) || packageName == null) {
            return super.equals(o);
        } else {
            // Example: two records from package p with group key g and ids 3 and 7 are equal. With
            // no group key, ids 3 and 3 are equal and ids 3 and 7 are not. If the other record has
            // no package name, the result is false.
            return packageName.equals(((LSNotiData) o).packageName)
                    && ((groupKey != null && groupKey.equals(((LSNotiData) o).groupKey)) || (notificationId == ((LSNotiData) o).notificationId));
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Bundle.getParcelable in the dispatcher uses this to rebuild records.
     */
    public static final Creator CREATOR = new Creator() {
        public LSNotiData createFromParcel(Parcel in) {
            return new LSNotiData(in);
        }

        public LSNotiData[] newArray(int size) {
            return new LSNotiData[size];
        }
    };

    /**
     * contentIntent and contentView are written as nested Parcelables, and either may be null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(notificationId);
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeString(tag);
        dest.writeString(groupKey);
        dest.writeParcelable(contentIntent, flags);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeLong(time);
        dest.writeString(key);
        dest.writeInt(ongoing ? 1 : 0);
        dest.writeParcelable(contentView, flags);
    }
}
