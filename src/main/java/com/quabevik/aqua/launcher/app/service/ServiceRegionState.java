/*
 * Keeps the current service region, saved in preferences, and refreshes it from the homepackbuzz
 * API on the network thread pool. updateRegionFromService starts a refresh only when more than 24
 * hours have passed since a region was last accepted and more than 10 minutes since the last
 * finished check. The task's result is applied under the instance lock and written back to
 * preferences. A stored value that is unknown or missing falls back to REGION_0.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.util.ThreadPools;

/**
 * Class for get and management service region
 */
public class ServiceRegionState {
    /**
     * This is in milliseconds. The default of 0 makes the first update due at once.
     */
    private static final PrefManager.LongPref LAST_RECEIVED_TIME = new PrefManager.LongPref("service_region_last_recevied_time", 0L);
    private static final PrefManager.StringPref CURRENT_REGION = new PrefManager.StringPref("service_region_current_region", Region.REGION_0.toString());

    /**
     * This is 86,400,000 ms.
     */
    private static final long UPDATE_INTERVAL_MS = 1000 * 60 * 60 * 24; //24h
    private static final long RETRY_INTERVAL_MS = 1000 * 60 * 10; //10min

    public enum Region {
        REGION_0("region0"),
        REGION_1("region1"),
        REGION_2("region2");

        private final String value;

        private Region(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        /**
         * Get region from string representative.
         * If not matched, returns {@link #REGION_0}
         */
        public static Region fromString(String region) {
            // Any value that matches no constant, such as "region9" or null, gives REGION_0.
            Region r = fromStringExactly(region);
            return r == null ? REGION_0 : r;
        }

        /**
         * Get region from string representative.
         * If not matched, returns null
         */
        public static Region fromStringExactly(String region) {
            for (Region r : Region.values()) {
                // equals on the constant's own value handles a null argument, so null yields no
                // match.
                if (r.value.equals(region)) return r;
            }
            return null;
        }
    }

    private Context context;
    private Region currentRegion;
    private long lastReceivedTime = 0; //ms
    /**
     * This is kept only in memory, so the 10-minute retry wait starts again at 0 for each new
     * instance.
     */
    private long lastCheckingTime = 0; //ms
    private UpdateTask updateTask;

    public ServiceRegionState(Context context) {
        this.context = context;
        lastReceivedTime = LAST_RECEIVED_TIME.get(context);
        currentRegion = Region.fromString(CURRENT_REGION.get(context));
    }

    public static boolean isCurrentRegion(Region region) {
        return LauncherApplication.getInstance().getServiceRegionState().getCurrentRegion().equals(region);
    }

    synchronized public Region getCurrentRegion() {
        return currentRegion;
    }

    synchronized public void updateRegionFromService() {
        // A running task is cancelled first, even when the checks below do not start a new one.
        if (updateTask != null) {
            updateTask.cancel(true);
        }

        long now = System.currentTimeMillis();

        boolean enoughUpdateInterval = (now > lastReceivedTime + UPDATE_INTERVAL_MS);
        boolean enoughRetryInterval = (now > lastCheckingTime + RETRY_INTERVAL_MS);

        // Both flags are already computed, so & gives the same result as &&. Example: a region
        // received 25 hours ago but a check 5 minutes ago starts no task.
        if (enoughUpdateInterval & enoughRetryInterval) {
            updateTask = new UpdateTask();
            updateTask.executeOnExecutor(ThreadPools.getNetworkPool());
        }
    }

    class UpdateTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                result = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getServiceRegion();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String region) {
            synchronized (ServiceRegionState.this) {
                long now = System.currentTimeMillis();
                lastCheckingTime = now;

                // null comes from a failed request. An unrecognised string is ignored, which keeps
                // the old region and lastReceivedTime, but lastCheckingTime still moves, so the
                // next try waits 10 minutes.
                if (region != null) {
                    Region newRegion = Region.fromStringExactly(region);
                    if (newRegion != null) {
                        currentRegion = newRegion;
                        CURRENT_REGION.set(context, currentRegion.toString());
                        lastReceivedTime = now;
                        LAST_RECEIVED_TIME.set(context, lastReceivedTime);
                    }
                }
            }

            updateTask = null;
        }

        @Override
        protected void onCancelled() {
            // The reference is cleared only if it still points to this task, so cancelling an
            // older task never drops a newer one.
            if (updateTask == this)
                updateTask = null;
        }
    }
}
