/*
 * Answers the icon style snackbar policy with fixed values. Adding user apps from the install
 * wizard, adding unmatched apps and adding apps from the home menu are allowed, while drag and
 * drop is not.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import com.quabevik.aqua.launcher.app.controller.IconStyleSnackBarPolicy;

public class DefaultIconStyleSnackBarPolicyImpl implements IconStyleSnackBarPolicy {
    @Override
    public boolean allowAddUserAppsOnInstallWizard() {
        return true;
    }

    @Override
    public boolean allowUnmatchedAppAdded() {
        return true;
    }

    @Override
    public boolean allowDragNDrop() {
        return false;
    }

    @Override
    public boolean allowAddAppsByHomeMenu() {
        return true;
    }
}
