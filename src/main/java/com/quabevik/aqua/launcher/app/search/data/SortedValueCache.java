/*
 * Adds to FileCache a helper that reorders a map by its values, for use by subclasses.
 */
package com.quabevik.aqua.launcher.app.search.data;

import com.quabevik.aqua.launcher.util.FileCache;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SortedValueCache extends FileCache {

    public SortedValueCache(String path, Builder builder) {
        super(path, builder);
    }

    /**
     * Returns a new LinkedHashMap whose iteration runs from the largest value to the smallest and
     * leaves the input map unchanged; for example {a=3, b=5} comes back as b=5, a=3.
     */
    protected static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {

        List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        // Collections.sort is stable, so entries with equal values keep the input map's iteration
        // order.
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return -(o1.getValue()).compareTo(o2.getValue());
            }
        });

        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
