package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The first run (jobs 1, 2, 21): the home screen finds nothing saved and starts the install
 * wizard; the user taps start on the intro and passes the homepack list (no server here, so no
 * country default homepack is offered), which applies the basic homepack bundled in the assets;
 * the wizard returns through the entry point, and the home screen shows the installed camera and
 * music apps where the homepack places its camera and music, and the dock.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Test
    public void firstRunGoesThroughTheInstallWizard() throws Exception {
        Activity home = LaunchApp.startHome();
        HomeActivity activity = (HomeActivity) home;
        // The workspace and the apps load on worker threads: up to 30 s.
        for (int i = 0; i < 300 && (activity.getWorkspaceView().getTag() == null
                || !"Camera(true) Music(true) ".equals(titles(activity.getWorkspaceView().getDesktopView()))); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, LauncherApplication.getInstance().getItemDao().query().type(Desktop.class).count());
        assertTrue("workspace bound", activity.getWorkspaceView().getTag() != null);
        assertTrue("panels shown", activity.getWorkspaceView().getDesktopView().getChildCount() > 0);
        // The basic homepack's camera and music places hold the installed camera and music apps;
        // its other places wait for apps not installed.
        assertEquals("Camera(true) Music(true) ", titles(activity.getWorkspaceView().getDesktopView()));
        assertTrue(titles(activity.getWorkspaceView().getDockView()).contains("Apps(false)"));
    }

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
