/*
 * Resolves a kind string for each component by trying sources in turn: stored entries, the apps
 * service, the package-keyed lookup in AppTypeDao, and then the package manager's activities. Each
 * source after the stored entries saves what it finds as a timestamped KindEntry inside its own
 * app-type transaction, rolling back on failure. The resolved kinds are also written into the
 * application data of matching AllApps items. The async variants run the same resolution on the
 * network pool and hand the map back through a Handler.
 */
package com.quabevik.aqua.launcher.app.appmatching.kind;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.apps.service.client.HomepackbuzzAppsServiceClient;
import com.quabevik.aqua.homepackbuzz.apps.service.response.ComponentKindMapResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.apptype.AppTypeRecord.KindEntry;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.dao.AppTypeDao;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.model.dao.sqlite.SQLiteAppTypeTransactionManager;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppKindMatcher {

    /**
     * Returns the kind for one component, or null when no source resolves it. The map holds at
     * most this component, so its first value is the answer.
     */
    public static String resolveAppKind(Context context, ComponentName component, boolean forceRefresh) {
        Collection<ComponentName> componentList = Arrays.asList(component);
        Map<ComponentName, String> kindMap = resolveAppKinds(context, componentList, forceRefresh);

        if(kindMap != null) {
            for(String kind : kindMap.values()) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Example with components A, B and C: A is stored and fresh, B is stored but expired, C is not
     * stored. kinds starts as {A, B}, and B and C go to the server. If the server answers B with a
     * kind and C with "Unknown", B is overwritten and only C reaches the activity lookup. The
     * returned LinkedHashMap keeps insertion order.
     */
    public static Map<ComponentName, String> resolveAppKinds(Context context, Collection<ComponentName> components, boolean forceRefresh) {
        Map<ComponentName, String> kinds = new LinkedHashMap<ComponentName, String>();
        
        // A copy of the input that tracks which components still lack a usable kind; each source
        // removes the components it resolves.
        List<ComponentName> componentList = new ArrayList<ComponentName>(components);
        List<ApplicationItem> allApplicationItems = null;
        AllApps allApps = LauncherApplication.getInstance().getAllApps();
        if(allApps != null)
            allApplicationItems = allApps.getAllApplicationItems();
        
        // from db (without server sync)
        Map<ComponentName, KindEntry> storedKindMap = findStoredAppKinds(components);
        for (ComponentName componentName : storedKindMap.keySet()) {
            KindEntry kindEntry = storedKindMap.get(componentName);
            // An expired entry still supplies its kind as a fallback but stays in componentList,
            // so a later source can replace it.
            if(!kindEntry.isExpired())
                componentList.remove(componentName);
            kinds.put(componentName, kindEntry.getKind());
        }

        if(componentList.size() > 0) {
        	Map<ComponentName, String> kindFromServer = fetchAppKindsFromServer(context, componentList);
            // The package-keyed lookup runs only when the server returns no entries at all, for
            // example when the request throws before any result is added. A partial answer does
            // not trigger it.
            if(kindFromServer.size() <= 0) {
                kindFromServer = loadFbAppKinds(componentList);
            }
        	
        	for(ComponentName component : kindFromServer.keySet()) {
        		String kind = kindFromServer.get(component);
	            // An empty kind or the "Unknown" placeholder leaves the component unresolved, so
	            // it goes on to the activity lookup.
	            if(!TextUtils.isEmpty(kind) && !kind.equals("Unknown")) {
	                kinds.put(component, kind);
	                componentList.remove(component);
	            }
        	}
        }
        
        
        if(componentList.size() > 0) {
        	Map<ComponentName, String> kindFromActivity = findAppKindsFromActivities(context, componentList);
        	for(ComponentName component : kindFromActivity.keySet()) {
        		String kind = kindFromActivity.get(component);
        		// Empty kinds from activities are ignored. A component with no answer from any
        		// source is absent from the result rather than mapped to null.
        		if(!TextUtils.isEmpty(kind)) {
                    kinds.put(component, kind);
                    componentList.remove(component);
        		}
        	}
        }

        // Updates the in-memory app data of listed items so they show the new kinds. Nothing
        // happens when AllApps is not available.
        if (kinds.size() > 0 && allApplicationItems != null && allApplicationItems.size() > 0) {
            for (ApplicationItem item : allApplicationItems) {
                if (kinds.containsKey(item.getComponentName())) {
                    item.getApplicationData().setAppKind(kinds.get(item.getComponentName()));
                }
            }
        }
        
        return kinds;
    }

    public static interface AppKindCallback {
        public void onAppKindsResolved(final Map<ComponentName, String> kindMap);
    }

    public static void resolveAppKindAsync(final Context context, final ComponentName component, final boolean forceRefresh, final AppKindCallback callback) {
        Collection<ComponentName> componentList = Arrays.asList(component);
        resolveAppKindsAsync(context, componentList, forceRefresh, callback);
    }

    public static void resolveAppKindsAsync(final Context context, final Collection<ComponentName> components, final boolean forceRefresh, final AppKindCallback callback) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The callback then runs on that thread.
        final Handler handler = new Handler();
        ThreadPools.getNetworkPool().execute(new Runnable() {
            @Override
            public void run() {
                final Map<ComponentName, String> kindMap = resolveAppKinds(context, components, forceRefresh);
                // A null callback still performs the resolution and its database writes.
                if(callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAppKindsResolved(kindMap);
                        }
                    });
                }
            }
        });
    }

    public static KindEntry findAppKindRecord(ComponentName component) {
        Map<ComponentName, KindEntry> storedKinds = findStoredAppKinds(Arrays.asList(component));
        // Null when no entry is stored for the component.
        return storedKinds.size() == 0 ? null : storedKinds.get(component);
    }

    public static Map<ComponentName, KindEntry> findStoredAppKinds(Collection<ComponentName> components) {
        AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
        return appTypeDao.findAppKind(components);
    }

    /**
     * Matches by package name only, so every component of one package receives the same kind.
     * Found kinds are saved with the current time. On any exception the writes are rolled back,
     * but the kinds already collected are still returned.
     */
    public static Map<ComponentName, String> loadFbAppKinds(Collection<ComponentName> components) {
        Map<ComponentName, String> kinds = new HashMap<ComponentName, String>();
        Collection<String> componentsStrings = new ArrayList<String>();
        SQLiteAppTypeTransactionManager transactionManager = LauncherApplication.getInstance().getAppTypeTransactionManager();
        AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
        transactionManager.begin();
        try {
            for(ComponentName component : components)
                componentsStrings.add(component.getPackageName());

            Map<String, String> appKindsMap = appTypeDao.findFbAppKind(componentsStrings);
            for(ComponentName component : components) {
                String kind = appKindsMap.get(component.getPackageName());
                if(!TextUtils.isEmpty(kind)) {
                    kinds.put(component, kind);
                    KindEntry entry = new KindEntry(component, kind, System.currentTimeMillis());
                    appTypeDao.addAppKind(entry);
                }
            }
            transactionManager.commit();
        } catch(Exception e) {
            transactionManager.rollback();
        }

        return kinds;
    }

	
    public static Map<ComponentName, String> fetchAppKindsFromServer(Context context, List<ComponentName> componentList) {
    	HomepackbuzzAppsServiceClient client = LauncherApplication.getInstance().getAppsServiceClient();
    	
        Map<ComponentName, String> result = new HashMap<ComponentName, String>();
        
        SQLiteAppTypeTransactionManager transactionManager = LauncherApplication.getInstance().getAppTypeTransactionManager();
        transactionManager.begin();
        try {
        	// A set of marshalled strings removes duplicates, and null components are skipped.
        	Collection<String> components = new HashSet<String>();
        	for(ComponentName component : componentList) {
                if (component != null) {
                    components.add(ComponentNameMapper.marshall(component));
                }
            }
            
            ComponentKindMapResponse kindsOfApps = client.getKindsOfApps(components);
            for (String component : kindsOfApps.keySet()) {
                ComponentName componentName = ComponentNameMapper.unmarshall(component);
                String kind = kindsOfApps.get(component);
                // A component the server lists with no kind becomes "Unknown". That placeholder is
                // stored too, because it is not empty.
                if (kind == null)
                    kind = "Unknown";
                result.put(componentName, kind);
            }

            // save app kind entries
            AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();
            for (ComponentName component : result.keySet()) {
                String kind = result.get(component);
                if(!TextUtils.isEmpty(kind)) {
                    appTypeDao.addAppKind(new KindEntry(component, kind, System.currentTimeMillis()));
                }
            }
            
            transactionManager.commit();
        } catch (Throwable e) {
        	transactionManager.rollback();
            
            e.printStackTrace();
        }
        
        return result;
    }
    
    
    /**
     * The package manager lookup runs outside the transaction. Only its non-empty kinds are
     * stored, but the full map, including any empty values, is returned for the caller to filter.
     */
    public static Map<ComponentName, String> findAppKindsFromActivities(Context context, List<ComponentName> componentList) {
    	SQLiteAppTypeTransactionManager transactionManager = LauncherApplication.getInstance().getAppTypeTransactionManager();
        AppTypeDao appTypeDao = LauncherApplication.getInstance().getAppTypeDao();

        Map<ComponentName, String> fromActivity = FakeItemData.SystemAppKind.findKindFromActivities(context.getPackageManager(), componentList);
        // save app kind to db
        transactionManager.begin();
        try {
        	for (ComponentName component : fromActivity.keySet()) {
                String kind = fromActivity.get(component);
                if(!TextUtils.isEmpty(kind))
                    appTypeDao.addAppKind(new KindEntry(component, kind, System.currentTimeMillis()));
            }

            transactionManager.commit();
        } catch (Exception e) {
            transactionManager.rollback();
        }
        
        return fromActivity ;
    }
}
