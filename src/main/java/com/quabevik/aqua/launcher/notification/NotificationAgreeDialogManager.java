/*
 * Shows a one-time consent dialog for push and pull notifications, and then acts on the answer. A
 * request creates a Runnable that is posted to the main looper only while the host is resumed, as
 * tracked by onResume and onPause; isScheduled blocks new requests until the dialog is dismissed
 * or the Runnable gives up. A request can also store a pending action in preferences, so that on
 * agreement a held push message is replayed or a pull is started. The show flag is cleared when
 * the dialog appears and restored if it is canceled or cannot be shown. A second dialog then
 * reports the chosen setting together with the current date.
 */
package com.quabevik.aqua.launcher.notification;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.notification.event.PullingNotificationEvent;
import com.quabevik.aqua.launcher.push.LauncherStartupHelper;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationAgreeDialogManager {

    /**
     * Defaults to true; it is set to false as soon as the dialog is shown.
     */
    public static final PrefManager.BooleanPref SHOW_AGREE_DIALOG_PREF = new PrefManager.BooleanPref("settings_prefs_is_show_notification_agree_dialog", true);
    public static final PrefManager.StringPref PENDING_TYPE_PREF = new PrefManager.StringPref("noti_agree_dialog_pending_type", null);
    public static final PrefManager.StringPref PENDING_NOTIFICATION_ID_PREF = new PrefManager.StringPref("noti_agree_dialog_pending_notification_id", null);

    /**
     * Consent to location-based push, which BackupFileRestorer keeps across a restore.
     */
    public static final PrefManager.BooleanPref LOCATION_PUSH_AGREED = new PrefManager.BooleanPref("location_push_agreed", false);
    public static final PrefManager.BooleanPref LOCATION_PUSH_DIALOG_SHOWN = new PrefManager.BooleanPref("location_push_dialog_shown", false);
    public static final PrefManager.LongPref LOCATION_PUSH_DIALOG_SHOWN_TIME = new PrefManager.LongPref("location_push_dialog_shown_time", 0L);

    /**
     * Stored via name() and read back with valueOf, so renaming a constant orphans any stored
     * value.
     */
    public static enum  PendingType {
        PUSH,
        PULLING
    }

    private boolean isResumed = false;
    private Runnable pendingRunnable;
    /**
     * True from posting until the dialog is dismissed, or until the Runnable gives up; while true,
     * new requests are ignored.
     */
    private boolean isScheduled = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posts a request that arrived while paused, unless one is already queued or showing.
     */
    public synchronized void onResume(final Context context) {
        isResumed = true;

        if (!isScheduled)
            postPendingRunnable();
    }

    public void onPause() {
        isResumed = false;
    }

    public boolean shouldShowAgreeDialog(final Context context) {
        return SHOW_AGREE_DIALOG_PREF.get(context).booleanValue();
    }

    /**
     * Clears any stored pending action, so agreeing to this request triggers nothing extra. It
     * replaces any earlier Runnable and posts now if resumed; otherwise it waits for onResume.
     */
    public synchronized void requestShowDialog(final Context context) {
        if (!isScheduled) {
            clearPending(context);

            cancelPending();

            pendingRunnable = createDialogRunnable();

            if (isResumed) {
                postPendingRunnable();
            }
        }
    }

    /**
     * For PUSH, callers must pass the notification id as pendingData[0]; for PULLING, no data is
     * read.
     */
    public synchronized void requestShowDialogWithPending(final Context context, final PendingType pendingType, final String... pendingData) {
        if (!isScheduled) {
            clearPending(context);

            PENDING_TYPE_PREF.set(context, pendingType.name());
            if (pendingType == PendingType.PUSH)
                PENDING_NOTIFICATION_ID_PREF.set(context, pendingData[0]);

            cancelPending();

            pendingRunnable = createDialogRunnable();

            if (isResumed)
                postPendingRunnable();
        }
    }

    private void postPendingRunnable() {
        if (pendingRunnable != null) {
            // Removing before posting keeps at most one copy of the Runnable in the queue.
            handler.removeCallbacks(pendingRunnable);
            handler.post(pendingRunnable);
            isScheduled = true;
        }
    }

    /**
     * Resets isScheduled as well as the stored action, which is what lets a later request through
     * after dismissal.
     */
    public void clearPending(Context context) {
        isScheduled = false;

        PENDING_TYPE_PREF.set(context, null);
        PENDING_NOTIFICATION_ID_PREF.set(context, null);
    }

    private Runnable createDialogRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                final HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
                // If the host paused or has no HomeActivity when this runs, pendingRunnable is
                // kept, so the next onResume posts it again.
                if (!isResumed || homeActivity == null) {
                    isScheduled = false;
                    return;
                }

                // Cleared before showing, so a later onResume does not show the dialog a second
                // time.
                pendingRunnable = null;
                showAgreeDialog(homeActivity);
            }
        };
    }

    public void cancelPending() {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
    }

    private void showAgreeDialog(final Context context) {
        SHOW_AGREE_DIALOG_PREF.set(context, false);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Agreeing turns the event alarm on and runs the stored action; any other button
                // turns it off.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LauncherSettings.NotificationPrefs.notificationEventAlarm.set(context, true);
                    handlePendingAction(context);
                } else {
                    LauncherSettings.NotificationPrefs.notificationEventAlarm.set(context, false);
                }

                showResultDialog(context);
            }
        };

        BuzzAlertDialog buzzAlertDialog = new BuzzAlertDialog(context);
        buzzAlertDialog.setMessage(context.getString(ResourceIds.StringIds.launcher_push_pull_agree_dialog_msg));
        buzzAlertDialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.launcher_agree, onClickListener);
        buzzAlertDialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.launcher_disagree, onClickListener);
        buzzAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel, by back press or an outside touch, re-arms the flag so the user can be
                // asked again.
                SHOW_AGREE_DIALOG_PREF.set(context, true);
            }
        });
        buzzAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss follows both a button press and a cancel, so either one reopens
                // requests.
                clearPending(context);
            }
        });

        // If showQuietly reports failure, the flag is restored so the dialog can be tried again.
        if (!DialogUtils.showQuietly(buzzAlertDialog)) {
            SHOW_AGREE_DIALOG_PREF.set(context, true);
        }
    }

    private void handlePendingAction(Context context) {
        String pendingTypeString = PENDING_TYPE_PREF.get(context);
        if (pendingTypeString != null) {
            // valueOf throws IllegalArgumentException for a stored name that matches no constant.
            PendingType pendingType = PendingType.valueOf(pendingTypeString);

            if (pendingType == PendingType.PUSH) {
                String notificationId = PENDING_NOTIFICATION_ID_PREF.get(context);
                LauncherStartupHelper analyticsCollector = LauncherApplication.getInstance().getAnalyticsCollector();
                // Replays the held push through onMessageReceived with a null first argument and
                // the stored id.
                if (analyticsCollector != null)
                    analyticsCollector.onMessageReceived(null, notificationId);
            } else if (pendingType == PendingType.PULLING) {
                PullingNotificationEvent.pullNotification(true);
            }
        }
    }

    private void showResultDialog(final Context context) {
        // Reads back the alarm value just set in the click handler, so the message matches the
        // button pressed.
        int stringId = LauncherSettings.NotificationPrefs.notificationEventAlarm.get(context) ?
                ResourceIds.StringIds.launcher_push_pull_dialog_on_msg :
                ResourceIds.StringIds.launcher_push_pull_dialog_off_msg;

        // The pattern gives a four-digit year, month and day separated by dots, in the default
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        String formattedDate = format.format(new Date());

        BuzzAlertDialog buzzAlertDialog = new BuzzAlertDialog(context);
        buzzAlertDialog.setMessage(context.getString(stringId) + "\n\n" +
                context.getString(ResourceIds.StringIds.launcher_push_pull_dialog_date, formattedDate));
        buzzAlertDialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.confirm, null);
        buzzAlertDialog.show();
    }
}
