/*
 * Prepares my-icons from a local directory instead of a remote source by reusing
 * PrepareMyIconWork. When run, it reads the "myicons" and "converted_icon_infos" maps from the
 * work context, sets them as item progress and as a downloader over the local directory, and then
 * runs the parent logic.
 */
package com.quabevik.aqua.launcher.app.themewizard.works;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.homepack.works.PrepareMyIconWork;
import com.quabevik.aqua.launcher.app.myicon.MyIconDownloader;
import com.quabevik.aqua.launcher.app.myicon.RemoteMyIconFiles;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

import java.io.File;
import java.util.Map;

public class PrepareLocalMyIconWork extends PrepareMyIconWork {

	private String iconDirectory;

	public PrepareLocalMyIconWork(final String iconDirectory) {
		// The parent gets nulls here; the item progress and icon store that it needs are set in
		// run before the parent's run is called.
		super(null, null, null, null);
		this.iconDirectory = iconDirectory;
	}

	@Override
	public void run(final WorkContext wc) {
		final Map myIcons = (Map)wc.get("myicons");
		final Map convertedIconInfos = (Map)wc.get("converted_icon_infos");

		setItemProgress(myIcons);
		setIconStore(new MyIconDownloader(LauncherApplication.getInstance().getMyIconManager(),
                new RemoteMyIconFiles(new File(iconDirectory)), convertedIconInfos));
		super.run(wc);
	}

	
	
}
