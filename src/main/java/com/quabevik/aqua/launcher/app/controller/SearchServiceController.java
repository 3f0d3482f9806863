/*
 * Declares the interface for opening search from the launcher, with or without a source view. The
 * StartingPoint enum names the place the search began and carries a short code for each.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;
import android.view.View;

public interface SearchServiceController {
    void startSearch(Context context, StartingPoint bpt);
    void startSearch(Context context, StartingPoint bpt, View context_view);
    
    /**
     * Each constant's code is one of the DaumUrlHelper.Bpt values; getValue returns it.
     */
    enum StartingPoint {
        AppDrawerButton("ad"), 
        LauncherGesture("gs"), 
        LauncherAction("hm"),
        SearchPanelInBuzzMenu("bm");
        
        private String value;
        
        private StartingPoint(String value) {
            this.value = value;
        }
        
        public String getValue() {
            return value;
        }
    }
}
