/*
 * Checks what the launcher's first start leaves on the home screen. Each test starts the home
 * activity through LaunchApp. It then idles the main looper and sleeps 100 ms, up to 300 rounds
 * (about 30 s), until the recursive titles helper yields the expected text. The final assertion
 * checks that same text, so a timeout shows up as a mismatch rather than a hang. The second test
 * first publishes a country default homepack on a StandInServer and points the client at it.
 * tearDown resets the databases after every test, so each test starts with nothing saved.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The first run: the home screen finds nothing saved and starts the install
 * wizard; the user taps start on the intro and passes the homepack list (no server here, so no
 * country default homepack is offered), which applies the basic homepack bundled in the assets;
 * the wizard returns through the entry point, and the home screen shows the installed camera and
 * music apps where the homepack places its camera and music, and the dock.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the next test again finds nothing saved
        // and goes through the wizard.
        FreshDatabases.reset();
    }

    @Test
    public void firstRunGoesThroughTheInstallWizard() throws Exception {
        Activity home = LaunchApp.startHome();
        HomeActivity activity = (HomeActivity) home;
        // The workspace and the apps load on worker threads: up to 30 s.
        for (int i = 0; i < 300 && (activity.getWorkspaceView().getTag() == null
                || !"Camera(true) Music(true) ".equals(titles(activity.getWorkspaceView().getDesktopView()))); i++) {
            // Runs the tasks that worker threads posted to the main thread; without this the
            // workspace tag and the panel views would not be set while the test waits.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Exactly one Desktop item is stored once the wizard has applied the homepack; a second
        // Desktop would make the count 2.
        assertEquals(1, LauncherApplication.getInstance().getItemDao().query().type(Desktop.class).count());
        // The workspace view's tag is set once the model is bound, which the loop above also
        // waited for.
        assertTrue("workspace bound", activity.getWorkspaceView().getTag() != null);
        assertTrue("panels shown", activity.getWorkspaceView().getDesktopView().getChildCount() > 0);
        // The basic homepack's camera and music places hold the installed camera and music apps;
        // its other places wait for apps not installed.
        assertEquals("Camera(true) Music(true) ", titles(activity.getWorkspaceView().getDesktopView()));
        // The dock's Apps entry is a shortcut that is not an application, hence "(false)";
        // contains only needs it somewhere in the dock's text.
        assertTrue(titles(activity.getWorkspaceView().getDockView()).contains("Apps(false)"));
    }

    /**
     * The service offers a country default homepack (the stand-in on free ports): the basic one
     * without its music place. The wizard lists it, the user picks it and applies it: the home
     * screen shows its camera place alone.
     */
    @Test
    public void publishedCountryDefaultIsListedAndApplied() throws Exception {
        StandInServer server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
        // Paths are relative to the working directory, so the test must run from the module root
        // to find the bundled assets.
        String xml = new String(Files.readAllBytes(Paths.get("src/main/assets/homepack/homepack.xml")), StandardCharsets.UTF_8);
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        // The non-greedy .*? stops at the first closing shortcut tag, so only the music shortcut
        // at cell 1,0 is removed and the following shortcuts stay; the published homepack thus
        // lacks its music place.
        files.put("homepack.xml", xml.replaceAll("<shortcut><cell>1,0,1,1</cell><component>com.android.music.*?</shortcut>", "").getBytes(StandardCharsets.UTF_8));
        files.put("files.zip", Files.readAllBytes(Paths.get("src/main/assets/homepack/files.zip")));
        ByteArrayOutputStream screenshot = new ByteArrayOutputStream();
        // A blank 108×192 PNG serves as the screenshot; its content is not checked.
        Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, screenshot);
        // The account returned by signUp is the publisher of the homepack.
        server.publishCountryDefaultHomepack(server.signUp("homepackbuzz", "pw", "Homepackbuzz"), files, screenshot.toByteArray());

        HomeActivity home = (HomeActivity) LaunchApp.startHome();
        for (int i = 0; i < 300 && !"Camera(true) ".equals(titles(home.getWorkspaceView().getDesktopView())); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Stopped before the assertion, so a failed check does not leave the server's ports open.
        server.stop();
        assertEquals("Camera(true) ", titles(home.getWorkspaceView().getDesktopView()));
    }

    /**
     * Walks the tree depth-first. A view tagged with a ShortcutItem gives "title(isApplication) ",
     * and its children are not visited. A ViewGroup joins its children's text in child order, and
     * any other view gives "". For example, a desktop with camera and music cells gives
     * "Camera(true) Music(true) ".
     */
    private static String titles(View view) {
        if (view.getTag() instanceof ShortcutItem)
            return ((ShortcutItem) view.getTag()).getTitle() + "(" + ((ShortcutItem) view.getTag()).isApplication() + ") ";
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                b.append(titles(((ViewGroup) view).getChildAt(i)));
        return b.toString();
    }
}
