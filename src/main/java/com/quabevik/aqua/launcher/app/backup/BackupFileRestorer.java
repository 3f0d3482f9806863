/*
 * Replaces the launcher's on-disk data with the contents of a backup zip, as a chain of WorkQueue
 * steps started by restoreBackup. The steps check the backup's package name, rebuild
 * FavoriteAppsCache from the favourite-apps container, copy a fixed list of preferences into a
 * PreferenceValueKeeper and wipe the data directories, then unpack the matching zip entries and
 * the wallpaper. One keeper instance links the clear and unpack steps: it holds the preference
 * values in memory between them, then writes them to persistant_prefs.xml.
 * restorePersistantPrefValues is a separate static entry point that reads that file back into the
 * default SharedPreferences and deletes it.
 */
package com.quabevik.aqua.launcher.app.backup;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.FeatureFlags;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.AnalyticsPreferenceKeys;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppPreferenceSettings;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetHost;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardView;
import com.quabevik.aqua.launcher.app.coachmark.CoachMarkPrefs;
import com.quabevik.aqua.launcher.app.allapps.FavoriteAppsLoadTask;
import com.quabevik.aqua.launcher.app.error.InvalidBackupFileException;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingFavoriteManager;
import com.quabevik.aqua.launcher.app.floating.toggle.ToggleMenuAdapter;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingBalloonCoachMarkUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingPanelUI;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeSettings;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.memory.MemoryCleanerSettings;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconSelectActivity;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.themewizard.ThemeWizardActivity;
import com.quabevik.aqua.launcher.app.view.HomeMenuView;
import com.quabevik.aqua.launcher.app.view.appdrawer.FavoriteAppsCache;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.log.gps.GpsUsageLogUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;

import org.simpleframework.xml.core.Persister;

public class BackupFileRestorer {
	private Context context;
	private OnRestoreCompleteListener onRestorelistener;
    /**
     * Copy buffer reused by writeFileFromZipEntryStream for every entry, so two restores running
     * on one instance at the same time would share it.
     */
    private byte[] buffer = new byte[4096];
    /**
     * Names handed to FileUtils.deleteUnmatched together with dbKeepingValues when
     * clearLauncherDatas prunes the internal data directory.
     */
    private final String[] cacheKeepingValues = {
            "allappshistory",
            "websearchhistory",
            "favoritecache",
            "floating_icon",
            "screen_effect_images"
    };
    /**
     * Database and file names passed alongside cacheKeepingValues to FileUtils.deleteUnmatched;
     * only the internal data directory is pruned with these lists, while the external one is
     * deleted whole.
     */
    private final String[] dbKeepingValues = {
            "appmatching.db",
            "infobadge.db",
            "addbuzz.db",
            "floating_favorite.db",
            "my_search_item_preference",
            "app_lock.db"
    };

