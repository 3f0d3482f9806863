/*
 * Stores and loads launcher icon images. New files get random, unused names under subdirectories
 * of a "MyIcons" folder in the app's external files directory, and each saved image is recorded as
 * an ImageData row through the DAO, keyed by a URI with its query removed. Loading is handed to
 * whichever IconLoader the IconLoadController returns for a URI. The async variants run on worker
 * pools and post their callbacks through a main-looper Handler. Each save follows one order:
 * reserve a new URI, create the files, write the full image, write the thumbnail, and add the DAO
 * row only if both writes succeed.
 */
package com.quabevik.aqua.launcher.app.myicon;

import android.content.ContentResolver;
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
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.aqua.myiconfile.MyIconFileDescriptor;
import com.quabevik.aqua.myiconfile.MyIconFileInputStream;
import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;
import com.quabevik.aqua.myiconfile.codec.factory.MyIconFileDataCodecFactory;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.CacheLoadException;
import com.quabevik.aqua.launcher.app.error.InvalidHomepackMyIconException;
import com.quabevik.aqua.launcher.app.iconloader.DownloadedResourceManager;
import com.quabevik.aqua.launcher.app.iconloader.HttpIconErrorHandler;
import com.quabevik.aqua.launcher.app.iconloader.IconLoadController;
import com.quabevik.aqua.launcher.app.iconloader.IconLoader;
import com.quabevik.aqua.launcher.app.iconloader.IconLoaderBase;
import com.quabevik.aqua.launcher.app.iconloader.IconStyleErrorHandler;
import com.quabevik.aqua.launcher.image.AnimatedCacheFiles;
import com.quabevik.aqua.launcher.image.AnimatedImage;
import com.quabevik.aqua.launcher.image.AnimatedImageCache;
import com.quabevik.aqua.launcher.image.AnimatedImageExporter;
import com.quabevik.aqua.launcher.image.AnimatedImageLoader;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * One instance holds a single DAO, a main-thread Handler and the display density read at
 * construction; the create*File methods synchronize on this instance.
 */
public class MyIconManager {
	
	protected Context context;
	private ImageDataDao imageDataDao;
	
	/**
	 * Every LoadCallback invocation in this class is posted through this handler, so callbacks run
	 * on the main thread even when the work ran on a pool.
	 */
	private Handler mainHandler;
	
	/**
	 * Read once in the constructor and stored as the dpi of every plain image saved or registered
	 * here; decoded myicon files use the dpi from their own header instead.
	 */
	private int densityDpi;
	private MyIconErrorHandler myIconErrorHandler;
	private HttpIconErrorHandler httpIconErrorHandler;
	/**
	 * Chooses the IconLoader for a given URI; the synchronous, async and thumbnail loads all route
	 * through it.
	 */
	private IconLoadController iconLoadController;
	private IconStyleErrorHandler iconStyleErrorHandler;
	
	public MyIconManager(Context context) {
		this.context = context;
		this.imageDataDao = createImageDataDao();
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		
		this.myIconErrorHandler = new MyIconErrorHandler(context);
		this.httpIconErrorHandler = new HttpIconErrorHandler(context);
		this.iconLoadController = new IconLoadController(context);
		this.iconStyleErrorHandler = new IconStyleErrorHandler(context);
	}
	
	public MyIconErrorHandler getMyIconErrorHandler() {
		return myIconErrorHandler;
	}
	
	public HttpIconErrorHandler getHttpIconErrorHandler() {
		return httpIconErrorHandler;
	}
	
	public IconStyleErrorHandler getIconStyleErrorHandler() {
		return iconStyleErrorHandler;
	}
	
	public ImageDataDao getImageDataDao() {
		return imageDataDao;
	}
	
	/**
	 * This runs from the constructor, so an override executes before any subclass field
	 * initializers have run.
	 */
	protected ImageDataDao createImageDataDao() {
		LauncherApplication app = LauncherApplication.getInstance();
		return app.getImageDataDao();
	}
	
	/**
	 * If getExternalFilesDir returns null, File(null, child) resolves to the relative path
	 * "MyIcons".
	 */
	public File getRootDirectory() {
		return new File(context.getExternalFilesDir(null), "MyIcons");
	}
	
