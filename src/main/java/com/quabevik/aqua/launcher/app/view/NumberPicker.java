package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of the grid settings: the platform picker, with the value set through
 * setCurrentValue as the grid views call it.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Same as setValue, so a value outside the picker's range is handled by the platform's
     * clamping or wrapping rules.
     */
    public void setCurrentValue(int value) {
        setValue(value);
    }
}
