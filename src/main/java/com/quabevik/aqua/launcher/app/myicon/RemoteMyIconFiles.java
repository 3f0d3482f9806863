/*
 * Fetches my-icon content and thumbnails from the homepackbuzz service API by content id, and
 * copies image or animated-image files out of subdirectories of a temporary directory. The scheme
 * decides which API call or directory is used, and unrecognized schemes do nothing.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;

public class RemoteMyIconFiles implements MyIconFileSource {
	private File imageDir;
	private File animatedImageDir;
	
	/**
	 * With this constructor both directories stay null, so copyFromLocal builds new File(null,
	 * contentId), which Java resolves as contentId alone.
	 */
	public RemoteMyIconFiles() {
	}
	
	public RemoteMyIconFiles(File tmpDir) {
		// tmpDir/image holds "image" content and tmpDir/animatedimage holds "animatedimage"
		// content. Each file is named by the bare content id, with no extension.
		imageDir = new File(tmpDir, "image");
		animatedImageDir = new File(tmpDir, "animatedimage");
	}
	
	@Override
	public void download(String contentScheme, String contentId, File dest, ProgressListener progressListener) {
		if ("myicon".equals(contentScheme)) {
			LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadMyIconFile(contentId, dest, progressListener);
		} else if ("animatedmyicon".equals(contentScheme)) {
			LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadAnimatedMyIconFile(contentId, dest, progressListener);
		}
	}
	
	@Override
	public void downloadThumbnail(String contentId, File dest, ProgressListener progressListener) {
		// Thumbnails always come from the API, for any scheme.
		LauncherApplication.getInstance().getHomepackbuzzClient().getApi().downloadMyIconThumbnailFile(contentId, dest, progressListener);
	}
	
	@Override
	public void copyFromLocal(String contentScheme, String contentId, File dest, ProgressListener progressListener) {
		File srcFile = null;
		if ("image".equals(contentScheme)) {
			srcFile = new File(imageDir, contentId);
		} else if ("animatedimage".equals(contentScheme)) {
			srcFile = new File(animatedImageDir, contentId);
		}
		if (srcFile != null) {
			FileUtils.copyFile(srcFile, dest);
		}
	}

}
