/*
 * Fetches a JSON document of cards from a URL, keeps the raw text in memory for five minutes, and
 * passes the parsed "cards" array to a single registered callback. updateBuzzCards first cancels
 * any running fetch and checks the Wi-Fi-only setting. It then either reuses the cached text or
 * starts a background download on the network executor. Both paths end in cardListUpdate, which
 * parses the text, caches it only when it was freshly downloaded and parsed, and notifies the
 * callback. The cache is swapped as a whole new pair rather than modified in place.
 */
package com.quabevik.aqua.launcher.app.buzzcard.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;
import com.kakao.talk.net.CommonReadable;
import com.kakao.talk.net.CommonReadableObjectFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

public class BuzzCardController {
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static long CACHE_EXPIRED_TIME = 5 * 60 * 1000L;
	
	private BuzzCardControllerCallback buzzCardControllerCallback;
	private BuzzCardUpdateTask buzzCardUpdateTask;
	/**
	 * Starts with time 0 and null text, so the first lookup finds the cache expired and empty, and
	 * the first update always downloads.
	 */
	private BuzzCardCache buzzCardCache = new BuzzCardCache(0L, null);
	
	
	/**
	 * Only one callback is held, so registering replaces any earlier one.
	 */
	public void registerCallback(BuzzCardControllerCallback callback) {
		this.buzzCardControllerCallback = callback;
	}
	
	/**
	 * Compares by reference, so a caller that passes an old callback cannot clear a newer one.
	 */
	public void unregisterCallback(BuzzCardControllerCallback callback) {
		if (buzzCardControllerCallback == callback)
			this.buzzCardControllerCallback = null;
	}
	
	public void updateBuzzCards(Context context, String url) {
		// A cancelled AsyncTask does not reach onPostExecute, so a superseded download never
		// reports its result.
		if (buzzCardUpdateTask != null)
			buzzCardUpdateTask.cancel(true);
		
		// With the Wi-Fi-only setting off, updates always go ahead; with it on, they run only
		// while Wi-Fi is connected. Otherwise the method returns without calling the callback.
		boolean isCanUpdate = HomePrefs.SettingsPrefs.BUZZCARD_DISPLAY_ON_WIFI_ONLY.getValue(context) ? LauncherUtils.isWifiConnected(context) : true;
		
		if (isCanUpdate) {
			String buzzCard = getCachedBuzzCard();
			// Null and empty text both count as a cache miss.
			if (TextUtils.isEmpty(buzzCard)) {
				buzzCardUpdateTask = new BuzzCardUpdateTask();
				buzzCardUpdateTask.executeOnExecutor(ThreadPoolManager.getNetworkExecutor(), url);
			} else {
				// Cached text is parsed again each time; false keeps the timestamp, so the cache
				// still expires five minutes after the download.
				cardListUpdate(buzzCard, false);
			}	
		}
	}
	
	public void cancel() {
		if (buzzCardUpdateTask != null)
			buzzCardUpdateTask.cancel(true);
	}
	
	/**
	 * Example: cached at 1000000 and now 1250000 gives 250000 ≤ 300000, so the text is returned;
	 * at 1400000 the gap is 400000 and null is returned. Because of abs, a clock moved back by
	 * more than five minutes also expires the cache.
	 */
	private String getCachedBuzzCard() {
		long currentTime = System.currentTimeMillis();
		long cachedTime = buzzCardCache.getCachedTime();
		if (Math.abs(currentTime - cachedTime) > CACHE_EXPIRED_TIME) {
			return null;
		} else {
			return buzzCardCache.getBuzzCard();
		}
	}
	
	private void saveBuzzCard(String buzzcard) {
		buzzCardCache = new BuzzCardCache(System.currentTimeMillis(), buzzcard);
	}
	
	private void cardListUpdate(String msg, boolean saveCache) {
		boolean isSuccess = false;
		CommonReadable.CommonReadableArray cards = null;
		
		// Any exception while parsing leaves isSuccess false and cards null.
		try {
			cards = CommonReadableObjectFactory.createObject(msg).optCommonReadableArray("cards");
			isSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (CommonReadableObjectFactory.CreationFromNullObjectException e) {
			e.printStackTrace();
		} catch (CommonReadable.CommonReadableException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on every path, so the callback always hears the outcome, and
			// a failed download or parse never overwrites the cached text.
			if (isSuccess && saveCache)
				saveBuzzCard(msg);
			if (buzzCardControllerCallback != null)
				buzzCardControllerCallback.onBuzzCardUpdated(isSuccess, cards);
		}
	}
	
	/**
	 * Returns the response body, or null on any error or after cancellation.
	 */
	private class BuzzCardUpdateTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String msg = null;
			HttpURLConnection urlConnection = null;
			BufferedReader bufferedReader = null;
			
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Connect and read each time out after 3 seconds.
				urlConnection.setConnectTimeout(3000);
				urlConnection.setReadTimeout(3000);
				
				bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ( (line = bufferedReader.readLine()) != null ) {
					// readLine strips line breaks, so the body is joined into one line.
					sb.append(line); 
				}
				
				msg = sb.toString();
				
			} catch ( Exception e ) {
				e.printStackTrace();
			} finally {
				try {
					if ( bufferedReader != null ) {
						bufferedReader.close();
					}
				} catch(Exception e) {}
				
				if ( urlConnection != null ) {
					urlConnection.disconnect();
				}
			}
			
			// A cancelled task yields null even if the download completed.
			if (isCancelled())
				msg = null;
			
			return msg;
		}
		
		
		@Override
		protected void onPostExecute(String msg) {
			// Runs on the main thread; true lets a parsable response become the new cached copy.
			cardListUpdate(msg, true);
		}
	}
	
	/**
	 * Holds the cache time in milliseconds and the raw JSON text.
	 */
	private class BuzzCardCache extends Pair<Long, String> {
		public BuzzCardCache(Long cachedTime, String buzzCard) {
			super(cachedTime, buzzCard);
		}
		
		public long getCachedTime() {
			return this.first;
		}
		
		public String getBuzzCard() {
			return this.second;
		}
	}
	
	
	/**
	 * On failure it receives isSuccess false and null cards.
	 */
	public interface BuzzCardControllerCallback {
		public void onBuzzCardUpdated(boolean isSuccess, CommonReadable.CommonReadableArray cards);
		
	}
	
}
