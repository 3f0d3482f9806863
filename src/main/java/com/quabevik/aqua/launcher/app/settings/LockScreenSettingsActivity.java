/*
 * Shows the lock-screen settings as one list of header, plain and switch rows, and turns taps on
 * those rows into actions: toggling the lock screen, opening the decoration screen, the system
 * password screen or the intruder-picture screen, and picking a security type in a dialog. Whether
 * the overlay permission is granted is read into lockScreenAllowed on create and on resume, and
 * the stored lock-screen flag is forced off while the permission is missing. The switch listener
 * combines that flag with the requested state to start or stop the lock-screen controller and
 * receivers and to re-enable the keyguard. The security dialog stores the None choice itself or
 * hands Password and Pattern to the lock activity, then asks the adapter to rebind so the summary
 * follows the stored type.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.lock.LockIntruderPickActivity;
import com.quabevik.aqua.launcher.app.lock.LockActivity;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import java.util.ArrayList;
import java.util.List;

public class LockScreenSettingsActivity extends AbsSettingsListActivity {

    /**
     * Each row type is a layout resource id, so getView inflates item.viewType directly and
     * compares it against these constants to pick a binder.
     */
    private static final int TYPE_HEADER = ResourceIds.Layout2.list_header;
    private static final int TYPE_ITEM = ResourceIds.Layout2.preference_header_item;
    private static final int TYPE_SWITCH_ITEM = ResourceIds.Layout2.preference_header_switch_item;

    private SettingsAdapter settingsAdapter;
    /**
     * True only while the overlay permission is granted; refreshPermissionState keeps it current,
     * and the switch listener reads it before starting the lock screen.
     */
    private boolean lockScreenAllowed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission is read before the rows are built and bound, so a missing permission has
        // already turned the stored flag off when the switch first shows it.
        refreshPermissionState();
        buildItems();
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the permission on return, for instance from the overlay settings screen opened
        // by the permission dialog, and rebinds every row so the switch and the security summary
        // show the current stored values.
        if (settingsAdapter != null) {
            refreshPermissionState();
            settingsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Headers carry a null key and a zero summary. Only keyed rows react in the click listener,
     * and only the lock-screen switch row carries a preference to bind.
     */
    private void buildItems() {
        ArrayList<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(null, ResourceIds.StringIds.setting_header_general, 0, TYPE_HEADER));

        items.add(new SettingItem("locker_switch", ResourceIds.StringIds.setting_lockscreen_switch_title,
                ResourceIds.StringIds.setting_lockscreen_switch_summary, TYPE_SWITCH_ITEM, LockScreenPrefs.lockScreenEnabled));
        items.add(new SettingItem("system_locker_off", ResourceIds.StringIds.setting_system_lockscreen_off_title,
                ResourceIds.StringIds.setting_system_lockscreen_off_summary, TYPE_ITEM));

        items.add(new SettingItem(null, ResourceIds.StringIds.setting_header_decor, 0, TYPE_HEADER));
        items.add(new SettingItem("lockscreen_decorate", ResourceIds.StringIds.setting_lockscreen_decor_title,
                ResourceIds.StringIds.setting_lockscreen_decor_summary, TYPE_ITEM));

        items.add(new SettingItem(null, ResourceIds.StringIds.setting_header_security, 0, TYPE_HEADER));
        items.add(new SettingItem("security_setting", ResourceIds.StringIds.setting_lockscreen_security_title, 0, TYPE_ITEM));
        items.add(new SettingItem("intruder_picture", ResourceIds.StringIds.lock_setting_intruder_pick_title,
                ResourceIds.StringIds.lock_setting_intruder_pick_summary, TYPE_ITEM));

        // The resource argument of zero goes unused because getView inflates each row itself.
        settingsAdapter = new SettingsAdapter(this, 0, items);
    }

    private void setupList() {
        final ListView listView = getListView();
        listView.setAdapter(settingsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the SettingItem that getView stored on the row, so the key decides
                // the action. A header tap matches no key and does nothing.
                SettingItem item = (SettingItem) view.getTag();
                if ("locker_switch".equals(item.key)) {
                    // A tap anywhere on the switch row goes through the switch's own state change
                    // instead of writing the preference here.
                    toggleSwitch(view);
                } else if ("security_setting".equals(item.key)) {
                    showSecurityDialog();
                } else if ("intruder_picture".equals(item.key)) {
                    openIntruderGallery();
                } else if ("lockscreen_decorate".equals(item.key)) {
                    openActivity(LockScreenDecorateSettingsActivity.class);
                } else if ("system_locker_off".equals(item.key)) {
                    openSetNewPassword();
                }
            }

            private void openIntruderGallery() {
                Intent intent = new Intent(LockScreenSettingsActivity.this, LockIntruderPickActivity.class);
                intent.putExtra("from_view", 0);
                startActivity(intent);
            }

            private void openSetNewPassword() {
                // Opens the system screen for choosing the device's own lock method, which is
                // separate from this launcher's lock screen.
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(intent);
            }

            private void toggleSwitch(View itemView) {
                BuzzSwitch bs = (BuzzSwitch) itemView.findViewById(ResourceIds.Id.switchWidget);
                bs.toggle();
            }
        });
    }

    private void showSecurityDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // With the transaction on the back stack, the Back key pops the dialog. show commits the
        // transaction under the given tag.
        ft.addToBackStack(null);
        final LockScreenSecurityDialog securityDialog = new LockScreenSecurityDialog();
        securityDialog.show(ft, "LockScreenSecurityDialog");
    }

    private void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * The two conditions are exact opposites, so each call runs exactly one branch. Example:
     * enabled true with the permission granted disables the keyguard if it is not locked,
     * registers the receivers and starts the controller. Enabled true without the permission falls
     * to the second branch and stops everything.
     */
    private void applyLockScreenState(boolean enabled){
        if (enabled && lockScreenAllowed){
            if (!LockScreenUtils.isKeyguardLocked(this)) {
                LockScreenUtils.disableKeyguard(this);
            }
            LockScreenReceiverManager.register();
            LockScreenController.getInstance().start();
        }

        if (!enabled || !lockScreenAllowed)  {
            LockScreenReceiverManager.unregister();
            LockScreenController.getInstance().stop();
        }
    }

    private void refreshPermissionState() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        lockScreenAllowed = PermissionUtils.canDrawOverlays(this, wm);
        // A missing permission turns the stored flag off, but the controller is not stopped here.
        // Stopping happens when the switch listener runs applyLockScreenState.
        if (!lockScreenAllowed) {
            LockScreenPrefs.lockScreenEnabled.set(this, false);
        }
    }

    private void showOverlayPermissionDialog() {
        BuzzDialog dialog = PermissionUtils.createOkDialog(this, ResourceIds.StringIds.request_permission_dlg_system_alert_window_alert_for_lockscreen,
                true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.openOverlaySettings((Context) LockScreenSettingsActivity.this);
                    }
                });
        // createOkDialog may return null, and then nothing is shown. The dialog's button opens the
        // overlay settings, and onResume reads the result back.
        if (dialog != null) {
            DialogUtils.showQuietly(dialog);
        }
    }

    /**
     * One list row. key selects the click action and is null for headers. The two ids are string
     * resources, where zero means none. viewType is the layout id. prefToggle is set only for
     * switch rows.
     */
    private class SettingItem {
        String key;
        int titleResId;
        int summaryResId;
        PrefManager.BooleanPref prefToggle;
        int viewType;

        public SettingItem(String key, int title, int summary, int type) {
            this(key, title, summary, type, null);
        }

        public SettingItem(String key, int title, int summary, int type, PrefManager.BooleanPref prefToggle) {
            this.key = key;
            this.titleResId = title;
            this.summaryResId = summary;
            this.viewType = type;
            this.prefToggle = prefToggle;
        }
    }

    private class SettingsAdapter extends ArrayAdapter {
        public SettingsAdapter(Context context, int resource, List<SettingItem> objects) {
            super(context, resource, objects);
        }

        /**
         * getItem is routed through getItemAt so every lookup casts to SettingItem in one place.
         */
        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public SettingItem getItemAt(int position){
            return (SettingItem) super.getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SettingItem item = getItemAt(position);

            // All three row kinds share one recycled pool. A recycled view is reused only when its
            // tagged item has the same layout; otherwise a header layout could be bound as an
            // item. This check depends on every view this adapter returns carrying its item as
            // tag.
            boolean createNewView = true;
            if (convertView != null) {
                final SettingItem convertedItem = (SettingItem) convertView.getTag();
                createNewView = (getItemAt(position).viewType != convertedItem.viewType);
            }

            if (createNewView) {
                convertView = LayoutInflater.from(LockScreenSettingsActivity.this).inflate(item.viewType, parent, false);
            }

            if (item.viewType == TYPE_HEADER) {
                bindHeader(convertView, item);
            } else if (item.viewType == TYPE_ITEM) {
                bindItem(convertView, item);
            } else if (item.viewType == TYPE_SWITCH_ITEM) {
                bindSwitch(convertView, item);
            }

            // Tagging last keeps the tag in step with the bound item, for both the recycle check
            // and the click listener.
            convertView.setTag(item);

            return convertView;
        }

        private void bindHeader(View convertView, SettingItem item) {
            ((TextView)convertView.findViewById(ResourceIds.Id.list_header_title)).setText(item.titleResId);
        }

        private void bindItem(View convertView, SettingItem item) {
            TextView tvTitle = (TextView) convertView.findViewById(ResourceIds.Id.title);
            if (item.titleResId != 0) {
                tvTitle.setText(item.titleResId);
            }

            TextView tvSummary = (TextView) convertView.findViewById(ResourceIds.Id.summary);
            int summaryResId = item.summaryResId;
            // The security row's summary is not fixed. It shows the stored security type, and a
            // zero from getSecurityTitleRes hides the summary line.
            if ("security_setting".equals(item.key)) {
                summaryResId = getSecurityTitleRes();
            }

            if (summaryResId != 0) {
                tvSummary.setText(summaryResId);
            } else {
                tvSummary.setVisibility(View.GONE);
            }

            View icon = convertView.findViewById(ResourceIds.Id.icon_parent);
            icon.setVisibility(View.GONE);
        }

        private int getSecurityTitleRes(){
            // The stored string must name a constant of LsSecurityType, since valueOf throws
            // otherwise. Example: a stored Pattern maps to the pattern summary string, and any
            // constant other than the three listed yields zero.
            final LockScreenPrefs.LsSecurityType securityType = LockScreenPrefs.LsSecurityType.valueOf(LockScreenPrefs.securityType.get(LockScreenSettingsActivity.this));
            return (securityType == LockScreenPrefs.LsSecurityType.None) ? ResourceIds.StringIds.setting_lockscreen_security_none
                : (securityType == LockScreenPrefs.LsSecurityType.Password) ? ResourceIds.StringIds.setting_lockscreen_security_password
                : (securityType == LockScreenPrefs.LsSecurityType.Pattern) ? ResourceIds.StringIds.setting_lockscreen_security_pattern
                : 0;
        }

        private void bindSwitch(View convertView, final SettingItem item) {
            TextView tvTitle = (TextView) convertView.findViewById(ResourceIds.Id.title);
            tvTitle.setText(item.titleResId);

            TextView tvSummary = (TextView) convertView.findViewById(ResourceIds.Id.summary);
            tvSummary.setText(item.summaryResId);

            View icon = convertView.findViewById(ResourceIds.Id.icon_parent);
            icon.setVisibility(View.GONE);

            BuzzSwitch bs = (BuzzSwitch) convertView.findViewById(ResourceIds.Id.switchWidget);
            // Only rows with a preference get a listener and a stored state. The lock-screen
            // switch is the only such row built here.
            if (item.prefToggle != null) {
                bs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (item.prefToggle == LockScreenPrefs.lockScreenEnabled) {
                            // Applies the requested state first. The keyguard is re-enabled
                            // afterwards only under the same conditions in which
                            // applyLockScreenState stopped the lock screen.
                            applyLockScreenState(isChecked);
                            // Example: switching on while the permission is missing stops the
                            // controller, re-enables the keyguard, puts the switch back to off,
                            // opens the permission dialog and stores false.
                            if (!isChecked || !lockScreenAllowed) {
                                LockScreenUtils.reenableKeyguard(LockScreenSettingsActivity.this);
                            }
                            // the lock screen can only stay on while the overlay permission is granted
                            buttonView.setChecked(isChecked && lockScreenAllowed);
                            if (isChecked && !lockScreenAllowed) {
                                showOverlayPermissionDialog();
                            }
                            // The stored value matches the switch: on only when both requested and
                            // permitted.
                            item.prefToggle.set(LockScreenSettingsActivity.this, isChecked && lockScreenAllowed);
                        } else {
                            // Any other preference-backed switch stores the new state as is.
                            item.prefToggle.set(LockScreenSettingsActivity.this, isChecked);
                        }
                    }
                });

                // Shows the stored value of the preference after the listener is attached.
                bs.setChecked(item.prefToggle.get(LockScreenSettingsActivity.this));
            }
        }
    }

    /**
     * Public and static, as the framework's fragment transactions require of a fragment class; it
     * reaches the settings screen through getActivity().
     */
    public static class LockScreenSecurityDialog extends DialogFragment implements PopupListDialog.OnPopupItemSelectedListener {
        /**
         * The popup built in onCreateDialog. addItem and syncSelection use it, so they may only
         * run after it is created.
         */
        private PopupListDialog listDialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            listDialog = new PopupListDialog(getActivity());
            listDialog.setTitle(ResourceIds.StringIds.setting_lockscreen_security_title);

            // Row order must match the declaration order of LsSecurityType's constants, because
            // syncSelection and onItemSelected turn a row position into a constant through
            // values().
            addItem(ResourceIds.StringIds.setting_lockscreen_security_none);
            addItem(ResourceIds.StringIds.setting_lockscreen_security_password);
            addItem(ResourceIds.StringIds.setting_lockscreen_security_pattern);

            listDialog.setDismissOnItemClick(true);
            listDialog.setShowCheckBoxes(true);
            listDialog.setClickable(true);
            // The checks are set before the click listener is attached.
            syncSelection();
            listDialog.setOnItemClickListener(this);

            return listDialog;
        }

        private void addItem(int stringId) {
            String string = getString(stringId);
            listDialog.addItem(new PopupListDialog.PopupTextItem(string, null));
        }

        private void syncSelection() {
            LockScreenPrefs.LsSecurityType securityType = LockScreenPrefs.LsSecurityType.valueOf(LockScreenPrefs.securityType.get(getActivity()));
            for (int i=0; i<listDialog.getItemCount(); i++) {
                PopupListDialog.PopupListItem item = listDialog.getItem(i);
                // Each row's tag is its position, which onItemSelected reads back. Example: with
                // Password stored and declared second, only row 1 is checked.
                item.setTag(i);
                item.setChecked(LockScreenPrefs.LsSecurityType.values()[i] == securityType);
            }
        }

        @Override
        public void onItemSelected(PopupListDialog.PopupListItem item) {
            // The cast at the end requires the dialog to be hosted by LockScreenSettingsActivity.
            // Its adapter is told to rebind so the security summary is redrawn.
            int selectedIndex = (Integer)item.getTag();
            LockScreenPrefs.LsSecurityType securityType = LockScreenPrefs.LsSecurityType.values()[selectedIndex];
            // For Password and Pattern this dialog stores nothing. It starts the lock activity in
            // password-change mode with the chosen type as an extra.
            if (securityType == LockScreenPrefs.LsSecurityType.Password || securityType == LockScreenPrefs.LsSecurityType.Pattern) {
                Intent i = new Intent(getActivity(), LockActivity.class);
                i.putExtra("extra_lock_type", LockManager.LockType.LOCKSCREEN_PWCHANGE.name());
                i.putExtra("extra_security_type", securityType.name());
                startActivity(i);
            } else {
                // Choosing None clears the stored password before storing the type.
                LockScreenPrefs.securityPassword.set(getActivity(), null);
                LockScreenPrefs.securityType.set(getActivity(), securityType.name());
            }
            ((LockScreenSettingsActivity) getActivity()).settingsAdapter.notifyDataSetChanged();
        }
    }
}
