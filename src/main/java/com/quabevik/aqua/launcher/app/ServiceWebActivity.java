/*
 * Shows the web service's pages inside the launcher as a stack of up to five WebViews, with one
 * window per depth level. The depth for each URL comes from path patterns that are cached on disk
 * and refreshed from the service, or from a built-in table. Links, pop-ups and the back key push
 * and pop windows through WebWindowStack. Each window keeps its own short URL history in
 * UrlHistory, which is parcelled across state saves. Login, logout, signup and error events from
 * the web client are reported to the rest of the app as package-scoped broadcasts. Hooks such as
 * overrideUrlLoading and finishByBackPressed let subclasses change the behaviour.
 */
package com.quabevik.aqua.launcher.app;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzWebView;
import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzWebViewClient;
import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.homepackbuzz.client.api.response.ServiceUrlPattern;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.update.LauncherVersionChecker;
import com.quabevik.aqua.launcher.gcm.BaseGCMIntentService;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.SafeAlertDialogBuilder;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Extends ActivityResultTemplateActivity so that the file chooser and the crop screen can return
 * results through per-call ActivityResultCallback objects instead of onActivityResult.
 */
public class ServiceWebActivity extends ActivityResultTemplateActivity {
	/**
	 * ACTION_SHOW is the only start action accepted by onCreate. ACTION_CALLBACK is the default
	 * action of the result broadcasts built by callback().
	 */
	public static final String ACTION_SHOW = "com.quabevik.aqua.launcher.web.intent.action.SHOW";
	public static final String ACTION_CALLBACK = "com.quabevik.aqua.launcher.web.intent.action.CALLBACK";
	
	/**
	 * Values placed in EXTRA_TYPE of each callback broadcast, one per web client event handled
	 * below.
	 */
	public static final int CALLBACK_TYPE_USER_LOGIN = 1;
	public static final int CALLBACK_TYPE_USER_LOGOUT = 2;
	public static final int CALLBACK_TYPE_USER_SIGNUP_COMPLETED = 3;
	public static final int CALLBACK_TYPE_USER_AUTHENTICATION_SUCCESS = 4;
	public static final int CALLBACK_TYPE_WEB_ERROR = 5;
	
	public static final String EXTRA_TYPE = "type";
	public static final String EXTRA_ERROR_CAUSE = "error_cause";
	
	/**
	 * A result code set by cancel(). The value 3 differs from RESULT_OK (-1) and RESULT_CANCELED
	 * (0), so the caller can tell a user back-out from the other results.
	 */
	public static final int RESULT_USER_CANCELLED = 3;

	/**
	 * A request code that separates crop results from the chooser, which uses request code 0.
	 */
	private static final int ACTIVITY_RESULT_REQCODE_CROP = 223;
	/**
	 * Cached in getCacheDir(). The file's modification time doubles as the timestamp of the last
	 * successful pattern download.
	 */
	private static final String SERVICE_URL_PATTERNS_FILENAME = "service_url_patterns.json";
	
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, so the launcher version check runs at most once every 30
	 * minutes across activity instances.
	 */
	private static final long APP_UPDATE_CHECK_INTERVAL = 1000 * 60 * 30;
	/**
	 * 1000 * 60 * 90 = 5,400,000 ms. A cache file written 100 minutes ago (6,000,000 ms) is
	 * therefore downloaded again.
	 */
	private static final long SERVICE_URL_PATTERNS_UPDATE_INTERVAL = 1000 * 60 * 90;
	/**
	 * Shared by every instance in the process. It is loaded from the cache file at most once and
	 * is written only on the UI thread. When it is null, findUrlPattern uses
	 * DEFAULT_SERVICE_URL_PATTERNS.
	 */
	private static ServiceUrlPattern[] sServiceUrlPatterns;	// static caching
	private static final ServiceUrlPattern[] DEFAULT_SERVICE_URL_PATTERNS = {
		new ServiceUrlPattern("/", 0, false),
		new ServiceUrlPattern("/about", 1, false),
		new ServiceUrlPattern("/about/notice", 2, false),
		new ServiceUrlPattern("/about/notice/detail", 3, false),
		new ServiceUrlPattern("/about/**", 4, false),
		new ServiceUrlPattern("/api/**", 4, false),
		new ServiceUrlPattern("/buzzlauncher/**", 4, false),
		new ServiceUrlPattern("/category", 1, false),
		new ServiceUrlPattern("/category/categorized/list", 2, false),
		new ServiceUrlPattern("/homepack/search", 2, false),
		new ServiceUrlPattern("/category/**", 4, false),
		new ServiceUrlPattern("/env/**", 4, false),
		new ServiceUrlPattern("/error/**", 4, false),
		new ServiceUrlPattern("/event/**", 1, false),
		new ServiceUrlPattern("/facebook/**", 4, false),
		new ServiceUrlPattern("/find_friends/**", 1, false),
		new ServiceUrlPattern("/gcm/**", 4, false),
		new ServiceUrlPattern("/google/**", 4, false),
		new ServiceUrlPattern("/homepack/list", 0, false),
		new ServiceUrlPattern("/homepack/applications", 3, true),
		new ServiceUrlPattern("/homepack/comments", 3, true),
		new ServiceUrlPattern("/homepack/relation", 3, true),
		new ServiceUrlPattern("/homepack/view", 3, true),
		new ServiceUrlPattern("/homepack/*", 3, true),
		new ServiceUrlPattern("/homepack/**", 4, false),
		new ServiceUrlPattern("/kakao/**", 4, false),
		new ServiceUrlPattern("/login", 4, false),
		new ServiceUrlPattern("/launcher/**", 4, false),
		new ServiceUrlPattern("/help/**", 4, false),
		new ServiceUrlPattern("/developer/**", 4, false),
		new ServiceUrlPattern("/ko/**", 4, false),
		new ServiceUrlPattern("/post/**", 4, false),
		new ServiceUrlPattern("/misc/**", 4, false),
		new ServiceUrlPattern("/oauth/**", 4, false),
		new ServiceUrlPattern("/pinterest/**", 4, false),
		new ServiceUrlPattern("/secure/user/settings/photo", 4, false, true),
		new ServiceUrlPattern("/secure/user/**", 4, false),
		new ServiceUrlPattern("/secure/**", 4, false),
		new ServiceUrlPattern("/signup", 4, false),
		new ServiceUrlPattern("/user/notification", 1, false, true),
		new ServiceUrlPattern("/user/notification/**", 4, false),
		new ServiceUrlPattern("/user/signup/**", 4, true),
		new ServiceUrlPattern("/user/**", 4, false),
		new ServiceUrlPattern("/web/**", 4, false),
		new ServiceUrlPattern("/mypage/download/delete", 3, false, true),
		new ServiceUrlPattern("/mypage/**", 4, false),
		new ServiceUrlPattern("/board/list", 2, false),
		new ServiceUrlPattern("/board/delete", 4, false, true),
		new ServiceUrlPattern("/board/**", 4, false),
		new ServiceUrlPattern("/*/followers", 2, true),
		new ServiceUrlPattern("/*/followings", 2, true),
		new ServiceUrlPattern("/*", 2, true),
	};

