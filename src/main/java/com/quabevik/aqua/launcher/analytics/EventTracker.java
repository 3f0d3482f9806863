/*
 * Wraps one KinsightSession held by a lazily built singleton and exposes static calls to open and
 * close it, tag screens and send events. Logging and tagging open the session first whenever the
 * static sessionOpen flag is false, and opening also pushes the advertising ID into the session.
 * logEvent splits a map of more than 10 attributes into separate events of 10, removing the sent
 * keys from the caller's map; it then sends the rest and asks the session to upload. The
 * Context-taking trackEvent overloads skip Kinsight and go to AnalyticsHelper.
 */
package com.quabevik.aqua.launcher.analytics;

import android.content.Context;

import com.quabevik.aqua.homepackbuzz.client.android.adid.AdIDInfo;
import com.quabevik.aqua.homepackbuzz.client.android.adid.AdvertisingIDLoader;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.kakao.kinsight.sdk.android.KinsightSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class EventTracker {
    
    private static EventTracker instance;

    private KinsightSession session;
    /**
     * Set true by open and false by close, and only when a session exists; logEvent and tagScreen
     * read it to decide whether to open first.
     */
    private static boolean sessionOpen = false;
    
    private static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

	/**
	 * The ad ID is requested on every open, including the implicit opens from logEvent and
	 * tagScreen.
	 */
	public static void open() {
        EventTracker tracker = getInstance();
        KinsightSession session = tracker.getSession();

        if (session != null) {
            session.open();
            updateAdId();
            sessionOpen = true;
        }
	}
	
	public static void close() {
        EventTracker tracker = getInstance();
        KinsightSession session = tracker.getSession();
        
        if (session != null) {
	        session.close();
	        sessionOpen = false;
        }
	}
	
	public static void logEvent(String eventId, Map param) {
        EventTracker tracker = getInstance();
        KinsightSession session = tracker.getSession();
        
        if (session != null) {
            if (!sessionOpen) {
            	open();
            }
            
            // params beyond 10 entries are sent in chunks of 10
            if ( param != null && param.size() > 10 ) {
                int checkCount = 0;
                Map tempParam = null;
                for (String key : new HashSet<String>(param.keySet())) {
                    if (tempParam == null) {
                        tempParam = new HashMap();
                    }
                    // Removing keys from the caller's map shrinks it, so the size checks below
                    // count what is left, and the caller's map loses the keys already sent.
                    Object valueObj = param.remove(key);
                    tempParam.put(key, valueObj);
                    checkCount++;
                    if ( checkCount == 10 ) {
                        //send event..
                        session.addEvent(eventId, tempParam);
                        if ( param.size() > 10 ) {
                            tempParam = null;
                            checkCount = 0;
                        } else {
                            if ( param.isEmpty() ) {
                                return;
                            }
                            break;
                        }
                    }
                }
            }
            // Sends the remainder, or the whole map when it was not split, and uploads only after
            // this final add.
            session.addEvent(eventId, param);
            session.upload();
            
        }
	}
    
    public static void trackEvent(String eventId, Map param) {
        // Alias for logEvent with the same split and auto-open behavior.
        logEvent(eventId, param);
    }

    /**
     * A user event for Tag Manager (see AnalyticsHelper), not a Kinsight event.
     */
    public static void trackEvent(Context context, String event, String itemName) {
        AnalyticsHelper.sendCountEvent(context, event, itemName);
    }

    public static void trackEventWithLabel(Context context, String event, String itemName, String label) {
        AnalyticsHelper.sendEventWithLabel(context, event, itemName, label);
    }

    public static void tagScreen(String keyword) {
        EventTracker tracker = getInstance();
        KinsightSession session = tracker.getSession();
        
        if (session != null) {
            if (!sessionOpen) {
                open();
            }
            // The screen is tagged only after the session has been opened.
            session.tagScreen(keyword);
        }
    }
    
    public static void updateAdId() {
    	final EventTracker tracker = getInstance();
        final KinsightSession kinsightSession = tracker.getSession();
    	if (kinsightSession != null) {
	    	// Uses the ID the client already holds when there is one. Otherwise
	    	// AdvertisingIDLoader is started with a listener that sets the ID and its tracking
	    	// flag when loading succeeds.
	    	AdIDInfo adIDInfo = LauncherApplication.getInstance().getHomepackbuzzClient().getAdID();
	    	if (adIDInfo != null) {
	            // set already loaded adid
	            kinsightSession.setADID(adIDInfo.getId());
	            kinsightSession.setDoNotTrackADID(adIDInfo.isLimitAdTrackingEnabled());
	    	} else {
	    		AdvertisingIDLoader.load(LauncherApplication.getInstance(), new AdvertisingIDLoader.AdvertisingIdLoadListener() {
					@Override
					public void onLoadSuccess(AdIDInfo adIDInfo) {
						kinsightSession.setADID(adIDInfo.getId());
						kinsightSession.setDoNotTrackADID(adIDInfo.isLimitAdTrackingEnabled());
					}
		    	});
	    	}
    	}
    }
    private EventTracker() {
    	LauncherApplication launcherApplication = LauncherApplication.getInstance();
        // Built once per process through getInstance, with the application context rather than any
        // activity.
        session = new KinsightSession(launcherApplication.getApplicationContext());
    }
    
    private KinsightSession getSession() {
        return session;
    }
}
