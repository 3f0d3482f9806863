/*
 * Restores a saved home screen layout in two phases. First a RevertHomepackLoader loads the saved
 * data into an ExecuteContext under string keys. Then onStartApplyHomepack reads those results and
 * queues four works on a SequentialWorkExecuter: a merge of the loaded workspace into the current
 * one, then panel background sources, crop background records and link-folder tag ids. The three
 * later works act on the same Workspace object that the merge receives as its first workspace. One
 * progress dialog stays up from execute until the listener hears of success or failure; text
 * payloads are newline-separated records whose fields are split by commas or by
 * RevertHomepackManager tokens.
 */
package com.quabevik.aqua.launcher.app.reverthomepack;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.SnackBarManager;
import com.quabevik.aqua.launcher.app.WorkspaceDisplayOptions;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.homepack.HomepackLoader;
import com.quabevik.aqua.launcher.app.homepack.works.MergeModelsAndViewsWork;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.ModelTreeUtil.OnTraverseListener;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.CropBackgroundInfoDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter.ExecuteContext;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter.Work;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter.WorkExecuterListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevertHomepackImporter {

    /**
     * Used for the loader, the dialog, resources and toasts. Inside the executor callbacks a
     * parameter of the same name shadows it, so those callbacks reach it through
     * RevertHomepackImporter.this.
     */
    private Context context;
    /**
     * Holds the dialog that is currently shown. It stays null until the first showProgressDialog
     * call, and each later call replaces it.
     */
    private BuzzProgressDialog progressDialog;
    private WorkspaceView workspaceView;
    /**
     * Told the outcome through onImportComplete or onImportFailed, from either the load phase or
     * the apply phase.
     */
    private OnImportListener listener;

    /**
     * Only stores references. Nothing is loaded or shown until execute is called.
     */
    public RevertHomepackImporter(Context context, WorkspaceView workspaceView, OnImportListener listener) {
        this.context = context;
        this.workspaceView = workspaceView;
        this.listener = listener;
    }

    /**
     * Shows the waiting dialog before loading starts and leaves it up when loading succeeds, so
     * the dialog covers both the load phase and the apply phase.
     */
    public void execute() {
        showProgressDialog(R.string.install_wizard_waiting);

        // Kept final so the anonymous listener can pass the same loader on to the apply phase.
        final HomepackLoader loader = new RevertHomepackLoader(context);
        loader.loadHomepack(new WorkExecuterListener() {
            // Here context is the loader's ExecuteContext, not the Context field. It holds the
            // results that onStartApplyHomepack reads by key.
            @Override
            public void onComplete(ExecuteContext context) {
                onStartApplyHomepack(loader, context);
            }

            @Override
            public void onCancel(Throwable exception) {
                // A load failure ends the import here. The dialog is dismissed and nothing is
                // applied.
                hideProgressDialog();
                listener.onImportFailed(exception);
            }
        });
    }

    public void cancelImport() {
    }

    /**
     * Reads each loaded result by its key and casts it to the type the loader stored. A value of
     * another type throws ClassCastException here, before any work is queued. Widget records are
     * applied at once on the calling thread; everything else runs later as queued works.
     */
    private void onStartApplyHomepack(HomepackLoader homepackLoader, ExecuteContext executeContext) {
        Workspace mergeTargetWorkspace = (Workspace) executeContext.getPreviousWorkResult("workspace");
        @SuppressWarnings("unchecked")
        List<FakePackageData> newFakePackageDatas =
                (List<FakePackageData>) executeContext.getPreviousWorkResult("new_fake_package_data");
        Bitmap wallpaperBitmap = (Bitmap) executeContext.getPreviousWorkResult("wallpaper_bitmap");
        WorkspaceDisplayOptions workspaceDisplayOptions =
                (WorkspaceDisplayOptions) executeContext.getPreviousWorkResult("workspace_display_options");
        FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo =
                (FakeItemData.SystemAppKind.CachedActivityInfo) executeContext.getPreviousWorkResult("cached_activity_info");
        String simpleWidgetData = (String) executeContext.getPreviousWorkResult("simple_widget_data");
        String panelBackgroundInfoData = (String) executeContext.getPreviousWorkResult("panel_background_info_data");
        String cropBackgroundInfoDbData = (String) executeContext.getPreviousWorkResult("crop_background_info_db_data");
        String linkFolderTagIdInfoData = (String) executeContext.getPreviousWorkResult("linkfoldeR_tagid_data");

        // restore simple App Widget
        SequentialWorkExecuter workExecuter = new SequentialWorkExecuter();
        // Each line has the form package,class,oldWidgetId,a,b,c,d. For example
        // "com.a,com.a.W,17,0,1,2,2" gives component com.a/com.a.W, old id 17 and a cell rect set
        // with (0,1,2,2). A non-numeric field throws NumberFormatException out of this method.
        if (simpleWidgetData != null && !TextUtils.isEmpty(simpleWidgetData)) {
            ArrayList<Integer> widgetIds = new ArrayList<Integer>();
            String tempItems[] = simpleWidgetData.split("\n");
            for (int i = 0; i < tempItems.length; i++) {
                String simpleWidgetItems[] = tempItems[i].split(",");
                String packageName = simpleWidgetItems[0];
                String className = simpleWidgetItems[1];
                ComponentName componentName = new ComponentName(packageName, className);
                CellRect cr = new CellRect();

                // Fields 3 to 6 go to CellRect.set in the order they appear in the line.
                cr.set(Integer.valueOf(simpleWidgetItems[3]), Integer.valueOf(simpleWidgetItems[4]),
                        Integer.valueOf(simpleWidgetItems[5]), Integer.valueOf(simpleWidgetItems[6]));
                int oldAppWidgetId = Integer.valueOf(simpleWidgetItems[2]);
                SimpleAppWidgetItem simpleAppWidgetItem = new SimpleAppWidgetItem(
                        componentName, oldAppWidgetId, cr);
                // Collects one id per record, in record order. The full list is handed to the
                // manager after every item has been stored.
                widgetIds.add(simpleAppWidgetItem.getAppWidgetId());
                LauncherApplication.getInstance().getRevertHomepackManager().setSimpleWidgetItem(simpleAppWidgetItem);
            }
            LauncherApplication.getInstance().getRevertHomepackManager().setRevertWidgetIds(widgetIds);
        }


        // The merge gets the loaded wallpaper, the current workspace taken from the view's tag,
        // the loaded workspace, the widget host, the loaded desktop items with the loaded dock,
        // and the display options.
        MergeModelsAndViewsWork mergeWork =
                new MergeModelsAndViewsWork(context, LauncherApplication.getInstance().getIconManager());
        mergeWork.setNewWallpaper(wallpaperBitmap);
        List<AbsItem> itemsToBeRemoved = new ArrayList<AbsItem>();

        // Copies into a new list whatever the loaded desktop's children(AbsItem.class) yields, so
        // the list passed to setMergedItems is separate from the desktop's own children.
        for (AbsItem itemToBeRemoved : mergeTargetWorkspace.getDesktop().children(AbsItem.class)) {
            itemsToBeRemoved.add(itemToBeRemoved);
        }
        mergeWork.setWorkspaces((Workspace) workspaceView.getTag(), mergeTargetWorkspace);
        mergeWork.setAppWidgetHost(workspaceView.getAppWidgetHost());
        mergeWork.setMergedItems(itemsToBeRemoved , mergeTargetWorkspace.getDock());
        // Uses homepack id "0", the same id later reported through onImportComplete.
        mergeWork.setHomepackId(String.valueOf(0));
        mergeWork.setNewFakePageDatas(newFakePackageDatas);
        mergeWork.setWorkspaceDisplayOptions(workspaceDisplayOptions);
        // Works are queued in this order, so the background, crop and link-folder works run after
        // the merge has run on the same workspace object.
        workExecuter.queueWork(mergeWork);
        workExecuter.queueWork(new RestoreBackgroundSourceInfo((Workspace) workspaceView.getTag(), panelBackgroundInfoData));
        workExecuter.queueWork(new RestoreCropBackgroundInfoDb(cropBackgroundInfoDbData));
        workExecuter.queueWork(new LinkFolderSettingWork((Workspace) workspaceView.getTag(), linkFolderTagIdInfoData));

        // The listener is set before startWorks so that it is already in place when the queue
        // runs.
        workExecuter.setWorkExecuterListener(new WorkExecuterListener() {
            @Override
            public void onComplete(ExecuteContext context) {
                // On success it clears reserved snack bars, closes the dialog, shows the
                // completion toast and sets the last-homepack-shared flag. It then reports id "0",
                // an empty thumbnail name, false, 0 and false.
                SnackBarManager.clearReserve(RevertHomepackImporter.this.context);
                hideProgressDialog();
                LauncherUtils.showToast(RevertHomepackImporter.this.context, R.string.revert_toast_complete);
                PullNotificationSettings.getInstance().setLastHomepackShared(true);
                RevertHomepackImporter.this.listener.onImportComplete("0", "", false, 0, false);
            }

            @Override
            public void onCancel(Throwable exception) {
                // The exception may be null, so the stack trace is printed only when one exists.
                // The listener still receives the null as it is.
                if (exception != null) {
                    exception.printStackTrace();
                }

                hideProgressDialog();

                RevertHomepackImporter.this.listener.onImportFailed(exception);
            }
        });

        workExecuter.startWorks();
    }

    /**
     * Builds a dialog that cannot be cancelled by back or by an outside touch, and stores it in
     * progressDialog. A resMessage of 0 falls back to loading_msg.
     */
    private Dialog createBuzzProgressDialog(int resMessage) {
        progressDialog = new BuzzProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        if (resMessage != 0)
            progressDialog.setMessage(context.getResources().getString(resMessage));
        else
            progressDialog.setMessage(context.getResources().getString(R.string.loading_msg));

        return progressDialog;
    }

    private void showProgressDialog(int msgId) {
        // Dismisses any dialog still shown before its reference in progressDialog is overwritten,
        // so the old one is not left on screen.
        hideProgressDialog();
        createBuzzProgressDialog(msgId);
        DialogUtils.safeShow(progressDialog);
    }

    /**
     * The null check covers calls made before any dialog was created. The field is not cleared
     * afterwards, so a later call dismisses the same dialog again through safeDismiss.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            DialogUtils.safeDismiss(progressDialog);
        }
    }

    /**
     * Receives the outcome of one execute call. The revert path always passes "0", "", false, 0
     * and false to onImportComplete.
     */
    public interface OnImportListener {
        void onImportComplete(String homepackId, String homepackThumbnailFileName, boolean publicShareMode, int step, boolean revertHomepack);
        void onImportFailed(Throwable exception);
    }


    /**
     * Restores each folder's tag folder id. Records of the form index,cellX,cellY,tagFolderId are
     * grouped by index: a desktop panel position, or 100 for the dock. Each folder found at a
     * recorded cell gets the id and is saved.
     */
    class LinkFolderSettingWork implements Work {
        private Workspace workspace;
        private String linkFolderTagIdInfoData;
        /**
         * Pending records per panel index. Each entry is removed once a folder has consumed it, so
         * a shrinking list tracks what is left to match.
         */
        private Map<Integer, List<LinkFolderBackupData>> linkFolderBackupDataMap;

        public LinkFolderSettingWork(Workspace workspace, String linkFolderTagIdInfoData) {
            this.workspace = workspace;
            this.linkFolderTagIdInfoData = linkFolderTagIdInfoData;

            linkFolderBackupDataMap = new HashMap<Integer, List<LinkFolderBackupData>>();
        }

        @Override
        public void run(ExecuteContext executeContext) {
            // Null or empty data makes this work do nothing. An empty map after parsing also skips
            // the model walk.
            if (!TextUtils.isEmpty(linkFolderTagIdInfoData)) {
                parseStrToLinkFolderBackupDatas(linkFolderTagIdInfoData);

                if (!linkFolderBackupDataMap.isEmpty())
                    setLinkFolderTagId(workspace);
            }
        }

        /**
         * Lines without exactly four comma fields are skipped. A non-numeric field throws out of
         * run. For example "2,1,3,55" adds (cellX 1, cellY 3, tag 55) to the list under key 2.
         */
        private void parseStrToLinkFolderBackupDatas(String linkFolderTagIdInfoData) {
            String strItems[] = linkFolderTagIdInfoData.split("\n");
            for (int i = 0; i < strItems.length; i++) {
                String items[] = strItems[i].split(",");
                if (items.length == 4) {
                    int index = Integer.valueOf(items[0]);
                    List<LinkFolderBackupData> linkFolderBackupDatas = linkFolderBackupDataMap.get(index);
                    if (linkFolderBackupDatas == null) {
                        linkFolderBackupDatas = new ArrayList<LinkFolderBackupData>();
                        linkFolderBackupDataMap.put(index, linkFolderBackupDatas);
                    }

                    int cellX = Integer.valueOf(items[1]);
                    int cellY = Integer.valueOf(items[2]);
                    long tagFolderId = Long.valueOf(items[3]);
                    linkFolderBackupDatas.add(new LinkFolderBackupData(cellX, cellY, tagFolderId));
                }
            }
        }

        /**
         * Desktop children are matched to map keys by their position, so key i applies to the i-th
         * child, which is cast to Panel. The dock is handled after all panels.
         */
        private void setLinkFolderTagId(Workspace workspace) {
            final ItemDao itemDao = LauncherApplication.getInstance().getItemDao();

            Desktop desktop = workspace.getDesktop();
            if (desktop != null) {
                for (int i = 0; i < desktop.getChildCount(); i++) {
                    final List<LinkFolderBackupData> linkFolderBackupDatas = linkFolderBackupDataMap.get(i);
                    if (linkFolderBackupDatas == null || linkFolderBackupDatas.isEmpty())
                        continue;

                    Panel panel = (Panel) desktop.getChildAt(i);

                    ModelTreeUtil.traverseWithoutLinkFolder(
                        panel,
                        new OnTraverseListener() {
                            @Override
                            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                                if (item instanceof Folder) {
                                    Folder folder = (Folder) item;
                                    int cellX = folder.getCellRect().getCellX();
                                    int cellY = folder.getCellRect().getCellY();
                                    LinkFolderBackupData linkFolderData = null;
                                    // Takes the first pending entry whose cellX and cellY match
                                    // the folder's cell rect.
                                    for (int i = 0;  i < linkFolderBackupDatas.size(); i++) {
                                        if (linkFolderBackupDatas.get(i).cellX == cellX && linkFolderBackupDatas.get(i).cellY == cellY) {
                                            linkFolderData = linkFolderBackupDatas.get(i);
                                            break;
                                        }
                                    }

                                    if (linkFolderData != null) {
                                        // Removing the matched entry keeps a later folder at the
                                        // same cell from reusing it, and lets the list empty out.
                                        linkFolderBackupDatas.remove(linkFolderData);

                                        folder.setTagFolderId(linkFolderData.tagFolderId);
                                        itemDao.save(folder);
                                    }

                                    // Once every entry for this panel has been used, the traversal
                                    // is stopped instead of visiting the remaining items.
                                    if (linkFolderBackupDatas.isEmpty())
                                        context.stop();
                                }
                            }
                        }
                    );


                }
            }

            // Dock folders have no cell rect here, so the folder's order stands in for cellX and
            // cellY is fixed at 0. For example, a dock folder with order 3 matches the record
            // "100,3,0,77" and gets tag 77.
            Dock dock = workspace.getDock();
            if (dock != null) {
                // dock folders are stored under key 100
                final List<LinkFolderBackupData> linkFolderBackupDatas = linkFolderBackupDataMap.get(100);
                // Returning here only skips the dock, because the desktop has already been
                // processed.
                if (linkFolderBackupDatas == null || linkFolderBackupDatas.isEmpty())
                    return;

                ModelTreeUtil.traverseWithoutLinkFolder(dock, new OnTraverseListener() {
                            @Override
                            public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                                if (item instanceof Folder) {
                                    Folder folder = (Folder) item;
                                    int cellX = folder.getOrder();
                                    int cellY = 0;
                                    LinkFolderBackupData linkFolderData = null;

                                    for (int i = 0; i < linkFolderBackupDatas.size(); i++) {
                                        if (linkFolderBackupDatas.get(i).cellX == cellX && linkFolderBackupDatas.get(i).cellY == cellY) {
                                            linkFolderData = linkFolderBackupDatas.get(i);
                                            break;
                                        }
                                    }

                                    if (linkFolderData != null) {
                                        linkFolderBackupDatas.remove(linkFolderData);

                                        folder.setTagFolderId(linkFolderData.tagFolderId);
                                        itemDao.save(folder);
                                    }

                                    if (linkFolderBackupDatas.isEmpty())
                                        context.stop();
                                }
                            }
                        }
                );
            }
        }

        /**
         * One parsed record: the cell to match and the tag folder id to set on the matching
         * folder.
         */
        class LinkFolderBackupData {
            int cellX;
            int cellY;
            long tagFolderId;

            LinkFolderBackupData(int cellX, int cellY, long tagFolderId) {
                this.cellX = cellX;
                this.cellY = cellY;
                this.tagFolderId = tagFolderId;
            }
        }
    }


    /**
     * Replaces the crop background table with the saved pairs of cropped URI and source.
     */
    class RestoreCropBackgroundInfoDb implements Work {

        private String cropBackgroundInfoDbData;

        public RestoreCropBackgroundInfoDb(String cropBackgroundInfoDbData) {
            this.cropBackgroundInfoDbData = cropBackgroundInfoDbData;
        }

        @Override
        public void run(ExecuteContext executeContext) {
            CropBackgroundInfoDao cropBgInfoDao =
                    LauncherApplication.getInstance().getCropBackgroundInfoDao();
            // The table is emptied before the data is checked, so null or empty data leaves the
            // table empty.
            cropBgInfoDao.removeAll();
            if (cropBackgroundInfoDbData != null &&
                    !TextUtils.isEmpty(cropBackgroundInfoDbData)) {
                try {
                    String tempItems[] = cropBackgroundInfoDbData.split("\n");
                    for (int i = 0; i < tempItems.length; i++) {
                        try {
                            // Field 0 is the cropped URI and field 1 the source. The EMPTY_VALUE
                            // marker is read as null, and a pair is added only when both fields
                            // are non-null.
                            String cropBackgroundInfo[] = tempItems[i].split(
                                    RevertHomepackManager.CROP_BACNGROUND_INFO_DB_FILE_TOKEN);
                            String croppedUri;
                            if(cropBackgroundInfo[0].equals(RevertHomepackManager.EMPTY_VALUE))
                                croppedUri = null;
                            else
                                croppedUri = cropBackgroundInfo[0];
                            String source;
                            if(cropBackgroundInfo[1].equals(RevertHomepackManager.EMPTY_VALUE))
                                source = null;
                            else
                                source = cropBackgroundInfo[1];
                            if (croppedUri != null && source != null)
                                cropBgInfoDao.add(croppedUri, source);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                } catch (Exception e) {
                    // do nothing.
                }
            }
        }
    }


    /**
     * Restores each panel's background source info. It parses lines of iconUri, bgType, fileName
     * and source into a map keyed by icon URI, then walks the workspace and applies an entry to
     * every Panel whose panel-background MyIcon URI string matches a key.
     */
    class RestoreBackgroundSourceInfo implements Work {
        private Workspace workspace;
        private String panelBackgroundInfoData;

        public RestoreBackgroundSourceInfo(Workspace workspace, String panelBackgroundInfoData) {
            this.workspace = workspace;
            this.panelBackgroundInfoData = panelBackgroundInfoData;
        }

        @Override
        public void run(ExecuteContext executeContext) {
            try {
                final Map<String, BackgroundSourceInfo> backgroundSourceInfoMap =
                        new HashMap<String, BackgroundSourceInfo>();
                // Any exception escaping the parsing or the walk is caught by the outer handler,
                // so the work still returns normally and the queue carries on.
                if (!TextUtils.isEmpty(panelBackgroundInfoData)) {
                    String tempItems[] = panelBackgroundInfoData.split("\n");
                    for (int i = 0; i < tempItems.length; i ++) {
                        try {
                            String panelBGInfoItem[] = tempItems[i].split(
                                    RevertHomepackManager.PANEL_BACKGROUND_INFO_FILE_TOKEN);
                            String iconUri;
                            int bgType;
                            String fileName;
                            String source;
                            if(panelBGInfoItem[0].equals(RevertHomepackManager.EMPTY_VALUE))
                                iconUri = null;
                            else
                                iconUri = panelBGInfoItem[0];
                            // A record whose URI is the empty marker cannot be looked up later, so
                            // it is skipped. fileName and source may each be null.
                            if (iconUri != null) {
                                bgType = Integer.parseInt(panelBGInfoItem[1]);
                                if(panelBGInfoItem[2].equals(RevertHomepackManager.EMPTY_VALUE))
                                    fileName = null;
                                else
                                    fileName = panelBGInfoItem[2];
                                if(panelBGInfoItem[3].equals(RevertHomepackManager.EMPTY_VALUE))
                                    source = null;
                                else
                                    source = panelBGInfoItem[3];
                                // For a duplicate URI the first record wins, because later ones
                                // are ignored.
                                if (!backgroundSourceInfoMap.containsKey(iconUri))
                                    backgroundSourceInfoMap.put(iconUri,
                                            new BackgroundSourceInfo(bgType, fileName, source));
                            } else
                                continue;
                        } catch (Exception e) {
                            continue;
                        }
                    }
                    // When no record was parsed, the workspace walk is skipped entirely.
                    if (backgroundSourceInfoMap.size() > 0) {
                        ModelTreeUtil.traverse(
                                workspace,
                                new ModelTreeUtil.OnTraverseListener() {
                                    public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
                                        if (item instanceof Panel) {
                                            // Only panels that have a panel-background MyIcon can
                                            // match. Its URI is compared as a string with the keys
                                            // parsed above.
                                            Icon.MyIcon myIcon = IconUtils.findMyIconInAbsItem(item, IconManagerConstants.TYPE_PANELBG);
                                            if (myIcon != null) {
                                                String iconUriString = myIcon.getUri().toString();
                                                BackgroundSourceInfo backgroundSourceInfo = backgroundSourceInfoMap.get(iconUriString);
                                                if (backgroundSourceInfo != null) {
                                                    Panel panel = (Panel) item;
                                                    panel.setBackgroundSourceInfo(backgroundSourceInfo);
                                                    // Saves the panel naming only the
                                                    // backgroundSourceInfo field, right after the
                                                    // in-memory model has been updated.
                                                    LauncherApplication.getInstance().getItemDao().save(panel, "backgroundSourceInfo");
                                                }
                                            }
                                        }
                                    }
                                }
                        );
                    }
                }
            } catch (Exception e) {
                // do nothing.
            }
        }
    }
}