	public File getImageDirectory() {
		return new File(getRootDirectory(), "image");
	}
	
	public File getMyIconDirectory() {
		return new File(getRootDirectory(), "myicon");
	}
	
	public File getAnimatedImageDirectory() {
		return new File(getRootDirectory(), "animatedimage");
	}
	
	public File getAnimatedMyIconDirectory() {
		return new File(getRootDirectory(), "animatedmyicon");
	}
	
	/**
	 * Keeps drawing random UUID paths under the image scheme until the DAO has no row with that
	 * URI string. Only the DAO is checked, not the disk, and nothing is stored at this point.
	 */
	public Uri newImageUri() {
		Uri uri;
		while(true) {
			uri = MyIconUris.imageUri.buildUpon().appendPath(UUID.randomUUID().toString()).build();
			ImageData imageData = imageDataDao.findByUri(uri.toString());
			if (imageData == null) {
				break;
			}
		}
		
		return uri;
	}
	
	/**
	 * Synchronized so the existence check in createUniqueFile and createNewFile run together
	 * within this manager. If createNewFile still finds the name taken, this returns null rather
	 * than retrying.
	 */
	public synchronized File createImageFile() throws IOException {
		File dir = getImageDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = createUniqueFile(dir, null);
		if (!file.createNewFile()) {
			return null;
		}
		
		return file;
	}
	
	/**
	 * Same pattern as createImageFile, but the file goes into the animatedimage directory.
	 */
	public synchronized File createAnimatedImageFile() throws IOException {
		File dir = getAnimatedImageDirectory();
		if (!dir.exists()) {
			dir.mkdir();
		}
		
		File file = createUniqueFile(dir, null);
		if (!file.createNewFile()) {
			return null;
		}
		
		return file;
	}
	
	/**
	 * Works like newImageUri, but checks uniqueness against the animated-URI column.
	 */
	public Uri newAnimatedImageUri() {
		Uri uri;
		while(true) {
			uri = MyIconUris.animatedImageUri.buildUpon().appendPath(UUID.randomUUID().toString()).build();
			ImageData imageData = imageDataDao.findByAnimatedUri(uri.toString());
			if (imageData == null) {
				break;
			}
		}
		
		return uri;
	}
	
	public synchronized File createMyIconFile() throws IOException {
		File dir = getMyIconDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = createUniqueFile(dir, null);
		if (!file.createNewFile()) {
			return null;
		}
		
		return file;
	}
	
	public synchronized File createAnimatedMyIconFile() throws IOException {
		File dir = getAnimatedMyIconDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = createUniqueFile(dir, null);
		if (!file.createNewFile()) {
			return null;
		}
		
		return file;
	}
	
	/**
	 * Thumbnails share the image directory with the full images and are told apart by the "_thumb"
	 * suffix, e.g. "<uuid>_thumb".
	 */
	public synchronized File createImageThumbFile() throws IOException {
		File dir = getImageDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = createUniqueFile(dir, "_thumb");
		if (!file.createNewFile()) {
			return null;
		}
		
		return file;
	}
	
	public synchronized File createMyIconThumbFile() throws IOException {
		File dir = getMyIconDirectory();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		File file = createUniqueFile(dir, "_thumb");
		if (!file.createNewFile()) {
			return null;
		}
		
		return file;
	}
	
	/**
	 * Only picks a name; the file is not created here. Loops until dir has no entry called UUID
	 * plus postfix, so a null postfix yields a bare UUID name.
	 */
	private File createUniqueFile(File dir, String postfix) {
		File file;
		boolean validFileName = false;
		while(true) {
			String uuid = UUID.randomUUID().toString();
			if (postfix != null) {
				uuid += postfix;
			}
			
			file = new File(dir, uuid);
			if (!file.exists()) {
				validFileName = true;
			}
			
			if (validFileName) {
				break;
			}
		}
		
		return file;
	}
	
