/*
 * Holds the signed-in user's profile, photo, notification counts and homepack, icon and panel
 * background counts. One background task refreshes the data and registered listeners are told of
 * the results. invalidate, or a delayed retry, posts a runnable on the handler that starts
 * UserInfoUpdateTask on the network pool. The task skips itself when no update is needed, clears
 * all data when the user is logged out, and otherwise fetches the user, the counts and the photo
 * through the client API. Listeners hear of task start and finish, a quick update once name and id
 * arrive, and a full update once the data is stored; every notification is posted through the same
 * handler.
 */
package com.quabevik.aqua.launcher.app.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyHomepackStatsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconStatsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.UserResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 사용자의 정보와 관련 Homepack State를 저장하여 제공.
 * user-info를 Service에서 가져와야 하는 Request는 UserInfo를 통해 한곳에서만
 * 수행하고, 위젯을 포함한 사용 객체들은 UserInfo에서 제공하는 api들을 사용하여
 * 사용자나 Homepack state를 제공하도록 한다.
 *
 * UserInfo의 invalidate() 함수는 사용자 정보를 update하여야 할 경우를 나타내며,
 * 이 함수를 호출하면 사용자의 정보 (Homepack State) 정보가 update 된다.
 *
 */
public class UserInfo {
	/**
	 * These codes choose which listener callback notifyUserInfoUpdated calls.
	 */
	private static final int USERINFO_UPDATE_NOTIFY_TYPE_TASK_STARTED = 100;
	private static final int USERINFO_UPDATE_NOTIFY_TYPE_TASK_COMPLETE = 101;
	private static final int USERINFO_UPDATE_NOTIFY_TYPE_UPDATED = 102;
	private static final int USERINFO_UPDATE_NOTIFY_TYPE_UPDATED_QUICK = 103;
	// 사용자 정보는 5분 간격으로 동기화 한다.
	private static final long USER_INFO_UPDATE_INTERVAL = 5 * 60 * 1000;
	// 동기화 작업이 에러가 날 경우 30분 후에 재시도를 한다.
	private static final long RETRY_TIMEOUT = 30 * 60 * 1000;
	private long userId;
	private String userName;
	private String userPhotoUrl;
	private Bitmap userPhoto;
	private long userNotificationCount;
	private long serviceNotificationCount;
	protected long homepackCount;
	protected long iconCount;
	protected long panelBgCount;

