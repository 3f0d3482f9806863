/*
 * Shows the app lock settings as one list built from SettingItem rows: a header, three switch rows
 * bound to boolean LockPrefs, and three action rows. A tap on a row flips its switch, opens a
 * dialog or starts another activity. The switch listener writes the preference, and for the app
 * lock it also starts DetectService and checks usage access. Locked apps are written straight to
 * AppLockDao from the app selection dialog, and the lock time is saved by enum name in
 * LockPrefs.UNLOCK_TIMEOUT. The adapter reads preferences on every bind, so notifyDataSetChanged
 * is how the screen picks up changes.
 */
package com.quabevik.aqua.launcher.app.lock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.model.dao.AppLockDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * App lock settings, opened from the settings hub only after LockActivity accepted the password
 * (or a new one was made): the locked apps, the app drawer and hidden apps locks, the lock time,
 * the password change and the intruder pictures.
 */
public class LockSettingsActivity extends AbsSettingsListActivity {

    /**
     * How long an unlocked app, app drawer or hidden apps stay unlocked after they are left, saved
     * by name() in LockPrefs.UNLOCK_TIMEOUT. SCREEN_OFF keeps them unlocked until the screen turns
     * off.
     */
    public enum LockTimeCycle {
        /**
         * time is in milliseconds: 0 locks again at once and MIN_3 is 3 * 60 * 1000 = 180000;
         * SCREEN_OFF uses -1 because it has no duration.
         */
        IMMEDIATE(0, ResourceIds.StringIds.lock_setting_timer_immediate),
        SEC_10(10 * 1000, ResourceIds.StringIds.lock_setting_timer_10_sec),
        SEC_30(30 * 1000, ResourceIds.StringIds.lock_setting_timer_30_sec),
        MIN_1(60 * 1000, ResourceIds.StringIds.lock_setting_timer_1_min),
        MIN_3(3 * 60 * 1000, ResourceIds.StringIds.lock_setting_timer_3_min),
        MIN_5(5 * 60 * 1000, ResourceIds.StringIds.lock_setting_timer_5_min),
        SCREEN_OFF(-1, ResourceIds.StringIds.lock_setting_timer_screen_off);

        private final long time;
        private final int titleResId;

        LockTimeCycle(long time, int titleResId) {
            this.time = time;
            this.titleResId = titleResId;
        }

        public long getTime() {
            return time;
        }

        public int getTitleResId() {
            return titleResId;
        }
    }

    /**
     * Layout resource ids double as row kinds: getView inflates them directly, and getItemViewType
     * maps them to 0, 1 and 2.
     */
    private static final int TYPE_HEADER = ResourceIds.Layout2.list_header;
    private static final int TYPE_ITEM = ResourceIds.Layout2.preference_header_item;
    private static final int TYPE_SWITCH_ITEM = ResourceIds.Layout2.preference_header_switch_item;

    private SettingsAdapter settingsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<SettingItem> items = new ArrayList<SettingItem>();
        // The header has no key, no summary and no pref; isEnabled makes it ignore clicks.
        items.add(new SettingItem(null, ResourceIds.StringIds.lock_setting_title, 0, TYPE_HEADER, null));
        // Switch rows carry the BooleanPref that their switch reads and writes.
        items.add(new SettingItem("app_lock", ResourceIds.StringIds.lock_setting_app_title,
                ResourceIds.StringIds.lock_setting_app_summary, TYPE_SWITCH_ITEM, LockPrefs.appLockEnabled));
        items.add(new SettingItem("app_drawer_lock", ResourceIds.StringIds.lock_setting_app_drawer_title,
                ResourceIds.StringIds.lock_setting_app_drawer_summary, TYPE_SWITCH_ITEM, LockPrefs.appDrawerLockEnabled));
        items.add(new SettingItem("hidden_app_lock", ResourceIds.StringIds.lock_setting_hidden_app_title,
                ResourceIds.StringIds.lock_setting_hidden_app_summary, TYPE_SWITCH_ITEM, LockPrefs.hiddenAppLockEnabled));
        // Plain rows have no pref; the click handler picks their action by key.
        items.add(new SettingItem("lock_time", ResourceIds.StringIds.lock_setting_timer_setting_title,
                ResourceIds.StringIds.lock_setting_timer_setting_summary, TYPE_ITEM, null));
        items.add(new SettingItem("password_reset", ResourceIds.StringIds.lock_setting_password_reset_title,
                ResourceIds.StringIds.lock_setting_password_reset_summary, TYPE_ITEM, null));
        items.add(new SettingItem("intruder_pick", ResourceIds.StringIds.lock_setting_intruder_pick_title,
                ResourceIds.StringIds.lock_setting_intruder_pick_summary, TYPE_ITEM, null));

