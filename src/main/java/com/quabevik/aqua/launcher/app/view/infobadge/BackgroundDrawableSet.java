/*
 * Pairs a drawable resource id with a flag saying whether a color filter should be applied. The
 * one-argument constructor sets the flag to true.
 */
package com.quabevik.aqua.launcher.app.view.infobadge;

public class BackgroundDrawableSet {
    int drawableId;
    boolean isNeedColorFilter;

    public BackgroundDrawableSet(int drawableId) {
        this(drawableId, true);
    }

    public BackgroundDrawableSet(int drawableId, boolean isNeedColorFilter) {
        this.drawableId = drawableId;
        this.isNeedColorFilter = isNeedColorFilter;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isNeedColorFilter() {
        return isNeedColorFilter;
    }
}
