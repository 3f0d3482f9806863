/*
 * A Robolectric test that starts the home screen, waits for its workspace, and stores a folder
 * with two shortcuts straight through the item DAO on the first desktop panel. It then starts home
 * again so the folder is loaded from storage, taps it, and checks the detail view lists both
 * shortcuts in order. Next it opens the edit dialog, toggles two cells, renames the folder and
 * confirms, and reads the stored title and children back. After each action, settle and layout
 * pump the main looper and size the views, so posted work has run before the view tree is
 * searched.
 */
package com.quabevik.aqua.launcher.app.view.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

import com.quabevik.aqua.launcher.FreshDatabases;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A folder on the home screen (made earlier: Mail and Camera in "Work" on the first panel, as the
 * launcher stored it) opens on a tap and shows its two apps; its edit button opens the folder
 * editor, where the user unticks Camera, ticks Maps and renames it Office: the folder's new apps
 * and name are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFolderTest {

    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void folderOpensFromHomeScreenAndItsEditIsStored() throws Exception {
        // This first start only makes the workspace and its desktop exist; each settle lasts about
        // 2 s, so fifteen rounds bound the wait.
        LaunchApp.startHome();
        // The workspace loads on worker threads: up to 30 s.
        for (int i = 0; i < 15 && LauncherApplication.getInstance().getWorkspaceView().getTag() == null; i++)
            settle();
        // One more settle lets work posted after the tag appears finish before the desktop is
        // read.
        settle();
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        // The folder goes on desktop child 0 at cell (0,0) with a 1 by 1 size, as CellRect's last
        // two values are the size.
        Panel panel = (Panel) LauncherApplication.getInstance().getWorkspace().getDesktop().getChildAt(0);
        Folder folder = new Folder();
        folder.setTitle("Work");
        folder.getCellRect().set(0, 0, 1, 1);
        folder.setBgIcon(MyIconUtils.createFolderBackgroundIcon());
        panel.addChild(folder);
        // The folder is saved before its shortcuts, and each shortcut is added to it before being
        // saved, because the final query finds the children by containerId(folder.getId()).
        dao.save(folder);
        // Each pair is a package and a title; the component class is built as package plus
        // ".MainActivity", for example com.example.mail.MainActivity.
        for (String[] app : new String[][] {{"com.example.mail", "Mail"}, {"com.example.camera", "Camera"}}) {
            ShortcutItem shortcut = new ShortcutItem();
            shortcut.setApplicationData(new ApplicationData(new ComponentName(app[0], app[0] + ".MainActivity")));
            shortcut.setOriginalTitle(app[1]);
            folder.addChild(shortcut);
            dao.save(shortcut);
        }

        // The home screen as the user next sees it, loaded from what is stored.
        Activity home = LaunchApp.startHome();
        // This second start must build its views from the stored rows, so the loop waits until a
        // visible view tagged with a Folder appears.
        for (int i = 0; i < 15 && tagged(home.getWindow().getDecorView(), Folder.class).isEmpty(); i++)
            settle();
        settle();
        layout(home);
        View folderIcon = tagged(home.getWindow().getDecorView(), Folder.class).get(0);
        folderIcon.performClick();
        settle();
        layout(home);

        // find returns null when no FolderDetailView exists, which is why the assertion checks for
        // null before isShown.
        FolderDetailView detail = find(home.getWindow().getDecorView(), FolderDetailView.class);
        assertTrue("folder shown", detail != null && detail.isShown());
        List<String> titles = new ArrayList<String>();
        for (View v : tagged(detail, ShortcutItem.class))
            titles.add(((ShortcutItem) v.getTag()).getTitle());
        assertEquals(Arrays.asList("Mail", "Camera"), titles);

        // Edit: untick Camera, tick Maps, rename to Office, OK.
        detail.findViewById(ResourceIds.Id.edit).performClick();
        settle();
        View editor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(editor);
        // The click goes to the cell that holds each label. Camera starts checked and Maps
        // unchecked, so the two clicks drop Camera and add Maps.
        cell(editor, "Camera").performClick();
        cell(editor, "Maps").performClick();
        find(editor, EditText.class).setText("Office");
        editor.findViewById(ResourceIds.Id.ok_button).performClick();
        settle();

        // The edit keeps the folder's id, so the stored row and its children are looked up under
        // the id it got when first saved.
        Folder stored = dao.query().id(folder.getId()).<Folder>list().get(0);
        assertEquals("Office", stored.getTitle());
        List<String> children = new ArrayList<String>();
        for (AbsItem child : dao.query().containerId(folder.getId()).orderBy("order").ascending().list())
            children.add(((ShortcutItem) child).getTitle());
        // Mail keeps its place and Maps comes after it.
        assertEquals(Arrays.asList("Mail", "Maps"), children);
    }

    /** The editor's grid cell showing the app of that title. */
    private static View cell(View view, String title) {
        // The search is depth-first. contentEquals compares the title with the label's
        // CharSequence text, and the label's parent, the clickable grid cell, is returned. The
        // result is null if no label matches.
        if (view instanceof IconLabelView && title.contentEquals(((IconLabelView) view).getText()))
            return (View) view.getParent();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), title);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Twenty rounds of idling the main looper, each followed by a 100 ms sleep, take about 2 s.
     * This gives worker threads time to post results, which the next idle then runs.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /**
     * The root is measured at exactly 1080 by 1920 and laid out at that size, then the looper is
     * idled so work posted during layout runs.
     */
    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects the views whose tag is an instance of tagType, depth-first in child order. The
     * children of a matching view are not searched, and a view that is not VISIBLE is skipped
     * along with its whole subtree.
     */
    private static List<View> tagged(View view, Class<?> tagType) {
        List<View> views = new ArrayList<View>();
        if (view.getVisibility() != View.VISIBLE)
            return views;
        if (tagType.isInstance(view.getTag())) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views.addAll(tagged(((ViewGroup) view).getChildAt(i), tagType));
        }
        return views;
    }

    /**
     * Returns the first view of the given type in depth-first pre-order, starting with the root
     * itself, or null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
