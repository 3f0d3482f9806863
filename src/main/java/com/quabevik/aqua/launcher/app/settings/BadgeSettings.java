/*
 * Builds the badge settings screen from an XML preference resource and puts a master switch into
 * the host activity's custom action bar. The master switch reads and writes the global
 * badge-enable preference and enables or disables the whole preference list. Each child
 * BadgeSwitchPreference reports its toggles back, and when none of them is checked the master
 * switch is turned off.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quabevik.aqua.launcher.app.infobadge.InfoBadgePrefs;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

public class BadgeSettings extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_badge);

        // The switch is inflated without a parent and handed to the host activity, which must
        // implement CustomActionBarTemplate or the cast throws.
        final BuzzSwitch buzzSwitch = (BuzzSwitch)LayoutInflater.from(getActivity()).inflate(R.layout.buzz_switch, null, false);
        ((CustomActionBarTemplate)getActivity()).setCustomWidget(buzzSwitch);
        // The stored state is applied before the listener is attached, so this first setChecked
        // does not write the preference back.
        buzzSwitch.setChecked(InfoBadgePrefs.GLOBAL_ENABLE_STATE.getValue(getActivity()));

        buzzSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheck(isChecked);
            }
        });

        final int childCount = getPreferenceScreen().getPreferenceCount();
        for(int i=0; i<childCount; i++) {
            // Every preference in settings_badge must be a BadgeSwitchPreference, or this cast
            // throws ClassCastException.
            BadgeSwitchPreference s = (BadgeSwitchPreference)getPreferenceScreen().getPreference(i);
            s.setOnCheckedChangedListener(new BadgeSwitchPreference.CheckedChangedListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    boolean isAllChecked = isAllChildChecked(childCount);
                    // The master switch is only ever turned off from here, when no child remains
                    // checked; checking a child never turns it back on.
                    if(!isAllChecked)
                        buzzSwitch.setChecked(isAllChecked);
                }
            });
        }
    }

    /**
     * Saves the global badge flag and sets the enabled state of every view in the preference list
     * to match.
     */
    private void setCheck(boolean isCheck) {
        InfoBadgePrefs.GLOBAL_ENABLE_STATE.setValue(getActivity(), isCheck);

        ListView lv = (ListView)getView().findViewById(android.R.id.list);
        ViewGeometryUtils.setEnabledRecursive(lv, isCheck);
    }

    // Returns true as soon as any child switch is checked.
    private boolean isAllChildChecked(int childCount) {
        boolean allTrue = false;
        for(int i=0; i<childCount; i++) {
            BadgeSwitchPreference s = (BadgeSwitchPreference)getPreferenceScreen().getPreference(i);
            allTrue = s.isChecked();
            if(allTrue)
                break;
        }
        return allTrue;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list exists here because the fragment's view has been created, so it can be restyled
        // with a white divider and no padding.
        ListView lv = (ListView)getView().findViewById(android.R.id.list);
        lv.setDivider(getActivity().getResources().getDrawable(R.drawable.listview_white_divider));
        lv.setPadding(0, 0, 0, 0);
    }
}
