/*
 * Drives the workspace through Robolectric as a user would. It starts the home activity, places
 * and saves a shortcut, then reaches each popup action with a simulated long press and a click on
 * the entry's text, checking the effect both in the item DAO and in the view tree. The fields
 * home, desktop and icon are shared between the test bodies and helpers: startHome must run first
 * to set home and desktop, and placeIcon needs icon set. Waits for background work go through
 * settle, which alternates main-looper idling with real sleeps.
 */
package com.quabevik.aqua.launcher.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The user long-presses the Mail icon on the workspace (WorkspaceItemPopup, with the entries of
 * WorkspaceItemPopupMenuProvider, handled by ItemEditController): Resize and a drag of the frame's
 * corner make it 2x2; App info opens the Mail app's details screen; Edit changes its app to Music
 * in the app chooser and renames it; Copy puts a second icon on a free cell; Delete takes the copy
 * away. Each result is read back from the item DAO. A widget's popup offers App info too, which
 * opens the system's app details screen for the widget's package.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceItemPopupTest {

    private HomeActivity home;
    private DesktopView desktop;
    /**
     * The shortcut under test, which iconView, placeIcon and the checks find by its id; it is
     * reassigned after Edit because the edited shortcut is stored under a new id.
     */
    private ShortcutItem icon;

    @Test
    public void appIconPopupResizesEditsCopiesDeletesAndWidgetOpensAppInfo() throws Exception {
        startHome();
        settle();
        // Picks the loaded application item whose package is com.example.mail; if several matched,
        // the last one would win.
        ApplicationItem mail = null;
        for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems())
            if (app.getComponentName().getPackageName().equals("com.example.mail"))
                mail = app;
        icon = new ShortcutItem(mail);
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        placeIcon();

        // Resize: the frame shows around the icon; its bottom-right grip dragged one cell further.
        choose(iconView(), StringIds.desktop_item_menu_resize);
        ResizingLayerView frame = (ResizingLayerView) home.findViewById(ResourceIds.Id.desktop_resizing_layer);
        assertTrue("resize frame shown", frame.isShowing());
        Rect cell = new Rect();
        // The pixel rectangle of the single cell at (0, 2), where placeIcon put the icon; its
        // bottom-right corner is where the frame's grip is pressed.
        desktop.getCurrentPageView().computeCellRect(0, 2, 1, 1, cell);
        // Down on the grip and up one cell width and one cell height further, so a 1 x 1 icon
        // should come out as 2 x 2.
        LaunchApp.touch(frame, MotionEvent.ACTION_DOWN, cell.right, cell.bottom);
        LaunchApp.touch(frame, MotionEvent.ACTION_UP, cell.right + cell.width(), cell.bottom + cell.height());
        // stored re-reads the row from the DAO and asserts there is exactly one, so this checks
        // the persisted span rather than the in-memory item.
        assertEquals(2, ((CellItem) stored(dao, icon)).getCellRect().getSpanX());
        assertEquals(2, ((CellItem) stored(dao, icon)).getCellRect().getSpanY());
        // Hides the frame and presses back to leave resizing before the next long press.
        frame.hide();
        home.onBackPressed();

        // App info: the system's details screen of the Mail app.
        choose(iconView(), StringIds.desktop_item_menu_appinfo);
        // Takes the most recent intent the application started, which the App info entry just
        // launched.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI is "package:" followed by the app's package name.
        assertEquals("package:com.example.mail", details.getDataString());

        // Edit: its name opens the app chooser (apps, then Music in the apps' grid); a new name, OK.
        choose(iconView(), StringIds.desktop_item_menu_edit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("edit dialog shown", dialog.isShowing());
        dialog.findViewById(ResourceIds.Id.item_name).performClick();
        ListView entries = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.list_dialog_listview);
        // Row 0 of the chooser's list, the apps entry, which opens the apps' grid dialog.
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        settle();
        // (The edit dialog shows again, behind the apps' grid.)
        Dialog grid = null;
        // The latest dialog may be the edit dialog shown again, so the grid is found as the last
        // shown dialog that is still showing and contains grid_adapter_view.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.isShowing() && shown.findViewById(ResourceIds.Id.grid_adapter_view) != null)
                grid = shown;
        LaunchApp.findText(grid.getWindow().getDecorView(), "Music").performClick();
        settle();
        // The name field is the edit text inside the clearable group, not the group view itself.
        TextView name = ((com.quabevik.aqua.launcher.view.ClearableEditText) dialog.findViewById(ResourceIds.Id.clearable_edittext_group)).getEditTextView();
        name.setText("Post");
        dialog.findViewById(ResourceIds.Id.positiveButton).performClick();
        settle();
        // The edited icon replaces the old one: a new row, the view labelled with the new name.
        assertEquals(0, dao.query().type(ShortcutItem.class).id(icon.getId()).count());
        // Only one row is titled Post at this point, so the first match is the edited icon.
        icon = named(dao, "Post").get(0);
        assertEquals("com.example.music", icon.getIntent().getComponent().getPackageName());
        assertEquals("Post", ((com.quabevik.aqua.launcher.view.IconLabelView) iconView()).getText().toString());

        // Copy: a second icon on a free cell of a panel.
        choose(iconView(), StringIds.desktop_item_menu_copypaste);
        // Both the DAO rows and the views on all panels are counted, so the copy must be stored
        // and shown.
        List<ShortcutItem> shortcuts = named(dao, "Post");
        assertEquals(2, shortcuts.size());
        assertEquals(2, countIcons());

        // Delete the copy.
        ShortcutItem copy = shortcuts.get(0).getId() == icon.getId() ? shortcuts.get(1) : shortcuts.get(0);
        // The tag passed to findViewWithTag is taken from the panels' model by id, because the DAO
        // row is a separately loaded object.
        choose(desktop.findViewWithTag(findInModel(copy.getId())), StringIds.desktop_item_menu_delete);
        assertEquals(1, named(dao, "Post").size());
        assertEquals(1, countIcons());

        // A widget of the Mail app: App info opens its details screen.
        ComponentName provider = new ComponentName("com.example.mail", "com.example.mail.InboxWidget");
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = provider.getPackageName();
        shadowOf(AppWidgetManager.getInstance(home)).addBoundWidget(7, info);
        AppWidgetItem widget = new AppWidgetItem(7, provider);
        widget.setAppWidgetProviderInfo(info);
        // A rectangle clear of the icon, which after the resize covers cells (0, 2) to (1, 3).
        widget.getCellRect().set(2, 3, 2, 1);
        ((Panel) desktop.getCurrentPageView().getTag()).addChild(widget);
        dao.save(widget);
        // The model is reloaded so the widget gets a view on the current page, which the loop
        // below finds by its item id.
        home.reloadModelSilently();
        settle();
        View widgetView = null;
        for (int i = 0; i < desktop.getCurrentPageView().getChildCount(); i++)
            if (desktop.getCurrentPageView().getChildAt(i).getTag() instanceof AppWidgetItem
                    && ((AppWidgetItem) desktop.getCurrentPageView().getChildAt(i).getTag()).getId() == widget.getId())
                widgetView = desktop.getCurrentPageView().getChildAt(i);
        choose(widgetView, StringIds.desktop_item_menu_appinfo);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.example.mail", started.getDataString());
    }

    /** Copy of an icon that carries a homepack's custom intent keeps that intent in its row. */
    @Test
    public void copiedIconKeepsItsCustomIntent() throws Exception {
        // Unlike the first test, no settle is done before the app list is read, because startHome
        // already waits until the list is not empty.
        startHome();
        icon = new ShortcutItem(LauncherApplication.getInstance().getAllApps().getAllApplicationItems().get(0));
        // A custom intent that differs from the app's own launch intent, so only rows that carry
        // it are counted.
        Intent custom = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://localhost/picks"));
        icon.setCustomIntent(custom);
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        placeIcon();

        choose(iconView(), StringIds.desktop_item_menu_copypaste);
        int withCustom = 0;
        // filterEquals compares action, data, type, class, package and categories but not extras,
        // so a row counts when its custom intent matches on those.
        for (Object item : dao.query().type(ShortcutItem.class).list())
            if (((ShortcutItem) item).hasCustomIntent() && ((ShortcutItem) item).getCustomIntent().filterEquals(custom))
                withCustom++;
        assertEquals("the icon and its copy", 2, withCustom);
    }

    /** Starts the home screen; the workspace and the apps load on worker threads: up to 30 s. */
    private void startHome() throws Exception {
        home = (HomeActivity) LaunchApp.startHome();
        // Each settle waits about 2 s of real time, so 15 rounds give up to about 30 s. The loop
        // stops once the workspace has a tag and the app list is not empty.
        for (int i = 0; i < 15 && (home.getWorkspaceView().getTag() == null
                || LauncherApplication.getInstance().getAllApps().getAllApplicationItems().isEmpty()); i++)
            settle();
        // The desktop view is read only after loading, when the workspace has been built.
        desktop = home.getWorkspaceView().getDesktopView();
    }

    /** Puts the icon at cell (0, 2) of the current panel, stores it and waits for its view on the home screen. */
    private void placeIcon() throws Exception {
        // Same (x, y, spanX, spanY) order as computeCellRect above: cell (0, 2), one cell wide and
        // high.
        icon.getCellRect().set(0, 2, 1, 1);
        ((Panel) desktop.getCurrentPageView().getTag()).addChild(icon);
        LauncherApplication.getInstance().getItemDao().save(icon);
        home.reloadModelSilently();
        // iconView returns null until the view exists; this polls up to 100 settles, about 200 s
        // at most.
        for (int i = 0; i < 100 && iconView() == null; i++)
            settle();
        // Called once the view exists, before any touch is sent to it.
        LaunchApp.passCoachMark(home);
    }

    /**
     * Searches every panel, not only the current one, for a view tagged with a ShortcutItem that
     * has the tracked id; null when none has it.
     */
    private View iconView() {
        for (int p = 0; p < desktop.getChildCount(); p++) {
            ViewGroup panel = (ViewGroup) desktop.getChildAt(p);
            for (int i = 0; i < panel.getChildCount(); i++) {
                Object tag = panel.getChildAt(i).getTag();
                if (tag instanceof ShortcutItem && ((ShortcutItem) tag).getId() == icon.getId())
                    return panel.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Walks the panels' model children, not their views, and returns the first item with the given
     * id, or null.
     */
    private AbsItem findInModel(long id) {
        for (int p = 0; p < desktop.getChildCount(); p++)
            for (AbsItem item : ((Panel) desktop.getChildAt(p).getTag()).children(AbsItem.class))
                if (item.getId() == id)
                    return item;
        return null;
    }

    /**
     * Counts views on all panels tagged with a shortcut titled "Post", the name Edit gives the
     * icon.
     */
    private int countIcons() {
        int n = 0;
        for (int p = 0; p < desktop.getChildCount(); p++) {
            ViewGroup panel = (ViewGroup) desktop.getChildAt(p);
            for (int i = 0; i < panel.getChildCount(); i++)
                if (panel.getChildAt(i).getTag() instanceof ShortcutItem
                        && "Post".equals(((ShortcutItem) panel.getChildAt(i).getTag()).getCustomTitle()))
                    n++;
        }
        return n;
    }

    /**
     * Filters stored shortcuts by custom title; rows whose title is null never match because the
     * comparison is called on the title argument.
     */
    private static List<ShortcutItem> named(ItemDao dao, String title) {
        List<ShortcutItem> named = new java.util.ArrayList<ShortcutItem>();
        for (Object item : dao.query().type(ShortcutItem.class).list())
            if (title.equals(((ShortcutItem) item).getCustomTitle()))
                named.add((ShortcutItem) item);
        return named;
    }

    /**
     * Fails unless exactly one row of the item's class has its id.
     */
    private static AbsItem stored(ItemDao dao, AbsItem item) {
        List<AbsItem> items = dao.query().type(item.getClass()).id(item.getId()).list();
        assertEquals(1, items.size());
        return items.get(0);
    }

    /** Long-presses the item (held past the timeout, lifted in place) and clicks the entry. */
    private void choose(View item, int entry) throws Exception {
        assertNotNull(item);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        View root = home.getWindow().getDecorView();
        // The item's centre in window coordinates; the touches go to the decor view so they are
        // routed as a real touch would be.
        int x = at[0] + item.getWidth() / 2, y = at[1] + item.getHeight() / 2;
        LaunchApp.touch(root, MotionEvent.ACTION_DOWN, x, y);
        // Advances the main looper past the long-press timeout, plus 100 ms, so the long-press
        // callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        LaunchApp.touch(root, MotionEvent.ACTION_UP, x, y);
        // One more second of looper time for the popup to show before its entry is looked up by
        // text in popup_layer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View button = LaunchApp.findText(home.findViewById(ResourceIds.Id.popup_layer), home.getString(entry));
        assertNotNull("popup entry " + home.getString(entry), button);
        button.performClick();
        settle();
    }

    /**
     * Each of the 20 rounds advances main-looper time by 100 ms and also sleeps 100 ms, so worker
     * threads get real time to post their results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
