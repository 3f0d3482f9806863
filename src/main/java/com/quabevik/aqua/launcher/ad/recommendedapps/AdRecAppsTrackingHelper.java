/*
 * Records open, click and install events for ad recommended apps in the DAO and uploads the stored
 * events through the ad service client. Event writes are queued on one background HandlerThread,
 * so they run one at a time in the order they were posted. An install is kept only if the app's
 * first install time falls within ten minutes of its latest ad click. The app's recommended row is
 * then dropped either way. When the boolean resource is set, each queued event triggers an upload
 * straight away; otherwise uploads wait for postAdRecommendedEventsIfNeeded.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.quabevik.aqua.launcher.ad.recommendedapps.api.AdEventsPostRequest;
import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdItemContainer;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.FakePackageData;
import com.quabevik.aqua.launcher.model.dao.AdRecommendedAppsDao;

import java.util.Collection;
import java.util.List;

import org.springframework.web.client.HttpClientErrorException;

/**
 * Handles open, click and install events of ad recommended apps.
 * 
 * */
public class AdRecAppsTrackingHelper {
	
	private Context context;
	/**
	 * Stays false when the resource is missing, so events are then only uploaded by
	 * postAdRecommendedEventsIfNeeded.
	 */
	private boolean sendEventImmediately = false;
	
	public AdRecAppsTrackingHelper(Context context) {
		this.context = context;
		try {
			this.sendEventImmediately = context.getResources().getBoolean(R.bool.ad_rec_apps_sedclient_send_event_immediately);
		} catch (Resources.NotFoundException e) {
		}
		// The handler must exist before any post method is called, so the thread is started here
		// in the constructor.
		initHandlerThread();
	}
	
	private HandlerThread adRecAppsTrackingHandlerThread;
	/**
	 * All DAO writes posted through this handler run one at a time on the single looper thread.
	 */
	private Handler executeDBHandler;
	private static final String HANDLER_THREAD_NAME = "AdRecAppsTrackingHelperThread";
	
	/**
	 * Ten minutes in milliseconds: 10*60*1000 = 600000.
	 */
	public static final long AVAILABLE_INSTALL_INTERVAL_TIME = 10*60*1000L;
	

	private void initHandlerThread() {
		adRecAppsTrackingHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
		adRecAppsTrackingHandlerThread.start();
		
		executeDBHandler = new Handler(adRecAppsTrackingHandlerThread.getLooper());
	}
	
	/**
	 * Post save recommended apps
	 * */
	public void postSaveAdRecommendedApp(final String adPackageName, final long adId, final String referrer, 
			final String iconUrl, final String adText) {
		// Runs the save on the handler thread instead of the caller's thread.
		executeDBHandler.post(new Runnable() {
			public void run() {
				saveAdRecommendedApp(adPackageName, adId, referrer, iconUrl, adText);
			}
		});
	}
	
	/**
	 * Save recommended apps
	 * */
	public void saveAdRecommendedApp(final String adPackageName, final long adId, final String referrer, final String iconUrl, final String adText) {
    	// The latest click time is stored as 0, and isInstalledFromAdAppRecommended rejects 0, so
    	// no install event is recorded while that value stays 0.
    	LauncherApplication.getInstance().getAdRecommendedAppsDao().addAdRecommendedApp(adId, adPackageName, referrer, iconUrl, 0, adText);
	}
	
	/**
	 * Save single recommended {@link AdRecommendedApp} item
	 * */
	public void saveAdRecommendedApp(AdRecommendedApp adRecommendedApp) {
		if(adRecommendedApp != null) {
	    	// Stores the raw referrer, not the URL-encoded form; a null app is ignored.
	    	LauncherApplication.getInstance().getAdRecommendedAppsDao().addAdRecommendedApp(adRecommendedApp.getAdId(), adRecommendedApp.getAdPackageName(),
	    			adRecommendedApp.getReferrer(false), adRecommendedApp.getIconUrl(), adRecommendedApp.getLatestClickTime(), adRecommendedApp.getAdText());
		}
	}
	
