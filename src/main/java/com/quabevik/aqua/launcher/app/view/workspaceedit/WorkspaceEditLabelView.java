/*
 * Icon label view whose icon drawable always follows the view's drawable state. The parent class's
 * own state handling is opt-in through setPressedAlphaEnable.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.view.IconLabelView;

public class WorkspaceEditLabelView extends IconLabelView {

    private boolean pressedAlphaEnabled = false;

    public WorkspaceEditLabelView(Context context) {
        super(context);
    }

    public WorkspaceEditLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkspaceEditLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setPressedAlphaEnable(boolean enable) {
        this.pressedAlphaEnabled = enable;
    }

    @Override
    protected void drawableStateChanged() {
        Drawable iconDrawable = getIconDrawable();
        if (iconDrawable != null && iconDrawable.isStateful()) 
            iconDrawable.setState(getDrawableState());

        // This is off by default, so unless enabled the superclass reaction to pressed and other
        // states is skipped.
        if (pressedAlphaEnabled)
            super.drawableStateChanged();
    }
}
