/*
 * Keeps a bounded, thread-safe log of timestamped events. Reading the log drains it.
 */
package com.quabevik.aqua.launcher.app.error;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TreeMap;

public class TransactionHistoryCache {
    /**
     * Once a put pushes the size to 101, the oldest timestamp is dropped, so at most 100 entries
     * remain.
     */
    private static final int MAX_ENTRIES = 100; 
    private TreeMap<Long, String> map = new TreeMap<Long, String>();
    
    public synchronized void addHistory(Long eventTime, String event) {
        // Keys are times in milliseconds. A second event at the same millisecond replaces the
        // first.
        map.put(eventTime, event);
        if (map.size() > MAX_ENTRIES)
            map.pollFirstEntry();
    }
    
    public synchronized String getHistoryMessage() {
        // Walks the keys newest first, writing one "yyyy-MM-dd HH:mm:ss, event" line per entry in
        // the device's default time zone.
        Iterator<Long> iteratorKey = map.descendingKeySet().iterator();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String msg = "";
        while (iteratorKey.hasNext()) {
            Long key = iteratorKey.next();
            calendar.setTimeInMillis(key);
            String timeStr = simpleDateFormat.format(calendar.getTime());
            msg += timeStr + ", " + map.get(key) + "\n";
        }
        // Clears the map after formatting, so a second call with no new events returns an empty
        // string.
        map.clear();
        return msg;
    }
}
