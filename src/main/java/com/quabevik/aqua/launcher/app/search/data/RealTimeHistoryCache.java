/*
 * Caches the latest real-time keyword response for each RealTimeType on disk under a
 * realtimehistory subdirectory, keyed by the type itself. Both accessors lock this cache, so a get
 * never lands between the remove and the re-insert.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork;
import com.quabevik.aqua.launcher.util.FileCache;

/**
 * 실시간검색어 데이터 file cache 클래스
 */

public class RealTimeHistoryCache extends FileCache {

    public RealTimeHistoryCache(String filesDir) {
        super(filesDir + "/realtimehistory", new Builder().withMaxDiskEntries(4).withMaxMemoryEntries(4));
    }

    public synchronized void put(RealTimeIssueWork.RealTimeType type, RealTimeResponse realTimeResponse) {
        // Dropping the old entry first leaves the new response as the only one kept for this type.
        remove(type);
        put((Object) type, (Object) realTimeResponse);
    }

    public synchronized RealTimeResponse get(RealTimeIssueWork.RealTimeType type) {
        CachedValue cachedValue = get((Object) type);
        if (cachedValue != null) {
            return (RealTimeResponse) cachedValue.getValue();
        }
        return null;
    }
}
