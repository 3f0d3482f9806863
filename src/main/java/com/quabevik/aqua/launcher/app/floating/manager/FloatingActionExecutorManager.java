/*
 * Turns floating-menu requests into Android activity starts: web searches, app and shortcut
 * launches, gesture-bound actions, floating settings screens and the data-usage screen. A search
 * records history, sends two analytics events and then opens the result screen with a URL built
 * from the query and the entry view. A launch records the app, copies the item's intent, drops
 * shortcuts that cannot be resolved, starts the intent and shows a toast on failure. Gesture
 * actions read a stored action name and dispatch on it. Actions that need the hosting UI go out
 * through the ActionCallback set by setListener, and nothing happens for them while no callback is
 * set.
 */
package com.quabevik.aqua.launcher.app.floating.manager;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.BuzzLauncherDeviceAdminReceiver;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingScreenCaptureActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingSettingActivity;
import com.quabevik.aqua.launcher.app.floating.gesture.GestureActions;
import com.quabevik.aqua.launcher.app.memory.MemoryCleanerActivity;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.search.data.SearchHistoryManager;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.HashMap;
import java.util.Map;

public class FloatingActionExecutorManager {

    /**
     * Every start from this context adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the
     * context is not an Activity.
     */
    private Context context;
    private SearchEntryView searchView;
    /**
     * Holds the last not-found toast so the next one can cancel it first.
     */
    private BuzzToast activeDialog;
    /**
     * May be null: callers test it before each use, and the move-to-status-bar and device-admin
     * requests are silently dropped without it.
     */
    private ActionCallback listener;

    /**
     * Tells launchItem where a launch came from. Only FLOATING_SEARCH_PANEL changes behaviour, by
     * adding an extra analytics event in trackAppLaunch.
     */
    public static enum ExecuteAppFrom {
        FLOATING_SEARCH_PANEL,
        FAVORITE_PANEL,
        FLOATING_GESTURE_ACTION
    }

    /**
     * Implemented by the host to carry out actions this manager cannot perform itself.
     */
    public static interface ActionCallback {
        void onMoveToStatusBar();
        void onRequestDeviceAdmin();
    }

