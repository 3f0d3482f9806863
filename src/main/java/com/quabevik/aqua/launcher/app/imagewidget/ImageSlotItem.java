/*
 * Shortcut draft that reports a fixed footprint of 3 columns by 3 rows.
 */
package com.quabevik.aqua.launcher.app.imagewidget;

public class ImageSlotItem extends ShortcutDraft {

    @Override
    public int getColumnSpan() {
        return 3;
    }

    @Override
    public int getRowSpan() {
        return 3;
    }
}