    /**
     * Preferences whose current values are copied into the PreferenceValueKeeper before the clear
     * step and later written to persistant_prefs.xml. The keeper keys its map on the Pref object,
     * so an entry listed twice here is stored once. Only Long, Int, Boolean, String and Float
     * prefs are written out; a Pref of any other subclass is read but then dropped by writeValues.
     */
    private final PrefManager.Pref<?>[] preferKeepingValues = {
            LauncherSettings.SettingsPrefs.isGpsPolicyAgreement,
            LauncherSettings.SettingsPrefs.notificationEventAlarm,
            LauncherSettings.ReferrerPrefs.installReferrer,
            LauncherSettings.ReferrerPrefs.isSendedReferrer,

    		// Infobadge
    		InfoBadgeSettings.BADGE_ENABLED,
    		InfoBadgeSettings.BADGE_STYLE,

    		// Notification
    		PullNotificationSettings.NOTIFICATION_SHOW_ENABLED,
    		PullNotificationSettings.NOTIFICATION_LAUNCH_ORDER,
    		PullNotificationSettings.NOTIFICATION_AGREEMENT_CHECKED,
    		PullNotificationSettings.NOTIFICATION_AGREE_DIALOG_SHOWN,
    		PullNotificationSettings.NOTIFICATION_SHOWN_TIME,

    		//LauncherPrefs
    		LauncherSettings.workspaceDisplayOptionCycle,
    		LauncherSettings.desktopTransitionEffect,
    		LauncherSettings.workspaceDisplayOptionLabel,
    		LauncherSettings.SettingsPrefs.iconSizeOptimization,
    		LauncherSettings.gestureHomeKeyAction,
    		LauncherSettings.gestureDoubleTouchAction,

    		// Analytics
    		AnalyticsPreferenceKeys.currentVersionCode,
    		AnalyticsPreferenceKeys.previousVersionCode,

    		CoachMarkPrefs.homemenuIntroduceStatus,
            CoachMarkPrefs.firstHomescreenLastShownTime,
            CoachMarkPrefs.firstHomescreenShownCount,
            CoachMarkPrefs.firstAppdrawerShownPassed,
            CoachMarkPrefs.homescreenSearchShownCount,
            CoachMarkPrefs.firstHomescreenShownPassed,
            CoachMarkPrefs.homemenuSearchPassed,
            CoachMarkPrefs.floatingGuidePositionX,
            CoachMarkPrefs.floatingGuidePositionY,
            CoachMarkPrefs.floatingGuideShownPassed,
            CoachMarkPrefs.appPreferenceHint,
            CoachMarkPrefs.recommandedIconHint,
            CoachMarkPrefs.wsEditIconstyleHelpShown,
            CoachMarkPrefs.gestureSettingsHint,
            CoachMarkPrefs.animatedMyiconHint,
            CoachMarkPrefs.workspaceEditBackgroundPanelShown,

            // App Preference Setting
            AppPreferenceSettings.appPreferenceSet,

            // Appwdget Host Options
            LauncherAppWidgetHost.HostOptions.updateViewOption,
            LauncherAppWidgetHost.HostOptions.intervalOption,

            // Analytics Helper
            AnalyticsHelper.defaultHomeCheckNextSendTime,
            AnalyticsHelper.defaultHomeCheckSentTimes,
            AnalyticsHelper.launcherInstalledTime,

            HomepackbuzzActivity.LAST_HOMEPACKBUZZ_ENTER_TIME,

            AnalyticsPreferenceKeys.firstInstalled,

            // SettingsPref
            LauncherSettings.WALLPAPER_SCROLL_ENABLED,
            LauncherSettings.desktopHomePanelIndex,

            MemoryCleanerSettings.enableAlarm,
            MemoryCleanerSettings.availableMemoryUsage,
            MemoryCleanerSettings.alarmStartTime,
            MemoryCleanerSettings.alarmEndTime,
            MemoryCleanerSettings.repeatEveryTime,
            MemoryCleanerSettings.alarmFireTime,
            
            // AppTypeChooser
            FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify,
            FolderAutoClassifyPrefs.forceFolderAutoClassify,
            FolderAutoClassifyPrefs.folderAutoClassifyFirstUse,
            FolderAutoClassifyPrefs.restoreFolderAutoClassifyChanged,
            FolderAutoClassifyPrefs.useFirstInstallAppDrawerSort,
            FolderAutoClassifyPrefs.showFolderAutoClassifyToast,

            // FloatingFavorite
            FloatingFavoriteManager.appInitializedKey,

            //FloatingPanel
            FloatingPanelUI.NEW_BADGE_SETTING_KEY,

            // FloatingIconEdit
            FloatingIconEditActivity.currentIconNamePref,
            FloatingIconEditActivity.currentIconScalePref,
            FloatingIconEditActivity.currentIconAlphaPref,

            LauncherSettings.workspaceDisplayOptionStatusbar,
            LauncherSettings.allAppsSortBy,
            LauncherSettings.allAppsGridNumYCells,
            LauncherSettings.allAppsScrollMode,

            // HOME ALLAPPS ORDER
            FavoriteAppsLoadTask.FIRST_LOAD_FLAG,
            
            //floating 
            FloatingFavoriteManager.appInitializedKey,
            
            //floating 
            FloatingBalloonCoachMarkUI.coachMarkShown,

            //buzzcard
            BuzzCardView.swipeGuideShownTime,
            BuzzCardView.promotionShownTime,

            //AGREE FOR LOCATION BASED PUSH NOTIFICATION
            NotificationAgreeDialogManager.LOCATION_PUSH_AGREED,
            NotificationAgreeDialogManager.LOCATION_PUSH_DIALOG_SHOWN,
            NotificationAgreeDialogManager.LOCATION_PUSH_DIALOG_SHOWN_TIME,

            AnalyticsEvents.BuzzMenuEvents.BUZZ_MENU_USED,
            LockPrefs.LOCK_ENABLED,
    		LockPrefs.LOCK_TYPE,
    		LockPrefs.LOCKED_APPS,
    		LockPrefs.UNLOCK_TIMEOUT,
    		LockPrefs.VIBRATE_ON_UNLOCK,
    		LockPrefs.HIDE_PATTERN,
    		LockPrefs.FAILED_ATTEMPTS,
    		LockPrefs.LAST_FAILED_TIME,
    		LockPrefs.INTRUDER_PHOTO_ENABLED,
    		LockPrefs.LOCK_NOTIFICATION_SHOWN,
    		LockPrefs.LOCK_GUIDE_SHOWN,
    		LockPrefs.FINGERPRINT_ENABLED,
    		LockPrefs.PASSCODE_LENGTH,
            ItemIconSelectActivity.LAST_SELECTED_TAB,
    		LockPrefs.LOCK_GUIDE_SHOWN,

            ScreenEffectPrefs.EFFECT_ENABLED,
            ScreenEffectPrefs.EFFECT_TYPE,
            ScreenEffectPrefs.screenEffectRequestedTime,
            ScreenEffectPrefs.screenEffectUpdateNotification,
            ScreenEffectPrefs.screenEffectBatteryWarning,
            ScreenEffectPrefs.screenEffectSettingFirstEnter,

            ToggleMenuAdapter.toggleListPref,
            LockScreenPrefs.ENABLED,
            LockScreenPrefs.WALLPAPER_PATH,
            LockScreenPrefs.CLOCK_STYLE,
            LockScreenPrefs.isInitialized,
            LockScreenPrefs.DATE_FORMAT,
            LockScreenPrefs.SHOW_NOTIFICATIONS,
            LockScreenPrefs.SHOW_WEATHER,
            LockScreenPrefs.SHOW_BATTERY,
            LockScreenPrefs.firstRelease,
            LockScreenPrefs.batteryImageEnabled,
            LockScreenPrefs.weatherGpsEnabled,
            LockScreenPrefs.SECURITY_TYPE,
            LockScreenPrefs.SHORTCUT_LEFT,
            LockScreenPrefs.SHORTCUT_RIGHT,
            LockScreenPrefs.weatherGpsUpdateTime,
            LockScreenPrefs.weatherUnit,
            LockScreenPrefs.WALLPAPER_BLUR,
            LockScreenPrefs.weatherAddress,
            LockScreenPrefs.weatherRegion,
            LockScreenPrefs.weatherAlign,
            LockScreenPrefs.notiProtectPrivacy,
            LockScreenPrefs.CAMERA_SHORTCUT,
            LockScreenPrefs.notiSwipeCoachmarkPassed,
            LockScreenPrefs.blockTime,
            LockScreenPrefs.GUIDE_SHOWN,
            LockScreenPrefs.securityPassword,
            LockScreenPrefs.passwordEmailSentTime,
            LockScreenPrefs.emailThatSentPassword,
            LockScreenPrefs.intruderSelfieEnabled,

            BlueLightFilterPrefs.FILTER_ENABLED,
            BlueLightFilterPrefs.FILTER_INTENSITY,
            BlueLightFilterPrefs.FILTER_COLOR,
            BlueLightFilterPrefs.SCHEDULE_ENABLED,
            BlueLightFilterPrefs.SCHEDULE_START_TIME,
            BlueLightFilterPrefs.SCHEDULE_END_TIME,
            BlueLightFilterPrefs.NOTIFICATION_ENABLED,
            BlueLightFilterPrefs.DIM_ENABLED,

            GpsUsageLogUtils.LAST_GPS_USAGE_SEND_TIME,
            GpsUsageLogUtils.GPS_USAGE_DATAS,

            //Theme Wizard
            ThemeWizardActivity.lastTemplateCheckedTime,
            ThemeWizardActivity.revertHomepackOption,

            //HomeMenuView
            HomeMenuView.THEME_WIZARD_NEW_MARK,
    };

