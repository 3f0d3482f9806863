/*
 * Turns an icon pack's decor layer resource names into drawable icons, keeping the layer info
 * alongside them. The background, overlay and mask each become an IconPackIcon from the same
 * package when a name is given, and stay null otherwise.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.launcher.app.iconpack.IconLayerInfo;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Icon.IconPackIcon;
import com.quabevik.aqua.launcher.model.IconDecorLayerData;
import com.quabevik.aqua.launcher.model.PackageInfoData;

public class IconDecorLayerRenderData {
    private Icon bgIcon;
    private Icon overlayIcon;
    private Icon maskIcon;
    private IconLayerInfo layerInfo;

    /**
     * All three icons share rawData's package info, and a null resource name leaves that layer
     * null, so callers must null-check each getter.
     */
    public IconDecorLayerRenderData(IconDecorLayerData rawData, IconLayerInfo info) {
        this.layerInfo = info;

        PackageInfoData packageInfo = rawData.getPackageInfo();

        String bgResName = rawData.getBgResName();
        String overlayResName = rawData.getOverlayResName();
        String maskResName = rawData.getMaskResName();

        Icon bg = null;
        Icon overlay = null;
        Icon mask = null;

        if (bgResName != null) {
            bg = new IconPackIcon(packageInfo, bgResName);
        }

        if (overlayResName != null) {
            overlay = new IconPackIcon(packageInfo, overlayResName);
        }

        if (maskResName != null) {
            mask = new IconPackIcon(packageInfo, maskResName);
        }

        this.bgIcon = bg;
        this.overlayIcon = overlay;
        this.maskIcon = mask;
    }

    public Icon getBgIcon() {
        return bgIcon;
    }

    public Icon getOverlayIcon() {
        return overlayIcon;
    }

    public Icon getMaskIcon() {
        return maskIcon;
    }

    /**
     * Returned exactly as passed to the constructor, which neither checks nor copies it.
     */
    public IconLayerInfo getLayerInfo() {
        return layerInfo;
    }

}
