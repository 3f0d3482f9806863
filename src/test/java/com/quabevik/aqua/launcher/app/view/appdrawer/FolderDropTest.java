/*
 * Sends real touch sequences to the home activity started by LaunchApp and reads the results back
 * from the ItemDao and the current desktop page. press holds a finger down past the long-press
 * timeout, move walks it in five steps of 300 ms main-looper time each, and drag moves and then
 * lifts. settle runs the main looper alongside real sleeps and then lays the decor view out at
 * 1080 x 1920. That is the w360dp-h640dp-xxhdpi size, 360 × 3 by 640 × 3, so window coordinates
 * from getLocationInWindow line up with the touch events. folderIcon matches desktop views to
 * stored folders by id.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.view.PopupLayerView;
import com.quabevik.aqua.launcher.view.drag.DragView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folders made by a drop on the home screen. New folder: the launcher makes a folder where the user
 * drops one home-screen icon onto another (DesktopView's drop onto a shortcut; the drawer's "new
 * folder" menu makes drawer folders, NewFolderTest). The user long-presses Music and drags it onto Camera: a folder holding both takes
 * Camera's cell, and is stored with them as its children. Link folder: a drawer folder dragged out
 * of the drawer onto the home screen becomes a new folder linked to it (FolderLinkManager, by the
 * drawer folder's id), which shows the drawer folder's apps. An app dragged from the drawer to the
 * home screen takes its drawer popup away with the drawer: the first tap on the home screen acts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080 x 1920 display, as the tests lay the screen out
public class FolderDropTest {

    /**
     * Runs after every test, passed or failed, so stored folders and items never reach the next
     * test.
     */
    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void iconDroppedOnIconMakesFolder() throws Exception {
        Activity home = LaunchApp.startHome();
        LaunchApp.passCoachMark(home);
        View root = home.getWindow().getDecorView();
        // Music is long-pressed, then dragged onto the centre of the view showing Camera's title
        // and released there.
        float[] music = pressMusic(root);
        drag(root, music, centre(LaunchApp.findText(root, "Camera")));

        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        // Exactly one folder must be stored; only its column is checked, which must be 0.
        List<Folder> folders = dao.query().type(Folder.class).list();
        assertEquals(1, folders.size());
        assertEquals(0, folders.get(0).getCellRect().getCellX());
        List<String> children = new ArrayList<String>();
        // Children are read by container id in ascending "order", so the expected string fixes
        // Music ahead of Camera.
        for (AbsItem child : dao.query().containerId(folders.get(0).getId()).orderBy("order").ascending().list())
            children.add(((ShortcutItem) child).getTitle());
        assertEquals("[Music, Camera]", children.toString());
        // folderIcon returns the current page's view tagged with that folder's id; a null there
        // would fail with a NullPointerException rather than an assertion message.
        assertEquals(folders.get(0).getId(), ((Folder) folderIcon(home, folders.get(0).getId()).getTag()).getId());
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which the alpha scan of the outline
     * bitmap needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dropHighlightIsTheIconOutline() throws Exception {
        Activity home = LaunchApp.startHome();
        LaunchApp.passCoachMark(home);
        View root = home.getWindow().getDecorView();
        float[] music = pressMusic(root);
        // The finger moves 300 px up and is not lifted, so the drag is still under way when its
        // DragView is read.
        move(root, music, new float[] {music[0], music[1] - 300});

        // The cell under the finger shows the dragged icon's outline: an edge, clear inside.
        Bitmap outline = DrawerDriver.find(root, DragView.class).getOutlineBitmap();
        // Only the middle row of the outline is scanned. Fully opaque pixels count as inside,
        // partly transparent ones as edge, and clear ones are skipped. A filled icon gives inside
        // > 0; a plain outline gives inside 0 and edge > 0.
        int inside = 0, edge = 0;
        for (int x = 0; x < outline.getWidth(); x++) {
            int alpha = Color.alpha(outline.getPixel(x, outline.getHeight() / 2));
            if (alpha == 0xff) inside++;
            else if (alpha > 0) edge++;
        }
        assertEquals("opaque inside the outline", 0, inside);
        assertTrue("no edge drawn", edge > 0);
        // Lifting and settling ends the drag before the test returns.
        LaunchApp.touch(root, MotionEvent.ACTION_UP, music[0], music[1] - 300);
        settle(root);
    }

    @Test
    public void drawerFolderDroppedOnHomeScreenIsLinked() throws Exception {
        Activity start = LaunchApp.startHome();
        LaunchApp.passCoachMark(start);
        View first = start.getWindow().getDecorView();
        // A drawer folder made earlier: Trips, holding Maps, as the launcher stored it.
        ApplicationItem maps = null;
        // Polls up to 100 settle rounds, since getAllApps is null until the apps have loaded and
        // Maps is looked for only once it is not.
        for (int i = 0; i < 100 && maps == null; i++) {
            settle(first);
            if (LauncherApplication.getInstance().getAllApps() != null)
                for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems())
                    if ("Maps".equals(app.getTitle()))
                        maps = app;
        }
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        // Builds the drawer folder by hand. Trips is put at index 0 of Maps' drawer page and
        // saved. Maps then moves from the page into Trips and is saved too.
        Folder trips = new Folder();
        trips.setTitle("Trips");
        trips.setBgIcon(MyIconUtils.createFolderBackgroundIcon());
        Panel page = (Panel) maps.getParent();
        page.addChildAt(trips, 0);
        dao.save(trips);
        page.removeChild(maps);
        trips.addChild(maps);
        dao.save(maps);

        // The user long-presses Trips in the drawer, drags it up over the move-to-desktop zone
        // (the drawer gives way) and lets go on a free cell of the home screen.
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();
        View root = home.root();
        // Trips sits at index 0 of the page, so it is the first Folder item view found.
        float[] folder = centre(DrawerDriver.itemViews(drawer.getAllAppsView().getContentView(), Folder.class).get(0));
        press(root, folder);
        // The target is the parent of the move-to-desktop message; only its y is used, so the
        // finger moves straight up from the folder.
        float[] zone = centre((View) drawer.findViewById(ResourceIds.Id.move_to_desktop_message_normal).getParent());
        move(root, folder, new float[] {folder[0], zone[1]});
        settle(root);
        DesktopPanelView panel = home.controller.get().getWorkspaceView().getDesktopView().getCurrentPageView();
        Rect cell = new Rect();
        // computeCellRect fills cell relative to the page. Adding the page's window location at
        // turns the cell's centre into window coordinates for the drop.
        panel.computeCellRect(2, 3, 1, 1, cell);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        drag(root, new float[] {folder[0], zone[1]}, new float[] {at[0] + cell.centerX(), at[1] + cell.centerY()});

        // A new folder on the home screen, stored as linked to Trips; a tap shows Trips' apps.
        Folder linked = null;
        // The link is recognised by getTagFolderId equal to Trips' id; if several matched, the
        // last one read would be kept.
        for (Folder stored : dao.query().type(Folder.class).<Folder>list())
            if (stored.getTagFolderId() == trips.getId())
                linked = stored;
        assertNotNull("link folder stored", linked);
        // A tap on the linked icon must open a FolderDetailView whose titles are exactly Maps.
        folderIcon(home.controller.get(), linked.getId()).performClick();
        settle(root);
        assertEquals(Arrays.asList("Maps"), DrawerDriver.titles(DrawerDriver.find(root, FolderDetailView.class)));
    }

    @Test
    public void appDraggedFromDrawerLeavesNoPopupOverTheHomeScreen() throws Exception {
        LaunchApp.passCoachMark(LaunchApp.startHome());
        // The user long-presses Maps in the drawer (its popup shows: Uninstall, Hide, App info),
        // drags it up over the move-to-desktop zone and lets go on a free cell of the home screen.
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();
        View root = home.root();
        // The popup layer is found before the press so that the same view can be checked after the
        // drop.
        PopupLayerView popups = DrawerDriver.find(root, PopupLayerView.class);
        View mapsInDrawer = null;
        for (View v : DrawerDriver.itemViews(drawer.getAllAppsView().getContentView(), ApplicationItem.class))
            if ("Maps".equals(((ApplicationItem) v.getTag()).getTitle()))
                mapsInDrawer = v;
        float[] maps = centre(mapsInDrawer);
        press(root, maps);
        assertTrue("no popup on the long press", popups.hasChildren());
        float[] zone = centre((View) drawer.findViewById(ResourceIds.Id.move_to_desktop_message_normal).getParent());
        move(root, maps, new float[] {maps[0], zone[1]});
        settle(root);
        DesktopPanelView panel = home.controller.get().getWorkspaceView().getDesktopView().getCurrentPageView();
        Rect cell = new Rect();
        panel.computeCellRect(2, 3, 1, 1, cell);
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        float[] drop = {at[0] + cell.centerX(), at[1] + cell.centerY()};
        // The drag starts where the move above left the finger, over the zone, and ends on the
        // cell's centre.
        drag(root, new float[] {maps[0], zone[1]}, drop);

        // The popup went with the drawer, and the first tap on the new icon starts Maps.
        assertFalse("the drawer's popup stays over the home screen", popups.hasChildren());
        // Drains every start recorded so far, so the next one read can only come from the tap
        // below.
        while (shadowOf(home.controller.get()).getNextStartedActivity() != null)
            ;
        // A down and an up at the same point make a tap on the dropped icon.
        LaunchApp.touch(root, MotionEvent.ACTION_DOWN, drop[0], drop[1]);
        LaunchApp.touch(root, MotionEvent.ACTION_UP, drop[0], drop[1]);
        Intent started = shadowOf(home.controller.get()).getNextStartedActivity();
        assertNotNull("the tap started nothing", started);
        assertEquals("com.example.maps", started.getComponent().getPackageName());
    }

    /**
     * Looks only at the current desktop page's direct children; the activity must be a
     * HomeActivity, and null is returned when no Folder-tagged child has the id.
     */
    private static View folderIcon(Activity home, long id) {
        ViewGroup panel = ((HomeActivity) home).getWorkspaceView().getDesktopView().getCurrentPageView();
        for (int i = 0; i < panel.getChildCount(); i++)
            if (panel.getChildAt(i).getTag() instanceof Folder && ((Folder) panel.getChildAt(i).getTag()).getId() == id)
                return panel.getChildAt(i);
        return null;
    }

    /** Waits for the home screen's Music icon (up to 30 rounds), presses it and returns its centre. */
    private static float[] pressMusic(View root) throws Exception {
        // Waits up to 30 rounds for Music's title, then settles once more so its position is final
        // before the centre is read.
        for (int i = 0; i < 30 && LaunchApp.findText(root, "Music") == null; i++)
            settle(root);
        settle(root);
        float[] music = centre(LaunchApp.findText(root, "Music"));
        press(root, music);
        return music;
    }

    /**
     * Centre in window coordinates is the location plus half the size: a view at (0, 300) sized
     * 270 x 300 gives (135, 450).
     */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Puts a finger down at p and holds it past the long-press timeout. */
    private static void press(View root, float[] p) throws Exception {
        LaunchApp.touch(root, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Idling the main looper 100 ms past the long-press timeout lets the delayed long-press
        // check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        settle(root);
    }

    /** Moves the finger from one point to another in steps. */
    private static void move(View root, float[] from, float[] to) {
        for (int i = 1; i <= 5; i++) {
            // Step i of 5 lies i/5 of the way along. From (500, 1000) to (500, 700) it gives y =
            // 940, 880, 820, 760 and 700. The 300 ms idle after each step lets posted drag work
            // run before the next move.
            LaunchApp.touch(root, MotionEvent.ACTION_MOVE, from[0] + (to[0] - from[0]) * i / 5, from[1] + (to[1] - from[1]) * i / 5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Moves the finger on and lets go there. */
    private static void drag(View root, float[] from, float[] to) throws Exception {
        move(root, from, to);
        // The finger is released at the end point and the screen settled, so the drop has been
        // handled when the caller reads results.
        LaunchApp.touch(root, MotionEvent.ACTION_UP, to[0], to[1]);
        settle(root);
    }

    private static void settle(View root) throws InterruptedException {
        // Twenty rounds each idle the main looper 100 ms and sleep 100 ms of real time, about two
        // seconds per call, so worker threads progress too.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // The exact 1080 x 1920 measure and layout match the qualifier's display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
