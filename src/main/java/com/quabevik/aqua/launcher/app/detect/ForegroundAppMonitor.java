/*
 * Polls every 100 ms on a Handler for the package currently in the foreground and reports each
 * result to one ForegroundListener, whether or not it changed. From Android 5.1 it reads
 * MOVE_TO_FOREGROUND usage events and reports a permission error when usage access is not granted;
 * on 5.0 it takes the first foreground process, and below that the top running task. start creates
 * the Handler and posts the first poll; stop removes pending polls and drops the Handler, which
 * ends the loop because each poll reposts itself only while the Handler exists.
 */
package com.quabevik.aqua.launcher.app.detect;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import java.util.List;

/**
 * 포그라운드 앱 변경을 감지하는 클래스
 */
@SuppressLint("HandlerLeak")
public class ForegroundAppMonitor {
    /**
     * Called after every poll; permissionError is true only on 5.1 and later when usage access is
     * missing, and then packageName is null.
     */
    public static interface ForegroundListener {
        public void onForegroundChanged(boolean permissionError, String packageName);
    }

    private Context context;
    private ActivityManager activityManager;
    private Handler handler;
    private ForegroundListener listener;
    private AppOpsManager appOpsManager;
    private UsageStatsManager usageStatsManager;
    /**
     * Start of the next usage-event query window; 0 means unset and forces a reset to one day
     * back.
     */
    private long lastQueryTime = 0;

    public ForegroundAppMonitor(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Both usage managers stay null below 5.1, where the poll never uses them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            this.usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    /**
     * 백그라운드에서 포그라운드 앱이 변경되는것을 감지한다.
     * 이 동작을 위해 {@link Manifest.permission.PACKAGE_USAGE_STATS}권한이 필요하다.
     */
    public void start() {
        // A second start is ignored while a loop runs. new Handler() binds to the calling thread's
        // Looper, so start needs a thread with one, and polls run there.
        if (this.handler == null)
        {
            // create handler and start loop
            this.handler = new Handler();
            this.handler.post(this.pollRunnable);
        }
    }

    public void stop() {
        if (this.handler != null)
        {
            // stop loop and release handler
            this.handler.removeCallbacks(this.pollRunnable);
            // Nulling the handler also keeps a poll that is already running from reposting, since
            // run checks handler before postDelayed.
            this.handler = null;
        }
    }

    /**
     * 안드로이드 버전별 방식으로 포그라운드 앱을 조회하여 리스너에 전달하고, 100ms마다 반복한다.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean permissionError = false;
            String packageName = null;
            // At 5.1 and later the permission check runs on every poll, so access granted later
            // takes effect without restarting the monitor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            {
                if (this.isUsageStatsEnabled())
                {
                    // use usage stats
                    packageName = queryUsageForegroundPackage();
                }
                else
                {
                    permissionError = true;
                }
            }
            else
            {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
                {
                    // use getRunningAppProcessInfo
                    packageName = getForegroundPackageFromProcesses();
                }
                else
                {
                    // use getRunningTasks
                    packageName = getForegroundPackageFromTasks();
                }
            }
            // The listener gets every result, including repeats and null, so any deduplication is
            // the listener's job.
            if (listener != null)
            {
                listener.onForegroundChanged(permissionError, packageName);
            }

            if (handler != null) {
                handler.postDelayed(this, 100);
            }
        }

        @TargetApi(value = Build.VERSION_CODES.LOLLIPOP_MR1)
        private boolean isUsageStatsEnabled() {
            // Only MODE_ALLOWED counts as granted; any other mode, default included, is reported
            // as a permission error.
            return appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getApplicationContext().getPackageName()) == AppOpsManager.MODE_ALLOWED;
        }

    };

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP_MR1)
    private String queryUsageForegroundPackage() {
        // The window start is reset to 86,400,000 ms (one day) ago when unset, in the future, or
        // older than a day, which bounds how far back each query reaches.
        if(lastQueryTime <= 0 || lastQueryTime > System.currentTimeMillis() || lastQueryTime < System.currentTimeMillis() - (86400 * 1000)){    //recalibrate time
            lastQueryTime = System.currentTimeMillis() - (86400 * 1000); //1 day
        }

        String packageName = null;
        long time = System.currentTimeMillis();
        // Keeps the last MOVE_TO_FOREGROUND event in the window: events for A at t=1000 and B at
        // t=5000 return B and set lastQueryTime to 4000; no such event returns null.
        UsageEvents events = usageStatsManager.queryEvents(lastQueryTime, time);
        while (events.hasNextEvent())
        {
            UsageEvents.Event e = new UsageEvents.Event();
            if (events.getNextEvent(e))
            {
                if (e.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                {
                    packageName = e.getPackageName();
                    // Starting the next window one second before this event makes it reappear on
                    // following polls, so the package keeps being reported between switches.
                    lastQueryTime = e.getTimeStamp() - 1000; //1 sec before
                }
            }
        }

        return packageName;
    }

    /**
     * 안드로이드 5.0에서 포그라운드 변경 정보를 얻기 위한 메소드
     */
    private String getForegroundPackageFromProcesses() {
        String packageName = null;

        // Only the first process with IMPORTANCE_FOREGROUND is used, and only its first package;
        // the loop still breaks if that list is empty, leaving null.
        List<RunningAppProcessInfo> runningApps = this.activityManager.getRunningAppProcesses();
        if (runningApps != null) {
            for (RunningAppProcessInfo runningApp : runningApps) {
                if (runningApp.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // get first from running app's packageList
                    if (0 < runningApp.pkgList.length)
                    {
                        packageName = runningApp.pkgList[0];
                    }
                    break;
                }
            }
        }

        return packageName;
    }

    /**
     * 안드로이드 5.0 미만에서 포그라운드 변경 정보를 얻기 위한 메소드
     */
    private String getForegroundPackageFromTasks() {
        String packageName = null;
        try
        {
            // Any failure, such as an empty task list or a null top activity, is swallowed and
            // yields null.
            RunningTaskInfo runningTask = this.activityManager.getRunningTasks(1).get(0);

            ComponentName listInfo = runningTask.topActivity;
            packageName = listInfo.getPackageName();
        }
        catch (Exception ex)
        {
        }

        return packageName;
    }

    /**
     * Returns null unless exactly one task comes back; clearing the list does not affect the
     * returned ComponentName, and unlike the polling path, exceptions from the system call reach
     * the caller.
     */
    public static ComponentName getTopComponent(Context context) throws Exception {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        ComponentName componentName = null;
        if(runningTasks != null && runningTasks.size() == 1){
            RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            componentName = runningTaskInfo.topActivity;
            runningTasks.clear();
        }
        return componentName;
    }
}
