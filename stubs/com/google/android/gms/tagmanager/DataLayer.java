// A stand-in for Tag Manager's DataLayer: keeps the pushed events in memory; nothing is sent.
package com.google.android.gms.tagmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {

    private final List<Map<String, Object>> pushed = new ArrayList<Map<String, Object>>();

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // An odd trailing key is dropped and non-string keys are turned into strings, where the
        // library throws IllegalArgumentException.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public synchronized void pushEvent(String eventName, Map<String, Object> update) {
        Map<String, Object> event = new HashMap<String, Object>();
        if (update != null) {
            event.putAll(update);
        }
        event.put("event", eventName);
        pushed.add(event);
    }
}
