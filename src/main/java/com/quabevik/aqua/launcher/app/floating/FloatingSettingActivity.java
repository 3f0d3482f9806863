/*
 * Shows the floating-icon settings as a six-row list: a master enable switch, two rows that open
 * further settings screens and three feature switches. Each row is a SettingItem whose key selects
 * the preference it reads and writes. SettingItemAdapter builds the rows and draws every row
 * except the master switch as disabled while the floating icon is off. A switch change writes its
 * preference only when the value differs, notifies DetectService and records the press, while
 * tapping a row flips its switch or opens the linked screen. onStart re-checks the overlay
 * permission and watches the enable preference until onStop, and onResume rebuilds the adapter so
 * the rows show current values.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.PrefManager.Pref;
import com.quabevik.aqua.launcher.app.PrefManager.PrefListener;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds.Anim;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FloatingSettingActivity extends AbsSettingsListActivity {

    private ListView listView;
    private SettingItemAdapter adapter;

    /**
     * View type ids for the adapter that also serve as SettingItem.type, so typeHeader and
     * typeSwitch must stay 0 and 1 to fit getViewTypeCount.
     */
    private final int typeHeader = 0;
    private final int typeSwitch = 1;
    private final int typeLink = 2;

    /**
     * Cached in onStart and read by the enable switch's listener, so a permission granted in
     * system settings takes effect once this activity is started again.
     */
    boolean overlayPermissionGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout2.floating_settings_activity);

        listView = (ListView) findViewById(android.R.id.list);
        // The row's tag is the SettingItem set in getView. Switch rows are handled by setting the
        // switch to the opposite of the stored preference; the switch's own listener then saves
        // the change.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingItem settingItem = (SettingItem) view.getTag();
                final String key = settingItem.key;

                // Switch rows record seen and press inside their checked-change listener, so doing
                // it here as well would count a switch tap twice.
                if (settingItem.type != typeSwitch) {
                    settingItem.markSeen();
                    settingItem.reportPress();
                }

                if("floating_enable".equals(key)) {
                    BuzzSwitch switchView = (BuzzSwitch) view.findViewById(Id.switchWidget);
                    boolean checked = LauncherSettings.SettingsPrefs.floatingEnabled.get(FloatingSettingActivity.this);
                    switchView.setChecked(!checked);
                } else if("floating_edit".equals(key) && view.isEnabled()) {
                    Intent intent = new Intent(FloatingSettingActivity.this, FloatingIconEditActivity.class);
                    intent.putExtra("extra_slide_animation_when_finish", true);
                    intent.putExtra("extra_from", "launcher.setting");
                    startActivitySafely(intent);
                    // The slide transition is requested even when startActivitySafely swallowed a
                    // failed launch.
                    overridePendingTransition(Anim.slide_in_left, Anim.slide_out_left);
                } else if("floating_gesture_setting".equals(key) && view.isEnabled()) {
                    startActivitySafely(new Intent(FloatingSettingActivity.this, FloatingGestureSettingActivity.class));
                    overridePendingTransition(Anim.slide_in_left, Anim.slide_out_left);
                } else if("floating_show_alarm_badge".equals(key) && view.isEnabled()) {
                    BuzzSwitch switchView = (BuzzSwitch) view.findViewById(Id.switchWidget);
                    boolean checked = LauncherSettings.SettingsPrefs.floatingShowAlarmBadge.get(FloatingSettingActivity.this);
                    switchView.setChecked(!checked);
                } else if("floating_free_layout".equals(key) && view.isEnabled()) {
                    BuzzSwitch switchView = (BuzzSwitch) view.findViewById(Id.switchWidget);
                    boolean checked = LauncherSettings.SettingsPrefs.floatingFreeLayout.get(FloatingSettingActivity.this);
                    switchView.setChecked(!checked);
                } else if("floating_only_show_home".equals(key) && view.isEnabled()) {
                    BuzzSwitch switchView = (BuzzSwitch) view.findViewById(Id.switchWidget);
                    boolean checked = LauncherSettings.SettingsPrefs.floatingOnlyShowHome.get(FloatingSettingActivity.this);
                    switchView.setChecked(!checked);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // A new adapter on each resume rereads every preference, so changes made on the edit or
        // gesture screens show up on return.
        super.onResume();
        refreshAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Without overlay permission the stored enable flag is forced off. onStart runs before
        // onResume, where the adapter reads that flag.
        overlayPermissionGranted = PermissionUtils.canDrawOverlays(this);
        if(!overlayPermissionGranted) {
            LauncherSettings.SettingsPrefs.floatingEnabled.set(this, false);
        }

        // Only floatingEnabled is watched, because it alone decides which rows are enabled; onStop
        // removes the same listener.
        PrefManager.registerListeners(this, Arrays.asList(LauncherSettings.SettingsPrefs.floatingEnabled), settingChangeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        PrefManager.unregisterListener(this, settingChangeListener);
    }

    /**
     * Redraws the current rows whenever the enable flag changes, including changes made by this
     * screen's own switch; adapter is null only before the first onResume.
     */
    private PrefListener<Boolean> settingChangeListener = new PrefListener<Boolean>() {
        @Override
        public void onChanged(Context context, Pref<Boolean> pref) {
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void refreshAdapter() {
        adapter = new SettingItemAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Any exception from startActivity, such as a missing activity, is ignored.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch(Exception e) {
        }
    }

    /**
     * The master and only-show-home switches pass an action; the other switches start the service
     * with no action set.
     */
    private void startDetectService(String action) {
        Intent intent = new Intent(getApplicationContext(), DetectService.class);
        if(action != null) {
            intent.setAction(action);
        }
        startService(intent);
    }

    /**
     * Items are added in on-screen order. The click and checked-change handlers find rows by key,
     * not by position.
     */
    class SettingItemAdapter extends BaseAdapter {

        List<SettingItem> items;

        public SettingItemAdapter() {
            items = new ArrayList<>();

            items.add(new SettingItem("floating_enable", StringIds.floating_setting_enable_title, StringIds.floating_setting_enable_summary, typeSwitch, "setting_floating_enable"));
            items.add(new SettingItem("floating_edit", StringIds.floating_setting_icon_edit_title, StringIds.floating_setting_icon_edit_summary, typeHeader, "setting_floating_edit"));
            items.add(new SettingItem("floating_gesture_setting", StringIds.floating_setting_gesture_title, StringIds.floating_setting_gesture_summary, typeHeader, "setting_floating_gesture_setting"));
            items.add(new SettingItem("floating_show_alarm_badge", StringIds.floating_setting_alarm_title, StringIds.floating_setting_alarm_summary, typeSwitch, "setting_floating_show_alarm_badge"));
            items.add(new SettingItem("floating_free_layout", StringIds.floating_setting_free_layout_title, StringIds.floating_setting_free_layout_summary, typeSwitch, "setting_floating_free_layout"));
            items.add(new SettingItem("floating_only_show_home", StringIds.floating_setting_only_show_home_title, StringIds.floating_setting_only_show_home_summary, typeSwitch, "setting_floating_only_show_home"));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getSettingItem(position);
        }

        public SettingItem getSettingItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs every getItemViewType result to lie in 0..count−1; all six items use
            // type 0 or 1.
            return 2; // header, switch
        }

        @Override
        public int getItemViewType(int position) {
            return getSettingItem(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = FloatingSettingActivity.this;
            final SettingItem item = getSettingItem(position);

            // ListView only hands back a view of the same view type, so a header row never
            // receives a switch layout.
            convertView = inflateItemView(context, item, convertView);

            // The new mark is shown when FeatureRegistry reports the row's key as enabled.
            if (item.isAvailable()) {
                convertView.findViewById(Id.new_mark).setVisibility(View.VISIBLE);
            }

            boolean floatingEnabled = LauncherSettings.SettingsPrefs.floatingEnabled.get(context);
            // Every row except the master switch follows floatingEnabled. With the icon off, for
            // example, the edit, gesture and three feature rows draw disabled and their click
            // branches are skipped.
            if (!"floating_enable".equals(item.key)) {
                setItemEnabled(convertView, floatingEnabled, item.type);
            }

            if(item.type == typeHeader) {
                final String key = item.key;

                convertView.findViewById(Id.icon_parent).setVisibility(View.GONE);
                TextView title = (TextView) convertView.findViewById(Id.title);
                title.setText(item.titleRes);
                TextView summary = (TextView) convertView.findViewById(Id.summary);
                summary.setText(item.summaryRes);


            } else if(item.type == typeSwitch) {
                final String key = item.key;

                convertView.findViewById(Id.icon_parent).setVisibility(View.GONE);
                BuzzSwitch switchView = (BuzzSwitch) convertView.findViewById(Id.switchWidget);
                TextView title = (TextView) convertView.findViewById(Id.title);
                title.setText(item.titleRes);
                TextView summary = (TextView) convertView.findViewById(Id.summary);
                summary.setText(item.summaryRes);

                // Clears the listener before loading the stored state, so a reused switch's old
                // listener isn't fired by bindSwitchState and can't write another row's
                // preference.
                switchView.setOnCheckedChangeListener(null);
                bindSwitchState(context, item, switchView);
                switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if("floating_enable".equals(key)) {
                            // Turning the icon on without overlay permission keeps the preference
                            // and the switch off and shows a dialog whose OK button opens the
                            // overlay settings; overlayPermissionGranted is refreshed in onStart
                            // after the user returns.
                            if(isChecked && !overlayPermissionGranted) {
                                LauncherSettings.SettingsPrefs.floatingEnabled.set(context, false);
                                buttonView.setChecked(false);

                                BuzzDialog dialog = PermissionUtils.createOkDialog(FloatingSettingActivity.this, StringIds.request_permission_dlg_system_alert_window_alert, true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionUtils.openOverlaySettings(FloatingSettingActivity.this);
                                    }
                                });

                                // createOkDialog can return null, and then no dialog is shown.
                                if(dialog != null) {
                                    DialogUtils.showQuietly(dialog);
                                }
                            } else {
                                // Writes only on a real change, so the off event is logged once
                                // for each actual disable.
                                if (LauncherSettings.SettingsPrefs.floatingEnabled.get(context) != isChecked) {
                                    LauncherSettings.SettingsPrefs.floatingEnabled.set(context, isChecked);

                                    if (!isChecked) {
                                        AnalyticsEvents.FloatingIconOffEvents.logFrom("floating.setting");
                                    }
                                }

                                // The redraw enables or disables the dependent rows to match the
                                // new value.
                                notifyDataSetChanged();
                            }

                            // Sent for every change of the master switch, including an enable that
                            // was refused.
                            startDetectService("com.quabevik.aqua.launcher.ACTION_FLOATING_ENABLE_TOGGLE_CHANGED");
                        } else if("floating_show_alarm_badge".equals(key)) {
                            // The other switches follow the same write-only-if-different pattern
                            // before notifying DetectService.
                            if(LauncherSettings.SettingsPrefs.floatingShowAlarmBadge.get(context) != isChecked) {
                                LauncherSettings.SettingsPrefs.floatingShowAlarmBadge.set(context, isChecked);
                            }

                            startDetectService(null);
                        } else if("floating_free_layout".equals(key)) {
                            if(LauncherSettings.SettingsPrefs.floatingFreeLayout.get(context) != isChecked) {
                                LauncherSettings.SettingsPrefs.floatingFreeLayout.set(context, isChecked);
                            }

                            startDetectService(null);
                        } else if("floating_only_show_home".equals(key)) {
                            if(LauncherSettings.SettingsPrefs.floatingOnlyShowHome.get(context) != isChecked) {
                                LauncherSettings.SettingsPrefs.floatingOnlyShowHome.set(context, isChecked);
                            }

                            startDetectService("com.quabevik.aqua.launcher.ACTION_FLOATING_SHOW_HOMESCREEN_ONLY_TOGGLE_CHANGED");
                        }

                        // Reached for every switch change, which is why the row click handler
                        // skips these calls for switch rows.
                        item.markSeen();
                        item.reportPress();
                    }
                });
            }

            convertView.setTag(item);

            return convertView;
        }

        /**
         * Inflates only when ListView has no view to reuse; a non-null convertView is returned
         * unchanged.
         */
        private View inflateItemView(Context context, SettingItem settingItem, View convertView) {
            if(convertView == null) {
                if(settingItem.type == typeHeader) {
                    convertView = LayoutInflater.from(context).inflate(Layout2.preference_header_item, null, false);
                } else if(settingItem.type == typeSwitch) {
                    convertView = LayoutInflater.from(context).inflate(Layout2.preference_header_switch_item, null, false);
                }
            }
            return convertView;
        }

        /**
         * Title and summary are toggled along with the row so they draw disabled too; only switch
         * layouts have the switch widget, hence the type check.
         */
        private void setItemEnabled(View convertView, boolean enabled, int type) {
            convertView.setEnabled(enabled);

            convertView.findViewById(Id.title).setEnabled(enabled);
            convertView.findViewById(Id.summary).setEnabled(enabled);

            if(type == typeSwitch) {
                convertView.findViewById(Id.switchWidget).setEnabled(enabled);
            }
        }

        /**
         * Maps each switch key to its preference; a key with no branch leaves the switch as it is.
         */
        public void bindSwitchState(Context context, SettingItem settingItem, BuzzSwitch switchView) {
            final String key = settingItem.key;
            if("floating_enable".equals(key)) {
                switchView.setChecked(LauncherSettings.SettingsPrefs.floatingEnabled.get(context));
            } else if("floating_show_alarm_badge".equals(key)) {
                switchView.setChecked(LauncherSettings.SettingsPrefs.floatingShowAlarmBadge.get(context));
            } else if("floating_free_layout".equals(key)) {
                switchView.setChecked(LauncherSettings.SettingsPrefs.floatingFreeLayout.get(context));
            } else if("floating_only_show_home".equals(key)) {
                switchView.setChecked(LauncherSettings.SettingsPrefs.floatingOnlyShowHome.get(context));
            }
        }
    }

    /**
     * One row: the key serves both as the FeatureRegistry key and as the selector in the click and
     * switch handlers, the resource ids supply its text, type picks the layout, and analyticsLabel
     * labels the press event.
     */
    public class SettingItem implements FeatureCondition {

        private final String key;
        private final int titleRes;
        private final int summaryRes;
        private final int type;
        private String analyticsLabel;

        SettingItem(String key, int titleRes, int summaryRes, int type, String analyticsLabel) {
            this.key = key;
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
            this.type = type;
            this.analyticsLabel = analyticsLabel;
        }

        /**
         * Decides whether getView shows the new mark and whether markSeen writes anything.
         */
        @Override
        public boolean isAvailable() {
            return FeatureRegistry.isEnabled(FloatingSettingActivity.this, key);
        }

        public void markSeen() {
            if (isAvailable()) {
                FeatureRegistry.setEnabled(FloatingSettingActivity.this, key, true);
            }
        }

        /**
         * Sends a ue_press count event with analyticsLabel; each of the six rows built in the
         * adapter has a non-null label.
         */
        public void reportPress() {
            if (analyticsLabel != null) {
                AnalyticsHelper.sendCountEvent(getApplicationContext(), "ue_press", analyticsLabel);
            }
        }
    }
}