	/**
	 * add checks contains first, so a listener is stored at most once.
	 */
	private final List<OnUserInfoUpdateListener> userInfoUpdatedListeners =
		new ArrayList<OnUserInfoUpdateListener>();
	private final Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			new UserInfoUpdateTask().executeOnExecutor(ThreadPools.getNetworkPool());
		}
	};
	private boolean invalidating = false;
	/**
	 * This starts as true so the first task always passes updateRequired.
	 */
	private boolean isInvalidated  = true;
	private long lastUpdatedTimeInMs = 0;
	/**
	 * Handler() binds to the Looper of the thread that builds this object, and every posted
	 * runnable and listener callback runs there.
	 */
	private Handler updateHandler = new Handler();
	
	public interface OnUserInfoUpdateListener {
		void onUserInfoUpdated(UserInfo userInfo);
		void onUserInfoUpdatedWithoutResource(UserInfo userInfo);
		void onUserInfoUpdateTaskStarted();
		void onUserInfoUpdateTaskCompleted();
	}

	public UserInfo() {
	}
	
	synchronized public void addOnUserInfoUpdatedListener(OnUserInfoUpdateListener listener) {
		if (!this.userInfoUpdatedListeners.contains(listener)) {
			this.userInfoUpdatedListeners.add(listener);
		}
	}

	synchronized public void removeOnUserInfoUpdatedListener(OnUserInfoUpdateListener listener) {
		this.userInfoUpdatedListeners.remove(listener);
	}

	//항상 업데이트 된다
	synchronized public void invalidate() {
		isInvalidated = true;
		// Removing before posting merges repeated calls into one pending run.
		updateHandler.removeCallbacks(updateRunnable);
		updateHandler.post(updateRunnable);
	}
	
	synchronized private void setInvalidating(boolean invalidating) {
		this.invalidating = invalidating;
	}

	synchronized public boolean isInvalidating() {
		return invalidating;
	}
	
	synchronized private void invalidateWithDelay(long delay) {
		isInvalidated = true;
		updateHandler.removeCallbacks(updateRunnable);
		// This replaces any pending run, including one that invalidate posted for immediate
		// execution.
		updateHandler.postDelayed(updateRunnable, delay);
	}

	synchronized boolean updateRequired() {
		long currentTimeInMs = System.currentTimeMillis();
		// Example: after an update at time T, at T plus 6 minutes the 5-minute interval has passed
		// and this returns true.
		return (isInvalidated || lastUpdatedTimeInMs + USER_INFO_UPDATE_INTERVAL < currentTimeInMs);
	}
	
	synchronized void update(long userId, String userName, String userPhotoUrl,
		Bitmap userPhoto, long newCount, long serverCount, long homepackCount, long iconCount, long panelBgCount) {
		// The check is repeated at write time, so results are dropped, with no notification, if
		// another task already refreshed the data.
		if (updateRequired()) {
			this.userId = userId;
			this.userName = userName;
			this.userPhotoUrl = userPhotoUrl;
			this.userPhoto = userPhoto;
			this.userNotificationCount = newCount;
			this.serviceNotificationCount = serverCount;
			this.homepackCount = homepackCount;
			this.iconCount = iconCount;
			this.panelBgCount = panelBgCount;
			this.lastUpdatedTimeInMs = System.currentTimeMillis();
			this.isInvalidated = false;
			notifyUserInfoUpdated(USERINFO_UPDATE_NOTIFY_TYPE_UPDATED);
		}
	}
	
	/**
	 * isInvalidated and the timestamp are left alone, so the full update that follows still
	 * applies.
	 */
	synchronized private void updateWithoutResource(long userId, String userName) {
		this.userId = userId;
		this.userName = userName;
		notifyUserInfoUpdated(USERINFO_UPDATE_NOTIFY_TYPE_UPDATED_QUICK);
	}

	synchronized private void clear() {
		// lastUpdatedTimeInMs is set to 0, so updateRequired stays true through the interval check
		// (0 plus 5 minutes is earlier than now).
		this.isInvalidated = false;
		this.userId = 0;
		this.userName = null;
		this.userPhotoUrl = null;
		this.userPhoto = null;
		this.userNotificationCount = 0;
		this.serviceNotificationCount = 0;
		this.homepackCount = 0;
		this.iconCount = 0;
		this.panelBgCount = 0;
		this.lastUpdatedTimeInMs = 0;
		notifyUserInfoUpdated(USERINFO_UPDATE_NOTIFY_TYPE_UPDATED);
	}

	synchronized public long getUserId() {
		return this.userId;
	}
	
	synchronized public String getUserName() {
		return this.userName;
	}

	synchronized public long getHomepackCount() {
		return this.homepackCount;
	}

	synchronized public long getPanelBgCount() { return this.panelBgCount; }

	synchronized public long getIconCount() {
		return this.iconCount;
	}

	synchronized public long getServiceNotificationCount() {
		return this.serviceNotificationCount;
	}

	synchronized public String getUserPhotoUrl() {
		return this.userPhotoUrl;
	}
	
	synchronized public Bitmap getUserPhoto() {
		return this.userPhoto;
	}

	synchronized public long getUserNotificationCount() {
		return this.userNotificationCount;
	}

	private void notifyUserInfoUpdated(final int notifyType) {
		updateHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener list is copied under the lock, so callbacks that add or remove
				// listeners do not disturb this loop.
				if (!userInfoUpdatedListeners.isEmpty()) {
					List<OnUserInfoUpdateListener> listeners
						= new ArrayList<OnUserInfoUpdateListener>();
					synchronized (UserInfo.this) {
						listeners.addAll(userInfoUpdatedListeners);
					}
					for (OnUserInfoUpdateListener listener : listeners) {
						if(notifyType == USERINFO_UPDATE_NOTIFY_TYPE_UPDATED)
							listener.onUserInfoUpdated(UserInfo.this);
						else if(notifyType == USERINFO_UPDATE_NOTIFY_TYPE_UPDATED_QUICK)
							listener.onUserInfoUpdatedWithoutResource(UserInfo.this);
						else if(notifyType == USERINFO_UPDATE_NOTIFY_TYPE_TASK_STARTED)
							listener.onUserInfoUpdateTaskStarted();
						else if(notifyType == USERINFO_UPDATE_NOTIFY_TYPE_TASK_COMPLETE)
							listener.onUserInfoUpdateTaskCompleted();
					}
				}
			}
		});
	}

	private class UserInfoUpdateTask extends AsyncTask<Void, Void, Void> {
		private Throwable errorCause;

		public UserInfoUpdateTask() {
		}
		
		@Override
		protected void onPreExecute() {
			if (!updateRequired()) {
				// A task cancelled before it starts skips doInBackground and onPostExecute.
				// TASK_STARTED is still sent; onCancelled sends TASK_COMPLETE.
				cancel(false);
			}
			else {
				setInvalidating(true);
			}
			notifyUserInfoUpdated(USERINFO_UPDATE_NOTIFY_TYPE_TASK_STARTED);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				final LauncherApplication application = LauncherApplication.getInstance();
				// When the user is logged out, the data is cleared and listeners get a full-update
				// notification.
				if (!application.getHomepackbuzzClient().isUserLogin()) {			
					LauncherApplication.getInstance().getUserInfo().clear();
					return null;
				}
				// 네트워크 연결 여부를 확인한다.
				if (!LauncherApplication.isNetworkConnected(application)) {
					return null;
				}
				// Sync user info
				final HomepackbuzzClientApi api
					= application.getHomepackbuzzClient().getApi();
				UserResponse userResponse = api.getAuthenticatedUserInfo();
				String userName = userResponse.getFullName();
				String userPhotoUrl = userResponse.getLoginPhotoUrl();
				long userId = userResponse.getId();
				Log.d("LauncherApplication", " user name : " + userName);
				// Listeners get the name and id before the slower count and photo requests.
				updateWithoutResource(userId, userName);
				
				long unreadNotificationCount = api.getUserNotificationCount();
				long serviceNoticeCount = api.getServiceNoticeCount();
				MyHomepackStatsResponse myHomepackStatsResponse = api.getMyHomepackStats();
				// The homepack count is the sum of the buzz, download, like and upload counts.
				long homepackCount = myHomepackStatsResponse.getBuzzCount()
					+ myHomepackStatsResponse.getDownloadCount()
					+ myHomepackStatsResponse.getLikeCount()
					+ myHomepackStatsResponse.getUploadCount();
				// iconCount comes from the imageType stats and panelBgCount from the myIconType
				// stats.
				MyIconStatsResponse iconStatsResponse = api.getMyIconStats(MyIconUris.imageType);
                MyIconStatsResponse myIconStatsResponse = api.getMyIconStats(MyIconUris.myIconType);
				long iconCount = iconStatsResponse.getDownloadCount();
                long panelBgCount = myIconStatsResponse.getDownloadCount();
				Bitmap photo = getUserPhoto();
				String currentPhotoUrl = getUserPhotoUrl();
				// The photo is downloaded again only when its URL changed. A malformed URL or an
				// I/O error keeps the previous bitmap.
				if (currentPhotoUrl == null || !currentPhotoUrl.equals(userPhotoUrl)) {
					InputStream inputStream = null;
					try {
						URL thumbUrl = new URL(userPhotoUrl);
				        inputStream = thumbUrl.openStream();
				        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				        inputStream.close();
				        photo = bitmap;
					} catch (MalformedURLException e) {
					} catch (IOException e) {
					} finally {
						if (inputStream != null)
							inputStream.close();
					}
				}
				update(userId, userName, userPhotoUrl, photo,
					unreadNotificationCount, serviceNoticeCount, homepackCount, iconCount, panelBgCount);
				
			} catch (Throwable e) {
				// Any failure in the API calls is recorded here, and onPostExecute then schedules
				// a retry.
				errorCause = e;
			} 
			finally {
				// The flag is cleared whether the task succeeds, fails or returns early.
				setInvalidating(false);
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (errorCause != null) {
				// After an error, a new update is scheduled 30 minutes later.
				invalidateWithDelay(RETRY_TIMEOUT);
			}
			notifyUserInfoUpdated(USERINFO_UPDATE_NOTIFY_TYPE_TASK_COMPLETE);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task still sends TASK_COMPLETE, so every TASK_STARTED is matched by one
			// completion.
			notifyUserInfoUpdated(USERINFO_UPDATE_NOTIFY_TYPE_TASK_COMPLETE);
		}
	}
}
