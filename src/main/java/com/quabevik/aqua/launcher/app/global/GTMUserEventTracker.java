/*
 * Sends screen and general analytics events to the Google Tag Manager data layer, and reads string
 * values from a loaded Tag Manager container. setupTracker must run first. It marks GTM as
 * supported when the container id resource is non-empty and starts an asynchronous load whose
 * callback stores the ContainerHolder in ContainerHolderSingleton. Until that support flag is set,
 * the screen methods and the string-argument event methods push nothing. doingLoadContainer and
 * hasContainerId are static and shared by every instance; containerLoaded belongs to one instance.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quabevik.aqua.launcher.app.controller.AnalyticsController;
import com.quabevik.aqua.launcher.ga.util.ContainerHolderSingleton;
import com.quabevik.aqua.launcher.ga.util.ContainerLoadedCallback;
import com.quabevik.aqua.launcher.globalcore.R;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GTMUserEventTracker implements AnalyticsController.UserEventTracker {
    private static final String TAG = "TagManagerHelper";
    private static final boolean DEBUG = false;
    /**
     * Static, so a load in progress started by any instance makes every setupTracker call return
     * early; the result callback clears it.
     */
    private static boolean doingLoadContainer = false;
    /**
     * Set by setupTracker according to whether the container id resource is empty; it gates the
     * event methods and getTagValue.
     */
    private static boolean hasContainerId;
    /**
     * Set in the result callback whether or not the load succeeded, so this instance does not load
     * again after a failure.
     */
    private boolean containerLoaded = false;

    private static boolean isSupportGTM() {
        return hasContainerId;
    }

    public void setupTracker(Context context) {
        if (doingLoadContainer) {
            Log.d(TAG, "ignore load container, because now loading...");
            return;
        }

        if (containerLoaded) {
            // nothing to process
        } else {
            // Marked before the load starts, so repeated calls return at the guard above.
            doingLoadContainer = true;

            String containerId = context.getString(R.string.gtm_container_id);
            if (!TextUtils.isEmpty(containerId)) {
                TagManager tagManager = TagManager.getInstance(context);
                // Prefers a saved or network container and falls back to the bundled default
                // container resource.
                PendingResult<ContainerHolder> pending =
                        tagManager.loadContainerPreferNonDefault(containerId, R.raw.gtm_default_container);

                // The onResult method will be called as soon as one of the following happens:
                // 1. a saved container is loaded
                // 2. if there is no saved container, a network container is loaded
                // 3. the 2-second timeout occurs
                pending.setResultCallback(new ResultCallback<ContainerHolder>()
                {
                    @Override
                    public void onResult(ContainerHolder containerHolder)
                    {
                        // The holder is stored even when the status is a failure, so getTagValue
                        // reads from it either way.
                        ContainerHolderSingleton.setContainerHolder(containerHolder);
                        Container container = containerHolder.getContainer();

                        if (!containerHolder.getStatus().isSuccess()) {
                            Log.e(TAG, "failure loading container");
                        } else {
                            ContainerHolderSingleton.setContainerHolder(containerHolder);
                            // On success, callbacks are registered on the container and a listener
                            // is attached for container-available events.
                            ContainerLoadedCallback.registerCallbacksForContainer(container);
                            containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                        }

                        containerLoaded = true;
                        doingLoadContainer = false;
                    }
                }, 2, TimeUnit.SECONDS);
                // Set right after the callback is attached and before the load finishes, so events
                // pushed in the meantime still go to the data layer.
                hasContainerId = true;
            } else {
                hasContainerId = false;
            }
        }
    }


    /*
     * screen event
     */
    public void pushOpenScreenEvent(Context context, String category, String screenName) {
        if (isSupportGTM()) {
            String openScreenName = "open_" + screenName;

            // Every event map carries screenName, itemName and itemValue, with the unused keys set
            // to null: a screenName of "home" is pushed as "open_home" under the given category.
            Map<String, Object> dataMap = DataLayer.mapOf(
                    "screenName", openScreenName);
            dataMap.put("itemName", null);
            dataMap.put("itemValue", null);

            DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
            dataLayer.pushEvent(category, dataMap);
        }
    }

    public void pushCloseScreenEvent(Context context, String category, String screenName) {
        if (isSupportGTM()) {
            // Same map shape as the open event, with a "close_" prefix.
            String openScreenName = "close_" + screenName;

            Map<String, Object> dataMap = DataLayer.mapOf(
                    "screenName", openScreenName);
            dataMap.put("itemName", null);
            dataMap.put("itemValue", null);

            DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
            dataLayer.pushEvent(category, dataMap);
        }
    }


    /*
     * general event
     */
    public void pushGeneralEvent(Context context, String category, String itemName) {
        if (isSupportGTM()) {
            Map<String, Object> dataMap = DataLayer.mapOf(
                    "itemName", itemName);
            dataMap.put("screenName", null);
            dataMap.put("itemValue", null);

            DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
            dataLayer.pushEvent(category, dataMap);
        }
    }

    public void pushGeneralEvent(Context context, String category, String itemName, String itemValue) {
        if (isSupportGTM()) {
            Map<String, Object> dataMap = DataLayer.mapOf(
                    "itemName", itemName);
            dataMap.put("itemValue", itemValue);
            dataMap.put("screenName", null);

            DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
            dataLayer.pushEvent(category, dataMap);
        }
    }

    /**
     * Unlike the other push methods, this one does not check isSupportGTM and passes the caller's
     * map through unchanged.
     */
    public void pushGeneralEvent(Context context, String eventName, Map<String, Object> valueMap) {
        DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();
        dataLayer.pushEvent(eventName, valueMap);
    }

    public String getTagValue(String key, String defValue) {
        // Until setupTracker's callback has stored a holder, the default value is returned.
        ContainerHolder holder = ContainerHolderSingleton.getContainerHolder();
        // When a holder exists, the container's string is returned and defValue is not consulted.
        return isSupportGTM() && holder != null ?
                holder.getContainer().getString(key) :
                defValue;
    }
}
