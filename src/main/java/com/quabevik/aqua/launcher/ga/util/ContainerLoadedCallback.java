package com.quabevik.aqua.launcher.ga.util;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Listener that GTMUserEventTracker installs on a loaded container holder. A refreshed container
 * is registered in the same way as the first one.
 */
public class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {

    /**
     * Static, so all instances share the latest container, and each refresh replaces the previous
     * one.
     */
    private static Container container;

    public static void registerCallbacksForContainer(Container container) {
        ContainerLoadedCallback.container = container;
    }

    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
        registerCallbacksForContainer(containerHolder.getContainer());
    }
}
