/*
 * Base holder for an imitation widget's icon, title, intent, cell rectangle, scale mode and label
 * flag. convertToShortcut copies all of these into a new ShortcutItem. Subclasses fix the cell
 * span through getSpanX and getSpanY. A new item starts centred-inside, without a label and with
 * an empty CellRect.
 */
package com.quabevik.aqua.launcher.app.imitationwidget;

import android.content.Intent;

import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.IconLabelView;

public abstract class ImitationWidgetItem implements ShortcutItem.ShortcutConvertable {

    /**
     * Subclasses declare their own SPAN_X and SPAN_Y, which hide these. Use getSpanX and getSpanY
     * to get the span of a particular item.
     */
    public static final int SPAN_X = 4;
    public static final int SPAN_Y = 1;

    protected Icon originalIcon;
    protected Icon customIcon;
    protected String originalTitle;
    protected Intent originalIntent;
    protected CellRect cellRect;
    private String scaleMode;
    private boolean labelShown;

    public ImitationWidgetItem() {
        this.scaleMode = IconLabelView.IconScaleMode.CENTER_INSIDE.name();
        this.labelShown = false;
        this.cellRect = new CellRect();
    }

    /**
     * An Icon.MyIcon passed here is stored as null, so only other icon kinds are kept as the
     * original icon.
     */
    public void setOriginalIcon(Icon originalIcon) {
        if (originalIcon instanceof Icon.MyIcon)
            this.originalIcon = null;
        else
            this.originalIcon = originalIcon;
    }

    public void setOriginalTitle(String originalTitle) { this.originalTitle = originalTitle; }

    public void setOriginalIntent(Intent intentBase) { this.originalIntent = intentBase; }

    public void setCustomIcon(Icon customIcon) { this.customIcon = customIcon; }

    public CellRect getCellRect() { return this.cellRect; }

    /**
     * Writes into the existing cellRect through CellRect.set instead of replacing the reference,
     * so the field keeps the object the constructor created.
     */
    public void setCellRect(CellRect cellRect) { this.cellRect.set(cellRect); }

    public void setScaleMode(String scaleMode) { this.scaleMode = scaleMode; }

    public String getScaleMode() { return this.scaleMode; }

    public void setLabelShown(boolean isLabelShown) { this.labelShown = isLabelShown; }

    public boolean isLabelShown() { return this.labelShown; }

    @Override
    public ShortcutItem convertToShortcut() {
        ShortcutItem shortcutItem = new ShortcutItem();
        shortcutItem.setOriginalIcon(originalIcon);
        shortcutItem.setCustomIcon(customIcon);
        shortcutItem.setOriginalTitle(originalTitle);
        shortcutItem.setOriginalIntent(originalIntent);
        shortcutItem.setCellRect(cellRect);
        shortcutItem.setScaleMode(scaleMode);
        shortcutItem.setLabelShown(labelShown);
        return shortcutItem;
    }

    public abstract int getSpanX();

    public abstract int getSpanY();
}
