/*
 * Keeps recent real-time search responses in a BuzzCache under the realtimehistory subdirectory of
 * the given cache directory, with one key per RealTimeType. Both methods lock on the instance, so
 * the evict-then-put in a write never interleaves with a read.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.util.BuzzCache;

public class RealTimeCache extends BuzzCache {
	public static final String DIR_NAME = "realtimehistory";
	
	private static final int MAX_ENTRIES = 4;
	
	public RealTimeCache(String cacheDir) {
		super(cacheDir + "/" +  DIR_NAME, new BuzzCache.Configuration().maxFileEntries(MAX_ENTRIES).maxLocalEntries(MAX_ENTRIES));
	}
	
	public synchronized void putRealTimeResponse(RealTimeIssueWork.RealTimeType type, RealTimeResponse res) {
		// The old entry for this type is evicted before the new one is put.
		evict(type);
		put(type, res);
	}
	
	public synchronized RealTimeResponse getRealTimeResponse(RealTimeIssueWork.RealTimeType type) {
		Entry<RealTimeResponse> resEntry = get(type);
		// Returns null when nothing is cached for the type.
		return (resEntry != null) ? resEntry.getValue() : null;
	}
}
