/*
 * Records, per template id, the current time in milliseconds as its mark time, in a file cache
 * stored under the given directory whose entries expire after one day.
 */
package com.quabevik.aqua.launcher.app.themewizard.model;

import com.quabevik.aqua.launcher.util.FileCache;

public class NewMarkCache extends FileCache {
	
	public NewMarkCache(String cacheDirectory) {
		super(cacheDirectory+"/template_new_mark_id_cache", new Builder().withMaxDiskEntries(0).withMaxMemoryEntries(0).withExpirySeconds(86400)); // one day
	}
	
	public void putMarkTime(Long id) {
		super.put(id, System.currentTimeMillis());
	}
}
