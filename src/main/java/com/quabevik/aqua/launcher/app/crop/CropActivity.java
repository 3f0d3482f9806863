/*
 * Lets the user choose a crop rectangle and rotation for one image, then saves or describes the
 * result and returns its Uri to the caller. onCreate reads a CropInfo from the intent, builds the
 * crop view and a pager of grid and rotate menus, then loads the source on a background pool. A
 * my-icon Uri is first downloaded through a WorkQueue; every source is then decoded by
 * ImageLoadTask into either a Bitmap or an AnimatedImage. Confirming runs CropTask, which writes
 * cropped pixels to a file or builds a my-icon Uri carrying the crop in original-image
 * coordinates, and finishWithResult puts it in the result intent. The fields bitmap,
 * animatedImage, cropTask and applyDialog are shared across these steps, and ActivityLauncher is
 * the static entry point that prepares a screen-aspect my-icon crop.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.DialogManager;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.RemoteMyIconFiles;
import com.quabevik.aqua.launcher.app.view.GridSettingView;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerIndicator;
import com.quabevik.aqua.launcher.image.AnimatedCacheFiles;
import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.image.AnimatedImageExporter;
import com.quabevik.aqua.launcher.image.AnimatedImageLoader;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CropActivity extends ActivityResultTemplateActivity {

    /**
     * view
     */
    private TextView titleView;
    /**
     * Hidden in setupViews when hideMainMenu is true.
     */
    private View mainMenuView;
    private View confirmButton;

    private LauncherCropView cropView;
    private CustomViewPager tabPager;
    private ViewPagerIndicator tabIndicator;

    /**
     * menu stuff
     */
    private MenuAdapter gridMenuItem;
    private MenuAdapter rotateMenuItem;

    /**
     * other stuff
     */
    private String mimeType = "";
    /**
     * Assigned once in readIntent; onCreate finishes before any setup if it stays null, so every
     * later step may read it without a null check.
     */
    private CropInfo cropInfo;
    /**
     * Copied from ImageLoadTask.filePath when loading ends, even when decoding failed.
     */
    private String imagePath;
    /**
     * After loading, normally only one of bitmap and animatedImage is non-null; the confirm button
     * and startCropTask do nothing while both are null.
     */
    private Bitmap bitmap;
    private AnimatedImage animatedImage;
    /**
     * Taken from the "overlay_image" extra and passed straight to the crop view; it may be null.
     */
    private Bitmap overlayBitmap;

    /**
     * Kept so onDestroy can cancel a decode that is still running.
     */
    private ImageLoadTask imageLoadTask;
    /**
     * Non-null from the first confirm on; it blocks a second crop and tells onDestroy that the
     * animated frames are now in use by the crop.
     */
    private CropTask cropTask;
    /**
     * Holds the confirmation dialog so its buttons can dismiss it through dismissAll before the
     * crop starts.
     */
    private DialogManager dialogHolder = new DialogManager();

    private MyIconManager myIconManager;
    /**
     * The source Uri exactly as received, query included; readIntent records it before it may
     * strip the query from cropInfo's Uri, and CropTask returns it unchanged when the crop was not
     * edited.
     */
    private String sourceUriString;
    /**
     * Shared by the loading, download-apply and crop phases; each phase replaces the reference
     * with a new dialog, so only the latest one is dismissed by later code.
     */
    BuzzProgressDialog applyDialog;
    /**
     * Read from CropInfo.isMirrored; besides hiding the menu it also decides whether
     * result_original_uri is added to the result.
     */
    private boolean hideMainMenu;
    private boolean keepOriginal;

    /**
     * Horizontal progress dialog that is only shown once the first progress update arrives;
     * onDestroy sets it to null so a late update cannot show it.
     */
    BuzzProgressDialog downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated before readIntent, so the views exist, but nothing is configured
        // if the intent is rejected.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.crop_activity_main);

        // readIntent returns true on error; every setup step below reads cropInfo or hideMainMenu,
        // so it must run first.
        if (readIntent()) {
            finish();
            return;
        }

        // Order matters: setupMenu needs the adapters built by setupMenuItems, and
        // applyCropSettings and loadImageUri need the cropView found in setupViews.
        setupViews();
        setupMenuItems();
        setupMenu();
        applyCropSettings();
        loadImageUri(cropInfo.getUri());
    }

    private void setupViews() {
        confirmButton = findViewById(ResourceIds.Id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until ImageLoadTask has delivered an image.
                if (bitmap != null || animatedImage != null) {
                    // With keepExif the user first sees a preview dialog offering two ways to
                    // start the crop; otherwise the crop starts at once without the edit-app flag.
                    if (cropInfo.isKeepExif()) {
                        Rect cropRect = cropView.getCropRect();
                        float rotateDegree = cropView.getImageRotateDegree();
                        showCropConfirmDialog(cropRect, rotateDegree);
                    } else {
                        startCropTask(false);
                    }
                }
            }
        });

        tabPager = (CustomViewPager)findViewById(ResourceIds.Id.tab_pager);
        tabIndicator = (ViewPagerIndicator) findViewById(ResourceIds.Id.tab_indicator);
        // The indicator and the pager are wired to each other in both directions so tab taps and
        // swipes stay in sync.
        tabIndicator.setViewPager(tabPager);
        tabIndicator.setTitleViewRes(ResourceIds.Layout2.ws_edit_tab_indicator, true);
        tabIndicator.setIndicatorResource(ResourceIds.Drawable2.tab_indicator_icon);
        tabPager.setIndicatorPagerListener(tabIndicator.getPagerListener());

        titleView = (TextView) findViewById(ResourceIds.Id.title);
        // For my-icon sources the default title is replaced with the background-crop title.
        if (MyIconUris.myIconType.equals(cropInfo.getSourcePath())) {
            titleView.setText(ResourceIds.StringIds.imagecrop_crop_background);
        }

        mainMenuView = findViewById(ResourceIds.Id.main_menu);
        if (hideMainMenu) {
            mainMenuView.setVisibility(View.GONE);
        }

        setupCropView();
    }

    private void setupCropView() {
        Resources res = getResources();
        cropView = (LauncherCropView) findViewById(ResourceIds.Id.crop_view);
        cropView.setHorizontalGripDrawable(res.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip), res.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip_pressed));
        cropView.setVerticalGripDrawable(res.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip), res.getDrawable(ResourceIds.Drawable2.ic_resizing_rect_grip_pressed));
        cropView.setResizingRectDrawable(res.getDrawable(ResourceIds.Drawable2.ic_crop_resizingrect_line), res.getDrawable(ResourceIds.Drawable2.ic_crop_resizingrect_line_pressed));
        cropView.setIconType(cropInfo.getSourcePath());
        // The same grid, mask and round-crop flags also change the initial aspect in
        // setInitialCropRect, so the view and the rectangle agree.
        cropView.setStatusBarInfo(cropInfo.isGridVisible(), cropInfo.isShowMask());
        cropView.setNavagationBarShown(cropInfo.isRoundCrop());
        cropView.setOverlayImage(overlayBitmap);
    }

    private void setupMenu() {
        List<String> menuTitles = new ArrayList<String>();
        List<MenuAdapter> menuItems = new ArrayList<MenuAdapter>();

        // The grid page appears only when zoom is disabled; ActivityLauncher always enables zoom,
        // so its crops show only the rotate page.
        if(!cropInfo.isZoomEnabled()) {
            menuItems.add(gridMenuItem);
            menuTitles.add(getResources().getString(ResourceIds.StringIds.crop_menu_grid_settings));
        }

        // Titles and menu adapters are appended in pairs so that GridPagerAdapter can use the same
        // index for both lists.
        menuTitles.add(getResources().getString(ResourceIds.StringIds.crop_menu_rotate_settings));
        menuItems.add(rotateMenuItem);

        tabPager.setAdapter(new GridPagerAdapter(this, menuTitles, menuItems));
    }

    private void setupMenuItems() {
        // Both adapters hold exactly two items, matching the 1×2 grid each pager page is given in
        // instantiateItem.
        gridMenuItem = new MenuAdapter(
                new FreeGridMenuItem(
                        ResourceIds.Drawable2.ic_crop_grid_settings_item_free_button,
                        ResourceIds.StringIds.crop_menu_item_grid_setting_free),

                new GridMenuItem(
                        ResourceIds.Drawable2.ic_crop_grid_settings_item_custom_grid_button,
                        ResourceIds.StringIds.crop_menu_item_grid_setting_custom)

        );

        rotateMenuItem = new MenuAdapter(
                new RotateMenuItem(
                        ResourceIds.Drawable2.ic_crop_rotate_ccw,
                        ResourceIds.StringIds.crop_menu_item_rotate_settings_ccw,
                        false),

                new RotateMenuItem(
                        ResourceIds.Drawable2.ic_crop_rotate_cw,
                        ResourceIds.StringIds.crop_menu_item_rotate_settings_cw,
                        true)
        );
    }

    /**
     * Writes the cropped image to a file and returns its file Uri, or null if anything throws; the
     * scale only ever shrinks. Example: output 512×512, rect 1024×768 gives scaleX 0.5 and scaleY
     * ≈0.667, so scale 0.5 and a 512×384 result; a rect already within the output size is kept at
     * full size.
     */
    private Uri cropToFile(Rect rect, float rotateDegree) {
        File f;
        Bitmap cropped;
        Matrix matrix = new Matrix();
        Uri uri = null;
        if (rect.width() > cropInfo.getOutputWidth() || rect.height() > cropInfo.getOutputHeight()) {
            float scaleX = (float) cropInfo.getOutputWidth() / rect.width();
            float scaleY = (float) cropInfo.getOutputHeight() / rect.height();
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);
        }

        // preRotate puts the rotation before the uniform scale in the matrix, so the rotated crop
        // is scaled as one piece.
        if (rotateDegree != 0) {
            matrix.preRotate(rotateDegree);
        }

        //if output path is null, create optional path that is not overlapping.
        if(cropInfo.getTargetPath() == null) {
            // A random UUID name in the external cache is retried until it matches no existing
            // file, so earlier results are never overwritten.
            do {
                f = new File(getExternalCacheDir(), UUID.randomUUID().toString());
            } while (f.exists());
        } else {
            f = new File(cropInfo.getTargetPath());
        }

        try {
            if (cropView.isAnimatedImage()) {
                // An untouched animated image is exported whole; only an edited one is cropped
                // frame by frame with the same rect and matrix.
                if (cropView.isCropEdited()) {
                    // crop and save to external
                    AnimatedImageExporter.exportFrames(animatedImage, f, rect, matrix);
                } else {
                    // just move to external
                    AnimatedImageExporter.exportImage(animatedImage, f);
                }
                uri = Uri.fromFile(f);
            } else {
                FileOutputStream fos;
                fos = new FileOutputStream(f);
                cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), matrix, true);
                // Always PNG regardless of source format; PNG is lossless, so the quality value
                // has no effect on the pixels.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
                uri = Uri.fromFile(f);
            }
        } catch (Exception e) {
            // Errors are reported and null is returned, which makes finishWithResult finish
            // without setting a result.
            LauncherApplication.getInstance().reportError(e);
        }
        return uri;
    }

    /**
     * Maps the crop from decoded-bitmap pixels back to the original image size from ImageData,
     * returning a my-icon Uri that carries the crop instead of new pixels. Example: original
     * 4000×3000, bitmap 1000×750 gives fx = fy = 4, so a left of 100 becomes 400.
     */
    private Uri cropIconImage(Rect rect, float rotateDegree) {
        // Copied so the caller's Rect is never changed.
        rect = new Rect(rect);
        ImageData imageData = myIconManager.findImageData(cropInfo.getUri().toString());

        int originalWidth = imageData.getWidth();
        int originalHeight = imageData.getHeight();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float fx = (float)originalWidth / bitmapWidth;
        float fy = (float)originalHeight / bitmapHeight;

        // For 90 or 270 degrees (1 or 3 quarter turns) the rect lies in rotated space, where its
        // width spans the original height, so the two factors are swapped.
        int degree = (int)(rotateDegree / 90) % 4;
        float dfx = fx;
        float dfy = fy;

        if (degree == 1 || degree == 3) {
            dfx = fy;
            dfy = fx;
        }

        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, e.g.
        // 100.6 becomes 101.
        int left = (int)(0.5f + rect.left * dfx);
        int top = (int)(0.5f + rect.top * dfy);
        int width = (int)(0.5f + rect.width() * dfx);
        int height = (int)(0.5f + rect.height() * dfy);

        Uri uri = null;
        try {
            uri = MyIconUtils.withCrop(cropInfo.getUri(), left, top, width, height, rotateDegree);
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * With a null uri no result is set, so the caller gets Activity.RESULT_CANCELED; the activity
     * finishes either way.
     */
    private void finishWithResult(Uri uri, int resultType, String outputContainerName, boolean showEditAppDialog, String originalUri) {
        if (uri != null) {
            Intent result = new Intent();
            result.setData(uri);
            result.putExtra("result_type", resultType);
            if (outputContainerName != null) result.putExtra("result_container_name", outputContainerName);
            result.putExtra("result_show_edit_app_dialog", showEditAppDialog);
            // result_target_type is 1 for an animated crop and 0 for a still image.
            if (cropView.isAnimatedImage()) {
                result.putExtra("result_target_type", 1);
            } else {
                result.putExtra("result_target_type", 0);
            }

            // The original Uri is returned only when the main menu was hidden, that is when
            // CropInfo was marked mirrored.
            if (hideMainMenu && originalUri != null) {
                result.putExtra("result_original_uri", originalUri);
            }

            setResult(Activity.RESULT_OK, result);
        }
        finish();

    }

    private void startCropTask(boolean showEditAppDialog) {
        // Only the first call starts a task; cropTask is never cleared, so later confirms are
        // ignored.
        if (cropTask == null) {
            if (cropView.isAnimatedImage()) {
                // The animation is stopped before the background task reads the frames.
                cropView.stopImageAnimation();
            }
            if (bitmap == null && animatedImage == null) return;
            // Runs on the animated-image pool, so crops for still and animated images share that
            // pool.
            cropTask = (CropTask) new CropTask(showEditAppDialog).executeOnExecutor(ThreadPools.getAnimatedImagePool());
        }
    }

    /**
     * @return error occurred
     */
    private boolean readIntent() {
        // Returns true when the screen cannot run: no intent, no CropInfo and no data Uri, or a
        // CropInfo without a Uri.
        Intent intent = getIntent();
        if (intent == null) {
            return true;
        }
        cropInfo = intent.getParcelableExtra("crop_info");
        // the web page's file upload sends the picture as data and the file to write as
        // destination_file_path
        if (cropInfo == null && intent.getData() != null) {
            cropInfo = new CropInfo();
            cropInfo.setUri(intent.getData());
            cropInfo.setTargetPath(intent.getStringExtra("destination_file_path"));
        }
        if (cropInfo == null || cropInfo.getUri() == null) {
            return true;
        }

        // Recorded before the query may be cleared below, so the full original form stays
        // available to CropTask.
        sourceUriString = cropInfo.getUri().toString();
        myIconManager = LauncherApplication.getInstance().getMyIconManager();
        // When a crop rect is present the query is stripped from the Uri used for loading and
        // lookups; the stored crop itself is taken from getCropRect in setInitialCropRect.
        if (cropInfo.hasCropRect()) {
            Uri uri = cropInfo.getUri();
            cropInfo.setUri(uri.buildUpon().clearQuery().build());
        }

        hideMainMenu = cropInfo.isMirrored();
        keepOriginal = cropInfo.isUseOriginal();

        overlayBitmap = intent.getParcelableExtra("overlay_image");
        return false;
    }

    private void applyCropSettings() {
        // Fixed-aspect crops start with the grid enabled and its cell aspect set from CropInfo.
        cropView.setGridEnabled(cropInfo.isFixedAspect());
        cropView.setGridCellAspect(cropInfo.getAspectRatio());
    }

    private void loadImageUri(Uri sourceUri) {
        // Only a my-icon Uri with a my-icon source is downloaded first; every other case decodes
        // at once on the image-decoding pool.
        if (MyIconUris.myIconType.equals(cropInfo.getSourcePath())) {
            if (MyIconUtils.isMyIconUri(sourceUri)) {
                downloadAndLoad(sourceUri);
            } else {
                imageLoadTask = new ImageLoadTask();
                imageLoadTask.executeOnExecutor(ThreadPools.getImageDecodingPool(), sourceUri);
            }
        } else {
            imageLoadTask = new ImageLoadTask();
            imageLoadTask.executeOnExecutor(ThreadPools.getImageDecodingPool(), sourceUri);
        }
    }

    /**
     * True when an animated image was loaded but no crop has started, so its cached frames are
     * used by nothing after this screen closes.
     */
    private boolean isAnimatedImagePending() {
        return cropTask == null && animatedImage != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropView != null && cropView.isAnimatedImage()) {
            cropView.stopImageAnimation();
            if (isAnimatedImagePending()) {
                // The cached frames are deleted on the general pool so that file work stays off
                // the main thread.
                ThreadPools.getGeneralPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        AnimatedCacheFiles.deleteCachedFrames(animatedImage.getFilePath());
                    }
                });
            }
        }

        if (imageLoadTask != null) {
            // cancel(false) does not interrupt a decode in progress, but onPostExecute is not run
            // for a cancelled AsyncTask, so a late result is dropped.
            imageLoadTask.cancel(false);
        }

        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }

        // Cleared so the progress listener's null check skips showing it after the screen has
        // gone.
        downloadDialog = null;

        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
    }

    /**
     * Shows a non-cancelable apply dialog at once, downloads the icon on a WorkQueue, and on
     * completion decodes the same Uri with ImageLoadTask.
     */
    private void downloadAndLoad(final Uri uri) {
        String message = getString(ResourceIds.StringIds.itemicon_progress_apply_icon_bg);
        applyDialog = new BuzzProgressDialog(this);
        applyDialog.setMessage(message);
        applyDialog.setCancelable(false);

        String downloadMessage = getString(ResourceIds.StringIds.itemicon_progress_download_icon_bg);
        downloadDialog = new BuzzProgressDialog(this);
        downloadDialog.setIndeterminate(false);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setMessage(downloadMessage);
        downloadDialog.setCancelable(false);

        ProgressListener progressListener = new ProgressListener() {
            // Makes sure the show request is posted to the UI thread only on the first update.
            boolean isStateChanged = false;

            @Override
            public void onProgressUpdate(long progress, long total) {
                if (!isStateChanged) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadDialog != null) downloadDialog.show();
                        }
                    });
                    isStateChanged = true;
                }

                if (progress == 0) {
                    progress = 1;
                }

                // Both values are divided by 1024 so they fit the int progress bar, e.g. 5,242,880
                // becomes 5120.
                progress = progress / 1024;
                total = total / 1024;

                downloadDialog.setProgress((int) progress);
                downloadDialog.setMax((int) total);
            }
        };

        applyDialog.show();

        // The queue holds a single DownloadTask; the listener is set before start so neither
        // outcome can be missed.
        WorkQueue queue = new WorkQueue();
        queue.addWork(new DownloadTask(uri.toString(), progressListener));
        queue.setListener(new WorkQueue.CompletionListener() {
            @Override
            public void onComplete(WorkQueue.WorkContext context) {

                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }

                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }

                // Both dialogs are dismissed first; ImageLoadTask then shows its own loading
                // dialog and stores it in applyDialog.
                imageLoadTask = new ImageLoadTask();
                imageLoadTask.executeOnExecutor(ThreadPools.getImageDecodingPool(), uri);
            }

            @Override
            public void onCancel(Throwable e) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }

                if (applyDialog != null && applyDialog.isShowing()) {
                    applyDialog.dismiss();
                }

                // On cancellation the user gets a toast and the screen closes without a result.
                showDownloadFailedToast();
                finish();
            }
        });

        queue.start();
    }

    private void setBitmapImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The crop rect is set only after the image is in the view, because it is given relative
        // to the image size.
        cropView.setImage(new ScaledBitmapDrawable(bitmap));
        setInitialCropRect(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Sets the starting rectangle: a stored crop from CropInfo scaled to the loaded image, or
     * otherwise the largest centred rectangle of the requested aspect; -1 in either aspect part
     * means no fixed ratio.
     */
    private void setInitialCropRect(int imgWidth, int imgHeight) {
        int aspectX = cropInfo.getAspectX();
        int aspectY = cropInfo.getAspectY();
        // With grid, mask and round crop all on, the navigation bar height is added to aspectY.
        // Example: 1080×1920 plus a 126-pixel bar gives 1080×2046.
        if (cropInfo.isGridVisible() && cropInfo.isShowMask() && cropInfo.isRoundCrop() && aspectY != -1) {
            aspectY += LauncherUtils.getNavigationBarHeight(this);
        }

        if (cropInfo.hasCropRect() && aspectX != -1 && aspectY != -1) {
            if (aspectX != -1 && aspectY != -1) {
                ImageData imageData = myIconManager.findImageData(cropInfo.getUri().toString());
                int originalWidth = imageData.getWidth();
                int originalHeight = imageData.getHeight();

                // The stored crop is in original-image pixels, so it is scaled down to the loaded
                // size. Example: original 4000×3000, loaded 1000×750 gives fx = fy = 0.25.
                float fx = (float)imgWidth / originalWidth;
                float fy = (float)imgHeight / originalHeight;

                float rotateDegree = cropInfo.getCropRect().angle;

                // For 90 or 270 degrees the factors and the aspect are swapped, as in
                // cropIconImage, because the rect lies in rotated space.
                int degree = (int)(rotateDegree / 90) % 4;

                float dfx = fx;
                float dfy = fy;

                if (degree == 1 || degree == 3) {
                    dfx = fy;
                    dfy = fx;
                }

                int left = (int)(cropInfo.getCropRect().left * dfx);
                int top = (int)(cropInfo.getCropRect().top * dfy);

                int width = (int)((cropInfo.getCropRect().right - cropInfo.getCropRect().left) * dfx);
                int height = (int)((cropInfo.getCropRect().bottom - cropInfo.getCropRect().top) * dfy);

                float aspect = (float)aspectX / aspectY;
                if (degree == 1 || degree == 3) {
                    aspect = (float)aspectY / aspectX;
                }

                // Trims the stored rect to the requested aspect, keeping it centred. Example:
                // aspect 0.5625 and a 400×300 rect take the else branch: diff = 400 − 168.75 →
                // 231, left moves by 115 and width becomes 169.
                if(aspect > (float)width / height) {
                    int diff = (int) (height - width / aspect);
                    top += diff / 2;
                    height -= diff;
                } else {
                    int diff = (int) (width - aspect * height);
                    left += diff / 2;
                    width -= diff;
                }

                RectF cropRect = new RectF(left, top, left + width, top + height);
                cropView.setInitCropRect(cropRect, rotateDegree);
            } else {
                cropView.setCropRectByFactor(0, 0, 1, 1);
            }
        } else {
            // Factors are fractions of the image size, so the full image is (0,0,1,1) when no
            // ratio is fixed.
            float wF = 1f;
            float hF = 1f;

            // if any aspect is -1, no fixed ratio is set.
            if (aspectX != -1 && aspectY != -1) {
                float imgR = (float) imgWidth / imgHeight;
                float cropR = (float) aspectX / aspectY;
                // Example: 1000×750 image (imgR ≈1.333) with a 1:1 crop: cropR 1 is not larger, so
                // hF = 1 and wF = 0.75, giving the rect (0.125, 0, 0.875, 1).
                if (cropR > imgR) {
                    wF = 1f;
                    hF = imgR / cropR * wF;
                } else {
                    hF = 1f;
                    wF = cropR / imgR * hF;
                }
            }
            float offsetW = (1 - wF) / 2;
            float offsetH = (1 - hF) / 2;

            cropView.setCropRectByFactor(offsetW, offsetH, offsetW + wF, offsetH + hF);
        }
    }

    private void setAnimatedImageSource(AnimatedImage animatedImage) {
        // Mirrors setBitmapImage for animated sources, using the animated image's own size for the
        // initial rect.
        this.animatedImage = animatedImage;
        cropView.setAnimatedImage(animatedImage);
        setInitialCropRect(animatedImage.getWidth(), animatedImage.getHeight());
    }

    /**
     * Each tap adds or subtracts 90 degrees to the view's current rotation; the value is not
     * wrapped, so three counter-clockwise taps give −270.
     */
    private class RotateMenuItem extends IconTextItem {

        private boolean clockwise;

        RotateMenuItem(int iconResId, int textResId, boolean clockwise) {
            super(CropActivity.this, iconResId, textResId);
            this.clockwise = clockwise;
        }

        @Override public void refresh() {
            float imageRotateDegree = cropView.getImageRotateDegree();

            if (clockwise) {
                imageRotateDegree += 90f;
            } else {
                imageRotateDegree -= 90f;
            }

            cropView.setImageRotateDegree(imageRotateDegree);
        }
    }

    /**
     * columns and rows keep the last choice from the dialog, starting at 1×1, so the dialog
     * reopens with it.
     */
    private class GridMenuItem extends IconTextItem implements Checkable2 {
        private int columns = 1;
        private int rows = 1;

        public GridMenuItem(int iconResId, int textResId) {
            super(CropActivity.this, iconResId, textResId);
        }

        /**
         * Left empty because the check state is derived from cropView in isChecked, so
         * onItemClick's setChecked call has no effect here.
         */
        @Override public void setChecked(boolean checked) {
        }

        @Override public boolean isChecked() {
            return cropView.isGridEnabled();
        }

        /**
         * The grid is applied later, from the dialog's button through applyGridSize; this refresh
         * only opens the dialog.
         */
        @Override public void refresh() {
            showGridSettingDialog();
            gridMenuItem.notifyDataSetChanged();
        }

        private void applyGridSize(int columns, int rows) {
            // Notifying the shared adapter also redraws the free-grid item, whose check mark is
            // the inverse of this one.
            cropView.setGridEnabled(true);
            cropView.setGridSize(columns, rows);
            gridMenuItem.notifyDataSetChanged();
        }

        private void showGridSettingDialog() {
            Activity activity = CropActivity.this;
            final GridSettingView gridSettingView = new GridSettingView(activity);
            gridSettingView.setGridArea(1, 12);
            gridSettingView.setCurrentGrid(columns, rows);

            OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(activity);
            builder.setTitle(ResourceIds.StringIds.crop_menu_item_grid_setting_custom);
            builder.setCustomView(gridSettingView);

            final String positiveButtonText = getResources().getString(ResourceIds.StringIds.close);
            // The single button both reads the pickers and applies the grid; dismissing the dialog
            // any other way leaves the grid unchanged.
            builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    columns = gridSettingView.getColumnsPickerValue();
                    rows = gridSettingView.getRowsPickerValue();
                    applyGridSize(columns, rows);

                    dialog.dismiss();
                }
            });
            builder.createAndShow();
        }
    }

    /**
     * Turns the grid off and resets it to 1×1; it shows as checked exactly when the grid item does
     * not, so one of the two is always marked.
     */
    private class FreeGridMenuItem extends IconTextItem implements Checkable2 {

        public FreeGridMenuItem(int iconResId, int textResId) {
            super(CropActivity.this, iconResId, textResId);
        }

        @Override public void setChecked(boolean checked) {
        }

        @Override public boolean isChecked() {
            return !cropView.isGridEnabled();
        }

        @Override public void refresh() {
            cropView.setGridEnabled(false);
            cropView.setGridSize(1, 1);
            gridMenuItem.notifyDataSetChanged();
        }
    }

    /**
     * Marks menu items that show a check mark; the shown implementations report their state from
     * cropView instead of storing it.
     */
    private interface Checkable2 {
        public void setChecked(boolean checked);
        public boolean isChecked();
    }

    /**
     * Passes 0 as the layout resource because getView always inflates or reuses ws_edit_menu_item
     * itself.
     */
    private class MenuAdapter extends ArrayAdapter<IconTextItem> {
        public MenuAdapter(IconTextItem ...objects) {
            super(CropActivity.this, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconTextItem item = getItem(position);

            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext())
                        .inflate(ResourceIds.Layout2.ws_edit_menu_item, parent, false);
            }

            ImageView checkView = (ImageView) view.findViewById(ResourceIds.Id.ws_edit_item_check);
            ImageView imgView = (ImageView) view.findViewById(ResourceIds.Id.ws_edit_item_img);
            TextView textView = (TextView) view.findViewById(ResourceIds.Id.ws_edit_item_text);

            imgView.setImageDrawable(item.getIcon());
            textView.setText(item.getText());
            // The item is stored as the tag so GridPagerAdapter.onItemClick can recover it from
            // the clicked view.
            view.setTag(item);

            if (item instanceof Checkable2) {
                Checkable2 checkable = (Checkable2)item;
                checkView.setVisibility(checkable.isChecked() ? View.VISIBLE : View.INVISIBLE);
                checkView.setSelected(checkable.isChecked());
            } else {
                checkView.setVisibility(View.INVISIBLE);
                checkView.setSelected(false);
            }

            return view;
        }
    }

    // =========================================================================
    // Menu pager
    // =========================================================================

    private class GridPagerAdapter extends PagerAdapter implements FixedGridAdapterView.ItemClickListener {

        private List<String> titles;
        private List<MenuAdapter> menus;
        private LayoutInflater inflater;

        /**
         * titles and menus must have the same length and order; getCount uses menus and
         * getPageTitle indexes titles with the same position.
         */
        public GridPagerAdapter(Context context, List<String> titles,
                List<MenuAdapter> menus) {
            this.titles = titles;
            this.menus = menus;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles == null ? null : titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            @SuppressWarnings("unchecked")
            FixedGridAdapterView view = (FixedGridAdapterView) inflater.inflate(
                    ResourceIds.Layout2.ws_edit_menu, null);

            // One column by two rows fits exactly the two items each MenuAdapter holds.
            int columnCount = 1;
            int rowCount = 2;
            view.setGridSize(columnCount, rowCount);
            view.setOnListItemClickListener(this);

            // hide page indicator
            view.getPageIndicatorView().setVisibility(View.GONE);

            MenuAdapter adapter = menus.get(position);
            view.setListAdapter(adapter);

            ((ViewPager) container).addView(view, 0);
            // The page view itself is the key returned to the ViewPager, which is why
            // isViewFromObject compares by identity.
            return view;
        }

        @Override
        public int getCount() {
            return menus.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void onItemClick(View view, int pos) {
            ImageView checkView = (ImageView) view.findViewById(ResourceIds.Id.ws_edit_item_check);
            IconTextItem item = (IconTextItem) view.getTag();
            // The item acts first, so the check mark below reflects the state after the action,
            // e.g. the free-grid item is marked only after it has turned the grid off.
            item.refresh();

            if (item instanceof Checkable2) {
                Checkable2 checkable = (Checkable2)item;
                checkable.setChecked(!checkView.isSelected());
                checkView.setVisibility(checkable.isChecked() ? View.VISIBLE : View.INVISIBLE);
                checkView.setSelected(checkable.isChecked());
            } else {
                checkView.setVisibility(View.INVISIBLE);
                checkView.setSelected(false);
            }
        }
    }

    // =========================================================================
    // Async Tasks
    // =========================================================================

    private class CropTask extends AsyncTask<Void, Void, Uri> {

        /**
         * These fields are filled on the UI thread in onPreExecute and read in doInBackground, so
         * the background work never touches the view.
         */
        private Rect cropRect;
        private boolean cropEdited;
        private float rotateDegree;
        private String containerName;
        private boolean showEditAppDialog;
        private String originalUri;
        private int resultType;

        public CropTask(boolean showEditAppDialog) {
            this.showEditAppDialog = showEditAppDialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Non-cancelable and not closed by outside taps, so the crop cannot be left half done
            // from the dialog.
            applyDialog = new BuzzProgressDialog(CropActivity.this);
            applyDialog.setCancelable(false);
            applyDialog.setCanceledOnTouchOutside(false);
            applyDialog.setMessage(getString(ResourceIds.StringIds.loading_msg));
            applyDialog.show();
            cropRect = cropView.getCropRect();
            cropEdited = cropView.isCropEdited();
            rotateDegree = cropView.getImageRotateDegree();
            containerName = cropInfo.getOutputFormat();
        }

        @Override
        protected Uri doInBackground(Void... params) {

            // A crop counts as a my-icon background only for a my-icon source whose Uri is an
            // image or my-icon Uri; everything else is written to a file.
            boolean isMyIconBackground = false;
            if (MyIconUris.myIconType.equals(cropInfo.getSourcePath())) {

                if (MyIconUtils.isImageUri(cropInfo.getUri())
                        || MyIconUtils.isMyIconUri(cropInfo.getUri())) {
                    isMyIconBackground = true;
                }
            }

            Uri uri = null;
            if (isMyIconBackground) {
                // With keepOriginal the result type is always 1, and the original Uri is looked up
                // from the stored background info instead of being taken from the source.
                if (keepOriginal) {
                    resultType = 1;
                    if (cropEdited) {
                        uri = cropIconImage(cropRect, rotateDegree);
                    } else {
                        uri = Uri.parse(sourceUriString);
                    }
                    originalUri = LauncherApplication.getInstance().getCropBackgroundInfoDao().findOriginalUri(sourceUriString);
                } else {
                    // Without keepOriginal, only an edited crop yields type 1 and reports the
                    // source as the original; an untouched image returns the source Uri with type
                    // 0.
                    if (cropEdited) {
                        uri = cropIconImage(cropRect, rotateDegree);
                        resultType = 1;
                        originalUri = sourceUriString;
                    } else {
                        resultType = 0;
                        uri = Uri.parse(sourceUriString);
                    }
                }
            } else {
                // Plain images are always cropped to a file and reported with type 0.
                resultType = 0;
                uri = cropToFile(cropRect, rotateDegree);
            }
            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (applyDialog != null && applyDialog.isShowing()) {
                applyDialog.dismiss();
            }

            // A null uri from a failed crop still finishes the activity, just without a result.
            finishWithResult(uri, resultType, containerName, showEditAppDialog, originalUri);
        }
    }

    class ImageLoadTask extends AsyncTask<Uri, Void, Object> {
        /**
         * orientation and filePath are filled by queryImageInfo and read by the decode methods and
         * onPostExecute.
         */
        private int orientation;
        private String filePath;

        @Override
        protected Object doInBackground(Uri... params) {
            return decodeUris(params);
        }

        protected Object decodeUris(Uri... uris) {
            Uri uri = uris[0];
            String uriString = uri.toString();

            Object result = null;
            // My-icon Uris are decoded through the icon manager only when the source type is also
            // my-icon; otherwise they go through the content query like any other Uri.
            boolean isMyIcon = MyIconUtils.isImageUri(uri) || MyIconUtils.isMyIconUri(uri);
            if (isMyIcon && MyIconUris.myIconType.equals(cropInfo.getSourcePath())) {
                String iconUri = myIconManager.normalizeUri(uriString);
                result = decodeMyIcon(iconUri);
            } else {
                boolean success = queryImageInfo(uri);
                if (!success) {
                    return null;
                }

                // The extension match is case-sensitive, so a path ending in ".PNG" goes to
                // decodeFromPath; a matching file is first tried as an animated image and
                // otherwise fully decoded with BitmapFactory, without the orientation applied.
                if (!TextUtils.isEmpty(filePath) && (filePath.endsWith("gif")
                        || filePath.endsWith("png") || filePath.endsWith("webp"))) {
                    // try loading original image file.
                    AnimatedImage animatedImage = AnimatedImageLoader.loadAnimatedImage(filePath);
                    if (animatedImage != null) {
                        result = animatedImage;
                    } else {
                        result = BitmapFactory.decodeFile(filePath);
                    }
                } else {
                    result = decodeFromPath();
                }
            }
            return result;
        }

        private boolean queryImageInfo(Uri uri) {
            // The column order sets the cursor indexes used below: 0 path, 1 orientation, 2 MIME
            // type.
            String[] projection = { MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.MIME_TYPE };
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    filePath = cursor.getString(0);
                    orientation = cursor.getInt(1);
                    mimeType = cursor.getString(2);
                    return true;
                } else {
                    // With no MediaStore row, a file Uri supplies its own path and the EXIF tag
                    // gives the orientation; any other tag value leaves it at 0.
                    if (uri.getScheme().equals("file")) {
                        filePath = uri.getPath();
                        if (new File(filePath).exists()) {
                            try {
                                ExifInterface exif = new ExifInterface(filePath);
                                int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                        ExifInterface.ORIENTATION_NORMAL);
                                if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
                                    orientation = 90;
                                } else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {
                                    orientation = 180;
                                } else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
                                    orientation = 270;
                                }
                            } catch (IOException e) {
                                Log.w("CropActivity", e);
                                filePath = null;
                                return false;
                            }
                        }
                    }
                    // Returns true even when no path was found, for a missing file or a non-file
                    // Uri; decodeFromPath then gets a null filePath and returns null.
                    return true;
                }
            } finally {
                // The cursor is closed on every path, including the early returns inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Returns a scaled, orientation-corrected bitmap, or null; every decode error, including
         * Throwables such as out-of-memory errors, is swallowed.
         */
        private Bitmap decodeFromPath() {
            Bitmap bitmap = null;
            if (filePath != null) {
                // An http path is downloaded to a fixed file on external storage, decoded, and the
                // file is deleted in finally even after a successful return.
                if (filePath.startsWith("http")) {
                    File file = null;
                    try {
                        URL url = new URL(filePath);
                        String storePath = "/web_download_file";
                        file = new File(Environment.getExternalStorageDirectory() + storePath);
                        copyUrlToFile(url, file);
                        try {
                            bitmap = BitmapUtils.decodeScaledFile(file, orientation);
                            return bitmap;
                        } catch (Throwable e) {
                        }
                    } catch (Exception e) {
                        Log.w("CropActivity", e);
                    } finally {
                        if (file != null) {
                            file.delete();
                        }
                    }
                }
                // fall back to decoding the path as a local file
                try {
                    bitmap = BitmapUtils.decodeScaledFile(new File(filePath), orientation);
                } catch (Throwable e) {
                }
            }
            return bitmap;
        }

        private Bitmap decodeMyIcon(String iconUri) {
            try {
                // A null mipmap or an IOException both make the result null, which leads to the
                // failure toast.
                IconLoaderBase.MipmapBitmap mipmap = myIconManager.loadBitmap(iconUri);
                if (mipmap != null) {
                    return mipmap.getBitmap();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A task cancelled before it starts shows no loading dialog.
            if (isCancelled()) {
                return;
            }

            // Replaces any earlier applyDialog reference; onPostExecute dismisses this new one.
            applyDialog = new BuzzProgressDialog(CropActivity.this);
            applyDialog.setMessage(getString(ResourceIds.StringIds.loading_msg));
            applyDialog.show();
        }

        @Override
        protected void onPostExecute(Object result) {
            if (applyDialog != null && applyDialog.isShowing()) {
                applyDialog.dismiss();
            }

            imagePath = filePath;

            // A null result means every decode path failed; the user gets a toast and the screen
            // closes without a result.
            if (result == null) {
                LauncherUtils.showLongToast(CropActivity.this, ResourceIds.StringIds.itemicon_toast_failed_import_photo);
                finish();
                return;
            }

            if (result instanceof Bitmap) {
                setBitmapImage((Bitmap) result);
            } else if (result instanceof AnimatedImage) {
                // My-icon sources are always cropped as stills, so only frame 0 of an animated
                // image is used.
                if (!MyIconUris.myIconType.equals(cropInfo.getSourcePath())) {
                    setAnimatedImageSource((AnimatedImage) result);
                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = ((AnimatedImage) result).decodeFrame(0);
                    } catch (AnimatedImage.FrameDecodeException e) {
                        // frame could not be decoded; no bitmap is set
                        return;
                    } finally {
                        // The finally block also runs after the catch returns; bitmap is still
                        // null then, so nothing is set.
                        if (bitmap != null) {
                            setBitmapImage(bitmap);
                        }
                    }
                }
            }
        }
    }


    /**
     * The queue's only work item; it skips the download when the icon is already stored locally.
     */
    class DownloadTask implements WorkQueue.Work {
        private String imageUrl;
        private ProgressListener progressListener;

        public DownloadTask(String imageUrl, ProgressListener progressListener) {
            this.imageUrl = imageUrl;
            this.progressListener = progressListener;
        }

        @Override
        public void run(WorkQueue.WorkContext context) {
            try {
                MyIconDownloader downloader = new MyIconDownloader(myIconManager, new RemoteMyIconFiles());
                if (!downloader.hasLocalFile(imageUrl)) {
                    downloader.downloadIcon(imageUrl, progressListener);
                }
            } catch (Exception e) {
                // Any failure is reported to the queue through context.fail instead of being
                // thrown.
                context.fail(e);
            }
        }
    }

    /**
     * Streams the URL body into the file in 1 KiB chunks; both streams are closed in finally,
     * output first, whether the copy succeeds or throws.
     */
    private void copyUrlToFile(URL uri, File file) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = uri.openConnection().getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = is.read(buffer)) != -1) {
                fos.write(buffer, 0, size);
            }
        } finally {
            if (fos != null) fos.close();
            if (is != null) is.close();
        }
    }

    /**
     * 다운로드 실패를 알린다.
     */
    private void showDownloadFailedToast() {
        // The application context is used because the caller finishes this activity right after
        // showing the toast.
        String message = getString(ResourceIds.StringIds.itemicon_toast_failed_download_icon_bg);
        if (message != null) {
            LauncherUtils.showShortToast(getApplicationContext(), message);
        }
    }

    /**
     * Shows the keepExif confirmation with a preview of the crop; both buttons close the dialog
     * and start the crop, and only the app-link button sets the edit-app flag.
     */
    private void showCropConfirmDialog(final Rect cropRect, final float rotateDegree) {
        OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(this);

       View dialogView = LayoutInflater.from(CropActivity.this).inflate(ResourceIds.Layout2.icon_app_link_dialog_layout, null);
        final ImageView iconView = (ImageView)dialogView.findViewById(ResourceIds.Id.item_icon);
        Button appLinkBtn = (Button)dialogView.findViewById(ResourceIds.Id.item_app_link_btn);
        Button okBtn = (Button)dialogView.findViewById(ResourceIds.Id.item_ok_btn);

        appLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHolder.dismissAll();
                startCropTask(true);
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogHolder.dismissAll();
                startCropTask(false);
            }
        });

        builder.setCustomView(dialogView);

        // The preview is rendered off the main thread while the dialog is already showing; it
        // fades in when ready, and if rendering fails the icon stays empty.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return cropBitmap((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object bitmap) {
                showPreview((Bitmap)bitmap);
            }

            protected Bitmap cropBitmap(Void... none) {
                Bitmap cropped = null;
                Matrix matrix = new Matrix();

                // Uses the same shrink-only scale and rotation matrix as cropToFile, so the
                // preview matches the saved output.
                if (cropRect.width() > cropInfo.getOutputWidth() || cropRect.height() > cropInfo.getOutputHeight()) {
                    float scaleX = (float) cropInfo.getOutputWidth() / cropRect.width();
                    float scaleY = (float) cropInfo.getOutputHeight() / cropRect.height();
                    float scale = Math.min(scaleX, scaleY);
                    matrix.setScale(scale, scale);
                }

                if (rotateDegree != 0) {
                    matrix.preRotate(rotateDegree);
                }

                try {
                    if (bitmap != null) {
                        cropped = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
                    } else if (animatedImage != null) {
                        // For an animated image only the first frame is decoded for the preview.
                        cropped = Bitmap.createBitmap(animatedImage.decodeFrame(0), cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), matrix, true);
                    }
                } catch (Exception e) {
                }

                return cropped;
            }

            protected void showPreview(Bitmap bitmap) {
                if (bitmap != null && iconView != null) {
                    iconView.setImageBitmap(bitmap);
                    iconView.setAlpha(0f);
                    iconView.animate().alpha(1f).start();
                }
            }
        }.executeOnExecutor(ThreadPools.getGeneralPool(), new Void[0]);

        dialogHolder.show(builder.create());
    }

    // ============================================================================
    // Launch mechanism
    // ============================================================================

    public static class ActivityLauncher {
        /**
         * Starts a crop of the my-icon with the given numeric id, fixed to the screen's pixel
         * aspect; a non-numeric iconUri throws NumberFormatException, which the generic catch
         * swallows, so nothing is launched.
         */
        public static void startCrop(
                Context context,
                TemplateActivity activity,
                int requestCode,
                String outputImageFormat,
                String iconUri,
                boolean grid,
                boolean mask,
                boolean keepExif,
                ActivityResultCallback callback) {
            try {
                long iconId = Long.parseLong(iconUri);
                Uri uri = MyIconUris.myIconUri.buildUpon().path("" + iconId).build();

                CropInfo info = new CropInfo();
                info.setOutputFormat(outputImageFormat);

                info.setUri(uri);

                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                info.setAspectX(metrics.widthPixels);
                info.setAspectY(metrics.heightPixels);
                // Fixed aspect turns the grid on in applyCropSettings, and enabled zoom removes
                // the grid menu page in setupMenu.
                info.setFixedAspect(true);
                info.setZoomEnabled(true);
                info.setSourcePath(MyIconUris.myIconType);

                info.setGridVisible(grid);
                info.setShowMask(mask);
                // Round crop is set from whether the device has a navigation bar, which makes
                // setInitialCropRect add the bar height to the aspect when grid and mask are also
                // on.
                info.setRoundCrop(LauncherUtils.hasNavigationBar(context));

                // keepExif is stored through setMirrored, which readIntent reads back as
                // hideMainMenu.
                info.setMirrored(keepExif);

                Intent intent = new Intent(context, CropActivity.class);
                intent.putExtra("crop_info", info);

                activity.startActivityForResultTemplate(intent, requestCode, callback);
            } catch (ActivityNotFoundException e) {
                // Only a missing activity gets a toast; any other failure is ignored.
                LauncherUtils.showLongToast(context, ResourceIds.StringIds.activity_not_found);
            } catch (Exception e) {
                // ignore;
            }
        }
    }


}
