// A stand-in for the Kakao SDK's sign-in session. There is no Kakao sign-in service on this
// host: the session is "not signed in" and opening it fails, unless a test signs a user in
// itself with setUser(accessToken) (as if KakaoTalk on the device held that account).
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session currentSession = new Session();

    /** The account a test has put on the device; null: none. */
    private String deviceAccountToken;
    /** The open session's token; null: closed. */
    private String accessToken;
    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();

    public static Session getCurrentSession() {
        return currentSession;
    }

    /** For tests: signs in the given user (null signs out and removes the account). */
    public synchronized void setUser(String userAccessToken) {
        deviceAccountToken = userAccessToken;
        accessToken = userAccessToken;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public synchronized boolean isOpened() {
        return accessToken != null;
    }

    public synchronized String getAccessToken() {
        return accessToken;
    }

    /** Opens without user action when a session token is kept; returns whether it did. */
    public boolean checkAndImplicitOpen() {
        if (!isOpened()) {
            return false;
        }
        notifyOpened();
        return true;
    }

    public void open(AuthType authType, Activity callerActivity) {
        synchronized (this) {
            accessToken = deviceAccountToken;
        }
        if (isOpened()) {
            notifyOpened();
        } else {
            for (ISessionCallback callback : copyCallbacks()) {
                callback.onSessionOpenFailed(new KakaoException("KakaoTalk is not installed"));
            }
        }
    }

    public synchronized void close() {
        accessToken = null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void notifyOpened() {
        for (ISessionCallback callback : copyCallbacks()) {
            callback.onSessionOpened();
        }
    }

    private synchronized List<ISessionCallback> copyCallbacks() {
        return new ArrayList<ISessionCallback>(callbacks);
    }
}