    public FloatingActionExecutorManager(Context context, SearchEntryView searchView) {
        this.context = context;
        this.searchView = searchView;
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /* search */
    public void startSearch(String query, KakaoSearchUrlHelper.SearchType searchType) {
        // The term is saved only when history is enabled and the search type counts as a history
        // type, so hot-issue or other types may be skipped.
        if (SearchHistoryManager.isHistoryEnabled(context) && SearchHistoryManager.isHistoryType(searchType.getDaType()))
            SearchHistoryManager.getInstance().addTerm(query);

        trackSearchPress(searchType);
        sendSearchAnalytics(searchType, query, searchView);

        Intent intent = new Intent(context, WebSearchResultActivity.class);
        // Passes the entry view's enum constant name, so the receiving screen knows which entry
        // point opened it.
        intent.putExtra("path_type", searchView.name());
        intent.setData(KakaoSearchUrlHelper.buildSearchUrl(searchType, searchView.getUrlQueryParam(),
                query, false));
        // SINGLE_TOP reuses the result screen when it is already on top instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void trackSearchPress(KakaoSearchUrlHelper.SearchType searchType) {
        // Sends a "ue_press" event with the install date. itemName is set only for the listed
        // search types: for example, SUGGEST gives "send_daum_search_suggest". Any other type
        // sends the event without an itemName.
        AnalyticsHelper.EventBuilder analyticsBuilder = new AnalyticsHelper.EventBuilder("ue_press");

        // append default params
        final LauncherApplication launcherApplication = LauncherApplication.getInstance();
        analyticsBuilder.put("AppInstallDate", launcherApplication.getInstallDate());

        // append search type
        switch (searchType) {
        case DIRECT_INPUT:
            analyticsBuilder.put("itemName", "send_daum_search_user");
            break;
        case SUGGEST:
            analyticsBuilder.put("itemName", "send_daum_search_suggest");
            break;
        case HISTORY:
            analyticsBuilder.put("itemName", "send_daum_search_recent");
            break;
        case REALTIME_ISSUE_IN_CHANNEL:
        case REALTIME_NEWS_IN_CHANNEL:
        case REALTIME_ENTER_IN_CHANNEL:
        case REALTIME_SPORTS_IN_CHANNEL:
        case REALTIME_ISSUE_IN_SEARCH_PAGE:
        case REALTIME_NEWS_IN_SEARCH_PAGE:
        case REALTIME_ENTER_IN_SEARCH_PAGE:
        case REALTIME_SPORTS_IN_SEARCH_PAGE:
        case REALTIME_ISSUE_IN_BUZZMENU:
        case REALTIME_NEWS_IN_BUZZMENU:
        case REALTIME_ENTER_IN_BUZZMENU:
        case REALTIME_SPORTS_IN_BUZZMENU:
        case REALTIME_ISSUE_IN_FLOATING_SEARCH:
            analyticsBuilder.put("itemName", "send_daum_search_hot");
            break;
        }

        analyticsBuilder.send(context);
    }

    /**
     * Builds the "send.search" event. keyword.type is chosen from the search type, and types not
     * listed leave that key out. For example, REALTIME_NEWS_IN_BUZZMENU gives
     * "hot.issue.searchbar". The entry point, install date, version and raw query are always
     * added.
     */
    private void sendSearchAnalytics(KakaoSearchUrlHelper.SearchType searchType, String query, SearchEntryView searchView) {
        Map<String, String> customKeys = new HashMap<String, String>();
        switch(searchType) {
        case DIRECT_INPUT:
            customKeys.put("keyword.type", "user.keyword");
            break;
        case SUGGEST:
            customKeys.put("keyword.type", "suggest");
            break;
        case HISTORY:
            customKeys.put("keyword.type", "recent");
            break;
        case REALTIME_ISSUE_IN_BUZZMENU:
        case REALTIME_NEWS_IN_BUZZMENU:
        case REALTIME_ENTER_IN_BUZZMENU:
        case REALTIME_SPORTS_IN_BUZZMENU:
            customKeys.put("keyword.type", "hot.issue.searchbar");
            break;
        case REALTIME_ISSUE_IN_FLOATING_SEARCH:
            customKeys.put("keyword.type", "hot.issue.floating.menu");
            break;
        case REALTIME_ISSUE_IN_CHANNEL:
        case REALTIME_NEWS_IN_CHANNEL:
        case REALTIME_ENTER_IN_CHANNEL:
        case REALTIME_SPORTS_IN_CHANNEL:
            customKeys.put("keyword.type", "hot.issue");
            break;
        case REALTIME_ISSUE_IN_SEARCH_PAGE:
        case REALTIME_NEWS_IN_SEARCH_PAGE:
        case REALTIME_ENTER_IN_SEARCH_PAGE:
        case REALTIME_SPORTS_IN_SEARCH_PAGE:
            customKeys.put("keyword.type", "hot.issue.searchpage");
            break;
        }

        customKeys.put("from", searchView.getKinsightEntryViewValue());
        customKeys.put("search.type", "new");
        customKeys.put("app.install.date", LauncherApplication.getInstance().getInstallDate());
        // The version code is an int and is turned into a string because every value in the map is
        // a String.
        customKeys.put("app.version", String.valueOf(LauncherApplication.getInstance().getVersionCode()));
        customKeys.put("query", query);

        EventTracker.logEvent("send.search", customKeys);
    }

    /**
     * Only reports that the search screen opened: one app-view event, one GTM-style event whose
     * name and screen come from the entry view, and one "open.search" event. It starts no activity
     * itself.
     */
    public void openSearchScreen() {
        AnalyticsHelper.sendAppViewEvent(context, "Daum Search");

        AnalyticsHelper.EventBuilder analyticsBuilder = new AnalyticsHelper.EventBuilder(searchView.getGtmEntryScreenEventValue());
        analyticsBuilder.put("screenName", "open_" + searchView.getGtmEntryScreenValue());
        analyticsBuilder.put("AppInstallDate", LauncherApplication.getInstance().getInstallDate());
        analyticsBuilder.send(context);

        Map<String,String> customKeys = new HashMap<String,String>();
        customKeys.put("from", searchView.getKinsightEntryViewValue());
        customKeys.put("app.install.date", LauncherApplication.getInstance().getInstallDate());
        customKeys.put("app.version", String.valueOf(LauncherApplication.getInstance().getVersionCode()));
        EventTracker.logEvent("open.search", customKeys);
    }

    /* apps*/
    public boolean launchItem(AbsItem item, ExecuteAppFrom from) {
        // Returns true only when startActivity returned without throwing. The launch is recorded
        // before the intent is checked, so an app is counted even if its start then fails.
        boolean launched = false;

        ComponentName componentName = null;

        // A component name is found only for application items and for shortcuts that point at an
        // application. It is used only to pick the package for tracking.
        if (item instanceof ApplicationItem) {
            final ApplicationItem applicationItem = (ApplicationItem)item;
            componentName = applicationItem.getComponentName();
            LauncherUtils.recordAppLaunch(context.getApplicationContext(), applicationItem.getApplicationData());

        } else if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)item;
            if (shortcutItem.isApplication()) {
                ApplicationData applicationData = shortcutItem.getApplicationData();
                componentName = applicationData.getComponentName();
                LauncherUtils.recordAppLaunch(context.getApplicationContext(), applicationData);
            }
        }

