package com.quabevik.aqua.launcher.app.crop;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Each icon and label can come from a resource id or a direct value; a non-zero resource id always
 * wins.
 */
abstract class AbsMenuItem {
    Drawable iconDrawable;
    CharSequence labelText;
    int iconResId;
    int labelResId;
    
    Context context;
    
	public AbsMenuItem(Context context, int iconResId, int labelResId) {
		this.context = context;
    	setIcon(iconResId);
    	setLabel(labelResId);
	}
    	
    /**
     * icon res id setter
     * @param iconResId
     */
    public void setIcon(int iconResId) {
    	this.iconResId = iconResId;
    }

    /**
     * icon drawable setter
     * @param iconDrawable
     */
    public void setIcon(Drawable iconDrawable) {
    	this.iconDrawable = iconDrawable;
    }
    
    /**
     * icon drawable getter
     * @return
     */
    public Drawable getIcon() {
    	// A non-zero resource id overrides any drawable set through setIcon(Drawable); set the id
    	// to 0 to use the drawable.
    	return iconResId != 0 ? context.getResources().getDrawable(iconResId) : iconDrawable;
    }
    
    /**
     * label string res id setter
     * @param labelResId
     */
    public void setLabel(int labelResId) {
    	this.labelResId = labelResId;
    }
    
    /**
     * label text string setter
     * @param labelText
     */
    public void setLabel(CharSequence labelText) {
    	this.labelText = labelText;
    }
    
    /**
     * text string label getter
     * @return
     */
    public CharSequence getLabel() {
    	// A non-zero label resource id overrides text set through setLabel(CharSequence); set the
    	// id to 0 to use the text.
    	return labelResId != 0 ? context.getResources().getText(labelResId) : labelText;
    }
    
    /**
     * on clicked menu icon
     */
    public abstract void onClick();
}
