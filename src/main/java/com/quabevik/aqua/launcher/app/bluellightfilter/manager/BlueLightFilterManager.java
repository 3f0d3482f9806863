/*
 * Keeps a tinted overlay window, an ongoing notification and a daily schedule in line with the
 * blue light filter preferences. start() adds the hidden window, registers the schedule receiver
 * and the preference listener, then applies the current state; stop() cancels the timers, removes
 * the window and notification, and must follow start(). Preference changes arrive in onChanged,
 * which sends schedule edits to applySchedule and every other change to updateFilter and
 * updateNotification. The schedule stays alive through two timers, a main-thread Handler callback
 * and an exact wake-up alarm. Both lead to applySchedule, which re-arms both on every run.
 */
package com.quabevik.aqua.launcher.app.bluellightfilter.manager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterSettingActivity;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.res.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Runs the blue light filter for DetectService: a full-screen window that lets touches through,
 * tinted with the stored colour (its alpha is the level), shown while filterShow is on; an ongoing
 * notification while notificationEnabled is on; and, while the schedule is on, filterShow switched
 * on at the start time and off at the end time. Each change of the shown state is announced with
 * the BLUE_LIGHT_STATE_CHANGED broadcast.
 */
public class BlueLightFilterManager implements PrefManager.PrefListener<Object> {
    public static final String ACTION_STATE_CHANGED = "com.quabevik.aqua.launcher.BLUE_LIGHT_STATE_CHANGED";
    /**
     * Fixed id, so each notify replaces the one notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 0x0b1e;
    private static final String ACTION_SCHEDULE = "com.quabevik.aqua.launcher.BLUE_LIGHT_SCHEDULE";

    private final Context context;
    private final WindowManager windowManager;
    private final NotificationManager notificationManager;
    /**
     * Main-looper handler that runs scheduleRunnable while the process is alive; stop() and
     * onChanged remove its pending callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AlarmManager alarmManager;
    /**
     * Built once so the same PendingIntent is used to set and to cancel the alarm; AlarmManager
     * matches alarms by it, so a new setExact replaces the earlier one.
     */
    private final PendingIntent schedulePendingIntent;

