package com.quabevik.aqua.launcher.app.view.appdrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.folder.FolderEditView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.dao.ItemDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * New folder from the drawer menu: "new folder" opens the folder editor (a name over the apps to
 * check); the user names it Trips, checks Maps and Music and taps OK. The drawer then shows the
 * folder Trips in place of the two apps, and the folder is stored with them as its children.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFolderTest {

    /**
     * Runs after every test, passed or failed, so the next test does not start from what this one
     * stored.
     */
    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void newFolderFromDrawerMenuHoldsCheckedApps() throws Exception {
        DrawerDriver home = new DrawerDriver();
        AppDrawerRootView drawer = home.openDrawer();
        home.menu(drawer, AppDrawerMenu.MenuItem.ACTION_MENU_NEW_FOLDER);

        // The editor lives in a dialog's window rather than the home activity's views, so it is
        // searched from the dialog's decor view.
        View editor = DrawerDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FolderEditView.class);
        // A layout pass first, so the app rows exist as views before they are searched by title.
        DrawerDriver.layout(editor.getRootView());
        // The name is set, then Maps and Music are ticked by clicking the parent of each title
        // text.
        DrawerDriver.find(editor, EditText.class).setText("Trips");
        ((View) LaunchApp.findText(editor, "Maps").getParent()).performClick();
        ((View) LaunchApp.findText(editor, "Music").getParent()).performClick();
        ((FolderEditView) editor).getOkButton().performClick();
        // The main looper is drained and the drawer laid out again, so the content below reflects
        // the new folder.
        DrawerDriver.settle();
        home.layout();

        View content = drawer.getAllAppsView().getContentView();
        List<View> folders = DrawerDriver.itemViews(content, Folder.class);
        assertEquals(1, folders.size());
        Folder trips = (Folder) folders.get(0).getTag();
        assertEquals("Trips", trips.getTitle());
        // The apps moved into the folder are no longer listed at the drawer's top level.
        assertFalse(DrawerDriver.titles(content).contains("Maps"));

        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        assertEquals("Trips", dao.query().id(trips.getId()).<Folder>list().get(0).getTitle());
        // Read in ascending stored "order", so the check covers both which apps the folder holds
        // and their sequence.
        List<String> children = new ArrayList<String>();
        for (AbsItem child : dao.query().containerId(trips.getId()).orderBy("order").ascending().list())
            children.add(((ApplicationItem) child).getTitle());
        assertEquals(Arrays.asList("Maps", "Music"), children);
    }
}
