// A stand-in for the Kakao Kinsight analytics session: events are accepted and dropped, and
// upload sends nothing.
package com.kakao.kinsight.sdk.android;

import android.content.Context;

import java.util.Map;

public class KinsightSession {

    public KinsightSession(Context context) {
    }

    public void open() {
    }

    public void close() {
    }

    public void upload() {
    }

    public void addEvent(String eventName, Map attributes) {
    }

    public void tagScreen(String screenName) {
    }

    public void setADID(String adid) {
    }

    public void setDoNotTrackADID(boolean doNotTrack) {
    }
}
