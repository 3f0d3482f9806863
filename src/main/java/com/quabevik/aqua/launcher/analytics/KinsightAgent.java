package com.quabevik.aqua.launcher.analytics;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.kakao.kinsight.sdk.android.KinsightSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper around {@link KinsightSession} for logging user events and screens.<br>
 * Call addEvent or tagScreen to record them; the session is opened on demand.
 */
public class KinsightAgent {
    /**
     * Created lazily with a session bound to the application context; isSessionOpen is static and
     * tracks only calls made through this class.
     */
    private static KinsightAgent instance;
    private static final int MAX_SUPPORTED_NUM_ATTRIBUTE = 10;

    private static boolean isSessionOpen = false;
    private KinsightSession kinsightSession;
    
    private static KinsightAgent getInstance() {
        if (instance == null) {
            synchronized (KinsightAgent.class) {
                if (instance == null) {
                    instance = new KinsightAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Start session of Kinsight
     */
    public static void open() {
        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            kinsightSession.open();
            isSessionOpen = true;
        }
    }
    
    /** 
     * Close session of Kinsight
     */
    public static void close() {
        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            kinsightSession.close();
            isSessionOpen = false;
        }
    }
    
    /**
     * If an user event is happened, its eventName should be passed with event attributes to this method.<br>
     * If there is no event attribute, null can be passed to event attribute.
     */
    public static void addEvent(String eventName, Map eventAttribute) {
        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            // Opens the session on first use so callers never need to call open() first.
            if (!isSessionOpen) {
                KinsightAgent.open();
            }
            
            // Send the attributes in chunks of at most MAX_SUPPORTED_NUM_ATTRIBUTE
            if (eventAttribute != null && eventAttribute.size() > MAX_SUPPORTED_NUM_ATTRIBUTE) {
                // Iterates over a copy of the keys because entries are removed from eventAttribute
                // inside the loop.
                Set<String> keySet = new HashSet(eventAttribute.keySet());
                Map map = null;
                for (String key: keySet) {
                    if (map == null) {
                        map = new HashMap();
                    }
                    map.put(key, eventAttribute.remove(key));
                    if (map.size() == MAX_SUPPORTED_NUM_ATTRIBUTE) {
                        kinsightSession.addEvent(eventName, map);
                        map = null;
                        // Stops once the rest fits into one event, leaving those entries for the
                        // final addEvent call.
                        if (eventAttribute.size() <= MAX_SUPPORTED_NUM_ATTRIBUTE) {
                            break;
                        }
                    }
                }
                // With an exact multiple of 10, such as 20, the map is empty here, so no extra
                // event is sent, and upload is skipped too.
                if (eventAttribute.isEmpty()) {
                    return;
                }
            }
            
            // Null attributes go straight through, as the method doc allows.
            kinsightSession.addEvent(eventName, eventAttribute);
            kinsightSession.upload();
        }
    }
    
    /**
     * Tags the given screen name.
     */
    public static void tagScreen(String screenName) {
        KinsightSession kinsightSession = getInstance().getKinsightSession();
        if (kinsightSession != null) {
            if  (!isSessionOpen) {
                KinsightAgent.open();
            }
            kinsightSession.tagScreen(screenName);
        }
    }
    
    private KinsightAgent() {
        kinsightSession = new KinsightSession(LauncherApplication.getInstance().getApplicationContext());
    }
    
    private KinsightSession getKinsightSession(){
        return this.kinsightSession;
    }
}
