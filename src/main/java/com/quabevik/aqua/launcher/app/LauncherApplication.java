/*
 * Process-wide Application object that starts the launcher and acts as the registry for its shared
 * collaborators. onCreate runs a fixed sequence: crash reporting, activity tracking, preference
 * restore, analytics, version-upgrade handling, notification scheduling, install date, lock
 * screen, icon styles, the Kakao SDK and a home-key receiver. Most DAOs, managers, clients and
 * caches are built by their getters on first request and then kept for the process. Live UI models
 * such as the home activity, workspace, drawers and floating icons are held only weakly. Other
 * code reaches all of this through the static getInstance, and the class also supplies shared
 * actions: item deletion, uninstall and store intents, process restart, update and home-selection
 * dialogs, and error reporting.
 */
package com.quabevik.aqua.launcher.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.apps.service.client.AppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.client.HomepackbuzzClient;
import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusGoneException;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppsCache;
import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedUrlCache;
import com.quabevik.aqua.launcher.app.appwidget.AppWidgetProviderManager;
import com.quabevik.aqua.launcher.app.appmatching.usage.AppUsageReporter;
import com.quabevik.aqua.launcher.app.backup.BackupFileRestorer;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.guide.GuideStarter;
import com.quabevik.aqua.launcher.app.homepack.HomePackManager;
import com.quabevik.aqua.launcher.app.homepack.InstalledHomepackIds;
import com.quabevik.aqua.launcher.app.iconstyle.IconStyleCache;
import com.quabevik.aqua.launcher.app.infobadge.BadgeCountController;
import com.quabevik.aqua.launcher.app.infobadge.BadgeViewModelController;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeManager;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeSettings;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeManager;
import com.quabevik.aqua.launcher.app.infobadge.NewBadgeController;
import com.quabevik.aqua.launcher.app.lock.cache.IntruderInfoCache;
import com.quabevik.aqua.launcher.app.lock.manager.AppDrawerLockManager;
import com.quabevik.aqua.launcher.app.lock.manager.HiddenAppLockManager;
import com.quabevik.aqua.launcher.app.lock.manager.LockManager;
import com.quabevik.aqua.launcher.app.lockscreen.controller.LockScreenController;
import com.quabevik.aqua.launcher.app.lockscreen.receiver.LockScreenReceiverManager;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.app.service.UserInfo;
import com.quabevik.aqua.launcher.app.service.stats.HomepackbuzzStatsDelegator;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.app.view.appdrawer.FavoriteAppsCache;
import com.quabevik.aqua.launcher.app.view.appdrawer.HiddenAppsEditor;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.FavoriteApps;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.AppChangeCountDao;
import com.quabevik.aqua.launcher.model.dao.AppLockDao;
import com.quabevik.aqua.launcher.model.dao.AppMatchingPrefsDao;
import com.quabevik.aqua.launcher.model.dao.AppMatchingResultDao;
import com.quabevik.aqua.launcher.model.dao.AppTypeDao;
import com.quabevik.aqua.launcher.model.dao.AppUsedStatisticsDao;
import com.quabevik.aqua.launcher.model.dao.CropBackgroundInfoDao;
import com.quabevik.aqua.launcher.model.dao.DaoTransactionManager;
import com.quabevik.aqua.launcher.model.dao.DownloadHomepackIdDao;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.FloatingIconItemDao;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.model.dao.InfoBadgeDao;
import com.quabevik.aqua.launcher.model.dao.InstallShortcutDataDao;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.model.dao.MemoryCleanerExcludeAppsDao;
import com.quabevik.aqua.launcher.model.dao.WeatherInfoDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppChangeCountDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppLockDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppMatchingPrefsDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppMatchingResultDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeTransactionManager;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppUsedStatisticsDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteCropBackgroundInfoDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteDownloadHomepackIdDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteFakePackageDataDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteFloatingIconItemDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteImageDataDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteInfoBadgeDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteInstallShortcutDataDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteItemDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteMemoryCleanerExcludeAppsDao;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteTransactionManager;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteWeatherInfoDao;
import com.quabevik.aqua.launcher.notification.NotificationAgreeDialogManager;
import com.quabevik.aqua.launcher.push.LauncherStartupHelper;
import com.quabevik.aqua.launcher.resources.ResourceIds.DimenIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.Drawable2;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.quabevik.aqua.launcher.util.FileUtils2;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.MemoryInfo;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.crashlytics.android.Crashlytics;
import com.kakao.auth.ApprovalType;
import com.kakao.auth.AuthType;
import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.ISessionConfig;
import com.kakao.auth.KakaoAdapter;
import com.kakao.auth.KakaoSDK;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract, so the running Application is a subclass; a subclass may override createHomepackStore
 * to choose the LauncherComponents used for startup tasks and push, initInstallDate, and
 * reportCrash.
 */
public abstract class LauncherApplication extends MultiDexApplication {
	public static boolean enabled = true;
	/**
	 * True when the installed build is debuggable; set at the start of onCreate.
	 */
	public static boolean DEBUGGABLE;
	/**
	 * Assigned only at the top of onCreate, so getInstance returns null only when called before
	 * that point.
	 */
	private static LauncherApplication instance;
	/**
	 * A plain static reference written only through setCurrentActivity, so whatever activity was
	 * stored stays reachable until another value, or null, replaces it.
	 */
	private static Activity currentActivity;
	/**
	 * Created with the application and passed to the stats delegator in getStatsDelegator, so that
	 * delegator works on this same object.
	 */
	private UserInfo userInfo = new UserInfo();

	/**
	 * Filled by loadPackageVersion on first need; a null versionName is what marks the pair as not
	 * loaded yet.
	 */
	private String versionName;
	private int versionCode;

	/**
	 * Only stored and returned here; callers decide which time it holds.
	 */
	private long launchTime;

	private long lastAppUpdateCheckTime;

	/**
	 * Zero means not read yet; getDisplayHeight fills it once.
	 */
	private int displayHeight;

	/**
	 * Install day as six digits in yyMMdd form, set by initInstallDate; stays null if the package
	 * lookup fails.
	 */
	private String installDate;

