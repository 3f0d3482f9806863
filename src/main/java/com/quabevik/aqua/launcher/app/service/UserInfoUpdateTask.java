/*
 * Refreshes the application-wide UserInfo from the homepack server on a background thread.
 * onPreExecute cancels the task before it starts when the stored info reports that no update is
 * required. doInBackground checks the network, then fetches the profile, notification counts and
 * homepack and icon statistics. It downloads the photo again only when its URL has changed, then
 * writes everything into the shared object in one update call. The result is that same UserInfo,
 * or null when offline or when any step throws.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyHomepackStatsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconStatsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.UserResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.IconManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UserInfoUpdateTask extends AsyncTask<Void, Void, UserInfo> {
	private Context context;
	
	public UserInfoUpdateTask(Context context) {
		this.context = context;
	}
	
	private Context getContext() {
		return context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The same UserInfo instance that doInBackground later updates, so this decision and the
		// update act on one shared object.
		UserInfo userInfoImpl = LauncherApplication.getInstance().getUserInfo();
		if(!userInfoImpl.updateRequired()) {
			cancel(false);
		}
	}

	@Override
	protected UserInfo doInBackground(Void... params) {
		Log.d("LauncherApplication", "starting... user information update.");
		UserInfo userInfoImpl = null;
		try {
			if (!LauncherApplication.isNetworkAvailable(getContext())) {
				return null;
			}

			HomepackbuzzClientApi clientApi = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
	    	UserResponse userResponse;

			userInfoImpl = LauncherApplication.getInstance().getUserInfo();

			userResponse = clientApi.getAuthenticatedUserInfo();
			String userName = userResponse.getFullName();
			String userPhotoUrl = userResponse.getLoginPhotoUrl();
			long userId = userResponse.getId();
			Log.d("LauncherApplication", " user id : " + userId);
			Log.d("LauncherApplication", " user name : " + userName);
			long userNotiCount = clientApi.getUserNotificationCount();
			long serviceNotiCount = clientApi.getServiceNoticeCount();
			MyHomepackStatsResponse homepackStat = clientApi.getMyHomepackStats();
			// The homepack figure is the sum of four counters, e.g. 2 buzz + 10 downloads + 3
			// likes + 1 upload = 16.
			long homepackCount = homepackStat.getBuzzCount() + homepackStat.getDownloadCount()
					+ homepackStat.getLikeCount() + homepackStat.getUploadCount();
			MyIconStatsResponse myiconStat = clientApi.getMyIconStats(IconManager.TYPE_MYICON);
			MyIconStatsResponse panelBgStat = clientApi.getMyIconStats(IconManager.TYPE_PANELBG);
			long iconCount = myiconStat.getDownloadCount();
			long panelBgCount = panelBgStat.getDownloadCount();
			
			// Starts from the stored photo so it is kept when the URL is unchanged or the download
			// fails.
			Bitmap userPhoto = userInfoImpl.getUserPhoto();

			String prevUserPhotoUrl = userInfoImpl.getUserPhotoUrl();
			// A null previous URL forces a download; an equal URL skips the network fetch
			// entirely.
			if(prevUserPhotoUrl == null || !prevUserPhotoUrl.equals(userPhotoUrl)) {
				InputStream is = null;
				try {
					is = new URL(userPhotoUrl).openStream();
					userPhoto = BitmapFactory.decodeStream(is);
				} catch (MalformedURLException e) { 
					// keep the previously stored photo
				} catch (IOException e) {
					// keep the previously stored photo
				} finally {
					// An IOException from close is not caught here; it reaches the outer catch and
					// discards the whole update.
					if (is != null) 
						is.close();
				}
			}
			
			// Reached only after every server call above succeeded, so all fields are written
			// together or none are.
			userInfoImpl.update(userId, userName, userPhotoUrl, userPhoto, userNotiCount, serviceNotiCount, 
					homepackCount, iconCount, panelBgCount); 
		} catch (Throwable e) {
			e.printStackTrace();
			// Catches Throwable, so runtime errors also end with a null result rather than a
			// crash.
			userInfoImpl = null;
		}
		
		return userInfoImpl;
	}

}
