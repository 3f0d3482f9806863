package com.quabevik.aqua.launcher.ga.util;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * The Tag Manager container holder loaded by GTMUserEventTracker, kept for getTagValue.
 */
public class ContainerHolderSingleton {

    /**
     * Null until the container holder has been loaded, so callers of getContainerHolder must
     * handle null.
     */
    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder containerHolder) {
        ContainerHolderSingleton.containerHolder = containerHolder;
    }
}