	/**
	 * Clear all recommended apps
	 * */
	public void clearAllAdRecommendedApps() {
		LauncherApplication.getInstance().getAdRecommendedAppsDao().clearAllApps();
	}
	
	/**
	 * Post save open event 
	 * */
	public void postSaveAdRecommendedOpenEvent(final String adPackageName) {
		// The time is taken on the caller's thread before posting, so a delay in the queue does
		// not shift the recorded event time.
		final long timeStamp = System.currentTimeMillis();
		executeDBHandler.post(new Runnable() {
			@Override
			public void run() {
				LauncherApplication.getInstance().getAdRecommendedAppsDao().addAdEvent(adPackageName, AdRecommendedAppsDao.EventType.TYPE_OPEN, timeStamp);
				if(sendEventImmediately) {
					postEvents(context);
				}
			}
		});
	}
	
	/**
	 * Post save click event 
	 * */
	public void postSaveAdRecommendedClickEvent(final String adPackageName) {
		final long timeStamp = System.currentTimeMillis();
		executeDBHandler.post(new Runnable() {
			@Override
			public void run() {
				LauncherApplication.getInstance().getAdRecommendedAppsDao().addAdEvent(adPackageName, AdRecommendedAppsDao.EventType.TYPE_CLICK, timeStamp);
				if(sendEventImmediately) {
					postEvents(context);
				}
			}
		});
	}
	
	
	/**
	 * Post save install event if condition is passed.
	 * */
	public void postSaveAdRecommendedInstallEvent(final String adPackageName) {
		executeDBHandler.post(new Runnable() {
			@Override
			public void run() {
				checkInstalledAdRecommendedAppAndDBUpdate(adPackageName);
				if(sendEventImmediately) {
					postEvents(context);
				}
			}
		});
	}
	
	/**
	 * Check install event passed condition, and drop out adRecommendApp from recommended list, and save event db.
	 * */
	private void checkInstalledAdRecommendedAppAndDBUpdate(String adPackageName) {
		// A null result for an unknown package is handled by the overload below, which then does
		// nothing.
		AdRecommendedApp adRecommendedApp =LauncherApplication.getInstance().getAdRecommendedAppsDao().findAdRecommendedApp(adPackageName);
		checkInstalledAdRecommendedAppAndDBUdate(adRecommendedApp);
	}
	
	private void checkInstalledAdRecommendedAppAndDBUdate(AdRecommendedApp adRecommendedApp) {
		if(adRecommendedApp == null) {
			return;
		}
		// The install check must run before removal, because it reads the click time from the row
		// that removal deletes.
		checkAndSaveAdRecommendedInstallEvent(adRecommendedApp);
		String adPackageName = adRecommendedApp.getAdPackageName();
		// Runs whether or not an install event was saved, including when no installed app data was
		// found.
		removeAdRecommendedApp(adPackageName);
	}
	
	/**
	 * Check availableness of install event, then will save to db
	 * @param adRecommendedApp
	 * */
	private void checkAndSaveAdRecommendedInstallEvent(final AdRecommendedApp adRecommendedApp) {
		final String adPackageName = adRecommendedApp.getAdPackageName();
		List<ApplicationData> applicationDatas = 
				LauncherApplication.getInstance().getApplicationDataCache().getAppDataListByPackageName(adPackageName, 0);
		// No install event is saved when the app data cache has no entry; the caller still removes
		// the row.
		if(applicationDatas == null) {
			return;
		}
		if (applicationDatas.size() > 0) {
			// When several entries share the package, only the first one's install time is used.
			final ApplicationData applicationData = applicationDatas.get(0);
			final long appFirstInstallTime = applicationData.getFirstInstallTime();
			final long latestClickTime = adRecommendedApp.getLatestClickTime();
			
			if (isInstalledFromAdAppRecommended(latestClickTime, appFirstInstallTime)) {
				LauncherApplication.getInstance().getAdRecommendedAppsDao().addAdEvent(adPackageName, AdRecommendedAppsDao.EventType.TYPE_INSTALL, appFirstInstallTime);
			}
		}
	}
	
