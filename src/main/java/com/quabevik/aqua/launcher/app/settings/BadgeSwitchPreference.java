/*
 * A switch preference whose enabled state follows the global badge flag, read fresh on each call.
 * Each toggle of its switch is forwarded to a single listener, so the badge settings screen can
 * react when a child switch changes.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.quabevik.aqua.launcher.app.infobadge.InfoBadgePrefs;

public class BadgeSwitchPreference extends FakeSwitchPreference {

    public BadgeSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BadgeSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeSwitchPreference(Context context) {
        super(context, null);
    }

    @Override
    public boolean isSwitchEnabled() {
        return InfoBadgePrefs.GLOBAL_ENABLE_STATE.getValue(getContext());
    }

    interface CheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
    }

    private CheckedChangedListener listener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnCheckedChangedListener(CheckedChangedListener l) {
        listener = l;
    }

    /**
     * With no listener registered, the toggle is ignored here.
     */
    @Override
    public void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(listener != null)
            listener.onCheckedChanged(isChecked);
    }
}
