/*
 * Four boolean switches for drag and drop and the ways apps are added.
 */
package com.quabevik.aqua.launcher.app.controller;

public interface IconStyleSnackBarPolicy {

    boolean allowDragNDrop();
    boolean allowAddUserAppsOnInstallWizard();
    boolean allowAddAppsByHomeMenu();
    boolean allowUnmatchedAppAdded();
}
