/*
 * Checks that choosing the fade transition in the decoration screen changes how the desktop draws
 * its first panel mid-scroll. The home screen is driven through an ActivityController, so the
 * settings hub's intent can reach the same activity through newIntent. midScroll lays the window
 * out at 1080 by 1920, scrolls the desktop a tenth of its width and draws it, and the test reads
 * the first panel's alpha after each draw, once before the effect is chosen and once after. find
 * locates the effect's entry by its text.
 */
package com.quabevik.aqua.launcher.app.pageeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.settings.DesignSettingsTest;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Page transition effects (the app.pageeffect copy): choosing an effect in the home
 * screen's decoration screen (WorkspaceEditView, opened by the settings hub's home screen row
 * through the SHOW_DECORATION launcher shortcut) stores it and changes how the desktop draws a
 * panel while it scrolls (fade: the panel's alpha).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageEffectTest {

    /**
     * Each tenth runs all queued main-looper tasks, then sleeps 100 ms of real time so worker
     * threads can progress.
     */
    private static void settle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Depth-first, first match in child order; a null text matches any view of the type, while a
     * non-null text assumes the type is a TextView.
     */
    private static View find(View view, Class<?> type, CharSequence text) {
        if (type.isInstance(view) && (text == null || text.toString().contentEquals(((TextView) view).getText())))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Draws the desktop while it scrolls from its first panel to the next, a tenth of the way. */
    private static void midScroll(Activity home, DesktopView desktop) {
        View root = home.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout gives the desktop its real width before the
        // scroll offset is computed from it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // A tenth of the width, e.g. 108 px on a desktop 1080 px wide.
        desktop.scrollTo(desktop.getWidth() / 10, 0);
        // The bitmap is not kept; the callers read the panels' alpha as this draw leaves it.
        Bitmap bitmap = Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // As its parent draws it: through its scroll.
        canvas.translate(-desktop.getScrollX(), 0);
        desktop.draw(canvas);
    }

    @Test
    public void chosenEffectChangesThePanelWhileScrolling() throws Exception {
        ActivityController<LauncherActivity> controller = LaunchApp.startHomeController();
        HomeActivity home = controller.get();
        settle(30);
        DesktopView desktop = home.getWorkspaceView().getDesktopView();
        // The workspace loads on worker threads: up to 30 s.
        for (int i = 0; i < 300 && desktop.getChildCount() < 2; i++)
            settle(1);
        assertTrue("the desktop shows fewer than two panels", desktop.getChildCount() >= 2);
        midScroll(home, desktop);
        // With no effect chosen yet, the first panel keeps full alpha mid-scroll.
        assertEquals(1f, desktop.getChildAt(0).getAlpha(), 0f);

        // The settings hub's home screen row goes back home to the decoration screen, which lists
        // the effects; the user taps "fade in/out".
        Intent started = DesignSettingsTest.fromHub(ResourceIds.StringIds.settings_title_homescreen);
        // The hub's intent must resolve to LauncherActivity, the activity the controller drives.
        assertEquals(LauncherActivity.class.getName(), home.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Delivered to the running activity, which is then expected to show the decoration screen.
        controller.newIntent(started);
        settle(5);
        View editScreen = home.findViewById(ResourceIds.Id.workspace_edit_screen);
        assertEquals(View.VISIBLE, editScreen.getVisibility());
        // A full-size measure and layout lays out the edit screen's entries before find searches
        // them.
        editScreen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        editScreen.layout(0, 0, 1080, 1920);
        settle(2);
        View fade = find(editScreen, TextView.class, home.getString(ResourceIds.StringIds.ws_edit_menu_effect_fadeinout));
        assertNotNull("the decoration screen lists no fade effect", fade);
        assertTrue(fade.performClick());
        settle(2);

        // After the fade entry is tapped, the stored transition setting reads 3 and the desktop's
        // effect is a FadePageEffect.
        assertEquals(3, (int) (Integer) LauncherSettings.desktopTransitionEffect.getValue(home));
        assertTrue(desktop.getScrollTransitionEffect() instanceof FadePageEffect);
        // Drawn a tenth of the way to the next panel, the first one fades as it goes.
        midScroll(home, desktop);
        // Scrolled a tenth of the way, the first panel's alpha is 1 minus 0.1, within 0.01.
        assertEquals(0.9f, desktop.getChildAt(0).getAlpha(), 0.01f);
    }
}
