/*
 * Fetches the single home-menu banner item and its image, and gates how often the banner may
 * appear. A once-a-week check time kept in preferences controls showing: isCanBeShown reads it,
 * and setHomeMenuBannerCheckTime writes it. requestHomeMenuBannerListIfNeeded returns a fresh item
 * from the shared on-disk cache at once, or fetches one on the network executor, caches it and
 * starts prefetching its image. The static item cache lives in the app cache directory and is
 * shared by every caller, while the image loader belongs to the singleton, so image requests and
 * cancels must go through the same instance.
 */
package com.quabevik.aqua.launcher.app.homepack.recommended;

import android.content.Context;
import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefsHelper;
import com.quabevik.aqua.launcher.app.search.DaumUrlHelper;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeMenuBannerController {
	/**
	 * Lazily created on first getInstance call; the check has no locking.
	 */
	private static HomeMenuBannerController instance;

	public static final PrefsHelper.LongKey HOME_MENU_BANNER_CHECK_TIME = new PrefsHelper.LongKey("home_menu_banner_check_time", 0L);
	/**
	 * 604,800,000 ms, which still fits in an int before widening to long.
	 */
	private static long SHOW_TIME_INTERVAL = 1000 * 60 * 60 * 24 * 7;					// 7days

	private static final HomeMenuBannerItemCache homeMenuBannerItemCache = new HomeMenuBannerItemCache(LauncherApplication.getInstance().getCacheDir().getPath());

	private HomeMenuBannerImageLoader homeMenuBannerImageLoader = new HomeMenuBannerImageLoader();

	private HomeMenuBannerController() {
	}

	public static HomeMenuBannerController getInstance() {
		if (instance == null) {
			instance = new HomeMenuBannerController();
		}
		return instance;
	}

	/**
	 * With the default check time of 0 the difference is huge, so a first call passes the time
	 * test. Math.abs also makes a check time set in the future count by its distance. Both the
	 * interval and DaumUrlHelper.isUsableDaum must hold.
	 */
	public static boolean isCanBeShown(Context context) {
		boolean isAvailableShow = false;
		long currentTime = System.currentTimeMillis();
		long homeMenuBannerCheckTime = HOME_MENU_BANNER_CHECK_TIME.getValue(context);		// last check time

		if (Math.abs(currentTime - homeMenuBannerCheckTime) > SHOW_TIME_INTERVAL		// after 7days
				&& DaumUrlHelper.isUsableDaum(context)) {
			isAvailableShow = true;
		}
		return isAvailableShow;
	}

	/**
	 * The time is saved only when DaumUrlHelper.isUsableDaum(context) returns true; otherwise the
	 * call does nothing.
	 */
	public static void setHomeMenuBannerCheckTime(Context context, long time) {
		if (DaumUrlHelper.isUsableDaum(context)) {
			HOME_MENU_BANNER_CHECK_TIME.setValue(context, time);		// save last check time
		}
	}

	/**
	 * The listener is called on the caller's thread for a cache hit or when the network is down,
	 * but on a network-executor thread after a fetch. It gets null when the fetch fails or finds
	 * no valid banner.
	 */
	public void requestHomeMenuBannerListIfNeeded(final Context context, final OnRequestListener onRequestListener) {
        HomeMenuBannerItem item = homeMenuBannerItemCache.getHomeMenuBannerItem();
		if (item != null) {
			if (onRequestListener != null) {
				onRequestListener.onCompleted(item);
			}
		} else {
			if (LauncherApplication.isNetworkAvailable(context)) {
				ThreadPoolManager.getNetworkExecutor().execute(new Runnable() {
					@Override
					public void run() {
						HomeMenuBannerItem item = getHomeMenuBannerItemFromService();     // server
						if (item != null) {      // server request success
							// The item is cached before the image load starts, so a later call is
							// served from the cache even if the download fails.
							homeMenuBannerItemCache.putHomeMenuBannerItem(item);    // put cache

							// item image download
							homeMenuBannerImageLoader.loadAdImageASync(context, item);
						}
						// return item to onCompleted
						if (onRequestListener != null) {
							onRequestListener.onCompleted(item);
						}
					}
				});
			} else {
				if (onRequestListener != null) {
					onRequestListener.onCompleted(null);
				}
			}
	   }
	}

	public void requestImageASync(Context context, HomeMenuBannerItem item, OnImageRequestListener onImageRequestListener) {
        if (DaumUrlHelper.isUsableDaum(context)) {
			homeMenuBannerImageLoader.loadAdImageASync(context, item, onImageRequestListener);
        }
	}

	public void cancelRequestImage(HomeMenuBannerItem item) {
		homeMenuBannerImageLoader.cancel(item);
	}

	public interface OnRequestListener {
		public void onCompleted(HomeMenuBannerItem item);
	}

	public interface OnImageRequestListener {
		public void onCompleted(Bitmap bitmap);
	}

	/**
	 * Returns null unless fileUrl, link and expire are all strings. Expire is compared numerically
	 * with today's yyyyMMdd, so a banner expiring today is still accepted. A non-numeric expire
	 * throws, and that exception, like any network failure, also yields null.
	 */
	private HomeMenuBannerItem getHomeMenuBannerItemFromService() {
		HomeMenuBannerItem item = null;
		try {
			HomeMenuBannerResponse response = LauncherApplication.getInstance().getHomepackbuzzClient().getRestTemplate()
					.getForObject("https:/assets/buzzmenu_suggest_homepack", HomeMenuBannerResponse.class);
			if (response != null && response.getFileUrl() != null && response.getLink() != null && response.getExpire() != null) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				long currentTime = System.currentTimeMillis();
				String currentDate = formatter.format(new Date(currentTime)).toString();
				if (Long.parseLong(currentDate) <= Long.parseLong(response.getExpire())) {
					item = new HomeMenuBannerItem(response.getFileUrl(), response.getLink(), response.getExpire(), System.currentTimeMillis());
				}
			}
		} catch (Exception e) {
			item = null;
		}
		return item;
	}
}