	private HomepackbuzzLauncherClient client;

	private WebViewClientImpl webViewClientImpl;
	private WebChromeClientImpl webChromeClientImpl;
	private JsInterfaceBackOutputReceiver jsInterfaceBackOutputReceiver;
	
	/**
	 * Owns every WebWindow. Its slot index is both the window's depth and the key used to close
	 * it.
	 */
	private WebWindowStack windowStack;
	
	private FrameLayout rootView;
	private FrameLayout webviewContainerView;
	private ProgressBar pageLoadingView;
	
	/**
	 * Created lazily and reused. Dismissing it finishes the activity.
	 */
	private AlertDialog connectionFailedDialog;

	/**
	 * The client and all helper objects are built at construction, before onCreate, so
	 * LauncherApplication's instance must already exist. One WebView client, chrome client and JS
	 * receiver are shared by all windows.
	 */
	public ServiceWebActivity() {
		super();
		
		client = LauncherApplication.getInstance().getHomepackbuzzClient();
		webViewClientImpl = new WebViewClientImpl();
		webChromeClientImpl = new WebChromeClientImpl();
		jsInterfaceBackOutputReceiver = new JsInterfaceBackOutputReceiver();
		windowStack = new WebWindowStack();
	}
	
	/**
	 * A fresh start needs ACTION_SHOW, network access and a data URI. Anything else either shows
	 * the connection dialog, which finishes on dismiss, or finishes at once. On recreation,
	 * savedInstanceState is non-null and the windows are rebuilt in onRestoreInstanceState
	 * instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Error reports read the settings each time one is sent (LauncherApplication.reportErrorWithMessage).
		
		setupViews();
		// Runs before any URL is opened, so a cached pattern file can be read in time for the
		// first openUrl. A download that is still running leaves the first page on the older or
		// default table.
		updateServiceUrlPatterns();

		if(savedInstanceState == null) {
			Intent intent = getIntent();
			if(intent != null && ACTION_SHOW.equals(intent.getAction())) {
				if(!LauncherApplication.isNetworkAvailable(this)) {
					showConnectionFailedDialog();
					return;
				}
				
				Uri uri = intent.getData();
				if(uri != null) {
					// The intent data may be a service path or a full URL. getAbsoluteHttpUrl
					// turns it into an absolute http URL before the pattern lookup.
					String entryUrl = client.getAbsoluteHttpUrl(uri.toString());
					windowStack.openUrl(entryUrl);
					
					checkUpdatedBuzzAppsFromService();
					return;
				}
			}
			
			// not supported situation. finish.
			finish();
		}
	}

	/**
	 * Disposes every WebView and drops session cookies, so a later instance starts without this
	 * session's non-persistent cookies.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissConnectionFailedDialog();
		windowStack.clear();
		CookieManager.getInstance().removeSessionCookie();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		windowStack.onSaveInstanceState(outState);
	}
	
	/**
	 * If the bundle has no "windows" list, nothing can be shown, so the activity finishes.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		boolean success = windowStack.onRestoreInstanceState(savedInstanceState);
		if(!success)
			finish();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	/**
	 * WebView timers are paused and resumed for all WebViews in the process at once, so calling
	 * this on any single view is enough. With no window the call is skipped.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		WebView webView = getAnyWebView();
		if(webView != null)
			webView.resumeTimers();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		WebView webView = getAnyWebView();
		if(webView != null)
			webView.pauseTimers();
	}
	
	/**
	 * Stops the analytics tracking before the superclass stop, mirroring onStart, where tracking
	 * starts after it.
	 */
	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
	
