/*
 * Runs the whole theme wizard against a StandInServer that a before-each method starts and an
 * after-each method stops. The test uploads a homepack, publishes a template built on it, and
 * starts the home screen. It then drives the wizard from the menu through sign-in, template
 * choice, photo pick, crop, the upload prompt and apply. Asynchronous steps are waited for with
 * bounded loops, each calling settle(1) up to 300 times. The result is read back from the reloaded
 * home workspace: the centre pixel of the camera's new icon must be gray.
 */
package com.quabevik.aqua.launcher.app.themewizard;

import static com.quabevik.aqua.launcher.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.homepackbuzz.client.UserToken;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.DevicePhotos;
import com.quabevik.aqua.launcher.DeviceWallpaper;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzLoginActivity;
import com.quabevik.aqua.launcher.app.themewizard.view.TemplateSelectListItemView;
import com.quabevik.aqua.launcher.app.themewizard.view.ThemeTemplateCustomizeView;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The theme wizard: the user taps the theme wizard button in the home menu, signs in,
 * picks the server's template (built on a homepack on the stand-in, with a photo cell over the
 * first panel's camera icon), puts a photo of theirs in the cell (gallery pick, then the crop
 * screen; the template's grayscale filter is applied), skips the upload and applies: the home
 * screen shows the template's homepack with the filtered photo as the camera's icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceWallpaper.class, DevicePhotos.class})
