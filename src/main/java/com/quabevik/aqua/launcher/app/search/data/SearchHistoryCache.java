package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.util.BuzzCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A BuzzCache of search history entries (app launches from the drawer search, web search terms),
 * with the ordering its subclasses use to list them newest first.
 */
public class SearchHistoryCache extends BuzzCache {

    public SearchHistoryCache(String dirPath, BuzzCache.Configuration config) {
        super(dirPath, config);
    }

    /**
     * Returns a new map ordered by value, largest first; iterating it keeps that order.
     */
    protected static <K, V extends Comparable<? super V>> Map<K, V> sortByValueDecending(Map<K, V> map) {
        // Sorts a copy, so the given map is left untouched. Collections.sort is stable, so entries
        // with equal values keep the given map's iteration order.
        List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                // Comparing o2 to o1 reverses the natural order. For example, values 3, 7, 5 come
                // out as 7, 5, 3. A null value throws NullPointerException here.
                return o2.getValue().compareTo(o1.getValue());
            }
        });

        // LinkedHashMap keeps insertion order; a HashMap would lose the sort.
        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
