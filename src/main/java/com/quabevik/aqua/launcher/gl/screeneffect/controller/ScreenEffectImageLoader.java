/*
 * Loads screen-effect bitmaps through a disk cache laid out as
 * cacheDir/screen_effect_images/<effectId>/<type constant name>/<last path segment of the image
 * name>. loadImage uses a cached file when one exists. Otherwise it fills the file from bundled
 * assets under sc_effect/<effectId> for names with the "default" scheme, or by downloading. It
 * then decodes the file and, for NOTIFICATION, turns the bitmap into a white square icon.
 * loadImages runs loadImage over a list and gives all or nothing. Scaling uses half the display
 * density.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.cache.DefaultCachePolicy;
import com.quabevik.aqua.launcher.util.cache.FileStorageTrimmer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ScreenEffectImageLoader {

	private Context context;
	private float density;

	public ScreenEffectImageLoader(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
		// Halving makes 2.0 the neutral density: at 3.0 the factor is 1.5, so assets scale by 1.5
		// and notification icons become 72 px square.
		this.density /= 2;
	}
	
	public File getEffectDir() {
		File cacheDirectory = new File(context.getCacheDir(), "screen_effect_images");
		if (!cacheDirectory.exists())
			cacheDirectory.mkdirs();
		return cacheDirectory;
	}
	
	public File getEffectDirById(long effectId) {
		File dir = new File(getEffectDir(), String.valueOf(effectId));
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * Folders are named by the constant's name(), e.g. NOTIFICATION, so NOTIFICATION and SETTING
	 * images land in separate folders.
	 */
	public File getImageTypeDir(long effectId, ImageType type) {
		File dir =  new File(getEffectDirById(effectId), type.name());
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}
	
	/**
	 * Returns null for a null or empty list and as soon as any image comes back null, dropping
	 * those already decoded. Duplicate names collapse into one map entry, and exceptions from
	 * loadImage propagate.
	 */
	public Map<String, Bitmap> loadImages(long effectId, ImageType type, List<String> names) throws Exception {
		if (names == null || names.isEmpty())
			return null;
		
		Map<String, Bitmap> images = new HashMap<String, Bitmap>();
		for (String name : names) {
			Bitmap bitmap = loadImage(effectId, type, name);
			if (bitmap != null)
				images.put(name, bitmap);
			else
				return null;
		}
		return images;
	}
	
	/**
	 * Synchronized, so calls on this loader run one at a time and never fill or delete the same
	 * cache file at once.
	 */
	public synchronized Bitmap loadImage(long effectId, ImageType type, String name) throws Exception {
		if (name == null || name.isEmpty())
			return null;

		File imageDir = getImageTypeDir(effectId, type);
		
		File imageFile;
		
		// Only the last path segment keys the cache, so two names ending in the same segment share
		// one file under a given effect and type.
		String filename = getFileName(name);
		imageFile = new File(imageDir, filename);
		if (!imageFile.exists()) {
			try{ 
				if (isDefaultUri(name)) {
					imageFile = copyAssetToFile(effectId, imageFile);
				} else {
					// SHARE names are used as full URLs; every other type goes through the
					// thumbnail address.
					String url = type == ImageType.SHARE ? name : buildThumbnailUrl(name);
					imageFile = downloadToFile(imageFile, url);
				}
			} catch (Exception ex) {
				// A partly written file is removed so the next call fetches again instead of
				// decoding a truncated entry.
				if (imageFile.exists())
					imageFile.delete();
				throw ex;
			}
			
			// Reached when no matching asset existed or the download wrote nothing.
			if (!imageFile.exists())
				return null;
		} 
		
		Bitmap ret = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
		// An undecodable file is dropped so a later call can fetch it again.
		if (ret == null && imageFile.exists())
			imageFile.delete();
		if (type == ImageType.NOTIFICATION)
			ret = toNotificationBitmap(ret);
		
		return ret;
	}

	private Bitmap toNotificationBitmap(Bitmap src) throws Exception {
		float s = 48 * density;
		// createScaledBitmap may hand back the source itself when the sizes already match. Copying
		// then gives a mutable bitmap that outlives the recycle below.
		Bitmap ret = Bitmap.createScaledBitmap(src, (int)s, (int)s, true);
		if (ret == src)
			ret = src.copy(Bitmap.Config.ARGB_8888, true);
		// SRC_ATOP paints white only where the image has alpha, turning it into a white
		// silhouette.
		new Canvas(ret).drawColor(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		src.recycle();
		return ret;
	}

	private boolean isDefaultUri(String name) {
		Uri uri = Uri.parse(name);
		return "default".equals(uri.getScheme());
	}

	private String getFileName(String url) {
		Uri uri = Uri.parse(url);
		return uri.getLastPathSegment();
	}

	private String buildThumbnailUrl(String name) {
		String size = String.format(Locale.US, "T0x0@%fx", density);
		// The image service's thumbnail address is a setting (t1.daumcdn.net on a device).
		return String.format(Locale.US, context.getString(com.quabevik.aqua.launcher.R.string.screen_effect_thumbnail_url), size, name);
	}
	
	private File downloadToFile(File file, String url) {
		// The trimmer runs over the whole effect cache directory before every download.
		syncImageIndex();
		Uri uri = Uri.parse(url);
		LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadFile(uri, file, null);
		return file;
	}
	
	private File copyAssetToFile(long effectId, File file) {
		try {
			String[] names = context.getAssets().list("sc_effect/" + effectId);
			if (names.length == 0) 
				return file;
			
			// Only the asset whose name equals the target file name is written; if none matches,
			// the file stays absent.
			for (String name : names) {
				if (!file.getName().equals(name)) 
					continue;
				// Share images are copied byte for byte; all others are decoded, scaled by density
				// and re-encoded as PNG.
				if (name.startsWith("sc_effect_img_share")) {
					copyStream(context.getAssets().open("sc_effect/" + effectId + "/" + name), new FileOutputStream(file));
				} else {
					scaleAssetToFile(context.getAssets().open("sc_effect/" + effectId + "/" + name), new FileOutputStream(file));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return file;
	}

	private void scaleAssetToFile(InputStream is, FileOutputStream fo) {
		Bitmap src = null;
		Bitmap dest = null;
		try {
			src = BitmapFactory.decodeStream(is);
			// E.g. a 200×100 asset at display density 3.0 (factor 1.5) becomes 300×150.
			dest = Bitmap.createScaledBitmap(src, (int)(src.getWidth() * density), (int)(src.getHeight() * density), true);
			dest.compress(Bitmap.CompressFormat.PNG, 100, fo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (src != null)
			src.recycle();
		if (dest != null)
			dest.recycle();
	}

	private void copyStream(InputStream is, FileOutputStream fo) {
		byte[] strbuf = new byte[1024];
		
		try {
			int len;
			while ((len = is.read(strbuf)) != -1)
				fo.write(strbuf, 0, len);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void syncImageIndex() {
		FileStorageTrimmer trimmer = new FileStorageTrimmer(getEffectDir(),
				new DefaultCachePolicy());
		trimmer.trim();
	}
	
	public enum ImageType 
	{
		MAIN("main"), SUB("sub"), SETTING("setting"), NOTIFICATION("setting"), BACKGROUND("background"), SHARE("share");
		
		String dirName;
		private ImageType(String dirName) {
			this.dirName = dirName;
		}
	}
}
