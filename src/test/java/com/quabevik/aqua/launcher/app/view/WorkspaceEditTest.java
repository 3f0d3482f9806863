package com.quabevik.aqua.launcher.app.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.view.workspaceedit.WorkspaceEditView;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The user edits the home screen. The SHOW_PANEL_PREVIEWS command opens the panel previews
 * (DesktopPanelsPreview): the append tile adds a sixth panel, a panel's home button makes it the
 * default panel, the new empty panel's delete button removes it again; each is read back from
 * the item DAO and the stored home panel index. The SHOW_DECORATION command opens the edit
 * screen (WorkspaceEditView), where picking the cube transition stores it. Last, the
 * TOGGLE_DOCKBAR command hides the dock and stores the display option.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceEditTest {

    @Test
    public void panelsDefaultPanelTransitionAndDockOption() throws Exception {
        LaunchApp.installApps();
        ActivityController<LauncherActivity> controller = LaunchApp.startHomeController();
        LauncherActivity home = controller.get();
        // The workspace loads on worker threads: up to 30 s.
        for (int i = 0; i < 15 && home.getWorkspaceView().getTag() == null; i++)
            settle();
        // One more round after the tag is set, so the panel views finish building before they are
        // counted.
        settle();
        WorkspaceView workspace = home.getWorkspaceView();
        DesktopView desktop = workspace.getDesktopView();
        // Both counts are taken before any edit. The checks below compare against them, not
        // against fixed numbers.
        int panels = desktop.getChildCount(), stored = storedPanels();

        controller.newIntent(new Intent(LauncherIntent.ACTION_SHOW_PANEL_PREVIEWS));
        settle();
        DesktopPanelsPreview preview = workspace.getPanelsPreview();
        assertTrue("panel previews shown", preview.isShown());
        ViewGroup tiles = preview.getGridView();
        // The last tile is the append tile.
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        settle();
        assertEquals(panels + 1, desktop.getChildCount());
        assertEquals(stored + 1, storedPanels());

        // Indexes are zero-based, so tile 2 is the third panel and the stored home index is 2.
        tiles.getChildAt(2).findViewById(ResourceIds.Id.home_button).performClick();
        assertEquals(2, LauncherPrefs.desktopHomePanelIndex.get(home).intValue());
        assertEquals(2, desktop.getHomePanelIndex());

        // The appended panel is at index panels. With 5 panels before the append, it is index 5,
        // the sixth.
        tiles.getChildAt(panels).findViewById(ResourceIds.Id.delete_panel).performClick();
        settle();
        assertEquals(panels, desktop.getChildCount());
        assertEquals(stored, storedPanels());
        home.onBackPressed();
        settle();
        assertFalse("panel previews closed", workspace.isDesktopPanelsVisible());

        controller.newIntent(new Intent(LauncherIntent.ACTION_SHOW_DECORATION));
        settle();
        WorkspaceEditView editScreen = (WorkspaceEditView) home.findViewById(ResourceIds.Id.workspace_edit_screen);
        assertTrue("edit screen shown", editScreen.isShown());
        LaunchApp.findText(editScreen, home.getString(ResourceIds.StringIds.ws_edit_menu_effect_cube)).performClick();
        assertEquals(2, ((Integer) LauncherSettings.desktopTransitionEffect.getValue(home)).intValue());

        assertEquals(View.VISIBLE, workspace.getDockView().getVisibility());
        controller.newIntent(new Intent(LauncherIntent.ACTION_TOGGLE_DOCKBAR));
        settle();
        assertEquals(View.GONE, workspace.getDockView().getVisibility());
        // A fresh AppSettings loaded from storage, so this checks the stored option, not the
        // view's state.
        AppSettings options = new AppSettings();
        options.load(home);
        assertFalse("dock option stored", options.isDockVisible());
    }

    private static int storedPanels() {
        return LauncherApplication.getInstance().getItemDao().query().type(Panel.class).count();
    }

    /**
     * Each round advances the main looper 100 ms and sleeps 100 ms of real time for worker
     * threads. That is about 2 s per call, so 15 calls allow about 30 s.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
