/*
 * Takes a single screenshot through the MediaProjection API and saves it as a PNG. onCreate sizes
 * an ImageReader to the default display and fetches the projection manager. onStartCommand reads
 * the permission result passed in the start intent and creates the projection. Half a second
 * later, on a shared background thread, it routes the screen into the reader's surface through a
 * virtual display. The first frame the reader delivers is cropped to screen size, the virtual
 * display is released, and the bitmap is written under the pictures directory, registered with
 * MediaStore and announced to the media scanner before the service stops itself; onDestroy
 * releases whatever display and projection are still held.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FloatingScreenCaptureService extends Service {

    /**
     * Start of every saved file name; buildFileName adds its own underscore after it.
     */
    private final String filePrefix = "ScreenShot_";

    /**
     * Null-checks and then clears the field, so it can run after the first frame and again in
     * onDestroy without releasing the display twice.
     */
    private void releaseVirtualDisplay() {
        if(virtualDisplay != null) {
            virtualDisplay.release();;
            virtualDisplay = null;
        }
    }
    /**
     * Same null-check-and-clear pattern; only onDestroy calls it, so the projection stays alive
     * until the service is destroyed.
     */
    private void stopMediaProjection() {
        if(mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Sub-folder that createCaptureFile makes under the pictures directory.
     */
    private final String captureDirName = File.separator + "BuzzLauncher";
    
    private MediaProjectionManager projectionManager;
    
    private MediaProjection mediaProjection;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;

    private int screenWidth;
    private int screenHeight;
    private int densityDpi;

    private int resultCode;
    private Intent resultData;

    /**
     * Static, so the one background looper built by getCaptureHandler serves every instance in the
     * process; both the delayed virtual-display setup and the image callback run on it.
     */
    private static Handler captureHandler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Display size and density are read once here; the reader, the virtual display and the crop in
     * the image listener all use these same three values, so they must stay in agreement.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        densityDpi = metrics.densityDpi;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        
        // A maxImages of 1 holds a single frame at a time, and the listener always takes the
        // newest one through acquireLatestImage.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);

        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseVirtualDisplay();
        stopMediaProjection();
    }

    /**
     * With START_STICKY the system may restart the service with a null intent; readResultExtras
     * then returns false and the service stops instead of trying to capture without a projection
     * grant.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(readResultExtras(intent)) {
            createMediaProjection();
            startVirtualDisplay();
        } else {
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Valid only when the caller passed Activity.RESULT_OK and a non-null data intent; a missing
     * code defaults to -10, which never equals RESULT_OK, so an intent without extras is rejected.
     */
    private boolean readResultExtras(Intent intent) {
        boolean isValid = false;

        if(intent != null) {
            resultCode = intent.getIntExtra("extra_result_code", -10);
            resultData = intent.getParcelableExtra("extra_result_data");
            isValid = (resultCode == Activity.RESULT_OK && resultData != null);
        }

        return isValid;
    }
    
    /**
     * Must follow a successful readResultExtras, because the projection is built from the stored
     * code and data.
     */
    private void createMediaProjection() {
        mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
    }

    private void startVirtualDisplay() {

        // The 500 ms delay runs on the capture thread rather than the main thread, and the image
        // listener is attached right after the display is created, on that same thread.
        Handler handler = getCaptureHandler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    virtualDisplay = mediaProjection.createVirtualDisplay("ScreenCapture",
                            screenWidth, screenHeight, densityDpi,
                            DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                            imageReader.getSurface(), null, null);

                    setImageListener();
                } catch(Exception e) {
                }
            }
        }, 500);
    }

    private void setImageListener() {
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // Stays null when the reader or image is missing or conversion throws, which skips
                // the save step; a null image leaves the listener waiting for a later frame.
                Bitmap bitmap = null;

                if(reader != null) {
                    try {
                        Image image = reader.acquireLatestImage();
                        if(image != null) {
                            final Image.Plane[] planes = image.getPlanes();
                            final ByteBuffer buffer = planes[0].getBuffer();
                            final int pixelStride = planes[0].getPixelStride();
                            final int rowStride = planes[0].getRowStride();
                            // Buffer rows can be longer than width × pixelStride. Example: width
                            // 1080, pixelStride 4 and rowStride 4352 give rowPadding 4352 − 4320 =
                            // 32 bytes. The temporary bitmap is then 1080 + 32 / 4 = 1088 pixels
                            // wide, so copyPixelsFromBuffer matches the buffer layout, and the
                            // next bitmap crops back to 1080.
                            final int rowPadding = rowStride - pixelStride * screenWidth;

                            Bitmap tmpBitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
                            tmpBitmap.copyPixelsFromBuffer(buffer);
                            bitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, screenWidth, screenHeight);
                            tmpBitmap.recycle();

                            image.close();

                            // Releasing the display after the first converted frame stops further
                            // frames, so each start yields one screenshot.
                            releaseVirtualDisplay();
                        }
                    } catch (Exception e) {
                        // On a conversion error the service stops and shows the save-failed toast;
                        // no file is written.
                        releaseVirtualDisplay();
                        stopSelf();
                        LauncherUtils.showLongToast(FloatingScreenCaptureService.this, StringIds.toast_image_save_failed);
                    }
                }

                if(bitmap != null) {
                    String file_name = buildFileName();
                    File captureFile = createCaptureFile(file_name);
                    // Either the pictures directory is missing or the sub-folder could not be
                    // made: free the bitmap, report the failure and stop.
                    if(captureFile == null) {
                        bitmap.recycle();
                        LauncherUtils.showLongToast(FloatingScreenCaptureService.this, StringIds.toast_image_save_failed);
                        stopSelf();
                        return;
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(captureFile);
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();

                        bitmap.recycle();

                        Uri mediaImageUri = Uri.fromFile(captureFile);
                        
                        // The file name without its extension becomes the media title.
                        registerMediaImage(mediaImageUri, captureFile, file_name);
                        
                        LauncherUtils.showLongToast(FloatingScreenCaptureService.this, StringIds.toast_message_screen_capture_completed);

                    } catch (FileNotFoundException e) {

                        e.printStackTrace();

                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                    if(fos != null) {
                        try {
                            fos.close();

                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    }

                    // Reached after every write attempt, whether it succeeded or hit an I/O error,
                    // so the service ends once the file step is done.
                    stopSelf();
                }
            }
        }, getCaptureHandler());
    }

    /**
     * Produces filePrefix, an underscore, the local time as yyyy-MM-dd-HH-mm-ss, another
     * underscore, a random UUID and a literal s. The UUID keeps two captures taken within the same
     * second from sharing a name.
     */
    private String buildFileName() {
        return String.format(Locale.US, "%s_%s_%ss", filePrefix, DateFormat.format("yyyy-MM-dd-HH-mm-ss", System.currentTimeMillis()).toString(), UUID.randomUUID().toString());
    }

    /**
     * Returns null when the pictures directory is absent or the sub-folder still doesn't exist
     * after mkdirs. The returned File is not created here; the FileOutputStream creates it.
     */
    private File createCaptureFile(String file_name) {
        File captureFile = null;
        File dirPicture = FileUtils2.getPicturesDirectory();

        if(dirPicture != null && dirPicture.exists()) {
            File dirCapture = new File(dirPicture.getPath(), captureDirName);

            if(!dirCapture.exists()) {
                dirCapture.mkdirs();
            }

            if(dirCapture.exists()) {
                captureFile = new File(dirCapture, file_name + ".png");
            }
        }

        return captureFile;
    }

    /**
     * Inserts a MediaStore row that points at the file path, then broadcasts a scan request for
     * the file Uri. If sending that broadcast throws, it falls back to a media-mounted broadcast
     * for the external storage root. Returns the inserted content Uri, or the file Uri it was
     * given when the insert failed or threw.
     */
    private Uri registerMediaImage(Uri mediaUri, File file, String file_name) {
        Uri mediaImageUri = null;

        try {
            final ContentResolver resolver = getContentResolver();
            final ContentValues values = new ContentValues();
            // MediaStore date columns hold seconds, hence the division by 1000.
            final int now = (int) (System.currentTimeMillis() / 1000);

            values.put(MediaStore.Images.Media.TITLE, file_name);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now);
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"));

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                values.put(MediaStore.Images.Media.DATE_MODIFIED, now);
            }

            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            mediaImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } catch(Exception e) {

        } finally {

            if(mediaImageUri != null) {
                try {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                } catch (Exception e) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
                }
                mediaUri = mediaImageUri;
            } else {
                try {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                } catch (Exception e) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory())));
                }
            }
        }

        return mediaUri;
    }

    /**
     * Starts one background-priority HandlerThread on first use and hands back the same Handler
     * afterwards, independent of any single service instance.
     */
    private static Handler getCaptureHandler() {
        if(captureHandler == null) {
            HandlerThread thread = new HandlerThread("screencapture", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            captureHandler = new Handler(thread.getLooper());
        }
        return captureHandler;
    }
}
