/*
 * Loads a tag-manager container once and pushes screen, item and custom events to its data layer.
 * The loading flag and the ready flag are static and shared by every instance, while the loaded
 * flag belongs to each instance. The ready flag is set as soon as a load is requested for a
 * non-empty container id, before the result arrives, and the four tracking methods push events
 * only while it is set. The result callback stores the holder and, on success, wires the container
 * into the function handler. Only pushData sends events without checking readiness.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.aqua.launcher.app.feature.AnalyticsBackend;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.tagmanager.ContainerFunctionHandler;
import com.quabevik.aqua.launcher.tagmanager.ContainerHolderStore;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TagManagerHelper implements AnalyticsBackend.AnalyticsLogger {

    /**
     * Per instance, set by the result callback whether the load succeeded or failed, so a given
     * instance never retries.
     */
    private boolean loaded = false;
    /**
     * Shared by all instances; it is set before the container id is checked and cleared only by
     * the result callback.
     */
    private static boolean loading = false;
    private static boolean containerReady = false;
    
    private static boolean isContainerReady() {
        return containerReady;
    }
    
    @Override
    public void loadContainer(Context context) {
        // A second request while a load is in flight returns at once instead of starting a
        // duplicate load.
        if (loading) {
            Log.d("TagManagerHelper", "ignore load container, because now loading...");
            return;
        } else if (loaded) {
            return;
        }

        loading = true;
        String containerId = context.getString(ResourceIds.StringIds.gtm_container_id);
        // An empty container id in resources turns tracking off by leaving the ready flag false.
        if (!TextUtils.isEmpty(containerId)) {
            TagManager tagManager = TagManager.getInstance(context);
            
            // The library tries to return a saved or network container and falls back to the
            // default binary container bundled as a raw resource.
            PendingResult<ContainerHolder> pending = 
                                tagManager.loadContainerPreferNonDefault(containerId, 
                                          ResourceIds.RawIds.gtm_default_container);
            
            // With the two-second timeout the callback runs within that time, carrying a failure
            // status if nothing was loaded.
            pending.setResultCallback(new ResultCallback<ContainerHolder>() {
                @Override
                public void onResult(ContainerHolder containerHolder) {
                    // The holder is stored even when loading failed, so the store always reflects
                    // the latest result.
                    ContainerHolderStore.setContainerHolder(containerHolder);
                    Container container = containerHolder.getContainer();
                    if (!containerHolder.getStatus().isSuccess()) {
                        Log.e("TagManagerHelper", "failure loading container");
                    } else {
                        ContainerHolderStore.setContainerHolder(containerHolder);
                        ContainerFunctionHandler.setContainer(container);
                        // The listener is notified when a newer container becomes available later,
                        // keeping the function handler current.
                        containerHolder.setContainerAvailableListener(new ContainerFunctionHandler());
                    }
                    
                    loaded = true;
                    loading = false;
                }
            }, 2, TimeUnit.SECONDS);
            
            // Set immediately after the request, without waiting for the callback, so events
            // pushed in the meantime go to the data layer before the container is ready.
            containerReady = true;
        } else {
            containerReady = false;
        }
    }

    @Override
    public void trackScreenOpen(Context context, String event, String screenName) {
        if (isContainerReady()) {
            // A screen named "home" is pushed as "open_home", while the close variant below gives
            // "close_home".
            Map<String, Object> map = DataLayer.mapOf("screenName", "open_" + screenName);
            // Every push sets all three keys, with null for those that do not apply to this kind
            // of event.
            map.put("itemName", null);
            map.put("itemValue", null);
            TagManager.getInstance(context).getDataLayer().pushEvent(event, map);
        }
    }

    @Override
    public void trackScreenClose(Context context, String event, String screenName) {
        if (isContainerReady()) {
            Map<String, Object> map = DataLayer.mapOf("screenName", "close_" +  screenName);
            map.put("itemName", null);
            map.put("itemValue", null);
            TagManager.getInstance(context).getDataLayer().pushEvent(event, map);
        }
    }

    @Override
    public void trackItemClick(Context context, String event, String itemName) {
        if (isContainerReady()) {
            Map<String, Object> map = DataLayer.mapOf("itemName", itemName);
            map.put("screenName", null);
            map.put("itemValue", null);
            TagManager.getInstance(context).getDataLayer().pushEvent(event, map);
        }
    }

    @Override
    public void trackItemValue(Context context, String event, String itemName, String itemValue) {
        if (isContainerReady()) {
            Map<String, Object> map = DataLayer.mapOf("itemName", itemName);
            map.put("itemValue", itemValue);
            map.put("screenName", null);
            TagManager.getInstance(context).getDataLayer().pushEvent(event, map);
        }
    }

    @Override
    public void pushData(Context context, String event, Map<String, Object> values) {
        // Pushes the caller's map as given, even when no container has been requested.
        TagManager.getInstance(context).getDataLayer().pushEvent(event, values);
    }
}