	/**
	 * Passes -1 for both dimensions and a null payload; how those values are read is up to the
	 * chosen loader.
	 */
	public IconLoaderBase.MipmapBitmap loadBitmap(String uri) throws IOException, CacheLoadException {
		return loadBitmap(uri, -1, -1, null);
	}
	
	public IconLoaderBase.MipmapBitmap loadBitmap(String uri, int width, int height, Object payload) throws IOException, CacheLoadException {
		IconLoader iconLoader = iconLoadController.getIconLoader(uri);
		return iconLoader.getBitmap(uri, width, height, payload);
	}
	
	/**
	 * Runs on the ImageDecoding executor. Catching Throwable means any failure, errors included,
	 * reaches the callback instead of killing the task.
	 */
	public void loadBitmapAsync(final String uri, final int width, final int height, final Object payload, final LoadCallback callback) {
		Runnable loadTask = new Runnable() {
			@Override
			public void run() {
				try {
					IconLoader iconLoader = iconLoadController.getIconLoader(uri);
					final IconLoaderBase.MipmapBitmap bitmap = iconLoader.getBitmap(uri, width, height, payload);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// bitmap's static type is MipmapBitmap, so this resolves to
							// onResult(Object); the Throwable variable below resolves to
							// onResult(Throwable).
							callback.onResult(bitmap);
						}
					});
				} catch (final Throwable e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(e);
						}
					});
				}
			}
		};
		AsyncTaskExecutor.executeOnType(AsyncTaskExecutor.TaskType.ImageDecoding, loadTask);
	}
	
	/**
	 * The order of checks matters: a package resource that resolves locally is posted first.
	 * Otherwise res URIs go to the network pool, and the two animated schemes go to the general
	 * pool. Any other scheme gets no callback at all.
	 */
	public void loadImageAsync(final String path, final int width, final int height, final LoadCallback callback) {
		// This lookup runs on the caller's thread, and only the delivery is posted.
		final Drawable drawable = loadResourceDrawable(path);
		if (drawable != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResult(drawable);
				}
			});
			return;
		}
		
		final Uri baseUri = Uri.parse(path);
		final String scheme = baseUri.getScheme();
		// Reached only for res URIs that loadResourceDrawable could not resolve.
		if (scheme.equals("res")) {
			ThreadPools.getNetworkPool().execute(new Runnable() {
				
				@Override
				public void run() {
					// If the first path segment names another package, this stays null and the
					// callback receives null through onResult(Object).
					Object downloaded = null;
					// Only the launcher's own resources are requested from the download manager.
					if (baseUri.getPathSegments().get(0).contains("com.quabevik.aqua.launcher")) {
						String resourceName = LauncherUtils.stripDrawablePrefix(baseUri.getLastPathSegment());
						downloaded = DownloadedResourceManager.getInstance().requestDownloadDrawable(context, resourceName);
					}
					
					final Throwable error = null;
					final Object result = downloaded;
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (error != null) {
								callback.onResult(error);
							} else {
								callback.onResult(result);
							}
						}
					});
				}
				
			});
			return;
		}
		
		if (scheme.equals(MyIconUris.animatedImageUri.getScheme())
				|| scheme.equals(MyIconUris.animatedMyIconUri.getScheme())) {
			ThreadPools.getGeneralPool().execute(new Runnable() {
				@Override
				public void run() {
					// The cache may hold a FutureTask for a load still running, so this waits for
					// it off the main thread. If the wait fails, the failure is delivered as the error.
					Object image = AnimatedImageCache.getImage(path);
					
					Throwable error = null;
					if (image instanceof FutureTask) {
						try {
							image = ((FutureTask<AnimatedImage>)image).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
							image = null;
							error = e;
						} catch (ExecutionException e) {
							e.printStackTrace();
							image = null;
							error = e;
						}
					}
					
					// A null result is an error only for the animatedmyicon scheme. For
					// animatedimage, null is passed to onResult(Object) as a normal result.
					if (image == null && error == null && scheme.equals(MyIconUris.animatedMyIconUri.getScheme())) {
						error = new InvalidHomepackMyIconException(path);
					}
					
					// Width and height are set on the object returned by copy(), not on the
					// instance read from the cache.
					if (image instanceof AnimatedImage) {
						image = ((AnimatedImage)image).copy();
						((AnimatedImage)image).setWidth(width);
						((AnimatedImage)image).setHeight(height);
					}
					
					final Throwable finalError = error;
					final Object finalImage = image;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (finalError != null) {
								callback.onResult(finalError);
							} else {
								callback.onResult(finalImage);
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * Only the res scheme is handled, and every other scheme yields null. The path must have at
	 * least two segments, package then resource name, or get(1) throws. For example, a path of
	 * /pkg/name looks up "name" in "pkg".
	 */
	public Drawable loadResourceDrawable(String uri) {
		Uri baseUri = Uri.parse(uri);
		Drawable drawable = null;
		
		String scheme = baseUri.getScheme();
		if (scheme.equals("res")) {
			List<String> segments = baseUri.getPathSegments();
			String packageName = segments.get(0);
			String resourceName = segments.get(1);
			
			Context context = this.context.getApplicationContext();
			drawable = LauncherUtils.getPackageDrawable(context, packageName, resourceName);
		}
		
		return drawable;
	}
	
	public Bitmap loadThumbnail(String uri) throws IOException {
		return loadThumbnailBitmap(uri, null);
	}
	
	public Bitmap loadThumbnailBitmap(String uri, Object payload) throws IOException {
		IconLoader iconLoader = iconLoadController.getIconLoader(uri);
		return iconLoader.getThumbnailBitmap(uri, payload);
	}
	
	/**
	 * The lookup is normalized, so URIs that differ only in their query string find the same row.
	 */
	public ImageData findImageData(String uri) {
		String normalizedUri = normalizeUri(uri);
		return imageDataDao.findByUri(normalizedUri);
	}
	
	public Point getImageIntrinsicSize(String uri, Object payload) {
		IconLoader iconLoader = iconLoadController.getIconLoader(uri);
		return iconLoader.getImageIntrinsicSize(uri, payload);
	}
	
	public ImageData findAnimatedImageData(String uri) {
		String normalizedUri = normalizeUri(uri);
		return imageDataDao.findByAnimatedUri(normalizedUri);
	}
	
	/**
	 * Unlike findImageData, the URI is used as given, without normalizing. The row is deleted
	 * first, and files are removed only if that succeeds and the type is image or myicon. The
	 * return value reflects the DAO delete alone, not the file deletions.
	 */
	public boolean deleteImage(String uri) {
		boolean res = false;
		ImageData imageData = imageDataDao.findByUri(uri);
		if (imageData != null) {
			String type = imageData.getType();
			res = imageDataDao.delete(uri);
			if (res) {
				if (type.equals(MyIconUris.imageType) || type.equals(MyIconUris.myIconType)) {
					String filePath = imageData.getData();
					if (filePath != null) {
						File file = new File(filePath);
						file.delete();
					}
					
					String thumbPath = imageData.getThumb();
					if (thumbPath != null) {
						File thumbFile = new File(thumbPath);
						thumbFile.delete();
					}
					
					String animatedFilePath = imageData.getAnimatedData();
					if (animatedFilePath != null) {
						File file = new File(animatedFilePath);
						// Cached frames are keyed by the animated file path, so they are cleared
						// along with that file.
						AnimatedCacheFiles.deleteCachedFrames(animatedFilePath);
						file.delete();
					}
				}
			}
		}
		
		return res;
	}
	
	public void onDestroy() {
	}
	
	/**
	 * Null or empty input gives null; otherwise only the query is dropped, so path and scheme are
	 * kept.
	 */
	public String normalizeUri(String uri) {
		if (TextUtils.isEmpty(uri))
			return null;
		
		return Uri.parse(uri).buildUpon().clearQuery().build().toString();
	}
	
	/**
	 * The header from openImageDecoder supplies the size, dpi and type. Returns null and adds no
	 * row if opening or reading the file throws an IOException.
	 */
	public ImageData registerDecodedImage(String uri, File file) {
		ImageData imageData = new ImageData();
		imageData.setUri(normalizeUri(uri));
		imageData.setData(file.getAbsolutePath());
		
		try {
			MyIconFileInputStream imageDecoder = openImageDecoder(uri, file);
			MyIconFileDescriptor imageHeader = imageDecoder.getDescriptor();
			imageDecoder.close();
			
			int width = imageHeader.getWidth();
			int height = imageHeader.getHeight();
			// A header with no usable size falls back to a bounds-only BitmapFactory decode of a
			// second, freshly opened decoder stream.
			if (width <= 0 || height <= 0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(openImageDecoder(uri, file), null, options);
				
				width = options.outWidth;
				height = options.outHeight;
			}
			
			imageData.setWidth(width);
			imageData.setHeight(height);
			imageData.setDpi(imageHeader.getDpi());
			imageData.setType(String.valueOf(imageHeader.getType()));
			imageData.setContentType("myicon");
			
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
	 * Normalizes in place on the caller's object before the DAO add, so the caller sees the
	 * changed URI.
	 */
	public void saveImageData(ImageData imageData) {
		imageData.setUri(normalizeUri(imageData.getUri()));
		imageDataDao.add(imageData);
	}
	
	/**
	 * Only the bounds are decoded, with no pixels. If the file cannot be opened, no row is added,
	 * but the ImageData is still returned with only its URI and path set.
	 */
	public ImageData registerImageFile(String uri, File file, String type) {
		ImageData imageData = new ImageData();
		imageData.setUri(normalizeUri(uri));
		imageData.setData(file.getAbsolutePath());
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(fis, null, options);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			int width = options.outWidth;
			int height = options.outHeight;
			
			imageData.setWidth(width);
			imageData.setHeight(height);
			imageData.setDpi(densityDpi);
			imageData.setType(type);
			imageData.setContentType("image");
			imageData.setContainerName(null);
			
			imageDataDao.add(imageData);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return imageData;
	}
	
	public Uri saveBitmap(String type, Bitmap bitmap) throws IOException {
		return saveBitmap(type, bitmap, null);
	}
	
	/**
	 * For myIconType, auto mode lets the writer choose JPEG for opaque images. The new URI is
	 * returned whether or not the row was added.
	 */
	public Uri saveBitmap(String type, Bitmap bitmap, String containerName) throws IOException {
		Uri uri = newImageUri();
		
		File file = createImageFile();
		FileUtils.prepareParentDir(file);
		
		boolean force = type.equals(MyIconUris.myIconType);
		// The full image must be written before the thumbnail. Any failure along the way skips the
		// DAO add, but the files already created stay on disk.
		boolean writeResult = BitmapWriter.writeBitmap(context, file, bitmap, force);
		if (writeResult) {
			File thumbFile = createImageThumbFile();
			FileUtils.prepareParentDir(thumbFile);
			
			Bitmap thumb = createThumbnail(bitmap);
			if (thumb != null) {
				writeResult = BitmapWriter.writeBitmap(context, thumbFile, thumb, false);
				if (writeResult) {
					ImageData imageData = new ImageData();
					imageData.setUri(uri.toString());
					
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					imageData.setWidth(width);
					imageData.setHeight(height);
					imageData.setType(type);
					imageData.setData(file.getAbsolutePath());
					imageData.setContainerName(containerName);
					imageData.setDpi(densityDpi);
					imageData.setContentType("image");
					imageData.setThumb(thumbFile.getAbsolutePath());
					
					imageDataDao.add(imageData);
				}
			}
		}
		
		return uri;
	}
	
	public Uri saveAnimatedImage(String type, File animatedSrcFile) throws IOException {
		return saveAnimatedImage(type, animatedSrcFile, null);
	}
	
	/**
	 * Frame 0 becomes the still image and thumbnail, while the animated file is stored alongside.
	 * Any exception inside the try gives null, which saveImageFromUri treats as "not animated".
	 * IOExceptions from creating the two files, before the try, propagate instead.
	 */
	public Uri saveAnimatedImage(String type, File animatedSrcFile, String containerName) throws IOException {
		Uri animatedImageUri = newAnimatedImageUri();
		Uri imageUri = newImageUri();
		
		File imageFile = createImageFile();
		File animatedImageFile = createAnimatedImageFile();
		try {
			AnimatedImage animatedImage = AnimatedImageLoader.loadAnimatedImage(animatedSrcFile.getAbsolutePath());
			Bitmap bitmap = null;
			if (animatedImage != null) {
				bitmap = animatedImage.decodeFrame(0);
			}
			
			// With no container name the source bytes are copied as they are; otherwise the
			// decoded animation is re-exported into the new file.
			if (containerName == null) {
				org.apache.commons.io.FileUtils.copyFile(animatedSrcFile, animatedImageFile);
			} else {
				AnimatedImageExporter.exportImage(animatedImage, animatedImageFile);
			}
			
			boolean writeResult = BitmapWriter.writeBitmap(context, imageFile, bitmap, false);
			if (writeResult) {
				File thumbFile = createImageThumbFile();
				FileUtils.prepareParentDir(thumbFile);
				
				Bitmap thumb = createThumbnail(bitmap);
				if (thumb != null) {
					writeResult = BitmapWriter.writeBitmap(context, thumbFile, thumb, false);
					if (writeResult) {
						ImageData imageData = new ImageData();
						imageData.setUri(imageUri.toString());
						
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						imageData.setWidth(width);
						imageData.setHeight(height);
						imageData.setType(type);
						imageData.setData(imageFile.getAbsolutePath());
						imageData.setContainerName(containerName);
						imageData.setDpi(densityDpi);
						imageData.setContentType("image");
						imageData.setThumb(thumbFile.getAbsolutePath());
						// The row holds both URIs, but the method returns only the animated one.
						imageData.setAnimatedUri(animatedImageUri.toString());
						imageData.setAnimatedData(animatedImageFile.getAbsolutePath());
						
						imageDataDao.add(imageData);
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		
		return animatedImageUri;
	}
	
	/**
	 * MediaStore decodes the full bitmap, which is then saved with the default null container.
	 */
	public Uri saveBitmapFromUri(String type, Uri uri) throws IOException {
		ContentResolver contentResolver = context.getContentResolver();
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(contentResolver, uri);
		return saveBitmap(type, bitmap);
	}
	
	/**
	 * The media DATA path and orientation are taken from the first cursor row only. Returns null
	 * when there is no path or when both the animated save and the scaled decode fail.
	 */
	public Uri saveImageFromUri(String type, Uri uri, String containerName) throws IOException {
		Uri retUri = null;
		
		ContentResolver cr = context.getContentResolver();
		String[] proj = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
		Cursor cursor = cr.query(uri, proj, null, null, null);
		int orientation = 0;
		String url = null;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				url = cursor.getString(0);
				orientation = cursor.getInt(1);
			}
			cursor.close();
		}
		
		if (url != null) {
			File sourceFile = new File(url);
			boolean isExtendedImage = false;
			
			// These suffix checks run on the whole path with no dot, e.g. ".../photo.png" counts,
			// and they are case-sensitive.
			boolean gif = sourceFile.getAbsolutePath().endsWith("gif");
			boolean png = sourceFile.getAbsolutePath().endsWith("png");
			boolean webp = sourceFile.getAbsolutePath().endsWith("webp");
			isExtendedImage = gif || png || webp;

			if (isExtendedImage) {
				retUri = saveAnimatedImage(type, sourceFile, containerName);
			}
			
			// This covers both non-animated files and animated saves that returned null;
			// orientation is applied during the scaled decode.
			if (retUri == null) {
				Bitmap bitmap = BitmapUtils.decodeScaledFile(sourceFile, orientation);
				if (bitmap != null) {
					retUri = saveBitmap(type, bitmap, containerName);
				}
			}
		}
		
		return retUri;
	}
	
	public Uri saveAnimatedImageFromUri(String type, Uri uri) throws IOException {
		// Treats the URI's path as a local file path, whatever its scheme.
		File file = new File(uri.getPath());
		return saveAnimatedImage(type, file);
	}
	
	/**
	 * Which overload runs depends on the static type at the call site, so a Throwable held in an
	 * Object-typed variable would go to onResult(Object).
	 */
	public interface LoadCallback {
		void onResult(Object drawable);
		void onResult(Throwable throwable);
	}
	
	/**
	 * The URI's first path segment must parse as a long; a NumberFormatException from Long.valueOf
	 * is not among the IOExceptions that callers catch.
	 */
	private static MyIconFileInputStream openImageDecoder(String uri, File file) throws IOException {
		// Opens with format 2 first and reopens with the header's format when it differs.
		final FileInputStream fis = new FileInputStream(file);
		String appId = MyIconUtils.getFirstPathSegment(uri);
		MyIconFileDataCodec.Decoder config = MyIconFileDataCodecFactory.getInstance().getDecoder(2, Long.valueOf(appId), null);
		MyIconFileInputStream imageDecoder = new MyIconFileInputStream(fis, config);
		
		MyIconFileDescriptor imageHeader = imageDecoder.getDescriptor();
		if (imageHeader.getVersion() != 2) {
			imageDecoder.close();
			
			FileInputStream reopenedFis = new FileInputStream(file);
			config = MyIconFileDataCodecFactory.getInstance().getDecoder(imageHeader.getVersion(), Long.valueOf(appId), null);
			imageDecoder = new MyIconFileInputStream(reopenedFis, config);
		}
		
		return imageDecoder;
	}
	
	/**
	 * Returns whatever BitmapUtils.scaleBitmap returns; callers treat null as a failed thumbnail
	 * and add no row.
	 */
	private Bitmap createThumbnail(Bitmap bitmap) {
		int desiredLength = 0;
		int flag = 16384;
		return BitmapUtils.scaleBitmap(bitmap, desiredLength, flag);
	}
	
	public static class BitmapWriter {
		/**
		 * Returns false only when a FileNotFoundException or IOException is caught, and logs it;
		 * with autoMode off the format is always PNG.
		 */
		public static boolean writeBitmap(Context context, File file, Bitmap bitmap, boolean autoMode) {
			boolean res = true;
			
			try {
				boolean saveAsPng = true;
				// In auto mode an opaque bitmap is saved as JPEG unless JPEG comes out larger than PNG.
				if (autoMode) {
					boolean alpha = false;
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// One row-sized buffer is reused, and the scan stops at the first pixel that
					// is not fully opaque. For example, a translucent pixel in row 3 of a 100x100
					// bitmap means only rows 0 to 3 are read.
					int[] pixels = new int[width];
					for (int y = 0; y < height; y++) {
						bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
						
						for (int x = 0; x < width; x++) {
							if (Color.alpha(pixels[x]) != 255) {
								alpha = true;
								break;
							}
						}
						
						if (alpha) break;
					}
					
					if (!alpha) {
						long pngSize = measureEncodedSize(context, bitmap, CompressFormat.PNG);
						long jpgSize = measureEncodedSize(context, bitmap, CompressFormat.JPEG);
						
						// Ties go to JPEG: with both sizes at 5000 bytes, jpgSize > pngSize is
						// false, so JPEG is written.
						saveAsPng = jpgSize > pngSize;
					}
				}
				
				compressToFile(bitmap, file, saveAsPng? CompressFormat.PNG: CompressFormat.JPEG);
			} catch (final FileNotFoundException e) {
				Log.e("IconManager", e.toString());
				res = false;
			} catch (final IOException e) {
				Log.e("IconManager", e.toString());
				res = false;
			}
			
			return res;
		}
		
		/**
		 * Measures by really encoding into "encoding_test" in the cache directory, reading its
		 * length, then deleting it.
		 */
		public static long measureEncodedSize(Context context, Bitmap bitmap, CompressFormat compressFormat) throws IOException {
			File file = new File(context.getCacheDir(), "encoding_test");
			compressToFile(bitmap, file, compressFormat);
			
			long length = file.length();
			file.delete();
			
			return length;
		}
		
		public static void compressToFile(Bitmap bitmap, File file, CompressFormat compressFormat) throws IOException {
			FileOutputStream stream = new FileOutputStream(file);
			// Quality 90 applies to JPEG; Android ignores the quality value for lossless PNG.
			bitmap.compress(compressFormat, 90, stream);
			stream.close();
		}
	}
}
