/*
 * Builds the launcher's main settings screen as a list of section headers and entries, where each
 * entry carries an Intent that opens one settings page. onCreate fills the items list once and
 * attaches a SettingsAdapter to the list. onResume adds a "set as default home" header row only
 * while this launcher is not the default. A tap goes through itemClickListener, which reads the
 * SettingsItem stored as the row's tag and opens its target, sending the app lock and lock screen
 * entries through LockActivity first. It then records analytics, updates the new mark and redraws
 * the list, and onActivityResult opens the real lock settings page once the password check returns
 * RESULT_OK.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterSettingActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingSettingActivity;
import com.quabevik.aqua.launcher.app.lock.LockActivity;
import com.quabevik.aqua.launcher.app.lock.LockSettingsActivity;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.memory.MemoryCleanerActivity;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsMainActivity extends AbsSettingsListActivity {

    /**
     * Inflated once in onCreate and reused; onResume removes it and adds it back each time, so the
     * same view object is never attached twice.
     */
    private RelativeLayout headerView;
    /**
     * Shared by every SettingsAdapter this activity creates; the order of the add calls below is
     * the order the rows appear in, with section headers interleaved.
     */
    private List<SettingsItem> items = new ArrayList<SettingsItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent because the list attaches it later through addHeaderView in
        // onResume.
        headerView = (RelativeLayout)LayoutInflater.from(this).inflate(ResourceIds.Layout2.launcher_main_settings_header, null, false);
        ((TextView)headerView.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.setasdefaulthome_settings_title);
        ((TextView)headerView.findViewById(ResourceIds.Id.summary)).setText(ResourceIds.StringIds.setasdefaulthome_settings_summary);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.sendCountEvent(getApplicationContext(), "ue_press", "setting_advanced_defaultlauncher");

                // When triggerHomeSelection returns false, no home selection was started, and a
                // toast is shown instead.
                if (!LauncherApplication.triggerHomeSelection(SettingsMainActivity.this)) {
                    LauncherUtils.showShortToast(getApplicationContext(), ResourceIds.StringIds.toast_setasdefaulthome_already_applied);
                }
            }
        });

        // Section header entries use the one-argument constructor, so they have no key, intent or
        // analytics name and render with the header layout.
        items.add(new SettingsItem(ResourceIds.StringIds.settings_header_basic));
        // This entry and the app drawer entry use implicit action intents, so the system resolves
        // their target; if nothing handles them, startActivitySafely swallows the exception.
        items.add(new SettingsItem("laucher_settings_edit_home_screen",
                ResourceIds.StringIds.settings_title_homescreen,
                ResourceIds.StringIds.settings_summary_homescreen,
                ResourceIds.Drawable2.ic_setting_homeedit,
                new Intent("com.quabevik.aqua.launcher.ACTION_LAUNCHER_SHORTCUT").
                        putExtra("action_launcher_shortcut", "com.quabevik.aqua.launcher.home.intent.action.SHOW_DECORATION"), "setting_edit_screen"));
        items.add(new SettingsItem("laucher_settings_appdrawer",
                ResourceIds.StringIds.settings_title_appdrawer,
                ResourceIds.StringIds.settings_summary_appdrawer,
                ResourceIds.Drawable2.ic_setting_appdrawer,
                new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_SETTINGS_MENU"), "setting_appdrawer_setting"));
        items.add(new SettingsItem(ResourceIds.StringIds.setting_header_decor));
        items.add(new SettingsItem("launcher_settings_screen_effect",
                ResourceIds.StringIds.settings_title_screen_effect,
                ResourceIds.StringIds.settings_summary_screen_effect,
                ResourceIds.Drawable2.ic_setting_screen_effect,
                new Intent(this, ScreenEffectSettingsActivity.class),
                "setting_screen_effect"));
        items.add(new SettingsItem("launcher_settings_folder_decor",
                ResourceIds.StringIds.setting_folder_decor,
                ResourceIds.StringIds.setting_summary_folder_decor,
                ResourceIds.Drawable2.ic_setting_folder_decor,
                new Intent(this, FolderDesignSettingActivity.class),
                "setting_deco_folder"));
        items.add(new SettingsItem("launcher_settings_title_decor",
                ResourceIds.StringIds.setting_app_decor,
                ResourceIds.StringIds.setting_summary_app_decor,
                ResourceIds.Drawable2.ic_setting_app_decor,
                new Intent(this, TextDesignSettingActivity.class),
                "setting_deco_applabel"));
        items.add(new SettingsItem("launcher_settings_badge_decor",
                ResourceIds.StringIds.badge_design_setting_title,
                ResourceIds.StringIds.setting_summary_infobadge_decor,
                ResourceIds.Drawable2.ic_setting_infobadge_decor,
                new Intent(this, BadgeDesignSettingActivity.class),
                "setting_deco_unreadbadge"));
        items.add(new SettingsItem(ResourceIds.StringIds.settings_header_advanced));
        items.add(new SettingsItem("laucher_settings_gesture",
                ResourceIds.StringIds.gestures_settings_title,
                ResourceIds.StringIds.gestures_settings_summary,
                ResourceIds.Drawable2.ic_setting_gesture,
                new Intent(this, GestureSettingsActivity.class),
                "setting_gestures"));
        items.add(new SettingsItem("laucher_settings_bakcup_restore",
                ResourceIds.StringIds.backup_settings_title,
                ResourceIds.StringIds.backup_settings_summary,
                ResourceIds.Drawable2.ic_setting_backup,
                new Intent(this, BackupSettings.class),
                "setting_backup"));
        items.add(new SettingsItem("laucher_settings_notice_badge",
                ResourceIds.StringIds.unread_settings_title,
                ResourceIds.StringIds.badge_settings_summary,
                ResourceIds.Drawable2.ic_setting_badge,
                new Intent(this, BadgeSettingsActivity.class),
                "setting_unread_badge"));
        items.add(new SettingsItem("laucnher_setting_locker",
                ResourceIds.StringIds.lockscreen_settings_title,
                ResourceIds.StringIds.lockscreen_settings_summary,
                ResourceIds.Drawable2.ic_setting_lockscreen,
                new Intent(this, LockScreenSettingsActivity.class),
                "setting_lockscreen"));
        // This Intent object stays in the item and is reused, so the click listener adds its lock
        // extras to the same instance on every tap.
        items.add(new SettingsItem("launcher_settings_lock",
                ResourceIds.StringIds.lock_setting_title,
                ResourceIds.StringIds.lock_setting_summary,
                ResourceIds.Drawable2.ic_setting_lock,
                new Intent(this, LockActivity.class),
                "setting_app_lock"));
        items.add(new SettingsItem("laucher_settings_floating",
                ResourceIds.StringIds.setting_title_floating_setting,
                ResourceIds.StringIds.setting_summary_floating_setting,
                ResourceIds.Drawable2.ic_setting_floating,
                new Intent(this, FloatingSettingActivity.class),
                "setting_floating"));
        items.add(new SettingsItem("laucher_settings_blue_light_filter",
                ResourceIds.StringIds.bluelight_setting_title,
                ResourceIds.StringIds.bluelight_setting_desc,
                ResourceIds.Drawable2.ic_setting_bluelight_filter,
                new Intent(this, BlueLightFilterSettingActivity.class),
                "setting_floating"));
        items.add(new SettingsItem("laucher_settings_memory_cleaner",
                ResourceIds.StringIds.settings_title_memory_cleaner,
                ResourceIds.StringIds.settings_summary_memory_cleaner,
                ResourceIds.Drawable2.ic_setting_memory,
                new Intent(this, MemoryCleanerActivity.class),
                "setting_memorycleaner"));
        items.add(new SettingsItem("laucher_settings_advanced_settings",
                ResourceIds.StringIds.settings_title_etc,
                ResourceIds.StringIds.settings_summary_etc,
                ResourceIds.Drawable2.ic_setting_etcapp,
                new Intent(this, AdvancedSettingsActivity.class),
                "setting_advanced"));
        items.add(new SettingsItem(ResourceIds.StringIds.settings_header_customer_center));
        items.add(new SettingsItem("laucher_settings_about_settings",
                ResourceIds.StringIds.settings_title_buzzlauncher_info,
                ResourceIds.StringIds.settings_summary_buzzlauncher_info,
                ResourceIds.Drawable2.ic_setting_buzzinfo,
                new Intent(this, AboutSettingsActivity.class),
                "setting_buzzlauncher_info"));
        items.add(new SettingsItem("laucher_settings_help",
                ResourceIds.StringIds.help_settings_title,
                ResourceIds.StringIds.settings_summary_help,
                ResourceIds.Drawable2.ic_setting_help,
                new Intent(this, HelpActivity.class),
                "setting_help"));
        items.add(new SettingsItem("laucher_settings_send_feedback",
                ResourceIds.StringIds.settings_title_feedback,
                ResourceIds.StringIds.settings_summary_feedback,
                ResourceIds.Drawable2.ic_setting_feedback,
                new Intent(this, SendFeedbackActivity.class),
                "setting_send_feedback"));

        // The resource argument 0 is never used, because SettingsAdapter.getView inflates its own
        // layouts.
        getListView().setAdapter(new SettingsAdapter(this, 0, items));
        getListView().setOnItemClickListener(itemClickListener);
        setTitleResId(8);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one rather than
        // the one that first created the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opened here and closed in onPause, so tracking is active only while the screen is in the
        // foreground.
        EventTracker.open();
        EventTracker.tagScreen("launcher.setting");

        // Offer the "set as default home" header only while another launcher is the default
        getListView().removeHeaderView(headerView);
        // Removing first keeps the header from being added twice across repeated resumes, and it
        // also drops the header once this launcher has become the default.
        if (!LauncherUtils.isDefaultLauncher(this)) {
            // The adapter is cleared and set again because ListView on older platform versions
            // only accepts header views before an adapter is set. The list then wraps the new
            // adapter in a HeaderViewListAdapter, which refreshAdapter has to unwrap.
            getListView().setAdapter(null);
            // The false flag makes the header row unselectable, so itemClickListener never sees it
            // and taps reach only the header's own OnClickListener.
            getListView().addHeaderView(headerView, null, false);
            getListView().setAdapter(new SettingsAdapter(this, 0, items));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.close();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            // The tag is used instead of position because position shifts by one while the header
            // row is present. For example, with the header shown, the first section header sits at
            // position 1 rather than 0.
            Object tag = view.getTag();
            if (tag instanceof SettingsItem) {
                SettingsItem settingItem = (SettingsItem) tag;

                if (settingItem.key == "launcher_settings_lock") {
                    Intent intent = settingItem.intent;
                    // With no stored app lock password, LockActivity is asked for PWCHANGE so the
                    // user creates one; otherwise it runs the SETTING check and also receives the
                    // package and execute names.
                    if (LockPrefs.lockPassword.get(SettingsMainActivity.this) == null) {
                        // for new user
                        intent.putExtra("extra_lock_type", LockManager.LockType.PWCHANGE.name());
                    } else {
                        // for old user
                        intent.putExtra("extra_lock_type", LockManager.LockType.SETTING.name());
                        // putExtra replaces values under the same key, but extras added on an
                        // earlier tap stay on this shared Intent even after the other branch is
                        // taken.
                        intent.putExtra("extra_package_name", LockManager.LockType.SETTING.name());
                        intent.putExtra("extra_excute_name", LockManager.LockType.SETTING.name());
                    }

                    // Request code 9999 is matched in onActivityResult, which opens
                    // LockSettingsActivity only when the check returns RESULT_OK.
                    startActivityForResultSafely(intent, 9999);
                } else if (settingItem.key == "laucnher_setting_locker") {
                    // A secured lock screen asks for its password before opening the settings
                    String securityType = LockScreenPrefs.securityType.get(SettingsMainActivity.this);
                    // The stored security type must be the exact name of an LsSecurityType
                    // constant, since valueOf throws on any other string or on null. A type of
                    // None skips the password step entirely.
                    if (LockScreenPrefs.LsSecurityType.valueOf(securityType) != LockScreenPrefs.LsSecurityType.None) {
                        Intent setLSPassword = new Intent(SettingsMainActivity.this, LockActivity.class);

	                    // As with the app lock, a missing lock screen password leads to a password
	                    // change, while an existing one leads to a check. Both branches pass the
	                    // security type along.
	                    if (LockScreenPrefs.securityPassword.get(SettingsMainActivity.this) == null) {
		                    setLSPassword.putExtra("extra_lock_type", LockManager.LockType.LOCKSCREEN_PWCHANGE.name());
                            setLSPassword.putExtra("extra_security_type", securityType);
	                    } else {
		                    setLSPassword.putExtra("extra_lock_type", LockManager.LockType.LOCKSCREEN_SETTING.name());
                            setLSPassword.putExtra("extra_security_type", securityType);
		                    setLSPassword.putExtra("extra_package_name", LockManager.LockType.LOCKSCREEN_SETTING.name());
		                    setLSPassword.putExtra("extra_excute_name", LockManager.LockType.SETTING.name());
	                    }

                        // Request code 9998 is matched in onActivityResult, which opens
                        // LockScreenSettingsActivity after a successful check.
                        startActivityForResultSafely(setLSPassword, 9998);
                    } else {
                        // With no lock screen security set, the item's own intent opens the lock
                        // screen settings directly.
                        startActivitySafely(settingItem.intent);
                    }
                } else {
                    startActivitySafely(settingItem.intent);
                }

                // These steps run whether or not the activity started, because the safe start
                // helpers catch every exception.
                settingItem.trackUsage();
                settingItem.markAsSeen();
                // Redraws the rows so that each row's new mark reflects the registry state after
                // markAsSeen.
                refreshAdapter();
            }
        }
    };

    private void refreshAdapter() {
        SettingsAdapter adapter;
        // Once a header view has been added, getAdapter returns the HeaderViewListAdapter wrapper,
        // so the SettingsAdapter has to be taken from inside it.
        if (getListView().getAdapter() instanceof HeaderViewListAdapter)
            adapter = (SettingsAdapter)((HeaderViewListAdapter)getListView().getAdapter()).getWrappedAdapter();
        else
            adapter = (SettingsAdapter)getListView().getAdapter();

        // Guards the moment in onResume when the adapter has been set to null.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Catches any Exception, including ActivityNotFoundException from an unresolved implicit
     * intent. It only prints the stack trace, and the user stays on this screen.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startActivityForResultSafely(Intent intent, int requestCode) {
	    try {
		    // Same catch-all as startActivitySafely, but the result comes back to onActivityResult
		    // under the given request code.
		    startActivityForResult(intent, requestCode);
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled check or any other request code falls through both branches, and nothing
		// opens.
		if (requestCode == 9999 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, LockSettingsActivity.class);
			startActivitySafely(intent);
		} else if (requestCode == 9998 && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, LockScreenSettingsActivity.class);
			startActivitySafely(intent);
		}
	}

	/**
	 * An inner, non-static class, so it can reach the activity for its context, the registry and
	 * analytics. It serves both as a section header and as a clickable entry, depending on the
	 * header flag.
	 */
	public class SettingsItem implements FeatureCondition {
        private final String key;
        private boolean header;
        private int titleRes;
        private int summaryRes;
        private int iconRes;
        private Intent intent;
        private String analyticsName;

        /**
         * Builds a section header with key, intent and analytics name all null, and with zero
         * summary and icon resources.
         */
        SettingsItem(int titleRes) {
            this(null, titleRes, 0, 0, null, null, true);
        }

        SettingsItem(String key, int titleRes, int summaryRes, int iconRes, Intent intent, String analyticsName) {
            this(key, titleRes, summaryRes, iconRes, intent, analyticsName, false);
        }

        SettingsItem(String key, int titleRes, int summaryRes, int iconRes, Intent intent, String analyticsName, boolean header) {
            this.key = key;
            this.titleRes = titleRes;
            this.summaryRes = summaryRes;
            this.iconRes = iconRes;
            this.intent = intent;
            this.analyticsName = analyticsName;
            this.header = header;
        }

        public boolean isHeader() {
            return header;
        }

        public int getTitleRes() {
            return titleRes;
        }

        int getSummaryRes() {
            return summaryRes;
        }

        int getIconRes() {
            return iconRes;
        }

        @Override
        public boolean isAvailable() {
            // Looks up the registry flag stored under this item's key; getView shows the row's new
            // mark whenever this returns true.
            return FeatureRegistry.isEnabled(SettingsMainActivity.this, this.key);
        }

        /**
         * Returns without writing when isAvailable is false or for the app drawer entry; in every
         * other case it stores true under the key.
         */
        public void markAsSeen() {
            if (!isAvailable())
                return;

            if (key == "laucher_settings_appdrawer")
                return;

            FeatureRegistry.setEnabled(SettingsMainActivity.this, this.key, true);
        }

        public void trackUsage() {
            // Section headers and any entry built without an analytics name send no event.
            if (analyticsName != null)
                AnalyticsHelper.sendCountEvent(getApplicationContext(), "ue_press", analyticsName);
        }
    }

    private class SettingsAdapter extends ArrayAdapter<SettingsItem> {
        /**
         * These values are what getItemViewType returns for rows and section headers, and the list
         * uses them to recycle views by layout.
         */
        private final int viewTypeItem = 0;
        private final int viewTypeHeader = 1;
        private final int viewTypeExtra = 2;

        public SettingsAdapter(Context context, int resource, List<SettingsItem> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SettingsItem settingItem = getItem(position);

            // A layout is inflated only when no recycled view is supplied. Reuse is consistent
            // because getItemViewType keeps header views and row views apart.
            if (convertView == null) {
                if (settingItem.isHeader())
                    convertView = LayoutInflater.from(SettingsMainActivity.this).inflate(ResourceIds.Layout2.list_header, null, false);
                else
                    convertView = LayoutInflater.from(SettingsMainActivity.this).inflate(ResourceIds.Layout2.list_row_icon_title_and_summary, null, false);
            }

            if (settingItem.isHeader()) {
                ((TextView)convertView.findViewById(ResourceIds.Id.list_header_title)).setText(settingItem.getTitleRes());
            } else {
                TextView titleView = (TextView)convertView.findViewById(ResourceIds.Id.title);
                TextView summaryView = (TextView)convertView.findViewById(ResourceIds.Id.summary);
                ImageView iconView = (ImageView)convertView.findViewById(ResourceIds.Id.icon);

                int titleRes = settingItem.getTitleRes();
                // A resource id of 0 means no title, so the text already in the view is left
                // unchanged.
                if (titleRes != 0)
                    titleView.setText(titleRes);

                int summaryRes = settingItem.getSummaryRes();
                // A zero summary resource hides the summary view rather than showing empty text.
                if (summaryRes != 0)
                    summaryView.setText(summaryRes);
                else
                    summaryView.setVisibility(View.GONE);

                int iconRes = settingItem.getIconRes();
                // The icon is applied as a background resource, and an icon resource of 0 hides
                // the icon view.
                if (iconRes != 0)
                    iconView.setBackgroundResource(iconRes);
                else
                    iconView.setVisibility(View.GONE);

                // The new mark follows isAvailable, so it disappears or stays after a tap
                // according to what markAsSeen left in the registry.
                if (settingItem.isAvailable()) {
                    convertView.findViewById(ResourceIds.Id.new_mark).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(ResourceIds.Id.new_mark).setVisibility(View.GONE);
                }
            }

            // Stored so that itemClickListener can recover the item from the tapped view without
            // relying on position.
            convertView.setTag(settingItem);

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Must be greater than every value getItemViewType can return, which here is 0 or 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Headers and rows get separate view types so a recycled header layout is never handed
            // to an entry row, or the other way round.
            return getItem(position).isHeader() ? viewTypeHeader : viewTypeItem;
        }
    }

}
