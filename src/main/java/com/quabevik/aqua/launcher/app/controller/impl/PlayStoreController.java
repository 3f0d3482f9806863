/*
 * Implements AppStoreController without any store browsing. Both store methods report false. Only
 * the launcher version check does work, by handing a listener to LauncherVersionChecker and
 * starting it.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.controller.AppStoreController;
import com.quabevik.aqua.launcher.app.update.LauncherVersionChecker;
import com.quabevik.aqua.launcher.app.update.LauncherVersionChecker.OnCheckCompleteListener;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class PlayStoreController  implements AppStoreController {

	/**
	 * Always returns false and ignores its arguments, so callers see that no store was shown.
	 */
	@Override
	public boolean showAppStore(Context context, String queryCategory) {
        return false;
	}

	@Override
	public boolean willShowAppStoreImmediately() {
        return false;
	}

	@Override
	public void checkLauncherVersion(final Context context) {
		// The context is final because the anonymous listener captures it. A newer version goes to
		// the update prompt of the application singleton, while an equal version or a failure only
		// shows a short toast.
		new LauncherVersionChecker(context, new OnCheckCompleteListener() {
			@Override
			public void onNewVersionDetected(int newVersionCode, String newVersionName, 
					String packageName, String messageToUser) {
		        LauncherApplication.getInstance().askUpdateLauncher(context, newVersionCode, newVersionName, messageToUser);
			}
			
			@Override
			public void onCheckCompleteButSame() {
				LauncherUtils.showToastShort(context, R.string.check_launcher_version_result_same);
			}
			
			@Override
			public void onCheckFailed(Throwable e) {
				LauncherUtils.showToastShort(context, R.string.check_launcher_version_result_failed);
			}
		}).startCheckLastestVersion();
	}
}
