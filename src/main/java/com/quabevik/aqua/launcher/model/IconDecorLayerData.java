/*
 * Plain holder for one icon decoration layer: the PackageInfoData it belongs to, plus resource
 * names for a background, an overlay and a mask. IconDecorLayerDataMapper stores these four values
 * in this order: package info first, then the background, overlay and mask names.
 */
package com.quabevik.aqua.launcher.model;

public class IconDecorLayerData {
    
    private PackageInfoData packageInfo;
    private String bgResName;
    private String overlayResName;
    private String maskResName;
    
    public PackageInfoData getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(PackageInfoData packageInfo) {
        this.packageInfo = packageInfo;
    }

    public String getBgResName() {
        return bgResName;
    }

    public void setBgResName(String bgResName) {
        this.bgResName = bgResName;
    }

    public String getOverlayResName() {
        return overlayResName;
    }

    public void setOverlayResName(String overlayResName) {
        this.overlayResName = overlayResName;
    }

    public String getMaskResName() {
        return maskResName;
    }

    public void setMaskResName(String maskResName) {
        this.maskResName = maskResName;
    }
    
}
