/*
 * Stores and loads launcher icon images. It hands out unique URIs and file names under the app's
 * external files directory, and records each saved image's metadata (URI, file path, size, dpi,
 * type, content type, thumbnail) through an ImageDataDao. Decoding goes to whichever loader
 * IconLoadController picks for a URI. Bitmaps passed in by callers or read from MediaStore go
 * through addLocalMyIconFromBitmap, which writes the image file, then a thumbnail, and only then
 * adds the database row. Asynchronous loads run on AsyncTaskExecutor pools and post their outcome
 * back to the main thread through one shared Handler.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quabevik.aqua.imagecrop.BitmapResizingUtils;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.CacheLoadException;
import com.quabevik.aqua.launcher.app.iconloader.DownloadedResourceManager;
import com.quabevik.aqua.launcher.app.iconloader.HttpIconErrorHandler;
import com.quabevik.aqua.launcher.app.iconloader.IconLoadController;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.iconloader.IconStyleErrorHandler;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.legacy.FileHandler;
import com.quabevik.aqua.myiconfile.MyIconFileDescriptor;
import com.quabevik.aqua.myiconfile.MyIconFileInputStream;
import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;
import com.quabevik.aqua.myiconfile.codec.factory.MyIconFileDataCodecFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Each instance owns one DAO, a main-thread Handler, a density value and the error handlers and
 * load controller built from the given Context. The create-file methods are synchronized on the
 * instance, so its own callers pick and create names one at a time.
 */
public class IconManager {
	
    private static final boolean DEBUG = false;
    private static final String TAG = IconManager.class.getSimpleName();
    
    /**
     * Limits a thumbnail's pixel count (16384) rather than its side length, and is passed to
     * createScaledOrRotatedBitmap as an area bound.
     */
    private static final int THUMBNAIL_MAX_AREA = 128 * 128;
    private static final int THUMBNAIL_SIZE = 128;

    /**
     * Re-exposes the stored type codes, the strings "0" and "1", so callers can compare an
     * ImageData type without the constants class.
     */
    public static final String TYPE_MYICON = IconManagerConstants.TYPE_MYICON;
    public static final String TYPE_PANELBG = IconManagerConstants.TYPE_PANELBG;

    public static com.quabevik.aqua.launcher.model.Icon getDefaultFolderIcon() {
        return IconUtils.getDefaultFolderIcon();
    }

    public static java.util.Set<Uri> getUsedMyIcons(com.quabevik.aqua.launcher.model.AbsItem item) {
        return IconUtils.getUsedMyIcons(item);
    }

    public static List<String> getUsedMyIconsUriString(com.quabevik.aqua.launcher.model.AbsItem item, String iconType) {
        return IconUtils.getUsedIconsUriString(item, iconType);
    }

    public static Uri buildResIconUri(String packageName, String resourceName) {
        return IconUtils.buildResIconUri(packageName, resourceName);
    }

    /**
     * An icon pack's drawable is one of the pack's resources, so it is loaded through the "res"
     * scheme (package, drawable name).
     */
    public static Uri buildIconpackUri(com.quabevik.aqua.launcher.model.PackageInfoData packageInfoData, String resourceName) {
        return IconUtils.buildResIconUri(packageInfoData.getPackageName(), resourceName);
    }

    protected Context context;
    private ImageDataDao imageDataDao;
    
    private Handler handler;
    
    /**
     * Screen density read once at construction. It is stamped as the dpi of images added from a
     * local file or bitmap, since those carry no dpi of their own.
     */
    private int densityDpi;
    
    private MyIconErrorHandler myiconErrorHandler;
    private HttpIconErrorHandler httpiconErrorHandler;
    private IconLoadController iconLoadController;
    private IconStyleErrorHandler iconStyleErrorHandler;
    
    public IconManager(Context context) {
        this.context = context;
        this.imageDataDao = createImageDataDao();
        
        // Bound to the main looper whatever thread builds the manager, so listener callbacks from
        // background tasks always run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.densityDpi = metrics.densityDpi;
        
        this.myiconErrorHandler = new MyIconErrorHandler(context);
        
        this.httpiconErrorHandler = new HttpIconErrorHandler(context);
        this.iconLoadController = new IconLoadController(context);
        
        this.iconStyleErrorHandler = new IconStyleErrorHandler(context);
    }
    
