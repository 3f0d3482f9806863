package com.quabevik.aqua.launcher.app.appmatching.appkind;

import android.content.ComponentName;
import android.content.Context;

import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.app.apptype.AppTypeItem;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord;

import java.util.List;
import java.util.Map;

/**
 * App kinds ("browser", "camera", ...) of components, as the drawer's auto-classify and the
 * recommendation views ask for them: the stored record, or a lookup through AppKindMatcher
 * (database, then apps server, then local tables), which stores what it resolves.
 */
public class AppKindGetter {

    /**
     * The map is keyed by component and holds the kind found for each one.
     */
    public static abstract class AppKindLoadListener {
        public abstract void onComplete(Map<ComponentName, String> appKinds);
    }

    /** The stored kind of the component, or null when none is stored. */
    public static AppTypeItem.AppKindItem getAppKindFromDao(ComponentName componentName) {
        AppTypeRecord.KindEntry entry = AppKindMatcher.findAppKindRecord(componentName);
        // The stored timestamp is carried into the item with the kind.
        return entry == null ? null : new AppTypeItem.AppKindItem(componentName, entry.getKind(), entry.getTimestamp());
    }

    /** Resolves the kinds of the components; forceRefresh also asks again for stored ones. Blocking. */
    public static Map<ComponentName, String> getAppKindIfNeedUpdate(Context context, List<ComponentName> componentNames, boolean forceRefresh) {
        // It may reach the apps server, so it must not be called on the main thread.
        return AppKindMatcher.resolveAppKinds(context, componentNames, forceRefresh);
    }

    /** Resolves the component's kind off the calling thread and reports on it. */
    public static void getAppKindIfNeedUpdateAsync(Context context, ComponentName componentName, boolean forceRefresh, final AppKindLoadListener listener) {
        // The listener gets AppKindMatcher's map unchanged, on the thread AppKindMatcher reports
        // on.
        AppKindMatcher.resolveAppKindAsync(context, componentName, forceRefresh, new AppKindMatcher.AppKindCallback() {
            @Override
            public void onAppKindsResolved(Map<ComponentName, String> kindMap) {
                listener.onComplete(kindMap);
            }
        });
    }
}