        settingsAdapter = new SettingsAdapter(this, items);
        ListView listView = getListView();
        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // app_lock is tested before prefToggle, so a tap on that row opens the app list
                // instead of flipping its switch, while its switch itself still turns the lock on
                // or off; on the other switch rows a tap flips the switch, whose listener then
                // calls onToggleChanged.
                SettingItem item = settingsAdapter.getItem(position);
                if ("app_lock".equals(item.key)) {
                    showAppSelectDialog();
                } else if (item.prefToggle != null) {
                    ((BuzzSwitch) view.findViewById(ResourceIds.Id.switchWidget)).toggle();
                } else if ("lock_time".equals(item.key)) {
                    showLockTimeDialog();
                } else if ("password_reset".equals(item.key)) {
                    // The password change reuses LockActivity, selected by the PWCHANGE lock type
                    // name in extra_lock_type.
                    Intent intent = new Intent(LockSettingsActivity.this, LockActivity.class);
                    intent.putExtra("extra_lock_type", LockManager.LockType.PWCHANGE.name());
                    startActivity(intent);
                } else if ("intruder_pick".equals(item.key)) {
                    startActivity(new Intent(LockSettingsActivity.this, LockIntruderPickActivity.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row so the switches and the lock time summary match values changed
        // elsewhere while this screen was in the background.
        settingsAdapter.notifyDataSetChanged();
    }

    private void onToggleChanged(SettingItem item, boolean isChecked) {
        // The preference is written first, so DetectService reads the new value when it is started
        // below.
        item.prefToggle.setValue(this, isChecked);
        if (item.prefToggle == LockPrefs.appLockEnabled) {
            // DetectService starts or drops the AppLockManager from the preference.
            startService(new Intent(this, DetectService.class));
            // Only turning the lock on shows the toast and checks usage access; turning it off
            // adds nothing.
            if (isChecked) {
                BuzzToast.createToast(this, ResourceIds.StringIds.lock_app_lock_on_toast, Toast.LENGTH_SHORT).show();
                // Without usage access the lock is still saved, but the dialog asks the user to
                // grant access.
                if (!hasUsageAccess())
                    showUsageAccessDialog();
            }
        } else if (isChecked && item.prefToggle == LockPrefs.appDrawerLockEnabled) {
            BuzzToast.createToast(this, ResourceIds.StringIds.lock_appdrawer_lock_on_toast, Toast.LENGTH_SHORT).show();
        } else if (isChecked && item.prefToggle == LockPrefs.hiddenAppLockEnabled) {
            BuzzToast.createToast(this, ResourceIds.StringIds.lock_hiddenapps_lock_on_toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The app in front can only be seen with usage access (API 22 and later).
     */
    private boolean hasUsageAccess() {
        // Before API 22 no check is made and access counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1)
            return true;
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so a
        // default or ignored mode means no access.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    private void showUsageAccessDialog() {
        BuzzDialog dialog = PermissionUtils.createOkCancelDialog(this, ResourceIds.StringIds.lock_setting_access_permission_msg,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // startActivity throws when no activity handles the usage access
                            // screen; the error is logged instead of ending the activity.
                            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Only a dialog that was created is titled and shown.
        if (dialog != null) {
            dialog.setTitle(ResourceIds.StringIds.lock_setting_access_permission_title);
            DialogUtils.showQuietly(dialog);
        }
    }

    /**
     * Checked apps are written to the AppLockDao at once, so the lock applies from the next launch.
     */
    private void showAppSelectDialog() {
        final AppLockDao appLockDao = LauncherApplication.getInstance().getAppLockDao();
        PackageManager pm = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // One entry per launcher activity, so a package with two launcher activities appears
        // twice; the added list below keeps one row per package.
        List<ResolveInfo> infos = pm.queryIntentActivities(launcherIntent, 0);
        // Sorted by label before de-duplication, so a package with launchers labelled Beta and
        // Alpha keeps the Alpha row.
        Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));

        PopupListDialog dialog = new PopupListDialog(this);
        dialog.setTitle(ResourceIds.StringIds.lock_app_select_dialog_title);
        dialog.setShowCheckBoxes(true);
        dialog.setClickable(true);
        List<String> added = new ArrayList<String>();
        for (ResolveInfo info : infos) {
            String packageName = info.activityInfo.packageName;
            // This launcher's own package is never offered for locking.
            if (packageName.equals(getPackageName()) || added.contains(packageName))
                continue;
            added.add(packageName);
            PopupListDialog.PopupTextItem item = new PopupListDialog.PopupTextItem(String.valueOf(info.loadLabel(pm)), null);
            item.setTag(packageName);
            // Rows start checked for packages already stored in AppLockDao.
            item.setChecked(appLockDao.isExist(packageName));
            dialog.addItem(item);
        }
        dialog.setOnItemClickListener(new PopupListDialog.OnPopupItemSelectedListener() {
            @Override
            public void onItemSelected(PopupListDialog.PopupListItem item) {
                // Each selection writes only that row's package, as a one-element list: checked
                // adds it, unchecked deletes it, with no confirmation step.
                List<String> packageNames = Collections.singletonList((String) item.getTag());
                if (item.isChecked()) {
                    appLockDao.add(packageNames);
                    BuzzToast.createToast(LockSettingsActivity.this, ResourceIds.StringIds.lock_app_lock_selected_toast, Toast.LENGTH_SHORT).show();
                } else {
                    appLockDao.delete(packageNames);
                }
            }
        });
        DialogUtils.showQuietly(dialog);
    }

    private void showLockTimeDialog() {
        final PopupListDialog dialog = new PopupListDialog(this);
        dialog.setTitle(ResourceIds.StringIds.lock_setting_timer_setting_title);
        dialog.setShowCheckBoxes(true);
        dialog.setClickable(true);
        // Closed on selection, so the list works as a single choice.
        dialog.setDismissOnItemClick(true);
        LockTimeCycle current = LockPrefs.getLockTimeCycle(this);
        // Rows follow declaration order, IMMEDIATE to SCREEN_OFF, with the stored cycle checked.
        for (LockTimeCycle cycle : LockTimeCycle.values()) {
            PopupListDialog.PopupTextItem item = new PopupListDialog.PopupTextItem(getString(cycle.getTitleResId()), null);
            item.setTag(cycle);
            item.setChecked(cycle == current);
            dialog.addItem(item);
        }
        dialog.setOnItemClickListener(new PopupListDialog.OnPopupItemSelectedListener() {
            @Override
            public void onItemSelected(PopupListDialog.PopupListItem item) {
                // Saved by name(), the form that LockPrefs.UNLOCK_TIMEOUT holds; the adapter
                // refresh then shows the new title as the row summary.
                LockPrefs.UNLOCK_TIMEOUT.setValue(LockSettingsActivity.this, ((LockTimeCycle) item.getTag()).name());
                settingsAdapter.notifyDataSetChanged();
            }
        });
        DialogUtils.showQuietly(dialog);
    }

    /**
     * One list row. key is null for the header, and prefToggle is non-null exactly for switch
     * rows, which getView and onToggleChanged rely on.
     */
    private class SettingItem {
        final String key;
        final int titleResId;
        final int summaryResId;
        final int viewType;
        final PrefManager.BooleanPref prefToggle;

        SettingItem(String key, int titleResId, int summaryResId, int viewType, PrefManager.BooleanPref prefToggle) {
            this.key = key;
            this.titleResId = titleResId;
            this.summaryResId = summaryResId;
            this.viewType = viewType;
            this.prefToggle = prefToggle;
        }
    }

    private class SettingsAdapter extends ArrayAdapter<SettingItem> {
        SettingsAdapter(Context context, List<SettingItem> items) {
            super(context, 0, items);
        }

        @Override
        public int getViewTypeCount() {
            // Three kinds: header, plain item and switch item.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = getItem(position).viewType;
            // Example: TYPE_SWITCH_ITEM is neither the header nor the plain item, so it maps to 2.
            // ListView recycles views only between rows of the same type, so a recycled
            // convertView comes from the same layout.
            return viewType == TYPE_HEADER ? 0 : viewType == TYPE_ITEM ? 1 : 2;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).viewType != TYPE_HEADER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SettingItem item = getItem(position);
            if (convertView == null) {
                // Inflated only when there is no view to recycle.
                convertView = LayoutInflater.from(getContext()).inflate(item.viewType, parent, false);
            }

            if (item.viewType == TYPE_HEADER) {
                ((TextView) convertView.findViewById(ResourceIds.Id.list_header_title)).setText(item.titleResId);
                return convertView;
            }

            ((TextView) convertView.findViewById(ResourceIds.Id.title)).setText(item.titleResId);
            TextView summaryView = (TextView) convertView.findViewById(ResourceIds.Id.summary);
            // The lock time row shows the title of the stored LockTimeCycle instead of its fixed
            // summary.
            if ("lock_time".equals(item.key)) {
                summaryView.setText(LockPrefs.getLockTimeCycle(getContext()).getTitleResId());
            } else {
                summaryView.setText(item.summaryResId);
            }
            // Rows in this list show no icon.
            convertView.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);

            if (item.viewType == TYPE_SWITCH_ITEM) {
                BuzzSwitch bs = (BuzzSwitch) convertView.findViewById(ResourceIds.Id.switchWidget);
                // Cleared first, so setting the stored state of a recycled row does not write it
                // into the previous row's preference.
                bs.setOnCheckedChangeListener(null);
                bs.setChecked(item.prefToggle.getValue(getContext()));
                // The listener captures this row's item; rebinding a recycled view replaces it
                // with the new row's item.
                bs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onToggleChanged(item, isChecked);
                    }
                });
            }
            return convertView;
        }
    }
}
