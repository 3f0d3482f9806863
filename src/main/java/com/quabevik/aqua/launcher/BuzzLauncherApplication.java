/*
 * Application subclass that turns the web view's DEBUG flag off before the parent's startup runs,
 * gives init an empty body, and hands both homepack apply calls straight to the parent.
 */
package com.quabevik.aqua.launcher;

import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzWebView;
import com.quabevik.aqua.launcher.app.LauncherApplication;

public class BuzzLauncherApplication extends LauncherApplication {

    @Override
    public void onCreate() {
        // This is set before super.onCreate, so anything the parent's creation reads already sees
        // DEBUG as false.
        HomepackbuzzWebView.DEBUG = false;
        super.onCreate();
    }

    @Override
    public void init() {
    }

    @Override
    public void applyHomepack(String homepackName, String instanceId) {
        super.applyHomepack(homepackName, instanceId);
    }

    @Override
    public void applyHomepackFallback(String homepackName, String instanceId) {
        super.applyHomepackFallback(homepackName, instanceId);
    }
}
