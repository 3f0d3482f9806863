/*
 * Lists the launcher's gesture bindings: each row reads a boolean enable pref and the action saved
 * for that gesture, a master switch saved in gestureEnabled enables or disables the whole list,
 * and tapping a row hands the choice to ActionChooserActivity. onResume rebuilds every row from
 * prefs so that summaries show the action picked there. A two-step coach mark runs while the
 * gesture hint pref is set: step 1 points at a row title when the screen opens, and step 2 follows
 * a successful pick and clears the pref. Picking the screen-off action also asks for overlay
 * permission or device admin, and any touch dismisses the coach mark.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.BuzzLauncherDeviceAdminReceiver;
import com.quabevik.aqua.launcher.app.Callbacks;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.ShortcutItems;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.coachmark.BalloonCoachMarkController;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GestureSettingsActivity extends AbsSettingsListActivity implements Callbacks.FeatureCondition {
    private BalloonCoachMarkController coachMarkController;
    /**
     * Created with the activity, which ties it to the main thread, and passed to the coach mark
     * controller when that controller is first built.
     */
    private Handler handler = new Handler();
    private ListView listView;
    private ArrayAdapter<GestureItem> gestureAdapter;
    private BuzzSwitch enableSwitch;
    /**
     * Set by step 1 and cleared by step 2, so isAvailable stays true while step 1 is showing even
     * if the hint pref has already been cleared.
     */
    private boolean coachMarkActive;

    private PopupLayerView popupLayer;
    /**
     * Replaced with a fresh list on every resume; the adapter is built over this same list.
     */
    private List<GestureItem> gestureItems;

    /**
     * Pairs an enable pref with its row title and caches a summary worked out once in the
     * constructor; if the stored URI fails to parse, the summary stays null and the row shows
     * empty text.
     */
    private class GestureItem {
        private final PrefManager.BooleanPref action;
        private final int titleResId;
        private String summary;

        GestureItem(PrefManager.BooleanPref action, int titleResId) {
            this.action = action;
            this.titleResId = titleResId;

            // gestureActionByKey maps each enable pref to another pref that holds the chosen
            // action as an intent URI string.
            String uri = LauncherSettings.gestureActionByKey.get(action).get(GestureSettingsActivity.this);
            Intent intent = null;
            try {
                intent = Intent.parseUri(uri, 0);
                summary = getSummary(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.gesture_settings_activity);

        popupLayer = (PopupLayerView)findViewById(ResourceIds.Id.popup_layer);
        listView = getListView();

        // Inflated with no parent because setCustomWidget places it in the action bar; the coach
        // mark button below is looked up inside it.
        View customView = LayoutInflater.from(this).inflate(ResourceIds.Layout2.actionbar_customwidget_gesture_settings, null, false);
        enableSwitch = (BuzzSwitch) findViewById(ResourceIds.Id.enable_switch);
        setCustomWidget(customView);

        customView.findViewById(ResourceIds.Id.show_coachmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays step 1 on demand, whatever the state of the hint pref.
                showCoachMarkStep(1);
            }
        });

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the pref first and then greys out or re-enables the whole list subtree at
                // once; rows drawn later read the same pref in getView.
                LauncherSettings.gestureEnabled.set(GestureSettingsActivity.this, isChecked);

                setViewEnabledRecursive(listView, isChecked);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // 제스쳐 중 2손가락 좌우 글라이드의 기능은 변경하지 못하게 한다
                final GestureItem gestureItem = (GestureItem)view.getTag();
                if(gestureItem.action == LauncherSettings.gestureTwoFingerHorizontalGlideEnabled) {
                    LauncherUtils.showLongToast(GestureSettingsActivity.this, ResourceIds.StringIds.toast_msg_cannot_changed_gesture_action);
                    return;
                }

                Intent intent = new Intent(GestureSettingsActivity.this, ActionChooserActivity.class);
                // The pref key is sent under both "preferenceName" and "preferenceKey", along with
                // the title and the gesture's current on/off state.
                intent.putExtra("preferenceName", gestureItem.action.getKey());
                intent.putExtra("preferenceTitleResId", gestureItem.titleResId);
                intent.putExtra("preferenceKey", gestureItem.action.getKey());
                intent.putExtra("preferenceEnabled", gestureItem.action.get(GestureSettingsActivity.this));
                // Request code 8989 is checked again inside the callback before the result is
                // used.
                startActivityForResultTemplate(intent, 8989, new ActivityResultCallback() {
                        @Override
                        public void onResultOK(int requestCode, int resultCode, Intent data) {
                            if(requestCode == 8989) {
                                if(resultCode == RESULT_OK) {
                                    // Step 2 runs only while the hint is pending or step 1 is on
                                    // screen, so the completion balloon shows once.
                                    if(isAvailable())
                                        showCoachMarkStep(2);

                                    // 화면 끄기 액션은 기기 관리자 권한이 필요하다
                                    if(data != null && "com.quabevik.aqua.launcher.home.intent.action.SCREEN_OFF".equals(data.getAction())) {
                                        final DevicePolicyManager policyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
                                        final ComponentName componentName = new ComponentName(getApplicationContext(), BuzzLauncherDeviceAdminReceiver.class);

                                        // Nothing is asked when the admin receiver is already
                                        // active.
                                        if(!policyManager.isAdminActive(componentName)) {
                                            // Overlay permission is checked before device admin;
                                            // when it is missing, the dialog only opens overlay
                                            // settings, and the admin request comes on a later
                                            // screen-off pick.
                                            if (!PermissionUtils.canDrawOverlays(GestureSettingsActivity.this)) {
                                                BuzzDialog dialog = PermissionUtils.createOkDialog(GestureSettingsActivity.this,
                                                        ResourceIds.StringIds.request_permission_dlg_system_alert_window_alert_for_screen_off, true, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                PermissionUtils.openOverlaySettings(GestureSettingsActivity.this);
                                                            }
                                                        });
                                                // createOkDialog can return null, and then nothing
                                                // is shown.
                                                if (dialog != null)
                                                    DialogUtils.showQuietly(dialog);
                                            } else {
                                                DialogUtils.showQuietly(new BuzzAlertDialog.Builder(GestureSettingsActivity.this)
                                                        .setTitle(ResourceIds.StringIds.device_admin_screen_off_setting)
                                                        .setMessage(ResourceIds.StringIds.device_admin_screen_off_setting_message)
                                                        .setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Opens the system screen that asks the user to
                                                                // activate this receiver as device admin, with the
                                                                // explanation string shown there.
                                                                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                                                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                                                                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getResources().getString(ResourceIds.StringIds.device_admin_screen_off_explanation));

                                                                startActivity(intent);
                                                            }

                                                        }).setNegativeButton(ResourceIds.StringIds.cancel, null)
                                                        .create()
                                                );
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onResultCancelled(int requestCode, Intent data) { }
                });
            }
        });

        if(isAvailable()) {
            // Posting defers step 1 until the launch callbacks finish, including onResume, which
            // sets the adapter that findRowTitleView needs.
            customView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showCoachMarkStep(1);
                }
            }, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume so that a summary reflects an action just chosen in
        // ActionChooserActivity.
        refreshGestureList();
    }

    private void refreshGestureList() {
        // Row order is fixed here; findRowTitleView anchors step 1 on the fourth visible row,
        // which is the double-touch row when the list is at the top.
        gestureItems = new ArrayList<>();
        gestureItems.add(new GestureItem(LauncherSettings.gestureHomeKeyEnabled, ResourceIds.StringIds.homekey_action_title));
        gestureItems.add(new GestureItem(LauncherSettings.gestureUpGlideEnabled, ResourceIds.StringIds.upglide_action_title));
        gestureItems.add(new GestureItem(LauncherSettings.gestureDownGlideEnabled, ResourceIds.StringIds.downglide_action_title));
        gestureItems.add(new GestureItem(LauncherSettings.gestureDoubleTouchEnabled, ResourceIds.StringIds.doubletouch_action_title));
        gestureItems.add(new GestureItem(LauncherSettings.gestureLongPressedMenuKeyEnabled, ResourceIds.StringIds.gesture_long_press_menu_key));
        gestureItems.add(new GestureItem(LauncherSettings.gestureTwoFingerDownGlideEnabled, ResourceIds.StringIds.twofingle_downglide_action_title));
        gestureItems.add(new GestureItem(LauncherSettings.gestureTwoFingerUpGlideEnabled, ResourceIds.StringIds.twofingle_upglide_action_title));
        gestureItems.add(new GestureItem(LauncherSettings.gestureTwoFingerHorizontalGlideEnabled, ResourceIds.StringIds.twofingle_sideglide_action_title));

        // Resource id 0 is passed because getView inflates its own row layout.
        gestureAdapter = new ArrayAdapter<GestureItem>(GestureSettingsActivity.this, 0, gestureItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.gesture_settings_list_row, null, false);
                }

                final Context context = GestureSettingsActivity.this;
                final BuzzSwitch switchWidget = (BuzzSwitch)view.findViewById(ResourceIds.Id.switchWidget);
                final GestureItem item = getItem(position);

                TextView titleView = (TextView)view.findViewById(ResourceIds.Id.title);
                titleView.setText(item.titleResId);
                TextView summaryView = (TextView)view.findViewById(ResourceIds.Id.summary);
                summaryView.setText(item.summary);

                // The listener is replaced before setChecked, so a recycled row never writes to
                // the pref of the item it showed before.
                switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        item.action.set(context, isChecked);

                        // Turning off the last enabled gesture flips the master switch off, and
                        // its listener then saves gestureEnabled false and greys out the list.
                        if(allGesturesDisabled())
                            enableSwitch.setChecked(false);
                    }
                });

                switchWidget.setChecked(item.action.get(context));
                view.setTag(item);

                // Rows rebuilt while the master switch is off come out disabled, matching what the
                // master listener applied to existing rows.
                setViewEnabledRecursive(view, LauncherSettings.gestureEnabled.get(GestureSettingsActivity.this));

                return view;
            }
        };

        listView.setAdapter(gestureAdapter);

        // If this changes the switch state, its listener applies the saved enable state to the new
        // list.
        enableSwitch.setChecked(LauncherSettings.gestureEnabled.get(GestureSettingsActivity.this));
    }

    /**
     * Tries the category-based title first, then an int "preferenceSummary" extra as a string
     * resource, then a string extra of that name; in that last case an intent with no matching
     * activity shows activity_not_found instead.
     */
    private String getSummary(Intent intent) {
        String summary = resolveSummary(GestureSettingsActivity.this, intent);
        if (summary == null) {
            int prefSummary = intent.getIntExtra("preferenceSummary", -1);
            if (prefSummary != -1)
                summary = getString(prefSummary);
            else {
                summary = intent.getStringExtra("preferenceSummary");

                // resolveActivityInfo returns null when no installed activity matches the intent.
                ActivityInfo activityInfo = intent.resolveActivityInfo(getPackageManager(), intent.getFlags());
                if (activityInfo == null)
                    summary = getString(ResourceIds.StringIds.activity_not_found);
            }
        }

        return summary;
    }

    /**
     * Applies the same enabled state to the view and every descendant; children are visited last
     * to first, but the order has no effect.
     */
    private void setViewEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = vg.getChildCount()-1; i >= 0; --i) {
                setViewEnabledRecursive(vg.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Returns true only when the adapter exists and every item's pref is false; with no adapter
     * yet it returns false, so the master switch is left alone.
     */
    private boolean allGesturesDisabled() {
        if(gestureAdapter != null) {
            int count = gestureAdapter.getCount();
            for(int i = 0; i < count; i++) {
                if(gestureAdapter.getItem(i).action.get(GestureSettingsActivity.this))
                    return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Only COMMAND and LAUNCHER categories produce a title here; any other intent returns null,
     * and getSummary falls back to the extras.
     */
    private String resolveSummary(Context context, Intent intent) {
        String summary = null;
        Set<String> categories = intent.getCategories();
        if (categories != null) {
            if (categories.contains("com.quabevik.aqua.launcher.home.intent.category.COMMAND")) {
                int resId = ShortcutItems.getTitleResId(context, intent.getAction());
                // ShortcutItems returns 0 for an action it has no title for, which shows
                // action_not_found.
                summary = (resId != 0) ? context.getString(resId) : context.getString(ResourceIds.StringIds.action_not_found);
            }
            else if (categories.contains(Intent.CATEGORY_LAUNCHER)) {
                // Looks up the target component in the application data cache; a cache miss shows
                // activity_not_found.
                ApplicationData app = LauncherApplication.getInstance().getApplicationDataCache().get(intent.getComponent(), 1);
                summary = (app != null) ? app.getTitle() : context.getString(ResourceIds.StringIds.activity_not_found);
            }
        }
        return summary;
    }

    private void showCoachMarkStep(int step) {
        // Built lazily on first use and reused by both steps, so step 2 always finds a controller
        // when step 1 or the coach mark button has run first.
        if(coachMarkController == null) {
            coachMarkController = new BalloonCoachMarkController(this, handler, popupLayer);
        }

        if(step == 1) {
            View view = findRowTitleView();
            // If there is no suitable row yet, step 1 is skipped and coachMarkActive stays false.
            if(view != null) {
                coachMarkController.setAnchorView(view);
                coachMarkController.setMessage(getResources().getString(ResourceIds.StringIds.gesture_setting_coach_msg_1));
                // Shifts the balloon down by the action bar plus the status bar, e.g. 168 + 72 =
                // 240 px, to line it up with the anchor.
                coachMarkController.setOffsetY(getActionBar().getHeight()  + getResources().getDimensionPixelSize(ResourceIds.DimenIds.status_bar_height));
                coachMarkController.setShowDelay(700);
                coachMarkController.setAutoDismissDelay(0);
                coachMarkController.start();

                coachMarkActive = true;
            }
        } else if(step == 2) {
            // The completion message has no anchor, shows at once and dismisses itself after 5000
            // ms.
            coachMarkController.setAnchorView((View)null);
            coachMarkController.setMessage(getResources().getString(ResourceIds.StringIds.gesture_setting_coach_msg_completed));
            coachMarkController.setShowDelay(0);
            coachMarkController.setAutoDismissDelay(5000);
            coachMarkController.start();

            // Clearing the pref together with coachMarkActive makes isAvailable false, so neither
            // step appears again automatically.
            clearCoachMarkFlag();

            coachMarkActive = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is delivered first; then any showing balloon is dismissed, so a tap both acts
        // and closes the coach mark.
        boolean dispatched = super.dispatchTouchEvent(event);
        if(coachMarkController != null)
            coachMarkController.dismiss();

        return dispatched;
    }

    private View findRowTitleView() {
        ListView listView = getListView();
        // With eight visible rows, this picks child 3; with three or fewer, the index equals the
        // child count, getChildAt returns null, and no view is returned.
        View row = listView.getChildAt(Math.min(listView.getChildCount(), 3));
        return (row != null && row.getTag() instanceof GestureItem) ? row.findViewById(ResourceIds.Id.title) : null;
    }

    @Override
    public boolean isAvailable() {
        // True while the hint pref is set, or while step 1 is active.
        return CoachMarkPrefs.gestureSettingsHint.get(this) || coachMarkActive;
    }

    public void clearCoachMarkFlag() {
        CoachMarkPrefs.gestureSettingsHint.set(this, false);
    }
}
