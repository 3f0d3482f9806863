package com.quabevik.aqua.launcher.app.iconstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.WorkspaceEditView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Job 31: the Homepackbuzz stand-in publishes an icon style (a red base image and a title image);
 * the user opens the icon styles from the home screen (SHOW_ICONSTYLE): the edit screen fetches
 * the style list from /api/v0/icon/styles, downloads the style's images into its storage and lists
 * the style; an app icon drawn with the downloaded style sits on the red base at the style's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconStyleDownloadTest {
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void iconStylesAreDownloadedListedAndRendered() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
        images.put("title", png(Color.BLUE));
        images.put("base", png(Color.RED));
        server.publishIconStyle("round", 1, 50, 50, 50, images);

        LaunchApp.installApps();
        StandInMaker.pointClientAt(server);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        settle();
        controller.newIntent(new Intent(LauncherIntent.ACTION_SHOW_ICONSTYLE));
        settle();

        WorkspaceEditView editScreen = find(controller.get().getWindow().getDecorView(), WorkspaceEditView.class);
        File storage = IconStyleInfoCache.getStyleStorage(RuntimeEnvironment.getApplication(), "round");
        WorkspaceEditView.MenuPagerAdapter menus = (WorkspaceEditView.MenuPagerAdapter) find(editScreen, CustomViewPager.class).getAdapter();
        // The style list and its images download on worker threads: up to 30 s.
        for (int i = 0; i < 10 && (menus.getMenuAdapter(1).getCount() == 0 || new File(storage, "base.png").length() == 0
                || new File(storage, "title.png").length() == 0); i++)
            settle();
        assertEquals(View.VISIBLE, editScreen.getVisibility());
        assertTrue("base image downloaded", new File(storage, "base.png").length() > 0);
        assertTrue("title image downloaded", new File(storage, "title.png").length() > 0);
        assertEquals(1, menus.getMenuAdapter(1).getCount());
        assertEquals("round", menus.getMenuAdapter(1).getItem(0));

        Bitmap icon = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ShapeDrawable appIcon = new ShapeDrawable();
        appIcon.getPaint().setColor(Color.GREEN);
        appIcon.setIntrinsicWidth(100);
        appIcon.setIntrinsicHeight(100);
        assertTrue(new IconStyleRenderer(RuntimeEnvironment.getApplication()).drawIcon(new Canvas(icon), appIcon,
                IconStyleInfoCache.getInstance().getIconStyle("round"), new Rect(0, 0, 100, 100)));
        assertEquals(Color.RED, icon.getPixel(5, 5));
        assertEquals(Color.GREEN, icon.getPixel(50, 50));
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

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

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
