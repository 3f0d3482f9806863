package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quabevik.aqua.launcher.referrer.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Play Store's INSTALL_REFERRER broadcast reaches the manifest's CampaignTrackingReceiver, which
 * stores the parsed referrer where the install wizard (HomepackInstallChecker) reads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    @Test
    public void referrerBroadcastStoresTheHomepackIdForTheInstallWizard() {
        Context context = RuntimeEnvironment.getApplication();
        // An old-layout referrer: the homepack id sits URL-encoded inside utm_content.
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=homepackbuzz&utm_medium=share&utm_content=homepack%3D72");
        context.sendBroadcast(broadcast);
        // Runs the receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Read the way HomepackInstallChecker.checkHomepack does.
        String stored = LauncherPrefs.ReferrerPrefs.installReferrer.getValue(context);
        assertNotNull(stored);
        Config referrerConfig = new Config(stored);
        // The id is found inside the decoded utm_content, not in a top-level parameter.
        assertEquals(72L, referrerConfig.getHomepackId());
        assertEquals("homepackbuzz", referrerConfig.getParams().get("utm_source"));
    }
}
