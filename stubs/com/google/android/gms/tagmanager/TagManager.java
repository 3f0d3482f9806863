// A stand-in for Google Tag Manager: containers load as failed (no Play services), and the
// data layer keeps what is pushed to it in memory.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;

public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        // Both arguments are ignored. The library would fall back to the default container
        // resource.
        return new PendingResult<ContainerHolder>(new ContainerHolder(new Container()));
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
