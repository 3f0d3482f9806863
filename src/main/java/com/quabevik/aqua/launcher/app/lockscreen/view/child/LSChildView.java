/*
 * Common show, refresh, hide and update contract for lock screen child views.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

public interface LSChildView {

    public boolean isFeatureEnabled();

    public void show();
    public void refresh();
    public void hide();

    public void update();
}
