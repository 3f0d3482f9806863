/*
 * Exports selected workspace screens and uploads them as a homepack. start() runs a
 * WorkspaceExporter on a WorkQueue behind a progress dialog, copies its results into fields, and
 * then runs doUpload on a new thread. doUpload may block on a Lock/Condition until the form panel,
 * shown through the handler, is dismissed. It then reports cancellation or calls uploadHomepack,
 * posting progress and results back through the handler. uploadHomepack writes device info, an
 * exported zip and homepack.xml to a temp directory, while UploadCallbacks fills the shared file,
 * URI and package fields; it then adds icon files, checks size limits and sends the multipart set.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackxml.XHomepack;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.error.homepackexport.DeviceInfoWriteException;
import com.quabevik.aqua.launcher.app.error.homepackexport.HomepackUploadSizeMaxReachedException;
import com.quabevik.aqua.launcher.app.error.homepackexport.HomepackXmlFileWriteException;
import com.quabevik.aqua.launcher.app.error.homepackexport.MyIconNotFoundException;
import com.quabevik.aqua.launcher.app.homepack.works.WorkspaceExporter;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.ProgressDialogUtils;
import com.quabevik.aqua.launcher.util.WorkQueue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class HomepackUploader {
    private Context context;
    private WorkspaceView workspaceView;
    private final int[] screenIds;
    /**
     * new Handler() binds to the Looper of the constructing thread, so every post below lands on
     * that thread.
     */
    private Handler handler = new Handler();
    private final UploadListener listener;
    private List<File> screenshots;
    private Workspace workspace;
    private Map<AppWidgetItem, byte[]> appWidgetConfigs;
    private MyIconManager myIconManager;
    /**
     * Holds "image" and "myicon" URIs reported during export. Being a set, repeated icons are sent
     * and counted once.
     */
    private Set<String> myIconUris = new HashSet<String>();
    /**
     * Holds "animatedimage" and "animatedmyicon" URIs; an empty set leaves hasAnimatedImage false.
     */
    private Set<String> animatedUris = new HashSet<String>();

    /**
     * Screenshot files keyed by the exporter's id. The first path segment of the id becomes the
     * multipart part name.
     */
    private final Map<String, File> extraFiles = new HashMap<String, File>();
    /**
     * Comes from the export step and is passed only into size-limit exceptions, not added to
     * either total.
     */
    private long appWidgetDataSize = 0;
    private boolean isPublic = false;
    private boolean hasSearchbar = false;
    private boolean hasAnimatedImage = false;

    private long[] categoryIds;
    private long boardId;
    private long statusId;
    private BuzzProgressDialog progressDialog;
    private HomepackUploadFormPanel formPanel;
    private String description;

    /**
     * When true, no form is shown: the description and board come from setDescriptionAndBoard, and
     * the other metadata takes fixed defaults.
     */
    private boolean skipFormPanel = false;

    /**
     * Every package reported during export gets an entry here, even unresolvable ones, so the
     * exporter sees each package used.
     */
    private Map<String, FakePackageData> packageDataCache = new HashMap<String, FakePackageData>();

    public HomepackUploader(WorkspaceView workspaceView, int[] screenIds, MyIconManager myIconManager, boolean skipFormPanel, UploadListener listener) {
        this.context = workspaceView.getContext();
        this.workspaceView = workspaceView;
        this.screenIds = screenIds;
        this.listener = listener;
        this.myIconManager = myIconManager;
        this.skipFormPanel = skipFormPanel;
    }

    /**
     * Must run on the handler's thread, since it shows a dialog. The exporter's results are
     * unpacked here and handed to the upload thread through fields.
     */
    public void start() {
        final BuzzProgressDialog dialog = new BuzzProgressDialog(context);
        final WorkQueue workQueue = new WorkQueue();
        workQueue.addWork(new WorkspaceExporter(context, workspaceView, screenIds));

        workQueue.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext workContext) {
                DialogUtils.dismissQuietly(dialog);
                // These keys must match what WorkspaceExporter stores. The casts are unchecked,
                // and unboxing the Long and Boolean throws NullPointerException if a value is
                // absent.
                screenshots = (List<File>) workContext.get("panelScreenshots");
                workspace = (Workspace) workContext.get("selectedWorkspace");
                appWidgetConfigs = (Map<AppWidgetItem, byte[]>) workContext.get("appwidget_configdatats");
                appWidgetDataSize = (Long) workContext.get("appwidget_data_size");
                hasSearchbar = (Boolean) workContext.get("has_searchbar");

                // Created before the thread starts so that doUpload can pick it up from the field.
                progressDialog = new BuzzProgressDialog(context);
                // The upload gets its own thread because doUpload blocks while waiting for the
                // form and performs file and network I/O.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        doUpload();
                    }
                }).start();
            }

            @Override
            public void onCancel(Throwable e) {
                DialogUtils.dismissQuietly(dialog);
                // Queue failures and cancellations both reach the caller as onError.
                listener.onError(e);
            }
        });

        dialog.setMessage(context.getString(R.string.homepack_upload_data_prepare_progress));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the preparation dialog only cancels the queue; the queue's
                        // listener then reports back.
                        workQueue.cancel();
                    }
                }
        );

        DialogUtils.showQuietly(dialog);
        workQueue.start();
    }

    public boolean isFormShowing() {
        // False until doUpload has posted and built a form, which never happens when skipFormPanel
        // is set.
        return formPanel == null ? false : formPanel.isShowing();
    }

    public void cancelForm() {
        if (formPanel != null) {
            // Dialog.cancel fires the cancel listener, which sets the flag, and then the dismiss
            // listener, so the waiting upload thread wakes and reports onCancelled.
            formPanel.cancel();
        }
    }

    /**
     * The description is used only on the skip-form path. boardId is sent on both paths but is
     * overwritten when the form's onUpload fires.
     */
    public void setDescriptionAndBoard(String description, long boardId) {
        this.description = description;
        this.boardId = boardId;
    }

    /**
     * Runs on the upload thread. The lock is held while the form is posted, and
     * awaitUninterruptibly releases it only while waiting. So the dismiss listener's lock() cannot
     * signal before this thread is waiting, and the wakeup is not lost.
     */
    private void doUpload() {
        final XHomepack homepack = new XHomepack();
        final Lock lock = new ReentrantLock();
        final Condition condition = lock.newCondition();
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        // Captured so the progress dialog's back-key cancel can interrupt this thread. The
        // resulting exception is then classified as a cancellation.
        final Thread thread = Thread.currentThread();

        // wait for form confirmation
        lock.lock();
        try
        {
            final Set<Uri> images = MyIconUtils.collectMyIcons(workspace, MyIconUris.imageType);
            final Set<Uri> myIcons = MyIconUtils.collectMyIcons(workspace, MyIconUris.myIconType);
            if (!skipFormPanel) {
                handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            HomepackUploadFormPanel formPanel = new HomepackUploadFormPanel(context);
                            formPanel.setScreenshots(screenshots);
                            formPanel.setCopyrightUris(images, myIcons);
                            formPanel.setListener(new HomepackUploadFormPanel.UploadListener() {
                                @Override
                                public void onUpload(String desc, final long[] categoryIds, final long boardId, final long statusId, final boolean isPublic) {
                                    homepack.setDescription(desc);

                                    HomepackUploader.this.categoryIds = categoryIds;
                                    HomepackUploader.this.boardId = boardId;
                                    HomepackUploader.this.statusId = statusId;
                                    HomepackUploader.this.isPublic = isPublic;
                                }
                            });

                            formPanel.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Only records the cancellation; the wakeup comes from the
                                    // dismiss listener that follows.
                                    cancelled.set(true);
                                }
                            });

                            formPanel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    lock.lock();
                                    condition.signal();
                                    lock.unlock();
                                }
                            });
                            // Kept so that isFormShowing, cancelForm and the post-success
                            // discardDraft can reach it.
                            HomepackUploader.this.formPanel = formPanel;
                            formPanel.show();
                        }
                    }
                );

                // Blocks until the panel is dismissed for any reason. Because the wait is
                // uninterruptible, an interrupt does not end it early.
                condition.awaitUninterruptibly();
            } else {
                homepack.setDescription(description);
                // Without the form, there are no categories, status is 0 and the homepack is not
                // public.
                this.categoryIds = null;
                this.statusId = 0;
                this.isPublic = false;
            }
        } finally {
            lock.unlock();
        }

        // The form was cancelled, so nothing is uploaded and only onCancelled is posted.
        if (cancelled.get())
        {
            handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancelled();
                    }
                }
            );
        }
        else {
            // do upload
            final BuzzProgressDialog progressDialog = this.progressDialog;

            try {
                ProgressListener progressListener = new ProgressListener() {
                    @Override
                    public void onProgressUpdate(final long current, final long total) {
                        // The byte progress is set directly from the upload thread; only the
                        // indeterminate toggling is posted. For example, at 5000000 of 5000000
                        // bytes the bar turns indeterminate while the server responds.
                        ProgressDialogUtils.setByteProgress(progressDialog, current, total);
                        handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (current == total) {
                                        progressDialog.setIndeterminate(true);
                                    }
                                    else {
                                        if (progressDialog.isIndeterminate())
                                            progressDialog.setIndeterminate(false);
                                    }
                                }
                            }
                        );
                    }
                };

                // Posted without waiting, so uploadHomepack may start before the dialog appears.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setMessage(context.getString(R.string.homepack_upload_progress));
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setIndeterminate(true);
                        DialogUtils.setBackKeyHandler(progressDialog, R.string.toast_ask_cancel_upload_by_backkey, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Interrupting the upload thread makes the upload fail with an
                                // interruption, which is reported as onCancelled.
                                thread.interrupt();
                            }
                        });
                        DialogUtils.showQuietly(progressDialog);
                    }
                });

                final URI uri = uploadHomepack(homepack, workspace, screenshots, appWidgetConfigs, progressListener);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissQuietly(progressDialog);
                        listener.onSuccess(isPublic, uri, hasSearchbar, hasAnimatedImage);
                        // The form draft is discarded only after a successful upload; it is kept
                        // on error or cancellation.
                        if (formPanel != null)
                            formPanel.discardDraft();
                    }
                });
            } catch (final Exception e) {
                // Every failure lands here, including the size-limit and missing-icon exceptions.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismissQuietly(progressDialog);
                        if (ExceptionHandler.isInterruption(e))
                            listener.onCancelled();
                        else
                            listener.onError(e);
                    }
                });
            }
        }

    }

    /**
     * Resolves each package once. For an installed package, it records the label and whether
     * FLAG_SYSTEM is set in the flags. Otherwise it looks the package up in the fake-package DAO.
     * If neither source has it, a bare entry carrying only the name is cached, so repeated calls
     * for the same name do nothing.
     */
    private void loadPackageData(String packageName) {
        if (!packageDataCache.containsKey(packageName)) {
            FakePackageData fakePackageData = null;

            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                fakePackageData = new FakePackageData();
                fakePackageData.setPackageName(packageName);
                fakePackageData.setLabel(applicationInfo.loadLabel(packageManager).toString());
                fakePackageData.setSystemApp((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
            }
            catch (PackageManager.NameNotFoundException e) {
                // check fake packages
                fakePackageData = LauncherApplication.getInstance().getFakePackageDataDao().findOne(packageName);
            }

            if (fakePackageData != null) {
                packageDataCache.put(packageName, fakePackageData);
            }
            else {
                fakePackageData = new FakePackageData();
                fakePackageData.setPackageName(packageName);
                packageDataCache.put(packageName, fakePackageData);
            }
        }
    }

    /**
     * Listener given to HomepackExporter. It fills extraFiles, the URI sets and packageDataCache,
     * which uploadHomepack reads after export.
     */
    class UploadCallbacks implements HomepackExporter.ExportListener {
        @Override
        public void onScreenshotSaved(String id, File outFile) {
            extraFiles.put(id, outFile);
        }

        @Override
        public void onIconUsed(String iconUri) {
            registerUri(iconUri);
        }

        @Override
        public void onPackageUsed(String packageName) {
            loadPackageData(packageName);
        }

        @Override
        public Collection<FakePackageData> getFakePackages() {
            // A live view of the cache, so packages loaded later in the export also appear in it.
            return packageDataCache.values();
        }
    }

    /**
     * Sorts icon URIs by scheme. Null URIs and other schemes are ignored; for example, "myicon"
     * goes to myIconUris and "animatedimage" goes to animatedUris.
     */
    private void registerUri(String iconUri) {
        if (iconUri != null) {
            Uri uri = Uri.parse(iconUri);
            if (uri.getScheme().equals("image") || uri.getScheme().equals("myicon")) {
                if (!myIconUris.contains(iconUri))
                    myIconUris.add(iconUri);
            } else {
                if ((uri.getScheme().equals("animatedimage") || uri.getScheme().equals("animatedmyicon"))
                        && !animatedUris.contains(iconUri))
                    animatedUris.add(iconUri);
            }
        }
    }

    /**
     * Builds the multipart set in a fixed order: device info, the exported zip, homepack.xml,
     * screenshots, icon images, then metadata. dataSize accumulates the byte length of each file
     * added and is the base for both size limits.
     */
    public URI uploadHomepack(XHomepack homepack,
                              Workspace workspace,
                              List<File> screenshots,
                              Map<AppWidgetItem, byte[]> appWidgetConfigs,
                              ProgressListener progressListener)
    throws Exception
    {
        long dataSize = 0;

        MultiValueMap<String, Object> fileset = new LinkedMultiValueMap<String, Object>();
        File tempRootDir = new File(context.getExternalCacheDir(), "htmp");
        // The temp directory is cleared on each call, so files from an earlier upload are not
        // sent.
        FileUtils2.deleteRecursively(tempRootDir);
        tempRootDir.mkdirs();

        File deviceInfoFile = new File(tempRootDir, "deviceInformation.xml");
        FileOutputStream fos = new FileOutputStream(deviceInfoFile);
        try {
            fos.write(new DeviceInfoBuilder().build(context).toString().getBytes());
        } catch (Exception e) {
            // Only write failures are wrapped; a failure to open the stream propagates unwrapped.
            // The stream is closed either way.
            throw new DeviceInfoWriteException(e);
        } finally {
            fos.close();
        }

        dataSize += deviceInfoFile.length();
        fileset.add("deviceInformation.xml", deviceInfoFile);

        File filesZipFile = new File(tempRootDir, "files.zip");
        HomepackExporter homepackExporter = new HomepackExporter(filesZipFile, context, handler, workspaceView,
                workspace, homepack, screenshots, appWidgetConfigs);
        homepackExporter.setListener(new UploadCallbacks());
        // During export, UploadCallbacks collects the screenshots, icon URIs and packages that the
        // steps below read.
        homepackExporter.export();

        dataSize += filesZipFile.length();
        fileset.add(filesZipFile.getName(), filesZipFile);

        File homepackXmlFile = new File(tempRootDir, "homepack.xml");
        fos = new FileOutputStream(homepackXmlFile);
        try {
            // Marshalled after export, which was given the same homepack object.
            homepack.marshal(fos);
        } catch (Exception e) {
            throw new HomepackXmlFileWriteException(e);
        } finally {
            fos.close();
        }

        dataSize += homepackXmlFile.length();
        fileset.add("homepack.xml", homepackXmlFile);

        // additional files
        for (Map.Entry<String, File> e : extraFiles.entrySet()) {
            String name = UriUtils2.getFirstPathSegment(e.getKey());
            File file = e.getValue();
            dataSize += file.length();
            fileset.add(name, file);
        }

        // myIconMaxSize counts both content types, imageMaxSize counts only "image", and only
        // "image" files are attached. For example, a 3 MB image plus a 2 MB myicon give 5 MB and 3
        // MB, with only the 3 MB file sent.
        long myIconMaxSize = 0;
        long imageMaxSize = 0;
        long myIconAnimatedMaxSize = 0;

        for (String imageUri : myIconUris) {
            String fileId = UriUtils2.getFirstPathSegment(imageUri);
            ImageData imageData = myIconManager.findImageData(imageUri);
            // An icon with no image data or an empty file aborts the whole upload.
            if (imageData == null)
                throw new MyIconNotFoundException(imageUri);
            File file = new File(imageData.getData());
            long fileLength = file.length();
            if (fileLength == 0)
                throw new MyIconNotFoundException(imageUri);

            if ("myicon".equals(imageData.getContentType())) {
                myIconMaxSize += fileLength;
            } else if ("image".equals(imageData.getContentType())) {
                myIconMaxSize += fileLength;
                imageMaxSize += fileLength;
                fileset.add(fileId, file);
            }
        }

        long myIconDataSize = dataSize + myIconMaxSize;
        long imageDataSize = dataSize + imageMaxSize;
        long animatedImageMaxSize = 0;

        for (String animatedUri : animatedUris) {
            String fileId = UriUtils2.getFirstPathSegment(animatedUri);
            // Animated data is looked up through the application's MyIconManager, not the one
            // passed to the constructor.
            ImageData imageData = LauncherApplication.getInstance().getMyIconManager().findAnimatedImageData(animatedUri);
            if (imageData == null)
                throw new MyIconNotFoundException(animatedUri);
            File file = new File(imageData.getAnimatedData());
            long fileLength = file.length();
            if (fileLength == 0)
                throw new MyIconNotFoundException(animatedUri);

            if ("myicon".equals(imageData.getContentType())) {
                myIconAnimatedMaxSize += fileLength;
            } else if ("image".equals(imageData.getContentType())) {
                myIconAnimatedMaxSize += fileLength;
                animatedImageMaxSize += fileLength;
                fileset.add(fileId, file);
            }
        }

        myIconDataSize += myIconAnimatedMaxSize;
        imageDataSize += animatedImageMaxSize;

        // Null on the skip-form path. Otherwise each id becomes a separate "category" part.
        if (categoryIds != null) {
            for (long categoryId : categoryIds)
                fileset.add("category", String.valueOf(categoryId));
        }

        fileset.add("board", String.valueOf(boardId));
        fileset.add("status", String.valueOf(statusId));

        // Set before the limit checks, so it reflects the animated URIs even when the upload then
        // fails.
        hasAnimatedImage = !animatedUris.isEmpty();
        // 20 MB limit for uploaded images
        if (imageDataSize > 20971520L) {
            throw new HomepackUploadSizeMaxReachedException(imageDataSize, appWidgetDataSize, imageMaxSize, animatedImageMaxSize, 20971520L);
        }
        // 50 MB limit including my icons
        if (myIconDataSize > 52428800L) {
            throw new HomepackUploadSizeMaxReachedException(myIconDataSize, appWidgetDataSize, myIconMaxSize, myIconAnimatedMaxSize, 52428800L);
        }
        // The progressListener receives byte progress here, and the URI returned becomes
        // onSuccess's uri.
        return LauncherApplication.getInstance().getHomepackbuzzClient().getApi().uploadHomepack(fileset, progressListener);
    }

    /**
     * Callbacks from the upload thread are posted through the handler. The onError from start's
     * queue failure runs on whatever thread the queue reports on.
     */
    public interface UploadListener {
        void onSuccess(boolean isPublic, URI uri, boolean hasSearchbar, boolean hasAnimatedImage);
        void onCancelled();
        void onError(Throwable e);
    }
}
