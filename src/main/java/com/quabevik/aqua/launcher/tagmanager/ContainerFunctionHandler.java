package com.quabevik.aqua.launcher.tagmanager;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the last loaded Tag Manager container. Installed by TagManagerHelper as the holder's
 * listener, so a refreshed container replaces the stored one.
 */
public class ContainerFunctionHandler implements ContainerHolder.ContainerAvailableListener {

    /**
     * Static, so the container set last wins for every instance. It is null until one loads.
     */
    private static Container container;

    public static void setContainer(Container container) {
        ContainerFunctionHandler.container = container;
    }

    @Override
    public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
        // Called again on each refresh, replacing the stored container.
        setContainer(containerHolder.getContainer());
    }
}
