/*
 * Builds a local backup of selected desktop panels in the revert-data directory. execute queues a
 * storage check and PrepareRevertDatasWork. When both finish, it reads the workspace and widget
 * data from their results and runs performExport on a new thread. performExport calls
 * sendMultiPart, which empties the directory and writes files.zip through FilesZipWriter, then
 * homepack.xml, widget ids, linked folders, panel backgrounds and crop background info. The zip
 * writer's callback fills newMyIcons and fakePackageDatas, which later steps read. Outcomes from
 * performExport reach the listener through handler.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.error.ExternalStorageNotAvailableException;
import com.quabevik.aqua.launcher.app.error.homepackexport.HomepackXmlFileWriteException;
import com.quabevik.aqua.launcher.app.error.homepackexport.MyIconNotFoundException;
import com.quabevik.aqua.launcher.app.myicon.IconManager;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.app.reverthomepack.PrepareRevertDatasWork;
import com.quabevik.aqua.launcher.app.reverthomepack.RevertHomepackManager;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.BackgroundSourceInfo;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class HomepackBackupExporter {

    public interface OnExportListener {
        public void onExportComplete(boolean showUploadedHomepack, URI remoteHomepackUri);
        public void onExportCancelled();
        public void onExportFailed(Throwable e);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the exporter, so
     * that thread needs a Looper, and listener calls posted from the export thread run there.
     */
    private final Handler handler = new Handler();
    private final Context context;
    private final WorkspaceView workspaceView;
    private IconManager iconManager;
    private final int[] panelIndices;

    /**
     * These three are filled in onComplete just before the export thread starts, and only
     * performExport reads them afterwards.
     */
    private Workspace exportedWorkspace;
    private Map<AppWidgetItem, byte[]> appWidgetExtraDatas;
    private List<AppWidgetItem> appWidgetListDatas;
    /**
     * URIs with the "image" scheme reported by the zip writer; sendMultiPart requires each one to
     * resolve to a non-empty image file.
     */
    private Set<String> newMyIcons = new HashSet<String>();
    private boolean showUploadedHomepack = false;

    private HomepackUploadFormPanel homepackUploadForm;
    private BuzzProgressDialog uploadProgressDialog;
    private final OnExportListener listener;
    
    /**
     * Keyed by package name, so each package is recorded once; the zip writer reads the values
     * back through getCollectedFakePackages.
     */
    private Map<String, FakePackageData> fakePackageDatas = new HashMap<String, FakePackageData>();

    public HomepackBackupExporter(WorkspaceView workspaceView, int[] panelIndices, IconManager iconManager, OnExportListener listener) {
        this.context = workspaceView.getContext();
        this.workspaceView = workspaceView;
        this.panelIndices = panelIndices;
        this.listener = listener;
        this.iconManager = iconManager;
    }

    public void execute() {
        SequentialWorkExecuter executer = new SequentialWorkExecuter();
        executer.queueWork(new ExternalStorageAvailableCheckWork());
        executer.queueWork(new PrepareRevertDatasWork(context, workspaceView, panelIndices));

        executer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
            @Override
            public void onComplete(SequentialWorkExecuter.ExecuteContext ctx) {
                // The keys must match the ones PrepareRevertDatasWork stores, and the casts are
                // unchecked, so a type mismatch fails only when the values are used.
                exportedWorkspace = (Workspace)ctx.getPreviousWorkResult("selectedWorkspace");
                appWidgetExtraDatas = (Map<AppWidgetItem, byte[]>) ctx.getPreviousWorkResult("appwidget_configdatats");
                appWidgetListDatas = (List<AppWidgetItem>) ctx.getPreviousWorkResult("appwidget_listdatats");

                // Dismissed by performExport's posted runnable on both the success path and the
                // failure path.
                uploadProgressDialog = new BuzzProgressDialog(context);

                // sendMultiPart does its file and zip I/O on this new thread; results come back to
                // the listener only through handler posts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        performExport();
                    }
                }).start();
            }

            @Override
            public void onCancel(Throwable t) {
                // A cancelled check or preparation step is reported as a failure, not as a
                // cancellation, and is called directly rather than posted to handler.
                listener.onExportFailed(t);
            }
        });
        executer.startWorks();
    }
    
    /**
     * Acts only when an upload form has been set; otherwise it does nothing.
     */
    public void cancelExport() {
        if (homepackUploadForm != null)
            homepackUploadForm.cancel();
    }
    
    private void performExport() {
        final XHomepack xhomepack = new XHomepack();

        final AtomicBoolean cancelFlag = new AtomicBoolean(false);

        if (cancelFlag.get()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExportCancelled();
                }
            });
            return;
        }

        // Copied into a final local so the posted runnables can reach the dialog.
        final BuzzProgressDialog progressDialog = uploadProgressDialog;
        try {
            sendMultiPart(xhomepack, exportedWorkspace, appWidgetExtraDatas, appWidgetListDatas);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    listener.onExportComplete(showUploadedHomepack, null);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Lets a user-initiated abort end as onExportCancelled, while every other
                    // exception goes to onExportFailed.
                    boolean isUserCanceledException = ExceptionHandler.isUserCanceledException(e);
                    if (isUserCanceledException) 
                        listener.onExportCancelled();
                    else 
                        listener.onExportFailed(e);
                }
            });
        }
    }
    
    /**
     * Every reported package ends up with an entry. Installed packages get their label and system
     * flag from PackageManager. Uninstalled ones fall back to the stored DAO record, and a package
     * with neither gets a record holding only its name.
     */
    private void addFakePackageData(String packageName) {
        if (fakePackageDatas.containsKey(packageName)) {
            return;
        }
        
        FakePackageData data = null;
        try {
            PackageManager pm = context.getPackageManager();
            final ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            
            data = new FakePackageData();
            data.setPackageName(packageName);
            data.setLabel(appInfo.loadLabel(pm).toString());
            // Compares the masked bit with FLAG_SYSTEM, so only packages with the system flag set
            // are marked as system apps.
            data.setSystemApp((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
            
        } catch (PackageManager.NameNotFoundException e) {
            FakePackageData fpkgData = LauncherApplication.getInstance().getFakePackageDataDao().findOne(packageName);
            if (fpkgData != null)
                data = fpkgData;
        }
        
        if(data != null)
            fakePackageDatas.put(packageName, data);
        else {
            data = new FakePackageData();
            data.setPackageName(packageName);
            fakePackageDatas.put(packageName, data);
        }
    }
    
    /**
     * Null URIs are ignored, and only URIs whose scheme is exactly "image" are kept; being a Set,
     * the collection keeps each URI once.
     */
    private void collectIconInfos(String myIconUri) {
        if (myIconUri == null)
            return;
        
        Uri uri = Uri.parse(myIconUri);
        if (!(uri.getScheme().equals("image")))
            return;

        if (!newMyIcons.contains(myIconUri))
            newMyIcons.add(myIconUri);
    }
    
    /**
     * Wipes the revert-data directory first, so any earlier backup there is lost before the new
     * one is written. The order matters: the icon check reads newMyIcons, which is filled while
     * the zip is written.
     */
    public void sendMultiPart(final XHomepack xhomepack, Workspace workspaceData
            , Map<AppWidgetItem, byte[]> appWidgetExtraDatas
            , List<AppWidgetItem> appWidgetListDatas) throws Exception {

        File tmpDir = LauncherApplication.getInstance().getRevertHomepackManager().getRevertDataDir();
        FileUtils2.deleteRecursively(tmpDir);
        tmpDir.mkdirs();
        
        File zipFilePart = new File(tmpDir, "files.zip");

        // run() is called directly on this thread, and its callback feeds collectIconInfos and
        // addFakePackageData before the XML is marshalled from xhomepack.
        FilesZipWriter filesZipCreater = new FilesZipWriter(zipFilePart
                , context, handler, workspaceView, workspaceData, xhomepack, null, appWidgetExtraDatas);
        filesZipCreater.setCallback(new HomepackBackupExporter.FilesZipCallbackImpl());
        filesZipCreater.run();

        //homepack.xml
        File xmlFilePart = new File(tmpDir, "homepack.xml");
            
        FileOutputStream fos = new FileOutputStream(xmlFilePart);
        try {
            xhomepack.marshal(fos);
        } catch (Exception e) {
            // Wrapping marshal errors lets callers tell an XML write failure apart from other
            // export errors.
            throw new HomepackXmlFileWriteException(e);
        } finally {
            fos.close();
        }
        
        // widget ids
        if (appWidgetListDatas != null && appWidgetListDatas.size() > 0) {
            File widgetFilePart = new File(tmpDir, RevertHomepackManager.WIDGET_IDS_FILE_NAME);

            FileWriter fw = new FileWriter(widgetFilePart);
            ArrayList<Integer> widgetIds = new ArrayList<Integer>();
            try {
                String widgetId = "";
                for (int i=0; i<appWidgetListDatas.size(); i++) {
                    AppWidgetItem widget = appWidgetListDatas.get(i);
                    if (widget == null)
                        continue;
                    CellRect cellrect = widget.getCellRect();
                    widgetId += widget.getProviderName().getPackageName() + "," + widget.getProviderName().getClassName() + "," + String.valueOf(widget.getAppWidgetId()) + "," + 
                        String.valueOf(cellrect.getCellX()) + "," + String.valueOf(cellrect.getCellY()) + "," +
                        String.valueOf(cellrect.getSpanX()) + "," + String.valueOf(cellrect.getSpanY()) + "\n";
                    widgetIds.add(widget.getAppWidgetId());
                }
                
                LauncherApplication.getInstance().getRevertHomepackManager().setRevertWidgetIds(widgetIds);
                fw.write(widgetId);
            } catch (Exception e) {
                throw new Exception();
            } finally {
                fw.close();
            }
        }

        // link folders
        Desktop paneldata = workspaceData.getDesktop();
        Dock dockdata = workspaceData.getDock();

        // Writes one line for each folder with a tag folder id above 0. A panel folder at desktop
        // child 2, cell (1,3), tag 7 gives "2,1,3,7". A dock folder uses the fixed value 100 where
        // the panel index goes, its order, then 0, so order 4 with tag 9 gives "100,4,0,9".
        if (paneldata != null || dockdata != null) {       
            File linkfoldeFilePart = new File(tmpDir, RevertHomepackManager.LINKFOLDER_IDS_FILE_NAME);
            FileWriter fw = new FileWriter(linkfoldeFilePart);

            try {
                String linkFolderId = null;
                if (paneldata != null) {
                    for(int i=0; i<paneldata.getChildCount();i++) {
                        // The panel index written is the position in the desktop's child list, not
                        // a value taken from panelIndices.
                        Panel panel = (Panel)paneldata.getChildAt(i);
                        for (int j=0; j<panel.getChildCount();j++) {
                            AbsItem item = panel.getChildAt(j);
                            if (item instanceof Folder && ((Folder)item).getTagFolderId() > 0) {
                                Folder folder = (Folder)item;
                                linkFolderId = i + "," + folder.getCellRect().getCellX() + "," + folder.getCellRect().getCellY() + "," + folder.getTagFolderId() + "\n";
                                fw.write(linkFolderId);
                            }
                        }
                    }
                }
                
                if (dockdata != null) {
                    for (int i=0; i<dockdata.getChildCount();i++) {
                        AbsItem item = dockdata.getChildAt(i);
                        if (item instanceof Folder && ((Folder)item).getTagFolderId() > 0) {
                            Folder folder = (Folder)item;
                                
                            linkFolderId = "100," + folder.getOrder() + "," + "0" + "," + folder.getTagFolderId() + "\n";
                            fw.write(linkFolderId);
                        }
                    }
                }
            } catch (Exception e) {
                throw new Exception();
            } finally {
                fw.close();
            }
            
        }

        // my icons를 체크하여 없는 경우 처리
        for(String myIcon: newMyIcons) {
            HomepackExportUtils.getFilenameFromUri(myIcon);
            // An icon with no ImageData, or whose file has length 0 (File.length also returns 0
            // for a missing file), aborts the export with MyIconNotFoundException.
            ImageData imgData = iconManager.getImageData(myIcon);
            if (imgData == null) 
                throw new MyIconNotFoundException(myIcon);
            
            String imgPath = imgData.getData();
            File imgFile = new File(imgPath);
            
            if(imgFile.length() == 0) {
                throw new MyIconNotFoundException(myIcon);
            }
        }

        // panelbackground
        File panelBackgroundFile = new File(tmpDir, RevertHomepackManager.PANEL_BACKGROUND_INFO_FILE_NAME);
        FileWriter fw = null;
        
        try {
            fw = new FileWriter(panelBackgroundFile);

            String strBgInfo = "";
            
            final List<String> panelBackgroundInfoList = new ArrayList<String>();
            // The traversal visits the whole model tree, but only Panel items add a line.
            ModelTreeUtil.traverse(workspaceData, new ModelTreeUtil.OnTraverseListener() {
                @Override
                public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                    if (item instanceof Panel) {
                        Icon.MyIcon myIcon = IconUtils.findMyIconInAbsItem(item, IconManagerConstants.TYPE_PANELBG); 
                        BackgroundSourceInfo bgInfo = ((Panel)item).getBackgroundSourceInfo();
                        
                        if (myIcon != null && bgInfo != null) {
                            String uriString = myIcon.getUri().toString();
                            String bgSourceInfo = (TextUtils.isEmpty(uriString) ? RevertHomepackManager.EMPTY_VALUE : (uriString)) + RevertHomepackManager.PANEL_BACKGROUND_INFO_FILE_TOKEN 
                                    + bgInfo.getType() + RevertHomepackManager.PANEL_BACKGROUND_INFO_FILE_TOKEN 
                                    + (TextUtils.isEmpty(bgInfo.getSource()) ? RevertHomepackManager.EMPTY_VALUE : (bgInfo.getSource())) + RevertHomepackManager.PANEL_BACKGROUND_INFO_FILE_TOKEN
                                    + (TextUtils.isEmpty(bgInfo.getExtraInfo()) ? RevertHomepackManager.EMPTY_VALUE : (bgInfo.getExtraInfo())) + "\n";
                            panelBackgroundInfoList.add(bgSourceInfo);
                        }
                    }
                }
            });
            
            for(String panelBgInfo: panelBackgroundInfoList) {
                strBgInfo += panelBgInfo;
            }
            
            fw.write(strBgInfo);

        } catch (Exception e) {
            // Closing and clearing fw here stops the finally block from closing it again, and the
            // partial file is deleted so no half-written background list is left.
            if (fw != null) {
                fw.close();
                fw = null;
            }
            if (panelBackgroundFile != null)
                panelBackgroundFile.delete();
        } finally {
            if (fw != null)
                fw.close();
        }
        
        // cropbackground
        Map<String, String> cropBackgroundInfoMap = LauncherApplication.getInstance().getCropBackgroundInfoDao().findAll();
        
        // With no crop records, sendMultiPart returns without creating the crop file.
        if (cropBackgroundInfoMap == null || cropBackgroundInfoMap.size() <= 0)
            return;
        
        File cropBackgrounInfoDbFile = new File(tmpDir, RevertHomepackManager.CROP_BACNGROUND_INFO_DB_FILE_NAME);
        FileWriter cropFw = null;

        try {
            cropFw = new FileWriter(cropBackgrounInfoDbFile);
            String strCropBgInfo = "";
            
            for(String key: cropBackgroundInfoMap.keySet()) {
                String orgUri = cropBackgroundInfoMap.get(key);
                // Each line is key, token, original URI, with an empty key or URI replaced by
                // EMPTY_VALUE.
                strCropBgInfo += (TextUtils.isEmpty(key) ? RevertHomepackManager.EMPTY_VALUE : (key)) + RevertHomepackManager.CROP_BACNGROUND_INFO_DB_FILE_TOKEN + (TextUtils.isEmpty(orgUri) ? RevertHomepackManager.EMPTY_VALUE : (orgUri)) + "\n";
            }
            
            cropFw.write(strCropBgInfo);
        } catch (Exception e) {
            // Same handling as the panel-background step: close the writer, delete the partial
            // file, and carry on without raising an error.
            if (cropFw != null) {
                cropFw.close();
                cropFw = null;
            }
            if (cropBackgrounInfoDbFile != null)
                cropBackgrounInfoDbFile.delete();
        } finally {
            if (cropFw != null)
                cropFw.close();
        }
    }
    
    /**
     * Queued first, so the preparation work is cancelled when external storage isn't writable.
     */
    class ExternalStorageAvailableCheckWork implements SequentialWorkExecuter.Work {
        @Override
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            
            if (!LauncherApplication.isExternalStorageWritable()) {
                executeContext.cancel(new ExternalStorageNotAvailableException());
                return;
            }
        }
    }
    
    /**
     * Routes zip-writer events into the exporter's icon and package collections; screenshot events
     * are ignored.
     */
    class FilesZipCallbackImpl implements FilesZipWriter.Callback {

        @Override
        public void onNewMyIcon(String myIconUri) {
            collectIconInfos(myIconUri);
        }

        @Override
        public void onNewScreenshot(String filename, File file) {
            // do nothing.
        }
        
        @Override
        public void onNewFakePackage(String packageName) {
            addFakePackageData(packageName);
        }

        @Override
        public Collection<FakePackageData> getCollectedFakePackages() {
            // Returns the map's live values view, so packages added later also show up in it.
            return fakePackageDatas.values();
        }
    }    
}
