package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The launcher's on/off switch. A two-state toggle with a thumb and track; setOnCheckedChangeListener
 * reports each change with this switch as the button.
 */
public class BuzzSwitch extends Switch {

    public BuzzSwitch(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this constructor. Without it, the switch could not be named in XML.
     */
    public BuzzSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BuzzSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
