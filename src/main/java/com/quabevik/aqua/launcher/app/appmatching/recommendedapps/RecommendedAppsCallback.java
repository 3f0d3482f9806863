/*
 * Declares the listener that receives a recommended app lookup's result: a non-empty collection
 * with its app kind, or an error.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import java.util.Collection;

public interface RecommendedAppsCallback {
    public interface Listener {
        void onError(Throwable e);
        void onAppsLoaded(String appKind, Collection<RecommendedAppInfo> apps);
    }
}
