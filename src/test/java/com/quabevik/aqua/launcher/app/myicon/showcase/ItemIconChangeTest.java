package com.quabevik.aqua.launcher.app.myicon.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Job 29: the user long-presses the Mail icon on the workspace and picks "Change icon" in its
 * popup (ItemEditController); the icon picker (ItemIconSelectActivity) opens on its recommended
 * page, which lists the my-icon the Homepackbuzz stand-in recommends for Mail
 * (/api/v0/icon/recommend); the user taps it and Apply in its detail dialog; back on the home
 * screen the Mail item shows that icon and is stored with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemIconChangeTest {
    private StandInServer server;
    private HomeActivity home;
    private DesktopView desktop;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void iconChosenInShowcaseShowsOnWorkspaceItem() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        Bitmap png = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        long myIconId = server.publishMyIcon("com.example.mail", out.toByteArray());
        StandInMaker.pointClientAt(server);

        home = (HomeActivity) LaunchApp.startHome();
        // The workspace and the apps load on worker threads: up to 30 s.
        for (int i = 0; i < 15 && (home.getWorkspaceView().getTag() == null
                || LauncherApplication.getInstance().getAllApps().getAllApplicationItems().isEmpty()); i++)
            settle();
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
        for (int i = 0; i < 15 && iconView() == null; i++)
            settle();
        LaunchApp.passCoachMark(home);

        choose(iconView(), StringIds.desktop_item_menu_iconchange);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ItemIconSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        ItemIconSelectActivity picker = Robolectric.buildActivity(ItemIconSelectActivity.class, started.intent).setup().get();

        // The recommended page (where the picker opens for an item on a screen) lists the icon
        // the server recommends for Mail (fetched on a worker thread, up to 30 s): the user taps
        // it and Apply in its detail dialog.
        View recommended = null;
        for (int i = 0; i < 15 && (recommended == null || recommended.findViewById(ResourceIds.Id.itemicon_row_icon_0) == null); i++) {
            settle();
            for (Fragment page : picker.getSupportFragmentManager().getFragments())
                if (page instanceof RecommendedIconFragment)
                    recommended = page.getView();
        }
        recommended.findViewById(ResourceIds.Id.itemicon_row_icon_0)
                .findViewById(ResourceIds.Id.itemicon_icon_selector_view).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_applied).performClick();
        for (int i = 0; i < 15 && !picker.isFinishing(); i++)
            settle();
        assertTrue("picker closed", picker.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 15 && !(iconView() != null && ((ShortcutItem) iconView().getTag()).getCustomIcon() instanceof Icon.MyIcon); i++)
            settle();

        ShortcutItem changed = (ShortcutItem) iconView().getTag();
        assertEquals("Mail", changed.getTitle());
        assertEquals("myicon:/" + myIconId, ((Icon.MyIcon) changed.getCustomIcon()).getUri().toString());
        List<ShortcutItem> stored = dao.query().type(ShortcutItem.class).id(changed.getId()).list();
        assertEquals("myicon:/" + myIconId, ((Icon.MyIcon) stored.get(0).getCustomIcon()).getUri().toString());
    }

    private View iconView() {
        for (int i = 0; i < desktop.getCurrentPageView().getChildCount(); i++)
            if (desktop.getCurrentPageView().getChildAt(i).getTag() instanceof ShortcutItem
                    && ((ShortcutItem) desktop.getCurrentPageView().getChildAt(i).getTag()).getCellRect().getCellX() == 1
                    && ((ShortcutItem) desktop.getCurrentPageView().getChildAt(i).getTag()).getCellRect().getCellY() == 1)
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
        LaunchApp.touch(root, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        LaunchApp.touch(root, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View button = LaunchApp.findText(home.findViewById(ResourceIds.Id.popup_layer), home.getString(entry));
        assertNotNull("popup entry " + home.getString(entry), button);
        button.performClick();
        settle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