	/**
	 * Each collaborator field from here on starts null and is filled by its getter on first use,
	 * after which that same instance is returned for the rest of the process.
	 */
	private ItemDao itemDao;
	private AppUsedStatisticsDao appUsedStatisticsDao;
	private FakePackageDataDao fakePackageDataDao;
	private CropBackgroundInfoDao cropBackgroundInfoDao;
	private MemoryCleanerExcludeAppsDao memoryCleanerExcludeAppsDao;
	private ImageDataDao imageDataDao;
	private InstallShortcutDataDao installShortcutDataDao;
	private ApplicationDataCache applicationDataCache;
	private InstalledHomepackIds homepackManager;
	private ServiceRegionState serviceRegionState;
	/**
	 * Held through WeakReferences so the application does not keep a destroyed activity or a
	 * discarded model tree in memory; the getters return null before a setter runs or after the
	 * referent is collected.
	 */
	private WeakReference<HomeActivity> homeActivity;
	private WeakReference<Workspace> workspace;
	private WeakReference<WorkspaceView> workspaceView;
	private WeakReference<AllApps> allApps;
	private WeakReference<HiddenAllApps> hiddenAllApps;
	private WeakReference<FavoriteApps> favoriteApps;
	private AppWidgetProviderManager appWidgetHelper;
	private DaoTransactionManager daoTransactionManager;
	private HomepackbuzzLauncherClient homepackbuzzClient;
	private InfoBadgeManager infoBadgeManager;
	private NewBadgeManager badgeManager;
	private HomepackbuzzStatsDelegator statsDelegator;
	private AppMatchingResultDao appMatchingResultDao;
	private AppMatchingPrefsDao appMatchingPrefsDao;
	private InfoBadgeDao infoBadgeDao;
	private AllAppsManager allAppsManager;
	private com.quabevik.aqua.launcher.app.myicon.MyIconManager myIconManager;
	private com.quabevik.aqua.launcher.app.myicon.IconManager iconManager;
	private com.quabevik.aqua.launcher.app.feature.LauncherComponents homepackStore;
	private HomepackbuzzAppsServiceClient appsServiceClient;
	private com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedIconStorage recommendedAppsManager;
	private RecommendedUrlCache recommendedAppsIndex;
	private RecommendedAppsCache recommendedCache;
	private FavoriteAppsCache favoriteAppsCache;
	private AppChangeCountDao appChangeCountDao;
	private LauncherStartupHelper analyticsCollector;
	private com.quabevik.aqua.launcher.app.appmatching.KindLookup appMatchingManager;
	private AppUsageReporter appMatchingStore;
	private HomePackManager hiddenAppsManager;
	private AppTypeDao appTypeDao;
	private SQLiteAppTypeTransactionManager appTypeTransactionManager;
	private com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifier appTypeManager;
	private com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager folderManager;
	private com.quabevik.aqua.launcher.analytics.LauncherSnapshot analyticsManager;
    private com.quabevik.aqua.launcher.app.api.daum.DaumApiService appStateStore;
	private WeatherInfoDao weatherInfoDao;
	private WeakReference<com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer> floatingModel;
	private NotificationAgreeDialogManager notificationAgreeDialogManager;
	private SQLiteAppLockDao appLockDao;
	private FloatingIconItemDao floatingIconItemDao;
	/**
	 * Two LockManagers are kept apart: getLockManager builds an AppDrawerLockManager here, and
	 * getLockScreenManager builds a HiddenAppLockManager in lockScreenManager.
	 */
	private LockManager lockManager;
	private LockManager lockScreenManager;
	private IntruderInfoCache intruderInfoCache;

	/**
	 * Held with a strong reference, unlike the drawer models above, and only set and read through
	 * its plain accessor pair.
	 */
	private HiddenAppsEditor appDrawerState;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any other startup step, because later code, including the Kakao config
		// adapter's getApplicationContext, reaches the application through getInstance.
		instance = this;
		DEBUGGABLE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

		// Crash reporting starts before the remaining steps, so failures in them can be reported.
		initCrashlytics();
		// Lets onActivityCreated record each new HomeActivity and finish the one before it.
		registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

		// Restores backed-up preference values before checkVersionUpgrade reads the stored version
		// code.
		BackupFileRestorer.restorePersistantPrefValues(this);

		// Creates the snapshot that getAnalytics returns; until this line runs, getAnalytics
		// returns null.
		initAnalytics();

		// Runs on each process start; checkVersionUpgrade compares the stored and current version
		// codes to choose between a preference reset and an upgrade hook.
		checkVersionUpgrade();

		// getAnalyticsCollector builds the collector lazily, so this one call both creates it and
		// registers it with the application.
		getAnalyticsCollector().register(this);

		// The scheduled guide notifications live in the dispatcher's map, which a new process
		// fills here, so an alarm that fires later finds its event.
		com.quabevik.aqua.launcher.notification.event.TimeConditionalEventDispatcher.initDefaultEvents();
		com.quabevik.aqua.launcher.notification.event.PullingNotificationEvent.pullNotification(false);

		initInstallDate();

		// Acts only when the lock-screen setting is on and overlays are allowed; see
		// initLockScreen.
		initLockScreen();

		IconStyleCache.preloadBundledStyles();

		// If the SDK is already initialised, AlreadyInitializedException is swallowed and the
		// existing setup is kept.
		try {
			KakaoSDK.init(new KakaoConfigAdapter());
		} catch (KakaoSDK.AlreadyInitializedException e) {
            // ignored
        }

