/*
 * Imports another launcher's home screen into this launcher's Workspace model on a background
 * thread. doInBackground first runs loadItems, which reads every row of the other launcher's
 * favorites content provider and sorts the rows into desktop, dock and folder-content lists. It
 * then runs buildWorkspace, which lays those lists out into panels, a five-slot dock and folders.
 * The LauncherKind supplies the provider authority, container ids and item type codes that differ
 * between launchers. Grid extents, the highest desktop screen and per-screen cell occupancy live
 * in fields that loadItems fills and buildWorkspace reads, so buildWorkspace must run after
 * loadItems.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.mapper.types.BitmapMapper;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvailableLauncherWorkspaceImporter extends AsyncTask<Void, Void, Workspace> {
    private final Context context;
    private final ImportCallback callback;
    private LauncherKind launcherKind;

    final List<ProviderInfo> providers = new ArrayList<ProviderInfo>();
    /**
     * Set in doInBackground when loading fails and handed to the callback in onPostExecute; stays
     * null on success.
     */
    private Throwable loadError;

    /**
     * Highest zero-based cellX and cellY seen among desktop items; buildWorkspace turns them into
     * column and row counts.
     */
    private int maxCellX;
    private int maxCellY;

    /**
     * Highest screen index among rows in the desktop container. It starts at zero, so at least one
     * panel is built even when there are no desktop rows.
     */
    private int maxScreen;
    /**
     * Per-screen grid of taken cells, created lazily by occupyCell so that overlapping desktop
     * items can be dropped; the first item placed keeps the cell.
     */
    private Map<Integer, boolean[][]> occupancy = new HashMap<Integer, boolean[][]>();

    /**
     * Called from onPostExecute on the UI thread; one of the two methods runs when the task
     * finishes.
     */
    public interface ImportCallback {
        void onWorkspaceLoaded(Workspace workspace);
        void onWorkspaceError(Throwable t);
    }

    /**
     * Abstracts the schema differences of a source launcher's favorites table. Being Parcelable, a
     * LauncherKind can travel in an Intent or Bundle.
     */
    public interface LauncherKind extends Parcelable {
        int getDesktopContainerId();
        int getDockContainerId();

        int getFolderItemType();
        int getAppItemType();
        int getWidgetItemType();
        int getShortcutItemType();

        /**
         * Decide which list a row joins in loadItems; rows matching neither are treated as folder
         * contents.
         */
        boolean isDesktopItem(PlacedItem placedItem);
        boolean isDockItem(PlacedItem placedItem);

        String getLauncherPackageName();
        String getAuthority();
    }

    public AvailableLauncherWorkspaceImporter(Context context, LauncherKind launcherKind, ImportCallback callback) {
        this.context = context;
        this.callback = callback;
        this.launcherKind = launcherKind;
    }

    /**
     * Holds the three lists that loadItems produces for buildWorkspace.
     */
    class ImportedItems {
        List<PlacedItem> desktopItems;
        List<PlacedItem> dockItems;
        List<PlacedItem> otherItems;

        public ImportedItems(List<PlacedItem> desktopItems, List<PlacedItem> dockItems, List<PlacedItem> otherItems) {
            this.desktopItems = desktopItems;
            this.dockItems = dockItems;
            this.otherItems = otherItems;
        }
    }

    /**
     * Pairs a converted item with its source row's id, screen and container. Folder contents are
     * matched by comparing a child's container with a folder's id.
     */
    public class PlacedItem {
        public final AbsItem item;
        public final int id;
        public final int screen;
        public final int container;

        public PlacedItem(AbsItem item, int id, int screen, int container) {
            this.id = id;
            this.item = item;
            this.screen = screen;
            this.container = container;
        }
    }

    private ImportedItems loadItems(LauncherKind launcherKind) {
        List<PlacedItem> desktopItems = new ArrayList<PlacedItem>();
        List<PlacedItem> dockItems = new ArrayList<PlacedItem>();
        List<PlacedItem> otherItems = new ArrayList<PlacedItem>();
        List<AppWidgetItem> widgetItems = new ArrayList<AppWidgetItem>();

        // Rows come back in the provider's default order, which decides which of two desktop items
        // claiming the same cell survives.
        Cursor c = context.getContentResolver().query(
                Uri.parse("content://" + launcherKind.getAuthority() + "/favorites"), null, null, null, null);

        // These columns are required: a missing one throws IllegalArgumentException, which
        // doInBackground catches and reports through onWorkspaceError.
        int columnIndex_id = c.getColumnIndexOrThrow("_id");
        int columnIndex_intent = c.getColumnIndexOrThrow("intent");
        int columnIndex_title = c.getColumnIndexOrThrow("title");
        int columnIndex_container = c.getColumnIndexOrThrow("container");
        int columnIndex_itemType = c.getColumnIndexOrThrow("itemtype");
        int columnIndex_screen = c.getColumnIndexOrThrow("screen");
        int columnIndex_icon = c.getColumnIndexOrThrow("icon");
        int columnIndex_iconPackage = c.getColumnIndexOrThrow("iconpackage");
        int columnIndex_iconResource = c.getColumnIndexOrThrow("iconresource");
        int columnIndex_cellX = c.getColumnIndexOrThrow("cellx");
        int columnIndex_cellY = c.getColumnIndexOrThrow("celly");
        int columnIndex_spanX = c.getColumnIndexOrThrow("spanx");
        int columnIndex_spanY = c.getColumnIndexOrThrow("spany");

        // These columns are optional: getColumnIndex returns -1 when a launcher's table lacks
        // them, and the matching values then stay null.
        int columnIndex_packageName = c.getColumnIndex("packagename");
        int columnIndex_className = c.getColumnIndex("classname");
        int columnIndex_appWidgetProvider = c.getColumnIndex("appwidgetprovider");

        for (; c.moveToNext();) {
            int id = c.getInt(columnIndex_id);
            String intentStr = c.getString(columnIndex_intent);
            String title = c.getString(columnIndex_title);
            int container = c.getInt(columnIndex_container);
            int itemType = c.getInt(columnIndex_itemType);
            int screen = c.getInt(columnIndex_screen);
            int cellX = c.getInt(columnIndex_cellX);
            int cellY = c.getInt(columnIndex_cellY);
            int spanX = c.getInt(columnIndex_spanX);
            int spanY = c.getInt(columnIndex_spanY);

            String packageName = null;
            if (columnIndex_packageName > 0)
                packageName = c.getString(columnIndex_packageName);
            String className = null;
            if (columnIndex_className > 0)
                className = c.getString(columnIndex_className);
            String appWidgetProvider = null;
            if (columnIndex_appWidgetProvider > 0)
                appWidgetProvider = c.getString(columnIndex_appWidgetProvider);

            // Only desktop rows extend the screen count; dock and folder rows never add panels.
            if (maxScreen < screen && container == launcherKind.getDesktopContainerId())
                maxScreen = screen;

            String iconPackage = c.getString(columnIndex_iconPackage);
            String iconResource = c.getString(columnIndex_iconResource);

            PlacedItem placedItem = null;
            if (itemType == launcherKind.getFolderItemType()) {
                // Folders get the localized default title when the source has none, and always
                // occupy a single cell.
                Folder folder = new Folder();
                if (TextUtils.isEmpty(title))
                    title = context.getResources().getString(ResourceIds.StringIds.folder);
                folder.setTitle(title);
                folder.setBgIcon(MyIconUtils.createFolderBackgroundIcon());
                folder.setCellRect(new CellRect(cellX, cellY, 1, 1));

                placedItem = new PlacedItem(folder, id, screen, container);
            } else if (itemType == launcherKind.getShortcutItemType() ||
                       itemType == launcherKind.getAppItemType()) {
                ShortcutItem shortcutItem = new ShortcutItem();

                Intent intent = null;
                try {
                    // Rows whose intent string cannot be parsed are skipped entirely.
                    intent = Intent.parseUri(intentStr, 0);
                } catch (URISyntaxException e) {
                    continue;
                }

                ComponentName cn = intent.getComponent();

                // Shortcuts that launch the source launcher's own package are not imported.
                if (cn != null && cn.getPackageName().equals(launcherKind.getLauncherPackageName()))
                    continue;

                if ((itemType == launcherKind.getAppItemType() ||
                     itemType == launcherKind.getShortcutItemType()) && cn != null) {
                    // The cache lookup binds the shortcut to app data when the component is found.
                    // isApplication below then decides whether the row's own title, intent and
                    // icon are still needed.
                    ApplicationData applicationData = LauncherApplication.getInstance().getApplicationDataCache().get(cn, 0);
                    if (applicationData != null) {
                        shortcutItem.setApplicationData(applicationData);
                    }
                }

                // Non-app shortcuts need their own icon. It is a resource icon when both package
                // and resource name are set and the drawable exists, otherwise the stored bitmap
                // blob. A row with neither usable is skipped.
                if (!shortcutItem.isApplication()) {
                    Icon icon = null;
                    if (iconPackage != null && iconResource != null) {
                        if (!LauncherUtils.hasDrawableResource(context, iconPackage, iconResource))
                            continue;
                        else
                            icon = new Icon.ResourceIcon(iconPackage, iconResource);
                    } else {
                        byte[] cursorBytes = c.getBlob(columnIndex_icon);
                        if (cursorBytes == null) {
                            new Icon.BitmapIcon(BitmapFactory.decodeResource(context.getResources(), ResourceIds.Drawable2.ic_resicon_error));
                            continue;
                        }
                        icon = new Icon.BitmapIcon(BitmapMapper.unmarshall(cursorBytes));
                    }
                    shortcutItem.setOriginalTitle(title);
                    shortcutItem.setOriginalIntent(intent);
                    shortcutItem.setOriginalIcon(icon);
                }
                // Shortcuts take one cell regardless of the stored span.
                shortcutItem.setCellRect(new CellRect(cellX, cellY, 1, 1));
                placedItem = new PlacedItem(shortcutItem, id, screen, container);
            } else if (itemType == launcherKind.getWidgetItemType()) {
                // The provider comes from the flattened appwidgetprovider column when present,
                // else from packagename plus classname. For example, com.example/.Widget
                // unflattens to package com.example and class com.example.Widget.
                ComponentName providerName = null;
                if (appWidgetProvider != null)
                    providerName = ComponentName.unflattenFromString(appWidgetProvider);
                else if (packageName != null && className != null)
                    providerName = new ComponentName(packageName, className);

                CellItem cellItem = null;
                // Known providers become widget items that keep the stored span. Otherwise a
                // placeholder shortcut of the same span is placed, scaled to fill, which fires the
                // widget picker command intent.
                if (providerName != null) {
                    AppWidgetItem appWidgetItem = new AppWidgetItem();
                    cellItem = appWidgetItem;
                    appWidgetItem.setCellRect(new CellRect(cellX, cellY, spanX, spanY));
                    appWidgetItem.setProviderName(providerName);
                    FakeItemData fakeItemData = new FakeItemData();
                    fakeItemData.setAppComponentName(providerName);
                    appWidgetItem.setFakeData(fakeItemData);
                    widgetItems.add(appWidgetItem);
                } else {
                    ShortcutItem shortcutItem = new ShortcutItem();
                    cellItem = shortcutItem;
                    shortcutItem.setOriginalTitle(null);
                    shortcutItem.setOriginalIntent(
                            new Intent("com.quabevik.aqua.launcher.home.intent.action.ACTION_SHOW_WIDGETPICKER").
                                    addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND"));
                    shortcutItem.setCellRect(new CellRect(cellX, cellY, spanX, spanY));
                    shortcutItem.setScaleMode(IconLabelView.IconScaleMode.FILL.name());
                }

                placedItem = new PlacedItem(cellItem, id, screen, container);
            }

            List<PlacedItem> targetItemList = null;
            if (placedItem != null) {
                // Only desktop items widen the grid extents. The check uses the origin cell, not
                // the span, so a 4x1 widget at cellX 0 adds nothing beyond column 0.
                if (launcherKind.isDesktopItem(placedItem)) {
                    if (maxCellX < cellX)
                        maxCellX = cellX;
                    if (maxCellY < cellY)
                        maxCellY = cellY;

                    targetItemList = desktopItems;
                }

                else if (launcherKind.isDockItem(placedItem))
                    targetItemList = dockItems;
                else
                    targetItemList = otherItems;
            }

            if (targetItemList != null && placedItem != null)
                addToList(placedItem, targetItemList);
        }

        // Dock items are ordered by cellX, so trimming in buildWorkspace keeps the leftmost five.
        Collections.sort(dockItems, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareCellX((PlacedItem) lhs, (PlacedItem) rhs);
            }

            public int compareCellX(PlacedItem obj1, PlacedItem obj2) {
                CellItem cellItem1 = (CellItem) obj1.item;
                CellItem cellItem2 = (CellItem) obj2.item;
                return cellItem1.getCellRect().getCellX() - cellItem2.getCellRect().getCellX();
           }
        });

        c.close();

        return new ImportedItems(desktopItems, dockItems, otherItems);
    }

    private void addToList(PlacedItem placedItem, List<PlacedItem> items) {
        items.add(placedItem);
    }

    private Workspace buildWorkspace(ImportedItems items) {
        Workspace workspace = new Workspace(new Desktop(), new Dock());

        List<PlacedItem> desktopItems = items.desktopItems;
        List<PlacedItem> dockItems = items.dockItems;
        List<PlacedItem> otherItems = items.otherItems;

        Desktop desktop = workspace.getDesktop();
        Dock dock = workspace.getDock();

        // With maxScreen at 2, three panels are created, indexed 0 to 2 to match the source screen
        // numbers.
        int panelSize = 0;
        if (maxScreen >= 0)
            panelSize = Math.max(maxScreen + 1, 0);

        // The pre-increment turns the highest zero-based cell into a count: a highest cellX of 4
        // gives 5 columns, unless the preference asks for more. The fields keep the incremented
        // values afterwards.
        int gridXSize = Math.max(++maxCellX, LauncherPrefs.desktopGridNumXCells.getValue(context));
        int gridYSize = Math.max(++maxCellY, LauncherPrefs.desktopGridNumYCells.getValue(context));
        for (int i = 0; i < panelSize; i++) {
            Panel panel = new Panel();
            panel.setGridSize(gridXSize, gridYSize);

            desktop.addChild(panel);
        }
        // Items are placed in list order, and occupyCell rejects an item whose origin cell on that
        // screen is already taken, so only the first one survives. Only the origin cell is marked,
        // not the whole span.
        for (int i = 0; i < desktopItems.size(); i++) {
            PlacedItem placedItem = desktopItems.get(i);
            AbsItem item = placedItem.item;
            int screen = placedItem.screen;

            if (item instanceof CellItem) {
                CellRect cellRect = ((CellItem) item).getCellRect();

                if (cellRect != null) {
                    if (!occupyCell(screen, cellRect.getCellX(), cellRect.getCellY(), gridXSize, gridYSize))
                        continue;
                }
            }

            // Screen indexes map directly to panel positions, which exist because panelSize covers
            // every desktop screen seen in loadItems.
            Panel panel = (Panel) desktop.getChildAt(screen);
            panel.setGridSize(gridXSize, gridYSize);
            panel.addChild(item);
        }


        // The dock holds five slots. With fewer items, an app drawer shortcut is appended after
        // them; with more, items beyond the fifth are removed from the end. Three items become
        // four, seven become five, and exactly five stay as they are.
        if (dockItems.size() < 5) {
            dockItems.add(new PlacedItem(createShowAppDrawerItem(), -1, 0, launcherKind.getDockContainerId()));
        } else if (dockItems.size() > 5) {
            for (int i = dockItems.size(); i > 5; i--)
                dockItems.remove(i - 1);
        }

        for (PlacedItem placedItem : dockItems)
            dock.addChild(placedItem.item);

        // Rows outside the desktop and dock are attached to the desktop or dock folder whose
        // source id equals their container. Nested folders are not attached, and rows with no
        // matching folder are dropped. Dock folders trimmed away above receive no children.
        for (PlacedItem placedItem : otherItems) {
            AbsItem item = placedItem.item;
            for (PlacedItem folderPlacedItem : desktopItems) {
                if (!(folderPlacedItem.item instanceof Folder))
                    continue;
                if (placedItem.container == folderPlacedItem.id) {
                    Folder folder = (Folder) folderPlacedItem.item;
                    if (!(item instanceof Folder))
                        folder.addChild(item);
                }
            }
            for (PlacedItem folderPlacedItem : dockItems) {
                if (!(folderPlacedItem.item instanceof Folder))
                    continue;
                if (placedItem.container == folderPlacedItem.id) {
                    Folder folder = (Folder) folderPlacedItem.item;
                    if (!(item instanceof Folder))
                        folder.addChild(item);
                }
            }
        }

        return workspace;
    }

    @Override
    protected Workspace doInBackground(Void... params) {
        try {
            return buildWorkspace(loadItems(launcherKind));
        } catch (Throwable e) {
            loadError = e;
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Workspace result) {
        // A null result means failure, because buildWorkspace never returns null.
        if (result == null)
            callback.onWorkspaceError(loadError);
        else
            callback.onWorkspaceLoaded(result);
    }

    private ShortcutItem createShowAppDrawerItem() {
        // Builds the dock shortcut that opens this launcher's app drawer, used to fill a short
        // dock.
        return new ShortcutItems.BuiltInShortcut(ResourceIds.Drawable2.ic_otherlauncher_appdraw,
                    ResourceIds.StringIds.action_app_drawer,
                    "com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER")
                .createShortcutItem(context);
    }

   // Marks the cell on the given screen as taken; returns false if it was already taken.
   private boolean occupyCell(int screen, int cellX, int cellY, int spanX, int spanY) {
        // The array is sized from the grid dimensions passed on the first call for a screen;
        // buildWorkspace passes the same grid size on every call.
        boolean success = true;
        boolean[][] screenOccupied = occupancy.get(screen);

        if (screenOccupied == null) {
            screenOccupied = new boolean[spanX][spanY];
            occupancy.put(screen, screenOccupied);
        }

        if (screenOccupied[cellX][cellY])
            success = false;
        else
            screenOccupied[cellX][cellY] = true;

        return success;
    }
}
