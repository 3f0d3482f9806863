/*
 * Pairs an icon with a text label, each given either as a resource id or as a value held directly,
 * and leaves refresh to subclasses.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class IconTextItem {
    int iconResId;
    Drawable icon;
    int textResId;
    CharSequence text;
    
    Context context;

    public IconTextItem(Context context, int iconResId, int textResId) {
        this.context = context;
        setIconResId(iconResId);
        setTextResId(textResId);
    }
    
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * A nonzero id wins and is looked up through the context on every call. An id of 0 falls back
     * to the stored field, which stays null unless set directly; getText works the same way.
     */
    public Drawable getIcon() {
        return (iconResId != 0 ? context.getResources().getDrawable(iconResId) : icon);
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public CharSequence getText() {
        return (textResId != 0 ? context.getResources().getText(textResId) : text);
    }
    
    public abstract void refresh();
}
