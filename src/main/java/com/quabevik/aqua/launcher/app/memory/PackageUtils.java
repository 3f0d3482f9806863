/*
 * Finds app processes that can be killed to free memory, and lists installed apps that can be
 * launched. getKillablePackageList reads the running processes from ActivityManager and maps each
 * one to a package with getPackageNameByPrivateOrDefaultProcess. It keeps a process only if
 * isCleanCandidateProcess accepts it, checking importance, the static substring whitelist and the
 * user's exclude list. When asked, it also drops packages whose activity is on top of a running
 * task. getApplicationInfoList queries launcher activities, sorts them by display name and wraps
 * each package in an AppItem. The only shared state is the whitelist, which is filled once when
 * the class loads.
 */
package com.quabevik.aqua.launcher.app.memory;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug.MemoryInfo;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Helpers for running processes and installed launcher applications
 */
public final class PackageUtils {
    private static final String TAG = "PackgeUtils";
    private static final boolean DEBUG = false;

    /**
     * Entries are matched as substrings, so an entry also covers any package whose name contains
     * it. For example, "com.quabevik.aqua.launcher" would also match
     * "com.quabevik.aqua.launcher.theme". Such packages are never clean candidates.
     */
    private static final HashSet<String> WHITELIST_PACKAGE_STRING_CONTAINS = new HashSet<String>();

