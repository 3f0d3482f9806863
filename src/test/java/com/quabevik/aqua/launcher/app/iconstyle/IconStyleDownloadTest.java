package com.quabevik.aqua.launcher.app.iconstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.WorkspaceEditView;
import com.quabevik.aqua.launcher.view.CallbackDrawableTask;
import com.quabevik.aqua.launcher.view.IconLabelView;

import org.junit.After;
import org.junit.Before;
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
 * The Homepackbuzz stand-in publishes an icon style (a red base image and a title image);
 * the user opens the icon styles from the home screen (SHOW_ICONSTYLE): the edit screen fetches
 * the style list from /api/v0/icon/styles, downloads the style's images into its storage and lists
 * the style; an app icon drawn with the downloaded style sits on the red base at the style's place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconStyleDownloadTest {
    private StandInServer server;

    /** The stand-in offers one style, "round": a blue title image and a red base. */
    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
        images.put("title", png(Color.BLUE));
        images.put("base", png(Color.RED));
        server.publishIconStyle("round", 1, 50, 50, 50, images);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void iconStylesAreDownloadedListedAndRendered() throws Exception {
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

    /**
     * The user opens the icon styles from the home screen, swipes to their page, where each style
     * shows its title image, and taps one: the style is stored and the desktop's Camera icon is
     * drawn on the style's red base.
     */
    @Test
    public void pickedStyleIsStoredAndDrawnOnDesktopIcons() throws Exception {
        StandInMaker.pointClientAt(server);
        ActivityController<LauncherActivity> controller = LaunchApp.startHomeController();
        View decor = controller.get().getWindow().getDecorView();
        IconLabelView camera = null;
        for (int i = 0; i < 100 && camera == null; i++) {
            LaunchApp.settle(3); // the workspace loads
            camera = (IconLabelView) LaunchApp.findText(((HomeActivity) controller.get()).getWorkspaceView().getDesktopView(), "Camera");
        }
        assertEquals(0, redPixels(camera));

        controller.newIntent(new Intent(LauncherIntent.ACTION_SHOW_ICONSTYLE));
        find(decor, CustomViewPager.class).setCurrentItem(1);
        TextView style = null;
        // The list downloads, then each title image loads on a worker thread.
        for (int i = 0; i < 10 && (style == null || drawn(style.getCompoundDrawables()[1]) != Color.BLUE); i++) {
            settle();
            layout(decor);
            style = titled(decor);
        }
        assertEquals("the style shows its title image, not its id", "", style.getText().toString());
        assertEquals(Color.BLUE, drawn(style.getCompoundDrawables()[1]));

        style.performClick();
        settle();
        assertEquals("iconstyle:/round", LauncherPrefs.workspaceDisplayOptionIconStyle.get(controller.get()));
        assertTrue(camera.getIconDrawable() instanceof CallbackDrawableTask);
        for (int i = 0; i < 10 && redPixels(camera) == 0; i++)
            settle();
        assertTrue("the Camera icon sits on the style's red base", redPixels(camera) > 0);
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The centre pixel of the drawable drawn 10 x 10. */
    private static int drawn(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 10, 10);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(5, 5);
    }

    /** The red pixels of the view as the screen draws it. */
    private static int redPixels(View view) {
        layout(view.getRootView());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int red = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == Color.RED)
                    red++;
        return red;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The shown menu cell whose top drawable is a style's title image. */
    private static TextView titled(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getCompoundDrawables()[1] instanceof IconStyleTitleImageDrawable)
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = titled(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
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
