/*
 * Records the time each app was launched from search, keyed by the marshalled ComponentName
 * string, in a SearchHistoryCache under baseDir/allappshistory. Memory and file entries are each
 * capped at 20.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.search.data.SearchHistoryCache;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.util.BuzzCache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppSearchHistoryCache extends SearchHistoryCache {
    public static final String DIR_NAME = "allappshistory";
    private final static int MAX_ENTRIES = 20;
    public AppSearchHistoryCache(String baseDir) {
        super(baseDir+"/"+DIR_NAME, new BuzzCache.Configuration()
                .maxLocalEntries(MAX_ENTRIES)
                .maxFileEntries(MAX_ENTRIES));
        
    }
    
    public void addHistory(ComponentName cmpName, long time) {
        String mashallCmpName = ComponentNameMapper.marshall(cmpName);
        put(mashallCmpName, time);
    }

    public void removeHistory(ComponentName cmpName) {
        String mashallCmpName = ComponentNameMapper.marshall(cmpName);
        evict(mashallCmpName);
    }

    /**
     * Rebuilds ComponentName keys from every stored string key, skipping keys whose get returns
     * null, then passes the map through sortByValueDecending.
     */
    public Map<ComponentName, Long> getHistoriesWithSort() {
        Map<ComponentName, Long> map  = new HashMap<ComponentName, Long>();
        Set<Object> keys = getAllKeys();
        for (Object key : keys) {
            BuzzCache.Entry<Long> v = get((String)key);
            if(v != null)
                map.put(ComponentNameMapper.unmarshall((String)key), v.getValue());
        }
        
        map = sortByValueDecending(map);
        // Callers must handle null, because an empty history yields null rather than an empty map.
        if (map.size() > 0)
            return map;
        else
            return null;
    }
}
