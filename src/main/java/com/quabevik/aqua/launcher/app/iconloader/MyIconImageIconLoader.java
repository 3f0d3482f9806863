/*
 * Loads icon bitmaps for image and my-icon entries, which are ImageData records found through the
 * DAO by the validated icon uri. getBitmap resolves the record and applies any crop parameters
 * carried in the raw uri. It then computes the intrinsic size and picks a mipmap level from that
 * size and the requested one. getBitmapByMipMapLevel serves that level from the shared bitmap
 * cache, or builds it from the cached level-1 bitmap or from a fresh decode. decodeImageFile reads
 * either a plain image file or an animated my-icon file through a versioned decoder stream, then
 * crops it and shrinks it to fit the display. getThumbnailBitmap prefers the stored thumbnail
 * file; otherwise it regenerates one from the full image and writes the new path back to the
 * database.
 */
package com.quabevik.aqua.launcher.app.iconloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.myiconfile.MyIconFileDescriptor;
import com.quabevik.aqua.myiconfile.MyIconFileInputStream;
import com.quabevik.aqua.myiconfile.codec.MyIconFileDataCodec;
import com.quabevik.aqua.myiconfile.codec.factory.MyIconFileDataCodecFactory;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.BitmapUtils;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MyIconImageIconLoader extends IconLoaderBase {
	private Context context;
	/**
	 * Taken once from the application singleton; every record lookup and the thumbnail path update
	 * go through it.
	 */
	private ImageDataDao imageDataDao;

	public MyIconImageIconLoader(Context context) {
		super(context);
		this.context = context;
		this.imageDataDao = LauncherApplication.getInstance().getImageDataDao();
	}

	/**
	 * Thumbnails of cropped icons and regenerated thumbnails are both produced here, so they share
	 * one scaling rule.
	 */
	private Bitmap createThumbnailBitmap(Bitmap originalBmp) {
		return BitmapUtils.scaleBitmap(originalBmp, 0, 16384);
	}
	
	/**
	 * The cache key pairs the record's uri with the mip level; for cropped icons that uri is the
	 * full uri set by createImageDataWithCropInfo, so each crop is cached separately.
	 * reuseImageData makes decodeImageFile apply the record's crop fields.
	 */
	private Bitmap getBitmapByMipMapLevel(ImageData imageData, int mipMapLevel, boolean reuseImageData) throws IOException {
		String uriString = imageData.getUri();
		IconBitmapKey key = new IconBitmapKey(uriString, null, mipMapLevel);
		
		Bitmap bitmap = getReferedIconBitmap(key);
		if (bitmap == null) {
			boolean isAnimatedIcon = MyIconUtils.isAnimatedString(uriString);
			// Level 1 serves as the source for any other level, so the file is decoded only when
			// neither bitmap is cached; a freshly decoded source is stored only if level 1 was the
			// level requested.
			bitmap = getReferedIconBitmap(new IconBitmapKey(uriString, null, 1));
			if (bitmap == null)
				bitmap = decodeImageFile(imageData, new File(imageData.getData()), reuseImageData, isAnimatedIcon);
			if (bitmap != null) {
				// If createMipMapBitmap yields null, nothing is cached and null is returned.
				bitmap = createMipMapBitmap(bitmap, mipMapLevel, 1.5F);
				if (bitmap != null)
					putReferedIconBitmap(key, bitmap);
			}
		}
		
		return bitmap;
	}
	
	@Override
	public Point getImageIntrinsicSize(String iconUri, Object groupId) {
		String validUri = validateUriString(iconUri);
		ImageData imageData = imageDataDao.findByUri(validUri);
		
		// crop parameters are read from the original uri
		return getImageIntrinsicSize(iconUri, imageData, isSupportedIconDpi());
	}
	
	/**
	 * Returns null when there is no record. With crop parameters, the size is the bounding box of
	 * the rotated crop; the crop branch checks isSupportedIconDpi() itself rather than
	 * reflectDpiRatio. Without crop parameters, reflectDpiRatio chooses between the record's
	 * density-scaled size and its raw size.
	 */
	private Point getImageIntrinsicSize(String iconUri, ImageData imageData, boolean reflectDpiRatio) {
		Point intrinsicSize = new Point();
		
		final Uri uri = Uri.parse(iconUri);
		if (MyIconUtils.hasCropParams(uri)) {
			if (imageData != null) {
				// getBitmap passes in a copy that is already cropped; rebuilding from it writes
				// the same uri crop values again, so the geometry is unchanged.
				ImageData cropImageData = createImageDataWithCropInfo(imageData, uri);
				Matrix matrix = new Matrix();
				if (cropImageData.getDegree() != 0)
					matrix.preRotate(cropImageData.getDegree());
				
				RectF rect = new RectF(cropImageData.getDx(), cropImageData.getDy(),
						cropImageData.getDx() + cropImageData.getWidth(), cropImageData.getDy() + cropImageData.getHeight());
				// mapRect turns rect into the axis-aligned bounds of the rotated rectangle, so a
				// 100x50 crop at 90 degrees gives 50x100; only the width and height are used, not
				// the offset.
				matrix.mapRect(rect);
				
				final int dpi = cropImageData.getDpi();
				// The pixel size is converted from the record's dpi to the device density only
				// when the two differ.
				if (isSupportedIconDpi() && (dpi != densityDpi)) {
					intrinsicSize.x = BitmapUtils.convertDimensition(dpi, densityDpi, (int)rect.width());
					intrinsicSize.y = BitmapUtils.convertDimensition(dpi, densityDpi, (int)rect.height());
				} else {
					intrinsicSize.x = (int)rect.width();
					intrinsicSize.y = (int)rect.height();
				}
			} else
				return null;
		} else if (imageData != null) {
			if (reflectDpiRatio)
				intrinsicSize = new Point(imageData.getScaledWidth(densityDpi), imageData.getScaledHeight(densityDpi));
			else
				intrinsicSize = new Point(imageData.getWidth(), imageData.getHeight());
		} else
			return null;
		
		return intrinsicSize;
	}

	/**
	 * The copy takes its offset, size and rotation from the uri's crop rectangle and degree. If
	 * the uri yields no rectangle, the copy keeps the record's geometry and degree but still takes
	 * the full uri.
	 */
	private ImageData createImageDataWithCropInfo(ImageData imageData, final Uri uri) {
		ImageData cropImageData = new ImageData();
		cropImageData.copyFrom(imageData);
		cropImageData.setUri(uri.toString());
		
		Rect rect = MyIconUtils.getCropRect(uri);
		float degree = MyIconUtils.getCropDegree(uri);
		if (rect != null) {
			cropImageData.setDx(rect.left);
			cropImageData.setDy(rect.top);
			cropImageData.setWidth(rect.width());
			cropImageData.setHeight(rect.height());
			cropImageData.setDegree(degree);
		}
		return cropImageData;
	}

	
	@Override
	public MipmapBitmap getBitmap(String iconUri, int reqWidth, int reqHeight, Object groupId) throws IOException {
		// The lookup uses the validated uri, while crop detection below reads the raw iconUri.
		String validUri = validateUriString(iconUri);
		ImageData imageData = imageDataDao.findByUri(validUri);
		if (imageData == null)
			return null;
		
		String type = imageData.getType();
		// Records of any other type yield null.
		if (!type.equals(MyIconUris.imageType) && !type.equals(MyIconUris.myIconType))
			return null;
		
		final String data = imageData.getData();
		if (TextUtils.isEmpty(data))
			return null;
		
		final Uri uri = Uri.parse(iconUri);
		boolean cropImage = MyIconUtils.hasCropParams(uri);
		Bitmap bitmap = null;
		
		// The cropped copy is what getBitmapByMipMapLevel keys and decodes with, and cropImage
		// tells it to crop after decoding.
		if (cropImage)
			imageData = createImageDataWithCropInfo(imageData, uri);
		
		Point imageSize = getImageIntrinsicSize(iconUri, imageData, isSupportedIconDpi());
		
		final int width = imageSize.x;
		final int height = imageSize.y;
		
		// Thumbnail callers pass -1 for both requested dimensions.
		final int mipMapLevel = getIconMipMapLevel(width, height, reqWidth, reqHeight);
		
		bitmap = getBitmapByMipMapLevel(imageData, mipMapLevel, cropImage);
		
		if (bitmap == null)
			return null;
		
		// The MipmapBitmap carries the intrinsic size rather than the dimensions of the possibly
		// reduced bitmap.
		return new MipmapBitmap(bitmap, width, height);
	}
	
	@Override
	public Bitmap getThumbnailBitmap(String iconUri, Object groupId) throws IOException {
		// For cropped uris no thumbnail file is read or written; the thumbnail is scaled from the
		// full cropped bitmap on every call.
		if (MyIconUtils.isCropped(iconUri)) {
			MipmapBitmap mipmap = getBitmap(iconUri, -1, -1, groupId);
			if (mipmap != null)
				return createThumbnailBitmap(mipmap.getBitmap());
			return null;
		}
		
		iconUri = validateUriString(iconUri);
		ImageData imageData = imageDataDao.findByUri(iconUri);
		if (imageData == null)
			return null;
		
		String type = imageData.getType();
		if (!type.equals(MyIconUris.imageType) && !type.equals(MyIconUris.myIconType))
			return null;
		
		Bitmap thumbnailBitmap = null;
		String thumbPath = imageData.getThumb();

		// Stays true unless reading the thumbnail throws an IOException while external storage is
		// unmounted. In that case regeneration is skipped, so a thumbnail on removed storage is
		// neither deleted nor rebuilt.
		boolean isSdCardAvailable = true;
		if (!TextUtils.isEmpty(thumbPath)) {
	        // Any exception from decoding is caught, so a failed read leaves thumbnailBitmap null
	        // and falls through to regeneration.
	        try {
	        	final File thumbFile = new File(thumbPath);
	            thumbnailBitmap = decodeImageFile(imageData, thumbFile, false, MyIconUtils.isAnimatedString(iconUri));
        	} catch (Exception e) {
        		if (e instanceof IOException) {
        			if (!LauncherApplication.isExternalStorageMounted())
        				isSdCardAvailable = false;
        		}
        	}
		}
		
		if (thumbnailBitmap == null) {
			// Regeneration happens only for uris that isImageString accepts.
			if (MyIconUtils.isImageString(iconUri) && isSdCardAvailable) {
				if (!TextUtils.isEmpty(thumbPath)) {
					final File thumbFile = new File(thumbPath);
					thumbFile.delete(); // 썸네일 이미지 재생성 하도록 함 
				}
				
				// create thumbnail from origin image file
				MipmapBitmap bitmap = getBitmap(iconUri, -1, -1, groupId);
				if (bitmap != null) {
					final MyIconManager iconManager = LauncherApplication.getInstance().getMyIconManager();					
					thumbnailBitmap = createThumbnailBitmap(bitmap.getBitmap());
					if (thumbnailBitmap != null) {
	        			// A new thumb file is written. On success its path replaces the record's
	        			// thumb and the record is saved; on failure the file is deleted and null
	        			// is returned instead of the in-memory thumbnail.
	        			final File imageThumbFile = iconManager.createImageThumbFile();
	        			FileUtils.prepareParentDir(imageThumbFile);
		        		if (MyIconManager.BitmapWriter.writeBitmap(context, imageThumbFile, thumbnailBitmap, false)) {
		        			imageData.setThumb(imageThumbFile.getAbsolutePath());
		        			imageDataDao.update(imageData);
		        			return thumbnailBitmap;
		        		} else {
		        			imageThumbFile.delete();
		        			return null;
		        		}
					}
				}
			}
		}
		
		return thumbnailBitmap;
	}

	/**
	 * Plain files go straight through BitmapFactory. Animated icons are read through a my-icon
	 * decoder stream, and the bitmap's density is set from the header's dpi. The bitmap is then
	 * cropped and rotated if reuseImageData is set, then shrunk to fit the display, and each
	 * bitmap that gets replaced is recycled.
	 */
	private Bitmap decodeImageFile(ImageData imageData, final File file, boolean reuseImageData, boolean isAnimatedIcon) throws IOException {
		String iconUri = imageData.getUri();
		Bitmap bitmap;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = true;
		
		if (!isAnimatedIcon) {
			FileInputStream fis = new FileInputStream(file);
			try {
				bitmap = BitmapFactory.decodeStream(fis, null, opts);
			} finally {
				fis.close();
			}
		} else {
			MyIconFileInputStream is = getMyIconFileInputStream(iconUri, file);
			MyIconFileDescriptor header = is.getDescriptor();
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			if (bitmap != null) {
				bitmap.setDensity(header.getDpi());
			}
			is.close();
		}
		
		if (bitmap != null) {
			if (reuseImageData) {
				final Bitmap croppedBitmap = cropBitmap(bitmap, imageData.getDx(), imageData.getDy(), imageData.getWidth(), imageData.getHeight(), imageData.getDegree());
				// cropBitmap returns null for a bad region, and createBitmap can return the source
				// itself; in both cases the original is kept and must not be recycled.
				if (croppedBitmap != null && croppedBitmap != bitmap) {
					bitmap.recycle();
					bitmap = croppedBitmap;
				}
			}
			// resizeBitmap returns null when the bitmap already fits, so null here means the
			// bitmap is kept as is.
			final Bitmap resizedBitmap = resizeBitmap(bitmap, displayWidth, displayHeight);
			if (resizedBitmap != null && resizedBitmap != bitmap) {
				bitmap.recycle();
				bitmap = resizedBitmap;
			}
		}
		
		return bitmap;
	}
	
	/**
	 * The icon id comes from the uri's first path segment, parsed as a long, and is passed to the
	 * decoder factory with each version tried.
	 */
	private static MyIconFileInputStream getMyIconFileInputStream(String iconUri, File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		String id = MyIconUtils.getFirstPathSegment(iconUri);
		
		// try with the default decoder type first
		MyIconFileDataCodec.Decoder decoderConfig = MyIconFileDataCodecFactory.getInstance().getDecoder(2, Long.valueOf(id), null);
		MyIconFileInputStream decoder = new MyIconFileInputStream(fis, decoderConfig);
		
		// reopen with the decoder type read from the header
		MyIconFileDescriptor header = decoder.getDescriptor();
		if (header.getVersion() != 2) {
			decoder.close();
			fis = new  FileInputStream(file);
			decoderConfig = MyIconFileDataCodecFactory.getInstance().getDecoder(header.getVersion(), Long.valueOf(id), null);
			decoder = new MyIconFileInputStream(fis, decoderConfig);
		}
		
		return decoder;
	}
	
	private Bitmap resizeBitmap(final Bitmap bitmap, final int maxWidth, final int maxHeight) {
		Bitmap resized = null; 
		
		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();
		
		if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
			// The uniform scale comes from the tighter axis: fitting 2000x1000 into 1080x1920
			// gives min(0.54, 1.92) = 0.54, which yields 1080x540.
			float scale = Math.min((float)maxWidth / (float)bitmapWidth, (float)maxHeight / (float)bitmapHeight);
			int scaledWidth = (int) (bitmapWidth * scale);
			int scaledHeight = (int) (bitmapHeight * scale);
			resized = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		}
		
		return resized;
	}
	
	/**
	 * The source region is cut out and then rotated by degree. An IllegalArgumentException, for
	 * example from a region outside the bitmap, is swallowed and null is returned.
	 */
	private Bitmap cropBitmap(Bitmap bitmap, int dx, int dy, int width, int height, float degree) {
		Matrix matrix = new Matrix(); 
		if (degree != 0)
			matrix.preRotate(degree);
		Bitmap cropped = null;
		try {
			cropped = Bitmap.createBitmap(bitmap, dx, dy, width, height, matrix, true);			
		} catch(IllegalArgumentException e) {
		}
		
		return cropped;
	}
}