public class ThemeWizardTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server and its client setup run before each test, so every test talks to a freshly
        // started server.
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
        // Reports external storage as mounted to the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 108×192 wallpaper bitmap is set so that a wallpaper exists when the wizard and home
        // screen ask for one.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Databases are reset after each test, so homepacks applied here do not carry into the
        // next one.
        FreshDatabases.reset();
    }

    @Test
    public void templateWithPhotoIsBuiltAndApplied() throws Exception {
        long homepackId = uploadThemeHomepack();
        // The method targets panel index 0 and grid "0,0,1,1", which matches the camera shortcut's
        // cell in the uploaded XML. hasCroppedImage asks for a user photo, and the grayscale entry
        // is the filter applied to that photo.
        server.publishThemeWizardTemplate(homepackId, "Photo", List.of(Map.of("index", 0, "methods", List.of(
                Map.of("grid", "0,0,1,1", "hasCroppedImage", true, "data", List.of(Map.of("type", "grayscale", "params", List.of())))))));
        HomeActivity home = LaunchApp.startHomeController().get();
        // The workspace view's tag is set once the home screen has loaded its workspace; later
        // steps read panels from it.
        for (int i = 0; i < 300 && home.getWorkspaceView().getTag() == null; i++)
            settle(1);

        // A MENU key-up opens the home menu that holds the theme wizard button.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle(5);
        home.findViewById(ResourceIds.Id.home_menu_themewizard).performClick();
        // The wizard start is recorded on the application's shadow, not on the home activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThemeWizardActivity.class.getName(), started.getComponent().getClassName());
        ThemeWizardActivity wizard = Robolectric.buildActivity(ThemeWizardActivity.class, started).setup().get();
        settle(5);

        // sign-in step: the Facebook sign-up (no Korean SIM), the other-account sign-up and the
        // login show with their labels
        for (int label : new int[] {ResourceIds.StringIds.notlogged_fragment_registration_via_facebook,
                ResourceIds.StringIds.themewizard_other_social_accounts_signup, ResourceIds.StringIds.themewizard_already_joined}) {
            View shown = LaunchApp.findText(wizard.getWindow().getDecorView(), wizard.getString(label));
            // Each label must be shown and have a non-zero size, not merely exist in the view
            // tree.
            assertTrue(wizard.getString(label), shown != null && shown.isShown() && shown.getWidth() > 0 && shown.getHeight() > 0);
        }

        // sign-in step: the Homepackbuzz login screen opens; the user signs in there
        wizard.findViewById(ResourceIds.Id.homepackbuzz_login).performClick();
        Intent login = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(HomepackbuzzLoginActivity.class.getName(), login.getComponent().getClassName());
        // The token is stored before the login result arrives, so the wizard finds the user signed
        // in when it handles RESULT_OK.
        LauncherApplication.getInstance().getHomepackbuzzClient().getUserTokenStore().store(new UserToken(StandInMaker.signIn(server, "me"), null));
        shadowOf(wizard).receiveResult(login, Activity.RESULT_OK, null);

        // template list: the template and the random pick
        View item = null;
        for (int i = 0; i < 300 && item == null; i++) {
            settle(1);
            TemplateSelectListItemView row = find(wizard.getWindow().getDecorView(), TemplateSelectListItemView.class);
            // The list row may exist before its items are filled, so the loop waits for item 0,
            // not just for the row.
            item = row == null ? null : row.getItem(0);
        }
        item.performClick();
        wizard.findViewById(ResourceIds.Id.action_bar_next).performClick();

        // setup: the homepack is downloaded and its first panel shows the photo cell
        ThemeTemplateCustomizeView page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            settle(1);
            page = find(wizard.getWindow().getDecorView(), ThemeTemplateCustomizeView.class);
        }
        LaunchApp.screenshot(wizard, new File("target/wizard.png")); // the page is drawn: the cell is marked
        // The panel view's tag holds the Panel model; its camera shortcut is the tag of the cell
        // view on screen.
        View cell = page.findViewWithTag(cameraOf((Panel) page.findViewById(ResourceIds.Id.panel_parent).getTag()));
        // The tap goes to the page's last child, at the cell's centre, so touch dispatch happens
        // as it would for a user.
        tap(page.getChildAt(page.getChildCount() - 1), cell);
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries a file URI to the red photo written by photo().
        shadowOf(wizard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        Intent crop = shadowOf(wizard).getNextStartedActivityForResult().intent;
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        for (int i = 0; i < 300 && !cropper.isFinishing(); i++) {
            settle(1); // the photo loads on a worker thread; confirm acts once it is shown
            cropper.findViewById(ResourceIds.Id.confirm).performClick();
        }
        // The cropper's own result code and intent are passed back to the wizard unchanged.
        shadowOf(wizard).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // next: no upload; the confirm step previews the panels; apply
        wizard.findViewById(ResourceIds.Id.action_bar_next).performClick();
        settle(2);
        Dialog upload = ShadowDialog.getLatestDialog();
        // The upload prompt is declined by pressing the button that shows the dislike title
        // string.
        LaunchApp.findText(upload.getWindow().getDecorView(), wizard.getString(ResourceIds.StringIds.lockscreen_guide_dislike_btn_title)).performClick();
        View apply = null;
        for (int i = 0; i < 300 && apply == null; i++) {
            settle(1);
            apply = wizard.findViewById(ResourceIds.Id.right_btn_container);
        }
        apply.performClick();
        for (int i = 0; i < 300 && !wizard.isFinishing(); i++)
            settle(1);
        assertTrue("wizard finished", wizard.isFinishing());
        ShortcutItem camera = null;
        // Loops until the camera shortcut carries an Icon.MyIcon; the previous homepack's camera
        // is found first and is skipped.
        for (int i = 0; i < 300 && (camera == null || !(camera.getCustomIcon() instanceof Icon.MyIcon)); i++) {
            settle(1); // the home screen reloads the applied homepack
            camera = cameraOf((Panel) ((Workspace) home.getWorkspaceView().getTag()).getDesktop().getChildAt(0));
        }
        Bitmap icon = LauncherApplication.getInstance().getMyIconManager().loadThumbnail(((Icon.MyIcon) camera.getCustomIcon()).getUri().toString());
        int pixel = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        // The photo is pure red, so the channels are equal only if grayscale was applied. A red
        // value above 0 rules out a black or empty thumbnail.
        assertTrue("the grayscale photo is the camera's icon: " + Integer.toHexString(pixel),
                Color.red(pixel) > 0 && Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));
    }

    /** The shortcut in the panel's first cell. */
    private static ShortcutItem cameraOf(Panel panel) {
        // Returns the first shortcut whose cell starts at column 0, row 0, or null if the panel
        // has none there.
        for (ShortcutItem s : panel.children(ShortcutItem.class))
            if (s.getCellRect().getCellX() == 0 && s.getCellRect().getCellY() == 0)
                return s;
        return null;
    }

    private static void tap(View target, View at) {
        int[] t = new int[2], a = new int[2];
        target.getLocationInWindow(t);
        at.getLocationInWindow(a);
        // Converts the centre of "at" into target's coordinates. For example, target at window (0,
        // 100) and "at" at (40, 300) with size 80×60 give x = 40 + 40 = 80 and y = 200 + 30 = 230.
        float x = a[0] - t[0] + at.getWidth() / 2f, y = a[1] - t[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up land on the same point 50 ms apart, so the gesture reads as a tap and not a
        // drag.
        target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static File photo() throws Exception {
        // Written to the cache directory, so each run overwrites the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The template's homepack as its maker uploaded it: one panel with a background of its own and
     * the camera with an icon of its own (blue pictures in its files.zip); the server's id.
     */
    private long uploadThemeHomepack() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            Bitmap blue = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            blue.eraseColor(Color.BLUE);
            // Both entries hold the same 96×96 blue PNG, and the XML refers to them as
            // file:/camera.png and file:/panel.png.
            for (String name : new String[] {"camera.png", "panel.png"}) {
                out.putNextEntry(new ZipEntry(name));
                blue.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><homepack><version>14</version><description>Photo</description>"
                + "<density-dpi>480</density-dpi><workspace><desktop><panel><grid>4,4</grid><background>file:/panel.png</background>"
                + "<shortcut><cell>0,0,1,1</cell><component>com.example.camera/.MainActivity</component><custom-icon>file:/camera.png"
                + "</custom-icon><original-title>Camera</original-title><label-shown>true</label-shown></shortcut></panel></desktop><dock/>"
                + "<display-options><statusbar>true</statusbar><indicator>true</indicator><dock>true</dock><label>true</label></display-options></workspace></homepack>";
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("description", "Photo");
        parts.add("homepack.xml", StandInMaker.file("homepack.xml", xml.getBytes(StandardCharsets.UTF_8)));
        parts.add("files.zip", StandInMaker.file("files.zip", zip.toByteArray()));
        // The multipart parts are a description, homepack.xml and files.zip; the id returned is
        // the one the template is published against.
        return StandInMaker.upload(server, parts);
    }

    // Pre-order depth-first search that returns the first view of the given type, the root
    // included, or null when none exists.
    private static <T> T find(View view, Class<T> type) {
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
}
