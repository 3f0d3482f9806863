package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app update check in Settings > About: with the running version on the server the user is
 * told it is the newest; once the server publishes a newer one, the check offers the update and OK
 * opens the launcher's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        LauncherApplication.getInstance().getHomepackbuzzClient().setPort(server.getHttpPort());
        LauncherApplication.getInstance().getHomepackbuzzClient().setSslPort(server.getHttpsPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void tapCheckUpdate(AboutSettingsActivity about) throws InterruptedException {
        ListView list = about.findViewById(android.R.id.list);
        // Without an explicit measure and layout the ListView creates no child rows, so
        // getChildAt(0) would hand null to performItemClick.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Taken before the click so that only a toast or dialog caused by this click ends the wait
        // below.
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        // The server is asked on a worker thread: up to 30 s for its answer (a toast or a dialog).
        for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts && (ShadowDialog.getLatestDialog() == dialog
                || !(ShadowDialog.getLatestDialog() instanceof BuzzAlertDialog && ShadowDialog.getLatestDialog().isShowing())); i++) {
            // Polling stops once the toast count grows, or once the latest dialog differs from the
            // snapshot and is a showing BuzzAlertDialog; a new dialog that is not yet showing
            // keeps the loop going.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if the tree has
     * none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void checkTellsSameThenOffersTheNewerVersion() throws Exception {
        LauncherApplication app = LauncherApplication.getInstance();
        AboutSettingsActivity about = Robolectric.buildActivity(AboutSettingsActivity.class).setup().get();

        // Same version code as the running app, so the check should answer with the "same" toast.
        server.publishAppVersion(app.getPackageName(), app.getVersionCode(), app.getVersionName(), null);
        tapCheckUpdate(about);
        TextView toastText = find(ShadowToast.getLatestToast().getView(), TextView.class);
        assertEquals(app.getString(ResourceIds.StringIds.check_launcher_version_result_same), toastText.getText().toString());

        // One version code higher than the running app, so the check offers the update instead.
        server.publishAppVersion(app.getPackageName(), app.getVersionCode() + 1, "2.0.0.0", null);
        tapCheckUpdate(about);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof BuzzAlertDialog && offer.isShowing());
        offer.findViewById(ResourceIds.Id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the intent that the OK button started on the application.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        // startsWith lets the store link carry further query parameters after the id.
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=" + app.getPackageName()));
    }
}
