package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.folder.FolderDetailView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.dao.ItemDao;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.StandInMaker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder auto-classify from the drawer menu: the drawer's app load asks the apps server
 * (/api/v1/appcategories, the stand-in on free ports) for the installed apps' store categories;
 * "auto classify" then moves each app into a folder of its category's type (Camera into
 * photography, Mail into communication, Maps into travel, Music into entertainment), shown in the
 * drawer and stored. A tap on a drawer folder opens it over the drawer with its apps.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderAutoClassifyTest {

    private StandInServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        FreshDatabases.reset();
    }

    @Test
    public void autoClassifyGroupsAppsIntoCategoryFolders() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        // Pointed at the server before the drawer opens, since the drawer's app load is what
        // fetches the categories.
        StandInMaker.pointAppsClientAt(server);
        // Each store category maps to a folder type: here PHOTOGRAPHY gives Photography,
        // COMMUNICATION Communication, TRAVEL_AND_LOCAL Travel and MUSIC_AND_AUDIO Entertainment.
        server.setAppCategory("com.example.camera", "PHOTOGRAPHY");
        server.setAppCategory("com.example.mail", "COMMUNICATION");
        server.setAppCategory("com.example.maps", "TRAVEL_AND_LOCAL");
        server.setAppCategory("com.example.music", "MUSIC_AND_AUDIO");

        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();
        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_FOLDER_AUTO_CLASSIFY);
        home.layout();

        List<String> shown = new ArrayList<String>();
        View photography = null;
        for (View view : DrawerDriver.itemViews(drawer.getAllAppsView().getContentView(), Folder.class)) {
            shown.add(((Folder) view.getTag()).getTitle());
            if ("Photography".equals(((Folder) view.getTag()).getTitle()))
                photography = view;
        }
        // Sorted, because the drawer's folder order is not asserted.
        assertEquals(Arrays.asList("Communication", "Entertainment", "Photography", "Travel"), sorted(shown));

        // A tap on a drawer folder opens it over the drawer.
        photography.performClick();
        DrawerDriver.settle();
        home.layout();
        FolderDetailView folderView = DrawerDriver.find(home.root(), FolderDetailView.class);
        assertTrue("folder open", folderView != null && folderView.isShown());
        // titles() leaves out the launcher's entry, so the folder must hold only Camera.
        assertEquals(Arrays.asList("Camera"), DrawerDriver.titles(folderView));

        // Stored: each app's row names its folder's row as its container.
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        List<String> stored = new ArrayList<String>();
        for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems()) {
            // Only the test's apps were classified; the launcher's own entry is skipped.
            if (!app.getComponentName().getPackageName().startsWith("com.example."))
                continue;
            // The app's stored row is read back by id, then its container id is read as a folder
            // row.
            AbsItem row = dao.query().id(app.getId()).list().get(0);
            Folder folder = dao.query().id(row.getContainerId()).<Folder>list().get(0);
            stored.add(app.getTitle() + " in " + folder.getTitle());
        }
        assertEquals(Arrays.asList("Camera in Photography", "Mail in Communication", "Maps in Travel",
                "Music in Entertainment"), sorted(stored));
    }

    /**
     * Sorts in place and returns the same list.
     */
    private static List<String> sorted(List<String> list) {
        java.util.Collections.sort(list);
        return list;
    }
}
