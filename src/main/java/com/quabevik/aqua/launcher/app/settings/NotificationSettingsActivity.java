/*
 * Lists notification switches, rebuilt on every resume, and turns each switch change into a stored
 * setting plus a follow-up dialog. The share-alarm switch stores the new value and logs an
 * analytics event. It then runs applyEventNotification directly if the user earlier chose not to
 * be asked again, or after the explanation dialog is confirmed. The event switch, added only when
 * the SIM check passes, cancels any pending notification agreement prompt, stores the value and
 * shows a dialog stamped with today's date. Tapping a row sets its switch to the inverse of the
 * stored value, and each row's new mark follows FeatureRegistry for the row's key.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationSettingsActivity extends AbsSettingsListActivity {
    
    private ListView listView;
    private ArrayAdapter<NotificationItem> adapter;
    /**
     * Row kinds compared in getView. Every row uses the same switch-item layout; TYPE_PLAIN only
     * hides the switch and follows login state.
     */
    private final int TYPE_PLAIN = 0;
    private final int TYPE_SWITCH = 1;

    private List<NotificationItem> items;

    /**
     * A row description whose key is also the feature key looked up in FeatureRegistry for the new
     * mark.
     */
    public class NotificationItem implements FeatureCondition {
        private final String key;
        private final int titleResId;
        private final int summaryResId;
        private final int viewType;

        NotificationItem(String key, int titleResId, int summaryResId, int type) {
            this.key = key;
            this.titleResId = titleResId;
            this.summaryResId = summaryResId;
            this.viewType = type;
        }

        @Override
        public boolean isAvailable() {
            // Reads the registry flag stored under this row's key; getView shows the new mark when
            // it is true.
            return FeatureRegistry.isEnabled(NotificationSettingsActivity.this, key);
        }

        public void markAsSeen() {
            if (isAvailable()) {
                FeatureRegistry.setEnabled(NotificationSettingsActivity.this, key, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.advanced_settings_activity);
        listView = (ListView) findViewById(android.R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the NotificationItem set at the end of getView.
                NotificationItem item = (NotificationItem) view.getTag();
                String key = item.key;
                item.markAsSeen();
                // The switch is set to the opposite of the stored setting instead of being
                // toggled, so a tap follows the stored value. The switch's change listener, not
                // this method, writes the setting.
                if("notification_homepack_share_noti".equals(key)) {
                    ((BuzzSwitch)view.findViewById(ResourceIds.Id.switchWidget)).setChecked(!LauncherSettings.Settings.notificationHomepackShareAlarm.get(NotificationSettingsActivity.this));
                } else if("notification_event_noti".equals(key)) {
                    ((BuzzSwitch)view.findViewById(ResourceIds.Id.switchWidget)).setChecked(!LauncherSettings.Settings.notificationEventAlarm.get(NotificationSettingsActivity.this));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume creates a new adapter, so switch states reread the stored
        // settings and the SIM-dependent row is added or dropped as the SIM check now reports.
        loadItems();
    }

    private void loadItems(){

        items = new ArrayList<NotificationSettingsActivity.NotificationItem>();
        items.add(new NotificationItem("notification_homepack_share_noti", ResourceIds.StringIds.notification_settings_homepack_share_title, ResourceIds.StringIds.notification_settings_homepack_share_summary, TYPE_SWITCH));

        // The event row is added only when the SIM check passes, so the list holds one or two
        // rows.
        if (KakaoSearchUrlHelper.isKoreanSim(this)){
            items.add(new NotificationItem("notification_event_noti", ResourceIds.StringIds.notification_setting_push_pull_noti_title, ResourceIds.StringIds.notification_setting_push_pull_noti_summary, TYPE_SWITCH));
        }

        adapter = new ArrayAdapter<NotificationItem>(this, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final NotificationSettingsActivity activity = NotificationSettingsActivity.this;
                final NotificationItem item = getItem(position);

                // Every row inflates the same layout, so any recycled view fits. No parent is
                // passed to inflate.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.preference_header_switch_item, null, false);
                }

                // The new mark is only ever made visible here.
                if (item.isAvailable()) {
                    convertView.findViewById(ResourceIds.Id.new_mark).setVisibility(View.VISIBLE);
                }

                final View icon = convertView.findViewById(ResourceIds.Id.icon_parent);
                final TextView tvTitle = (TextView) convertView.findViewById(ResourceIds.Id.title);
                final TextView tvSummary = (TextView) convertView.findViewById(ResourceIds.Id.summary);
                final BuzzSwitch bs = (BuzzSwitch) convertView.findViewById(ResourceIds.Id.switchWidget);

                icon.setVisibility(View.GONE);
                tvTitle.setText(item.titleResId);
                tvSummary.setText(item.summaryResId);

                if (item.viewType == TYPE_PLAIN){
                    bs.setVisibility(View.GONE);
                    // The listener is cleared so a plain row's hidden switch writes no setting.
                    bs.setOnCheckedChangeListener(null);

                    // plain items are only enabled while the user is logged in
                    boolean loggedIn = LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin();

                    if (loggedIn) {
                        convertView.setEnabled(true);
                        tvTitle.setEnabled(true);
                        tvSummary.setEnabled(true);
                    } else {
                        convertView.setEnabled(false);
                        tvTitle.setEnabled(false);
                        tvSummary.setEnabled(false);
                    }
                } else if(item.viewType == TYPE_SWITCH){
                    bs.setVisibility(View.VISIBLE);
                    // Both setters called here first compare with the stored setting and return on
                    // an unchanged value, so binding the switch to its stored value below rewrites
                    // nothing.
                    bs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (item.key.equals("notification_homepack_share_noti")){
                                setHomepackShare(isChecked);
                            } else if(item.key.equals("notification_event_noti")) {
                                setEventNotification(isChecked);
                            }
                        }
                    });
                    if (item.key.equals("notification_homepack_share_noti")) {
                        bs.setChecked(LauncherSettings.Settings.notificationHomepackShareAlarm.get(activity));
                    } else if(item.key.equals("notification_event_noti")) {
                        bs.setChecked(LauncherSettings.Settings.notificationEventAlarm.get(activity));
                    }

                }
                convertView.setTag(item);

                return convertView;
            }


            // Does nothing when the value is already stored. Otherwise the setting is written at
            // once, before any dialog. If the explanation dialog is dismissed without its confirm
            // button, the setting stays changed but applyEventNotification is not run.
            private void setHomepackShare(final boolean on) {
                final Context context = getContext();

                if (LauncherSettings.Settings.notificationHomepackShareAlarm.get(context) != on) {
                    LauncherSettings.Settings.notificationHomepackShareAlarm.set(context, on);

                    // The event label is the string form of the new value, true or false.
                    AnalyticsHelper.sendEventWithLabel(context, "ue_press", "se_toggle_homepack_share", String.valueOf(on));

                    // A stored confirmation skips the dialog. It is set only when the user
                    // confirms with the don't-ask-again option checked.
                    boolean isConfirmed = LauncherSettings.Settings.isConfirmedNotificationSettingDialog.get(getContext());
                    if (isConfirmed) {
                        applyEventNotification(on);
                    } else {
                        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
                        builder.setMessage(ResourceIds.StringIds.notification_settings_homepack_share_dlg_message);
                        builder.setCheckableOptionText(ResourceIds.StringIds.dont_ask_again);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cast depends on the builder producing a BuzzAlertDialog,
                                // whose option checkbox is read here.
                                BuzzAlertDialog bzDlg = (BuzzAlertDialog) dialog;
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    if (bzDlg.isCheckableOptionChecked()) {
                                        LauncherSettings.Settings.isConfirmedNotificationSettingDialog.set(context, true);
                                    }
                                    applyEventNotification(on);
                                }
                            }
                        };
                        builder.setPositiveButton(ResourceIds.StringIds.confirm, listener);
                        DialogUtils.showQuietly(builder.create());
                    }
                }
            }

            private void setEventNotification(boolean on) {
                final Context context = getContext();
                // An unchanged value does nothing, so rebinding the switch to its stored value
                // shows no dialog.
                if(LauncherSettings.Settings.notificationEventAlarm.get(context) != on) {
                    // While the agreement prompt flag is still on, a change here turns it off and
                    // clears and cancels whatever the agreement manager holds pending.
                    if (NotificationAgreeDialogManager.SHOW_AGREE_DIALOG_PREF.get(context)) {
                        NotificationAgreeDialogManager.SHOW_AGREE_DIALOG_PREF.set(context, false);

                        LauncherApplication.getInstance().getNotificationAgreeDialogManager().clearPending(context);
                        LauncherApplication.getInstance().getNotificationAgreeDialogManager().cancelPending();
                    }

                    LauncherSettings.Settings.notificationEventAlarm.set(context, on);
                    // The dialog is shown after storing, on every real change.
                    showPushPullDialog(on);
                }
            }

        };

        listView.setAdapter(adapter);
    }

    private void showPushPullDialog(boolean on){
        // Example: turning the switch on picks the on message. The dialog text is that message, a
        // blank line, then the date string filled with today's date as four-digit year, two-digit
        // month and two-digit day separated by dots, in the default time zone.
        int msgId = on ? ResourceIds.StringIds.launcher_push_pull_dialog_on_msg : ResourceIds.StringIds.launcher_push_pull_dialog_off_msg;
        String date = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(this);
        builder.setMessage(getString(msgId) + "\n\n" + getString(ResourceIds.StringIds.launcher_push_pull_dialog_date, date));
        builder.setPositiveButton(ResourceIds.StringIds.confirm, null);
        DialogUtils.showQuietly(builder.create());
    }

    private void applyEventNotification(boolean on) {
        // Only turning off has an effect here: it calls setLastHomepackShared(true) on the pull
        // notification settings. Turning on changes nothing.
        if (!on) {
            PullNotificationSettings.getInstance().setLastHomepackShared(true);
        }
    }
}
