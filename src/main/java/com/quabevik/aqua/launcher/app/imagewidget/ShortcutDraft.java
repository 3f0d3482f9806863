/*
 * Abstract collector of a shortcut's original and custom icons, title, intent, cell rectangle,
 * scale mode and label flag. Setters fill it in, and convertToShortcut copies each field onto a
 * new ShortcutItem. Subclasses only supply the footprint, through getColumnSpan and getRowSpan.
 */
package com.quabevik.aqua.launcher.app.imagewidget;

import android.content.Intent;

import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.IconLabelView;

public abstract class ShortcutDraft implements ShortcutItem.ShortcutConvertable {

    protected Icon originalIcon;
    protected Icon customIcon;
    protected Icon customAnimatedIcon;
    protected String originalTitle;
    protected Intent originalIntent;
    /**
     * Scale mode and label flag are private with no setters here, so every converted shortcut gets
     * CENTER_INSIDE and a hidden label.
     */
    private String scaleMode = IconLabelView.IconScaleMode.CENTER_INSIDE.name();
    private boolean labelShown = false;
    /**
     * setCellRect writes into this instance through its set method instead of replacing the
     * reference, so getCellRect keeps returning the same object.
     */
    protected CellRect cellRect = new CellRect();
    
    public void setOriginalIcon(Icon originalIcon) {
        // An Icon.MyIcon is stored as null, so it never reaches the converted shortcut as its
        // original icon.
        if (originalIcon instanceof Icon.MyIcon) {
            this.originalIcon = null;
        } else {
            this.originalIcon = originalIcon;
        }
    }

    public void setOriginalTitle(String originalTitle) {
        this.originalTitle = originalTitle;
    }

    public void setOriginalIntent(Intent originalIntent) {
        this.originalIntent = originalIntent;
    }

    public void setCustomIcon(Icon customIcon) {
        this.customIcon = customIcon;
    }

    public void setCustomAnimatedIcon(Icon customAnimatedIcon) {
        this.customAnimatedIcon = customAnimatedIcon;
    }

	public CellRect getCellRect() {
        return cellRect;
    }

    public void setCellRect(final CellRect cellRect) {
        this.cellRect.set(cellRect);
    }

    /**
     * Builds a new ShortcutItem on each call and passes it every field, including a null original
     * icon when a MyIcon was set.
     */
    @Override
	public ShortcutItem convertToShortcut() {
        ShortcutItem shortcutItem = new ShortcutItem();
        shortcutItem.setOriginalIcon(originalIcon);
        shortcutItem.setCustomIcon(customIcon);
        shortcutItem.setCustomAnimatedIcon(customAnimatedIcon);
        shortcutItem.setOriginalTitle(originalTitle);
        shortcutItem.setOriginalIntent(originalIntent);
        shortcutItem.setCellRect(cellRect);
        shortcutItem.setScaleMode(scaleMode);
        shortcutItem.setLabelShown(labelShown);
        return shortcutItem;
    }

    public abstract int getColumnSpan();

    public abstract int getRowSpan();
}