    private final BroadcastReceiver scheduleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            applySchedule();
        }
    };

    private View filterView;
    /**
     * Last shown state, compared in updateFilter so ACTION_STATE_CHANGED goes out only when the
     * state really changes.
     */
    private boolean filterShown = false;
    /**
     * True only after addView succeeded; guards every use of filterView and the receiver
     * unregistration.
     */
    private boolean started = false;

    private final Runnable scheduleRunnable = new Runnable() {
        @Override
        public void run() {
            applySchedule();
        }
    };

    public BlueLightFilterManager(DetectService service) {
        this.context = service;
        this.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        this.alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // setPackage keeps the schedule broadcast inside this app's package.
        this.schedulePendingIntent = PendingIntent.getBroadcast(service, 0,
                new Intent(ACTION_SCHEDULE).setPackage(service.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Adds the filter window; WindowManager throws BadTokenException or SecurityException when
     * overlays are not allowed, and DetectService handles both.
     */
    public void start() {
        filterView = new View(context);
        filterView.setBackgroundColor(BlueLightFilterPrefs.blueColorBlockType.get(context));
        // Starts hidden so nothing is drawn until updateFilter reads filterShow.
        filterView.setVisibility(View.GONE);
        windowManager.addView(filterView, createLayoutParams());
        // Set after addView, so if addView throws, started stays false, the receiver is never
        // registered and stop() skips unregistering it.
        started = true;
        context.registerReceiver(scheduleReceiver, new IntentFilter(ACTION_SCHEDULE));

        List<PrefManager.Pref<Object>> prefs = new ArrayList<PrefManager.Pref<Object>>();
        addPref(prefs, BlueLightFilterPrefs.filterShow);
        addPref(prefs, BlueLightFilterPrefs.notificationEnabled);
        addPref(prefs, BlueLightFilterPrefs.scheduleReserveEnabled);
        addPref(prefs, BlueLightFilterPrefs.scheduleReserveTimeUpdate);
        addPref(prefs, BlueLightFilterPrefs.blueColorBlockType);
        // Listeners are registered before applySchedule writes filterShow.
        PrefManager.registerListeners(context, prefs, this);

        if (BlueLightFilterPrefs.scheduleReserveEnabled.get(context)) {
            applySchedule();
        }
        // Run after applySchedule so the window and notification reflect the filterShow value it
        // may just have written.
        updateFilter();
        updateNotification();
    }

    @SuppressWarnings("unchecked")
    private static void addPref(List<PrefManager.Pref<Object>> prefs, PrefManager.Pref<?> pref) {
        prefs.add((PrefManager.Pref<Object>) pref);
    }

    public void stop() {
        PrefManager.unregisterListener(context, this);
        // Both schedule timers are cancelled first, so neither runs applySchedule after stop.
        handler.removeCallbacks(scheduleRunnable);
        alarmManager.cancel(schedulePendingIntent);
        if (started) {
            context.unregisterReceiver(scheduleReceiver);
            try {
                // removeView throws IllegalArgumentException when the view is no longer attached;
                // that is ignored so stop() still finishes.
                windowManager.removeView(filterView);
            } catch (IllegalArgumentException e) {}
            started = false;
        }
        notificationManager.cancel(NOTIFICATION_ID);
        // Listeners learn the filter is gone only if it was showing when stopped.
        if (filterShown) {
            filterShown = false;
            context.sendBroadcast(new Intent(ACTION_STATE_CHANGED));
        }
    }

    /**
     * The window covers the whole screen; after a rotation its size is laid out again.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (started) {
            windowManager.updateViewLayout(filterView, createLayoutParams());
        }
    }

    @Override
    public void onChanged(Context context, PrefManager.Pref<Object> pref) {
        // Identity checks against the pref constants. Start and end times are not listened to
        // directly; a change of scheduleReserveTimeUpdate is what reschedules.
        if (pref == (Object) BlueLightFilterPrefs.scheduleReserveEnabled
                || pref == (Object) BlueLightFilterPrefs.scheduleReserveTimeUpdate) {
            // Pending timers are dropped first; when the schedule is turned off nothing re-arms
            // them and filterShow keeps its last value.
            handler.removeCallbacks(scheduleRunnable);
            alarmManager.cancel(schedulePendingIntent);
            if (BlueLightFilterPrefs.scheduleReserveEnabled.get(context)) {
                applySchedule();
            }
        } else if (pref == (Object) BlueLightFilterPrefs.notificationEnabled) {
            updateNotification();
        } else {
            // filterShow or blueColorBlockType changed; the notification text also depends on
            // filterShow.
            updateFilter();
            updateNotification();
        }
    }

    private WindowManager.LayoutParams createLayoutParams() {
        // Full size in both directions; NOT_FOCUSABLE and NOT_TOUCHABLE pass keys and touches to
        // the windows below, and LAYOUT_IN_SCREEN with LAYOUT_NO_LIMITS let the tint reach past
        // the usual layout bounds.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    private void updateFilter() {
        // No-op before start or after stop, when no view is attached.
        if (!started) return;
        boolean show = BlueLightFilterPrefs.filterShow.get(context);
        // Colour is reapplied on every call, so a changed blueColorBlockType reaches the view even
        // when visibility stays the same.
        filterView.setBackgroundColor(BlueLightFilterPrefs.blueColorBlockType.get(context));
        filterView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show != filterShown) {
            filterShown = show;
            context.sendBroadcast(new Intent(ACTION_STATE_CHANGED));
        }
    }

    private void updateNotification() {
        // Disabled: the notification is removed and nothing is built.
        if (!BlueLightFilterPrefs.notificationEnabled.get(context)) {
            notificationManager.cancel(NOTIFICATION_ID);
            return;
        }
        Intent intent = new Intent(context, BlueLightFilterSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_action_blue_light_filter)
                .setContentTitle(context.getString(R.string.bluelight_title))
                .setContentText(context.getString(BlueLightFilterPrefs.filterShow.get(context)
                        ? R.string.bluelight_notification_enable : R.string.bluelight_notification_disable))
                .setContentIntent(contentIntent)
                .setOngoing(true);
        // Same id each time, so this replaces the shown notification and updates its text when
        // filterShow changes.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Sets filterShow to whether now lies in the scheduled window (which may pass midnight), then
     * waits for the next start or end time.
     */
    private void applySchedule() {
        long start = BlueLightFilterPrefs.scheduleReserveStartTime.get(context);
        long end = BlueLightFilterPrefs.scheduleReserveEndTime.get(context);
        Calendar now = Calendar.getInstance();
        // Seconds since local midnight, 0 to 86399; start and end are compared on this same scale.
        long nowSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
        // Equal start and end give no window, so filterShow is left alone, yet the timers below
        // are still armed.
        if (start != end) {
            BlueLightFilterPrefs.filterShow.set(context, isInWindow(nowSeconds, start, end));
        }
        // Example: start 79200 (22:00), end 21600 (06:00), now 82800 (23:00): the filter is on,
        // start is 82800 s away and end 25200 s, so the next run is 25200 s later, at 06:00.
        long next = Math.min(secondsUntil(nowSeconds, start), secondsUntil(nowSeconds, end));
        handler.removeCallbacks(scheduleRunnable);
        // The handler runs while the process is alive; the RTC_WAKEUP alarm also fires while the
        // device sleeps. Whichever comes first calls applySchedule, which cancels and re-arms
        // both.
        handler.postDelayed(scheduleRunnable, next * 1000L);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis() + next * 1000L, schedulePendingIntent);
    }

    /**
     * start < end is a same-day window, half-open from start to end. Otherwise the window wraps
     * midnight: with 79200 to 21600, both 82800 and 3600 lie inside it, but 43200 does not.
     */
    static boolean isInWindow(long now, long start, long end) {
        if (start < end) {
            return now >= start && now < end;
        }
        return now >= start || now < end;
    }

    private static long secondsUntil(long now, long target) {
        long diff = target - now;
        // A target equal to now counts as a full day ahead, so a run landing exactly on a boundary
        // never schedules itself with zero delay.
        return diff > 0 ? diff : diff + 24L * 3600;
    }
}
