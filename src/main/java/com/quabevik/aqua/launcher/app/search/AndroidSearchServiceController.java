/*
 * Opens the system search UI from the given context's SearchManager, with the search itself
 * started in global mode.
 */
package com.quabevik.aqua.launcher.app.search;

import android.app.SearchManager;
import android.content.Context;

import com.quabevik.aqua.launcher.app.SearchServiceController;

public class AndroidSearchServiceController implements SearchServiceController {

    @Override
    public void startSearch(Context context, StartingPoint startingPoint) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        // No initial query, launching activity or app data is passed, and the final true requests
        // global search.
        searchManager.startSearch(null, false, null, null, true);
    }

}
