package com.quabevik.aqua.launcher.app.service.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.StandInMaker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Which window a Homepackbuzz link opens in (ServiceWebActivity's window stack): the service's
 * path patterns, matched by AntPathMatcher (the replacement in stubs/), give each path a window
 * slot. A link to a deeper slot opens over the current page, and a link to a shallower slot
 * closes the windows from that slot up: over the main page, a user's followers (a user path and
 * "followers", slot 2) and then a homepack ("/homepack/*", slot 3) each open a new window; the
 * category list ("/category", slot 1) closes both.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceWindowStackTest {
    private StandInServer server;

    @After
    public void tearDown() {
        // The server is created inside the test; this stops it after each run.
        server.stop();
    }

    @Test
    public void linksOpenInTheWindowTheirPathNames() throws Exception {
        server = new StandInServer(0, 0).start();
        StandInMaker.pointClientAt(server);
        Context context = RuntimeEnvironment.getApplication();
        // Opened with no path, so the first window shows the main page.
        HomepackbuzzActivity.Helper.startHomepackbuzz(context);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomepackbuzzActivity web = Robolectric.buildActivity(HomepackbuzzActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String base = "https://localhost:" + server.getHttpsPort();
        // The main page alone fills the stack.
        assertEquals(1, windows(web).size());

        tap(web, base + "/ann/followers");
        tap(web, base + "/homepack/12");
        List<WebView> windows = windows(web);
        // Slot 2 and then slot 3 each opened a window over the main page.
        assertEquals(3, windows.size());
        assertEquals(base + "/homepack/12", shadowOf(windows.get(2)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, windows.get(2).getVisibility());
        // Lower windows stay in the stack but are hidden under the top one.
        assertEquals(View.INVISIBLE, windows.get(0).getVisibility());

        tap(web, base + "/category");
        windows = windows(web);
        // Slot 1 closed the slot 2 and slot 3 windows and opened the category page over the main
        // page.
        assertEquals(2, windows.size());
        assertEquals(base + "/", shadowOf(windows.get(0)).getLastLoadedUrl());
        assertEquals(base + "/category", shadowOf(windows.get(1)).getLastLoadedUrl());
    }

    /** A link tapped on the top page. */
    private static void tap(HomepackbuzzActivity web, String url) {
        List<WebView> windows = windows(web);
        // The last WebView in tree order is taken as the top window, which assumes newer windows
        // are added after older ones.
        WebView top = windows.get(windows.size() - 1);
        shadowOf(top).getWebViewClient().shouldOverrideUrlLoading(top, url);
        // Lets the window change happen before the next tap reads the stack.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<WebView> windows(HomepackbuzzActivity web) {
        List<WebView> found = new ArrayList<WebView>();
        collect(web.getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<WebView> found) {
        // The children of a WebView are not searched.
        if (view instanceof WebView)
            found.add((WebView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), found);
    }
}
