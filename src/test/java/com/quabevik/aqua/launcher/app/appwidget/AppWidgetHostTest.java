/*
 * Robolectric tests that place widgets on the launcher with real touch events and then check both
 * the item store and the current panel's views. Setup registers three widget providers with the
 * shadow AppWidgetManager and allows binding before the home activity starts. Each test reaches an
 * entry through dragFromWidgetList or through the app drawer. From there, drag turns it into a
 * long press plus moves onto a computed panel cell. The helpers findText, find and packageEntry
 * walk the view tree depth first, and settle is called after almost every step to run the main
 * looper while giving worker threads real time.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.crop.CropInfo;
import com.quabevik.aqua.launcher.app.view.AppWidgetGroupDetailView;
import com.quabevik.aqua.launcher.app.view.AppWidgetsAdapter;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.appdrawer.AppDrawerRootView;
import com.quabevik.aqua.launcher.app.view.appdrawer.AppDrawerTabView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The user opens the widget list (ACTION_SHOW_WIDGETPICKER) and drags an entry onto an empty
 * cell of the home screen. A widget of another app (installed in the shadow AppWidgetManager,
 * binding allowed) is bound to a new id, its configure activity is started, and on its OK the
 * widget is stored and hosted on the panel. The built-in search widget becomes a 4x1 search
 * shortcut; the built-in image widget asks for a picture from the gallery, hands it to the crop
 * screen and shows the cropped picture (kept as a my-icon) on a 3x3 shortcut, which opens the app
 * chosen in the app chooser. An app with two widgets is one entry of the drawer's widgets tab: a
 * tap opens its widgets, and one dragged from there lands on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetHostTest {

    /**
     * Of the three providers, only this one is installed with a configure activity (CONFIGURE), so
     * only the Inbox drag goes through a configure request before anything is stored.
     */
    private static final ComponentName PROVIDER = new ComponentName("com.example.mail", "com.example.mail.InboxWidget");
    private static final ComponentName CONFIGURE = new ComponentName("com.example.mail", "com.example.mail.InboxSetup");
    /**
     * Kept as a constant because the group test compares the bound widget's provider with it; the
     * Clock provider of the same package needs only its label.
     */
    private static final ComponentName ALARM = new ComponentName("com.example.clock", "com.example.clock.AlarmWidget");

    private LauncherActivity home;
    /**
     * Kept beside home so dragFromWidgetList can deliver new intents to the same running activity.
     */
    private ActivityController<LauncherActivity> controller;

    @Before
    public void start() throws Exception {
        LaunchApp.installApps();
        // Built inline instead of through addProvider because this provider also needs
        // info.configure; the other fields match what addProvider sets.
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = PROVIDER;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = PROVIDER.getPackageName();
        info.providerInfo.name = PROVIDER.getClassName();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = PROVIDER.getPackageName();
        info.configure = CONFIGURE;
        info.label = "Inbox";
        info.minWidth = 100;
        info.minHeight = 50;
        // Providers must be in the shadow manager before the home controller starts below, so the
        // launcher finds them when it reads the installed list.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        addProvider(new ComponentName("com.example.clock", "com.example.clock.ClockWidget"), "Clock");
        addProvider(ALARM, "Alarm");
        // With binding allowed, a bind attempt succeeds without asking the user, so the Inbox test
        // goes straight on to the configure request.
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).setAllowedToBindAppWidgets(true);
        controller = LaunchApp.startHomeController();
        home = controller.get();
        // The workspace loads on a worker thread: wait for the homepack's icons before dragging.
        for (int i = 0; i < 30 && findText(home.getWindow().getDecorView(), "Camera") == null; i++)
            settle();
    }

    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void otherAppsWidgetIsBoundConfiguredAndHosted() throws Exception {
        // Drops on cell (0, 1); for this provider, the widget is stored only after the configure
        // result comes back.
        dragFromWidgetList("Inbox", 1);

        ShadowActivity.IntentForResult configure = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.intent.getAction());
        assertEquals(CONFIGURE, configure.intent.getComponent());
        // A missing extra yields -1, for which getAppWidgetInfo finds no widget, and the next line
        // then fails.
        int id = configure.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        // Proves the new id was really bound to the Inbox provider, not just allocated.
        assertEquals(PROVIDER, AppWidgetManager.getInstance(home).getAppWidgetInfo(id).provider);
        // The started intent is passed back so the shadow can match it to its request code; OK is
        // the answer that leads to storing the widget.
        shadowOf(home).receiveResult(configure.intent, Activity.RESULT_OK, new Intent());
        settle();

        List<AppWidgetItem> stored = LauncherApplication.getInstance().getItemDao().query().type(AppWidgetItem.class).list();
        assertEquals(1, stored.size());
        assertEquals(id, stored.get(0).getAppWidgetId());
        // Keeps the last child tagged with an AppWidgetItem; if there is none, hosted stays null
        // and the next assertion throws instead of failing with a message.
        View hosted = null;
        for (int i = 0; i < panel().getChildCount(); i++)
            if (panel().getChildAt(i).getTag() instanceof AppWidgetItem)
                hosted = panel().getChildAt(i);
        assertEquals(stored.get(0).getId(), ((AppWidgetItem) hosted.getTag()).getId());
        // Checks the view's type as well as its tag, so a view that merely carries the item does
        // not pass.
        assertTrue("widget hosted on the panel", hosted instanceof LauncherAppWidgetHostView);
    }

    @Test
    public void builtInSearchWidgetIsPlaced() throws Exception {
        // The entry is looked up by the same string resource the list displays, so the test
        // follows the resource text.
        dragFromWidgetList(home.getString(StringIds.action_launch_search), 1);
        // panelItem looks only at row 1, so the homepack's row-0 shortcuts cannot be mistaken for
        // the search shortcut.
        ShortcutItem search = panelItem(ShortcutItem.class);
        assertEquals(LauncherIntent.ACTION_LAUNCH_SEARCH, search.getIntent().getAction());
        assertEquals(4, search.getCellRect().getSpanX());
        // Counting rows with the same id shows the shortcut was persisted, not only shown.
        assertEquals(1, LauncherApplication.getInstance().getItemDao().query().type(ShortcutItem.class).id(search.getId()).count());
    }

    @Test
    public void builtInImageWidgetShowsThePickedImage() throws Exception {
        dragFromWidgetList(home.getString(StringIds.image_widget_item_title), 1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Writes a real 60x60 PNG into the cache dir so the returned Uri names an existing file;
        // PNG is lossless, so the quality value 100 makes no difference.
        File picture = new File(home.getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop request must carry a CropInfo under "crop_info" whose Uri is exactly the picked
        // file.
        assertEquals(Uri.fromFile(picture), ((CropInfo) crop.intent.getParcelableExtra("crop_info")).getUri());
        // The crop screen answers with the cropped file, as CropActivity.finishWithResult does
        // when its app link button was pressed.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)).putExtra("result_type", 0).putExtra("result_show_edit_app_dialog", true));
        // The shortcut can appear later than the result call, so this waits up to 30 settle rounds
        // for it.
        for (int i = 0; i < 30 && panelItem(ShortcutItem.class) == null; i++)
            settle();

        ShortcutItem image = panelItem(ShortcutItem.class);
        assertTrue("picture shown as the icon", image.getCustomIcon() instanceof Icon.MyIcon);
        assertEquals(3, image.getCellRect().getSpanX());
        assertEquals(1, LauncherApplication.getInstance().getItemDao().query().type(ShortcutItem.class).id(image.getId()).count());
        // The same file served as both the picked and the cropped image, so its absence shows the
        // launcher deleted the crop result after using it.
        assertTrue("cropped temporary file removed", !picture.exists());

        // The app chooser: its first entry (apps), Music in the apps' grid, then OK: the picture opens Music.
        ListView entries = ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.list_dialog_listview);
        // performItemClick needs a row view; getView with a null convertView makes a fresh one
        // even if the list has not been laid out.
        entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);
        settle();
        LaunchApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Music").performClick();
        settle();
        LaunchApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(StringIds.ok)).performClick();
        settle();
        // Checks the in-memory item and then the stored copy, so the chosen app must be both
        // applied and saved.
        assertEquals("com.example.music", image.getIntent().getComponent().getPackageName());
        assertEquals("com.example.music", ((ShortcutItem) LauncherApplication.getInstance().getItemDao().query()
                .type(ShortcutItem.class).id(image.getId()).list().get(0)).getIntent().getComponent().getPackageName());
    }

    @Test
    public void widgetOfAGroupIsDraggedFromItsPopup() throws Exception {
        // The dock's Apps button opens the drawer; on its widgets tab the clock app is one entry.
        View root = home.getWindow().getDecorView();
        View apps = LaunchApp.findText(home.getWorkspaceView().getDockView(), "Apps");
        // Climbs from the label up to the ancestor tagged with its ShortcutItem, which is the view
        // that is clicked.
        while (!(apps.getTag() instanceof ShortcutItem))
            apps = (View) apps.getParent();
        apps.performClick();
        settle();
        AppDrawerRootView drawer = (AppDrawerRootView) find(root, AppDrawerRootView.class);
        // The widgets tab button is found by its enum tag rather than by its text.
        drawer.getAppDrawerTabView().findViewWithTag(AppDrawerTabView.AppDrawerTab.WIDGETS).performClick();
        View group = null;
        // Up to 100 settle rounds, because the widgets list fills asynchronously; packageEntry
        // returns the first entry whose isPackage is true.
        for (int i = 0; i < 100 && group == null; i++) {
            settle();
            group = packageEntry(drawer.getAppWidgetView());
        }
        assertNotNull("clock's widgets shown as one entry", group);
        group.performClick();
        settle();

        // Its popup lists both widgets; the user drags Alarm onto a free cell of the home screen.
        AppWidgetGroupDetailView popup = (AppWidgetGroupDetailView) find(root, AppWidgetGroupDetailView.class);
        // The null check sits inside assertTrue so a missing popup fails with the message instead
        // of throwing.
        assertTrue("group popup shown", popup != null && popup.isPopupShowing());
        assertNotNull(findText(popup, "Clock"));
        View alarm = findText(popup, "Alarm");
        // Popup entries are tagged with the provider info itself, not with an
        // AppWidgetsAdapter.Item as in the widget list.
        while (!(alarm.getTag() instanceof AppWidgetProviderInfo))
            alarm = (View) alarm.getParent();
        // Alarm has no configure activity, so it is expected to be stored right after the drop
        // with no result round trip.
        drag(alarm, 1);

        List<AppWidgetItem> stored = LauncherApplication.getInstance().getItemDao().query().type(AppWidgetItem.class).list();
        assertEquals(1, stored.size());
        // Resolving the stored id through the shadow manager shows that Alarm, and not Clock, was
        // bound.
        assertEquals(ALARM, AppWidgetManager.getInstance(home).getAppWidgetInfo(stored.get(0).getAppWidgetId()).provider);
        assertTrue("widget hosted on the panel", hostedWidget() instanceof LauncherAppWidgetHostView);
    }

    @Test
    public void widgetTappedOnTheWidgetsPageReachesItsListener() throws Exception {
        AppWidgetsAdapter adapter = new AppWidgetsAdapter(home);
        adapter.refresh();
        // A one-element array lets the anonymous listener write the position; -1 stays if the
        // listener is never called.
        final int[] tapped = { -1 };
        View page = AddEditViews.createAppWidgetsView(home, adapter, null, new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped[0] = position;
            }
        }, null);
        FixedGridAdapterView grid = (FixedGridAdapterView) page.findViewById(ResourceIds.Id.grid_adapter_view);
        ((ViewGroup) grid.getPagedView().getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, tapped[0]);
    }

    /**
     * Sets the same fields as the Inbox setup except configure, so widgets from these providers
     * are bound and placed without a configure request.
     */
    private static void addProvider(ComponentName provider, String label) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = provider.getPackageName();
        info.label = label;
        info.minWidth = 100;
        info.minHeight = 50;
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
    }

    private static View packageEntry(View view) {
        // A view counts only if its tag is an AppWidgetsAdapter.Item and isPackage is true;
        // children are searched in order and the first hit wins.
        if (view.getTag() instanceof AppWidgetsAdapter.Item && ((AppWidgetsAdapter.Item) view.getTag()).isPackage())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = packageEntry(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // The root itself is tested first, then its children depth first; returns null if nothing
        // matches.
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private View hostedWidget() {
        // Returns the first child tagged with an AppWidgetItem, while the loop in the Inbox test
        // keeps the last one.
        for (int i = 0; i < panel().getChildCount(); i++)
            if (panel().getChildAt(i).getTag() instanceof AppWidgetItem)
                return panel().getChildAt(i);
        return null;
    }

    private DesktopPanelView panel() {
        // Only the current page is searched, so every check here assumes the drop lands on the
        // page that is showing.
        return home.getWorkspaceView().getDesktopView().getCurrentPageView();
    }

    /** The item of that type dropped on the panel's second row (the first holds the homepack's icons). */
    private <T> T panelItem(Class<T> type) {
        // The panel view's tag is the model Panel; items of the requested type are assumed to be
        // CellItems when their row is read.
        for (Object item : ((com.quabevik.aqua.launcher.model.Panel) panel().getTag()).children())
            if (type.isInstance(item) && ((com.quabevik.aqua.launcher.model.CellItem) item).getCellRect().getCellY() == 1)
                return type.cast(item);
        return null;
    }

    /** Opens the widget list and drags the entry onto cell (0, row). */
    private void dragFromWidgetList(String label, int row) throws Exception {
        // Delivered through the controller, so the intent reaches the activity that is already
        // running.
        controller.newIntent(new Intent(LauncherIntent.ACTION_SHOW_WIDGETPICKER));
        settle();
        // The list fills once the widget manager has read the providers; entries move until both are in.
        View entry = null;
        // Up to 300 rounds of 100 ms looper time plus a 100 ms real sleep, so the wait ends after
        // about a minute at most; for label Inbox, both conditions are met at once.
        for (int i = 0; i < 300 && (entry == null || findText(home.getWindow().getDecorView(), "Inbox") == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            entry = findText(home.getWindow().getDecorView(), label);
        }
        settle();
        // The view found inside the loop can be replaced while the list settles, so it is looked
        // up again after the final settle.
        entry = findText(home.getWindow().getDecorView(), label);
        assertNotNull("widget list shows " + label, entry);
        // Climbs up to the view tagged with the adapter item, which is where the drag starts.
        while (!(entry.getTag() instanceof AppWidgetsAdapter.Item))
            entry = (View) entry.getParent();
        drag(entry, row);
    }

    /** Holds the entry past the long-press timeout and drags it onto cell (0, row). */
    private void drag(View entry, int row) throws Exception {
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        View root = home.getWindow().getDecorView();
        // Presses at the entry's centre in window coordinates, the same space the decor view's
        // touch events use.
        LaunchApp.touch(root, MotionEvent.ACTION_DOWN, at[0] + entry.getWidth() / 2f, at[1] + entry.getHeight() / 2f);
        // Idles 100 ms past the long-press timeout so the long press fires and the drag begins
        // before any move is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        settle();
        Rect cell = new Rect();
        // The cell rect is in panel coordinates, so the panel's window position is added to it
        // below.
        panel().computeCellRect(0, row, 1, 1, cell);
        panel().getLocationInWindow(at);
        // The preview is held where it was picked up, so its top-left corner lands on the cell.
        float x = at[0] + cell.left + entry.getWidth() / 2f, y = at[1] + cell.top + entry.getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            // The three moves are offset by 0, 1 and 2 px so each one is a real movement; each is
            // followed by 100 ms of idle time.
            LaunchApp.touch(root, MotionEvent.ACTION_MOVE, x, y + i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Released at the last move's position, so the drop point does not shift.
        LaunchApp.touch(root, MotionEvent.ACTION_UP, x, y + 2);
        settle();
    }

    private static View findText(View view, String text) {
        // Only shown TextViews match; contentEquals compares the text even when getText returns a
        // styled CharSequence.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds, each with 100 ms of looper time plus 100 ms of real sleep, come to about
        // 2 s of both: idleFor runs main-thread tasks due in that window, and the sleep gives
        // worker threads real time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
