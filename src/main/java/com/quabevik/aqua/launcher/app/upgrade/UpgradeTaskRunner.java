/*
 * Keeps the upgrade steps in a fixed list and runs those whose version lies in the range from
 * versionFrom, exclusive, to versionTo, inclusive. runTasksBetween repeatedly asks findNextTask
 * for the first task in list order above the current lower bound, raises the bound to that task's
 * version, and runs it. Each pass strictly raises the bound, so the loop always ends.
 */
package com.quabevik.aqua.launcher.app.upgrade;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UpgradeTaskRunner {

    private Context context;
    private final List<UpgradeTask> tasks = new ArrayList<UpgradeTask>();

    public UpgradeTaskRunner(Context context) {
        this.context = context;
        registerTasks();
    }

    /**
     * The list must stay in ascending version order. The search takes the first match in list
     * order, so a task placed after one with a higher version is skipped once the bound passes it,
     * and a task that shares its version with an earlier one never runs.
     */
    private void registerTasks() {
        tasks.add(new LauncherMenuShortcutTask(context));
        tasks.add(new ResetServiceRegionTimeTask(context));
        tasks.add(new CoachmarkResetTask(context));
        tasks.add(new NotificationResetTask(context));
        tasks.add(new CancelNotificationAlarmTask(context));
        tasks.add(new PreferenceResetTask(context));
        tasks.add(new CoachmarkTask(context));
        tasks.add(new KakaoSearchSettingTask(context));
        tasks.add(new AppDrawerTabResetTask(context));
        tasks.add(new LockScreenResetTask(context));
        tasks.add(new AppTypeResetTask(context));
    }

    public void runTasksBetween(int versionFrom, int versionTo) {
        UpgradeTask next;
        // Example: from 1050200 to 1090000 runs the tasks from 1050208 up to 1090000 in list
        // order, then stops because 1090008 is above versionTo. If versionFrom is at or above
        // versionTo, nothing runs.
        while ((next = findNextTask(versionFrom, versionTo)) != null) {
            versionFrom = next.getVersion();
            next.run();
        }
    }

    private UpgradeTask findNextTask(int versionFrom, int versionTo) {
        UpgradeTask nextTask = null;
        for (UpgradeTask task : tasks) {
            // The lower bound is strict, so the task whose version equals versionFrom, the one
            // just run, is not picked again.
            if (task.getVersion() > versionFrom && task.getVersion() <= versionTo) {
                nextTask = task;
                break;
            }
        }
        return nextTask;
    }
}