	/**
	 * Built in code instead of from a layout. The loading bar is added after the container, so it
	 * is drawn over the top edge of the WebViews.
	 */
	private void setupViews() {
		rootView = new FrameLayout(this);
		rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		webviewContainerView = new FrameLayout(this);
		webviewContainerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		pageLoadingView = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		pageLoadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.web_activity_loading_bar_height)));
		// A solid color drawable clipped horizontally from the left, so progress 40 of max 100
		// fills the left 40% of the bar.
		ClipDrawable progress = new ClipDrawable(new ColorDrawable(0xFF44D5FF), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		pageLoadingView.setProgressDrawable(progress);
		pageLoadingView.setMax(100);

		rootView.addView(webviewContainerView);
		rootView.addView(pageLoadingView);
		
		setContentView(rootView);
	}
	
	/**
	 * Loads the cached patterns once per process, then starts a background download when nothing
	 * is loaded or the file is older than SERVICE_URL_PATTERNS_UPDATE_INTERVAL. Parse and download
	 * failures are ignored, leaving the old or default table in use.
	 */
	private void updateServiceUrlPatterns() {
		final File file = new File(getCacheDir(), SERVICE_URL_PATTERNS_FILENAME);
		if(sServiceUrlPatterns == null && file.exists()) {
			try {
				sServiceUrlPatterns = new ObjectMapper().readValue(file, ServiceUrlPattern[].class);
			} catch (Exception e) {
			}
		}
				
		// When the file does not exist, lastModified() returns 0, so the time difference is huge
		// and a download always starts.
		if(sServiceUrlPatterns == null || System.currentTimeMillis() - file.lastModified() > SERVICE_URL_PATTERNS_UPDATE_INTERVAL) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						final ServiceUrlPattern[] urlPatterns =
								client.getApi().getServiceUrlPatterns();
						new ObjectMapper().writeValue(file, urlPatterns);
						// The file is written on the worker thread, but the static field is handed
						// back to the UI thread, where findUrlPattern reads it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sServiceUrlPatterns = urlPatterns;
							}
						});
					} catch (Exception e) {
					}
				}
			});
		}
	}
	
	public void dismiss() {
		finish();
	}
	
	/**
	 * Sets RESULT_USER_CANCELLED before finishing, so the caller sees a user cancel rather than
	 * the default result.
	 */
	public void cancel() {
		setResult(RESULT_USER_CANCELLED);
		dismiss();
	}

	/**
	 * On a service page that has finished loading at least once, the back key is passed to page
	 * script. The script answers through _BackOutputReceiver_, and only an unprevented answer
	 * leads to handleBackPressed. Non-service pages and pages still loading go straight to
	 * handleBackPressed. With no window, back does nothing.
	 */
	@Override
	public void onBackPressed() {
		WebWindow window = windowStack.getTopWindow();
		if(window != null) {
			String url = window.view.getUrl();
			if(client.extractRequestPathFromUrl(url) != null) {
				if(window.pageLoadedOnce)
					JsObjectBackInputReceiver.sendBackPressed(window.view);
				else
					handleBackPressed();
			} else {
				handleBackPressed();
			}
		}
	}
	
	/**
	 * The check time is stored before the check starts, so a failed or slow check still waits the
	 * full interval before the next try. Only a newer version triggers the update prompt; failure
	 * and same-version results are ignored.
	 */
	private void checkUpdatedBuzzAppsFromService() {
		long curTime = System.currentTimeMillis();
		long lastUpdateCheckTime = LauncherApplication.getInstance().getLastAppUpdateCheckTime();
		if(curTime - lastUpdateCheckTime >= APP_UPDATE_CHECK_INTERVAL) {
			LauncherApplication.getInstance().setLastAppUpdateCheckTime(curTime);

			final Context activity = this;
			new LauncherVersionChecker(this, new LauncherVersionChecker.OnCheckCompleteListener() {
				@Override
				public void onNewVersionDetected(int versionCode, String versionName, String downloadUrl, String customMessage) {
					LauncherApplication.getInstance().askUpdateLauncher(
							activity, 
							versionCode, 
							versionName);
				}
				
				@Override
				public void onCheckFailed(Throwable error) {
				}
				
				@Override
				public void onCheckCompleteButSame() {
				}
			}).startCheckLastestVersion(true);
		}
	}
	
	/**
	 * Returns the top window's view only, which is enough because the timer calls affect every
	 * WebView.
	 */
	private WebView getAnyWebView() {
		WebWindow topWindow = windowStack.getTopWindow();
		return topWindow != null ? topWindow.view : null;
	}

	/**
	 * windows has five slots, indexed 0 to 4 by pattern depth. A deeper index stacks over
	 * shallower ones, and index 4 is the default for unmatched URLs and pop-ups.
	 */
	private class WebWindowStack {
		WebWindow[] windows = new WebWindow[5];
		PathMatcher pathMatcher = new AntPathMatcher();
		/**
		 * Set by any opened URL whose pattern has reloadOnClose. The next window close clears it
		 * and reloads every remaining window.
		 */
		boolean shouldReloadAllOnCloseWindow = false;
		
		/**
		 * The highest occupied slot is the top, so empty slots in between are skipped.
		 */
		WebWindow getTopWindow() {
			for(int i=windows.length - 1; i >= 0; i--) {
				if(windows[i] != null)
					return windows[i];
			}
			return null;
		}
		
		WebWindow findWindow(WebView webview) {
			for(WebWindow window:windows)
				if(window != null && window.view == webview)
					return window;
			return null;
		}
		
		/**
		 * Only the last-added child of the container is made visible; every other WebView is
		 * hidden. This relies on views being added in the order in which windows are created.
		 */
		void updateVisibilities() {
			boolean visible = true;
			for(int i=webviewContainerView.getChildCount() - 1; i >= 0; i--) {
				webviewContainerView.getChildAt(i).setVisibility(visible ? WebView.VISIBLE : WebView.INVISIBLE);
				visible = false;
			}
		}
		
		/**
		 * Returns null for URLs outside the service, when extractRequestPathFromUrl gives null,
		 * and for paths that no pattern matches.
		 */
		ServiceUrlPattern findUrlPattern(String url) {
			String path = client.extractRequestPathFromUrl(url);
			if(path != null) {
				ServiceUrlPattern[] patterns = sServiceUrlPatterns;
				if(patterns == null)
					patterns = DEFAULT_SERVICE_URL_PATTERNS;
				for(ServiceUrlPattern pattern : patterns) {
					if(pathMatcher.match(pattern.getPathPattern(), path))
						return pattern;
				}
			}
			return null;
		}
		
		/**
		 * Example: the top window is at index 3 and the new URL maps to index 1. Slots 1 to 4 are
		 * closed, window 1 is created and the URL loads there. If the new index is 4 instead,
		 * window 4 is created above 3 and window 3 stays underneath. If the index equals the top
		 * window's, createWindow returns that same window and the URL joins its history.
		 */
		void openUrl(String url) {
			ServiceUrlPattern pattern = findUrlPattern(url);
			
			// Unmatched URLs open in the deepest slot, are not historical and do not trigger
			// reloads.
			int windowIndex = pattern != null ? pattern.getWindowIndex() : 4;
			boolean historical = pattern != null ? pattern.isHistorical() : false;
			boolean reloadOnClose = pattern != null ? pattern.isReloadOnClose() : false;
			
			WebWindow window = getTopWindow();
			if(window == null)
				window = createWindow(windowIndex);
			else {
				if(windowIndex < window.index) {
					// remove previous windows
					for(int index=windowIndex; index < windows.length; index++)
						internalCloseWindow(index);
				}
				window = createWindow(windowIndex);
			}
			
			window.loadUrl(url, historical);
			updateVisibilities();
			if(reloadOnClose)
				shouldReloadAllOnCloseWindow = true;
		}
		
		/**
		 * Reuses an existing window at the slot. Only a new window adds a WebView to the
		 * container.
		 */
		WebWindow createWindow(int windowIndex) {
			if(windows[windowIndex] == null)
				windows[windowIndex] = new WebWindow(windowIndex);
			return windows[windowIndex];
		}
		
		/**
		 * Hides the loading bar because the view reporting progress may be gone. The reload flag
		 * is cleared before reloadAll, so closing several windows in a row reloads only once.
		 */
		void internalCloseWindow(int windowIndex) {
			if(windows[windowIndex] != null) {
				windows[windowIndex].dispose();
				windows[windowIndex] = null;
				pageLoadingView.setVisibility(WebView.INVISIBLE);
				
				if(shouldReloadAllOnCloseWindow) {
					shouldReloadAllOnCloseWindow = false;
					reloadAll();
				}
			}
		}
		
		/**
		 * Disposes windows without updateVisibilities and without the reload-on-close behaviour of
		 * closeWindow.
		 */
		void clear() {
			for(int i=0; i < windows.length; i++) {
				if(windows[i] != null) {
					windows[i].dispose();
					windows[i] = null;
				}
			}
		}
		
		void closeWindow(int windowIndex) {
			internalCloseWindow(windowIndex);
			updateVisibilities();
		}

		void closeWindow(WebWindow window) {
			closeWindow(window.index);
		}
		
		/**
		 * Looks the window up by WebView identity, so views that belong to no window, or to one
		 * already closed, are ignored.
		 */
		void closeWindow(WebView webview) {
			WebWindow window = findWindow(webview);
			if(window != null)
				closeWindow(window.index);
		}
		
		/**
		 * Each window first trims its history to the current page and then reloads that page.
		 */
		void reloadAll() {
			for(WebWindow window:windows) {
				if(window != null)
					window.reload();
			}
		}
		
		/**
		 * Saves only each window's slot index and URL history. The WebViews themselves are rebuilt
		 * and reloaded on restore.
		 */
		void onSaveInstanceState(Bundle outState) {
			ArrayList<SavedWebWindow> savedWindows = new ArrayList<SavedWebWindow>();
			for(WebWindow window:windows) {
				if(window != null)
					savedWindows.add(new SavedWebWindow(window));
			}
			outState.putParcelableArrayList("windows", savedWindows);
		}
		
		/**
		 * Clears the current windows first, then creates one window per saved entry. Each loads
		 * the top of its saved history directly, so the history is not pushed again.
		 */
		boolean onRestoreInstanceState(Bundle savedInstanceState) {
			ArrayList<SavedWebWindow> savedWindows = savedInstanceState.getParcelableArrayList("windows");
			if(savedWindows == null)
				return false;
			
			clear();
			for(SavedWebWindow savedWindow:savedWindows) {
				WebWindow window = new WebWindow(savedWindow.index);
				window.urlHistory = savedWindow.urlHistory;
				String url = window.urlHistory.peekTop();
				window.view.loadUrl(url);
				windows[window.index] = window;
			}
			return true;
		}
	}
	
	/**
	 * Pairs one WebView with its slot index and URL history. The view is null after dispose.
	 */
	private class WebWindow {
		int index;
		WebView view;
		UrlHistory urlHistory = new UrlHistory();
		/**
		 * Set by onPageFinished. Until then, the back key skips the page's script, since the
		 * script receiver may not be installed yet.
		 */
		boolean pageLoadedOnce;
		
		WebWindow(int index) {
			this.index = index;
			
			view = new HomepackbuzzWebView(ServiceWebActivity.this);
			view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			view.setWebViewClient(webViewClientImpl);
			view.setWebChromeClient(webChromeClientImpl);
			view.addJavascriptInterface(jsInterfaceBackOutputReceiver, JsInterfaceBackOutputReceiver.OBJECT_NAME);
			// Multiple-window support makes the WebView call onCreateWindow for pop-up requests
			// instead of loading them in place.
			view.getSettings().setSupportMultipleWindows(true);
			
			webviewContainerView.addView(view);
			
			// Timers may be paused from an earlier onPause; a new window resumes them so its page
			// scripts run.
			view.resumeTimers();
		}
		
		/**
		 * Removes the view from the container before destroying it, and nulls it so a second
		 * dispose does nothing.
		 */
		void dispose() {
			if(view != null) {
				webviewContainerView.removeView(view);
				view.stopLoading();
				view.freeMemory();
				view.destroy();
				view = null;
			}
		}
		
		void loadUrl(String url, boolean historical) {
			urlHistory.push(url, historical);
			view.loadUrl(url);
		}
		
		boolean canGoBack() {
			return urlHistory.canGoBack();
		}
		
		/**
		 * With two or more history entries, the previous URL is loaded. With one or none, the
		 * whole window closes, which may empty the stack.
		 */
		void goBack() {
			if(canGoBack()) {
				String url = urlHistory.pop();
				view.loadUrl(url);
			} else {
				windowStack.closeWindow(this);
			}
		}
		
		/**
		 * Example: history [A, B, C] becomes [C], and C loads again.
		 */
		void reload() {
			urlHistory.clear();
			String url = urlHistory.peekTop();
			if(url != null)
				view.loadUrl(url);
		}
	}
	
	/**
	 * Parcelable form of a WebWindow used by onSaveInstanceState. It shares, rather than copies,
	 * the window's UrlHistory object.
	 */
	public static class SavedWebWindow implements Parcelable {
		public int index;
		public UrlHistory urlHistory;
		
		public SavedWebWindow(WebWindow window) {
			index = window.index;
			urlHistory = window.urlHistory;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order here must match the Parcel constructor: index first, then the history.
			dest.writeInt(index);
			dest.writeParcelable(urlHistory, flags);
		}
		
		public static Parcelable.Creator<SavedWebWindow> CREATOR = new Parcelable.Creator<SavedWebWindow>() {
			@Override
			public SavedWebWindow createFromParcel(Parcel source) {
				return new SavedWebWindow(source);
			}

			@Override
			public SavedWebWindow[] newArray(int size) {
				return new SavedWebWindow[size];
			}
		};
		
		public SavedWebWindow(Parcel in) {
			index = in.readInt();
			// Uses this class's loader so that UrlHistory, a nested class of the app, can be found
			// when unparcelling.
			urlHistory = in.readParcelable(getClass().getClassLoader());
		}
	}
	
	/**
	 * A per-window URL stack with at most 8 entries. isTopHistorical records whether the top entry
	 * should stay when the next URL is pushed.
	 */
	public static class UrlHistory implements Parcelable {
		List<String> stack = new ArrayList<String>();
		boolean isTopHistorical;
		
		String peekTop() {
			return stack.size() > 0 ? stack.get(stack.size() -1) : null;
		}
		
		/**
		 * A non-historical top is overwritten. Example: push(A, false) gives [A]. push(B, true)
		 * replaces A, giving [B]. push(C, false) appends, giving [B, C]. push(D, false) replaces
		 * C, giving [B, D].
		 */
		void push(String url, boolean historical) {
			if(stack.isEmpty() || isTopHistorical) {
				stack.add(url);
				// When a ninth entry is added, the oldest one is dropped, so back navigation
				// reaches at most seven pages behind the current one.
				if(stack.size() > 8)
				  // HACK - limit stack size
					stack.remove(0);
			} else {
				stack.set(stack.size() - 1, url);
			}
			isTopHistorical = historical;
		}
		
		/**
		 * After removing the top, the page now exposed is marked historical whenever one remains.
		 * The next push then appends after it instead of overwriting it. An empty stack returns
		 * null.
		 */
		String pop() {
			if(stack.size() > 0) {
				stack.remove(stack.size() - 1);
				isTopHistorical = stack.size() > 0;
			}
			return peekTop();
		}
		
		/**
		 * At least two entries are needed, since the top one is the page currently shown.
		 */
		boolean canGoBack() {
			return stack.size() >= 2;
		}
		
		/**
		 * Keeps only the current top entry. An empty stack stays empty.
		 */
		void clear() {
			if(stack.size() > 0) {
				String top = peekTop();
				stack.clear();
				stack.add(top);
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeStringList(stack);
			dest.writeInt(isTopHistorical ? 1 : 0);
		}

		public static final Parcelable.Creator<UrlHistory> CREATOR = new Parcelable.Creator<ServiceWebActivity.UrlHistory>() {
			@Override
			public UrlHistory createFromParcel(Parcel source) {
				return new UrlHistory(source);
			}

			@Override
			public UrlHistory[] newArray(int size) {
				return new UrlHistory[size];
			}
		};
		
		public UrlHistory() {
		}
		
		public UrlHistory(Parcel in) {
			in.readStringList(stack);
			isTopHistorical = in.readInt() != 0;
		}
	}
	
	/**
	 * Registered in every WebView under OBJECT_NAME. Page script calls it with the result of its
	 * own back handling.
	 */
	private class JsInterfaceBackOutputReceiver {
		public static final String OBJECT_NAME = "_BackOutputReceiver_";
		
		@JavascriptInterface
		public void onBackPressed(final boolean defaultPrevented) {
			if(!defaultPrevented) {
				// JavascriptInterface methods run on a WebView background thread, so the window
				// work is posted to the UI thread through rootView.
				rootView.post(new Runnable() {
					@Override
					public void run() {
						handleBackPressed();
					}
				});
			}
		}
	}
	
	/**
	 * Drives the page side of back handling by loading javascript: URLs into a WebView.
	 */
	private static class JsObjectBackInputReceiver {
		private static final String OBJECT_NAME = "_BackInputReceiver_";
		/**
		 * Installs a receiver only when the page has none, so a page's own handler takes
		 * precedence. The default handler always reports defaultPrevented false.
		 */
		private static final String URLCODE_INSTALL_DEFAULT = "javascript:if(!window." + OBJECT_NAME + "){"
																+ "window." + OBJECT_NAME + "={"
																+ "onBackPressed:function(){"
																+ "window._BackOutputReceiver_" + ".onBackPressed(false);"
																+ "}"
																+ "};}";

		/**
		 * Requires a receiver on the page. onBackPressed sends this only after pageLoadedOnce, by
		 * which time onPageFinished has installed the default for service pages.
		 */
		private static final String URLCODE_BACK_PRESSED = "javascript:window." + OBJECT_NAME + ".onBackPressed();";
		
		public static void installDefault(WebView webView) {
			webView.loadUrl(URLCODE_INSTALL_DEFAULT);
		}
		
		public static void sendBackPressed(WebView webView) {
			webView.loadUrl(URLCODE_BACK_PRESSED);
		}
	}
	
	/**
	 * Once the page has a WebClient object to call, init replaces console.log with a function that
	 * forwards each message to log.
	 */
	private class JsInterfaceWebClient {
		public static final String OBJECT_NAME = "WebClient";
		
		private WebView webView = null;
		
		public JsInterfaceWebClient(WebView webView) {
			this.webView = webView;
		}
		
		@JavascriptInterface
		public void init() {
			webView.post(new Runnable() {
				@Override
				public void run() {
					// The script is posted to the WebView's thread, because init is called on a
					// JavaScript bridge thread.
					webView.loadUrl("javascript:console={};console.log=function(msg) {window." + OBJECT_NAME + ".log(msg);};");
				}
			});
		}
		
		@JavascriptInterface
		public void log(String message) {
			Log.d("CONSOLE.LOG", message);
		}
	}

	/**
	 * Routes URL loads and service events reported by HomepackbuzzWebViewClient into the window
	 * stack and the callback broadcasts.
	 */
	public class WebViewClientImpl extends HomepackbuzzWebViewClient {
		public WebViewClientImpl() {
			super(LauncherApplication.getInstance().getHomepackbuzzClient());
		}
		
		@Override
		protected boolean onUrlLoading(WebView webview, String url, String requestPath) {
			if(overrideUrlLoading(url, requestPath))
				return true;
			if(requestPath != null || !canStartExternalBrowser() || !tryStartUriActivity(url)) {
				if(url.startsWith("http:") || url.startsWith("https:")) {
					windowStack.openUrl(url);
				} else
					return false;
			}
			return true;
		}
		
		/**
		 * Marks the window as loaded and adds the default back receiver, but only on service
		 * pages, where onBackPressed will call it.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			WebWindow window = windowStack.findWindow(view);
			if(window != null)
				window.pageLoadedOnce = true;
			
			if(client.extractRequestPathFromUrl(url) != null)
				JsObjectBackInputReceiver.installDefault(view);
		}
		
		@Override
		protected void onUserLogin(WebView webview) {
			handleUserLogin();
		}
		
		@Override
		protected void onUserLogout(WebView webview) {
			handleUserLogout();
			windowStack.reloadAll();
		}
		
		/**
		 * The window is closed before the empty check, so dismiss runs when the authentication
		 * window was the last one. The remaining windows then reload to show the signed-in state.
		 */
		@Override
		protected void onUserAuthenticated(WebView webview) {
			handleUserAuthenticationSuccess();
			windowStack.closeWindow(webview);
			dismissIfNoWindowExists();
			windowStack.reloadAll();
		}
		
		@Override
		protected void onUserSignupCompleted(WebView webview) {
			handleUserSignupCompleted();
			windowStack.reloadAll();
		}
		
		/**
		 * Same sequence as a successful authentication, without the broadcast: the denied window
		 * goes away and the rest reload.
		 */
		@Override
		protected void onAccessDeniedError(WebView webview) {
			windowStack.closeWindow(webview);
			dismissIfNoWindowExists();
			windowStack.reloadAll();
		}
		
		@Override
		protected void onUserTokenRefreshed(WebView webview) {
			windowStack.reloadAll();
		}
		
		/**
		 * Broadcasts the error, hides all content, and shows the connection dialog, whose
		 * dismissal finishes the activity.
		 */
		@Override
		protected void onError(WebView webview, Throwable cause) {
			handleWebError(cause);
			
			rootView.setVisibility(View.INVISIBLE);
			showConnectionFailedDialog();
		}
	}
	
	public class WebChromeClientImpl extends WebChromeClient {
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("CONSOLE.LOG", consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + " => " + consoleMessage.message());
			return true;
		}

		/**
		 * Only user-initiated, non-dialog pop-ups are accepted. Any existing window 4 is replaced
		 * by a fresh one whose WebView is handed back through the transport. The new window has no
		 * URL history, so back closes it. Returning false refuses other pop-ups.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			if(!isDialog && isUserGesture) {
				WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
				windowStack.closeWindow(4);
				WebWindow newWindow = windowStack.createWindow(4);
				transport.setWebView(newWindow.view);
				resultMsg.sendToTarget();
				return true;
			}
			return false;
		}

		/**
		 * The bar is shown only while a visible WebView is below 100%, so background windows
		 * loading through reloadAll leave it hidden.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			int visibility = view.getVisibility() == WebView.VISIBLE && newProgress < 100 ? ProgressBar.VISIBLE : ProgressBar.INVISIBLE;
			pageLoadingView.setVisibility(visibility);
			pageLoadingView.setProgress(newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Each button resolves the JsResult, and setCancelable(false) stops the dialog from
			// closing without one, since the page's script waits for that result.
			new SafeAlertDialogBuilder(view.getContext())
				.setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setCancelable(false)
				.create()
				.show();
			return true;
		}

		/**
		 * Confirm maps OK to confirm() and Cancel to cancel(). The dialog cannot be dismissed any
		 * other way.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			new SafeAlertDialogBuilder(view.getContext())
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setCancelable(false)
				.create()
				.show();
			return true;
		}

		/**
		 * The typed text is returned through confirm. defaultValue is not put into the EditText,
		 * which starts empty.
		 */
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
			final EditText et = new EditText(view.getContext());
			new SafeAlertDialogBuilder(view.getContext())
				.setTitle(message)
				.setView(et)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm(et.getText().toString());
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setCancelable(false)
				.create()
				.show();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			openFileChooser(uploadFile, "*/*");
		}

		public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
			openFileChooser(uploadFile, "*/*", null);
		}

		/**
		 * The platform's WebView asks here (it no longer calls openFileChooser); the one picked file.
		 */
		@Override
		public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePaths, FileChooserParams params) {
			String[] types = params.getAcceptTypes();
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri uri) {
					filePaths.onReceiveValue(uri != null ? new Uri[] { uri } : null);
				}
			}, types != null && types.length > 0 && types[0].length() > 0 ? types[0] : null, null);
			return true;
		}

		/**
		 * Opens a system chooser for ACTION_GET_CONTENT with request code 0. Image types go
		 * through doCropImage before the upload callback gets a Uri. A cancel reports null, so the
		 * page's pending file request is closed.
		 */
		@Override
		public void openFileChooser(final ValueCallback<Uri> uploadFile, final String acceptType, String capture) {
			final String passType = acceptType != null ? acceptType : "*/*";
			Intent intent = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT).setType(passType), null);
			startActivityForResultTemplate(intent, 0, new ActivityResultCallback() {
				@Override
				public void onResultOK(int requestCode, int resultCode, Intent data) {
					if(data != null && data.getData() != null) {
						if(acceptType != null && acceptType.startsWith("image/"))
							doCropImage(uploadFile, data.getData());
						else
							uploadFile.onReceiveValue(data.getData());
					}
				}
				
				@Override
				public void onResultCancelled(int requestCode, Intent data) {
					uploadFile.onReceiveValue(null);
				}
			});
		}
	}
	
	/**
	 * Returns true when the URL is an intent: fragment or a mailto: link, even if no activity
	 * could be started. Callers read true as "handled" and do not load the URL.
	 */
	private boolean tryStartUriActivity(String url) {
		boolean ret = false;

		UriComponents components = UriComponentsBuilder.fromUriString(url).build();
		Intent intent = null;
		// Intent URLs carry their intent in a fragment beginning with "Intent;", which
		// Intent.parseUri decodes.
		if(components.getFragment() != null && components.getFragment().startsWith("Intent;")) {
			ret = true;
			try {
				intent = Intent.parseUri(url, 0);
				// Keeps only intents that declare the BROWSABLE category.
				if(!intent.hasCategory(Intent.CATEGORY_BROWSABLE)) // safe-guard: do not navigation to potentially dangerous area
					intent = null;
				else {
					// Clearing the explicit component and selector leaves implicit resolution by
					// action, category and data.
					intent.setComponent(null);
					intent.setSelector(null);
				}
			} catch (URISyntaxException e) {
			}
		} else if("mailto".equals(components.getScheme())) {
			ret = true;
			String mailto = components.getPath();
			intent = new Intent(Intent.ACTION_SENDTO)
					.putExtra(Intent.EXTRA_EMAIL, mailto)
					.setType("text/plain")
					.setData(Uri.parse(url));

			// The query values are raw, so URLDecoder turns "%20" and "+" into spaces. For
			// example, "Hello%20World" becomes "Hello World".
			String subject = components.getQueryParams().getFirst("subject");
			if(subject != null) {
				try {
					intent.putExtra(Intent.EXTRA_SUBJECT, URLDecoder.decode(subject, "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
			
			String body = components.getQueryParams().getFirst("body");
			if(body != null) {
				try {
					intent.putExtra(Intent.EXTRA_TEXT, URLDecoder.decode(body, "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		
		// A parse failure leaves intent null, so nothing starts, but ret stays true.
		if(intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// When no activity matches and the intent names a package, the store page for that
				// package is opened.
				String packageName = intent.getPackage();
				if(packageName != null)
					LauncherApplication.getInstance().showMarket(packageName);
			}
		}
		
		return ret;
	}
	
	/**
	 * setPackage limits delivery to receivers in this app. The action comes from
	 * getCallbackAction, so subclasses can change it.
	 */
	protected Intent callback(int type) {
		return new Intent(getCallbackAction())
			.setPackage(getPackageName())
			.putExtra(EXTRA_TYPE, type);
	}
	
	/**
	 * The action of the callback broadcasts.
	 */
	protected String getCallbackAction() {
		return ACTION_CALLBACK;
	}
	
	private void handleUserLogin() {
		sendBroadcast(callback(CALLBACK_TYPE_USER_LOGIN));
	}
	
	private void handleUserLogout() {
		CookieManager.getInstance().removeSessionCookie();
		sendBroadcast(callback(CALLBACK_TYPE_USER_LOGOUT));
	}
	
	protected void handleUserSignupCompleted() {
		sendDeviceInformation();
		sendBroadcast(callback(CALLBACK_TYPE_USER_SIGNUP_COMPLETED));
	}
	
	protected void handleUserAuthenticationSuccess() {
		sendDeviceInformation();
		sendBroadcast(callback(CALLBACK_TYPE_USER_AUTHENTICATION_SUCCESS));
	}
	
	/**
	 * The cause is attached as a Serializable extra. Any exception from building or sending the
	 * broadcast is swallowed, so onError still goes on to hide the view and show the dialog.
	 */
	private void handleWebError(Throwable cause) {
		try {
			Intent intent = callback(CALLBACK_TYPE_WEB_ERROR);
			intent.putExtra(EXTRA_ERROR_CAUSE, cause);
			sendBroadcast(intent);
		} catch(Exception ignored) {
			// just for ensure safety in broadcasting
		}
	}
	
	/**
	 * The device data is uploaded on a background thread with errors ignored. Push registration is
	 * then requested right away on the calling thread, without waiting for the upload.
	 */
	private void sendDeviceInformation() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				try {
					client.getApi().updateGcmExtraData(getDeviceInformation());
				} catch (Exception e) {
				}
			}
		});
		BaseGCMIntentService.register(getApplicationContext());
	}
	
	private GcmExtraData getDeviceInformation() {
		GcmExtraData data = new GcmExtraData();
		data.setLauncherVersion(String.valueOf(LauncherApplication.getInstance().getVersionCode()));
		data.setAndroidVersion(Build.VERSION.RELEASE);
		data.setPhoneModel(Build.MODEL);
		data.setPhoneWidth(getResources().getDisplayMetrics().widthPixels);
		data.setPhoneHeight(getResources().getDisplayMetrics().heightPixels);
		data.setDateServiceAccessed(new Date());
		return data;
	}
	
	/**
	 * goBack either loads the previous URL or closes the window. If that close empties the stack,
	 * finishByBackPressed ends the activity.
	 */
	private void handleBackPressed() {
		WebWindow window = windowStack.getTopWindow();
		if(window != null) {
			window.goBack();
			if(windowStack.getTopWindow() == null)
				finishByBackPressed();
		}
	}
	
	/**
	 * Back closed the last window.
	 */
	protected void finishByBackPressed() {
		cancel();
	}
	
	/**
	 * Whether intent and mailto links may be handed to other apps.
	 */
	protected boolean canStartExternalBrowser() {
		return true;
	}
	
	/**
	 * Lets a subclass take a URL before the window stack does; true means it was handled.
	 */
	protected boolean overrideUrlLoading(String url, String path) {
		return false;
	}
	
	/**
	 * Opens a URL or service path in the window stack, after closing all windows unless
	 * keepPrevWindows is set.
	 */
	protected void openUrl(String url, boolean keepPrevWindows) {
		// Example: openUrl("/homepack/list", false) disposes every window, makes the path absolute
		// and opens it through the normal pattern lookup.
		if(!keepPrevWindows)
			windowStack.clear();
		windowStack.openUrl(client.getAbsoluteHttpUrl(url));
	}
	
	/**
	 * Finishes the activity when the last window has been closed.
	 */
	private void dismissIfNoWindowExists() {
		WebWindow window = windowStack.getTopWindow();
		if(window == null)
			dismiss();
	}
	
	/**
	 * The crop screen receives a source image and a destination path, and its returned data Uri
	 * goes to resultCb. Non-uniform scaling is enabled and the grid tab disabled through the
	 * extras.
	 */
	private void doCropImage(final ValueCallback<Uri> resultCb, Uri imageUri) {
		Intent intent = new Intent(this, CropActivity.class);
		intent.setData(imageUri);
		
		File file1 = new File(getCacheDir(), "web_openfile_image_crop_temp1");
		File file2 = new File(getCacheDir(), "web_openfile_image_crop_temp2");
		// Alternates between two temp names. If temp1 is still present from a previous crop, temp2
		// is chosen, then both are deleted, so each destination differs from the one just before
		// it.
		File destinationFile = file1.exists() ? file2 : file1;
		file1.delete();
		file2.delete();
		
		intent.putExtra("enable_uniform_scale", false);
		intent.putExtra("disable_grid_tab", true);
		intent.putExtra("destination_file_path", destinationFile.getAbsolutePath());
		
		// A result without data sends nothing to resultCb. A cancel sends null.
		startActivityForResultTemplate(intent, ACTIVITY_RESULT_REQCODE_CROP, new ActivityResultCallback() {
			@Override
			public void onResultOK(int requestCode, int resultCode, Intent data) {
				if(data != null && data.getData() != null)
					resultCb.onReceiveValue(data.getData());
			}
			
			@Override
			public void onResultCancelled(int requestCode, Intent data) {
				resultCb.onReceiveValue(null);
			}
		});
	}
	
	/**
	 * The dialog is reused across calls, and its dismiss listener is attached once when it is
	 * created.
	 */
	private void showConnectionFailedDialog() {
		if(connectionFailedDialog == null) {
			connectionFailedDialog = new SafeAlertDialogBuilder(this)
				.setMessage(R.string.service_connection_failed)
				.setPositiveButton(R.string.confirm, null)
				.create();
			connectionFailedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismiss();
				}
			});
		}
		connectionFailedDialog.show();
	}
	
	private void dismissConnectionFailedDialog() {
		if(connectionFailedDialog != null)
			connectionFailedDialog.dismiss();
	}
}
