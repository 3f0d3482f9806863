/*
 * Parcelable holder for an icon choice made in the icon picker: a name string, a path string, a
 * single id and an id array. Every getter and setter pair, including the alias names, reads and
 * writes these four fields. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedIcon implements Parcelable {
	
	private String iconName = null;
	private String iconPath = null;
	/**
	 * -1 is the default when no single id has been chosen.
	 */
	private long iconId = -1;
	private long[] iconIds = null;
	
	public String getIconName() {
		return iconName;
	}
	
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	public String getIconPath() {
		return iconPath;
	}
	
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
	public long getIconId() {
		return iconId;
	}
	
	public void setIconId(long iconId) {
		this.iconId = iconId;
	}
	
	public long[] getIconIds() {
		return iconIds;
	}
	
	public void setIconIds(long[] iconIds) {
		this.iconIds = iconIds;
	}

	// The icon-select callers name the same four values after what they hold: the item's
	// component (iconName), its intent URI (iconPath), the panel background my-icon id (iconId)
	// and the my-icon ids of the panel (iconIds).
	public String getComponentName() { return iconName; }
	public void setComponentName(String componentName) { this.iconName = componentName; }
	public String getIntent() { return iconPath; }
	public void setIntent(String intentUri) { this.iconPath = intentUri; }
	public void setIntentUri(String intentUri) { this.iconPath = intentUri; }
	public long getBackgroundMyIconId() { return iconId; }
	public void setBackgroundMyIconId(long id) { this.iconId = id; }
	public long[] getMyiconIds() { return iconIds; }
	public void setMyiconIds(long[] ids) { this.iconIds = ids; }
	public void setMyIconIds(long[] ids) { this.iconIds = ids; }

	public SelectedIcon(){
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; a change to either side must be mirrored on
	 * the other.
	 */
	public SelectedIcon(Parcel in){
		iconName = in.readString();
		iconPath = in.readString();
		iconId = in.readLong();
		// A null array written by writeLongArray comes back as null.
		iconIds = in.createLongArray();
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(iconName);
		dest.writeString(iconPath);
		dest.writeLong(iconId);
		dest.writeLongArray(iconIds);
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<SelectedIcon> CREATOR =
		new Parcelable.Creator<SelectedIcon>() {
			public SelectedIcon createFromParcel(Parcel in) {
				return new SelectedIcon(in);
			}
			
			public SelectedIcon[] newArray(int size) {
				return new SelectedIcon[size];
			}
		};

}
