/*
 * Launches the activities the floating search panel needs and records analytics for each launch.
 * executeSearch saves the query to recent history when allowed, sends a UX press event and a
 * keyword-type event, then opens WebSearchResultActivity with a search URI built from the type,
 * the entry view's query parameter and the query. openApp records the item launch, turns an
 * application or shortcut item into an Intent through buildLaunchIntent, and shows a not-found
 * toast when no intent can be built or the start throws ActivityNotFoundException. The remaining
 * methods open floating settings screens or the system data-usage settings, falling back through
 * older intents.
 */
package com.quabevik.aqua.launcher.app.floating.manager;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsTracker;
import com.quabevik.aqua.launcher.analytics.EventParams;
import com.quabevik.aqua.launcher.analytics.GtmTracker;
import com.quabevik.aqua.launcher.analytics.GtmTracker.UeEventBuilder;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingSettingActivity;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper.SearchType;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.search.history.SearchHistoryManager;
import com.quabevik.aqua.launcher.res.AppResources;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityExecutorManager {

    /**
     * Where an app launch came from; only FLOATING_SEARCH_PANEL adds the extra search-screen click
     * event in trackAppLaunch.
     */
    public enum ExecuteAppFrom {
        FLOATING_SEARCH_PANEL,
        FAVORITE_PANEL
    }

    private Context context;
    /**
     * Kept so each new not-found toast first cancels the previous one.
     */
    private BuzzToast toast;
    /**
     * Entry view that shapes both the analytics values and the search-result intent, where it is
     * also sent, cast to Parcelable, as the path_type extra.
     */
    private SearchEntryView searchEntry;

    public ActivityExecutorManager(Context context, SearchEntryView searchEntryView) {
        this.context = context;
        this.searchEntry = searchEntryView;
    }

    public void executeSearch(String query, SearchType type) {

        // 최근검색어 저장.
        if (SearchHistoryManager.isAvailable(context) && SearchHistoryManager.isAvailableType(type.getDaType())) {
            SearchHistoryManager.getInstance().addKeyword(query);
        }

        /*****************
         * UX event 전송
         ******************/
        trackSearchClick(type);

        /*****************
         * Kinsight event 전송
         ******************/
        trackSearchKeywordType(type, query, searchEntry);

        Intent intent = new Intent(context, WebSearchResultActivity.class);
        intent.putExtra("path_type", (Parcelable) searchEntry);
        intent.setData(KakaoSearchUrlHelper.buildSearchUri(type, searchEntry.getUrlQueryParam(), query, false));
        // NEW_TASK lets a non-activity context start the screen; SINGLE_TOP reuses a result
        // activity already at the top of the task instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void trackSearchClick(SearchType type) {
        UeEventBuilder builder = new UeEventBuilder("ue_press");
        builder.put("AppInstallDate", LauncherApplication.getInstance().getAppInstallDate());
        // Any type not listed here leaves itemName unset, yet the event is still sent with only
        // AppInstallDate.
        switch (type) {
            case DIRECT_INPUT: {
                builder.put("itemName", "send_daum_search_user");
                break;
            }
            case SUGGEST: {
                builder.put("itemName", "send_daum_search_suggest");
                break;
            }
            case HISTORY: {
                builder.put("itemName", "send_daum_search_recent");
                break;
            }
            case REALTIME_ISSUE_IN_CHANNEL:
            case REALTIME_ENTER_IN_CHANNEL:
            case REALTIME_NEWS_IN_CHANNEL:
            case REALTIME_SPORTS_IN_CHANNEL:
            case REALTIME_ISSUE_IN_SEARCH_PAGE:
            case REALTIME_ENTER_IN_SEARCH_PAGE:
            case REALTIME_NEWS_IN_SEARCH_PAGE:
            case REALTIME_SPORTS_IN_SEARCH_PAGE:
            case REALTIME_ISSUE_IN_BUZZMENU:
            case REALTIME_ENTER_IN_BUZZMENU:
            case REALTIME_NEWS_IN_BUZZMENU:
            case REALTIME_SPORTS_IN_BUZZMENU:
            case REALTIME_ISSUE_IN_FLOATING_SEARCH: {
                builder.put("itemName", "send_daum_search_hot");
                break;
            }

        }
        builder.send(context);
    }

    private void trackSearchKeywordType(SearchType type, String query, SearchEntryView searchEntry) {

        Map<String, String> params = new HashMap<>();

        // Realtime types are split by where the keyword was shown, channel, search page, buzzmenu
        // or floating search, each with its own keyword.type value; any type not listed leaves
        // keyword.type unset.
        switch (type) {
            case DIRECT_INPUT: {
                params.put("keyword.type", "user.keyword");
                break;
            }
            case SUGGEST: {
                params.put("keyword.type", "suggest");
                break;
            }
            case HISTORY: {
                params.put("keyword.type", "recent");
                break;
            }
            case REALTIME_ISSUE_IN_CHANNEL:
            case REALTIME_ENTER_IN_CHANNEL:
            case REALTIME_NEWS_IN_CHANNEL:
            case REALTIME_SPORTS_IN_CHANNEL: {
                params.put("keyword.type", "hot.issue");
                break;
            }

            case REALTIME_ISSUE_IN_SEARCH_PAGE:
            case REALTIME_ENTER_IN_SEARCH_PAGE:
            case REALTIME_NEWS_IN_SEARCH_PAGE:
            case REALTIME_SPORTS_IN_SEARCH_PAGE: {
                params.put("keyword.type", "hot.issue.searchpage");
                break;
            }
            case REALTIME_ISSUE_IN_BUZZMENU:
            case REALTIME_ENTER_IN_BUZZMENU:
            case REALTIME_NEWS_IN_BUZZMENU:
            case REALTIME_SPORTS_IN_BUZZMENU: {
                params.put("keyword.type", "hot.issue.searchbar");
                break;
            }

            case REALTIME_ISSUE_IN_FLOATING_SEARCH: {
                params.put("keyword.type", "hot.issue.floating.menu");
                break;
            }
        }

        // Shared fields are added after the switch, so every send.search event carries the entry
        // view, search type, install date, version and raw query.
        params.put("from", searchEntry.getKinsightEntryViewValue());
        params.put("search.type", "new");
        params.put("app.install.date", LauncherApplication.getInstance().getAppInstallDate());
        params.put("app.version", LauncherApplication.getInstance().getAppVersion());
        params.put("query", query);

        AnalyticsTracker.logEvent("send.search", params);
    }

    /**
     * Sends one screen view, one UX event named by the entry view and one open.search event; for
     * an entry screen value X, screenName becomes "open_X".
     */
    public void trackOpenSearch() {

        GtmTracker.sendScreen(context, "Daum Search");

        // UX Event 전송
        UeEventBuilder builder = new UeEventBuilder(searchEntry.getGtmEntryScreenEventValue());
        builder.put("screenName", "open_" + searchEntry.getGtmEntryScreenValue());
        builder.put("AppInstallDate", LauncherApplication.getInstance().getAppInstallDate());
        builder.send(context);

        // Kinsight Event 전송
        Map<String, String> params = new HashMap<>();
        params.put("from", searchEntry.getKinsightEntryViewValue());
        params.put("app.install.date", LauncherApplication.getInstance().getAppInstallDate());
        params.put("app.version", LauncherApplication.getInstance().getAppVersion());
        AnalyticsTracker.logEvent("open.search", params);
    }

    public boolean openApp(AbsItem item, ExecuteAppFrom executeAppFrom) {

        // Starts true and is set false on each failure path, so callers learn whether
        // startActivity returned without throwing.
        boolean result = true;

        // Stays null for items that are neither an ApplicationItem nor an application shortcut;
        // such items are not tracked, though their intent may still be started.
        ComponentName componentName = null;
        if (item instanceof ApplicationItem) {
            componentName = ((ApplicationItem)item).getComponentName();
            LauncherUtils.recordItemLaunch(context.getApplicationContext(), (ApplicationItem) item);
        }
        else if (item instanceof ShortcutItem && ((ShortcutItem)item).isApplication()) {
            componentName = ((ShortcutItem)item).getApplicationData().getComponentName();
            LauncherUtils.recordAppLaunch(context.getApplicationContext(), ((ShortcutItem)item).getApplicationData());
        }

        final Intent intent = buildLaunchIntent(item);
        if(null != intent) {
            try {
                if (componentName != null)
                    trackAppLaunch(componentName.getPackageName(), executeAppFrom);

                // MAIN intents also get RESET_TASK_IF_NEEDED along with NEW_TASK; any other action
                // only gets NEW_TASK.
                if (Intent.ACTION_MAIN.equals(intent.getAction()))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                else
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            } catch (ActivityNotFoundException e) {
                showActivityNotFound();
                result = false;

            } catch (Exception e) {
                LauncherApplication.getInstance().logException("ActivityExecutorManager.openApp : [" + intent + "]", e);
                result = false;
            }
        }
        else {
            showActivityNotFound();
            result = false;
        }

        return result;
    }

    /**
     * Returns a copy of the item's intent so the flags openApp adds do not touch the stored one,
     * or null when a shortcut has no intent or is rejected below; other item types also yield
     * null.
     */
    private Intent buildLaunchIntent(AbsItem item) {
        Intent intent = null;
        if (item instanceof ApplicationItem) {
            ApplicationItem appItem = (ApplicationItem)item;
            intent = new Intent(appItem.getIntent());
        }
        else if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)item;
            intent = shortcutItem.getIntent();
            if (null == intent)
                return intent;

            intent = new Intent(intent);

            PackageManager pm = context.getPackageManager();
            ComponentName topActivityOfIntent = intent.resolveActivity(pm);
            boolean hasSpecialLaunch = LauncherUtils.isHttpViewIntent(intent);

            // packageEnable is true when the intent resolves to nothing or isPackageInstalled
            // returns false for the resolved activity; in that case the shortcut is kept only if
            // it is an http view intent.
            boolean packageEnable = !(null != topActivityOfIntent && LauncherUtils.isPackageInstalled(pm, topActivityOfIntent));

            if (packageEnable == false || hasSpecialLaunch) {
                // Clearing the explicit component and package lets the system pick any handler for
                // the URL rather than only the one saved in the shortcut.
                if (hasSpecialLaunch) {
                    intent.setComponent(null);
                    intent.setPackage(null);
                }
            } else {
                // The target cannot be launched.
                intent = null;
            }
        }
        return intent;
    }

    private void trackAppLaunch(String packageName, ExecuteAppFrom executeAppFrom) {
        // A null package name skips both events; run.app is logged with floating.menu for every
        // source, while search.screen.app.click is logged only from the search panel.
        if (packageName != null) {
            if (executeAppFrom == ExecuteAppFrom.FLOATING_SEARCH_PANEL) {
                Map<String, String> params = new HashMap<>();
                params.put("app.name", packageName);
                AnalyticsTracker.logEvent("search.screen.app.click", params);
            }

            AnalyticsTracker.logEvent("run.app", EventParams.RunApp.create("floating.menu", packageName));
        }
    }


    public void openFloatingIconEdit() {
        Map<String, String> params = new HashMap<>();
        params.put("from","flaoting.menu");
        AnalyticsTracker.logEvent("open.floating.theme", params);

        context.startActivity(new Intent(context, FloatingIconEditActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openFloatingSettings() {
        context.startActivity(new Intent(context, FloatingSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * Only the Data toggle opens anything here; other toggle types are ignored.
     */
    public void onToggle(FloatingToggleManager.ToggleType type) {
        if (type == FloatingToggleManager.ToggleType.Data) {
            openDataUsageSettings();
        }
    }

    /**
     * Tries the most specific data-usage screen for the API level and falls back: on KitKat and
     * later the Settings DataUsageSummaryActivity, then data roaming settings; on Jelly Bean data
     * roaming settings; below that the phone app's Settings. A failed retry opens the main
     * Settings screen.
     */
    private void openDataUsageSettings() {
        Intent intent;
        boolean needsRetry = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity"));
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                context.startActivity(intent);
            } catch (Exception e) {
                intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                // needsRetry hands the replacement intent to the shared retry block below, which
                // sets the same flags again.
                needsRetry = true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                context.startActivity(intent);
            } catch (Exception e) {
                // On Jelly Bean the retry reuses the same roaming intent, so only a second failure
                // reaches the main Settings fallback.
                needsRetry = true;
            }
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.Settings");
            // Below Jelly Bean nothing is started here; the retry block makes the only attempt.
            needsRetry = true;
        }

        if (needsRetry) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                context.startActivity(intent);
            } catch (Exception e) {
                // Last resort; an exception here is not caught in this method and reaches the
                // caller.
                context.startActivity(new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_TASK_ON_HOME));
            }
        }
    }

    private void showActivityNotFound() {
        // Cancelling the earlier toast keeps repeated failures from stacking not-found messages on
        // screen.
        if (toast != null)
            toast.cancel();

        toast = BuzzToast.createToast(context,
                AppResources.string.activity_not_found,
                Toast.LENGTH_SHORT);
        toast.show();
    }
}
