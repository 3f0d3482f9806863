/*
 * Lets the user choose what each of two floating-gesture triggers, double click and long press,
 * does, and stores the choices in LauncherPrefs. Tapping a row opens a checkable list dialog of
 * action labels. Picking most actions saves the choice at once and rebuilds the list adapter so
 * the row summary shows it. Picking run-app defers saving: a popup with an app grid opens, and the
 * tapped app's component is saved together with the action. The grid uses the cached AllApps list
 * if there is one, or else queries launcher activities on a background pool and binds them on the
 * UI thread.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.BuzzLauncherDeviceAdminReceiver;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.floating.gesture.GestureActions.GestureActionMap;
import com.quabevik.aqua.launcher.app.newmark.FeatureCondition;
import com.quabevik.aqua.launcher.app.newmark.FeatureRegistry;
import com.quabevik.aqua.launcher.app.settings.AbsSettingsListActivity;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.LoadBalanceFixedGridAdapterView;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerPopupView;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerTap;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.PopupListDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FloatingGestureSettingActivity extends AbsSettingsListActivity {
    /**
     * Replaced by a new instance on every reloadAdapter call rather than refreshed in place, so
     * nothing should keep a reference to an old one.
     */
    private ActionAdapter adapter;
    private PopupLayerView popupLayer;
    /**
     * Maps an action-type key to its string resource id; the order its key set returns is the
     * order of the choices in the action dialog.
     */
    private Map<String, Integer> actionLabels;
    private ListView listView;
    /**
     * Non-null only while the app-picker popup exists: set in showTabPopup, cleared in onDismiss,
     * and every hide call checks it first.
     */
    private PopupLayerView.Popup popup;

    /**
     * These values double as adapter view types, so they must stay below the count
     * getViewTypeCount returns.
     */
    private final int typeAction = 0;
    private final int typeSwitch = 1;
    private final int typeOther = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.floating_gesture_settings_activity);

        popupLayer = (PopupLayerView) findViewById(ResourceIds.Id.popup_layer);
        // Must be filled before onResume runs reloadAdapter, because building the adapter resolves
        // each row summary through this map.
        actionLabels = GestureActionMap.getActionLabels();

        listView = (ListView) findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getView tags each action row with its ActionItem. The click updates the feature
                // mark and sends analytics before the dialog opens.
                final ActionItem actionItem = (ActionItem) view.getTag();
                actionItem.activateIfAvailable();
                actionItem.sendAnalyticsEvent();
                showActionDialog(actionItem);
            }
        });
    }

    /**
     * Builds one checkable entry per known action type and checks the one equal to the row's
     * current value. If the stored value matches no key, no entry is checked.
     */
    private void showActionDialog(final ActionItem action) {

        final PopupListDialog dlg = new PopupListDialog(this, ResourceIds.StyleIds.Theme_FloatingGestureActionListDialog);

        for (String key : actionLabels.keySet()) {
            PopupListDialog.PopupListItem item = new PopupListDialog.PopupTextItem(getResources().getString(actionLabels.get(key)), null);
            if (key.equals(action.value))
                item.setChecked(true);
            // The tag carries the action-type key back to onItemSelected; the displayed label
            // alone could not be mapped back to a key.
            item.setTag(key);
            dlg.addItem(item);
        }

        dlg.setOnItemClickListener(new PopupListDialog.OnPopupItemSelectedListener() {
            @Override
            public void onItemSelected(PopupListDialog.PopupListItem item) {
                final String actionType = (String) item.getTag();
                // Only run-app sets this, because its save waits for an app to be picked in the
                // popup. Every other choice falls through to the immediate save below.
                boolean isProcessing = false;
                if ("floating_gesture_action_run_app".equals(actionType)) {
                    // The popup rises from the bottom, and its single tab holds an app grid bound
                    // to this trigger key and action type.
                    showTabPopup(
                            buildAppTabs(action.key, actionType),
                            HomeActivity.AddPopupAnimationType.BOTTOM_TO_TOP);
                    isProcessing =true;
                } else if ("floating_gesture_action_screen_off".equals(actionType)){
                    DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                    final ComponentName component = new ComponentName(
                            getApplicationContext(), BuzzLauncherDeviceAdminReceiver.class);
                    // The permission prompts appear only while the device-admin receiver is
                    // inactive; once it is active, screen-off is simply saved.
                    if (!dpm.isAdminActive(component)) {
                        final Context context = FloatingGestureSettingActivity.this;
                        // With overlay permission, the user is offered the system device-admin
                        // screen; without it, the user is first sent to the overlay settings.
                        if (PermissionUtils.canDrawOverlays(FloatingGestureSettingActivity.this)) {
                            BuzzAlertDialog.Builder dlgbuilder = new BuzzAlertDialog.Builder(FloatingGestureSettingActivity.this)
                                    .setTitle(ResourceIds.StringIds.device_admin_screen_off_setting)
                                    .setMessage(ResourceIds.StringIds.device_admin_screen_off_setting_message)
                                    .setPositiveButton(ResourceIds.StringIds.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This string is the platform's add-device-admin
                                            // action. It carries the receiver component and an
                                            // explanation string for the system screen.
                                            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
                                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component);
                                            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                                    getResources().getString(ResourceIds.StringIds.device_admin_screen_off_explanation));
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(ResourceIds.StringIds.cancel, null);
                            DialogUtils.showQuietly(dlgbuilder.create());
                        } else {
                            BuzzDialog dialog = PermissionUtils.createOkDialog(FloatingGestureSettingActivity.this,
                                    ResourceIds.StringIds.request_permission_dlg_system_alert_window_alert_for_screen_off,
                                    true,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionUtils.openOverlaySettings(context);
                                        }
                                    });
                            // createOkDialog can return null, and only a non-null dialog is shown.
                            if (dialog != null) {
                                DialogUtils.showQuietly(dialog);
                            }
                        }
                    }
                }

                // Screen-off also reaches here, so it is saved whether or not the user grants
                // device admin in the dialogs above.
                if (!isProcessing) {
                    //just action only
                    saveAction(action.key, actionType);
                    // A fresh adapter re-reads the prefs, so the row summary shows the new choice.
                    reloadAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        });


        dlg.setDismissOnItemClick(true);
        dlg.setShowCheckBoxes(true);
        dlg.show();
    }

    /**
     * Trigger keys other than the two known ones are ignored and nothing is written.
     */
    private void saveAction(String actionKey, String actionType) {
        if ("floating_gesture_double_click".equals(actionKey)) {
            LauncherPrefs.SettingsPrefs.floatingGestureActionDoubleClick.set(this, actionType);
        } else if ("floating_gesture_long_press".equals(actionKey)) {
            LauncherPrefs.SettingsPrefs.floatingGestureActionLongPress.set(this, actionType);
        }
    }

    /**
     * Hides the picker first. Saves only when the item has a component: the component goes in the
     * trigger's run-app pref, then the action type in the trigger's action pref. A null item or
     * component saves nothing, but the list is still rebuilt.
     */
    private void saveRunAppAction(String actionKey, ApplicationItem application, String actionType) {

        if (popup != null) popup.hide();
        if (application != null && application.getComponentName() != null) {
            final ComponentName cn = application.getComponentName();
            if ("floating_gesture_double_click".equals(actionKey)) {
                // getRunAppLabel reads this flattened form back with
                // ComponentName.unflattenFromString.
                LauncherPrefs.SettingsPrefs.floatingGestureActionDoubleClickRunAppComponentName.set(this, cn.flattenToString());
            } else if ("floating_gesture_long_press".equals(actionKey)) {
                LauncherPrefs.SettingsPrefs.floatingGestureActionLongPressRunAppComponentName.set(this, cn.flattenToString());
            }
            saveAction(actionKey, actionType);
        }
        reloadAdapter();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here shows any pref changed while the user was in the device-admin or overlay
        // settings screens.
        reloadAdapter();
    }

    private void reloadAdapter() {
        adapter = new ActionAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Returns null when actionLabels has no entry for actionType. Run-app gets the saved app's
     * title instead of the generic label.
     */
    private String getActionLabel(String actionKey, String actionType) {
        String label = null;
        if (actionLabels.get(actionType) != null) {
            //special case. run app
            if (actionType.equals("floating_gesture_action_run_app")) {
                label = getRunAppLabel(actionKey, actionType);
            } else {
                label = getResources().getString(actionLabels.get(actionType));
            }
        }
        return label;
    }

    /**
     * Example: long press with a saved component whose app is in the cache shows that app's title.
     * If the app is not found, the activity_not_found string is shown. If no component is saved,
     * the generic run-app label is shown.
     */
    private String getRunAppLabel(String actionKey, String actionType) {
        String label = null;
        //load run application label
        String componentName = null;
        if ("floating_gesture_double_click".equals(actionKey)) {
            componentName = LauncherPrefs.SettingsPrefs.floatingGestureActionDoubleClickRunAppComponentName.get(this);
        } else if ("floating_gesture_long_press".equals(actionKey)) {
            componentName = LauncherPrefs.SettingsPrefs.floatingGestureActionLongPressRunAppComponentName.get(this);
        }
        if (componentName != null) {
            ApplicationData appdata = LauncherApplication.getInstance().getApplicationDataCache().get(ComponentName.unflattenFromString(componentName), 1);
            if (appdata != null) {
                label = appdata.getTitle();
            } else {
                label = getResources().getString(ResourceIds.StringIds.activity_not_found);
            }
        } else {
            label = getResources().getString(actionLabels.get(actionType));
        }

        return label;
    }

    /**
     * Builds a pager popup on popupLayer with one text indicator per tab. The tab contents are
     * attached only when the enter animation ends, so they are not shown during it.
     */
    public void showTabPopup(Map<ViewPagerTap.TapItem, View> tapData, HomeActivity.AddPopupAnimationType animationType) {
        final PagerContainerPopupView view;

        List<View> indicatorViews = new ArrayList<View>();
        for (int i = 0; i < tapData.size(); i++) {
            indicatorViews.add(LayoutInflater.from(this).inflate(
                    ResourceIds.Layout2.pager_indicator_text_view, null));
        }

        view = (PagerContainerPopupView) getLayoutInflater().inflate(
                ResourceIds.Layout2.pager_container_popup_view, popupLayer, false);
        view.setTitleVisibility(View.GONE);

        // Kept in the field so saveRunAppAction and buttonClickListener can hide this popup later.
        popup = popupLayer.createPopup(view);
        final int dimColor = getResources().getColor(ResourceIds.Color2.bg_simple_dim_window_background);
        popup.setDimColor(dimColor);
        popup.addListener(new PopupLayerView.OnPopupListener() {

            @Override
            public void onDismiss() {
                // Clearing the field lets later hide calls skip a popup that is already gone.
                popup = null;

            }

            @Override
            public void onHide() {
                if (popup != null) popup.hide();
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }
        });
        popup.setEnterAnimation(AnimationUtils.loadAnimation(this, animationType.getShowAnimationResId()), new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Binding the tabs here, after the slide-in has finished, is what defers the grid
                // until the popup is in place.
                view.setTitleWithContentViews(tapData, indicatorViews);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        popup.setExitAnimation(AnimationUtils.loadAnimation(this, animationType.getDismissAnimationResId()), null);
        popup.setTouchBehavior(1);

        popup.show();
    }

    /**
     * Only one APP tab is added. LinkedHashMap keeps insertion order, which sets the tab order if
     * more tabs are added.
     */
    private Map<ViewPagerTap.TapItem, View> buildAppTabs(String actionKey, String actionType) {

        final LinkedHashMap<ViewPagerTap.TapItem, View> tabData = new LinkedHashMap<ViewPagerTap.TapItem, View>();
        tabData.put(ViewPagerTap.TapItem.APP, createAppGridView(actionKey, actionType));
        return tabData;
    }

    /**
     * Starts the grid with the cached app items, or with a null list when AllApps is not loaded
     * yet. In that case a LoadAppsTask fills the same adapter later.
     */
    private View createAppGridView(final String actionKey, final String actionType) {
        final AllApps allApps = LauncherApplication.getInstance().getAllApps();
        final List<ApplicationItem> applications = (allApps == null) ? null : allApps.getAllApplicationItems();
        final CheckableItemAdapter adapter = new CheckableItemAdapter(this, applications, false);

        FixedGridAdapterView.ItemClickListener itemClickListener = new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {
                ApplicationItem item = null;
                View v = parent;
                // The clicked view may hold a view holder, whose icon carries the ApplicationItem
                // tag. If no item is found, saveRunAppAction only hides the popup and reloads the
                // list.
                if (v.getTag() instanceof CheckableItemAdapter.ItemViewHolder) {
                    v = ((CheckableItemAdapter.ItemViewHolder) parent.getTag()).icon;
                }
                if (v.getTag() instanceof ApplicationItem)
                    item = (ApplicationItem) v.getTag();

                saveRunAppAction(actionKey, item, actionType);
            }
        };

        View v = AddEditViews.createEditView(this, adapter, false, false, buttonClickListener, itemClickListener);
        // Shows a loading page until the background task binds the real items.
        if (allApps == null) {
            final LoadBalanceFixedGridAdapterView gridView = (LoadBalanceFixedGridAdapterView) v.findViewById(ResourceIds.Id.grid_adapter_view);
            gridView.setAsLoading();
            gridView.addPage();
            ThreadPools.getGeneralPool().execute(new LoadAppsTask(gridView, adapter));
        }
        return v;
    }

    /**
     * Returns every activity that answers MAIN with the LAUNCHER category, or null if the query
     * throws anything.
     */
    private static List<ResolveInfo> queryLauncherActivities(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            return packageManager.queryIntentActivities(launcherIntent, 0);
        } catch(Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the general thread pool and builds ApplicationItems off the UI thread. Only the
     * final binding is posted back to the UI thread.
     */
    class LoadAppsTask implements Runnable {
        LoadBalanceFixedGridAdapterView gridView;
        CheckableItemAdapter adapter;

        public LoadAppsTask(LoadBalanceFixedGridAdapterView gridView, CheckableItemAdapter adapter) {
            this.gridView = gridView;
            this.adapter = adapter;
        }

        @Override
        public void run() {
            List<ResolveInfo> resolveInfos = queryLauncherActivities(FloatingGestureSettingActivity.this);
            // With no results, nothing is posted, so the grid keeps the loading state set in
            // createAppGridView.
            if (resolveInfos == null || resolveInfos.isEmpty())
                return;

            final PackageManager packageManager = FloatingGestureSettingActivity.this.getPackageManager();
            // Sorted by display label so the grid lists apps alphabetically by title.
            Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(packageManager));

            final List<ApplicationItem> items = new LinkedList<ApplicationItem>();

            for (final ResolveInfo resolveInfo : resolveInfos) {
                final ApplicationData appData = new ApplicationData(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                // Each item's data is refreshed here on the background thread, so the UI thread
                // only binds ready items.
                appData.refresh(FloatingGestureSettingActivity.this);

                ApplicationItem item = new ApplicationItem();
                item.setApplicationData(appData);
                items.add(item);
            }

            FloatingGestureSettingActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both fields come from the constructor; this check only stops the bind when
                    // one of them was passed as null.
                    if (gridView == null || adapter == null) return;
                    gridView.bindVisiblePages();
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Hides the picker for any button in the edit view, whether or not it is the cancel button.
     */
    private AddEditViews.OnButtonClickListener buttonClickListener =
            new AddEditViews.OnButtonClickListener() {
                @Override
                public void onButtonClicked(View button, boolean isCancel) {
                    if (popup != null) popup.hide();

                }
            };

    /**
     * Snapshot of the two trigger prefs taken when it is constructed. A pref change shows only
     * after reloadAdapter builds a new instance.
     */
    class ActionAdapter extends BaseAdapter {

        List<ActionItem> actions;

        public ActionAdapter() {
            actions = new ArrayList<ActionItem>();
            String actionDoubleClick = LauncherPrefs.SettingsPrefs.floatingGestureActionDoubleClick.get(FloatingGestureSettingActivity.this);
            String actionLongPress = LauncherPrefs.SettingsPrefs.floatingGestureActionLongPress.get(FloatingGestureSettingActivity.this);
            Resources res = getResources();

            // Each row's key names the trigger, its value holds the stored action type, and its
            // summary is the resolved label.
            actions.add(new ActionItem("floating_gesture_double_click",
                                    actionDoubleClick,
                                    res.getString(ResourceIds.StringIds.floating_gesture_setting_double_click_title),
                                    getActionLabel("floating_gesture_double_click", actionDoubleClick),
                                    typeAction,
                                    "setting_floating_gesture_double_click")
                                    );

            actions.add( new ActionItem("floating_gesture_long_press",
                                    actionLongPress,
                                    res.getString(ResourceIds.StringIds.floating_gesture_setting_long_press_title),
                                    getActionLabel("floating_gesture_long_press", actionLongPress),
                                    typeAction,
                                    "setting_floating_gesture_long_press")
                                    );
        }

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int i) {
            return getActionItem(i);
        }

        public ActionItem getActionItem(int i) {
            return actions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as ids because the row list is fixed at construction.
            return i;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            final Context activity = FloatingGestureSettingActivity.this;
            ActionItem actionItem = getActionItem(i);

            View view = contentView;

            // A recycled view is reused as is; the list matches it to the row through
            // getItemViewType.
            if (view == null) {
                if (actionItem.type == typeAction) {
                    view = LayoutInflater.from(activity).inflate(ResourceIds.Layout2.preference_header_item, null, false);
                } else if (actionItem.type == typeSwitch) {
                    view = LayoutInflater.from(activity).inflate(ResourceIds.Layout2.preference_header_switch_item, null, false);
                }
            }

            // The new mark is shown when FeatureRegistry reports the row's key as enabled.
            if (actionItem.isAvailable()) {
                final View newMark = view.findViewById(ResourceIds.Id.new_mark);
                newMark.setVisibility(View.VISIBLE);
            }

            if (actionItem.type == typeAction) {
                final String key = actionItem.key;
                view.findViewById(ResourceIds.Id.icon_parent).setVisibility(View.GONE);
                ((TextView) view.findViewById(ResourceIds.Id.title)).setText(actionItem.title);
                ((TextView) view.findViewById(ResourceIds.Id.summary)).setText(actionItem.summary);
                // onItemClick reads this tag to find the row's ActionItem.
                view.setTag(actionItem);
            } else if (actionItem.type == typeSwitch) {
                //nothing can do
            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int i) {
            // The type value is used directly as the view type, so it must fall within the count
            // above.
            return getActionItem(i).type;
        }

    };

	/**
	 * One list row. key is both the trigger pref name and the FeatureRegistry key; value is the
	 * action type that was stored when the adapter was built.
	 */
	public class ActionItem implements FeatureCondition {
        private final String key;
        private String value;
        private final String title;
        private final String summary;
        private final int type;
        private String analyticsLabel;

        ActionItem(String key, String value, String title, String summary, int type, String analyticsLabel) {
            this.key = key;
            this.value = value;
            this.title = title;
            this.summary = summary;
            this.type = type;
			this.analyticsLabel = analyticsLabel;
        }


		@Override
		public boolean isAvailable() {
            return FeatureRegistry.isEnabled(FloatingGestureSettingActivity.this, key);
		}

		public void activateIfAvailable() {
			if (!isAvailable()) return;
            FeatureRegistry.setEnabled(FloatingGestureSettingActivity.this, key, true);
		}

		/**
		 * Rows without an analytics label send nothing; the others count a ue_press event under
		 * their label.
		 */
		public void sendAnalyticsEvent() {
			if (analyticsLabel == null) return;

            AnalyticsHelper.sendCountEvent(getApplicationContext(), "ue_press", analyticsLabel);
		}
	}

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(ResourceIds.Anim.slide_in_right, ResourceIds.Anim.slide_out_right);
    }
}
