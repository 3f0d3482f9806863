/*
 * Stores the one banner item on disk in a BuzzCache subdirectory limited to one entry. Reads
 * return the first non-null entry, then clear the whole cache if it is older than 30 minutes or
 * past its expire date. Both methods are synchronized on the cache.
 */
package com.quabevik.aqua.launcher.app.homepack.recommended;

import com.quabevik.aqua.launcher.util.BuzzCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

public class HomeMenuBannerItemCache extends BuzzCache {
	public static final String DIR_NAME = "homemenubanneritem";
	private static final int MAX_ENTRIES = 1;
	private static final long CACHE_TIME = 1000 * 60 * 60 / 2;		// 30Minute

	public HomeMenuBannerItemCache(String localCacheBaseDir) {
		super(localCacheBaseDir + "/" + DIR_NAME,
				new Configuration()
						.maxFileEntries(MAX_ENTRIES)
						.maxLocalEntries(MAX_ENTRIES));
	}

	/**
	 * Put item in cache
	 * @param item
	 */
	public synchronized void putHomeMenuBannerItem(HomeMenuBannerItem item) {
		// Evicting the same key first makes the put replace any existing entry for this URL.
		evict(item.getFileUrl());
		put(item.getFileUrl(), item);
	}

	/**
	 * @return HomeMenuBannerItem
	 */
	public synchronized HomeMenuBannerItem getHomeMenuBannerItem() {
		HomeMenuBannerItem item = null;

		Set<Object> keys = getAllKeys();

		Entry<HomeMenuBannerItem> itemEntry = null;
		for (Object key : keys) {
			Entry<HomeMenuBannerItem> cache = get(key);
			if (cache != null) {
				itemEntry = cache;
				break;				// because there is only one cache data
			}
		}
		if (itemEntry != null) {
			item = itemEntry.getValue();
		}
		if (item != null) {
			if (isExpiredCache(item.getExpireDate(), item.getTime())) 	{
				item = null;
				clear();
			}
		}
		return item;
	}

	/**
	 * More than 30 minutes = 1800000 milliseconds
	 */
	private boolean isExpiredCache(String expireDate, long time) {
		boolean isExpiredCache = true;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			String currentDate = formatter.format(new Date(time)).toString();

			if ((Math.abs(System.currentTimeMillis() - time) > CACHE_TIME) || (Long.parseLong(currentDate) > Long.parseLong(expireDate))) {
				isExpiredCache = true;
			} else {
				isExpiredCache = false;
			}
		} catch (Exception e) {
			isExpiredCache = true;
		}
		return isExpiredCache;
	}
}
