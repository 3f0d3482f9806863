/*
 * Fetches one category of real-time search terms. It serves a cached response when that response
 * is under thirty minutes old; otherwise it calls the API service and writes the result back to a
 * disk cache. checkState picks the source, and onStateChanged hands the result and the response to
 * the callback. The inherited notified flag limits checkState to a cache-only read. The cache
 * object is static, so every instance shares it.
 */
package com.quabevik.aqua.launcher.app.search.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.api.daum.DaumApiService;
import com.quabevik.aqua.launcher.app.search.data.RealTimeHistoryCache;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;

public class RealTimeIssueWork extends MainThreadNotifier {
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is thirty minutes, measured against the response's
     * last-modified time.
     */
    private static final Long cacheTimeoutMs = 1000L * 60 * 30;
    /**
     * Created lazily, under the app cache directory, by whichever of loadFromCache or saveToCache
     * runs first.
     */
    private static RealTimeHistoryCache responseCache;
    private RealTimeType type;
    private DaumApiService repository;
    private RealTimeResponse response;
    private ResultCallback2 callback;
    private boolean forceNetwork;

    public RealTimeIssueWork(RealTimeType type, boolean forceNetwork, ResultCallback2 callback) {
        this.repository = LauncherApplication.getInstance().getAppStateStore();
        this.type = type;
        this.forceNetwork = forceNetwork;
        this.callback = callback;
    }

    /**
     * Reads response, so it is only valid after loadFromCache has returned true.
     */
    private boolean isCacheExpired() {
        return System.currentTimeMillis() - response.getLastModified() > cacheTimeoutMs;
    }

    private boolean loadFromCache() {
        if(null == responseCache)
            responseCache = new RealTimeHistoryCache(LauncherApplication.getInstance().getCacheDir().getPath());
        response = responseCache.get(type);

        return response != null;
    }

    private boolean loadFromNetwork() {
        // Type All has no branch here. response keeps whatever loadFromCache read, so a non-null
        // cached entry counts as success and is saved again.
        switch(type) {
            case Issue:
                response = repository.getIssueRealTime();
                break;
            case News:
                response = repository.getNewsRealTime();
                break;
            case Entertain:
                response = repository.getEnterRealTime();
                break;
            case Sports:
                response = repository.getSportsRealTime();
                break;
        }

        // A response is cached only when the call returned one, so a failed fetch leaves the
        // previous entry in place.
        boolean success = response != null;

        if(success) {
            saveToCache();
        }

        return success;
    }

    @Override
    protected boolean checkState() {
        boolean loadFromCache = loadFromCache();

        // Age is checked only before notification. Once notified, a cached entry of any age is
        // returned.
        if(loadFromCache && !notified) {
            if(isCacheExpired())
                loadFromCache = false;
        }

        // Applied after the expiry check, so even a fresh cache is skipped. Combined with
        // notified, this makes checkState return false without any network call.
        if(forceNetwork)
            loadFromCache = false;

        if(loadFromCache || notified)
            return loadFromCache;
        else
            return loadFromNetwork();
    }

    @Override
    protected void onStateChanged(boolean result) {
        if(callback != null)
            callback.onResult(result, response);
    }

    private void saveToCache() {
        if(null == responseCache)
            responseCache = new RealTimeHistoryCache(LauncherApplication.getInstance().getCacheDir().getPath());

        responseCache.put(type, response);
    }

    public enum RealTimeType implements Parcelable {
        Issue,
        News,
        Entertain,
        Sports,
        All;

        @Override
        public int describeContents() { return 0; }

        /**
         * Only the ordinal is written. Reordering or inserting constants changes what previously
         * parceled values decode to.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) { parcel.writeInt(ordinal()); }

        public static final Parcelable.Creator<RealTimeType> CREATOR = new Parcelable.Creator<RealTimeType>() {
            public RealTimeType createFromParcel(Parcel in) {
                return RealTimeType.values()[in.readInt()];
            }

            public RealTimeType[] newArray(int size) {
                return new RealTimeType[size];
            }
        };
    }
}
