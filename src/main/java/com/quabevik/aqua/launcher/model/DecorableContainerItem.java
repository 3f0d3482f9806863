/*
 * Exposes get and set access to a container item's icon pack PackageInfoData.
 */
package com.quabevik.aqua.launcher.model;

public interface DecorableContainerItem {
    public PackageInfoData getIconpackPackageInfo();
    public void setIconpackPackageInfo(PackageInfoData iconpackPackageInfo);
}