	/**
	 * If exists adRecommendApp with given adPackageName, drop out from db 
	 * @param adPackageName
	 * */
	private void removeAdRecommendedApp(String adPackageName) {
		LauncherApplication.getInstance().getAdRecommendedAppsDao().clearApp(adPackageName);
	}
	
	/**
	 * Check install event availableness
	 * @param latestClickTime
	 * @param appFirstInstallTime
	 * */
	private boolean isInstalledFromAdAppRecommended( long latestClickTime, long appFirstInstallTime) {
		// Both times must be positive, and abs allows installs up to ten minutes before or after
		// the click; e.g. click 1000000 and install 1300000 differ by 300000, which is under
		// 600000, so the install counts.
		return latestClickTime > 0 && appFirstInstallTime > 0 && Math.abs(appFirstInstallTime - latestClickTime) < AVAILABLE_INSTALL_INTERVAL_TIME;
	}
	
	/**
	 * Post event data to AdRecAppsServiceClient.
	 * @see {@link LauncherApplication#getAdRecAppsServiceClient()}
	 * */
	public void postAdRecommendedEventsIfNeeded(final Context context) {
		// Runs on AsyncTask's shared background executor rather than the DB handler thread, so
		// uploads may also come from that thread.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				postEvents(context);
			}
		});
	}
	
	private void postEvents(Context context) {

		// Old events are pruned even when there is no network.
		LauncherApplication.getInstance().getAdRecommendedAppsDao().deleteOverEventIfNeeds();
		if (LauncherApplication.isNetworkAvailable(context)) {
			// Taken before the events are read, and passed to clearEvents once the send finishes.
			long postEventsTryTime = System.currentTimeMillis();
			List<AdRecommendedEvent> adRecommendedEvents = LauncherApplication.getInstance().getAdRecommendedAppsDao().findEventsAll();
			try {
				AdEventsPostRequest adEventsPostRequest = AdEventsPostRequest.Builder.create(adRecommendedEvents);
				// An empty request is not sent, and stored events are left in place.
				if(adEventsPostRequest.size() > 0) {
					LauncherApplication.getInstance().getAdRecAppsServiceClient().sendAdRecAppsEvent(adEventsPostRequest);
					LauncherApplication.getInstance().getAdRecommendedAppsDao().clearEvents(postEventsTryTime);
				}
			} catch (HttpClientErrorException e) {
				e.printStackTrace();
				// On an HTTP client error the events are cleared anyway, so the same batch is not
				// sent again; any other failure keeps them for a later upload.
				LauncherApplication.getInstance().getAdRecommendedAppsDao().clearEvents(postEventsTryTime);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Initial check recommendation application is already installed without send client.
	 * @param isDesktopLoaded
	 * */
	public void checkAllInstalledAdRecommendedAppsAndDBUpdate(boolean isDesktopLoaded, final AdItemContainer workspace) {
		// Nothing is queued until the desktop has loaded and a workspace is available.
		if(!isDesktopLoaded || workspace == null) {
			return;
		}
		executeDBHandler.post(new Runnable() {
			@Override
			public void run() {
				List<AdRecommendedApp> adRecommendedApps = LauncherApplication.getInstance().getAdRecommendedAppsDao().findAdRecAppAll();
				Collection<String> adPackageNames = workspace.getAllCandidateAdItemsPackageName();
				
				boolean isAlreadyAdded;
				boolean isCandidateAppInWorkspace;
				for(AdRecommendedApp adRecApp : adRecommendedApps) {
					FakePackageData fakePackageData = LauncherApplication.getInstance().getFakePackageDataDao().findOne(adRecApp.getAdPackageName());
					isAlreadyAdded = fakePackageData != null ? true : false;
					isCandidateAppInWorkspace = adPackageNames.contains(adRecApp.getAdPackageName()) ? true : false;
					// Only apps with no fake package entry and no candidate slot in the workspace
					// are checked; each of these is removed after the install check.
					if( !isAlreadyAdded && !isCandidateAppInWorkspace) {
						checkInstalledAdRecommendedAppAndDBUdate(adRecApp);
					}
				}
			}
		});
	}
}
