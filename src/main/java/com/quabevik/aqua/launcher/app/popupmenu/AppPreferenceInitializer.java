/*
 * Writes the launcher's default preference values at first setup and adjusts them on a version
 * upgrade, as the AppStartupTask that DefaultAppFactory hands out. resetPreferences stamps
 * install-time analytics values and sets gesture, guide, folder-sort and notification defaults.
 * onVersionUpgrade first runs the upgrade tasks for the version range, then clears downloaded
 * resources and re-arms several flags.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.AnalyticsPreferenceKeys;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.LauncherPrefs.SettingsPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.feature.AppStartupTask;
import com.quabevik.aqua.launcher.app.iconloader.DownloadedResourceManager;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.upgrade.UpgradeTaskRunner;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

public class AppPreferenceInitializer implements AppStartupTask {
	
	/**
	 * Runs the per-version upgrade steps; it is built from the same context and used only by
	 * onVersionUpgrade.
	 */
	private UpgradeTaskRunner preferenceStore;
	private Context context;
	
	public AppPreferenceInitializer(Context context) {
		preferenceStore = new UpgradeTaskRunner(context);
		this.context = context;
	}
	
	@Override
	public void resetPreferences() {	
		// Read once, so the installed time and the next default-home check time come from the same
		// instant.
		long currentTime = System.currentTimeMillis();
		
		((SettingsPrefs)null).iconSizeOptimization.setValue(context, true);
		
		((SettingsPrefs)null).notificationHomepackShareAlarm.setValue(context, false);
		
		LauncherPrefs.gestureLongPressedMenuKeyEnabled.setValue(context, false);

		// The double-touch action is stored as a URI string: an Intent with the search action, the
		// command category and a string resource id under preferenceSummary, flattened by
		// toUri(0).
		LauncherPrefs.gestureDoubleTouchAction.setValue(context,
				new Intent("com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH").addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND")
						.putExtra("preferenceSummary", StringIds.action_launch_search)
						.toUri(0));
		
		LauncherPrefs.desktopAddAppWidgetTextGuide.setValue(context, true);

		AnalyticsHelper.launcherInstalledTime.setValue(context, currentTime);
		AnalyticsHelper.defaultHomeCheckNextSendTime.setValue(context, currentTime + 1000 * 60 * 24);
		AnalyticsPreferenceKeys.firstInstalled.setValue(context, true);
		
		FolderAutoClassifyPrefs.USE_FIRST_INSTALL_APP_DRAWER_SORT.setValue(context, true);
		FolderAutoClassifyPrefs.FORCE_FOLDER_AUTO_CLASSIFY.setValue(context, true);
	
		// On a Korean SIM both values below stay as they were; otherwise event alarms are switched
		// on and the agree dialog is marked as not to be shown.
		if (!KakaoSearchUrlHelper.isKoreanSim(context)) {
			((SettingsPrefs)null).notificationEventAlarm.setValue(context, true);
			NotificationAgreeDialogManager.SHOW_AGREE_DIALOG_PREF.setValue(context, false);
		}
	}
	
	@Override
	public void onVersionUpgrade(int oldVersion, int newVersion) {
		// The upgrade tasks run before the resets below, so they still see the stored values as
		// they were before this method changed them.
		preferenceStore.runTasksBetween(oldVersion, newVersion);

		DownloadedResourceManager.getInstance().clearDir(LauncherApplication.getInstance());
		
		// Undoes the true written by resetPreferences, so after an upgrade this key no longer
		// reports a first install.
		AnalyticsPreferenceKeys.firstInstalled.setValue(context, false);
		
		LauncherPrefs.homepackDownloadShowWarningPopupLastTryTime.setValue(context, 0l);
		
		LauncherPrefs.importHomepackByUser.setValue(context, true);
		
		ScreenEffectPrefs.SCREEN_EFFECT_UPDATE_NOTIFICATION.setValue(context, true);
	}
}
