/*
 * Restores a backed-up home screen into the live workspace. startRestore shows a progress dialog
 * the user cannot dismiss and runs a BackupDataLoader. When that finishes, onDataLoaded reads the
 * loaded workspace, wallpaper, options and several newline-separated text blobs from the work
 * context, and registers widget placements. It then queues a HomepackMerger followed by three
 * restorers, for panel backgrounds, crop background records and folder tag ids. The queue's
 * listener dismisses the dialog and reports success or failure to the RestoreListener, and a
 * loader failure takes the same failure path.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.homepack.works.HomepackMerger;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.CropBackgroundInfoDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RestoreController {
    /**
     * Tracks only the most recently created dialog; showProgressDialog dismisses it before a new
     * one replaces it.
     */
    private BuzzProgressDialog progressDialog;
    private RestoreListener listener;
    private Context context;
    private WorkspaceView workspaceView;

    public interface RestoreListener {
        void onRestoreFailed(Throwable ex);

        /**
         * On success this controller always passes "0", "", false, 0 and false here.
         */
        void onRestoreFinished(String output, String outputMarket, boolean mixed, int flags, boolean imported);
    }

    public RestoreController(Context context, WorkspaceView workspace, RestoreListener listener) {
        this.context = context;
        this.workspaceView = workspace;
        this.listener = listener;
    }

    /**
     * Entry point: the dialog goes up first, then the loader's results arrive asynchronously
     * through the completion listener below.
     */
    public void startRestore() {
        showProgressDialog(ResourceIds.StringIds.install_wizard_waiting);
        // The loader's results come back in the WorkContext under the string keys read in
        // onDataLoaded.
        final HomepackHost installHost = new BackupDataLoader(this.context);
        installHost.runTask(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext workContext) {
                RestoreController.this.onDataLoaded(installHost, workContext);
            }

            @Override
            public void onCancel(Throwable exception) {
                // A loading failure ends the restore before any merge work is queued, so the
                // dialog must be closed here as well.
                RestoreController.this.dismissProgressDialog();
                RestoreController.this.listener.onRestoreFailed(exception);
            }
        });
    }

    /**
     * Pulls the loader's outputs out of the context by key with unchecked casts. A missing key
     * yields null; the workspace must be present because its desktop and dock are read
     * unconditionally further down.
     */
    private void onDataLoaded(final HomepackHost hostTag, WorkQueue.WorkContext workContext) {
        Workspace workspace = (Workspace) workContext.get("workspace");
        List<com.quabevik.aqua.launcher.model.FakePackageData> fakePackages = (List) workContext.get("new_fake_package_data");
        Bitmap wallpaperBmp = (Bitmap) workContext.get("wallpaper_bitmap");
        AppSettings options = (AppSettings) workContext.get("workspace_display_options");
        FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo = (FakeItemData.SystemAppKind.CachedActivityInfo) workContext.get("cached_activity_info");
        String widgetIdData = (String) workContext.get("simple_widget_data");
        String panelBackgroundData = (String) workContext.get("panel_background_info_data");
        String cropBackgroundDBData = (String) workContext.get("crop_background_info_db_data");
        // The key is matched exactly as written, mixed case included, so it must equal the key the
        // loader stored.
        String folderLinkTagData = (String) workContext.get("linkfoldeR_tagid_data");
        WorkQueue queue = new WorkQueue();
        // Each line is "package,class,appWidgetId,a,b,c,d", with fields 3 to 6 passed in order to
        // CellRect.set. For example, "p,c,12,0,1,2,2" gives component (p, c), widget id 12 and
        // rect set(0,1,2,2). A line with fewer than seven fields or a non-numeric number field
        // throws here, outside any try.
        if (widgetIdData != null && !TextUtils.isEmpty(widgetIdData)) {
            ArrayList<Integer> ids = new ArrayList<>();
            String[] widgetLine = widgetIdData.split("\n");
            for (int i = 0; i < widgetLine.length; i++) {
                String[] data = widgetLine[i].split(",");
                String pkg = data[0];
                String cls = data[1];
                ComponentName widgetName = new ComponentName(pkg, cls);
                CellRect rect = new CellRect();
                rect.set(Integer.valueOf(data[3]).intValue(), Integer.valueOf(data[4]).intValue(), Integer.valueOf(data[5]).intValue(), Integer.valueOf(data[6]).intValue());
                int appWidgetId = Integer.valueOf(data[2]).intValue();
                WidgetPlacement widgetPlacement = new WidgetPlacement(widgetName, appWidgetId, rect);
                // Ids are collected in line order with duplicates kept, and the full list is
                // handed over only after every placement has been added.
                ids.add(Integer.valueOf(widgetPlacement.getAppWidgetId()));
                LauncherApplication.getInstance().getHiddenAppsManager().addWidgetPlacement(widgetPlacement);
            }
            LauncherApplication.getInstance().getHiddenAppsManager().setWidgetIds(ids);
        }
        // The merger receives both the workspace currently tagged on workspaceView and the freshly
        // loaded one, plus the widget host that live widgets are bound through.
        HomepackMerger merger = new HomepackMerger(this.context, LauncherApplication.getInstance().getMyIconManager());
        merger.setWallpaper(wallpaperBmp);
        List<AbsItem> items = new ArrayList<>();
        // Copies the loaded desktop's AbsItem children into a plain list, which is passed together
        // with the loaded dock.
        Iterator it = workspace.getDesktop().children(AbsItem.class).iterator();
        while (it.hasNext()) {
            AbsItem item = (AbsItem) it.next();
            items.add(item);
        }
        merger.setWorkspaces((Workspace) this.workspaceView.getTag(), workspace);
        merger.setAppWidgetHost(this.workspaceView.getAppWidgetHost());
        merger.setItems(items, workspace.getDock());
        // The container name is the string "0", taken from the long 0.
        merger.setContainerName(String.valueOf(0L));
        merger.setFakePackages(fakePackages);
        merger.setHomepackOptions(options);
        queue.addWork(merger);
        // The restorers are handed the tagged workspace as it stands when the queue is built, and
        // they are added after the merger.
        queue.addWork(new PanelBackgroundRestorer((Workspace) this.workspaceView.getTag(), panelBackgroundData));
        queue.addWork(new CropBackgroundRestorer(cropBackgroundDBData));
        queue.addWork(new FolderTagRestorer((Workspace) this.workspaceView.getTag(), folderLinkTagData));
        // Success path: clears reserved snackbars, closes the dialog, shows the completion toast
        // and marks the homepack as shared before notifying the listener.
        queue.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext workContext2) {
                SnackBarManager.clearReserve(RestoreController.this.context);
                RestoreController.this.dismissProgressDialog();
                LauncherUtils.showShortToast(RestoreController.this.context, ResourceIds.StringIds.revert_toast_complete);
                PullNotificationSettings.getInstance().setLastHomepackShared(true);
                RestoreController.this.listener.onRestoreFinished("0", "", false, 0, false);
            }

            @Override
            public void onCancel(Throwable exception) {
                // The exception can be null here, so it is printed only when present; the listener
                // still receives it as is.
                if (exception != null) {
                    exception.printStackTrace();
                }
                RestoreController.this.dismissProgressDialog();
                RestoreController.this.listener.onRestoreFailed(exception);
            }
        });
        queue.start();
    }

    /**
     * Builds a non-cancelable dialog that also ignores outside touches, so the restore cannot be
     * interrupted from the UI. A stringId of 0 falls back to the generic loading message.
     */
    private Dialog createProgressDialog(int stringId) {
        this.progressDialog = new BuzzProgressDialog(this.context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        if (stringId != 0) {
            this.progressDialog.setMessageText(this.context.getResources().getString(stringId));
        } else {
            this.progressDialog.setMessageText(this.context.getResources().getString(ResourceIds.StringIds.loading_msg));
        }
        return this.progressDialog;
    }

    /**
     * Dismissing first keeps at most one tracked dialog on screen before the field is overwritten.
     */
    private void showProgressDialog(int stringId) {
        dismissProgressDialog();
        createProgressDialog(stringId);
        DialogUtils.showQuietly(this.progressDialog);
    }

    /**
     * The field is not cleared, so later calls dismiss the same dialog again through the quiet
     * helper.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            DialogUtils.dismissQuietly(this.progressDialog);
        }
    }

    /**
     * Re-applies tag folder ids to restored folders. Lines of "panel,x,y,folderId" are grouped by
     * panel index, then folders found at matching positions get the id and are saved through
     * ItemDao.
     */
    class FolderTagRestorer implements WorkQueue.Work {
        private String data;
        /**
         * Keyed by desktop panel index, with 100 reserved for the dock; each list shrinks as its
         * entries are applied.
         */
        private Map<Integer, List<TagEntry>> entriesByPanel;
        private Workspace workspace;

        class TagEntry {
            int cellX;
            int cellY;
            long tagFolderId;

            TagEntry(int x1, int y1, long folderId) {
                this.cellX = x1;
                this.cellY = y1;
                this.tagFolderId = folderId;
            }
        }

        public FolderTagRestorer(Workspace workspace, String data) {
            this.workspace = workspace;
            this.data = data;
            this.entriesByPanel = new HashMap<>();
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            // Null or empty data makes this work a no-op.
            if (!TextUtils.isEmpty(this.data)) {
                parseEntries(this.data);
                if (!this.entriesByPanel.isEmpty()) {
                    applyTagIds(this.workspace);
                }
            }
        }

        /**
         * Only lines with exactly four comma fields are kept, and others are skipped silently. For
         * example, "2,1,3,57" adds entry (1, 3, 57) under panel 2. A non-numeric field in a
         * four-field line throws.
         */
        private void parseEntries(String data) {
            String[] dataLines = data.split("\n");
            for (int i = 0; i < dataLines.length; i++) {
                String[] columns = dataLines[i].split(",");
                if (columns.length == 4) {
                    int panelIndex = Integer.valueOf(columns[0]).intValue();
                    List<TagEntry> entries = this.entriesByPanel.get(Integer.valueOf(panelIndex));
                    if (entries == null) {
                        entries = new ArrayList<>();
                        this.entriesByPanel.put(Integer.valueOf(panelIndex), entries);
                    }
                    int cellX = Integer.valueOf(columns[1]).intValue();
                    int cellY = Integer.valueOf(columns[2]).intValue();
                    long folderId = Long.valueOf(columns[3]).longValue();
                    entries.add(new TagEntry(cellX, cellY, folderId));
                }
            }
        }

        /**
         * Desktop panels are matched to keys by their child index, so panel i uses the entries
         * stored under key i.
         */
        private void applyTagIds(Workspace workspace) {
            final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();
            Desktop desktop = workspace.getDesktop();
            if (desktop != null) {
                for (int i = 0; i < desktop.getChildCount(); i++) {
                    List<TagEntry> entries = this.entriesByPanel.get(Integer.valueOf(i));
                    if (entries != null && !entries.isEmpty()) {
                        // Link folders are not descended into during this traversal.
                        ModelTreeUtil.traverseWithoutLinkFolder((Panel) desktop.getChildAt(i), new ModelTreeUtil.OnTraverseListener() {
                            @Override
                            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                                TagEntry target;
                                if (item instanceof Folder) {
                                    Folder folder = (Folder) item;
                                    int folderX = folder.getCellRect().getCellX();
                                    int folderY = folder.getCellRect().getCellY();
                                    // A linear scan finds the first entry at the folder's cell.
                                    // With duplicate positions, the first entry wins and the next
                                    // one is left for a later folder at that cell.
                                    int j = 0;
                                    while (true) {
                                        if (j >= entries.size()) {
                                            target = null;
                                            break;
                                        } else if (entries.get(j).cellX != folderX || entries.get(j).cellY != folderY) {
                                            j++;
                                        } else {
                                            target = entries.get(j);
                                            break;
                                        }
                                    }
                                    if (target != null) {
                                        // Removing the matched entry stops it from being applied
                                        // twice, and an emptied list lets the traversal stop early
                                        // instead of walking the rest of the panel.
                                        entries.remove(target);
                                        folder.setTagFolderId(target.tagFolderId);
                                        itemDao.save(folder);
                                    }
                                    if (entries.isEmpty()) {
                                        context.stop();
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // The dock is handled after all desktop panels, using the entries under key 100.
            Dock dock = workspace.getDock();
            if (dock != null) {
                // Dock folders are stored under index 100 and matched by their order.
                final List<TagEntry> entries2 = this.entriesByPanel.get(100);
                if (entries2 != null && !entries2.isEmpty()) {
                    ModelTreeUtil.traverseWithoutLinkFolder(dock, new ModelTreeUtil.OnTraverseListener() {
                        @Override
                        public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                            TagEntry target;
                            if (item instanceof Folder) {
                                Folder folder = (Folder) item;
                                int order = folder.getOrder();
                                int j = 0;
                                while (true) {
                                    if (j >= entries2.size()) {
                                        target = null;
                                        break;
                                    } else if (entries2.get(j).cellX != order || entries2.get(j).cellY != 0) {
                                        j++;
                                    } else {
                                        target = entries2.get(j);
                                        break;
                                    }
                                }
                                if (target != null) {
                                    // Same consume-and-stop rule as for desktop panels.
                                    entries2.remove(target);
                                    folder.setTagFolderId(target.tagFolderId);
                                    itemDao.save(folder);
                                }
                                if (entries2.isEmpty()) {
                                    context.stop();
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Rebuilds the crop background table from rows whose two columns are split by
     * HomePackManager.CROP_BACKGROUND_TABLE. String.split treats that separator as a regular
     * expression.
     */
    class CropBackgroundRestorer implements WorkQueue.Work {
        private String data;

        public CropBackgroundRestorer(String data) {
            this.data = data;
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            CropBackgroundInfoDao allCropInfoDao = LauncherApplication.getInstance().getCropBackgroundInfoDao();
            // The table is wiped before the data is checked, so null or empty data leaves it empty
            // rather than unchanged.
            allCropInfoDao.removeAll();
            if (this.data != null && !TextUtils.isEmpty(this.data)) {
                try {
                    String[] dataLines = this.data.split("\n");
                    for (int i = 0; i < dataLines.length; i++) {
                        try {
                            // Each line has its own try, so a malformed line, such as one with a
                            // single column, is skipped without stopping the rest.
                            String[] columns = dataLines[i].split(HomePackManager.CROP_BACKGROUND_TABLE);
                            // A column equal to VALUE_KEY stands for null, and a row is stored
                            // only when both uri and path are non-null.
                            String uri = columns[0].equals(HomePackManager.VALUE_KEY) ? null : columns[0];
                            String path = columns[1].equals(HomePackManager.VALUE_KEY) ? null : columns[1];
                            if (uri != null && path != null) {
                                allCropInfoDao.add(uri, path);
                            }
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Restores per-panel background sources. Each line holds a key, an integer type, a value and
     * an extra, split by HomePackManager.PANEL_BACKGROUND_TABLE. Panels are matched to lines by
     * the URI of their MyIcon.
     */
    class PanelBackgroundRestorer implements WorkQueue.Work {
        private String backgroundData;
        private Workspace workspace;

        public PanelBackgroundRestorer(Workspace workspace, String backgroundData) {
            this.workspace = workspace;
            this.backgroundData = backgroundData;
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            try {
                // Maps the MyIcon URI string of the first column to the background source parsed
                // from that line.
                final Map<String, BackgroundSourceInfo> backgroundSourceInfoMap = new HashMap<>();
                if (!TextUtils.isEmpty(this.backgroundData)) {
                    String[] backgroundDataLine = this.backgroundData.split("\n");
                    for (int i = 0; i < backgroundDataLine.length; i++) {
                        try {
                            String[] data = backgroundDataLine[i].split(HomePackManager.PANEL_BACKGROUND_TABLE);
                            // A first column equal to VALUE_KEY marks a line with no key, and that
                            // line is ignored.
                            String personalData = data[0].equals(HomePackManager.VALUE_KEY) ? null : data[0];
                            if (personalData != null) {
                                // A non-integer type or a line with fewer than four fields throws,
                                // and that line alone is dropped by the inner catch.
                                int type = Integer.parseInt(data[1]);
                                String value = data[2].equals(HomePackManager.VALUE_KEY) ? null : data[2];
                                String extra = data[3].equals(HomePackManager.VALUE_KEY) ? null : data[3];
                                // When several lines share a key, the first one read wins.
                                if (!backgroundSourceInfoMap.containsKey(personalData)) {
                                    BackgroundSourceInfo info = new BackgroundSourceInfo(type, value, extra);
                                    backgroundSourceInfoMap.put(personalData, info);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The workspace is traversed only when at least one line parsed.
                    if (backgroundSourceInfoMap.size() > 0) {
                        ModelTreeUtil.traverse(this.workspace, new ModelTreeUtil.OnTraverseListener() {
                            @Override
                            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                                if (item instanceof Panel) {
                                    // Only panels carrying a MyIcon of type MyIconUris.myIconType
                                    // can match, and the lookup uses that icon's URI as a string.
                                    Icon.MyIcon myIcon = MyIconUtils.findMyIcon(item, MyIconUris.myIconType);
                                    if (myIcon != null) {
                                        String uri = myIcon.getUri().toString();
                                        BackgroundSourceInfo sourceInfo = backgroundSourceInfoMap.get(uri);
                                        if (sourceInfo != null) {
                                            Panel panel = (Panel) item;
                                            panel.setBackgroundSourceInfo(sourceInfo);
                                            // The panel is saved together with the name of the one
                                            // property changed here.
                                            LauncherApplication.getInstance().getItemDao().save(panel, "backgroundSourceInfo");
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e2) {
            }
        }
    }
}
