/*
 * Contract for fetching my-icon content and thumbnails into a destination file, keyed by content
 * scheme and id. LocalMyIconFiles and RemoteMyIconFiles implement it.
 */
package com.quabevik.aqua.launcher.app.myicon;

import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;

import java.io.File;

public interface MyIconFileSource {
	void download(String contentScheme, String contentId, File dest, ProgressListener progressListener);
	void downloadThumbnail(String contentId, File dest, ProgressListener progressListener);
	void copyFromLocal(String contentScheme, String contentId, File dest, ProgressListener progressListener);
}
