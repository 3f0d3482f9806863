/*
 * Drives one flow end to end in Robolectric. Shadows grant the camera permission, register a front
 * camera at index 0, allow usage-stats access for this app and record a foreground event for the
 * locked package. DetectService is started and the main looper advanced until LockActivity is
 * requested. A wrong PIN and then the right PIN are typed, with a check of the intruder record
 * after each. The gallery and viewer are polled because their content loads asynchronously.
 */
package com.quabevik.aqua.launcher.app.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.detect.DetectService;
import com.quabevik.aqua.launcher.app.lock.cache.IntruderInfoCache;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * App lock on a launched app with intruder pictures: the user turns on intruder pictures
 * in LockIntruderPickActivity; an app chosen for the lock is brought to the front (the usage
 * event the system records when it is launched from the home screen), DetectService's
 * ForegroundAppMonitor sees it and AppLockManager puts LockActivity over it. A wrong PIN is
 * refused and the front camera's picture (the shadow camera's frame) is saved and recorded in
 * IntruderInfoCache with the locked app; the right PIN opens it. The picture is then listed in the
 * intruder gallery (LockIntruderPickActivity, the lock settings' "intruder pictures" row) with the
 * app's name, and a tap opens it in LockIntruderPickViewerActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockIntruderTest {

    @Test
    public void launchedLockedAppAsksPinAndPhotographsWrongEntry() throws Exception {
        LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
        // Without the permission and a front-facing camera registered at index 0, no intruder
        // picture could be taken when the wrong PIN is typed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);

        // setupActivity runs the full lifecycle so the switch exists; setChecked stores the
        // preference synchronously, as the next assertion requires.
        Activity pick = Robolectric.setupActivity(LockIntruderPickActivity.class);
        ((BuzzSwitch) pick.findViewById(ResourceIds.Id.enable_switch)).setChecked(true);
        assertTrue(LockPrefs.intruderPickEnabled.getValue(app));

        String locked = "com.example.locked";
        // This stored PIN is the right one; 1357 below is wrong.
        LockPrefs.lockPassword.setValue(app, "2468");
        app.getAppLockDao().add(Collections.singletonList(locked));
        LockPrefs.appLockEnabled.setValue(app, true);
        // Usage-stats access is allowed for this app's own uid so usage events can be read.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The event is timestamped now, so it lies in the window the monitor reads.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(locked, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);

        // The service is created, then started with flags 0 and start id 1.
        Robolectric.buildService(DetectService.class).create().startCommand(0, 1);
        // Advances the main looper 200 ms of simulated time so posted and delayed tasks, including
        // the lock launch, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), lockIntent.getComponent().getClassName());
        // The lock intent names the package it guards under this extra key.
        assertEquals(locked, lockIntent.getStringExtra("extra_package_name"));

        LockActivity lock = Robolectric.buildActivity(LockActivity.class, lockIntent).setup().get();
        AppLockPinTest.typePin(lock, "1357");
        // A wrong PIN leaves the lock screen open.
        assertFalse(lock.isFinishing());
        List<IntruderInfoCache.IntruderInfo> intruders = app.getIntruderInfoCache().getIntruderInfos();
        assertEquals(1, intruders.size());
        assertEquals(locked, intruders.get(0).getPackageName());
        // The recorded file name is resolved against IntruderInfoCache.DIRECTORY_PATH and must
        // exist on disk.
        assertTrue(new File(IntruderInfoCache.DIRECTORY_PATH, intruders.get(0).getFileName()).exists());

        AppLockPinTest.typePin(lock, "2468");
        // The right PIN finishes the lock screen and stores the package as currently unlocked.
        assertTrue(lock.isFinishing());
        assertEquals(locked, LockPrefs.currentUnlockedPackageName.getValue(app));

        // The intruder gallery lists the picture; a tap shows it full size.
        Activity gallery = Robolectric.setupActivity(LockIntruderPickActivity.class);
        ListView list = gallery.findViewById(android.R.id.list);
        // The adapter is set asynchronously. Each of at most 300 passes advances the looper 100 ms
        // and sleeps 100 ms real time.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        // The summary is the lock_intruder_summary string formatted with the locked package name.
        assertEquals(app.getString(ResourceIds.StringIds.lock_intruder_summary, locked),
                ((TextView) row.findViewById(ResourceIds.Id.summary)).getText().toString());
        row.performClick();
        // The row's click is expected to start the viewer from the gallery activity.
        Intent viewerIntent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(LockIntruderPickViewerActivity.class.getName(), viewerIntent.getComponent().getClassName());
        Activity viewer = Robolectric.buildActivity(LockIntruderPickViewerActivity.class, viewerIntent).setup().get();
        ImageView picture = viewer.findViewById(ResourceIds.Id.picture);
        // The picture is decoded asynchronously, so the drawable is polled the same way as the
        // adapter.
        for (int i = 0; i < 300 && picture.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertNotNull("picture shown", picture.getDrawable());
    }
}
