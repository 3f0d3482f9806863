/*
 * Preference screen for home-screen gestures, with a switch in the action bar that enables or
 * disables every gesture row at once. Each gesture SwitchPreference is paired with a BoolKey, and
 * through HomePrefs.GESTURE_ACTION_MAP with a stored action intent URI. onActivityCreated looks up
 * the rows and restores which gesture was being edited, and onResume reloads checked states,
 * summaries and listeners. Tapping a gesture records its key and opens ActionChooserActivity;
 * onActivityResult saves the returned intent as a URI and shows its summary. onStart and onStop
 * attach and detach the action bar switch.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.libcore.R;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public final class GesturesSettings extends PreferenceFragment implements CompoundButton.OnCheckedChangeListener,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "GesturesSettings";

    private static final int PICK_ACTION_REQUEST = 111;

    /**
     * Bundle key that keeps the name of the gesture being edited across recreation while the
     * chooser is open.
     */
    private static final String STATE_PREFERENCE_KEY = "currentPreferenceKey";

    private SwitchPreference mUpglideAction;

    private SwitchPreference mDownglideAction;

    private SwitchPreference mDoubletouchAction;

    private SwitchPreference mTwofingleupglideAction;

    private SwitchPreference mTwofingledownglideAction;

    private SwitchPreference mTwofinglesideglideAction;
    
    private SwitchPreference mLongPressMenuKeyAction;
    
    private SwitchPreference mHomeKeyAction;
    /**
     * Last value applied from the action bar switch; starts false and lets onCheckedChanged skip
     * repeated identical writes.
     */
    private boolean mLastEnabledState;

    private Switch mEnabledSwitch;

    /**
     * The row whose chooser is open; onActivityResult writes the returned summary onto it.
     */
    private SwitchPreference currentPreference;

    /**
     * Filled by setPreference on each resume and read by setGesturesEnabledState, so it is empty
     * until the first onResume; re-adding the same row replaces its entry.
     */
    private Map<SwitchPreference, PrefsHelper.BoolKey> preferenceMap = new HashMap<SwitchPreference, PrefsHelper.BoolKey>();
    /**
     * Key of the gesture being edited; it selects the action entry in GESTURE_ACTION_MAP when a
     * result returns and is saved in onSaveInstanceState.
     */
    private PrefsHelper.BoolKey currentHomePrefsKey;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        // Created here rather than from a layout; onStart places it in the action bar, which
        // happens after this method has run.
        mEnabledSwitch = new Switch(activity);
        mEnabledSwitch.setEnabled(true);
        final int padding = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_switch_padding);
        mEnabledSwitch.setPadding(0, 0, padding, 0);
        mEnabledSwitch.setOnCheckedChangeListener(this);

        mHomeKeyAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_HOME_KEY_ENABLED
                .getName());
        mUpglideAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_UP_GLIDE_ENABLED
                .getName());
        mDownglideAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_DOWN_GLIDE_ENABLED
                .getName());
        mDoubletouchAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_DOUBLE_TOUCH_ENABLED
                .getName());
        mTwofingleupglideAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_TWO_FINGER_UP_GLIDE_ENABLED
                .getName());
        mTwofingledownglideAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED
                .getName());
        mTwofinglesideglideAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ENABLED
                .getName());
        mLongPressMenuKeyAction = (SwitchPreference) findPreference(HomePrefs.GESTURE_LONG_PRESSED_MENU_KEY_ENABLED
        		.getName());

        if (savedInstanceState != null) {
            final String name = savedInstanceState.getString(STATE_PREFERENCE_KEY);
            if (name != null) {
                currentPreference = (SwitchPreference) findPreference(name);
                // Lists the same gestures onPreferenceClick handles, so a restored name maps back
                // to the key that click would have set.
                for (PrefsHelper.BoolKey key : new PrefsHelper.BoolKey[] {
                        HomePrefs.GESTURE_HOME_KEY_ENABLED, HomePrefs.GESTURE_UP_GLIDE_ENABLED,
                        HomePrefs.GESTURE_DOWN_GLIDE_ENABLED, HomePrefs.GESTURE_DOUBLE_TOUCH_ENABLED,
                        HomePrefs.GESTURE_TWO_FINGER_UP_GLIDE_ENABLED,
                        HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED,
                        HomePrefs.GESTURE_LONG_PRESSED_MENU_KEY_ENABLED }) {
                    if (key.getName().equals(name)) {
                        currentHomePrefsKey = key;
                    }
                }
            }
        }
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	View v = super.onCreateView(inflater, container, savedInstanceState);
    	if (v != null) {
    		ListView lv = (ListView)v.findViewById(android.R.id.list);
    		lv.setPadding(0, 0, 0, 0);
    	}
    	return v;
	}
    
    private void invalidatePreference() {
        setPreference(mHomeKeyAction, HomePrefs.GESTURE_HOME_KEY_ENABLED);
        setPreference(mUpglideAction, HomePrefs.GESTURE_UP_GLIDE_ENABLED);
        setPreference(mDownglideAction, HomePrefs.GESTURE_DOWN_GLIDE_ENABLED);
        setPreference(mDoubletouchAction, HomePrefs.GESTURE_DOUBLE_TOUCH_ENABLED);
        setPreference(mTwofingleupglideAction, HomePrefs.GESTURE_TWO_FINGER_UP_GLIDE_ENABLED);
        setPreference(mTwofingledownglideAction,
                HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED);
        setPreference(mTwofinglesideglideAction,
                HomePrefs.GESTURE_TWO_FINGER_HORIZONTAL_GLIDE_ENABLED);
        setPreference(mLongPressMenuKeyAction, HomePrefs.GESTURE_LONG_PRESSED_MENU_KEY_ENABLED);
        // Read after every setPreference call so that setGesturesEnabledState sees the fully
        // filled map.
        final boolean gestureEnabled = HomePrefs.GESTURE_ENABLED.getValue(getActivity());
        // setChecked fires onCheckedChanged only when the value changes, which also brings
        // mLastEnabledState in line with the stored flag.
        mEnabledSwitch.setChecked(gestureEnabled);
        setGesturesEnabledState(gestureEnabled);
    }

    private void setPreference(SwitchPreference preference, PrefsHelper.BoolKey key) {
        final Activity activity = getActivity();
        preference.setChecked(key.getValue(activity));
        // The stored value is an intent URI written by onActivityResult; null means no action has
        // been chosen yet and the summary is left as is.
        final String uri = HomePrefs.GESTURE_ACTION_MAP.get(key).getValue(activity);
        if (uri != null) {
            Intent intent;
            try {
                intent = Intent.parseUri(uri, 0);
                setSummary(preference, intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        preference.setOnPreferenceChangeListener(this);
        preference.setOnPreferenceClickListener(this);
        preferenceMap.put(preference, key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_gestures);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentHomePrefsKey != null) {
            outState.putString(STATE_PREFERENCE_KEY, currentHomePrefsKey.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final Activity activity = getActivity();
        // setDisplayOptions(options, mask): 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only that bit
        // is turned on to show the switch.
        activity.getActionBar().setDisplayOptions(16, 16);
        activity.getActionBar().setCustomView(mEnabledSwitch,
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT));
    }

    @Override
    public void onStop() {
        super.onStop();

        final Activity activity = getActivity();
        // Clears only the custom-view bit and removes the switch so it does not stay on other
        // screens.
        activity.getActionBar().setDisplayOptions(0, 16);
        activity.getActionBar().setCustomView(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == mEnabledSwitch) {
            // Guards against writing the same value again when setChecked in invalidatePreference
            // re-fires the listener.
            if (isChecked != mLastEnabledState) {
                mLastEnabledState = isChecked;
                HomePrefs.GESTURE_ENABLED.setValue(getActivity(), isChecked);
                setGesturesEnabledState(mLastEnabledState);
            }
        }
    }

    /**
     * Set the status of enabling.
     * 
     * @param enabled
     */
    private void setGesturesEnabledState(boolean enabled) {
        // Enables or greys out each registered row; rows not yet in the map are untouched.
        for (Map.Entry<SwitchPreference, PrefsHelper.BoolKey> values : preferenceMap.entrySet()) {
            values.getKey().setEnabled(enabled);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Accepting every change lets each SwitchPreference persist its new checked state itself.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so values changed elsewhere, such as by the chooser, are shown
        // when the screen returns.
        invalidatePreference();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast holds because only rows registered through setPreference, all
        // SwitchPreferences, carry this listener.
        currentPreference = (SwitchPreference) preference;
        if (preference == mHomeKeyAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_HOME_KEY_ENABLED;
        } else if (preference == mUpglideAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_UP_GLIDE_ENABLED;
        } else if (preference == mDownglideAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_DOWN_GLIDE_ENABLED;
        } else if (preference == mDoubletouchAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_DOUBLE_TOUCH_ENABLED;
        } else if (preference == mTwofingleupglideAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_TWO_FINGER_UP_GLIDE_ENABLED;
        } else if (preference == mTwofingledownglideAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_TWO_FINGER_DOWN_GLIDE_ENABLED;
        } else if (preference == mLongPressMenuKeyAction) {
            currentHomePrefsKey = HomePrefs.GESTURE_LONG_PRESSED_MENU_KEY_ENABLED;
        } else {
        	// The horizontal two-finger glide row ends here: no chooser opens and no key is
        	// recorded.
        	return true;
        }

        Intent actionIntent = new Intent(getActivity(), ActionChooserActivity.class);
        SwitchPreference sp = (SwitchPreference) preference;
        actionIntent.putExtra("preferenceTitle", preference.getTitle());
        actionIntent.putExtra("preferenceKey", currentHomePrefsKey.getName());
        // The framework flips a SwitchPreference before calling this listener, so !isChecked() is
        // the state before the tap; the toggle is undone just below.
        actionIntent.putExtra("preferenceEnabled", !sp.isChecked());

        // The chooser opens only when the row carries an intent; either way the switch is set back
        // so the chooser result, not the tap, decides.
        if (((SwitchPreference) preference).getIntent() != null) {
            startActivityForResult(actionIntent, PICK_ACTION_REQUEST);
        }

        ((SwitchPreference) preference).setChecked(!((SwitchPreference) preference).isChecked());

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves everything unchanged; the request code is not checked, and
        // the row and key come from the last click or from restored state.
        if (resultCode == Activity.RESULT_OK) {
            setSummary(currentPreference, data);
            // Stored as an intent URI so that setPreference can parse it back with Intent.parseUri
            // to rebuild the summary.
            HomePrefs.GESTURE_ACTION_MAP.get(currentHomePrefsKey).setValue(getActivity(),
                    data.toUri(0));
        }
    }

    private void setSummary(SwitchPreference preference, Intent intent) {
        // The summary extra may be a string resource id or a plain string; -1 stands for no int
        // extra, and then the string form is used.
        final int resId = intent.getIntExtra("preferenceSummary", -1);
        if (resId != -1) {
            preference.setSummary(resId);
        } else {
            preference.setSummary(intent.getStringExtra("preferenceSummary"));
        }
    }

}
