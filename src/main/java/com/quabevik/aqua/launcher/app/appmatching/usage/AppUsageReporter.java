/*
 * Records app usage events as typed records in the statistics DAO and periodically uploads the
 * accumulated counts. The event types are preferences, executions, activations and app pairs. Each
 * record method builds a count-1 record with its type tag and stores it together with the current
 * unique-period setting. uploadStatsIfDue works on the network pool: it refreshes the stored
 * policy values once the policy interval has passed, and it posts only when the post interval has
 * elapsed. After a post that does not throw, execution counts are reset and the other three record
 * types are deleted.
 */
package com.quabevik.aqua.launcher.app.appmatching.usage;

import android.content.Context;
import android.provider.Settings;

import com.quabevik.aqua.homepackbuzz.apps.service.response.StatsPolicyResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceSettings;
import com.quabevik.aqua.launcher.model.dao.AppUsedStatisticsDao;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUsageReporter {

    private Context context;

    public AppUsageReporter(Context context) {
        this.context = context;
    }

    public void recordPreference(String key, String value) {
        AppUsageRecord.AppUsageRecordBuilder builder = new AppUsageRecord.AppUsageRecordBuilder("preference");
        // For example, key "browser" and value "x" are stored as "browser-x".
        builder.setValue(key + "-" + value);
        // The unique period is read on every call, so a value refreshed by uploadStatsIfDue
        // applies to records added afterwards.
        LauncherApplication.getInstance().getAppUsedStatisticsDao().
                addData(builder.build(),
                        AppPreferenceSettings.statsLauncherCountUniquePeriod.getValue(context));
    }

    public void recordExecution(String name) {
        AppUsageRecord.AppUsageRecordBuilder builder = new AppUsageRecord.AppUsageRecordBuilder("execution");
        builder.setValue(name);
        LauncherApplication.getInstance().getAppUsedStatisticsDao().
                addData(builder.build(),
                        AppPreferenceSettings.statsLauncherCountUniquePeriod.getValue(context));
    }

    public void recordActivation(String name) {
        AppUsageRecord.AppUsageRecordBuilder builder = new AppUsageRecord.AppUsageRecordBuilder("activation");
        builder.setValue(name);
        LauncherApplication.getInstance().getAppUsedStatisticsDao().
                addData(builder.build(),
                        AppPreferenceSettings.statsLauncherCountUniquePeriod.getValue(context));
    }

    /**
     * A launch of the package, counted as an execution.
     */
    public void recordLaunch(String packageName) {
        recordExecution(packageName);
    }

    /**
     * A package placed on the home screen, counted as an activation.
     */
    public void updatePackage(String packageName) {
        recordActivation(packageName);
    }

    /**
     * An uninstalled package: its execution count is reset, so it is not reported again.
     */
    public void remove(String packageName) {
        LauncherApplication.getInstance().getAppUsedStatisticsDao().resetCount("execution", packageName);
    }

    public void recordRelation(String name1, String name2) {
        AppUsageRecord.AppUsageRecordBuilder builder = new AppUsageRecord.AppUsageRecordBuilder("relation");
        // Order matters: ("a", "b") is stored as "a-b" and ("b", "a") as "b-a", which are counted
        // separately.
        builder.setValue(name1 + "-" + name2);
        LauncherApplication.getInstance().getAppUsedStatisticsDao().
                addData(builder.build(),
                        AppPreferenceSettings.statsLauncherCountUniquePeriod.getValue(context));
    }

    /**
     * The context parameter, not the field, is used inside the task.
     */
    public void uploadStatsIfDue(final Context context) {
        ThreadPools.getNetworkPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long policyLastUpdatePreviousTime = (long) AppPreferenceSettings.statsPolicyLastUpdateTime.getValue(context);
                    // The policy is fetched on every call; its update interval only decides
                    // whether its values are stored.
                    StatsPolicyResponse statsPolicyResponse = LauncherApplication.getInstance().getAppsServiceClient().getStatsPolicyResponse();
                    long currentTime = System.currentTimeMillis();
                    long updateInterval;
                    // For example, with a 24-hour policy interval and a last policy update 30
                    // hours ago, the fresh stats interval is used and saved; otherwise the
                    // previously saved post interval applies.
                    if (currentTime - policyLastUpdatePreviousTime >
                            statsPolicyResponse.getPolicyUpdateInterval()) {
                        updateInterval = statsPolicyResponse.getStatsUpdateInterval();
                        AppPreferenceSettings.statsPolicyLastUpdateTime.setValue(context, currentTime);
                        AppPreferenceSettings.statsPostInterval.setValue(context, statsPolicyResponse.getStatsUpdateInterval());
                        AppPreferenceSettings.statsLauncherCountUniquePeriod.setValue(context, statsPolicyResponse.getLaunchCountUniquePeriod());
                    } else {
                        updateInterval = (long) AppPreferenceSettings.statsPostInterval.getValue(context);
                    }
                    long lastPostTime = (long) AppPreferenceSettings.statsLastPostTime.getValue(context);
                    if (currentTime - lastPostTime > updateInterval) {
                        // The post time is saved before uploading, so a failed upload waits a full
                        // interval before the next try.
                        AppPreferenceSettings.statsLastPostTime.setValue(context, currentTime);
                        uploadStats(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Groups every stored record by type into value-to-count maps. HashMap.put keeps only the last
     * record read for a repeated value, rather than summing.
     */
    private void uploadStats(Context context) {
        Map<String, Integer> executionCounts = new HashMap<String, Integer>();
        Map<String, Integer> activationCounts = new HashMap<String, Integer>();
        Map<String, Integer> relationCounts = new HashMap<String, Integer>();
        Map<String, Integer> preferenceCounts = new HashMap<String, Integer>();

        Map<String, List<AppUsageRecord>> records = LauncherApplication.getInstance().getAppUsedStatisticsDao().findAll();

        for (String type : records.keySet()) {
            if ("execution".equals(type)) {
                for (AppUsageRecord appUsageRecord : records.get(type)) {
                    // Executions with a zero count, such as those reset after an upload or by
                    // remove, are not sent.
                    if (appUsageRecord.getCount() > 0)
                        executionCounts.put(appUsageRecord.getValue(), appUsageRecord.getCount());
                }
            } else if ("activation".equals(type)) {
                for (AppUsageRecord appUsageRecord : records.get(type)) {
                    activationCounts.put(appUsageRecord.getValue(), appUsageRecord.getCount());
                }
            } else if ("relation".equals(type)) {
                for (AppUsageRecord appUsageRecord : records.get(type)) {
                    relationCounts.put(appUsageRecord.getValue(), appUsageRecord.getCount());
                }
            } else if ("preference".equals(type)) {
                for (AppUsageRecord appUsageRecord : records.get(type)) {
                    preferenceCounts.put(appUsageRecord.getValue(), appUsageRecord.getCount());
                }
            }
        }

        // Settings.Secure.ANDROID_ID is sent with the counts as the device identifier.
        String td = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            LauncherApplication.getInstance().getAppsServiceClient().postUsedAppsStats(td, executionCounts, activationCounts, relationCounts, preferenceCounts);
            // Cleanup runs only when the post did not throw, so failed uploads keep all records
            // for the next attempt. Execution records are reset rather than deleted, while the
            // other three types are cleared.
            AppUsedStatisticsDao appUsedStatisticsDao = LauncherApplication.getInstance().getAppUsedStatisticsDao();
            for (String key : executionCounts.keySet()) {
                appUsedStatisticsDao.resetCount("execution", key);
            }
            appUsedStatisticsDao.deleteOverRecords();
            appUsedStatisticsDao.deleteByType("activation");
            appUsedStatisticsDao.deleteByType("relation");
            appUsedStatisticsDao.deleteByType("preference");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