    static{
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.aboutjsp.memowidget");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.aboutjsp.thedaybefore");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("net.daum.android.solmail");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("net.daum.android.solcalendar");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.painless.pc");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.spamfilterer.WeatherPeport");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.zang.app.BatteryZ");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("in.vineetsirohi.customwidget");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("de.devmil.minimaltext");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.quabevik.aqua.launcher");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("com.quabevik.aqua.appwidget.clock");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("kr.co.vcnc.android.couple");
        WHITELIST_PACKAGE_STRING_CONTAINS.add("kr.co.tamseng.StudyHelper");
    }

    /**
     * The result can hold duplicates, because it is a List filled per process. For example,
     * processes "pkg" and "pkg:remote" both map to "pkg", so "pkg" is added twice.
     */
    public static List<String> getKillablePackageList(Context context, boolean checkRunningTask) {
        ActivityManager testManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packageNames = new ArrayList<String>();
        // If getRunningAppProcesses returns null, the loop is skipped and an empty list is
        // returned.
        List<RunningAppProcessInfo> appProcesses = testManager.getRunningAppProcesses();

        if (appProcesses != null) {
            HashSet<String> runningTaskSet = null;
            // When checkRunningTask is false, runningTaskSet stays null and the task filter below
            // is bypassed.
            if (checkRunningTask) {
                runningTaskSet = getRunningTaskSetByPackageName(context);
            }

            // The exclude list is read once per call, before any process is checked.
            List<String> excludeApps = LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().getExcludingPackageNameSet();
            for (RunningAppProcessInfo appProcess : appProcesses) {
                if (isCleanCandidateProcess(context, appProcess, excludeApps)) {
                    String packageName = getPackageNameByPrivateOrDefaultProcess(appProcess);
                    if (packageName != null) {
                        if (runningTaskSet != null) {
                            // Packages that own the top activity of a running task are left out
                            // even when they are otherwise killable.
                            if (!runningTaskSet.contains(packageName)) {
                                packageNames.add(packageName);
                            }
                        } else {
                            packageNames.add(packageName);
                        }
                    }
                }
            }
        }

        return packageNames;
    }

    /**
     * A process qualifies only when all of these hold: its package name resolves, its importance
     * is above 200, no whitelist entry is a substring of the package name, and excludeApps does
     * not list it. For example, importance 400 (IMPORTANCE_BACKGROUND) qualifies, while 100
     * (IMPORTANCE_FOREGROUND) does not. excludeApps must be non-null whenever the package name
     * resolves.
     */
    public static boolean isCleanCandidateProcess(Context context, RunningAppProcessInfo appProcess, List<String> excludeApps) {
        String packageName = getPackageNameByPrivateOrDefaultProcess(appProcess);
        if (packageName != null) {
            boolean whiteApp = false;
            for (String contains : WHITELIST_PACKAGE_STRING_CONTAINS) {
                if (packageName.contains(contains)) {
                    whiteApp = true;
                    break;
                }
            }

            // importance <= 200 : FOREGROUND, VISIBLE
            if (appProcess.importance > 200 && !whiteApp && !excludeApps.contains(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A name with a colon yields the text before the first colon, with no check against pkgList:
     * "com.example.app:remote" gives "com.example.app". Without a colon, the process name is
     * returned only if it equals an entry of pkgList. A shared process named "system" whose
     * pkgList lacks "system" gives null, and so does a null or empty pkgList.
     */
    public static String getPackageNameByPrivateOrDefaultProcess(RunningAppProcessInfo runningAppProcessInfo) {
        String processName = runningAppProcessInfo.processName;
        String packageText = null;
        if(processName.contains(":")) {
            packageText = processName.split(":")[0];
        } else {
            String pkgList[] = runningAppProcessInfo.pkgList;
            if (pkgList != null && pkgList.length > 0) {
                // default process (name is equals package name)
                for (String pkgName : pkgList) {
                    if (pkgName.equals(processName)) {
                        packageText = pkgName;
                        break;
                    }
                }
            }
        }
        return packageText;
    }

    /**
     * Asks for a single pid and returns the first entry, or null if the array is null or empty.
     */
    public static MemoryInfo getMemoryInfoByProcessId(Context context, int pid) {
        ActivityManager testManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo[] memoryInfos = testManager.getProcessMemoryInfo(new int[]{pid});
        return (memoryInfos != null && memoryInfos.length > 0) ? memoryInfos[0] : null;
    }

    public static HashSet<String> getRunningTaskSetByPackageName(Context context) {
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every task, but the platform may restrict which tasks it
        // returns.
        List<RunningTaskInfo> taskInfos = mgr.getRunningTasks(Integer.MAX_VALUE);

        HashSet<String> taskInfoSet = new HashSet<String>();
        for (RunningTaskInfo taskInfo : taskInfos) {
            // Only tasks with at least one activity and at least one running activity count, and
            // each is keyed by the package of its top activity.
            if (taskInfo.numActivities > 0 && taskInfo.numRunning > 0) {
                taskInfoSet.add(taskInfo.topActivity.getPackageName());
            }
        }

        return taskInfoSet;
    }

    /**
     * Identity is the package name alone, and the label is ignored. Two items for the same package
     * with different labels are equal, so a set keeps the first one added.
     */
    public static class AppItem {
        private String packageName;
        private String appLabel;

        public static AppItem newInstance(String packageName, String appLabel) {
            AppItem appItem = new AppItem();
            appItem.packageName = packageName;
            appItem.appLabel = appLabel;
            return appItem;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppLabel() {
            return appLabel;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof AppItem) {
                AppItem another = (AppItem) o;
                if (another.packageName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Follows equals by hashing only the package name, and uses -1 when it is null.
            return packageName != null ? packageName.hashCode() : -1;
        }
    }

    /**
     * The LinkedHashSet keeps the sorted order behind the HashSet type. An app with several
     * launcher activities appears once, at the position of its first activity in sort order, and
     * carries the application label rather than the activity label.
     */
    public static HashSet<AppItem> getApplicationInfoList(Context context) {
        HashSet<AppItem> appItemList = new LinkedHashSet<AppItem>();
        final PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> result = pm.queryIntentActivities(mainIntent, 0);
        // Sorting before insertion makes the set's iteration order match display-name order.
        Collections.sort(result, new ResolveInfo.DisplayNameComparator(pm));

        for (ResolveInfo info : result) {
            String packageName = info.activityInfo.packageName;
            try {
                PackageInfo packageInfo = pm.getPackageInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA);
                String appLabel = packageInfo.applicationInfo.loadLabel(pm).toString();

                boolean added = appItemList.add(AppItem.newInstance(packageName, appLabel));
                if (!added) {
                    // Expected for packages with more than one launcher activity; the later entry
                    // is dropped.
                    Log.e(TAG, "package name: " + packageName + " has already been added to the list");
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be found by name is logged and skipped, and the loop
                // continues.
                Log.e(TAG, e.toString());
            }
        }

        return appItemList;
    }
}
