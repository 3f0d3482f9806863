/*
 * Builds a snapshot of the device and launcher state and returns it as a map keyed by dotted
 * names. The snapshot covers the device id, version code, install date, last downloaded homepack
 * id, whether a Daum app and Daum search are available, home-screen panel, shortcut, widget and
 * search-bar counts, and app-drawer sizes. toMap resets the fields, runs prepareData, and returns
 * null whenever prepareData reports failure. prepareData reads live state from
 * LauncherApplication, including the home activity's desktop view. Any exception during collection
 * therefore makes the whole snapshot unavailable instead of partly filled.
 */
package com.quabevik.aqua.launcher.analytics;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.search.DaumUrlHelper;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.DownloadHomepackIdDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSnapshotInfo {
    private String deviceId;
    private int versionCode;
    private String installDate;
    private int screenCount;
    private int appdrawerScreenCount;
    private long homepackId;
    private int screenSearchbar;
    private boolean appsDaumApp;
    private int appdrawerAllAppsCount;
    private int homeShortcutCount;
    private int homeWidgetCount;
    private boolean daumSearch;

    public UserSnapshotInfo() {
        clearData();
    }

    /**
     * The counters below are increased with ++ during collection, so they must be reset before
     * each run or repeated toMap calls would add to earlier totals.
     */
    private void clearData() {
        deviceId = null;
        versionCode = 0;
        installDate = null;
        screenCount = 0;
        appdrawerScreenCount = 0;
        homepackId = 0;
        screenSearchbar = 0;
        appsDaumApp = false;
        appdrawerAllAppsCount = 0;
        homeShortcutCount = 0;
        homeWidgetCount = 0;
    }

    /**
     * Returns null, not an empty map, on failure. The two booleans are stored as the strings
     * "true"/"false", while counts stay boxed Integers and homepack.id is a Long.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = null;
        clearData();

        if (prepareData()) {
            map = new HashMap<String, Object>();
            map.put("device.id", deviceId);
            map.put("version.code", versionCode);
            map.put("install.date", installDate);
            map.put("screen.count", screenCount);
            map.put("appdrawer.screen.count", appdrawerScreenCount);
            map.put("homepack.id", homepackId);
            map.put("screen.searchbar", screenSearchbar);
            map.put("apps.daumapp", String.valueOf(appsDaumApp));
            map.put("appdrawer.all.apps.count", appdrawerAllAppsCount);
            map.put("apps.in.screen.count", homeShortcutCount);
            map.put("widget.in.screen.count", homeWidgetCount);
            map.put("daum.search", String.valueOf(daumSearch));
        }

        return map;
    }

    private boolean prepareData() {
        try {
            LauncherApplication app = LauncherApplication.getInstance();
            DeviceId deviceId = app.getHomepackbuzzClient().getDeviceIdStore().get();
            // A snapshot without a device id is abandoned.
            if (deviceId.isNull())
                return false;

            this.deviceId = deviceId.getValue();

            // homepack
            DownloadHomepackIdDao downloadHomepackIdDao = app.getDownloadHomepackIdDao();
            List<Long> downloadId = downloadHomepackIdDao.findAll();
            int downloadIdSize = downloadId.size();
            if (downloadIdSize == 0)
                return false;
            // The last id returned by findAll is taken as the current homepack; an empty list
            // aborts the snapshot.
            homepackId = downloadId.get(downloadIdSize - 1);

            // apps.daumapp
            Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage("net.daum.android.daum");
            // The Daum app counts as installed only if the package manager can build a launch
            // intent for it.
            appsDaumApp = (launchIntent != null);

            // app info
            this.installDate = app.getFirstInstallDate();
            this.versionCode = app.getVersionCode();

            // daum search
            Context appContext = app.getApplicationContext();
            daumSearch = DaumUrlHelper.isUsableDaum(appContext);

            // screen count & searchbar count & shortcut amount count & widget amount count
            DesktopView desktopView = app.getHomeActivity().getWorkspaceView().getDesktopView();

            // Each child of the desktop view is treated as one panel; a desktop with no panels
            // aborts the snapshot.
            int screenCount = desktopView.getChildCount();
            if (screenCount == 0)
                return false;

            this.screenCount = screenCount;
            for (int i = 0; i < screenCount; ++i) {
                DesktopPanelView panelView = (DesktopPanelView)desktopView.getChildAt(i);
                int childCount = panelView.getChildCount();
                for (int j = 0; j < childCount; ++j) {
                    View view = panelView.getChildAt(j);
                    // A view tagged with a non-AbsItem object throws a ClassCastException here,
                    // and that makes prepareData return false. Null tags and other item types are
                    // skipped.
                    AbsItem item = (AbsItem)view.getTag();
                    // Folders count as home shortcuts. Shortcuts whose intent has the
                    // LAUNCH_SEARCH action also count toward screenSearchbar, so one search
                    // shortcut adds to both counts.
                    if (item instanceof Folder) {
                        ++homeShortcutCount;
                    } else if (item instanceof ShortcutItem) {
                        ++homeShortcutCount;
                        Intent intent = ((ShortcutItem)item).getIntent();
                        if (intent != null && "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH".equals(intent.getAction()))
                            ++screenSearchbar;
                    } else if (item instanceof AppWidgetItem) {
                        ++homeWidgetCount;
                    }
                }
            }

            // app drawer screen count & app drawer app count
            List<ApplicationItem> shownAppList = app.getAllApps().getAllApplicationItems();
            List<ApplicationItem> hiddenAppList = app.getHiddenAllApps().getAllHiddenItems();
            // The drawer total includes hidden apps as well as shown ones.
            appdrawerAllAppsCount = shownAppList.size() + hiddenAppList.size();

            int scrollMode = HomePrefs.ALLAPPS_SCROLL_MODE.getValue(app);
            // Drawer screens are counted only in scroll mode 0; in any other mode the value is
            // reported as 0.
            if (scrollMode == 0) {
                appdrawerScreenCount = app.getAllApps().getChildCount();
            } else {
                appdrawerScreenCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
