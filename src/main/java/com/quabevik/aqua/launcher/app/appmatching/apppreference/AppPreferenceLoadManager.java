package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Refreshes the app preference kinds off the main thread (AppPreferenceLoader: the apps server's
 * list, or the stored/default kinds when offline) and hands them to a listener. Storing them is
 * left to the caller.
 */
public class AppPreferenceLoadManager {

	/**
	 * Created eagerly and holding no state, so every caller shares one instance.
	 */
	private static final AppPreferenceLoadManager instance = new AppPreferenceLoadManager();

	public static AppPreferenceLoadManager getInstance() {
		return instance;
	}

	/**
	 * forceUpdate asks the server even when kinds are stored and fresh; a null executor means the
	 * general pool.
	 */
	public void refreshAppPrefs(Context context, final AppPreferencePresetMaker.AppPrefsPresetListener listener,
			final boolean forceUpdate, Executor executor) {
		// Only the application context reaches the background task, so the context passed in is
		// not held.
		final Context appContext = context.getApplicationContext();
		new AsyncTask<Void, Void, List<AppPreferenceItem>>() {
			@Override
			protected List<AppPreferenceItem> doInBackground(Void... params) {
				return AppPreferenceLoader.loadAppPreferences(appContext, forceUpdate);
			}

			@Override
			protected void onPostExecute(List<AppPreferenceItem> items) {
				if (listener != null) {
					// isSuccess is items.size() > 0. loadAppPreferences must return a list, never
					// null, or this throws.
					listener.onComplete(items.size() > 0, items);
				}
			}
		}.executeOnExecutor(executor != null ? executor : ThreadPoolManager.getGeneralExecutor());
	}
}
