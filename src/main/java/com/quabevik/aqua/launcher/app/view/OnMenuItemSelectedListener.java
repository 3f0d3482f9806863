/*
 * Callback letting a menu close its popup and set the shown mode title.
 */
package com.quabevik.aqua.launcher.app.view;

public interface OnMenuItemSelectedListener {
    
    public void closePopup();

    public void setShowingModeTitle(String title);
    
}