    public MyIconErrorHandler getMyIconErrorHandler() {
        return myiconErrorHandler;
    }
    public HttpIconErrorHandler getHttpIconErrorHandler() {
        return httpiconErrorHandler;
    }
    public IconStyleErrorHandler getIconStyleErrorHandler() {
        return iconStyleErrorHandler;
    }

    public ImageDataDao getImageDataDao() {
        return imageDataDao;
    }
    
    /**
     * Called from the constructor, so an override runs before any subclass field initializers and
     * must not rely on them.
     */
    protected ImageDataDao createImageDataDao() {
        return LauncherApplication.getInstance().getImageDataDao();
    }
    
    /**
     * Resolves to <external files dir>/MyIcons. Local images go in its "image" child and myicon
     * files in its "myicon" child.
     */
    public File getIconRootDir() {
        return new File(context.getExternalFilesDir(null), IconManagerConstants.ICON_STORAGE_PATH);
    }
    
    public File getLocalIconDir() {
        return new File(getIconRootDir(), "image"); 
    }
    
    public File getMyIconDir() {
        return new File(getIconRootDir(), "myicon");
    }
    
    /**
     * Appends a random UUID path segment to the scheme-only local base URI, and keeps drawing new
     * ones until the DAO has no row with that URI. Only the database is checked, not the files on
     * disk.
     */
    public Uri createNewLocalIconUri() {
        boolean isUnique = false;
        Uri newUri = null;
        do {
            newUri = IconManagerConstants.LOCAL_MYICON_URI.buildUpon()
                .appendPath(UUID.randomUUID().toString())
                .build();
            
           isUnique = (imageDataDao.findByUri(newUri.toString()) == null);
        } while(!isUnique);
        
        return newUri;
    }
    
    /**
     * Returns null when createNewFile reports that the name picked by createNewIconFile was taken
     * in between. The four create methods differ only in the directory and in the thumbnail
     * suffix.
     */
    public synchronized File createNewLocalIconFile() throws IOException {
        File dir = getLocalIconDir();
        // The result of mkdirs is ignored. If the directory still does not exist, createNewFile
        // throws IOException.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File f = createNewIconFile(dir, null);
        if (!f.createNewFile()) {
            f = null;
        }
        
        return f;
    }
    public synchronized File createNewMyIconFile() throws IOException {
        File dir = getMyIconDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File f = createNewIconFile(dir, null);
        if (!f.createNewFile()) {
            f = null;
        }
        
        return f;
    }
    /**
     * Thumbnail names are a UUID followed by "_thumb", in the same directory as the full image.
     */
    public synchronized File createNewLocalIconThumbFile() throws IOException {
        File dir = getLocalIconDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File f = createNewIconFile(dir, IconManagerConstants.THUMBNAIL_FILE_POSTFIX);
        if (!f.createNewFile()) {
            f = null;
        }
        
        return f;
    }
    public synchronized File createNewMyIconThumbFile() throws IOException {
        File dir = getMyIconDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File f = createNewIconFile(dir, IconManagerConstants.THUMBNAIL_FILE_POSTFIX);
        if (!f.createNewFile()) {
            f = null;
        }
        
        return f;
    }
    
    /**
     * Only picks a name whose file does not yet exist; it creates nothing, so callers must call
     * createNewFile themselves.
     */
    private File createNewIconFile(File rootDir, String postfix) {
        File file = null;
        boolean isAvailable = false;
        do {
            String filename = UUID.randomUUID().toString();
            if (postfix != null) {
                filename += postfix;
            }
            file = new File(rootDir, filename);
            if (!file.exists()) {
                isAvailable = true;
            }
        } while (!isAvailable);
        return file;
    }

    public IconLoaderBase.MipmapBitmap getBitmap(String iconUri) throws IOException, CacheLoadException {
        // Both size limits are passed to the chosen loader as -1, together with null extras.
        return getBitmap(iconUri, -1, -1, null);
    }
    public IconLoaderBase.MipmapBitmap getBitmap(String iconUri, int maxImageWidth, int maxImageHeight, Object extras) throws IOException, CacheLoadException {
        // The loader is chosen from the URI by IconLoadController, so every URI kind shares this
        // one entry point.
        return iconLoadController.getIconLoader(iconUri).getBitmap(iconUri, maxImageWidth, maxImageHeight, extras);
    }
    
