package com.quabevik.aqua.launcher.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.BuzzLauncherApplication;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.notification.event.PullingNotificationEvent;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pulled server notifications and the consent to them: more than 12 hours after the last try, the
 * start pulls the newest notification from the server and shows it; a pull that finds nothing newer
 * shows nothing. On a phone with a Korean SIM the home screen then asks for consent to event
 * notifications (elsewhere a fresh install turns them on), and agreeing turns them on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PulledNotificationTest.KoreanDevice.class)
public class PulledNotificationTest {
    /** Installed on a phone with a Korean SIM, where the launcher asks before event notifications. */
    public static class KoreanDevice extends BuzzLauncherApplication {
        @Override
        public void onCreate() {
            // The SIM country must be set before super.onCreate, so the application starts as it
            // would on a Korean phone.
            shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setSimCountryIso("kr");
            super.onCreate();
        }
    }

    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times at 100 ms (about 30 s), idling the main looper each time, until count
     * notifications are shown. It then waits 300 ms and idles once more so a late extra
     * notification is caught too. It never fails on timeout; the caller asserts.
     */
    private static void waitFor(NotificationManager nm, int count) throws InterruptedException {
        for (int i = 0; i < 300 && shadowOf(nm).getAllNotifications().size() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullShowsTheNewestNotificationOnceAndTheHomeAsksForConsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        LauncherApplication.getInstance().getHomepackbuzzClient().setPort(server.getHttpPort());
        LauncherApplication.getInstance().getHomepackbuzzClient().setSslPort(server.getHttpsPort());
        // The home screen has to be up before the pull, since the consent dialog is shown there.
        LaunchApp.startHome();
        server.sendNotification(null, "Weekly picks", "Five new homepacks", "http://localhost/picks");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Setting the last try 13 hours back (46,800,000 ms) is past the 12-hour gap, so the pull
        // goes ahead.
        PullNotificationSettings.getInstance().setLastPullingTryTime(System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
        PullingNotificationEvent.pullNotification(false);
        waitFor(nm, 1);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Weekly picks", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // With a Korean SIM, event notifications stay off until the user agrees.
        assertFalse(LauncherSettings.NotificationPrefs.notificationEventAlarm.get(context));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue("consent dialog shown on the home screen", consent != null && consent.isShowing());
        consent.findViewById(ResourceIds.Id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LauncherSettings.NotificationPrefs.notificationEventAlarm.get(context));

        // Nothing newer on the server: a later pull shows nothing again.
        nm.cancelAll();
        // Moving the last try back again keeps the 12-hour gap from holding this pull back.
        PullNotificationSettings.getInstance().setLastPullingTryTime(System.currentTimeMillis() - 13 * 60 * 60 * 1000L);
        PullingNotificationEvent.pullNotification(false);
        // Nothing is expected here, so this waits the full 30 s to give a wrong notification time
        // to appear.
        waitFor(nm, 1);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
