/*
 * Accessibility service that listens only for notification state changes and passes each event to
 * a single static LockScreenNotificationCallback, logging it first when logEvents is set. A static
 * reference to the running service lets the static goBackOnSamsung helpers open the notification
 * shade through a global action. When no service is bound, they ask the home activity to open the
 * panel instead. The listener is installed and removed from outside through setEventListener and
 * clearEventListener.
 */
package com.quabevik.aqua.launcher.app;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.quabevik.aqua.launcher.app.lockscreen.service.LockScreenNotificationCallback;

import java.util.Locale;

public class LauncherAccessibilityService extends AccessibilityService {

    private static boolean logEvents = false;
    /**
     * These statics are shared by the service instance and the static helpers. Only one listener
     * is held at a time, and setting a new one replaces the old.
     */
    private static LockScreenNotificationCallback eventListener = null;
    private static AccessibilityService service = null;

    public LauncherAccessibilityService() {
        // The reference is set when the system builds the service and cleared in onUnbind, so a
        // non-null value means the service is still bound.
        service = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY tells the system not to recreate the service because of this start
        // after its process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (logEvents) {
            logEvent(event);
        }

        if (eventListener != null) {
            eventListener.onPosted(event);
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        // The info set here narrows delivery to TYPE_NOTIFICATION_STATE_CHANGED, so the listener
        // and the log see only those events.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.flags = AccessibilityServiceInfo.DEFAULT;
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(info);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        service = null;
        return super.onUnbind(intent);
    }

    /**
     * Acts only on Samsung devices at API 21 to 23. There it opens the notification panel and
     * returns true; elsewhere it does nothing and returns false. For example, a Samsung phone at
     * API 22 gives true, and at API 24 it gives false here but true in goBackOnSamsungModern, so
     * on API 21 and up exactly one of the two matches.
     */
    public static boolean goBackOnSamsungLegacy() {
        boolean samsungGoBack = false;

        if (Build.MANUFACTURER.equals("samsung") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            samsungGoBack = true;

            if (service != null) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            } else {
                // With no bound service, the panel is opened through the home activity instead of
                // the global action.
                LauncherApplication.getInstance().getHomeActivity().openNotificationPanel();
            }
        }

        return samsungGoBack;
    }

    /**
     * Same as goBackOnSamsungLegacy but for Samsung devices above API 23.
     */
    public static boolean goBackOnSamsungModern() {
        boolean samsungGoBack = false;

        if (Build.MANUFACTURER.equals("samsung") && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            samsungGoBack = true;

            if (service != null) {
                service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            } else {
                LauncherApplication.getInstance().getHomeActivity().openNotificationPanel();
            }
        }

        return samsungGoBack;
    }

    public static void setEventListener(LockScreenNotificationCallback callback) {
        eventListener = callback;
    }

    public static void clearEventListener() {
        eventListener = null;
    }

    private void logEvent(AccessibilityEvent event) {
        Log.d("LauncherAccessibilityService",
                String.format(Locale.US,
                        "[type] %s [class] %s [package] %s [time] %s [text] %s",
                        getEventTypeName(event),
                        event.getClassName(),
                        event.getPackageName(),
                        event.getEventTime(),
                        getEventText(event)));
    }

    /**
     * Joins the event's text pieces with no separator, so New and message become Newmessage.
     */
    private String getEventText(AccessibilityEvent event) {
        StringBuilder sb = new StringBuilder();
        for (CharSequence s : event.getText()) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Names only the listed event types; any other type is logged as default.
     */
    private String getEventTypeName(AccessibilityEvent event) {
        String result = "";
        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                result = "TYPE_NOTIFICATION_STATE_CHANGED";
                break;

            case AccessibilityEvent.TYPE_VIEW_CLICKED:
                result = "TYPE_VIEW_CLICKED";
                break;

            case AccessibilityEvent.TYPE_VIEW_FOCUSED:
                result = "TYPE_VIEW_FOCUSED";
                break;

            case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
                result = "TYPE_VIEW_LONG_CLICKED";
                break;

            case AccessibilityEvent.TYPE_VIEW_SELECTED:
                result = "TYPE_VIEW_SELECTED";
                break;

            case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
                result = "TYPE_VIEW_TEXT_CHANGED";
                break;

            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                result = "TYPE_WINDOW_STATE_CHANGED";
                break;

            default:
                result = "default";
                break;
        }

        return result;
    }
}
