/*
 * Tests the app drawer's settings. Each test builds its own DrawerDriver, which installs apps and
 * starts the launcher, then opens the drawer, picks entries from its menu, and checks both the
 * stored LauncherPrefs value and the laid-out views. Menu choices open dialogs that are reached
 * through ShadowDialog.getLatestDialog. Layout is forced at a fixed size so view positions can be
 * compared. Page turns are simulated with a raw sequence of touch events, and the databases are
 * reset after every test.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.view.IndexBarView;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import com.quabevik.aqua.launcher.FreshDatabases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The app drawer's own settings, from its menu. Vertical list: in a Chinese locale the user picks
 * "scroll direction" > vertical; the drawer becomes one list sorted by title, where a Han title
 * sorts by its reading (地图 "di tu" before Drive, through the ContactLocaleUtils replacement's sort
 * key that AbsItemTitleComparator asks for) and stands in section D of the index bar; a touch on
 * the bar's "D" shows the letter. Grid size and transparency: the user picks a 5 x 5 grid, and the
 * paged grid puts five apps in a row; then moves the transparency slider to 100%, and the drawer's
 * background turns clear; both settings are stored. Cycle scroll: with more apps than a page holds,
 * a swipe on from the last page turns to the first while the setting is on (its default); after
 * the menu's "cycle scroll" turns it off, the last page stays. After a change of scroll direction,
 * a tap on an app in the new list starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDrawerListAndGridTest {

    /**
     * Resets the databases after each test so settings and items stored by one test do not carry
     * over to the next.
     */
    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void verticalListSortsByReadingAndIndexBarJumpsToSection() throws Exception {
        DrawerDriver home = new DrawerDriver(new String[] {"com.example.ditu", "地图"},
                new String[] {"com.example.drive", "Drive"});
        AppDrawerRootView drawer = home.openDrawer();

        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE);
        ListView modes = DrawerDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Row 1 of the scroll-mode list is vertical, which stores scroll mode 1 as checked below.
        modes.performItemClick(null, 1, 1);
        DrawerDriver.settle();
        // The drawer swaps in a new content view, which has to be measured and laid out before its
        // rows can be read.
        home.layout();

        assertTrue(drawer.getAllAppsView() instanceof AppDrawerListView);
        assertEquals(1, (int) LauncherPrefs.allAppsScrollMode.get(RuntimeEnvironment.getApplication()));
        // 地图 is read "di tu", which sorts after Camera and before Drive because "di" precedes
        // "dr". The launcher's own entry is left out by titles.
        assertEquals(Arrays.asList("Camera", "地图", "Drive", "Mail", "Maps", "Music"),
                DrawerDriver.titles(drawer.getAllAppsView().getContentView()));

        // The index bar's rows are the list's sections; a touch on the row of D picks D.
        IndexBarView indexBar = DrawerDriver.find(drawer, IndexBarView.class);
        assertEquals(View.VISIBLE, indexBar.getVisibility());
        ListView list = DrawerDriver.find(drawer.getAllAppsView().getContentView(), ListView.class);
        // The bar's rows follow the adapter's section names, so the index of "D" is also the row
        // on the bar to touch.
        int row = Arrays.asList(((AlphabetIndexAdapter) list.getAdapter()).getSectionNames()).indexOf("D");
        assertTrue("a section D", row >= 0);
        // The vertical middle of that row: section height times (row + 0.5). For example, with row
        // 1 and a 40 px section this gives y = 60.
        float y = drawer.getResources().getDimensionPixelSize(ResourceIds.DimenIds.indexbar_section_height) * (row + 0.5f);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, at x = 10 inside the bar; the keyword view is expected to
        // show on the down alone.
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        TextView keyword = (TextView) drawer.findViewById(ResourceIds.Id.index_keyword_view);
        assertEquals(View.VISIBLE, keyword.getVisibility());
        assertEquals("D", keyword.getText().toString());
    }

    @Test
    public void appTapStartsTheAppAfterScrollDirectionChange() throws Exception {
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();
        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_SCROLL_MODE);
        DrawerDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        DrawerDriver.settle();
        home.layout();

        // The user taps Maps in the list the drawer turned into: Maps starts.
        ListView list = DrawerDriver.find(drawer.getAllAppsView().getContentView(), ListView.class);
        // Drains intents already started, so the next one read is the one the tap starts.
        while (shadowOf(home.controller.get()).getNextStartedActivity() != null)
            ;
        // Finds the row tagged with the Maps item and clicks it at its adapter position, as a tap
        // on that row would.
        for (View v : DrawerDriver.itemViews(list, ApplicationItem.class))
            if ("Maps".equals(((ApplicationItem) v.getTag()).getTitle()))
                list.performItemClick(v, list.getPositionForView(v), 0);
        Intent started = shadowOf(home.controller.get()).getNextStartedActivity();
        assertNotNull("the tap started nothing", started);
        assertEquals("com.example.maps", started.getComponent().getPackageName());
    }

    @Test
    public void gridSizeAndTransparencyTakeEffect() throws Exception {
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();

        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_ALLAPPS_CHANGE_GRID);
        ListView sizes = DrawerDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Row 2 of the size list is the 5 x 5 grid.
        sizes.performItemClick(null, 2, 2); // 5 x 5
        DrawerDriver.settle();
        home.layout();

        assertEquals(5, (int) LauncherPrefs.allAppsGridNumXCells.get(RuntimeEnvironment.getApplication()));
        List<View> cells = DrawerDriver.itemViews(drawer.getAllAppsView().getContentView(), ApplicationItem.class);
        // At least five views are needed because LaunchApp's apps plus the launcher's entry fill
        // the page.
        assertTrue("five apps and the launcher", cells.size() >= 5);
        int[] first = new int[2], fifth = new int[2];
        cells.get(0).getLocationInWindow(first);
        cells.get(4).getLocationInWindow(fifth);
        // Equal window y for the first and fifth cells means they share the top row.
        assertEquals("the fifth app shares the first row", first[1], fifth[1]);

        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_ADJUST_TRANSPARENCY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Setting the seek bar to 100 both stores the value and sets the drawer background's alpha
        // to 0, with no confirm step in between.
        DrawerDriver.find(dialog.getWindow().getDecorView(), SeekBar.class).setProgress(100);

        assertEquals(100, (int) LauncherPrefs.appdrawerTransparancy.get(RuntimeEnvironment.getApplication()));
        assertEquals(0, ((ColorDrawable) drawer.getBackground()).getAlpha());
    }

    @Test
    public void cycleScrollTurnsFromLastPageToFirst() throws Exception {
        // Pages hold 20 apps, as the 4 x 5 test below shows. Twenty numbered apps plus LaunchApp's
        // apps need a second page.
        DrawerDriver home = new DrawerDriver(numberedApps(20));
        AppDrawerRootView drawer = home.openDrawer();
        PagedView pages = DrawerDriver.find(drawer.getAllAppsView().getContentView(), PagedView.class);
        assertEquals("two pages", 2, pages.getChildCount());

        // Cycle scroll is on (the default): a swipe on from the last page turns to the first.
        assertEquals(0, swipeOnFromLastPage(pages));
        // Menu > cycle scroll turns it off: the last page stays.
        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_CYCLE_SCROLLING);
        assertEquals(false, LauncherPrefs.appdrawerPageCycleEnable.get(RuntimeEnvironment.getApplication()));
        // With cycling off, the swipe from page 1 stays on page 1.
        assertEquals(1, swipeOnFromLastPage(pages));
    }

    @Test
    public void pageTurnedToShowsItsApps() throws Exception {
        // Sixty numbered apps plus LaunchApp's apps fill three pages of 20 and spill onto a
        // fourth.
        DrawerDriver home = new DrawerDriver(numberedApps(60));
        AppDrawerRootView drawer = home.openDrawer();
        PagedView pages = DrawerDriver.find(drawer.getAllAppsView().getContentView(), PagedView.class);
        assertEquals("four pages", 4, pages.getChildCount());

        // From the second page a swipe on turns to the third: its 4 x 5 apps show.
        assertEquals(2, swipeOnFromLastPage(pages));
        // The third page is full: 20 of the numbered apps.
        assertEquals(20, DrawerDriver.itemViews(pages.getChildAt(2), ApplicationItem.class).size());
    }

    /** count apps, com.example.app0 "App 0" onwards, as (package, title) pairs. */
    private static String[][] numberedApps(int count) {
        // Each entry is a (package, title) pair, in the form DrawerDriver's constructor takes.
        String[][] apps = new String[count][];
        for (int i = 0; i < apps.length; i++)
            apps[i] = new String[] {"com.example.app" + i, "App " + i};
        return apps;
    }

    private static int swipeOnFromLastPage(PagedView pages) throws Exception {
        // Page 1 is the last page only when there are two pages; with four it is the second, so
        // the same swipe turns to page 2 there.
        pages.setCurrentPage(1);
        long t = SystemClock.uptimeMillis();
        // The finger moves leftward from x 900 to 100 at y 800, 800 px in all, which asks for the
        // next page.
        float[] xs = {900, 700, 400, 100};
        for (int i = 0; i < xs.length; i++) {
            // The first point is the down, the last is the up, and those between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t, and the event times step by 20 ms, so the whole swipe
            // takes 60 ms.
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xs[i], 800, 0));
        }
        DrawerDriver.settle();
        // Three more seconds of looper time let the page animation finish before the current page
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return pages.getCurrentPage();
    }
}
