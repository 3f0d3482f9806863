package com.quabevik.aqua.launcher.app.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.util.Log;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists running packages that may be killed, leaving out hard-coded, user-chosen and foreground
 * packages.
 */
public final class RunningProcessFinder {

    /**
     * These entries are matched by substring, so any package name containing an entry is also
     * excluded.
     */
    private static final HashSet<String> excludedPackages = new HashSet<String>();
    static {
        excludedPackages.add("com.aboutjsp.memowidget");
        excludedPackages.add("com.aboutjsp.thedaybefore");
        excludedPackages.add("net.daum.android.solmail");
        excludedPackages.add("net.daum.android.solcalendar");
        excludedPackages.add("com.painless.pc");
        excludedPackages.add("com.spamfilterer.WeatherPeport");
        excludedPackages.add("com.zang.app.BatteryZ");
        excludedPackages.add("in.vineetsirohi.customwidget");
        excludedPackages.add("de.devmil.minimaltext");
        excludedPackages.add("com.quabevik.aqua.launcher");
        excludedPackages.add("com.quabevik.aqua.appwidget.clock");
        excludedPackages.add("kr.co.vcnc.android.couple");
        excludedPackages.add("kr.co.tamseng.StudyHelper");
    }
    
    /**
     * From API 22 (LOLLIPOP_MR1) on, process names come from the ps command; before that, from
     * ActivityManager.
     */
    public static List<String> getRunningPackages(Context context, boolean excludeForegroundPackages) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return getRunningPackagesByPs(context, excludeForegroundPackages);
        } else {
            return getRunningPackagesByActivityManager(context, excludeForegroundPackages);
        }
    }

    /**
     * Any failure while running or reading ps is swallowed and yields an empty list.
     */
    public static List<String> getRunningPackagesByPs(Context context, boolean excludeForegroundPackages) {
        List<String> appProcess = new ArrayList<>();

        try {
            Process process = Runtime.getRuntime().exec("ps");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // The first line of ps output is the column header.
            boolean isHeader = true;
            while ((line = reader.readLine()) != null) {
                if (isHeader) {
                    isHeader = false;
                    continue;
                }

                StringTokenizer tokenizer = new StringTokenizer(line);
                // Only rows with exactly nine whitespace-separated columns are used. Of these,
                // only pid (2nd) and name (9th) matter.
                if (tokenizer.countTokens() != 9)
                    continue;

                String uid = tokenizer.nextToken();
                String pid = tokenizer.nextToken();
                String ppid = tokenizer.nextToken();
                String vsize = tokenizer.nextToken();
                String rss = tokenizer.nextToken();
                String wchan = tokenizer.nextToken();
                String pc = tokenizer.nextToken();
                String s = tokenizer.nextToken();
                String name = tokenizer.nextToken();

                try {
                    // Rows whose pid is not an integer are skipped.
                    Integer.parseInt(pid);
                } catch (Exception e) {
                    continue;
                }

                // find() only needs a dotted identifier such as "a.b" somewhere in the name. The
                // whole name is kept, including any ':' suffix.
                Pattern pattern = Pattern.compile("[a-zA-Z]{1}\\w*(\\.[a-zA-Z_]{1}\\w*)+");
                Matcher matcher = pattern.matcher(name);
                if (matcher.find())
                    appProcess.add(name);
            }
        } catch (Exception e) {
        }        

        List<String> result = new ArrayList<String>();
        
        if (appProcess != null) {
            HashSet<String> foregroundProcesses = null;
            // A null set means no foreground filtering is done.
            if (excludeForegroundPackages)
                foregroundProcesses = getForegroundPackages(context);
            
            // User-chosen exclusions are compared by exact name, unlike the substring match of the
            // hard-coded list.
            final List<String> excludedPackagesFromDB = LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().getExcludingPackageNameSet();
            for (String packageName : appProcess) {
                if (isKillablePackage(context, packageName, excludedPackagesFromDB)) {
                    // Skip packages that host a foreground task
                    if (packageName != null && (foregroundProcesses == null || !foregroundProcesses.contains(packageName))) {
                        result.add(packageName);
                    }
                }
            }
        }
        
        return result;
    }
    
    public static List<String> getRunningPackagesByActivityManager(Context context, boolean excludeForegroundPackages) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        List<String> result = new ArrayList<String>();
        // getRunningAppProcesses can return null, which gives an empty result.
        List<ActivityManager.RunningAppProcessInfo> procInfoList = activityManager.getRunningAppProcesses();
        if (procInfoList != null) {
            HashSet<String> foregroundProcesses = null;
            if (excludeForegroundPackages)
                foregroundProcesses = getForegroundPackages(context);
            
            final List<String> excludedPackagesFromDB = LauncherApplication.getInstance().getMemoryCleanerExcludeAppsDao().getExcludingPackageNameSet();
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfoList) {
                if (isKillableProcess(context, procInfo, excludedPackagesFromDB)) {
                    String packageName = getProcessPackageName(procInfo);
                    // Skip packages that host a foreground task
                    if (packageName != null && (foregroundProcesses == null || !foregroundProcesses.contains(packageName))) {
                        result.add(packageName);
                    }
                }
            }
        }
        
        return result;
    }
    
    private static boolean isKillablePackage(Context context, String packageName, List<String> excludedPackagesFromDB) {
        if (packageName != null) {
            boolean shouldExcludeProcess = false;
            for (String excludingPackage : excludedPackages) {
                if (packageName.contains(excludingPackage)) {
                    shouldExcludeProcess = true;
                    break;
                }
            }
            
            if (shouldExcludeProcess || excludedPackagesFromDB.contains(packageName))
                return false;
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * A process is killable only if its importance value is numerically above IMPORTANCE_VISIBLE,
     * meaning less important. It must also be absent from both exclusion lists.
     */
    private static boolean isKillableProcess(Context context, ActivityManager.RunningAppProcessInfo procInfo, List<String> excludedPackagesFromDB) {
        String packageName = getProcessPackageName(procInfo);
        if (packageName != null) {
            boolean shouldExcludeProcess = false;
            for (String excludingPackage : excludedPackages) {
                if (packageName.contains(excludingPackage)) {
                    shouldExcludeProcess = true;
                    break;
                }
            }
            
            // Only processes less important than visible ones are killable
            if (procInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE && !shouldExcludeProcess) {
                if (excludedPackagesFromDB.contains(packageName))
                    return false;
                
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * "pkg:remote" maps to "pkg". Without a colon, the process name must equal one of its pkgList
     * entries; otherwise the result is null and callers skip it.
     */
    public static String getProcessPackageName(ActivityManager.RunningAppProcessInfo procInfo) {
        String result = null;
        final String procName = procInfo.processName;
        if (procName.contains(":")) {
            result = procName.split(":")[0];
        } else {
            String[] pkgNameList = procInfo.pkgList;
            if (pkgNameList == null || pkgNameList.length <= 0)
                return null;
            
            for (String pkgName : pkgNameList) {
                if (pkgName.equals(procName)) {
                    result = pkgName;
                    break;
                }
            }
        }
        
        return result;
    }
    
    public static HashSet<String> getForegroundPackages(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every task. Only tasks with running activities count, keyed
        // by the package of their top activity.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
        
        HashSet<String> result = new HashSet<String>();
        
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (task.numActivities > 0 && task.numRunning > 0) {
                result.add(task.topActivity.getPackageName());
            }
        }
        
        return result;
    }
    
    /**
     * Launcher activities are sorted by display label, and the LinkedHashSet keeps that order. For
     * a package with several launcher activities, only the first is kept and the rest are logged.
     */
    public static HashSet<PackageInfoItem> getLauncherApps(Context context) {
        HashSet<PackageInfoItem> result = new LinkedHashSet<PackageInfoItem>();

        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);        
        Collections.sort(pkgAppsList, new ResolveInfo.DisplayNameComparator(pm)); 
        
        for (ResolveInfo resolveInfo : pkgAppsList) {
            ApplicationInfo applicationInfo;
            String packageName = resolveInfo.activityInfo.packageName;
            try {
                applicationInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA).applicationInfo;
                final PackageInfoItem item = PackageInfoItem.of(packageName, applicationInfo.loadLabel(pm).toString());
                if (!result.add(item))
                    Log.e("PackgeUtils", "package name: " + packageName + " has already been added to the list");
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("PackgeUtils", e.toString());
            }
        }
        
        return result;
    }
    
    /**
     * Equality and hash use packageName only; the label is ignored.
     */
    public static class PackageInfoItem {

        private String packageName;
        private String label;

        public static PackageInfoItem of(String packageName, String label) {
            final PackageInfoItem dstObj = new PackageInfoItem();
            dstObj.packageName = packageName;
            dstObj.label = label;
            return dstObj;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public boolean equals(Object o) {
            return ((o instanceof PackageInfoItem) && ((PackageInfoItem)o).packageName.equals(packageName));
        }

        @Override
        public int hashCode() {
            // -1 is the hash for a null package name.
            return ((packageName != null) ? packageName.hashCode() : -1);
        }

    }
    
}
