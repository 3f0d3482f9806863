package com.quabevik.aqua.launcher.app.service.web;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.quabevik.aqua.homepackbuzz.client.HomepackbuzzClient;
import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.ServiceWebActivity;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.TemplateActivity;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;

/**
 * The Homepackbuzz web screen: the stacked service web windows of ServiceWebActivity, opened by
 * ACTION_SHOW with a service path or URL (no data opens the main page "/"). Its events go out as
 * HomepackbuzzReceiver.ACTION_EVENT broadcasts, and a new ACTION_SHOW intent opens its page in the
 * running screen.
 */
public class HomepackbuzzActivity extends ServiceWebActivity {
	/**
	 * When the Homepackbuzz screen was last opened; the home menu marks its entry as new a week
	 * later.
	 */
	public static final PrefManager.LongPref LAST_HOMEPACKBUZZ_ENTER_TIME = new PrefManager.LongPref("last_homepackbuzz_enter_time", 0L);

	public static final String EXTRA_OPEN_KEEP_PREV_WINDOW = "open_keep_prev_window";
	public static final String EXTRA_GUIDE_NOTI = "event_homepack_guide_noti";
	public static final String EXTRA_GUIDE_NOTI_STR_TYPE = "event_homepack_guide_noti_str_type";
	public static final String EXTRA_FROM = "path_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Set before super.onCreate so the base screen already sees "/" as the page of a bare
		// ACTION_SHOW.
		if (intent != null && ACTION_SHOW.equals(intent.getAction()) && intent.getData() == null)
			intent.setData(Uri.parse("/"));

		super.onCreate(savedInstanceState);

		// Stored on every create, including recreation. The home menu's new mark counts a week
		// from this time.
		LAST_HOMEPACKBUZZ_ENTER_TIME.set(this, System.currentTimeMillis());
		PullNotificationSettings.getInstance().markHomepackBuzzEntered();
		// Only on a fresh start. A recreated screen carries the same intent and would count the
		// notification press twice.
		if (savedInstanceState == null)
			trackGuideNotification(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then return this intent rather than the one that created the
		// screen.
		setIntent(intent);

		if (ACTION_SHOW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			// Missing data opens "/" as onCreate does. The extra chooses whether the previous
			// window is kept.
			openUrl(uri != null ? uri.toString() : "/", intent.getBooleanExtra(EXTRA_OPEN_KEEP_PREV_WINDOW, false));
			trackGuideNotification(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only when the screen really closes, not when it is destroyed for recreation, so
		// listeners get one dismiss event.
		if (isFinishing())
			sendBroadcast(callback(HomepackbuzzReceiver.TYPE_DISMISS));
	}

	@Override
	protected String getCallbackAction() {
		return HomepackbuzzReceiver.ACTION_EVENT;
	}

	/**
	 * Back on the last window closes the screen with the result already set (none by default).
	 */
	@Override
	protected void finishByBackPressed() {
		finish();
	}

	private void trackGuideNotification(Intent intent) {
		if (intent != null && intent.getBooleanExtra(EXTRA_GUIDE_NOTI, false)) {
			UserEventTrackingHelper.Builder builder = new UserEventTrackingHelper.Builder("ue_press");
			builder.putData("itemName", "homepackbuzz_guide_noti");
			builder.putData("type", intent.getStringExtra(EXTRA_GUIDE_NOTI_STR_TYPE));
			builder.commit(this);
		}
	}

	public static class Helper {
		public interface UserLogoutListener {
			void onUserLogoutComplete();
			void onUserLogoutFailed(Throwable t);
		}

		private static Intent showIntent(Context context, Class<? extends HomepackbuzzActivity> cls, String url) {
			// The explicit class means only this app's screen answers ACTION_SHOW.
			Intent intent = new Intent(ACTION_SHOW).setClass(context, cls);
			if (url != null)
				intent.setData(Uri.parse(url));
			// A non-Activity context, such as a service or the application, can only start an
			// activity in a new task.
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}

		/**
		 * Whether the URL is a page of the Homepackbuzz service (its host and port).
		 */
		public static boolean isSupportedOnInHomepackbuzzBrowser(Context context, String url) {
			return url != null && LauncherApplication.getInstance().getHomepackbuzzClient().extractRequestPathFromUrl(url) != null;
		}

		public static void startHomepackbuzz(Context context) {
			startHomepackbuzz(context, null);
		}

		/**
		 * @param url a service path ("/mypage") or an absolute URL; null opens the main page.
		 */
		public static void startHomepackbuzz(Context context, String url) {
			startActivity(context, showIntent(context, HomepackbuzzActivity.class, url), null);
		}

		/**
		 * Opens the page growing out of the view; from names the screen it was opened from.
		 */
		public static void startHomepackbuzzWithScaleUp(Context context, View view, String url, String from) {
			Intent intent = showIntent(context, HomepackbuzzActivity.class, url);
			if (from != null)
				intent.putExtra(EXTRA_FROM, from);
			Bundle options = null;
			if (view != null)
				options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
			startActivity(context, intent, options);
		}

		private static void startActivity(Context context, Intent intent, Bundle options) {
			try {
				context.startActivity(intent, options);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(context, com.quabevik.aqua.launcher.libcore.R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Opens the sign-in page; the callback hears RESULT_OK once signed in. A message, if given,
		 * is shown first.
		 */
		public static void startHomepackbuzzLoginForResult(Context context, String message, TemplateActivity art, int requestCode, ActivityResultCallback callback) {
			if (message != null)
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			// A no-op callback stands in, so callers may pass null.
			if (callback == null) {
				callback = new ActivityResultCallback() {
					@Override
					public void onResultCancelled(int requestCode, Intent data) {
					}

					@Override
					public void onResultOK(int requestCode, int resultCode, Intent data) {
					}
				};
			}
			// art must not be null. It starts the login screen and routes the result to callback.
			art.startActivityForResultTemplate(showIntent(context, HomepackbuzzLoginActivity.class, "/login"), requestCode, callback);
		}

		/**
		 * Signs the user out without a web screen. Returns false, and calls no listener method,
		 * when no user is signed in. The listener is called on the main thread.
		 */
		public static boolean logoutUserSilently(final Context context, final UserLogoutListener listener) {
			final HomepackbuzzClient client = LauncherApplication.getInstance().getHomepackbuzzClient();
			// Checked on the calling thread, so no task starts when signed out. The listener must
			// not be null; it is called without a check.
			if (!client.isUserLogin())
				return false;

			// Created here so both outcomes reach the main thread, whatever thread the caller is
			// on.
			final Handler handler = new Handler(Looper.getMainLooper());
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on a background thread. The token is removed only after the server
						// logout returns, so a failed logout leaves the stored token in place.
						client.getApi().logout();
						client.getUserTokenStore().remove();
					} catch (final Exception e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onUserLogoutFailed(e);
							}
						});
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The cookie removal and the broadcast run before the listener, so it
							// is told of completion only after both.
							CookieManager.getInstance().removeSessionCookie();
							// setPackage keeps the logout event inside this app.
							context.sendBroadcast(new Intent(HomepackbuzzReceiver.ACTION_EVENT)
									.setPackage(context.getPackageName())
									.putExtra(HomepackbuzzReceiver.EXTRA_TYPE, HomepackbuzzReceiver.TYPE_USER_LOGOUT));
							listener.onUserLogoutComplete();
						}
					});
				}
			});
			return true;
		}
	}
}