    /**
     * Single keeper shared by ClearLauncherDataWork, which fills it, and RestoreBackupFileWork,
     * which flushes it to disk; it is created once per restorer, so repeated restoreBackup calls
     * reuse it.
     */
    private PreferenceValueKeeper prefenceValueKeeper;

	public BackupFileRestorer(Context context) {
		this.context = context;
        prefenceValueKeeper = new PreferenceValueKeeper(context);
	}
	
	/**
	 * May be null or replaced later; the queue callbacks check for null when they fire and use
	 * whatever listener is set at that moment.
	 */
	public void setOnRestoreCompleteListener(OnRestoreCompleteListener listener) {
		onRestorelistener = listener;
	}
	
	/**
	 * Queues four steps whose order matters. The backup is checked first, so nothing is deleted
	 * for a backup that cannot be opened or names another package. Favourites and kept preferences must be read before
	 * the clear step deletes their sources. The unpack must follow the clear, so the clear does
	 * not delete restored files.
	 */
	public void restoreBackup(final String backupFilePath) {
		WorkQueue workQueue = new WorkQueue();
		// First step: opens the backup only to read its description and compare package names. The
		// file is closed whether or not the check passed, close errors are ignored, and any open
		// or mismatch error goes to workContext.fail instead of being thrown.
		workQueue.addWork(new WorkQueue.Work() {
            @Override
            public void run(WorkQueue.WorkContext workContext) {
                Exception error = null;
                BackupFile zfile = null;
                try {
                    zfile = new BackupFile(backupFilePath);
                    checkPackageName(zfile);
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (zfile != null) {
                        try {
                            zfile.close();
                        } catch (Exception e) {
                        }
                    }
                }
                if (error != null) {
                    workContext.fail(error);
                }
            }
        });
		// KeepFavoriteApps fetches its DAO and cache in its constructor, so that lookup runs here
		// on the calling thread, not when the queue runs the step.
		workQueue.addWork(new KeepFavoriteApps());
        workQueue.addWork(new ClearLauncherDataWork(prefenceValueKeeper));
        workQueue.addWork(new RestoreBackupFileWork(backupFilePath,prefenceValueKeeper));
		// Maps queue outcomes onto the restore listener; the Throwable given to onCancel is passed
		// on unchanged as the failure cause.
		workQueue.setListener(new WorkQueue.CompletionListener() {

            @Override
            public void onComplete(WorkQueue.WorkContext workContext) {
                if (onRestorelistener != null)
                    onRestorelistener.onRestoreComplete();
            }

            @Override
            public void onCancel(Throwable e) {
                if (onRestorelistener != null)
                    onRestorelistener.onRestoreFailed(e);
            }
        });
		workQueue.start();
	}
	
	
	/**
	 * Throws InvalidBackupFileException when the package name stored in the backup description
	 * differs from this app's; a null name from the description would throw NullPointerException
	 * at equals instead.
	 */
	private void checkPackageName(BackupFile zfile) throws Exception {
		if (!zfile.getBackupDescription().getAppPackageName().equals(context.getPackageName())) {
			throw new InvalidBackupFileException("PackageName is not matched");
		}
	}

