/*
 * Runs one long flow through a homepack share. It installs a chat package that takes text/plain
 * ACTION_SEND, starts home, uploads a homepack with a 54 by 96 screenshot of its first panel, and
 * applies it through ACTION_APPLY_HPB. After confirming the overwrite and finish, it finds the
 * armed alarm by its intent's data string, moves the clock 30 minutes and fires it. It then opens
 * the share screen from the notification and follows the short URL without redirects.
 * Choreographer frames are paused at the start, and tearDown stops the server and resets the
 * databases once the test ends, whatever its outcome.
 */
package com.quabevik.aqua.launcher.notification;

import static com.quabevik.aqua.launcher.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.DeviceWallpaper;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.homepack.HomepackPreviewPanel;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.view.PanelSettingView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.PagedView;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.imageio.ImageIO;

/**
 * A homepack from the store (the stand-in server), uploaded with a screenshot of its first
 * panel, is applied through the web store's link; the share reminder is on, so applying it arms the
 * HomepackShareEvent alarm. Thirty minutes later the alarm fires, the event fetches the homepack's
 * short URL and its panel screenshot from the server and posts the share notification; a tap opens
 * HomepackShareActivity with the screenshot, and picking an app sends it the short URL, which
 * leads to the homepack's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaper.class)
public class HomepackShareTest {
    /**
     * The server is built when the field is set and started inside the test, so tearDown can
     * always stop it.
     */
    private final StandInServer server = new StandInServer(0, 0);

    @After
    public void tearDown() throws Exception {
        server.stop();
        FreshDatabases.reset();
    }

    @Test
    public void appliedHomepackIsSharedWithItsScreenshotAndShortUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true); // frames come as the clock moves: the apply dialog's illustrations loop
        // The client is trusted and aimed at the server before home starts loading.
        server.start().installClientTrust();
        StandInMaker.pointClientAt(server);
        WallpaperManager.getInstance(app).setBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));
        // This chat package lets the share screen list an app that takes text. It becomes the
        // grid's last item.
        ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.SendActivity");
        PackageInfo info = new PackageInfo();
        info.packageName = chat.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = chat.getPackageName();
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(chat, send);
        ActivityController<LauncherActivity> controller = LaunchApp.startHomeController();
        LauncherSettings.Settings.notificationHomepackShareAlarm.set(app, true); // the user keeps the share reminder on
        // The test waits for the workspace view's tag to be set before applying, for at most 300
        // rounds.
        for (int i = 0; i < 300 && controller.get().getWorkspaceView().getTag() == null; i++)
            settle(1);

        long homepackId = upload();
        // The homepack id is sent as a string extra through newIntent, so the running home
        // activity receives it.
        controller.newIntent(new Intent(LauncherIntent.ACTION_APPLY_HPB).putExtra(LauncherIntent.EXTRA_HOMEPACK_ID, String.valueOf(homepackId)));
        Dialog choice = null;
        // The test polls until the latest dialog is the one with the overwrite choice, since other
        // dialogs may be shown first.
        for (int i = 0; i < 300 && (choice == null || choice.findViewById(ResourceIds.Id.overwrite) == null); i++) {
            settle(1);
            choice = ShadowDialog.getLatestDialog();
        }
        choice.findViewById(ResourceIds.Id.overwrite).performClick();
        settle(20);
        HomepackPreviewPanel preview = null;
        // The preview is the last HomepackPreviewPanel among the shown dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof HomepackPreviewPanel)
                preview = (HomepackPreviewPanel) d;
        View finish = ((PanelSettingView) preview.findViewById(ResourceIds.Id.panel_setting_view)).getFinishButton();
        // The finish button starts disabled, so the test waits up to 30 rounds of settle(5) for it
        // to enable.
        for (int i = 0; i < 30 && !finish.isEnabled(); i++)
            settle(5);
        finish.performClick();
        for (int i = 0; i < 20 && preview.isShowing(); i++)
            settle(5);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if ("HomepackShareEvent".equals(shadowOf(alarm.operation).getSavedIntent().getDataString()))
                reminder = alarm;
        assertNotNull("the reminder is armed", reminder);
        // It is due 30 × 60 × 1000 = 1,800,000 ms after now, within one minute either way.
        assertEquals("the reminder is due half an hour after the apply", System.currentTimeMillis() + 30 * 60 * 1000, reminder.getTriggerAtMs(), 60 * 1000);
        // The clock moves forward half an hour before the alarm fires, so the event runs at its
        // due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        alarms.fireAlarm(reminder);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        for (int i = 0; i < 300 && notification == null; i++) {
            settle(1); // the short URL and the screenshot are fetched on worker threads
            notification = shadowOf(nm).getNotification(4);
        }
        assertNotNull("share notification posted", notification);

        // Activities recorded earlier are cleared, so the next one read is the activity opened by
        // the notification.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        HomepackShareActivity share = Robolectric.buildActivity(HomepackShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PagedView pages = share.findViewById(ResourceIds.Id.homepackSharePagedView);
        assertEquals(1, pages.getChildCount());
        // The one page shows the uploaded screenshot, whose width of 54 comes from the 54 by 96
        // PNG made in upload.
        assertEquals("the panel's screenshot", 54, ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        GridView apps = share.findViewById(ResourceIds.Id.homepackShareApps);
        int last = apps.getCount() - 1; // the copy-URL item, then the apps that take text
        apps.performItemClick(apps.getAdapter().getView(last, null, apps), last, last);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        // (?s) lets . match newlines, and the greedy .* eats up to the last newline, so only the
        // text's last line, the short URL, is left.
        String shortUrl = sent.getStringExtra(Intent.EXTRA_TEXT).replaceAll("(?s).*\n", "");
        HttpURLConnection c = (HttpURLConnection) new URL(shortUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read from this
        // response.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        assertEquals("/homepack/" + homepackId + "?medium=share", c.getHeaderField("Location"));
    }

    /**
     * A maker uploads the basic homepack as the app's uploader sends one: its first panel names a
     * screenshot ("scr:/0"), sent as the part "0". Returns the server's homepack id.
     */
    private long upload() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 54 by 96 PNG serves as the panel's screenshot.
        ImageIO.write(new BufferedImage(54, 96, BufferedImage.TYPE_INT_RGB), "png", png);
        String xml = IOUtils.toString(RuntimeEnvironment.getApplication().getAssets().open("homepack/homepack.xml"), StandardCharsets.UTF_8);
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        // replaceFirst puts the screenshot reference into the first <panel> only, so just one page
        // is expected later.
        parts.add("homepack.xml", StandInMaker.file("homepack.xml", xml.replaceFirst("<panel>", "<panel><screenshot>scr:/0</screenshot>").getBytes(StandardCharsets.UTF_8)));
        parts.add("files.zip", StandInMaker.file("files.zip", IOUtils.toByteArray(RuntimeEnvironment.getApplication().getAssets().open("homepack/files.zip"))));
        // The part is named "0" to match "scr:/0", and its file name is "screenshots_1".
        parts.add("0", StandInMaker.file("screenshots_1", png.toByteArray()));
        return StandInMaker.upload(server, parts);
    }
}
