/*
 * Copies my-icon files out of two local directories, choosing the directory and file extension
 * from the content scheme, and serves thumbnails from the static-icon directory.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;

public class LocalMyIconFiles implements MyIconFileSource {
	private String myIconDir;
	private String animatedMyIconDir;
	
	public LocalMyIconFiles(String myIconDir, String animatedMyIconDir) {
		this.myIconDir = myIconDir;
		this.animatedMyIconDir = animatedMyIconDir;
	}

	@Override
	public void copyFromLocal(String scheme, String contentId, File dest, ProgressListener progressListener) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void download(String scheme, String contentId, File dest, ProgressListener progressListener) {
		File srcFile = null;
		if ("myicon".equals(scheme)) {
			srcFile = new File(myIconDir, contentId + ".myicon");
		} else if ("animatedmyicon".equals(scheme)) {
			srcFile = new File(animatedMyIconDir, contentId + ".animyicon");
		}
		if (srcFile != null) {
			FileUtils.copyFile(srcFile, dest);
		}
	}
	
	@Override
	public void downloadThumbnail(String contentId, File dest, ProgressListener progressListener) {
		File srcFile = new File(myIconDir, contentId + ".myicon.thumbnail");
		FileUtils.copyFile(srcFile, dest);
	}

}
