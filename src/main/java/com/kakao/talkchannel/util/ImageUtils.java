/*
 * Decodes an image file into a Bitmap that is sized for a requested frame and turned upright
 * according to its EXIF orientation tag. The main decode method first reads only the bounds and
 * checks that a PNG ends with its end chunk. It then derives a whole-number sample size from the
 * upright dimensions and decodes again through a shared ReusableBufferedInputStream, optionally
 * into a bitmap supplied by InBitmapHelper. Finally a Matrix rotates and scales the result down in
 * one createBitmap step, and the intermediate bitmap is recycled. The caller's
 * BitmapFactory.Options and stream are mutated throughout, so neither should be shared between
 * decodes running at the same time.
 */
package com.kakao.talkchannel.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;

import com.kakao.talkchannel.imagekiller.ImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ImageUtils {

	private static final String PNG_IMAGE_MIME_TYPE = "image/png";
	private static final String PNG_END_CHUNK = "IEND";

	private ImageUtils() {
		// non-instantiable
	}

	/**
	 * Returns the EXIF orientation tag value (one of the ExifInterface ORIENTATION_ constants),
	 * not an angle; it returns 0 when the tag is missing or the file cannot be read, because the
	 * IOException is swallowed.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;

		try {
			final ExifInterface exif = new ExifInterface(filepath);
			final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			degree = orientation;
		} catch (IOException e) {
		}
		return degree;
	}

	/**
	 * NO_FIT never scales, FIT_TO_INSIDE scales so both sides fit within the frame, and
	 * FIT_TO_CROP scales so the image covers the frame on both sides.
	 */
	public static enum FitType {
		NO_FIT, FIT_TO_INSIDE, FIT_TO_CROP;
	}

	/**
	 * Image formats paired with their usual file extension; UNKNOWN carries an empty extension.
	 */
	public static enum ImageFormat {
		GIF("gif"),
		PNG("png"),
		JPEG("jpg"),
		WEBP("webp"),
		BMP("bmp"),
		PCX("pcx"),
		IFF("iff"),
		RAS("ras"),
		PNM("pnm"),
		PSD("psd"),
		SWF("swf"),
		TIFF("tif"),
		UNKNOWN("");

		private String ext;

		ImageFormat(final String ext) {
			this.ext = ext;
		}

		public String getExtension() {
			return ext;
		}
	}

	/**
	 * Returns a factor of at most 1.0, so it never enlarges. When both requested sides are 0 it
	 * returns 1.0; when one side is 0, that side is taken from the image, so that axis contributes
	 * a ratio of 1. Example: 2000x1000 into 500x500 gives min(0.25, 0.5) = 0.25 for FIT_TO_INSIDE
	 * and max = 0.5 for FIT_TO_CROP.
	 */
	public static float calculateScaleRatio(int width, int height, int reqWidth, int reqHeight, FitType fitType, boolean calculateOrientationAgnostic) {
		float scaleRatio = 1.0f;

		if (reqWidth == 0 && reqHeight == 0) {
			return scaleRatio;
		}

		// Both the image and the frame are reordered to (longer, shorter) before comparing, so a
		// portrait image matched against a landscape frame is treated as if it were turned to
		// match.
		if (calculateOrientationAgnostic) {
			return calculateScaleRatio(Math.max(width, height), Math.min(width, height), Math.max(reqWidth, reqHeight),
					Math.min(reqWidth, reqHeight), fitType, false);
		}

		// An else-if is enough here because the case where both sides are zero has already
		// returned.
		if (reqWidth == 0) {
			reqWidth = width;
		} else if (reqHeight == 0) {
			reqHeight = height;
		}

		switch (fitType) {
		case FIT_TO_CROP:
			scaleRatio = Math.max((float) reqWidth / (float) width, (float) reqHeight / (float) height);
			scaleRatio = Math.min(1.0f, scaleRatio);
			break;

		case FIT_TO_INSIDE:
			scaleRatio = Math.min((float) reqWidth / (float) width, (float) reqHeight / (float) height);
			scaleRatio = Math.min(1.0f, scaleRatio);
			break;

		case NO_FIT:
		default:
			scaleRatio = 1.0f;
			break;
		}

		return scaleRatio;
	}

	/**
	 * Returns the whole-number downsampling divisor for BitmapFactory, never below 1. It stays 1
	 * unless both requested sides are positive and the image exceeds the frame on some side.
	 * FIT_TO_INSIDE floors the larger of the two side ratios; every other type floors the smaller,
	 * so the frame stays covered.
	 */
	public static int calculateInSampleSize(float origWidth, float origHeight, int reqWidth, int reqHeight, FitType fitType, boolean calculateOrientationAgnostic) {
		int inSampleSize = 1;

		if (calculateOrientationAgnostic) {
			return calculateInSampleSize(Math.max(origWidth, origHeight), Math.min(origWidth, origHeight), Math.max(
					reqWidth, reqHeight), Math.min(reqWidth, reqHeight), fitType, false);
		}

		if (reqWidth > 0 && reqHeight > 0 && (origHeight > reqHeight || origWidth > reqWidth)) {
			switch (fitType) {
			case FIT_TO_INSIDE:
				// Example: 4000x3000 into 1000x1000 gives floor(max(3, 4)) = 4; the crop branch
				// would give 3.
				inSampleSize = (int) Math.floor(Math.max(origHeight / reqHeight, origWidth / reqWidth));
				inSampleSize = Math.max(1, inSampleSize);
				break;

			case NO_FIT:
			case FIT_TO_CROP:
			default:
				inSampleSize = (int) Math.floor(Math.min(origHeight / reqHeight, origWidth / reqWidth));
				inSampleSize = Math.max(1, inSampleSize);
				break;
			}

			// The divisor is then raised until the decoded pixel count is at most four times the
			// frame's. Example: 10000x100 into 100x100 with FIT_TO_CROP gives floor(min(1, 100)) =
			// 1, but 1,000,000 pixels exceed the 40,000 cap, so the loop stops at 5, where
			// 1,000,000 / 25 = 40,000.
			final float totalPixels = origWidth * origHeight;
			final float totalReqPixelsCap = reqWidth * reqHeight * 4;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				++inSampleSize;
			}
		}

		return inSampleSize;
	}

	/**
	 * Only the three plain rotation tags add a rotation; any other value, including mirrored
	 * orientations and 0, yields the identity matrix.
	 */
	public static Matrix getMatrixWithExif(int orientation) {
		final Matrix matrix = new Matrix();

		if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			matrix.postRotate(180);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			matrix.postRotate(90);
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			matrix.postRotate(270);
		}

		return matrix;
	}

	/**
	 * Returns the size as it appears after EXIF rotation, with width and height swapped only for
	 * 90 and 270. Example: a 4000x3000 bitmap tagged ROTATE_90 gives (3000, 4000).
	 */
	public static Point getSizeWithExif(int width, int height, int orientation) {
		if (orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
			// not rotated by 90 or 270 degrees: the swap is undone by the returned Point's argument order
			int swap = width;
			width = height;
			height = swap;
		}

		return new Point(height, width);
	}

	/**
	 * Throws DecodeCorruptedException when the bounds pass reports negative sizes or a PNG is
	 * incomplete or unreadable, and returns null when both full decodes fail. The Options object
	 * belongs to the caller, so inBitmap and inSampleSize are reset first in case a previous call
	 * left them set.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Bitmap decodeSampledBitmapFromInputStream(File file, ReusableBufferedInputStream reusableInputStream, int reqWidth, int reqHeight, FitType fitType,
			boolean calculateOrientationAgnostic, boolean inPreferQualityOverSpeed, ImageCache imageCache, BitmapFactory.Options options,
			InBitmapHelper inBitmapHelper) throws DecodeCorruptedException {

		// First decode with inJustDecodeBounds=true to check dimensions
		Bitmap bitmap = null;
		// The orientation is read before decoding because it drives both the sample size and the
		// final rotation.
		int orientation = getExifOrientation(file.getAbsolutePath());

		options.inBitmap = null;
		options.inSampleSize = 1;
		options.inJustDecodeBounds = true;

		if (inPreferQualityOverSpeed && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			options.inPreferQualityOverSpeed = inPreferQualityOverSpeed;
		}

		// 如果是没有写完的PNG 图片，decodeStream时调用会时caught has occurred!
		decodeReusableInputStream(file, reusableInputStream, options);

		// 检查PNG 图片是否有写完, 对于JPEG 图片不用考虑这件事
		// check PNG file validation
		if (PNG_IMAGE_MIME_TYPE.equalsIgnoreCase(options.outMimeType)) {
			checkPNGImageValid(file);
		}

		// BitmapFactory reports -1 for the bounds when it cannot parse the header.
		if (options.outHeight < 0 || options.outWidth < 0) {
			throw new DecodeCorruptedException();
		}

		// The sample size is computed from the upright dimensions, so reqWidth and reqHeight refer
		// to the orientation the image is shown in.
		final Point orientatedSize = getSizeWithExif(options.outWidth, options.outHeight, orientation);

		// Calculate inSampleSize
		if (reqWidth > 0 || reqHeight > 0) {
			options.inSampleSize = calculateInSampleSize(orientatedSize.x, orientatedSize.y, reqWidth, reqHeight, fitType, calculateOrientationAgnostic);
		}

		// Decode bitmap with inSampleSize set
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A bitmap has to be mutable to be reused later as an inBitmap. The helper is asked
			// only after the bounds and inSampleSize are known, so it can pick a bitmap large
			// enough.
			options.inMutable = true;

			if (inBitmapHelper != null) {
				options.inBitmap = inBitmapHelper.takeReusableBitmap(options);
			}
		}

		// This must be false before the real decode, otherwise only the bounds are read again.
		options.inJustDecodeBounds = false;

		// Decode bitmap with inBitmap set.
		try {
			// BitmapFactory throws IllegalArgumentException when the supplied inBitmap cannot hold
			// the result; the catch below retries with a fresh allocation.
			bitmap = decodeReusableInputStream(file, reusableInputStream, options);

		} catch (IllegalArgumentException e) {
			// Try decode bitmap without inBitmap.
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					options.inBitmap = null;
				}

				bitmap = decodeReusableInputStream(file, reusableInputStream, options);
			} catch (Exception e2) {
			}
		}

		if (bitmap != null) {
			Bitmap createdBitmap = createOrientatedAndFitToFrame(bitmap, orientation, reqWidth, reqHeight, fitType, calculateOrientationAgnostic);

			// createOrientatedAndFitToFrame returns its input unchanged when no transform is
			// needed. The full-size intermediate is recycled only when a new bitmap was made, so
			// the returned bitmap is never the recycled one.
			if (createdBitmap != bitmap) {
				recycle(bitmap);
			}

			return createdBitmap;
		}

		return bitmap;
	}

	/**
	 * Rotates by the EXIF tag and then, unless NO_FIT applies or no frame was requested, scales
	 * down by calculateScaleRatio of the upright size. postScale makes the scaling act after the
	 * rotation. A ratio of 1 adds nothing, so an upright image already inside the frame is
	 * returned as is.
	 */
	private static Bitmap createOrientatedAndFitToFrame(Bitmap bitmap, int orientation, int reqWidth, int reqHeight, FitType fitType,
			boolean calculateOrientationAgnostic) {
		// it is assumed that bitmap is not recycled here...

		final Matrix matrix = getMatrixWithExif(orientation);
		final Point orientatedSize = getSizeWithExif(bitmap.getWidth(), bitmap.getHeight(), orientation);

		if ((reqWidth > 0 || reqHeight > 0) && fitType != FitType.NO_FIT) {
			final float scaleRatio = calculateScaleRatio(orientatedSize.x, orientatedSize.y, reqWidth, reqHeight, fitType, calculateOrientationAgnostic);

			if (scaleRatio < 1.0f) {
				matrix.postScale(scaleRatio, scaleRatio);
			}
		}

		Bitmap ret;

		if (matrix.isIdentity()) {
			ret = bitmap;
		} else {
			ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}

		return ret;
	}

	/**
	 * Accepts null and can be called more than once. The check and the recycle run under the
	 * bitmap's monitor, so callers that lock the same bitmap cannot interleave with them.
	 */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null) {
			// do synchronize to avoid crash
			synchronized (bitmap) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
	/**
	 * Signals that an image file cannot be decoded: negative bounds, a PNG without its end chunk,
	 * or a file that failed to open or read during the PNG check.
	 */
	public static class DecodeCorruptedException extends Exception {
		private static final long serialVersionUID = 278790467619334650L;

		public DecodeCorruptedException() {
			super();
		}

		public DecodeCorruptedException(Exception e) {
			super(e);
		}
	}
	/**
	 * Supplies a bitmap for BitmapFactory to decode into. It receives options with outWidth,
	 * outHeight and inSampleSize already filled in, and a null return means a normal allocation.
	 */
	public interface InBitmapHelper {

		public Bitmap takeReusableBitmap(BitmapFactory.Options options);
	}

	/**
	 * Reads bytes 1 to 3, which in a PNG signature spell "PNG". Only for such files it requires
	 * the chunk type "IEND" at 8 bytes before the end, where the last chunk's 4-byte type comes
	 * before its 4-byte CRC, so a file cut off mid-write fails the check.
	 */
	private static void checkPNGImageValid(File file) throws DecodeCorruptedException {
		RandomAccessFile randomAccessFile = null;

		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			randomAccessFile.seek(1);

			byte[] pngBuffer = new byte[3];
			randomAccessFile.read(pngBuffer, 0, 3);

			if ("png".equalsIgnoreCase(new String(pngBuffer))) {
				long validationURIFileSize = file.length();

				byte[] iendBuffer = new byte[4];
				randomAccessFile.seek(validationURIFileSize - 8);
				randomAccessFile.read(iendBuffer, 0, 4);

				if (!PNG_END_CHUNK.equalsIgnoreCase(new String(iendBuffer))) {
					throw new DecodeCorruptedException();
				}
			}
		} catch (DecodeCorruptedException e) {
			throw e;
		} catch (Exception e) {
			// 파일이 변경되었는데 MediaStore가 업데이트 되지 않을경우 file이 존재하지 않을 수도 있음
			throw new DecodeCorruptedException(e);
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Opens the file anew and points the shared buffer at it, so each pass reads from the start.
	 * An OutOfMemoryError triggers one retry with inSampleSize doubled, and the caller's options
	 * keep the doubled value; a second OutOfMemoryError propagates. IllegalArgumentException is
	 * rethrown for the caller's retry without inBitmap, and any other failure returns null.
	 */
	private static Bitmap decodeReusableInputStream(File file, ReusableBufferedInputStream reusableInputStream, BitmapFactory.Options options) {
		Bitmap decoded = null;
		try {
			reusableInputStream.switchStream(new FileInputStream(file));
			decoded = BitmapFactory.decodeStream(reusableInputStream, null, options);
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (OutOfMemoryError e) {
			options.inSampleSize *= 2;
			try {
				reusableInputStream.switchStream(new FileInputStream(file));
				decoded = BitmapFactory.decodeStream(reusableInputStream, null, options);
			} catch (OutOfMemoryError e2) {
				throw e2;
			} catch (IOException e2) {
			}
		} catch (Exception e) {
		}

		return decoded;
	}
}
