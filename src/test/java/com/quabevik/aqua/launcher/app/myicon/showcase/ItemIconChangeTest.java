package com.quabevik.aqua.launcher.app.myicon.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Job 29: the user long-presses the Mail icon on the workspace and picks "Change icon" in its
 * popup (ItemEditController); the icon picker (ItemIconSelectActivity) opens with the item's icons,
 * the user turns to the "my icons" page, taps the transparent icon and Apply in its detail dialog;
 * back on the home screen the Mail item shows the chosen icon, and the stored item has it.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemIconChangeTest {
    private HomeActivity home;
    private DesktopView desktop;

    @Test
    public void iconChosenInShowcaseShowsOnWorkspaceItem() throws Exception {
        home = (HomeActivity) LaunchApp.startHome();
        settle();
        desktop = home.getWorkspaceView().getDesktopView();
        Panel panel = (Panel) desktop.getCurrentPageView().getTag();
        ApplicationItem mail = null;
        for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems())
            if (app.getComponentName().getPackageName().equals("com.example.mail"))
                mail = app;
        ShortcutItem icon = new ShortcutItem(mail);
        icon.getCellRect().set(1, 1, 1, 1);
        panel.addChild(icon);
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        dao.save(icon);
        home.reloadModelSilently();
        settle();

        choose(iconView(), StringIds.desktop_item_menu_iconchange);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ItemIconSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        ItemIconSelectActivity picker = Robolectric.buildActivity(ItemIconSelectActivity.class, started.intent).setup().get();
        settle();

        // The "my icons" page: the transparent icon, then Apply in its detail dialog.
        ViewPager pager = find(picker.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(2, false);
        settle();
        View myIcons = null;
        for (Fragment page : picker.getSupportFragmentManager().getFragments())
            if (page instanceof ShowcaseFragment)
                myIcons = page.getView();
        myIcons.findViewById(ResourceIds.Id.itemicon_row_icon_transparent)
                .findViewById(ResourceIds.Id.itemicon_icon_selector_view).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_applied).performClick();
        settle();
        assertTrue("picker closed", picker.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();

        ShortcutItem changed = (ShortcutItem) iconView().getTag();
        assertEquals("Mail", changed.getTitle());
        assertTrue(changed.getCustomIcon() instanceof Icon.TransparentIcon);
        List<ShortcutItem> stored = dao.query().type(ShortcutItem.class).id(changed.getId()).list();
        assertTrue(stored.get(0).getCustomIcon() instanceof Icon.TransparentIcon);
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

    private View iconView() {
        for (int i = 0; i < desktop.getCurrentPageView().getChildCount(); i++)
            if (desktop.getCurrentPageView().getChildAt(i).getTag() instanceof ShortcutItem)
                return desktop.getCurrentPageView().getChildAt(i);
        return null;
    }

    /** Long-presses the item (held past the timeout, lifted in place) and clicks the entry. */
    private void choose(View item, int entry) throws Exception {
        assertNotNull(item);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        View root = home.getWindow().getDecorView();
        int x = at[0] + item.getWidth() / 2, y = at[1] + item.getHeight() / 2;
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(root, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View button = findText(home.findViewById(ResourceIds.Id.popup_layer), home.getString(entry));
        assertNotNull("popup entry " + home.getString(entry), button);
        button.performClick();
        settle();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
