/*
 * Shortcut draft that reports a fixed footprint of 4 columns by 1 row.
 */
package com.quabevik.aqua.launcher.app.imagewidget;

public class WideSlotItem extends ShortcutDraft {

    @Override
    public int getColumnSpan() {
        return 4;
    }

    @Override
    public int getRowSpan() {
        return 1;
    }
}