		// init receiver for home key
		registerHomeKeyReceiver();
	}

	/**
	 * Supplies the Kakao SDK configuration: the session uses no auth types, no webview timer,
	 * individual approval and saved form data, and the application config hands over this
	 * application as context while reporting no top activity.
	 */
	private static class KakaoConfigAdapter extends KakaoAdapter {
        @Override
        public ISessionConfig getSessionConfig() {
            return new ISessionConfig() {
                @Override
                public AuthType[] getAuthTypes() {
                    return new AuthType[]{};
                }

                @Override
                public boolean isUsingWebviewTimer() {
                    return false;
                }

                @Override
                public ApprovalType getApprovalType() {
                    return ApprovalType.INDIVIDUAL;
                }

                @Override
                public boolean isSaveFormData() {
                    return true;
                }
            };
        }

        @Override
        public IApplicationConfig getApplicationConfig() {
            return new IApplicationConfig() {
                @Override
                public Activity getTopActivity() {
                    return null;
                }

                @Override
                public Context getApplicationContext() {
                    return LauncherApplication.getInstance();
                }
            };
        }
    }

	/**
	 * Starts Fabric with Crashlytics, tags reports with the memory-class and max-heap labels, and
	 * uses the device's ANDROID_ID as the user identifier, so reports from one device share an id.
	 */
	private void initCrashlytics() {
		Fabric.with(this, new Crashlytics());
		Crashlytics.setString("dalvik.vm.heapgrowthlimit", MemoryInfo.getMemoryClassLabel(this));
		Crashlytics.setString("dalvik.vm.heapsize", MemoryInfo.getMaxMemoryLabel());
		Crashlytics.setUserIdentifier(Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
	}

	/**
	 * Does nothing unless the lock screen is enabled and the app may draw overlays. The system
	 * keyguard is disabled only while it is not currently locked; then the receivers are
	 * registered and the controller started. If the screen is already off at this point, the lock
	 * screen service is started at once.
	 */
	private void initLockScreen() {
		if (LockScreenUtils.isLockScreenEnabled(this) && PermissionUtils.canDrawOverlays(this, (WindowManager)getSystemService(Context.WINDOW_SERVICE))) {
			if (!LockScreenUtils.isKeyguardLocked(this)) {
				LockScreenUtils.disableKeyguard(this);
			}

			LockScreenReceiverManager.register();
			LockScreenController.getInstance().start();

			if(!LockScreenUtils.isScreenOn(this)) {
				LockScreenController.getInstance().startLockScreenService();
			}
		}
	}

	/**
	 * Formats the package's firstInstallTime with the default locale and time zone as two-digit
	 * year, month and day. It is protected, so subclasses may override it. If getPackageInfo
	 * throws NameNotFoundException the stack trace is printed and installDate keeps its previous
	 * value, null on first run.
	 */
	protected void initInstallDate() {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		PackageManager packageManager = getPackageManager();
		try {
		    PackageInfo info = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

		    installDate = sdf.format(new Date(info.firstInstallTime));
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
	}

	private void initAnalytics() {
		analyticsManager = new com.quabevik.aqua.launcher.analytics.LauncherSnapshot();
	}

	/**
	 * Returns null if called before onCreate has started.
	 */
	public static LauncherApplication getInstance() {
		return instance;
	}

	public com.quabevik.aqua.launcher.analytics.LauncherSnapshot getAnalytics() {
		return analyticsManager;
	}

	public void init() {
	}

	/**
	 * Acts only when the version code stored from the last run differs from the installed one.
	 * Both codes are saved first, then the startup task from getHomepackStore runs: a stored value
	 * of 0 resets preferences, a positive one calls onVersionUpgrade, and a negative one only gets
	 * saved. For example, stored 40 with installed 41 saves previous 40 and current 41, then calls
	 * onVersionUpgrade(40, 41). On the next start both are 41 and nothing runs.
	 */
	private void checkVersionUpgrade() {
		int currentVersionCode = getVersionCode();
		int previousVersionCode = AnalyticsPreferenceKeys.currentVersionCode.get(this);

		if (previousVersionCode != currentVersionCode) {
			AnalyticsPreferenceKeys.previousVersionCode.set(this, previousVersionCode);
			AnalyticsPreferenceKeys.currentVersionCode.set(this, currentVersionCode);

			com.quabevik.aqua.launcher.app.feature.AppStartupTask startupTask = getHomepackStore().createAppStartupTask(this);
			if (previousVersionCode == 0) {
				startupTask.resetPreferences();
			} else if (previousVersionCode > 0) {
				startupTask.onVersionUpgrade(previousVersionCode, currentVersionCode);
			}
		}
	}

	/**
	 * Reads name and code from the PackageManager once. Because the guard is versionName == null,
	 * a package with no version name is queried again on every call, and a failed lookup leaves
	 * the defaults, null and 0.
	 */
	private void loadPackageVersion() {
		if (versionName == null) {
			try {
				PackageManager pm = getPackageManager();
				PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
				if (info != null) {
					versionName = info.versionName;
					versionCode = info.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
	}

	public String getVersionName() {
		loadPackageVersion();
		return versionName;
	}

	public int getVersionCode() {
		loadPackageVersion();
		return versionCode;
	}

	public void setLaunchTime(long time) {
		launchTime = time;
	}

	public long getLaunchTime() {
		return launchTime;
	}

	/**
	 * When the service was last asked for a newer launcher version, kept for this process only.
	 */
	public long getLastAppUpdateCheckTime() {
		return lastAppUpdateCheckTime;
	}

	public void setLastAppUpdateCheckTime(long time) {
		lastAppUpdateCheckTime = time;
	}

	/**
	 * Only onActivityCreated does work; the other callbacks are required by the interface and left
	 * empty.
	 */
	private final ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			if (activity instanceof HomeActivity) {
				// Read before setHomeActivity replaces the reference; if the old activity has
				// already been collected this is null and nothing is finished, so at most one
				// HomeActivity is kept running.
				Activity previousHomeActivity = getHomeActivity();
				if (previousHomeActivity != null) {
					previousHomeActivity.finish();
				}

				setHomeActivity((HomeActivity)activity);
			}
		}
	};

	/**
	 * Each registration clears the temp folder on the general thread pool, so the file work stays
	 * off the caller's thread, and any failure there is ignored. The weak reference is replaced at
	 * once, without waiting for the clearing to run.
	 */
	public synchronized void setHomeActivity(HomeActivity activity) {
		ThreadPools.getGeneralPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					FileUtils2.clearTempFiles(LauncherApplication.this); //clear temp folder
				} catch (Exception e) {
				}
			}
		});

		homeActivity = new WeakReference<>(activity);
	}

	public synchronized HomeActivity getHomeActivity() {
		return homeActivity != null ? homeActivity.get() : null;
	}

	public synchronized void setWorkspaceView(WorkspaceView view) {
		workspaceView = new WeakReference<>(view);
	}

	public synchronized WorkspaceView getWorkspaceView() {
		return workspaceView != null ? workspaceView.get() : null;
	}

	public synchronized void setWorkspace(Workspace ws) {
		workspace = new WeakReference<>(ws);
	}

	public synchronized Workspace getWorkspace() {
		return workspace != null ? workspace.get() : null;
	}

	/**
	 * Double-checked creation: the field is tested without the lock and again inside
	 * synchronized(this), so two threads that both saw null build only one cache. Most getters
	 * below follow this pattern.
	 */
	public ApplicationDataCache getApplicationDataCache() {
		if (applicationDataCache == null) {
			synchronized (this) {
				if (applicationDataCache == null)
					applicationDataCache = new ApplicationDataCache(this);
			}
		}

		return applicationDataCache;
	}

	public InstalledHomepackIds getHomepackManager() {
		if (homepackManager == null) {
			synchronized (this) {
				if (homepackManager == null)
					homepackManager = new InstalledHomepackIds();
			}
		}

		return homepackManager;
	}

	/**
	 * The SQLite item DAO is built with the shared ApplicationDataCache, so a first call here also
	 * creates that cache if needed.
	 */
	public ItemDao getItemDao() {
		if (itemDao == null) {
			synchronized (this) {
				if (itemDao == null)
					itemDao = new SQLiteItemDao(this, getApplicationDataCache());
			}
		}

		return itemDao;
	}

	public AppUsedStatisticsDao getAppUsedStatisticsDao() {
		if (appUsedStatisticsDao == null) {
			synchronized (this) {
				if (appUsedStatisticsDao == null)
					appUsedStatisticsDao = new SQLiteAppUsedStatisticsDao(this);
			}
		}

		return appUsedStatisticsDao;
	}

	public FakePackageDataDao getFakePackageDataDao() {
		if (fakePackageDataDao == null) {
			synchronized (this) {
				if (fakePackageDataDao == null)
					fakePackageDataDao = new SQLiteFakePackageDataDao(this);
			}
		}

		return fakePackageDataDao;
	}

	public ImageDataDao getImageDataDao() {
		if (imageDataDao == null) {
			synchronized (this) {
				if (imageDataDao == null)
					imageDataDao = new SQLiteImageDataDao(this);
			}
		}

		return imageDataDao;
	}

	public InstallShortcutDataDao getInstallShortcutDataDao() {
		if (installShortcutDataDao == null) {
			synchronized (this) {
				if (installShortcutDataDao == null)
					installShortcutDataDao = new SQLiteInstallShortcutDataDao(this);
			}
		}

		return installShortcutDataDao;
	}

	private DownloadHomepackIdDao downloadHomepackIdDao;
	public DownloadHomepackIdDao getDownloadHomepackIdDao() {
		if (downloadHomepackIdDao == null) {
			synchronized (this) {
				if (downloadHomepackIdDao == null)
					downloadHomepackIdDao = new SQLiteDownloadHomepackIdDao(this);
			}
		}

		return downloadHomepackIdDao;
	}

    public AppMatchingPrefsDao getAppMatchingPrefsDao() {
        if (appMatchingPrefsDao == null) {
            synchronized (this) {
                if (appMatchingPrefsDao == null) {
                    appMatchingPrefsDao = new SQLiteAppMatchingPrefsDao(this);
                }
            }
        }

        return appMatchingPrefsDao;
    }

	public AppMatchingResultDao getAppMatchingResultDao() {
		if (appMatchingResultDao == null) {
			synchronized (this) {
				if (appMatchingResultDao == null) {
					appMatchingResultDao = new SQLiteAppMatchingResultDao(this);
				}
			}
		}

		return appMatchingResultDao;
	}

	public InfoBadgeDao getInfoBadgeDao() {
		if (infoBadgeDao == null) {
			synchronized (this) {
				if (infoBadgeDao == null)
					infoBadgeDao = new SQLiteInfoBadgeDao(this);
			}
		}

		return infoBadgeDao;
	}

	public AppUsageReporter getAppMatchingStore() {
		if (appMatchingStore == null) {
			synchronized (this) {
				if (appMatchingStore == null) {
					appMatchingStore = new AppUsageReporter(this);
				}
			}
		}

		return appMatchingStore;
	}

	/**
	 * Stores the SQLiteTransactionManager singleton, so every caller here shares that one
	 * instance.
	 */
	public DaoTransactionManager getDaoTransactionManager() {
		if (daoTransactionManager == null) {
			synchronized (this) {
				if (daoTransactionManager == null)
					daoTransactionManager = SQLiteTransactionManager.getInstance(this);
			}
		}

		return daoTransactionManager;
	}

	public AppWidgetProviderManager getAppWidgetHelper() {
		if (appWidgetHelper == null) {
			synchronized (this) {
				if (appWidgetHelper == null)
					appWidgetHelper = new AppWidgetProviderManager(this);
			}
		}

		return appWidgetHelper;
	}

	private com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager linkFolderManager;

	/**
	 * Synchronizes the whole method instead of double-checking, so every call takes the lock, even
	 * after creation.
	 */
	public synchronized com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager getLinkFolderManager() {
		if (linkFolderManager == null)
			linkFolderManager = new com.quabevik.aqua.launcher.app.linkfolder.LinkFolderManager(this);
		return linkFolderManager;
	}

	private com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager appWidgetManager;

	/** The installed widget providers, as the drawer's widgets tab lists them. */
	public com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager getAppWidgetManager() {
		if (appWidgetManager == null) {
			synchronized (this) {
				if (appWidgetManager == null)
					appWidgetManager = new com.quabevik.aqua.launcher.app.appwidget.LauncherAppWidgetManager(this);
			}
		}

		return appWidgetManager;
	}

	public HomepackbuzzLauncherClient getHomepackbuzzClient() {
		if (homepackbuzzClient == null) {
			synchronized (this) {
				if (homepackbuzzClient == null)
					homepackbuzzClient = new HomepackbuzzLauncherClient(this);
			}
		}

		return homepackbuzzClient;
	}
	/**
	 * On first creation this also registers a listener on the global info-badge switch. When that
	 * preference changes, each updater is re-enabled only if the global switch is on and its own
	 * record in the InfoBadgeDao is enabled. For example, global off turns every updater off, and
	 * switching it back on restores only updaters whose stored record is enabled. Registration
	 * sits inside the null check, so it happens once per process.
	 */
	public InfoBadgeManager getInfoBadgeManager() {
		if (infoBadgeManager == null) {
			synchronized (this) {
				if (infoBadgeManager == null) {
					infoBadgeManager = new InfoBadgeManager(this);

					List<PrefManager.Pref<Boolean>> prefs = new ArrayList<>();
					prefs.add(InfoBadgeSettings.globalEnableState);

					PrefManager.registerListeners(this, prefs, new PrefManager.PrefListener<Boolean>() {
						@Override
						public void onChanged(Context context, PrefManager.Pref<Boolean> pref) {
							boolean enabled = InfoBadgeSettings.globalEnableState.get(context);
							// The listener reads the field directly; it can only fire after
							// registration, by which point infoBadgeManager is already assigned.
							for (com.quabevik.aqua.launcher.app.infobadge.InfoBadgeUpdater updater : infoBadgeManager.getUpdaters()) {
								boolean updaterEnabled = getInfoBadgeDao().findInfoBadge(updater.getUpdaterId()).isEnabled();
								infoBadgeManager.setUpdaterEnabled(updater.getUpdaterId(), enabled && updaterEnabled);
							}
						}
					});
				}
			}
		}

		return infoBadgeManager;
	}

	/**
	 * Both view-model getters return singletons owned by their controller classes, not fields of
	 * this application.
	 */
	public com.quabevik.aqua.launcher.app.infobadge.InfoBadgeViewModelController getInfoBadgeViewModelController() {
		return BadgeCountController.getInstance();
	}

	public com.quabevik.aqua.launcher.app.infobadge.NewBadgeViewModelController getNewBadgeViewModelController() {
		return NewBadgeController.getInstance();
	}

	public NewBadgeManager getBadgeManager() {
		if (badgeManager == null) {
			synchronized (this) {
				if (badgeManager == null) {
					badgeManager = new NewBadgeManager(this);
				}
			}
		}

		return badgeManager;
	}

	/**
	 * Alias of getStatsDelegator; both return the same instance.
	 */
	public HomepackbuzzStatsDelegator getHomepackbuzzStatsDelegator() {
		return getStatsDelegator();
	}

	public HomepackbuzzStatsDelegator getStatsDelegator() {
		if (statsDelegator == null) {
			synchronized (this) {
				if (statsDelegator == null)
					statsDelegator = new HomepackbuzzStatsDelegator(this, userInfo);
			}
		}

		return statsDelegator;
	}

	/**
	 * Removes an item according to its type. An application item is never removed from the model
	 * here: a user app opens the system uninstall screen and a system app only gets a toast. Any
	 * other item gets type-specific cleanup, is deleted from the database and detached from its
	 * parent, and then its tree is scanned for fake-package data that nothing else uses.
	 */
	public void deleteItem(final AbsItem item, final AppWidgetHost appWidgetHost) {
		if (item instanceof ApplicationItem) {
			ApplicationItem applicationItem = (ApplicationItem)item;
			if (!applicationItem.isSystemApplication())
				uninstallApp(applicationItem.getApplicationData().getComponentName());
			else
				LauncherUtils.showLongToast(getApplicationContext(), StringIds.delete_toast_system_app_will_not_deleted);
		} else {
			// A widget's id is released from the host only when the manager reports it as
			// available; either way, the item itself is still deleted below.
			if (item instanceof AppWidgetItem) {
				AppWidgetItem appWidgetItem = (AppWidgetItem)item;
				if (getHiddenAppsManager().isWidgetIdAvailable(appWidgetItem.getAppWidgetId()))
					appWidgetHost.deleteAppWidgetId(appWidgetItem.getAppWidgetId());
			}

			if (item instanceof ItemContainer) {
				ItemContainer container = (ItemContainer)item;
				// A non-empty container in the all-apps tree makes the method return without
				// deleting anything; an empty one falls through and is deleted.
				if (item.getRoot() instanceof AllApps && container.getChildCount() != 0) {
					return;
				}

				// A link folder is removed through the folder manager and only its children's
				// badges are cleared, without deleting each child. Ordinary containers instead
				// call deleteItem for every child, so each child follows the same type rules; an
				// app child, for instance, opens its own uninstall screen.
				if (container instanceof Folder && ((Folder)container).isLinkFolder()) {
					Folder folder = (Folder)container;
					getFolderManager().removeFolder((Folder)container);
					BadgeCountController badgeCountController = BadgeCountController.getInstance();
					for (AbsItem child : folder.children())  {
						// The controller singletons may be null, so each one is checked before its
						// badges are cleared.
						if (badgeCountController != null) {
							badgeCountController.clearItemBadge(BadgeViewModelController.ContainerType.getItemContainerType(folder), child);
						}

						NewBadgeController newBadgeController = NewBadgeController.getInstance();
						if (newBadgeController != null) {
							newBadgeController.clearItemNewBadge(BadgeViewModelController.ContainerType.getItemContainerType(folder), child);
						}
					}
				} else {
					for (AbsItem child : container.children()) {
						deleteItem(child, appWidgetHost);
					}
				}
			} else {
				// A plain item only needs its count badge and its new badge cleared for the
				// container type it sits in.
				BadgeCountController badgeCountController = BadgeCountController.getInstance();
				if (badgeCountController != null) {
					badgeCountController.clearItemBadge(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
				}

				NewBadgeController newBadgeController = NewBadgeController.getInstance();
				if (newBadgeController != null) {
					newBadgeController.clearItemNewBadge(BadgeViewModelController.ContainerType.getItemContainerType(item), item);
				}
			}

			getItemDao().delete(item);

			// The root is taken before the item is detached from its parent, and the fake-package
			// scan below walks that tree.
			AbsItem root = item.getRoot();

			if (item.getParent() != null) {
				item.getParent().removeChild(item);
			}

			removeUnusedFakePackages(root, item);
		}
	}

	/**
	 * Deletes stored fake-package data for the removed item's package once no item left in the
	 * root's tree uses it. The map starts with that one name marked not found; the traversal marks
	 * it found and stops early as soon as every entry is found. For example, removing one of two
	 * items with fake package p finds p on the other and deletes nothing, while removing the last
	 * leaves p unfound and its data is deleted.
	 */
	public void removeUnusedFakePackages(AbsItem root, final AbsItem removedItem) {
		final String fakePackageName = com.quabevik.aqua.launcher.util.FakeItemUtils.getFakeItemPackageName(removedItem);
		if (fakePackageName != null) {
			final Map<String, Boolean> packageExistMap = new HashMap<String, Boolean>();
			if (fakePackageName != null)
				packageExistMap.put(fakePackageName, false);

			ModelTreeUtil.traverse(root, new ModelTreeUtil.OnTraverseListener() {
				@Override
				public void onTravel(ModelTreeUtil.TraverseContext context, AbsItem item) {
					String packageName = com.quabevik.aqua.launcher.util.FakeItemUtils.getFakeItemPackageName(item);

					boolean foundPackage = false;
					for (String keyPackageName : packageExistMap.keySet()) {
						if (packageName != null && packageName.equals(keyPackageName)) {
							packageExistMap.put(keyPackageName, true);
							foundPackage = true;
						}
					}

					if (foundPackage) {
						boolean stop = true;
						for (Boolean packageExist : packageExistMap.values()) {
							if (!packageExist) {
								stop = false;
								break;
							}
						}

						if (stop) {
							context.stop();
						}
					}
				}
			});

			// Only entries still marked not found after the traversal are deleted.
			for (String packageName : packageExistMap.keySet()) {
				if (!packageExistMap.get(packageName)) {
					getFakePackageDataDao().delete(packageName);
				}
			}
		}
	}

	/**
	 * Refuses to uninstall this launcher through any of its own components other than
	 * EntryPointActivity, showing a toast instead. Otherwise it opens the system uninstall screen
	 * for the component's package. NEW_TASK is required because the start comes from the
	 * application context, and NO_HISTORY keeps that screen out of the back stack.
	 */
	public void uninstallApp(ComponentName cn) {
		String packageName = cn.getPackageName();
		if (getPackageName().equals(packageName) && !EntryPointActivity.class.getName().equals(cn.getClassName())) {
			LauncherUtils.showShortToast(this, StringIds.dialog_msg_do_not_delete_homepackbuzz_icon);
			return;
		}

		Uri packageUri = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageUri);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivitySafely(uninstallIntent);
	}

	/**
	 * Uses the same flags as uninstallApp; fromParts builds the package URI, so the package name
	 * is encoded as the scheme-specific part.
	 */
	public void openAppDetailsSettings(String packageName) {
		Uri packageUri = Uri.fromParts("package", packageName, null);
		Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
		settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivitySafely(settingsIntent);
	}

	/**
	 * showMarket and openMarketPage both end in openMarketWithUtm with the default source and
	 * medium.
	 */
	public void showMarket(String packageName) {
		openMarketPage(packageName);
	}

	public void openMarketPage(String packageName) {
		openMarketWithUtm(packageName, null, null);
	}

	/**
	 * A non-empty referrer is appended to the store link exactly as given, with no encoding, so it
	 * has to arrive already encoded. An empty or null referrer falls back to the default UTM
	 * referrer.
	 */
	public void openMarketReferrer(String packageName, String referrer) {
		if (!TextUtils.isEmpty(referrer)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName +
					"&referrer=" + referrer));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivitySafely(intent);
		} else {
			openMarketPage(packageName);
		}
	}

	/**
	 * A null source or medium falls back to buzzlauncher and homepack. The inner separators are
	 * percent-encoded, %3D for '=' and %26 for '&', so the whole UTM string arrives as one
	 * referrer parameter. For example, a null source with medium launcher_update gives
	 * referrer=utm_source%3Dbuzzlauncher%26utm_medium%3Dlauncher_update. CLEAR_TASK together with
	 * NEW_TASK starts the store in a fresh task.
	 */
	public void openMarketWithUtm(String packageName, String utmSource, String utmMedium) {
		if (utmSource == null)
			utmSource = "buzzlauncher";

		if (utmMedium == null)
			utmMedium = "homepack";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName +
				"&referrer=utm_source%3D" + utmSource + "%26utm_medium%3D" + utmMedium));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivitySafely(intent);
	}

	public void openAmazonStore(String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("amzn://apps/android?p=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivitySafely(intent);
	}

	public com.quabevik.aqua.launcher.app.myicon.IconManager getIconManager() {
		if (iconManager == null) {
			synchronized (this) {
				if (iconManager == null) {
					iconManager = new com.quabevik.aqua.launcher.app.myicon.IconManager(this);
				}
			}
		}
		return iconManager;
	}

	private com.quabevik.aqua.launcher.app.iconpack.IconpackModelCache iconpackModelCache;

	/**
	 * Created and loaded on first use; package add, change and remove broadcasts keep it current.
	 */
	public synchronized com.quabevik.aqua.launcher.app.iconpack.IconpackModelCache getIconpackModelCache() {
		if (iconpackModelCache == null) {
			iconpackModelCache = new com.quabevik.aqua.launcher.app.iconpack.IconpackModelCache(this);
			// The cache is filled before it is registered as a package listener, so the first
			// change event it receives already has a loaded cache to update.
			iconpackModelCache.initializeCache();
			AppStatusChangeReceiver.register(this).addPackageListener(iconpackModelCache);
		}
		return iconpackModelCache;
	}

	public com.quabevik.aqua.launcher.app.myicon.MyIconManager getMyIconManager() {
		if (myIconManager == null) {
			synchronized (this) {
				if (myIconManager == null) {
					myIconManager = new com.quabevik.aqua.launcher.app.myicon.MyIconManager(this);
				}
			}
		}

		return myIconManager;
	}

	public void restartApp() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String launcherProcessPrefix = getPackageName();
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				if (processInfo.processName.contains(launcherProcessPrefix) && processInfo.pid != Process.myPid()) {
					Process.killProcess(processInfo.pid);
				}
			}
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setPackage(getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("aqua://launcher/home"));
		startActivitySafely(intent);

		Process.killProcess(Process.myPid());
	}

	/**
	 * Runs the same kill loop as restartApp without relaunching anything, so no launcher process
	 * is left running afterwards.
	 */
	public void killAppProcesses() {
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String launcherProcessPrefix = getPackageName();
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				if (processInfo.processName.contains(launcherProcessPrefix) && processInfo.pid != Process.myPid()) {
					Process.killProcess(processInfo.pid);
				}
			}
		}

		Process.killProcess(Process.myPid());
	}

	/**
	 * Only ActivityNotFoundException is caught and turned into a toast; any other failure
	 * propagates to the caller.
	 */
	private void startActivitySafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LauncherUtils.showLongToast(getApplicationContext(), StringIds.activity_not_found);
		}
	}

	public void askUpdateLauncher(Context context, int versionCode, String versionName) {
		showUpdateDialog(context, versionCode, versionName, null);
	}

	/**
	 * With non-empty contents the dialog uses the custom layout, a header plus a scrollable body;
	 * otherwise a plain message joins the header and footer strings. OK opens this app's store
	 * page with medium launcher_update and the default source, and Cancel just closes.
	 * askUpdateLauncher takes the plain path by passing null contents.
	 */
	public void showUpdateDialog(Context context, int versionCode, String versionName, String contents) {
		View contentView = null;
		String titleString = context.getString(StringIds.ask_update_launcher_version_header, versionName);
		if (!TextUtils.isEmpty(contents)) {
			contentView = LayoutInflater.from(context).inflate(
					Layout2.launcher_update_dialog_content, null, false);
			TextView contentHeaderTextView = (TextView)contentView.findViewById(Id.message_header);
			TextView contentCTextView = (TextView)contentView.findViewById(Id.custom_message);
			// Makes the body scroll inside its own TextView, so long contents stay within the
			// dialog.
			contentCTextView.setMovementMethod(new ScrollingMovementMethod());
			contentHeaderTextView.setText(titleString);
			contentCTextView.setText(contents);
		}

		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						LauncherApplication.getInstance().openMarketWithUtm(LauncherApplication.this.getPackageName(), null, "launcher_update");
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}
			}
		};

		OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
		builder.setPositiveButton(StringIds.ok, l);
		builder.setNegativeButton(StringIds.cancel, l);
		if (contentView != null) {
			builder.setCustomView(contentView);
		} else{
			builder.setMessage(titleString + "\n"
					+ context.getString(StringIds.ask_update_launcher_version_footer));
		}

		DialogUtils.showQuietly(builder.create());
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Writable is treated the same as mounted; a read-only mount returns false here but true from
	 * isExternalStorageAvailable.
	 */
	public static boolean isExternalStorageWritable() {
		return isExternalStorageMounted();
	}

	/**
	 * True when external storage can at least be read.
	 */
	public static boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/**
	 * Alias of isNetworkConnected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	/**
	 * No active network gives false; otherwise the active network's own connected state decides.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null)
			return false;
		else
			return networkInfo.isConnected();
	}

	/**
	 * Offers the guide only while this app is not the default launcher and the stored homescreen
	 * out time is more than two days away from now. OK calls triggerHomeSelection and Cancel
	 * closes the dialog.
	 */
	public static void showDefaultHomeGuide(final Context context) {
		if (!LauncherUtils.isDefaultLauncher(context)) {
			long out_time = LauncherSettings.homescreenOutTime.get(context);
			// Math.abs makes the gap count in either direction, so a stored time in the future
			// also qualifies. 24*60*60*1000*2 is 172,800,000 ms, which still fits in an int.
			if (Math.abs(System.currentTimeMillis() - out_time) > 24 * 60 * 60 * 1000 * 2) {
				OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
				builder.setTitle(StringIds.default_home_selection_guide_title)
						.setIcon(Drawable2.default_home_selection_guide_message_icon)
						.setMessage(StringIds.default_home_selection_guide_message)
						.setLineSpacing(DimensionUtils.dpToPx(7.0f), 1.0f)
						.setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								triggerHomeSelection(context);
							}
						});
				builder.setNegativeButton(StringIds.cancel, null);
				DialogUtils.showQuietly(builder.create());
			}
		}
	}

	/**
	 * True when this launcher is the default home app.
	 */
	public static boolean checkDefaultLauncher(Context context) {
		return LauncherUtils.isDefaultLauncher(context);
	}

	/**
	 * Returns true only when this app was not the default launcher and the chooser attempt was
	 * made. FakeHomeActivity is enabled, the HOME intent is sent, and the component is disabled
	 * again right away. DONT_KILL_APP keeps this process alive through both setting changes.
	 * GuideStarter then runs with 1.
	 */
	public static boolean triggerHomeSelection(Context context) {
		boolean started = false;
		if (!LauncherUtils.isDefaultLauncher(context)) {
			// Briefly enabling a second home activity makes the system show the home chooser
			PackageManager pm = context.getPackageManager();
			ComponentName componentName = new ComponentName(context, FakeHomeActivity.class);
			pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);

			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(homeIntent);

			pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);

			GuideStarter.start(context, 1);
			started = true;
		}

		return started;
	}

	/**
	 * reportError and both sendErrorReport overloads funnel into reportErrorWithMessage, with a
	 * null message when none is given.
	 */
	public void reportError(Throwable throwable) {
		reportErrorWithMessage(null, throwable);
	}

	public void sendErrorReport(Throwable throwable) {
		reportError(throwable);
	}

	public void sendErrorReport(String message, Throwable throwable) {
		reportErrorWithMessage(message, throwable);
	}

	/**
	 * Forwards to reportCrash only when the error-report setting is on; otherwise the throwable is
	 * dropped.
	 */
	public void reportErrorWithMessage(String message, Throwable throwable) {
		LauncherSettings.SettingsPrefs prefs = (LauncherSettings.SettingsPrefs)null;
		boolean useErrorReport = prefs.useErrorReport.get(this);
		if (useErrorReport) {
			reportCrash(message, throwable);
		}
	}

	/**
	 * Uses the platform's status_bar_height dimension when getIdentifier finds it, giving a
	 * positive id, and falls back to the app's own dimension when it returns 0.
	 */
	public int getStatusBarHeight() {
		Resources res = getResources();
		int height = 0;
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0)
			height = res.getDimensionPixelSize(id);
		else
			height = res.getDimensionPixelSize(DimenIds.status_bar_height);

		return height;
	}

	public boolean checkLauncherUpgradeRequired(Throwable thrown) {
		return handleUpgradeRequired(thrown);
	}

	/**
	 * HttpStatusGoneException, the HTTP 410 Gone case, gets the upgrade-required toast and returns
	 * true so the caller treats the error as handled. Any other throwable returns false with no
	 * toast.
	 */
	public boolean handleUpgradeRequired(Throwable thrown) {
		if (thrown instanceof HttpStatusGoneException) {
			LauncherUtils.showShortToast(getApplicationContext(), StringIds.launcher_upgrade_required);
			return true;
		}

		return false;
	}

	/**
	 * Uppercases with Locale.ENGLISH so the result does not follow the device locale's casing
	 * rules, such as Turkish dotted i. An empty country code is returned unchanged.
	 */
	public String getCountryCode() {
		String country = Locale.getDefault().getCountry();
		if (!TextUtils.isEmpty(country))
			country = country.toUpperCase(Locale.ENGLISH);

		return country;
	}

	/**
	 * Returns null when don't-ask-again was saved earlier, so the result has to be checked before
	 * showing; otherwise it builds, but does not show, the dialog. A caller's listener replaces
	 * the default for both buttons. The default OK turns on the lock-workspace setting and, when
	 * the checkbox is ticked, saves don't-ask-again; Cancel does nothing.
	 */
	public BuzzDialog createLockWorkspaceDialog(final Context context, final DialogInterface.OnClickListener listener) {
		LauncherSettings.NotiMsgPrefs notiMsgPrefs = (LauncherSettings.NotiMsgPrefs) null;
		boolean dontShowDialog = notiMsgPrefs.notimsgDontShowLockScreen.get(context);
		if (!dontShowDialog) {
			DialogInterface.OnClickListener inner = listener;
			if (inner == null) {
				inner = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								LauncherSettings.workspaceDisplayOptionLockWorkspace.set(context, true);

								// The default listener casts the dialog to BuzzAlertDialog to read
								// the checkbox, relying on OnceAlertDialogBuilder having produced
								// that type.
								BuzzAlertDialog dlg = (BuzzAlertDialog)dialog;
								boolean dontShow = dlg.isCheckableOptionChecked();
								if (dontShow) {
									LauncherSettings.NotiMsgPrefs notiMsgPrefs = (LauncherSettings.NotiMsgPrefs) null;
									notiMsgPrefs.notimsgDontShowLockScreen.set(context, true);
								}
								break;

							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};
			}

			OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(context);
			builder.setTitle(StringIds.lock_workspace);
			builder.setMessage(StringIds.ask_lock_workspace_description);
			builder.setCheckableOptionText(StringIds.dont_ask_again);
			builder.setPositiveButton(StringIds.ok, inner);
			builder.setNegativeButton(StringIds.cancel, inner);
			return builder.create();
		} else {
			return null;
		}
	}

	/**
	 * The optional message is logged first, so it appears in the log sent with the exception
	 * report. The method is protected, so a subclass may override it.
	 */
	protected void reportCrash(String message, Throwable throwable) {
		if (!TextUtils.isEmpty(message)) {
			Crashlytics.log(message);
		}
		Crashlytics.logException(throwable);
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Built with the application context, not this object directly.
	 */
	public ServiceRegionState getServiceRegionState() {
		if (serviceRegionState == null) {
			synchronized (this) {
				if (serviceRegionState == null) {
					serviceRegionState = new ServiceRegionState(getApplicationContext());
				}
			}
		}

		return serviceRegionState;
	}

	public AllAppsManager getAllAppsManager() {
		if (allAppsManager == null) {
			synchronized (this) {
				if (allAppsManager == null) {
					allAppsManager = new AllAppsManager();
				}
			}
		}

		return allAppsManager;
	}

	/**
	 * Starts EntryPointActivity by its explicit component in a new task.
	 */
	public void restartEntryPoint() {
		String packageName = getPackageName();
		String className = EntryPointActivity.class.getName();
		ComponentName component = new ComponentName(packageName, className);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(component);
		startActivitySafely(intent);
	}

	public int getHeightPixels() {
		return getDisplayHeight();
	}

	/**
	 * Cached on the first call; later calls return that value even if the display metrics change
	 * afterwards, for example on rotation.
	 */
	public int getDisplayHeight() {
		if (displayHeight == 0) {
			displayHeight = getResources().getDisplayMetrics().heightPixels;
		}

		return displayHeight;
	}

	/**
	 * Both apply methods record the same homepack-apply stat; the fallback variant adds nothing
	 * else here.
	 */
	public void applyHomepack(String packageName, String homepackId) {
		getStatsDelegator().newHomepackApply(packageName, homepackId);
	}

	public void applyHomepackFallback(String packageName, String homepackId) {
		getStatsDelegator().newHomepackApply(packageName, homepackId);
	}

	/**
	 * The components that also make the push client (createGcmCallback).
	 */
	public final com.quabevik.aqua.launcher.app.feature.LauncherComponents getPushFeature() {
		return getHomepackStore();
	}

	/**
	 * Built through the overridable createHomepackStore, so the subclass decides the
	 * implementation; getPushFeature and checkVersionUpgrade use this same instance.
	 */
	public final com.quabevik.aqua.launcher.app.feature.LauncherComponents getHomepackStore() {
		if (homepackStore == null) {
			synchronized (this) {
				if (homepackStore == null) {
					homepackStore = createHomepackStore();
				}
			}
		}

		return homepackStore;
	}

	/**
	 * Default components used when a subclass does not override this method.
	 */
	protected com.quabevik.aqua.launcher.app.feature.LauncherComponents createHomepackStore() {
		return new com.quabevik.aqua.launcher.app.popupmenu.DefaultAppFactory();
	}

	public void setAllApps(AllApps allApps) {
		this.allApps = new WeakReference<>(allApps);
	}

	public synchronized AllApps getAllApps() {
		return allApps != null ? allApps.get() : null;
	}

	public void setHiddenAllApps(HiddenAllApps allApps) {
		this.hiddenAllApps = new WeakReference<>(allApps);
	}

	public synchronized HiddenAllApps getHiddenAllApps() {
		return hiddenAllApps != null ? hiddenAllApps.get() : null;
	}

	public void setAppDrawerState(HiddenAppsEditor state) {
		this.appDrawerState = state;
	}

	public HiddenAppsEditor getAppDrawerState() {
		return appDrawerState;
	}

	public void setFavoriteApps(FavoriteApps favoriteApps) {
		this.favoriteApps = new WeakReference<>(favoriteApps);
	}

	public synchronized FavoriteApps getFavoriteApps() {
		return favoriteApps != null ? favoriteApps.get() : null;
	}

	public HomepackbuzzAppsServiceClient getHomepackbuzzAppsServiceClient() {
		return getAppsServiceClient();
	}

	/**
	 * Builds the client from string resources: host, plain and SSL ports, and client credentials.
	 * An empty port becomes -1. A non-numeric port makes Integer.parseInt throw
	 * NumberFormatException before anything is stored, so the next call tries again.
	 */
	public synchronized HomepackbuzzAppsServiceClient getAppsServiceClient() {
		if (this.appsServiceClient == null) {
			synchronized (this) {
				if (this.appsServiceClient == null) {
					String host = getString(StringIds.apps_service_host);
					String port = getString(StringIds.apps_service_port);
					String sslPort = getString(StringIds.apps_service_sslPort);

					String clientKey = getString(StringIds.apps_client_id);
					String clientSecret = getString(StringIds.apps_client_secret);
					String clientAesKey = getString(StringIds.apps_client_key);

					HomepackbuzzAppsServiceClient.ServerConfiguration serverConfiguration = new HomepackbuzzAppsServiceClient.ServerConfiguration(host,
							TextUtils.isEmpty(port) ? -1 : Integer.parseInt(port),
							!TextUtils.isEmpty(sslPort) ? Integer.parseInt(sslPort) : -1);
					HomepackbuzzAppsServiceClient.ClientCredentials clientCredentials = new HomepackbuzzAppsServiceClient.ClientCredentials(clientKey, clientSecret, clientAesKey);

					this.appsServiceClient = new AppsServiceClient(serverConfiguration, clientCredentials);
				}
			}
		}

		return this.appsServiceClient;
	}

	private com.quabevik.aqua.launcher.ad.recommendedapps.api.AbstractAdRecAppsServiceClient adRecAppsServiceClient;
	private com.quabevik.aqua.launcher.model.dao.AdRecommendedAppsDao adRecommendedAppsDao;
	private com.quabevik.aqua.launcher.ad.recommendedapps.AdRecAppsTrackingHelper adRecAppsTrackingHelper;

	/**
	 * The ad server has no address in this build, so the client is the stand-in that answers no ad.
	 */
	public synchronized com.quabevik.aqua.launcher.ad.recommendedapps.api.AbstractAdRecAppsServiceClient getAdRecAppsServiceClient() {
		if (adRecAppsServiceClient == null)
			adRecAppsServiceClient = new com.quabevik.aqua.launcher.ad.recommendedapps.api.NoAdRecAppsServiceClient();
		return adRecAppsServiceClient;
	}

	public synchronized com.quabevik.aqua.launcher.model.dao.AdRecommendedAppsDao getAdRecommendedAppsDao() {
		if (adRecommendedAppsDao == null)
			adRecommendedAppsDao = new com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAdRecommendedAppsDao(this);
		return adRecommendedAppsDao;
	}

	public synchronized com.quabevik.aqua.launcher.ad.recommendedapps.AdRecAppsTrackingHelper getAdRecAppsTrackingHelper() {
		if (adRecAppsTrackingHelper == null)
			adRecAppsTrackingHelper = new com.quabevik.aqua.launcher.ad.recommendedapps.AdRecAppsTrackingHelper(this);
		return adRecAppsTrackingHelper;
	}

	/**
	 * If the constructor throws, the error is printed, the field stays null and this call returns
	 * null; the next call tries again, so callers have to handle null.
	 */
	public RecommendedAppsCache getRecommendedAppsCache() {
		if (recommendedCache == null) {
			synchronized (this) {
				if (recommendedCache == null) {
					try {
						recommendedCache = new RecommendedAppsCache(getCacheDir().getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return recommendedCache;
	}

	/**
	 * Same failure handling as getRecommendedAppsCache: a constructor error yields null, and the
	 * next call retries.
	 */
	public RecommendedUrlCache getRecommendedAppsIndex() {
		if (recommendedAppsIndex == null) {
			synchronized (this) {
				if (recommendedAppsIndex == null) {
					try {
						recommendedAppsIndex = new RecommendedUrlCache(getCacheDir().getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		return recommendedAppsIndex;
	}

	public com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedIconStorage getRecommendedAppsManager() {
		if (recommendedAppsManager == null) {
			synchronized (this) {
				if (recommendedAppsManager == null) {
					recommendedAppsManager = new com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedIconStorage(getApplicationContext());
				}
			}
		}

		return recommendedAppsManager;
	}

	/**
	 * Unlike the two recommended caches, a constructor failure here propagates to the caller.
	 */
	public FavoriteAppsCache getFavoriteAppsCache() {
		if (favoriteAppsCache == null) {
			synchronized (this) {
				if (favoriteAppsCache == null) {
					favoriteAppsCache = new FavoriteAppsCache(getCacheDir().getPath());
				}
			}
		}

		return favoriteAppsCache;
	}

	public AppChangeCountDao getAppChangeCountDao() {
		if (appChangeCountDao == null) {
			synchronized (this) {
				if (appChangeCountDao == null) {
					appChangeCountDao = new SQLiteAppChangeCountDao(this);
				}
			}
		}

		return appChangeCountDao;
	}

	/**
	 * The collector is a PushService; onCreate registers it with the application right after
	 * checkVersionUpgrade.
	 */
	public LauncherStartupHelper getAnalyticsCollector() {
		if (analyticsCollector == null) {
			synchronized (this) {
				if (analyticsCollector == null) {
					analyticsCollector = new com.quabevik.aqua.launcher.push.PushService();
				}
			}
		}

		return analyticsCollector;
	}

	public com.quabevik.aqua.launcher.app.appmatching.KindLookup getAppMatchingManager() {
		if (appMatchingManager == null) {
			synchronized (this) {
				if (appMatchingManager == null) {
					appMatchingManager = new com.quabevik.aqua.launcher.app.appmatching.KindLookup();
				}
			}
		}

		return appMatchingManager;
	}

	/**
	 * deleteItem also relies on this manager's widget-id check before releasing a widget id.
	 */
	public HomePackManager getHiddenAppsManager() {
		if (hiddenAppsManager == null) {
			synchronized (this) {
				if (hiddenAppsManager == null) {
					hiddenAppsManager = new HomePackManager(this);
				}
			}
		}

		return hiddenAppsManager;
	}

	public CropBackgroundInfoDao getCropBackgroundInfoDao() {
		if (cropBackgroundInfoDao == null) {
				synchronized (this) {
					if (cropBackgroundInfoDao == null)
						cropBackgroundInfoDao = new SQLiteCropBackgroundInfoDao(this);
				}
			}

		return cropBackgroundInfoDao;
	}

	public AppTypeDao getAppTypeDao() {
		if (appTypeDao == null) {
			synchronized (this) {
				if (appTypeDao == null)
					appTypeDao = new SQLiteAppTypeDao(this);
			}
		}

		return appTypeDao;
	}

	public SQLiteAppTypeTransactionManager getAppTypeTransactionManager() {
		if (appTypeTransactionManager == null) {
			synchronized (this) {
				if (appTypeTransactionManager == null)
					appTypeTransactionManager = SQLiteAppTypeTransactionManager.getInstance(this);
			}
		}

		return appTypeTransactionManager;
	}

	public com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifier getAppTypeManager() {
		if (appTypeManager == null) {
			synchronized (this) {
				if (appTypeManager == null)
					appTypeManager = new com.quabevik.aqua.launcher.app.apptype.FolderAutoClassifier(this);
			}
		}

		return appTypeManager;
	}

	/**
	 * deleteItem also uses this manager to remove link folders.
	 */
	public com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager getFolderManager() {
		if (folderManager == null) {
			synchronized (this) {
				if (folderManager == null)
					folderManager = new com.quabevik.aqua.launcher.app.linkfolder.FolderLinkManager(this);
			}
		}

		return folderManager;
	}
	
	public MemoryCleanerExcludeAppsDao getMemoryCleanerExcludeAppsDao() {
		if(memoryCleanerExcludeAppsDao == null) {
			synchronized(this) {
				if(memoryCleanerExcludeAppsDao == null) {
					memoryCleanerExcludeAppsDao = new SQLiteMemoryCleanerExcludeAppsDao(this);
				}
			}
		}
		return memoryCleanerExcludeAppsDao;
	}

    /**
     * Null when initInstallDate could not read the package info; getFirstInstallDate returns the
     * same value.
     */
    public String getInstallDate() {
		return installDate;
	}

    public String getFirstInstallDate() {
		return getInstallDate();
	}

    public com.quabevik.aqua.launcher.app.api.daum.DaumApiService getAppStateStore() {
        if (appStateStore == null) {
            synchronized (this) {
                if (appStateStore == null) {
                    appStateStore = new com.quabevik.aqua.launcher.app.api.daum.DaumApiClient();
                }
            }
        }

        return appStateStore;
    }

	public WeatherInfoDao getWeatherInfoDao() {
		if (weatherInfoDao == null) {
			synchronized (this) {
				if (weatherInfoDao == null)
					weatherInfoDao = new SQLiteWeatherInfoDao(this);
			}
		}

		return weatherInfoDao;
	}

	/**
	 * Null before setFloatingModel has run or after the model has been collected.
	 */
	public com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer getFloatingModel() {
		return floatingModel != null ? floatingModel.get() : null;
	}

	public void setFloatingModel(com.quabevik.aqua.launcher.app.floating.model.FloatingItemContainer floatingModel) {
		this.floatingModel = new WeakReference<>(floatingModel);
	}

	public NotificationAgreeDialogManager getNotificationAgreeDialogManager() {
		if (notificationAgreeDialogManager == null) {
			synchronized (this) {
				if (notificationAgreeDialogManager == null) {
					notificationAgreeDialogManager = new NotificationAgreeDialogManager();
				}
			}
		}

		return notificationAgreeDialogManager;
	}

	public AppLockDao getAppLockDao() {
		if (appLockDao == null) {
			synchronized (this) {
				if (appLockDao == null)
					appLockDao = new SQLiteAppLockDao(this);
			}
		}

		return appLockDao;
	}

	public FloatingIconItemDao getFloatingIconItemDao() {
		if (floatingIconItemDao == null) {
			synchronized (this) {
				if (floatingIconItemDao == null)
					floatingIconItemDao = new SQLiteFloatingIconItemDao(this);
			}
		}

		return floatingIconItemDao;
	}


	public LockManager getLockManager() {
		if (lockManager == null) {
			synchronized (this) {
				if (lockManager == null) {
					lockManager = new AppDrawerLockManager(this);
				}
			}
		}

		return lockManager;
	}

	public LockManager getLockScreenManager() {
		if (lockScreenManager == null) {
			synchronized (this) {
				if (lockScreenManager == null) {
					lockScreenManager = new HiddenAppLockManager(this);
				}
			}
		}

		return lockScreenManager;
	}

	public IntruderInfoCache getIntruderInfoCache() {
		if (intruderInfoCache == null) {
			synchronized (this) {
				if (intruderInfoCache == null) {
					intruderInfoCache = new IntruderInfoCache();
				}
			}
		}

		return intruderInfoCache;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity currentActivity) {
		LauncherApplication.currentActivity = currentActivity;
	}

	/**
	 * Registered from onCreate on the application context, with the filter admitting only
	 * ACTION_CLOSE_SYSTEM_DIALOGS.
	 */
	private void registerHomeKeyReceiver(){
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(homeKeyReceiver, iFilter);
	}

	/**
	 * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey when Home is pressed. When
	 * LauncherUtils reports the current home package as android rather than this app, the guide is
	 * started with 1; any other reason or home package is ignored.
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action check repeats what the filter already guarantees; a missing reason extra
			// is null and is ignored.
			if(intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				String reason = intent.getStringExtra("reason");
				if(reason != null && reason.equals("homekey")){
					String launcherPackageName = "android";
					String homePackageName = LauncherUtils.getHomePackageName(LauncherApplication.this);
					if(!getPackageName().equals(homePackageName) && launcherPackageName.equals(homePackageName)){
						GuideStarter.start(LauncherApplication.this, 1);
					}
				}
			}
		}
	};
}
