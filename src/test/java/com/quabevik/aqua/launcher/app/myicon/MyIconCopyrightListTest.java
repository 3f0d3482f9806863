package com.quabevik.aqua.launcher.app.myicon;

import static com.quabevik.aqua.launcher.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.DeviceWallpaper;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.R;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.homepack.HomepackUploadFormPanel;
import com.quabevik.aqua.launcher.app.myicon.MyIconCopyrightListView.CategorizedIconAdapter;
import com.quabevik.aqua.launcher.app.view.DesktopPanelsPreview;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An upload's copyright line: the user uploads the first panel from the home menu; it shows 13 icons
 * and a panel background that are my-icons of another user's homepack (the stand-in server names
 * them at /api/v0/getProhibitedMyicons). The upload form counts them; a tap on that line opens
 * MyIconCopyrightListPopupView over the form, which lists them in two sections, icons and panel
 * backgrounds, each under its header. Scrolled into the icons, their header stays pinned at the
 * top of the list (PinnedSectionListView), drawn as the list draws it when the header row itself
 * is at the top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceWallpaper.class)
public class MyIconCopyrightListTest {
    /**
     * Started by the test itself and stopped in tearDown, which JUnit runs even when an assertion
     * fails.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void copyrightLineOfUploadFormListsForeignMyIconsUnderPinnedHeaders() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));
        HomeActivity home = (HomeActivity) LaunchApp.startHome();
        // Polls at most 300 times until the workspace view carries its Workspace tag, the model
        // the next line casts from.
        for (int i = 0; i < 300 && home.getWorkspaceView().getTag() == null; i++)
            settle(1);

        // Child 0 of the desktop is the first panel, the same one picked later as child 0 of the
        // preview grid.
        Panel panel = (Panel) ((Workspace) home.getWorkspaceView().getTag()).getDesktop().getChildAt(0);
        ApplicationItem app = LauncherApplication.getInstance().getAllApps().getAllApplicationItems().iterator().next();
        for (int i = 0; i < 13; i++) { // beside Camera and Music
            ShortcutItem item = app.convertToShortcut();
            // Cells run four to a row starting at index 2: i = 0 lands at (2, 0), i = 1 at (3, 0),
            // i = 2 wraps to (0, 1), and i = 12 ends at (2, 3).
            item.setCellRect(new CellRect((i + 2) % 4, (i + 2) / 4, 1, 1));
            item.setCustomIcon(new Icon.MyIcon(Uri.parse("myicon:/" + (100 + i))));
            panel.addChild(item);
            // Saved through the item DAO so the reload below rebuilds the panel with these items;
            // ids 100 to 112 are published in the same pass.
            LauncherApplication.getInstance().getItemDao().save(item);
            server.publishProhibitedMyicon(100 + i, 7);
        }
        LauncherPrefs.workspaceDisplayOptionDisplayMode.set(home, 1); // panels show their backgrounds
        // The background's id 200 lies outside the shortcuts' 100 to 112, so its row can be told
        // apart later by its uri.
        panel.setBackground(new Icon.MyIcon(Uri.parse("myicon:/200")));
        LauncherApplication.getInstance().getItemDao().save(panel);
        server.publishProhibitedMyicon(200, 7);
        // Reloads only after every save, so the panel, its shortcuts and its background are read
        // back together.
        home.reloadModelSilently();
        settle(20);

        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle(20);
        View upload = LaunchApp.findText(home.getWindow().getDecorView(), home.getString(ResourceIds.StringIds.home_menu_upload));
        // The found text may sit inside its clickable row, so the walk climbs parents to the first
        // view that has a click listener.
        while (!upload.hasOnClickListeners())
            upload = (View) upload.getParent();
        upload.performClick();
        settle(20);
        DesktopPanelsPreview previews = home.getWorkspaceView().getPanelsPreview();
        previews.getGridView().getChildAt(0).performClick();
        previews.findViewById(ResourceIds.Id.upload_button).performClick();
        Dialog form = null;
        // The form appears only after the export, so the newest dialog is re-read on each pass
        // until it is a HomepackUploadFormPanel.
        for (int i = 0; i < 300 && !(form instanceof HomepackUploadFormPanel); i++) {
            settle(1); // the chosen panel is exported
            form = ShadowDialog.getLatestDialog();
        }
        // The line is found by its text formatted with 13 and 1, matching the thirteen shortcut
        // icons and the one panel background published above.
        View copyrightLine = LaunchApp.findText(form.getWindow().getDecorView(), home.getString(R.string.homepack_upload_form_copyright, 13, 1));
        copyrightLine.performClick();
        MyIconCopyrightListView list = null;
        // Loops until the list view both exists in the form and is visible, at most 300 passes.
        for (int i = 0; i < 300 && (list == null || list.getVisibility() != View.VISIBLE); i++) {
            settle(1); // the server is asked which icons are another user's
            list = (MyIconCopyrightListView) form.findViewById(ResourceIds.Id.copyright_listview);
        }

        CategorizedIconAdapter adapter = (CategorizedIconAdapter) list.getAdapter();
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItemViewType(i));
        assertEquals(Arrays.asList(2, 0, 0, 0, 0, 2, 1), rows); // icons 4+4+4+1 under their header, then the background
        // Position 6 is the last row, the one under the second header; its first icon carries the
        // background's uri.
        assertEquals("myicon:/200", adapter.getRow(6).icons[0].getIconUri());

        // With row 0 at the top, the strip is as tall as that header row, giving the reference
        // image of the header.
        Bitmap iconsHeader = topStrip(list, 0, null);
        // Scrolled to position 2, the strip is cropped at the reference's height, so sameAs
        // compares two bitmaps of equal size.
        Bitmap pinned = topStrip(list, 2, iconsHeader);
        // The header row itself must be off screen, so a matching strip can only come from the
        // pinned header drawn over the icons.
        assertTrue("scrolled past the header row", list.getFirstVisiblePosition() > 0);
        assertTrue("icons header pinned over its icons", pinned.sameAs(iconsHeader));
    }


    /** The list scrolled to put row position at the top, drawn; its top strip as high as like (or as row 0 when null). */
    private static Bitmap topStrip(MyIconCopyrightListView list, int position, Bitmap like) {
        // Puts the adapter row at position flush with the list's top edge; idling the main looper
        // then runs the layout before drawing.
        list.setSelectionFromTop(position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(screen));
        // Without a reference the strip is as tall as the list's first child, which is the header
        // row after position 0; with one, both strips share its height.
        int height = like != null ? like.getHeight() : list.getChildAt(0).getHeight();
        return Bitmap.createBitmap(screen, 0, 0, list.getWidth(), height);
    }
}
