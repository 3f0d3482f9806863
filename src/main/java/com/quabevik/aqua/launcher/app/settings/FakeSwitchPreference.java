/*
 * Two-state preference whose checked state is mirrored onto a BuzzSwitch inflated into the row's
 * widget frame. onBindView syncs the switch to the preference and forwards switch toggles to
 * setChecked and then to the subclass hook. onClick re-syncs the switch after a row tap toggles
 * the preference. Subclasses decide whether the whole row is enabled and react to each change.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public abstract class FakeSwitchPreference extends TwoStatePreference {
    private BuzzSwitch switchView;
    private boolean listenerEnabled = true;
    
    public FakeSwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public FakeSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidgetLayoutResource(R.layout.buzz_switch);
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        // The widget layout set in the constructor is taken as the frame's first child. onClick
        // needs this bind to have run, since switchView is null before it.
        switchView = (BuzzSwitch)widgetFrame.getChildAt(0);
        switchView.setChecked(isChecked());
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setChecked(isChecked);
                FakeSwitchPreference.this.onSwitchCheckedChanged(buttonView, isChecked);
            }
        });
        
        ViewGeometryUtils.setEnabledRecursive(view, isSwitchEnabled());
    }

    @Override
    protected void onClick() {
        super.onClick();
        // After a row tap changes the state, this switch update fires the listener above, so
        // onSwitchCheckedChanged runs for row taps as well as direct switch taps.
        switchView.setChecked(isChecked());
    }

    /**
     * When listenerEnabled is false this vetoes every change, so TwoStatePreference does not
     * toggle on a row tap. Switch taps call setChecked directly and do not pass through here.
     */
    @Override
    protected boolean callChangeListener(Object newValue) {
        return listenerEnabled ? super.callChangeListener(newValue) : false;
    }
    
    public abstract boolean isSwitchEnabled();
    public abstract void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked);
}
