/*
 * Trim policy for the icon style storage that keeps the folder of the style in use. The
 * constructor turns the style URI into that folder's absolute path, and isRemovableFile compares
 * every candidate against it. If there is no URI, or parsing it fails, the path stays unset and
 * the parent policy decides.
 */
package com.quabevik.aqua.launcher.app.iconstyle;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.util.filestorage.DefaultFileStorageTimPolicy;

import java.io.File;

public class IconStyleStorageTrimPolicy extends DefaultFileStorageTimPolicy {

	private Context context;
	private String iconStyleUri;
	private String usedIconStylePath;
	
	public IconStyleStorageTrimPolicy(Context context, String iconStyleUri) {
		this.context = context;
		this.iconStyleUri = iconStyleUri;
		
		// Runs in the constructor so the kept path is known before any file is checked.
		onPrepareRemoveFiles();
	}
	
	@Override
	public void onPrepareRemoveFiles() {
		try{
			if(!TextUtils.isEmpty(iconStyleUri) ) {
				String styleId = IconUtils.getStyleIdFromUri(iconStyleUri);
				
				usedIconStylePath = IconStyleInfoCache.getStyleStorage(context, styleId).getAbsolutePath();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isRemovableFile(File file) {
		// The storage of the icon style in use is kept
		if( !TextUtils.isEmpty(usedIconStylePath) ) {
			// Only the exact folder path is kept; every other path counts as removable.
			return !file.getAbsolutePath().equals(usedIconStylePath);
		}
		
		return super.isRemovableFile(file);
	}
}
