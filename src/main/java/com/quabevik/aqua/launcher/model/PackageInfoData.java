package com.quabevik.aqua.launcher.model;

/**
 * A package and the version code it had, e.g. the icon pack an item's icon was taken from.
 */
public class PackageInfoData {

    /**
     * There is no equals or hashCode, so two instances with the same values are still different
     * keys.
     */
    private String packageName;
    private int versionCode;

    /**
     * Leaves the name null and the version code 0.
     */
    public PackageInfoData() {
    }

    public PackageInfoData(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
