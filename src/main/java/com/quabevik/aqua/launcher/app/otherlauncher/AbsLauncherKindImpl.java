/*
 * Describes one other launcher's workspace data for the importer: six integers give the item type
 * codes for apps, shortcuts, folders and widgets and the container ids for desktop and dock, and
 * two strings give the launcher package and the content provider authority. Subclasses change only
 * field defaults in their constructors, and the parcel methods copy all eight values so a kind can
 * be written into a parcel and read back.
 */
package com.quabevik.aqua.launcher.app.otherlauncher;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabevik.aqua.launcher.app.AvailableLauncherWorkspaceImporter;

public class AbsLauncherKindImpl implements AvailableLauncherWorkspaceImporter.LauncherKind {

    /**
     * Defaults 0, 1, 2 and 4 are the item types reported for apps, shortcuts, folders and widgets;
     * -100 and -101 are the desktop and dock container ids.
     */
    protected int defaultFlag = 0;
    protected int secondaryFlag = 1;
    protected int maxPriority = 2;
    protected int nativeType = 4;
    protected int excludedType = -100;
    protected int acceptedType = -101;
    protected String packageName = "";
    protected String settingsPackageName = "";


    public AbsLauncherKindImpl() {
        super();
    }

    /*parcellable*/
    public AbsLauncherKindImpl(Parcel in) {
        // Reads the eight values in exactly the order writeToParcel writes them; changing one side
        // without the other shifts every later value.
        defaultFlag = in.readInt();
        secondaryFlag = in.readInt();
        maxPriority = in.readInt();
        nativeType = in.readInt();
        excludedType = in.readInt();
        acceptedType = in.readInt();
        packageName = in.readString();
        settingsPackageName = in.readString();
    }

    @Override
    public int getAppItemType() {
        return defaultFlag;
    }

    @Override
    public int getShortcutItemType() {
        return secondaryFlag;
    }

    @Override
    public int getFolderItemType() {
        return maxPriority;
    }

    @Override
    public int getWidgetItemType() {
        return nativeType;
    }

    @Override
    public int getDesktopContainerId() {
        return excludedType;
    }

    @Override
    public int getDockContainerId() {
        return acceptedType;
    }

    @Override
    public boolean isDockItem(AvailableLauncherWorkspaceImporter.PlacedItem item) {
        // A placed item counts as dock when its container equals acceptedType, which is -101
        // unless a subclass sets another value.
        return item.container == acceptedType;
    }

    @Override
    public boolean isDesktopItem(AvailableLauncherWorkspaceImporter.PlacedItem item) {
        return item.container == excludedType;
    }

    @Override
    public String getAuthority() {
        return settingsPackageName;
    }

    @Override
    public String getLauncherPackageName() {
        return packageName;
    }

    /*parcellable*/
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(defaultFlag);
        dest.writeInt(secondaryFlag);
        dest.writeInt(maxPriority);
        dest.writeInt(nativeType);
        dest.writeInt(excludedType);
        dest.writeInt(acceptedType);
        dest.writeString(packageName);
        dest.writeString(settingsPackageName);
    }

    /*parcellable*/
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public AbsLauncherKindImpl createKind(Parcel in) {
            return new AbsLauncherKindImpl(in);
        }

        public AbsLauncherKindImpl[] newKindArray(int size) {
            return new AbsLauncherKindImpl[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            // Always builds an AbsLauncherKindImpl from the eight stored values, whatever subclass
            // wrote them.
            return createKind(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newKindArray(size);
        }
    };
}