        Intent intent = createLaunchIntent(item);

        if (intent != null) {
            try {
                // Shortcuts that are not apps have no component, so they start without any run.app
                // event.
                if (componentName != null) {
                    final String packageName = componentName.getPackageName();
                    trackAppLaunch(packageName, from);
                }

                // MAIN launches also get RESET_TASK_IF_NEEDED, so bringing an existing app task
                // forward resets it as a launcher launch would. Other intents, such as web links,
                // get NEW_TASK only.
                if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MAIN)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                } else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

                launched = true;

            } catch (ActivityNotFoundException e) {
                // A missing activity shows the toast, while any other failure is sent to error
                // reporting with the intent text and shows nothing. In both cases launched stays
                // false.
                showActivityNotFound();
            } catch (Exception e) {
                // The message prefix names a different class than this one, so search error
                // reports for that text.
                LauncherApplication.getInstance().reportErrorWithMessage("ActivityExecutorManager.openApp : [" + intent + "]", e);
            }
        } else {
            // A null intent means createLaunchIntent rejected the item, or the item was neither an
            // app nor a shortcut.
            showActivityNotFound();
        }

        return launched;
    }

    /**
     * Returns a copy of the item's intent, so the flags launchItem adds never change the intent
     * stored on the item. It returns null for a shortcut without an intent, or for a non-web
     * shortcut whose target does not resolve or whose package is not installed.
     */
    private Intent createLaunchIntent(AbsItem item) {
        Intent intent = null;

        if (item instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem)item;
            intent = new Intent(appItem.getIntent());

        } else if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)item;
            Intent targetIntent  = shortcutItem.getIntent();

            if (targetIntent != null) {
                intent = new Intent(targetIntent);

                // Despite its name, this flag is set for any shortcut whose target cannot be used:
                // either nothing resolves, or the resolved package is not installed.
                boolean isHttpInvalid = false;
                final PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = intent.resolveActivity(packageManager);
                final boolean isHttpView = LauncherUtils.isHttpViewIntent(intent);

                if (componentName != null) {
                    if (!LauncherUtils.isPackageInstalled(packageManager, componentName))
                        isHttpInvalid = true;
                } else
                    isHttpInvalid = true;

                // web links are left to the system to resolve; other unresolvable shortcuts are dropped
                if (isHttpView) {
                    intent.setComponent(null);
                    intent.setPackage(null);
                } else if (isHttpInvalid) {
                    // Returning null makes launchItem show the not-found toast.
                    intent = null;
                }
            }
        }

        return intent;
    }

    /**
     * A null package logs nothing. Otherwise "run.app" is always tagged "floating.menu", whatever
     * the source, and only the search panel adds "search.screen.app.click".
     */
    private void trackAppLaunch(String packageName, ExecuteAppFrom from) {
        if (packageName != null) {
            if (from == ExecuteAppFrom.FLOATING_SEARCH_PANEL) {
                Map<String,String> customKeys = new HashMap<String,String>();
                customKeys.put("app.name", packageName);
                EventTracker.logEvent("search.screen.app.click", customKeys);
            }

            EventTracker.logEvent("run.app", AnalyticsEvents.AppNameEvents.appParams("floating.menu", packageName));
        }
    }

    /* settings & setup */

    public void openFloatingIconEdit() {
        Intent intent = new Intent(context, FloatingIconEditActivity.class)
        .putExtra("extra_from", "flaoting.menu")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public void openFloatingSettings() {
        Intent intent = new Intent(context, FloatingSettingActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only the Data toggle leads anywhere, to the data-usage screen. Other toggle types are
     * ignored here.
     */
    public void handleToggle(FloatingToggleManager.ToggleType type) {
        if (type == FloatingToggleManager.ToggleType.Data) {
            openDataUsageSettings();
        }
    }

    /* gesture actions */

    public boolean handleGestureAction(PrefManager.StringPref pref) {
        boolean isConsumed = false;
        String actionName = pref.get(context);
        if ("floating_gesture_action_empty".equals(actionName))  {
            isConsumed = false;

        } else if ("floating_gesture_action_run_app".equals(actionName))  {
            ShortcutItem item = GestureActions.resolveShortcut(pref, context);
            if (item != null) {
                launchItem(item, ExecuteAppFrom.FLOATING_GESTURE_ACTION);
            } else
                showActivityNotFound();
            isConsumed = true;

        } else if ("floating_gesture_action_move_to_status_bar".equals(actionName))  {
            if (listener != null)
                listener.onMoveToStatusBar();

        } else if ("floating_gesture_action_go_home".equals(actionName))  {
            isConsumed = true;
            context.startActivity(new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_HOME)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else if ("floating_gesture_action_recent_apps".equals(actionName))  {
            isConsumed = true;
            LauncherUtils.toggleRecentApps();

        } else if ("floating_gesture_action_memory_cleaner".equals(actionName))  {
            isConsumed = true;
            context.startActivity(new Intent(context, MemoryCleanerActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        } else if ("floating_gesture_action_screen_off".equals(actionName))  {
            isConsumed = true;
            lockScreen();

        } else if ("floating_gesture_action_screen_capture".equals(actionName))  {
            isConsumed = true;
            context.startActivity(new Intent(context, FloatingScreenCaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("floating_gesture_action_blue_light_toggle".equals(actionName)) {
            // The service is started before the pref flips. For example, filterShow true becomes
            // false.
            context.startService(new Intent(context, DetectService.class));
            BlueLightFilterPrefs.filterShow.set(context, !BlueLightFilterPrefs.filterShow.get(context));
            isConsumed = true;
        }

        return isConsumed;
    }

    public void resetDetectService() {
        LauncherSettings.SettingsPrefs settingsPrefs = null;
        settingsPrefs.floatingEnabled.set(context, false);
        context.startService(new Intent(context, DetectService.class));
    }

    /**
     * Locks only when this app's device-admin receiver is active. Otherwise it asks the host,
     * through the callback, to request admin rights, and does not lock.
     */
    private void lockScreen() {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName adminReceiver = new ComponentName(context.getApplicationContext(), BuzzLauncherDeviceAdminReceiver.class);
        boolean admin = devicePolicyManager.isAdminActive(adminReceiver);

        if (!admin) {
            if (listener != null) {
                listener.onRequestDeviceAdmin();
            }
        } else {
            devicePolicyManager.lockNow();
        }
    }

    /**
     * Tries screens in a fixed order of fallbacks. isHandled set to true means a second attempt is
     * still needed with the current intent. For example, on KitKat or later, if the data-usage
     * activity start throws, the roaming screen is tried, and if that also fails, the main
     * Settings screen opens.
     */
    private void openDataUsageSettings() {
        boolean isHandled = false;

        Intent intent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity"));
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                context.startActivity(intent);
            } catch (Exception e) {
                // Only prepares the fallback. It is started in the isHandled block below.
                intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
                isHandled = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                context.startActivity(intent);
            } catch (Exception e) {
                // Retries the same roaming intent once more below, and then falls back to the main
                // Settings screen.
                isHandled = true;
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.Settings");
            // Below Jelly Bean there is no first attempt: the phone settings intent goes straight
            // to the block below.
            isHandled = true;
        }

        if (isHandled) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                context.startActivity(intent);
            } catch (Exception e) {
                Intent deviceSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
                deviceSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                // This last start is not wrapped, so an exception here reaches the caller.
                context.startActivity(deviceSettingsIntent);
            }
        }
    }

    /**
     * Cancelling the previous toast keeps repeated failures from queuing a series of identical
     * toasts.
     */
    private void showActivityNotFound() {
        if (activeDialog != null)
            activeDialog.cancel();

        activeDialog = BuzzToast.createToast(context, ResourceIds.StringIds.activity_not_found, Toast.LENGTH_SHORT);
        activeDialog.show();
    }
}
