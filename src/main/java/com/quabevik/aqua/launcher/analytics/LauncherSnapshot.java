/*
 * Gathers a one-off picture of the launcher's home screens, app drawer and feature settings on a
 * background pool, and turns it into a flat map of string keys for a single analytics event.
 * buildSnapshot returns null and starts a load while snapshotReady is false. It returns the map
 * only after some load has run through to its end. sendSnapshot depends on this, so nothing is
 * sent until a later call finds the data ready. The worker thread writes plain fields that the
 * caller's thread reads afterwards, and it sets snapshotReady as its last step. Lock-screen and
 * blue-light settings are read into two inner classes, which add their own keys to the same map.
 */
package com.quabevik.aqua.launcher.analytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.LauncherPrefs.SettingsPrefs;
import com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifyPrefs;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity.FloatingDefaultIconResIds;
import com.quabevik.aqua.launcher.app.floating.gesture.GestureActions;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer;
import com.quabevik.aqua.launcher.app.lock.cache.IntruderInfoCache;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.mysearch.MySearchItem;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class LauncherSnapshot {

	/**
	 * Keys for the values this class writes directly. Boolean values under these keys are sent as
	 * "true"/"false" text.
	 */
	private static final String KEY_DEVICE_ID = "device.id";
	private static final String KEY_VERSION_CODE = "version.code";
	private static final String KEY_INSTALL_DATE = "install.date";
	private static final String KEY_SCREEN_COUNT = "screen.count";
	private static final String KEY_APPDRAWER_SCREEN_COUNT = "appdrawer.screen.count";
	private static final String KEY_HOMEPACK_ID = "homepack.id";
	private static final String KEY_DAUM_APP_INSTALLED = "apps.daumapp";
	private static final String KEY_SEARCH_BAR_COUNT = "screen.searchbar";
	private static final String KEY_APP_DRAWER_ALL_APP_COUNT = "appdrawer.all.apps.count";
	private static final String KEY_APPS_IN_SCREEN_COUNT = "apps.in.screen.count";
	private static final String KEY_WIDGETS_IN_SCREEN_COUNT = "widget.in.screen.count";
	private static final String KEY_FLOATING_SETTING_SHOW = "floating.setting.show";
	private static final String KEY_FLOATING_THEME = "floating.theme";
	private static final String KEY_FLOATING_MENU_APPS_COUNT = "floating.menu.apps.count";
	private static final String KEY_FLOATING_NOTIFICATION = "floating.notification";
	private static final String KEY_FLOATING_GESTURE_DOUBLE_TAP = "floating.gesture.doubletap";
	private static final String KEY_FLOATING_GESTURE_LONG_PRESS = "floating.gesture.longpress";
	private static final String KEY_FLOATING_SETTING_HOMEONLY = "floating.setting.homeonly";
	private static final String KEY_FLOATING_CUSTOM = "floating.custom";
	private static final String KEY_APP_DRAWER_MY_TAB_APPS = "app.drawer.mytab.apps";
	private static final String KEY_APP_DRAWER_MY_TAB_MY_SEARCH = "app.drawer.mytab.mysearch";
	private static final String KEY_DAUM_SEARCH = "daum.search";
	private static final String KEY_LOCK_RUN_APP = "lock.run.app";
	private static final String KEY_LOCK_RUN_APP_DRAWER = "lock.run.appdrawer";
	private static final String KEY_LOCK_HIDE_APP = "lock.hide.app";
	private static final String KEY_HOMESCREEN_EFFECT_SHOW = "homescreen.effect.show";
	private static final String KEY_ANIMATED_ICON = "animated.icon";
	private static final String KEY_MARKETING_PUSH_SHOW = "marketing.push.show";

	/**
	 * Values under these keys use "on"/"off" text instead of "true"/"false"; multi wallpaper may
	 * also be "unknown".
	 */
	static final String KEY_LOCKER_SETTING_SHOW = "locker.setting.show";

	static final String KEY_BLUE_LIGHT_NOTIFICATION = "bluelight.notification";
    static final String KEY_BLUE_LIGHT_SCHEDULE = "bluelight.schedule";
    static final String KEY_BLUE_LIGHT_BRIGHTNESS = "bluelight.brightness";
    static final String KEY_BLUE_LIGHT_COLOR = "bluelight.color";
	
    static final String KEY_USER_AUTO_FOLDER = "auto.folder";
	
    static final String KEY_MULTI_WALLPAPER = "multi.wallpaper";
	
	/**
	 * Last load submitted to the pool. A new load is submitted only when none exists or the
	 * previous one has finished, so repeated buildSnapshot calls never run two loads at once.
	 */
	private Future<?> snapshotTask = null;

	
	/**
	 * Becomes true only at the very end of a load that got past every early exit. Until then, the
	 * fields below may be partly filled from an earlier attempt.
	 */
	private boolean snapshotReady;
	private String deviceId;
	private int versionCode;
	private String installDate;
	private int screenCount;
	private int appDrawerScreenCount;
	private long homepackId;
	private boolean daumAppsInstalled;
	private int searchBarCount;
	private int appDrawerAllAppsCount;
	private int appsInScreenCount;
	private int widgetsInScreenCount;
	private boolean floatingSettingShow;
	private String floatingTheme;
	private int floatingMenuAppsCount;
	private boolean floatingNotification;
	private String floatingDoubleTapGesture;
	private String floatingLongPressGesture;
	private boolean daumSearch;
	private boolean floatingSettingHomeOnly;
	private boolean floatingCustom;
	private int appDrawerMyTabApps;
	private int appDrawerMySearchCount;
	private boolean lockRunApp;
	private boolean lockRunAppDrawer;
	private boolean lockHideApp;
	private String homescreenEffectShow;
	private int animatedIconCount;
	private String marketingPushShow;
	private boolean lockerSettingShow;
	private LockerSnapshot lockerSnapshot;
	private BlueLightSnapshot blueLightSnapshot;
	private boolean autoFolder;
	private String multiWallpaper;
	
	public LauncherSnapshot() {
		resetFields();
	}

	
	/**
	 * Called only from the constructor.
	 */
	private void resetFields() {
		snapshotReady = false;
		deviceId = null;
		versionCode = 0;
		installDate = null;
		screenCount = 0;
		appDrawerScreenCount = 0;
		homepackId = 0;
		searchBarCount = 0;
		daumAppsInstalled = false;
		appDrawerAllAppsCount = 0;
		appsInScreenCount = 0;
		widgetsInScreenCount = 0;
		floatingSettingShow = false;
		floatingCustom = false;
		floatingNotification = false;
		floatingDoubleTapGesture = null;
		floatingLongPressGesture = null;
		floatingSettingHomeOnly = false;
		floatingMenuAppsCount = 0;
		floatingTheme = null;
		appDrawerMyTabApps = 0;
		appDrawerMySearchCount = 0;
		lockRunApp = false;
		lockRunAppDrawer = false;
		lockHideApp = false;
		homescreenEffectShow = null;
		animatedIconCount = 0;
		marketingPushShow = null;
		// Unlike the other flags, lockerSettingShow starts as true.
		lockerSettingShow = true;
		lockerSnapshot = null;
		autoFolder = false;
		multiWallpaper = null;
	}
	
	/**
	 * Either schedules a load and returns null, or, once a load has completed, copies the loaded
	 * fields into a new map. The load never runs on the calling thread, so the first call on a
	 * fresh instance always returns null.
	 */
	public Map<String, Object> buildSnapshot() {
		Map<String, Object> snapshot = null;

		if (!snapshotReady) {
			loadAsync();
		} else {
			snapshot = new HashMap<String, Object>();
			snapshot.put(KEY_DEVICE_ID, deviceId);
			snapshot.put(KEY_VERSION_CODE, versionCode);
			snapshot.put(KEY_INSTALL_DATE, installDate);
			snapshot.put(KEY_SCREEN_COUNT, screenCount);
			snapshot.put(KEY_APPDRAWER_SCREEN_COUNT, appDrawerScreenCount);
			snapshot.put(KEY_HOMEPACK_ID, homepackId);
			snapshot.put(KEY_SEARCH_BAR_COUNT, searchBarCount);
			// Booleans are turned into "true"/"false" strings here, whereas the locker and
			// blue-light values use "on"/"off".
			snapshot.put(KEY_DAUM_APP_INSTALLED, String.valueOf(daumAppsInstalled));
			snapshot.put(KEY_APP_DRAWER_ALL_APP_COUNT, appDrawerAllAppsCount);
			snapshot.put(KEY_APPS_IN_SCREEN_COUNT, appsInScreenCount);
			snapshot.put(KEY_WIDGETS_IN_SCREEN_COUNT, widgetsInScreenCount);
			snapshot.put(KEY_DAUM_SEARCH, String.valueOf(daumSearch));
			snapshot.put(KEY_FLOATING_SETTING_SHOW, String.valueOf(floatingSettingShow));
			snapshot.put(KEY_FLOATING_SETTING_HOMEONLY, String.valueOf(floatingSettingHomeOnly));
			snapshot.put(KEY_APP_DRAWER_MY_TAB_APPS, appDrawerMyTabApps);
			snapshot.put(KEY_APP_DRAWER_MY_TAB_MY_SEARCH, appDrawerMySearchCount);
			snapshot.put(KEY_LOCK_RUN_APP, String.valueOf(lockRunApp));
			snapshot.put(KEY_LOCK_RUN_APP_DRAWER, String.valueOf(lockRunAppDrawer));
			snapshot.put(KEY_LOCK_HIDE_APP, String.valueOf(lockHideApp));
			snapshot.put(KEY_ANIMATED_ICON, animatedIconCount);
			snapshot.put(KEY_MARKETING_PUSH_SHOW, marketingPushShow);
			snapshot.put(KEY_HOMESCREEN_EFFECT_SHOW, homescreenEffectShow);
			// When floating is disabled, these keys are left out of the map rather than written
			// with empty values.
			if (floatingSettingShow) {
				snapshot.put(KEY_FLOATING_MENU_APPS_COUNT, floatingMenuAppsCount);
				snapshot.put(KEY_FLOATING_THEME, floatingTheme);
				snapshot.put(KEY_FLOATING_NOTIFICATION, String.valueOf(floatingNotification));
				snapshot.put(KEY_FLOATING_CUSTOM, String.valueOf(floatingCustom));
				snapshot.put(KEY_FLOATING_GESTURE_DOUBLE_TAP, floatingDoubleTapGesture);
				snapshot.put(KEY_FLOATING_GESTURE_LONG_PRESS, floatingLongPressGesture);
			}
			// The locker on/off flag is always written. Its detailed keys are added only when the
			// lock screen is enabled and a LockerSnapshot was built.
			snapshot.put(KEY_LOCKER_SETTING_SHOW, onOff(lockerSettingShow));
			if (lockerSettingShow && lockerSnapshot != null) {
				lockerSnapshot.putInto(snapshot);
			}
			// blueLightSnapshot is assigned in every load that reaches snapshotReady = true, so it
			// is present here.
			blueLightSnapshot.putInto(snapshot);
			snapshot.put(KEY_MULTI_WALLPAPER, multiWallpaper);
			snapshot.put(KEY_USER_AUTO_FOLDER, autoFolder ? "on" : "off");
		}

		
		return snapshot;
	}

	private static String onOff(boolean on) {
		return (on ? "on" : "off");
	}

	/**
	 * The runnable gives up early, leaving snapshotReady false, in several cases: no device id, no
	 * downloaded homepack, no desktop pages, or floating enabled with no floating model. In each
	 * case the next buildSnapshot call submits a fresh attempt.
	 */
	private void loadAsync() {
		if (snapshotTask == null || snapshotTask.isDone()) {
			snapshotTask = ThreadPools.getGeneralPool().submit(new Runnable() {
				@Override
				public void run() {
					try {
						LauncherApplication application = LauncherApplication.getInstance();
						
						DeviceId deviceIdInfo = application.getHomepackbuzzClient().getDeviceIdStore().get();
						if (deviceIdInfo.isNull())
							return;
						
						deviceId = deviceIdInfo.getValue();
						
						
						// The id reported is the last one in the DAO list. An empty list ends the
						// load.
						List<Long> homepackIdList = application.getDownloadHomepackIdDao().findAll();
						final int homepackCount = homepackIdList.size(); 
						if (homepackCount == 0)
							return;
						else
							homepackId = homepackIdList.get(homepackCount - 1);
						
						// The Daum app counts as installed when the package manager can supply a
						// launch intent for its package.
						Intent intent = application.getPackageManager().getLaunchIntentForPackage("net.daum.android.daum");
						daumAppsInstalled = (intent != null);
						
						installDate = application.getInstallDate();
						versionCode = application.getVersionCode();
						daumSearch = KakaoSearchUrlHelper.isKoreanSim(application.getApplicationContext());
						floatingSettingHomeOnly = SettingsPrefs.floatingOnlyShowHome.get(application); 
						
						DesktopView workspaceView = application.getWorkspaceView().getDesktopView();
						final int mainScreenCount = workspaceView.getChildCount();
						
						if (mainScreenCount == 0)
							return;
						
						screenCount = mainScreenCount;
						// The counters are zeroed before recounting, because a retried load reuses
						// the same fields and would otherwise add to counts left by an earlier
						// attempt.
						appsInScreenCount = 0;
						widgetsInScreenCount = 0;
						searchBarCount = 0;
						animatedIconCount = 0;
						
						for (int screenIndex = 0; screenIndex < mainScreenCount; screenIndex++) {
							final DesktopPanelView layoutView = (DesktopPanelView) workspaceView.getChildAt(screenIndex);
							final int count = layoutView.getChildCount();
							for (int i=0; i<count; i++) {
								// Each child view is classified by its tag. Folders and shortcuts
								// both count as apps on screen, and widgets are counted
								// separately; any other tag, including null, is ignored. Example:
								// a page with two shortcuts, one of them using the LAUNCH_SEARCH
								// action, plus one widget adds 2 apps, 1 search bar and 1 widget.
								final AbsItem itemData = (AbsItem) layoutView.getChildAt(i).getTag();
								
								if (itemData instanceof Folder) {
									appsInScreenCount++;
									if (((Folder) itemData).hasCustomAnimatedIcon())
										animatedIconCount++;
								} else if (itemData instanceof ShortcutItem) {
									appsInScreenCount++;
									Intent shortcutIntent = ((ShortcutItem) itemData).getIntent();
									if (shortcutIntent != null && "com.quabevik.aqua.launcher.home.intent.action.LAUNCH_SEARCH".equals(shortcutIntent.getAction()))
										searchBarCount++;
									if (((ShortcutItem) itemData).hasCustomAnimatedIcon())
										animatedIconCount++;
								} else if (itemData instanceof AppWidgetItem) {
									widgetsInScreenCount++;
								}
								
							}
						}
						
						final List<ApplicationItem> allAppInfoList = application.getAllApps().getAllApplicationItems();
						final List<ApplicationItem> allHiddenAppInfoList = application.getHiddenAllApps().getAllHiddenItems();
						// Visible and hidden apps are added together, so 40 visible and 3 hidden
						// apps give 43.
						appDrawerAllAppsCount = allAppInfoList.size() + allHiddenAppInfoList.size();
						
						int folderType = LauncherPrefs.allAppsScrollMode.get(application);
						// The app drawer page count is read only in scroll mode 0; every other
						// mode reports 0.
						if (folderType == 0) {
							appDrawerScreenCount = application.getAllApps().getChildCount();
						} else {
							appDrawerScreenCount = 0;
						}
						
						FavoriteApps favoritApps = application.getFavoriteApps();
						appDrawerMyTabApps = (favoritApps == null ? 0 : favoritApps.getChildCount());
						
						appDrawerMySearchCount = MySearchItem.getSearchKeywords().size();
						
						floatingSettingShow = SettingsPrefs.floatingEnabled.get(application);
						if (floatingSettingShow) {
							floatingTheme = FloatingIconEditActivity.currentIconNamePref.get(application);
							floatingNotification = SettingsPrefs.floatingShowAlarmBadge.get(application);
							floatingCustom = SettingsPrefs.floatingFreeLayout.get(application);
							// A theme is treated as custom when its name matches no
							// FloatingDefaultIconResIds constant. It is reported as "user.custom"
							// only if the DAO returns a LOCAL item for that name; otherwise the
							// stored name is sent as it is.
							if (floatingTheme != null) {
								boolean isCustomTheme = true;
								FloatingDefaultIconResIds[] floatingDefaultIconResIdsItems = FloatingDefaultIconResIds.values();
								for ( FloatingDefaultIconResIds floatingDefaultIconResIdsItem : floatingDefaultIconResIdsItems )
								{
							        if ( floatingTheme.equals( floatingDefaultIconResIdsItem.name() ) ) {
							        	isCustomTheme = false;
							        }
								}
								if ( isCustomTheme ) {
									FloatingIconItem floatingIconItem= application.getFloatingIconItemDao().findItem(floatingTheme);
									if ( floatingIconItem != null ) {
										if ( floatingIconItem.getType() == FloatingIconItem.IconType.LOCAL ) {
											floatingTheme = "user.custom";
										}
									}
								}
							}
							// A missing floating model ends the load before the lock, effect,
							// notification, locker and blue-light values are read.
							FloatingItemContainer model = LauncherApplication.getInstance().getFloatingModel();
							if (model == null)
								return;
							
							floatingMenuAppsCount = model.getChildCount();
							floatingDoubleTapGesture = GestureActions.getTopGestureAction(application.getApplicationContext());
							floatingLongPressGesture = GestureActions.getBottomGestureAction(application.getApplicationContext());
						}
						
						lockRunApp = LockPrefs.appLockEnabled.get(application);
						lockRunAppDrawer = LockPrefs.appDrawerLockEnabled.get(application);
						lockHideApp = LockPrefs.hiddenAppLockEnabled.get(application);
						
						long effectId = ScreenEffectPrefs.playScreenEffectId.get(application);
						// A stored effect id of -1 is reported as "none"; any other id is sent as
						// its decimal text.
						homescreenEffectShow = (effectId != -1 ? String.valueOf(effectId) : "none"); 
						
						loadNotificationState(application);

						lockerSettingShow = LockScreenPrefs.lockScreenEnabled.get(application);
						if (lockerSettingShow) {
							// Built only when the lock screen is on. When it is off, buildSnapshot
							// skips the locker details whatever lockerSnapshot holds.
							lockerSnapshot = new LockerSnapshot(application);
						}
						blueLightSnapshot = new BlueLightSnapshot(application);

						autoFolder = FolderAutoClassifyPrefs.allAppsUsedFolderAutoClassify.get(application);
						loadMultiWallpaper(application);

                        // Last step. An exception thrown anywhere before it is printed and leaves
                        // the snapshot not ready.
                        snapshotReady = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Reports "on" when event alarms are enabled. Otherwise it reports "unknown" if the
	 * agree-dialog preference is still true, and "off" if it is not.
	 */
	private void loadNotificationState(Context application) {
		boolean isMarketingPushOn = SettingsPrefs.notificationEventAlarm.get(application);
		if ( isMarketingPushOn ) {
			marketingPushShow = "on";
		} else {
			boolean isAgreeShowYet = NotificationAgreeDialogManager.SHOW_AGREE_DIALOG_PREF.get(application);
			if ( isAgreeShowYet ) {
				marketingPushShow = "unknown";
			} else {
				marketingPushShow = "off";
			}
		}
	}

    /**
     * Display mode 1 maps to "on" and 0 to "off"; any other stored value becomes "unknown".
     */
    private void loadMultiWallpaper(Context application) {
        int displayMode = LauncherPrefs.workspaceDisplayOptionDisplayMode.get(application);
        if ( displayMode == 1 ) {
            multiWallpaper = "on";
        } else if ( displayMode == 0 ) {
            multiWallpaper = "off";
        } else {
            multiWallpaper = "unknown";
        }
    }

    /**
     * Sends the event and records the send time only when buildSnapshot returned a map. A call
     * that merely started the background load sends nothing and leaves the stored time unchanged.
     */
    public void sendSnapshot(final Context context) {
		Map<String, Object> map = buildSnapshot();
		if (map != null) {
			EventTracker.logEvent(USER_SNAPSHOT, map);
            LauncherPrefs.userSnapshotInfoSendTime.set(context, System.currentTimeMillis());
		}
	}
	    
	
    /**
     * Reads the lock-screen preferences once, at construction on the load thread, and later writes
     * them under "locker."-prefixed keys. Booleans are written as "on"/"off".
     */
    private class LockerSnapshot {
		private boolean blur;
		private String battery;
		private boolean clock24;
		private String clockAlign;
		private boolean weather;
		private boolean weatherLocation;
		private boolean notification;
		private boolean notificationPrivacy;
		private String quickLaunch;
		private String lockType;
		private boolean selfieSetting;
		private int selfiePhoto;
		
		public LockerSnapshot(LauncherApplication context) {
			loadSettings(context);
		}

		private void loadSettings(LauncherApplication context) {
			blur = LockScreenPrefs.backgroundBlurEnabled.get(context);
			battery = getNotificationMode(context);
			clock24 = LockScreenPrefs.clock24HourEnabled.get(context);
			clockAlign = LockScreenPrefs.clockAlign.get(context);
			weather = LockScreenPrefs.weatherEnabled.get(context);
			weatherLocation = LockScreenPrefs.weatherGpsEnabled.get(context);
			notification = LockScreenPrefs.notiEnabled.get(context);
			notificationPrivacy = LockScreenPrefs.notiProtectPrivacy.get(context);
			quickLaunch = getQuickLaunchMode(context);
			lockType = LockScreenPrefs.securityType.get(context);
			selfieSetting = LockScreenPrefs.intruderSelfieEnabled.get(context);
			selfiePhoto = countIntruders();
		}

		/**
		 * Combines the two battery flags into one label: both on gives "all.on", image only gives
		 * "only.image", text only gives "only.number", and neither gives "all.off".
		 */
		private String getNotificationMode(LauncherApplication context) {
			boolean imageOn = LockScreenPrefs.batteryImageEnabled.get(context);
			boolean textOn = LockScreenPrefs.batteryTextEnabled.get(context);
			if ( imageOn && textOn)
				return "all.on";
			else if (imageOn)
				return "only.image";
			else if (textOn)
				return "only.number";
			else
				return "all.off";
		}
		
		/**
		 * Both quick-launch sides on gives "all.on", the left side alone gives "call", the right
		 * side alone gives "camera", and neither gives "all.off".
		 */
		private String getQuickLaunchMode(LauncherApplication context) {
			boolean left = LockScreenPrefs.quickLeftEnabled.get(context);
			boolean right = LockScreenPrefs.quickRightEnabled.get(context);
			if (left && right)
				return "all.on";
			else if (left)
				return "call";
			else if (right)
				return "camera";
			else
				return "all.off";
		}
		
		/**
		 * Counts the records from a new IntruderInfoCache whose package name equals the LOCKSCREEN
		 * lock type's constant name.
		 */
		private int countIntruders() {
			int lockScreenIntruders = 0;
			for (IntruderInfoCache.IntruderInfo intruderInfo : new IntruderInfoCache().getIntruderInfos()) {
				if (intruderInfo.getPackageName().equals(LockManager.LockType.LOCKSCREEN.name())) {
					++lockScreenIntruders;
				}
			}
			return lockScreenIntruders;
		}
		
		public void putInto(Map<String, Object> values) {
			values.put("locker.blur", onOff(blur));
			values.put("locker.battery", battery);
			values.put("locker.clock24", onOff(clock24));
			values.put("locker.clock.align", clockAlign);
			values.put("locker.weather", onOff(weather));
			values.put("locker.weather.location", onOff(weatherLocation));
			values.put("locker.notification", onOff(notification));
			values.put("locker.notification.privacy", onOff(notificationPrivacy));
			values.put("locker.quick.launch", quickLaunch);
			values.put("locker.lock.type", lockType);
			values.put("locker.intruder.selfie.setting", onOff(selfieSetting));
			values.put("locker.intruder.selfie.photo", selfiePhoto);
		}
	}

    private class BlueLightSnapshot {
        private boolean notificationOn;
        private boolean scheduleOn;
        private int brightness;
        private int colorIndex;

        /**
         * The order matters, because the reported colour is the position in this array plus 1.
         */
        private int[] colorPresets = {
                ResourceIds.Color2.blue_light_filter_1,
                ResourceIds.Color2.blue_light_filter_2,
                ResourceIds.Color2.blue_light_filter_3,
                ResourceIds.Color2.blue_light_filter_4,
                ResourceIds.Color2.blue_light_filter_5
        };

        public BlueLightSnapshot(LauncherApplication context) {
            loadSettings(context);
        }

        private void loadSettings(LauncherApplication context) {
            notificationOn = BlueLightFilterPrefs.notificationEnabled.get(context);
            scheduleOn = BlueLightFilterPrefs.scheduleReserveEnabled.get(context);
            brightness = lookupBrightness(context);
            colorIndex = lookupColorIndex(context);
        }

        /**
         * The stored colour is compared with each preset on RGB only, dropping alpha, because
         * alpha carries the brightness separately. A match at index i gives i+1, and no match also
         * gives 1, the same value as the first preset.
         */
        private int lookupColorIndex(LauncherApplication context) {
            int color = BlueLightFilterPrefs.blueColorBlockType.get(context);
            int rgb = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
            for ( int i = 0; i < colorPresets.length; i++) {
                int preset = context.getResources().getColor(colorPresets[i]);
                int presetrgb = Color.rgb(Color.red(preset), Color.green(preset), Color.blue(preset));
                if (rgb == presetrgb)
                    return i+1;
            }
            return 1;
        }

        /**
         * Converts alpha to a percentage by dividing by 1.28, then rounds up to the next multiple
         * of 10. Example: alpha 100 gives 78.125, which rounds to 78 and is reported as 80; alpha
         * 0 is reported as 10. A percentage above 100, which happens from alpha 129 upward,
         * matches no step and returns 0.
         */
        private int lookupBrightness(LauncherApplication context) {
            int colorprefs = BlueLightFilterPrefs.blueColorBlockType.get(context);
            int alpha = Color.alpha(colorprefs);
            int alphapercent = Math.round(alpha / 1.28f);
            for ( int i = 1; i <= 10; i++ ) {
                // 10, 20, 30, 40, 50, 60, 70, 80, 90, 100
                int steppercent = 10 * i;
                if ( alphapercent <= steppercent ) {
                    return 10 * i;
                }
            }
            return 0;
        }

        /**
         * Writes the two flags as "on"/"off" and the brightness and colour as numbers.
         */
        public void putInto(Map<String, Object> values) {
            values.put(KEY_BLUE_LIGHT_NOTIFICATION, onOff(notificationOn));
            values.put(KEY_BLUE_LIGHT_SCHEDULE, onOff(scheduleOn));
            values.put(KEY_BLUE_LIGHT_BRIGHTNESS, brightness);
            values.put(KEY_BLUE_LIGHT_COLOR, colorIndex);
        }
    }

	/**
	 * Event name under which sendSnapshot logs the map.
	 */
	private static final String USER_SNAPSHOT = "user.snapshot";
	
}