	/**
	 * Unpacks the backup into the app's data directories and then applies the bundled wallpaper,
	 * closing the zip in finally. The package check is repeated because this step opens the file
	 * again on its own.
	 */
	private void restoreFromBackupFile(String backupFilePath) throws IOException, InvalidBackupFileException, Exception {
	    BackupFile zfile = null;

        try {
            zfile = new BackupFile(backupFilePath);
            checkPackageName(zfile);

            Enumeration<? extends ZipEntry> zipEntries = zfile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                // Directory entries carry no data; parent directories are created for each file as
                // it is written.
                if (zipEntry.isDirectory()) continue;

                String entryName = zipEntry.getName();
                // A plain string prefix test, so a name such as internalfoo/a also matches here
                // and is then rejected by the directory check in writeFileFromZipEntryStream.
                boolean isInternalDataDirEntry = entryName.startsWith("internal") || entryName.startsWith("external");
                // Entries that start with none of the four prefixes, such as the wallpaper image,
                // are not written to disk by this loop.
                boolean isInternalDBFileEntry = entryName.startsWith(BackupEnv.DB_BLOB_FILES_PATH_IN_BACKUP_FILE) || entryName.startsWith("db");

                if (isInternalDataDirEntry || isInternalDBFileEntry) {
                    InputStream zipInputStream = zfile.getInputStream(entryName);
                    writeFileFromZipEntryStream(zipInputStream, entryName);
                }
            }

            //wallpaper
            InputStream inputStream = zfile.getInputStream("wallpaper.png");
            // A null stream means no wallpaper is applied and the step still succeeds. Decode and
            // setBitmap errors are swallowed, so a bad or rejected image never fails the step
            // after the files have already been written.
            if (inputStream != null) {
                try {
                    Bitmap wallpaperBitmap = BitmapFactory.decodeStream(inputStream);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                    try {
                        wallpaperManager.setBitmap(wallpaperBitmap);
                    } catch (IOException e) {
                    }

                } catch (Throwable e) {
                }
            }

        } finally {
            // Runs on the normal path and after an exception from the package check or a file
            // write; the exception still propagates to RestoreBackupFileWork.
            if (zfile != null)
                zfile.close();
        }
    }

    /**
     * Removes current launcher data before unpacking. The external directory is renamed to its own
     * path plus the current time in milliseconds, e.g. .../data becomes .../dataNNN, and that
     * renamed tree is deleted, leaving the original path free for the unpack. The internal
     * directory is not deleted whole but pruned through FileUtils.deleteUnmatched with the cache
     * and db keep lists.
     */
    private void clearLauncherDatas() {
        File externalBackupDir = BackupEnv.getExternalDataDir(context);
        File renamedDir = new File(externalBackupDir.getAbsolutePath() + System.currentTimeMillis());
        externalBackupDir.renameTo(renamedDir);
        FileUtils.deleteRecursively(renamedDir);
        FileUtils.deleteUnmatched(BackupEnv.getInternalDataDir(context), cacheKeepingValues, dbKeepingValues);
    }

    /**
     * Swaps the entry's leading prefix for a real directory, checks that the result stays under
     * it, then streams the entry into the file. Example: internal/files/a.png becomes <internal
     * root>/files/a.png, and db/x.db becomes <internal root>/databases/x.db.
     */
    private void writeFileFromZipEntryStream(InputStream entryInputStream, String entryName) throws IOException {
        String targetFilePath = null;
        String baseDirPath = null;
        String internalDataRoot = BackupEnv.getInternalDataDir(context).getAbsolutePath();
        String externalDataRoot = BackupEnv.getExternalDataDir(context).getAbsolutePath();
        if (entryName.startsWith("internal")) {
            baseDirPath = internalDataRoot;
            targetFilePath = internalDataRoot + entryName.substring("internal".length());
        } else if (entryName.startsWith("external")) {
            baseDirPath = externalDataRoot;
            targetFilePath = externalDataRoot + entryName.substring("external".length());
        } else if (entryName.startsWith(BackupEnv.DB_BLOB_FILES_PATH_IN_BACKUP_FILE)) {
            baseDirPath = context.getFilesDir().getAbsolutePath();
            targetFilePath = baseDirPath + entryName.substring(BackupEnv.DB_BLOB_FILES_PATH_IN_BACKUP_FILE.length());
        } else if (entryName.startsWith("db")) {
            File dbDir = new File(internalDataRoot, "databases");
            baseDirPath = dbDir.getAbsolutePath();
            targetFilePath = dbDir.getAbsolutePath() + entryName.substring("db".length());

        }

        // Rejects names that escape their directory, such as internal/../x or internalfoo/a, which
        // would land at the sibling path <root>foo/a; the IOException fails the whole unpack step.
        if (baseDirPath != null && !isInsideDir(baseDirPath, targetFilePath)) {
            throw new IOException("Backup entry is outside of its target directory: " + entryName);
        }

        FileUtils.createParentDirs(targetFilePath);

        // FileOutputStream truncates an existing file, so restored data replaces anything the
        // clear step left at that path.
        FileOutputStream fos = new FileOutputStream(targetFilePath);

        int read;
        // Copies chunks of up to 4096 bytes through the shared buffer until read returns -1 at the
        // end of the entry.
        while ((read = entryInputStream.read(buffer)) != -1) {
            fos.write(buffer, 0, read);
        }
        fos.close();
    }

    /**
     * Canonical paths resolve .. segments and symbolic links on both sides before comparing.
     * Appending the separator means the base itself and siblings that share its name as a prefix
     * do not count as inside: for base /d, /d/a passes while /d and /dx/a fail.
     */
    private static boolean isInsideDir(String baseDirPath, String targetFilePath) throws IOException {
        String basePath = new File(baseDirPath).getCanonicalPath();
        String targetPath = new File(targetFilePath).getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Applies values saved by PreferenceValueKeeper.writeValues to the default SharedPreferences.
     * Each entry's type text is matched against the simple class names the writer used (Long,
     * Integer, Boolean, String, Float), and an entry with any other type is skipped. Example: type
     * Integer with value text 3 becomes putInt(key, 3). Nothing happens when the file does not
     * exist.
     */
    public static void restorePersistantPrefValues(Context context) {
        File persistantPrefFile = getPersistantPrefValueFile(context);
        if (persistantPrefFile.exists()) {
            PersistentPrefsValues persistentPrefsValues = null;
            try {
                FileInputStream fis = new FileInputStream(persistantPrefFile);
                Persister persister = new Persister();
                persistentPrefsValues = persister.read(PersistentPrefsValues.class, fis);
                fis.close();

                List<PrefValueEntry> prefValues = persistentPrefsValues.getPrefValues();
                // A parse error in any entry, such as non-numeric text for a Long, throws before
                // commit, so none of the values are applied. Boolean.valueOf never throws; any
                // text other than true, ignoring case, gives false.
                if (prefValues != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    for (PrefValueEntry entry : prefValues) {
                        String key = entry.getKeyName();
                        String type = entry.getType();
                        String value = entry.getValueText();

                        if (type.equals(Long.class.getSimpleName())) {
                            editor.putLong(key, Long.valueOf(value));
                        } else if (type.equals(Integer.class.getSimpleName())) {
                            editor.putInt(key, Integer.valueOf(value));
                        } else if (type.equals(Boolean.class.getSimpleName())) {
                            editor.putBoolean(key, Boolean.valueOf(value));
                        } else if (type.equals(String.class.getSimpleName())) {
                            // String entries carry separate null and empty flags, so a stored null
                            // and a stored empty string both come back as they were instead of
                            // from the value text.
                            if (entry.isNullValue()) {
                                editor.putString(key, null);
                            } else if (entry.isEmptyValue()) {
                                editor.putString(key, "");
                            } else {
                                editor.putString(key, value);
                            }
                        } else if (type.equals(Float.class.getSimpleName())) {
                            editor.putFloat(key, Float.valueOf(value));
                        }
                    }
                    // commit writes synchronously, so the values are persisted before the file is
                    // deleted below.
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The file is deleted even when reading or applying it failed, so a bad file is
                // not retried on a later call.
                persistantPrefFile.delete();
            }
        }
    }

    /**
     * Writer and reader both resolve the file through this method, so they agree on its place
     * under getFilesDir.
     */
    private static File getPersistantPrefValueFile(Context context) {
        File rootDataDir = context.getFilesDir();
        return new File(rootDataDir, "persistant_prefs.xml");
    }

    /**
     * Holds preference values in memory between the clear and unpack steps, keyed by Pref, then
     * serialises them to persistant_prefs.xml with Simple XML.
     */
    public static class PreferenceValueKeeper {
        private Map<PrefManager.Pref<?>, Object> valuesMap = new HashMap<PrefManager.Pref<?>, Object>();
        private Context context;

        public PreferenceValueKeeper(Context context) {
            this.context = context;
        }

        /**
         * Reads the pref's current value now; calling it again for the same pref overwrites the
         * earlier value.
         */
        public void backupKeyValue(PrefManager.Pref<?> pref) {
            valuesMap.put(pref, pref.get(context));
        }

        /**
         * Turns each held value into a PrefValueEntry tagged with the simple name of its Java
         * type, matching the names restorePersistantPrefValues expects. The map is cleared before
         * saving, and the file is written only when at least one entry exists, so an empty keeper
         * leaves any earlier file untouched.
         */
        @SuppressWarnings("rawtypes")
        public void writeValues() throws Exception {
            Set<PrefManager.Pref<?>> preferences = valuesMap.keySet();
            if (preferences == null) return;

            List<PrefValueEntry> prefValueEntries = new ArrayList<PrefValueEntry>();
            for (PrefManager.Pref<?> pref : preferences) {

                Object value = valuesMap.get(pref);
                String type = null;
                // The type is picked from the Pref class, not from the runtime class of the stored
                // value; prefs of other classes keep a null type and are skipped.
                if (pref instanceof PrefManager.LongPref) {
                    type = Long.class.getSimpleName();

                } else if (pref instanceof PrefManager.IntPref) {
                    type = Integer.class.getSimpleName();

                } else if (pref instanceof PrefManager.BooleanPref) {
                    type = Boolean.class.getSimpleName();

                } else if (pref instanceof PrefManager.StringPref) {
                    type = String.class.getSimpleName();

                } else if (pref instanceof PrefManager.FloatPref) {
                    type = Float.class.getSimpleName();

                }

                if (type != null) {
                    PrefValueEntry entry = PrefValueEntry.createPrefValueEntry(pref.getKey(), value, type);
                    prefValueEntries.add(entry);
                }
            }

            valuesMap.clear();

            if (!prefValueEntries.isEmpty()) {
                savePersistantPrefsValueToFile(prefValueEntries);
            }
        }

        /**
         * Wraps the entries with a creation-date string from Date.toString and writes them as XML,
         * replacing any file already at that path.
         */
        private void savePersistantPrefsValueToFile(List<PrefValueEntry> prefValueEntries) throws Exception {
            PersistentPrefsValues prefsValues = new PersistentPrefsValues();
            prefsValues.setPrefValues(prefValueEntries);
            Date createdDate = Calendar.getInstance().getTime();
            prefsValues.setDateCreated(createdDate.toString());

            File persistantPrefValueFile = getPersistantPrefValueFile(context);
            FileOutputStream fos = new FileOutputStream(persistantPrefValueFile);
            Persister persister = new Persister();
            persister.write(prefsValues, fos);
            fos.close();
        }

        private void test() {
            PreferenceManager.getDefaultSharedPreferences(context).edit().commit();
        }
    }

    /**
     * Last step: unpacks the backup, then writes the kept preferences. The second try does not
     * depend on the first, so the kept values are written even when the unpack failed and the step
     * was marked failed.
     */
    private class RestoreBackupFileWork implements WorkQueue.Work {
        private String path;
        private PreferenceValueKeeper preferenceValueKeeper;
        public RestoreBackupFileWork(String backupFilePath, PreferenceValueKeeper prefenceValueKeeper) {
            this.path = backupFilePath;
            this.preferenceValueKeeper = prefenceValueKeeper;
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            try {
                restoreFromBackupFile(path);
            } catch (Exception e) {
                workContext.fail(e);
            }

            try {
                preferenceValueKeeper.writeValues();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Third step: snapshots every pref in preferKeepingValues into the shared keeper, then calls
	 * clearLauncherDatas. Any failure, including one while reading a pref, is wrapped in an
	 * IOException for workContext.fail.
	 */
	private class ClearLauncherDataWork implements WorkQueue.Work {

        private PreferenceValueKeeper preferenceValueKeeper;

        public ClearLauncherDataWork(PreferenceValueKeeper preferenceValueKeeper) {
            this.preferenceValueKeeper = preferenceValueKeeper;
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            try {
            	for (com.quabevik.aqua.launcher.app.PrefManager.Pref<?> pref : preferKeepingValues) {
                    preferenceValueKeeper.backupKeyValue(pref);
                }

                clearLauncherDatas();
            } catch (Exception e) {
                workContext.fail(new IOException(e));
            }
        }
    }

    /**
     * Second step: rebuilds FavoriteAppsCache from the favourite-apps container before the data is
     * cleared. Only ShortcutItem entries are cached; other item types in the container are
     * ignored.
     */
    private class KeepFavoriteApps implements WorkQueue.Work {

        private ItemDao itemDao;
        private FavoriteAppsCache favoriteAppsCache;

        public KeepFavoriteApps() {
            itemDao = LauncherApplication.getInstance().getItemDao();
            favoriteAppsCache = LauncherApplication.getInstance().getFavoriteAppsCache();
        }

        @Override
        public void run(WorkQueue.WorkContext workContext) {
            try {
                favoriteAppsCache.clear();
                favoriteAppsCache.evictOldestDiskEntry();

                // -103 is the container id of the favorite apps
                List<AbsItem> favoriteAppsItems = itemDao.query().containerId(-103L).list();
                for (AbsItem item : favoriteAppsItems) {
                    if (item instanceof ShortcutItem) {
                        ShortcutItem shortcutItem = (ShortcutItem) item;
                        // The marshalled component name is the string key the cache is filled
                        // with, and getOrder supplies the order stored with it.
                        String applicationInfoKey = ComponentNameMapper.marshall(shortcutItem.getComponentName());
                        int favoriteOrder = shortcutItem.getOrder();
                        favoriteAppsCache.addItem(applicationInfoKey, favoriteOrder);
                    }
                }
            } catch(Exception e) {
                // Wrapped in IOException before workContext.fail, as ClearLauncherDataWork does.
                workContext.fail(new IOException(e));
            }
        }
    }
	
    /**
     * Callbacks for restoreBackup: onRestoreComplete when the queue completes, onRestoreFailed
     * with the cause when it is cancelled.
     */
    public interface OnRestoreCompleteListener {
    	void onRestoreComplete();
    	void onRestoreFailed(Throwable e);
    }
}
