/*
 * Drives the floating button's icon editor end to end under Robolectric. One test walks from the
 * settings list into the edit screen, returns a generated PNG as the gallery result, waits for the
 * crop screen to decode it, confirms the crop, and checks the saved file and the current-icon
 * preference. The other test publishes a decoration on a StandInServer, waits for the recommended
 * list to fill, taps the tagged item and waits for its download. Both tests poll the main looper
 * with short sleeps because the work finishes on background pools.
 */
package com.quabevik.aqua.launcher.app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.floating.item.DownloadedFloatingIconItem;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingIconManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The floating button's own icon: in FloatingSettingActivity the user opens the icon
 * edit row (FloatingIconEditActivity), taps add, picks a picture from the gallery, and crops it in
 * FloatingIconCropActivity; the cropped icon is saved in the floating icon folder and becomes the
 * button's current icon. The recommended tab lists the decorations the service offers (the
 * stand-in's getLiveDecorations on the quick access host, the fixed HTTPS port: run under
 * `flock /tmp/work/server.lock`); a tapped one is downloaded and becomes the current icon.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingIconCropTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each test starts from reset databases no matter which test ran
        // before it.
        FreshDatabases.reset();
    }

    @Test
    public void pickedPictureIsCroppedIntoTheButtonIcon() throws Exception {
        // The feature is switched on before the settings activity is built and set up.
        LauncherSettings.SettingsPrefs.floatingEnabled.set(RuntimeEnvironment.getApplication(), true);
        FloatingSettingActivity settings = Robolectric.buildActivity(FloatingSettingActivity.class).setup().get();
        ListView list = settings.findViewById(android.R.id.list);
        // Position 1 is the icon row. Its view is built fresh through the adapter, and the click
        // is sent with position and id 1. The edit activity is then expected as the next started
        // activity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent editIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FloatingIconEditActivity.class.getName(), editIntent.getComponent().getClassName());
        FloatingIconEditActivity edit = Robolectric.buildActivity(FloatingIconEditActivity.class, editIntent).setup().get();
        // Runs work that the edit screen posted during setup before the add button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        // Add: the gallery is asked for a picture, and hands back a 300x200 photo.
        edit.findViewById(ResourceIds.Id.add_button).performClick();
        // Pops the pending request. Its own intent is later passed to receiveResult, so the shadow
        // routes the answer to the matching request code.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A solid blue 300x200 PNG is written to the edit screen's cache dir and returned as a
        // file Uri, so the crop screen loads a non-square image.
        File photo = new File(edit.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop screen loads the photo; the user confirms the crop.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The pick result must start the crop screen for result. Its intent is reused to build the
        // crop activity, so the activity gets the extras of the real launch.
        assertEquals(FloatingIconCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        FloatingIconCropActivity cropper = Robolectric.buildActivity(FloatingIconCropActivity.class, crop.intent).setup().get();
        // Waits up to 20 rounds of 100 ms (2 s) for the ok button to be shown, idling the main
        // looper each round so posted layout runs.
        for (int i = 0; i < 20 && !cropper.getWindow().getDecorView().findViewById(ResourceIds.Id.ok_button).isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Ten more rounds (about 1 s) are always run, because the button can be shown before the
        // decoded bitmap is posted back.
        for (int i = 0; i < 10; i++) {
            // The photo decodes on the image pool.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View ok = cropper.getWindow().getDecorView().findViewById(ResourceIds.Id.ok_button);
        ok.performClick();
        // Confirming must finish with RESULT_OK and a file Uri. The file's parent must be the
        // floating icon directory and its length must be non-zero.
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        File icon = new File(result.getData().getPath());
        assertEquals(FloatingIconManager.getIconDirectory(edit), icon.getParentFile());
        assertTrue("cropped icon saved", icon.length() > 0);

        // The icon name is checked only after the crop result is handed back to the edit screen.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, result);
        assertEquals(icon.getName(), FloatingIconEditActivity.currentIconNamePref.get(edit));
    }

    @Test
    public void tappedDecorationIsDownloadedIntoTheButtonIcon() throws Exception {
        // The server is always stopped in finally, even when an assertion fails.
        StandInServer server = StandInMaker.startOnFixedPorts();
        try {
            server.installClientTrust();
            // The same 48x48 red PNG bytes are registered under all four kinds as decoration 7.
            // The id 7 is what the later waits and assertions look for.
            Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
            for (String kind : new String[]{"STANDARD", "STANDARD_LEFT", "MOVING", "EXTEND"}) images.put(kind, png.toByteArray());
            server.publishDecoration(7, images);

            // Built without an intent, so the recommended list must load on its own.
            FloatingIconEditActivity edit = Robolectric.buildActivity(FloatingIconEditActivity.class).setup().get();
            ListView list = null;
            // Polls up to 300 rounds of 100 ms (about 30 s). The list is looked up again each
            // round, since it can be absent or have no adapter until loading ends.
            for (int i = 0; i < 300 && (list == null || list.getAdapter() == null); i++) {
                // The recommended tab's list loads on the network pool.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                list = edit.getWindow().getDecorView().findViewById(ResourceIds.Id.preview_icon_list);
            }
            // Builds row 0 and searches it for the view tagged with a DownloadedFloatingIconItem,
            // which is the view that takes the click.
            View decoration = tagged(list.getAdapter().getView(0, null, list));
            assertNotNull("decoration listed", decoration);
            decoration.performClick();
            // Waits up to about 30 s for the current icon name to become "7".
            for (int i = 0; i < 300 && !"7".equals(FloatingIconEditActivity.currentIconNamePref.get(edit)); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("7", FloatingIconEditActivity.currentIconNamePref.get(edit));
            // The standard image is expected as "7_standard.png" in the icon directory; a non-zero
            // length shows bytes were written.
            assertTrue(new File(FloatingIconManager.getIconDirectory(edit), "7_standard.png").length() > 0);
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search. Returns v when its tag is a DownloadedFloatingIconItem, otherwise the
     * first match among its children in order, or null when nothing in the subtree matches.
     */
    private static View tagged(View v) {
        if (v.getTag() instanceof DownloadedFloatingIconItem) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = tagged(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