    /**
     * Decodes on the ImageDecoding pool. Any Throwable from the loader, including runtime errors,
     * is caught, so each call ends in exactly one callback, posted to the main thread.
     */
    public void getBitmapAsync(final String iconUri, final int maxImageWidth, final int maxImageHeight, final Object extras, final OnLoadingCompleteListener listener) {
        AsyncTaskExecutor.execute(AsyncTaskExecutor.TaskType.ImageDecoding, new Runnable() {
            @Override
            public void run() {
                try {
                    final IconLoaderBase.MipmapBitmap bitmap = iconLoadController.getIconLoader(iconUri).getBitmap(iconUri, maxImageWidth, maxImageHeight, extras);
                    
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadingComplete(bitmap);
                        }
                    });
                } catch (final Throwable e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadingFailed(e);
                        }
                    });
                }
            }
        });
    }
    
    /**
     * Runs on the Network pool because the fallback path may download. It first asks the installed
     * package for the drawable. If that yields null, a "res" URI whose package name contains the
     * launcher's own package string is retried by requesting a downloaded resource, named by the
     * last path segment with its drawable prefix stripped. The result goes only to
     * onLoadingComplete, and is null when neither source gives a drawable.
     */
    public void getDrawableAsync(final String iconUri, final OnLoadingCompleteListener listener) {
    	AsyncTaskExecutor.execute(AsyncTaskExecutor.TaskType.Network, new Runnable() {
            @Override
            public void run() {
            	Drawable drawable = getDrawableByUri(iconUri);
            	if (drawable == null) {
            		Uri uri = Uri.parse(iconUri);
            		
            		if (uri.getScheme().equals(IconManagerConstants.RESICON_SCHEME)) {
            			List<String> pathSegments = uri.getPathSegments();
            			String packageName = pathSegments.get(0);
            			
            			if (packageName.contains("com.quabevik.aqua.launcher")) {
                            String resourceName = LauncherUtils.stripDrawablePrefix(uri.getLastPathSegment());
                            drawable = DownloadedResourceManager.getInstance().requestDownloadDrawable(context, resourceName);
            			}
            		}
            	}
            		
                final Drawable result = drawable;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadingComplete(result);
                    }
                });
            }
        });
    }
    
    /**
     * Handles only the "res" scheme, reading the package from the first path segment and the
     * resource from the second. For example, path segments [pkg, icon] load drawable "icon" of
     * package "pkg". Other schemes return null.
     */
    public Drawable getDrawableByUri(String iconUri) {
        Uri uri = Uri.parse(iconUri);
        
        Drawable result = null;
        
        if (uri.getScheme().equals(IconManagerConstants.RESICON_SCHEME)) {
            List<String> pathSegments = uri.getPathSegments();
            String packageName = pathSegments.get(0);
            String resourceName = pathSegments.get(1);
            result = LauncherUtils.getPackageDrawable(context.getApplicationContext(), packageName, resourceName);
        }
        
        return result;
    }
    
    public Bitmap getThumbnail(String iconUri) throws IOException {
        return getThumbnail(iconUri, null);
    }
    
    /**
     * The thumbnail comes from the same URI-selected loader as the full bitmap, so each scheme
     * decides how its thumbnail is made.
     */
    public Bitmap getThumbnail(String iconUri, Object extras) throws IOException {
        return iconLoadController.getIconLoader(iconUri).getThumbnailBitmap(iconUri, extras);
    }

    public int getImageDataCount(String type) {
    	return imageDataDao.count();
    }
    
    /**
     * Strips the query before the lookup, so a URI that differs only by crop or other query
     * parameters finds the same row.
     */
    public ImageData getImageData(String iconUri) {
    	iconUri = validateUriString(iconUri);
    	
        return imageDataDao.findByUri(iconUri);
    }
    
    public Point getImageIntrinsicSize(String iconUri) {
        return getImageIntrinsicSize(iconUri, null);
    }
    public Point getImageIntrinsicSize(String url, Object extensions) {
        return iconLoadController.getIconLoader(url).getImageIntrinsicSize(url, extensions);
    }
    
    /**
     * Returns a fixed 144 by 144 size, whatever drawable is passed.
     */
    public Point getDecoredImageIntrinsicSize(Drawable iconDrawable) {
    	return new Point(144, 144);
    }
    
    /**
     * Looks the row up by the URI exactly as given, with no query stripping. It removes the image
     * and thumbnail files only after the row delete succeeds, and only for the myicon and
     * panel-background types. The file delete results are ignored. It returns false when no row
     * exists or the DAO delete fails.
     */
    public boolean deleteIcon(String iconUri) {
        boolean result = false;
        
        ImageData imageData = imageDataDao.findByUri(iconUri);
        if (imageData == null) {
            result = false;
        
        } else {
        	String type = imageData.getType();
            result = imageDataDao.delete(iconUri);
            if (!result) {
                result = false;
            
            } else {
                if (type.equals(IconManagerConstants.TYPE_MYICON) || type.equals(IconManagerConstants.TYPE_PANELBG)) {
                	String filepath = imageData.getData();
                	if (filepath != null) {
                		File file = new File(filepath);
                		file.delete();
                	}
                	
                	String thumbpath = imageData.getThumb();
                	if (thumbpath != null) {
                		File thumbFile = new File(thumbpath);
                		thumbFile.delete();
                	}
                }
            }
        }
        
        return result;
    }
    
    public void requestFreeMemory() {
    }
    
    public String validateUriString(String uriString) {
        Uri uri = Uri.parse(uriString);
        uri = uri.buildUpon().clearQuery().build();
        
        return uri.toString();
    }
    
    /**
     * Reads the myicon file's descriptor for width, height, dpi and type, stores the file's
     * absolute path as data, and adds the row with the homepack content type. It returns null,
     * with no row added, when opening or reading the file throws an IOException.
     */
    public ImageData addNewMyIconData(String uri, File localMyiconFile) {
        ImageData imageData = new ImageData();
        imageData.setUri(validateUriString(uri));
        imageData.setData(localMyiconFile.getAbsolutePath());
        
        try {
            MyIconFileInputStream myiconFileIs = getMyIconFileInputStream(uri, localMyiconFile);
            
            MyIconFileDescriptor fileDesc = myiconFileIs.getDescriptor();
            myiconFileIs.close();
            
            // decodes the icon image to check width and height
            int width = fileDesc.getWidth();
            int height = fileDesc.getHeight();
            // if the image size is unknown.. decode it!
            if (width <= 0 || height <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is decoded and no pixels are allocated. If decoding fails,
                // outWidth and outHeight are -1, and that value is stored.
                options.inJustDecodeBounds = true;
                
                final MyIconFileInputStream decoder = getMyIconFileInputStream(uri, localMyiconFile);
                
                BitmapFactory.decodeStream(decoder, null, options);
                
                width = options.outWidth;
                height = options.outHeight;
            }
            
            imageData.setWidth(width);
            imageData.setHeight(height);
            
            imageData.setDpi(fileDesc.getDpi());
            imageData.setType(String.valueOf(fileDesc.getType()));
            imageData.setContentType(IconManagerConstants.CONTENT_TYPE_HOMEPACK);
            
            imageDataDao.add(imageData);
            
            return imageData;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Normalizes the caller's ImageData URI in place before adding it, so the caller's object is
     * changed too.
     */
    public void addNewMyIconData(ImageData imgData) {
        String uriString = imgData.getUri();
        imgData.setUri(validateUriString(uriString));
        imageDataDao.add(imgData);
    }
    public void updateMyIconData(ImageData imgData) {
    	String uriString = imgData.getUri();
        imgData.setUri(validateUriString(uriString));
        imageDataDao.update(imgData);
    }
    
    /**
     * Unlike the myicon variant, this one returns the partly filled ImageData even when the file
     * is missing. In that case no row is added and the width, height, dpi and type stay unset.
     */
    public ImageData addLocalMyIconDataFromFile(String uri, File localMyicon, String type) {
        ImageData imageData = new ImageData();
        imageData.setUri(validateUriString(uri));
        imageData.setData(localMyicon.getAbsolutePath());
        
        try {
            // decodes the icon image to check width and height
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            FileInputStream decoder = new FileInputStream(localMyicon);
            
            BitmapFactory.decodeStream(decoder, null, options);
            
            int width = options.outWidth;
            int height = options.outHeight;
            
            imageData.setWidth(width);
            imageData.setHeight(height);
            
            // The image gets this device's density, because a plain image file records none here.
            imageData.setDpi(densityDpi);
            imageData.setType(type);
            imageData.setContentType(IconManagerConstants.CONTENT_TYPE_LOCAL);
            imageData.setContainerName(null);
            
            imageDataDao.add(imageData);
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        
        return imageData;
    }
    
    public Uri addLocalMyIconFromBitmap(String type, Bitmap icon) throws IOException {
        return addLocalMyIconFromBitmap(type, icon, null);
    }
    /**
     * The row is added only after both the full image and its thumbnail are saved. The freshly
     * generated URI is still returned when either save fails or no thumbnail is made, so a
     * returned URI does not prove a row exists.
     */
    public Uri addLocalMyIconFromBitmap(String type, Bitmap icon, String folderName) throws IOException {
        Uri uri = createNewLocalIconUri();
        File file = createNewLocalIconFile();
        FileHandler.makeDirectoryOnFilename(file);
        
        // Only panel backgrounds may be saved as JPEG. Icons always stay PNG, which keeps their
        // transparency.
        boolean isBackground = type.equals(IconManagerConstants.TYPE_PANELBG);
        boolean savedResult = SaveBitmapToFile.saveBitmapToFile(context, file, icon, isBackground);
        
        if (savedResult) {
            File thumbnailFile = createNewLocalIconThumbFile();
            FileHandler.makeDirectoryOnFilename(thumbnailFile);
            
            // Rotation 0 with the 16384-pixel area bound. A null result skips the thumbnail save
            // and the row.
            Bitmap thumbnailBitmap = createThumbnailBitmap(icon);
            if (thumbnailBitmap != null) {
                savedResult = SaveBitmapToFile.saveBitmapToFile(context, thumbnailFile, thumbnailBitmap, false);
                if (savedResult) {
                    ImageData imageData = new ImageData();
                    imageData.setUri(uri.toString());
                    imageData.setWidth(icon.getWidth());
                    imageData.setHeight(icon.getHeight());
                    imageData.setType(type);
                    imageData.setData(file.getAbsolutePath());
                    imageData.setContainerName(folderName);
                    imageData.setDpi(densityDpi);
                    imageData.setContentType(IconManagerConstants.CONTENT_TYPE_LOCAL);
                    imageData.setThumb(thumbnailFile.getAbsolutePath());
                    imageDataDao.add(imageData);
                }
            }
        }
        
        return uri;
    }
    
    public Uri addLocalMyIconByFileUri(String type, Uri uri) throws IOException {
        // Loads the whole bitmap through the content resolver with no rotation correction, and
        // adds it with no folder name.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        return addLocalMyIconFromBitmap(type, bitmap);
    }
    
    public Uri addLocalMyIconByMediaStoreUri(String type, Uri uri) throws IOException {
        return addLocalMyIconByMediaStoreUri(type, uri, null);
    }
    /**
     * Reads the file path and EXIF-style orientation from the first row of the MediaStore query,
     * then loads and rotates the image before saving it as a local icon. It returns null when
     * there is no row, no path, or no decoded bitmap. The orientation stays 0 if the row is
     * missing.
     */
    public Uri addLocalMyIconByMediaStoreUri(String type, Uri uri, String folderName) throws IOException {
        Uri result = null;
        String imagePath = null;
        int orientation = 0;
        
        String[] filterColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = context.getContentResolver().query(uri, filterColumns, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                imagePath = cursor.getString(0);
                orientation = cursor.getInt(1);
            }
            cursor.close();
        }
        
        if (imagePath != null) {
            File file = new File(imagePath);
            Bitmap icon = BitmapResizingUtils.getBitmapFromExternalFile(file, orientation);
            
            if (icon != null) {
                result = addLocalMyIconFromBitmap(type, icon, folderName);
            }
        }
        
        return result;
    }
    
    /**
     * First opens the file with the version-2 decoder, just to read the descriptor. If the
     * descriptor reports another version, it closes that stream and reopens the file with the
     * decoder for the reported version. For example, a version-1 descriptor leads to a second
     * stream built with getDecoder(1, id, null). The caller owns and must close the returned
     * stream.
     */
    private static MyIconFileInputStream getMyIconFileInputStream(String inputUri, File localMyicon) throws IOException {
        FileInputStream decoder = new FileInputStream(localMyicon);
        
        // A non-numeric id makes Long.valueOf throw NumberFormatException. That is not an
        // IOException, so it passes through the callers' catch blocks.
        String myiconId = IconUtils.getMyIconIdFromUri(inputUri);
        // tries to decode it as version 2 first
        MyIconFileDataCodec.Decoder dec = MyIconFileDataCodecFactory.getInstance().getDecoder(2, Long.valueOf(myiconId), null);
        MyIconFileInputStream myiconDecoder = new MyIconFileInputStream(decoder, dec);
        MyIconFileDescriptor myiconFileDesc = myiconDecoder.getDescriptor();
        
        if (myiconFileDesc.getVersion() != 2) {
            myiconDecoder.close();
            // it isn't version 2... reopen with the decoder for the version in the descriptor
            decoder = new FileInputStream(localMyicon);
            dec = MyIconFileDataCodecFactory.getInstance().getDecoder(myiconFileDesc.getVersion(), Long.valueOf(myiconId), null);
            myiconDecoder = new MyIconFileInputStream(decoder, dec);
        }
        
        return myiconDecoder;
    }
    
    private Bitmap createThumbnailBitmap(Bitmap original) {
        return BitmapResizingUtils.createScaledOrRotatedBitmap(original, 0, THUMBNAIL_MAX_AREA);
    }
    
    /**
     * Both callbacks arrive on the main thread. The result is a MipmapBitmap from getBitmapAsync
     * and a possibly null Drawable from getDrawableAsync.
     */
    public static interface OnLoadingCompleteListener {
        public void onLoadingComplete(Object result);
        public void onLoadingFailed(Throwable e);
    }
    
    public static class SaveBitmapToFile {
        /**
         * Picks PNG unless JPEG is allowed. When it is, a single pixel with alpha below 255 forces
         * PNG. A fully opaque image is encoded both ways, and JPEG is kept when it is no larger
         * than PNG. For example, a PNG of 40000 bytes against a JPEG of 12000 bytes gives JPEG. It
         * returns false, after logging, on any I/O failure.
         */
        public static boolean saveBitmapToFile(Context context, File file, Bitmap icon, boolean allowJpegCompression) {
            boolean savedResult = false;
            try {
                boolean usePng = true;
                
                if (allowJpegCompression) {
                    int width = icon.getWidth();
                    int height = icon.getHeight();
                    // A buffer one row wide is refilled for each row, so the alpha scan never
                    // copies the whole image at once.
                    int[] pixels = new int[width];
                    
                    usePng = false;
                    
                    for (int i = 0; i < height; i++) {
                        icon.getPixels(pixels, 0, width, 0, i, width, 1);
                        for (int j = 0; j < width; j++) {
                            int alpha = Color.alpha(pixels[j]);
                            if (alpha != 255) {
                                usePng = true;
                                break;
                            }
                        }
                        
                        // Stops the row loop as soon as the inner loop finds a translucent pixel,
                        // since one is enough to decide.
                        if (usePng) {
                            break;
                        }
                    }
                    
                    if (!usePng) {
                        long sizeOfLosslessCompression = getEncodedSize(context, icon, CompressFormat.PNG);
                        long sizeOfLossyCompression = getEncodedSize(context, icon, CompressFormat.JPEG);
                        usePng = (sizeOfLossyCompression > sizeOfLosslessCompression);
                    }
                }
                
                encodeBitmap(icon, file, usePng ? CompressFormat.PNG : CompressFormat.JPEG);
                
                savedResult = true;
                
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
            
            return savedResult;
        }
        
        /**
         * Measures the size by writing to the temporary cache file "encoding_test", reading its
         * length and deleting it. Every call reuses that same file name.
         */
        public static long getEncodedSize(Context context, Bitmap icon, CompressFormat compressFormat) throws IOException {
            File tempFile = new File(context.getCacheDir(), "encoding_test");
            encodeBitmap(icon, tempFile, compressFormat);
            long length = tempFile.length();
            tempFile.delete();
            return length;
        }
        
        public static void encodeBitmap(Bitmap icon, File file, CompressFormat compressFormat) throws IOException {
            FileOutputStream os = new FileOutputStream(file);
            // Quality 90 applies to JPEG. PNG is lossless and ignores the quality value.
            icon.compress(compressFormat, 90, os);
            os.close();
        }
    }
}
