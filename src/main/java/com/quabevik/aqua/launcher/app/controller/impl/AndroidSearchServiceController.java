/*
 * Opens search in one of two ways. When DaumUrlHelper.isUsableDaum reports a Korean network or
 * SIM, it launches SearchActivity with the StartingPoint in the "bpt" extra and logs an app view.
 * Otherwise it asks SearchManager for the system's global search. The three-argument overload adds
 * an opening animation. If that launch throws, it falls back to the two-argument overload.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.search.SearchActivity;
import com.quabevik.aqua.launcher.app.controller.SearchServiceController;
import com.quabevik.aqua.launcher.app.search.DaumUrlHelper;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class AndroidSearchServiceController implements SearchServiceController {
    @Override
    public void startSearch(Context context, StartingPoint bpt) {
        // The country check runs on every call, so each search can go a different way if the
        // network or SIM changes.
        if (DaumUrlHelper.isUsableDaum(context)) {
            Intent i = new Intent(context, SearchActivity.class);
            i.putExtra(DaumUrlHelper.QueryKey.PATH_TYPE, 
                    bpt);
            context.startActivity(i);
            UserEventTrackingHelper.pushAppView(context, "Daum Search");
        } else {
            SearchManager searchManager = (SearchManager)context.getSystemService(Context.SEARCH_SERVICE);
            searchManager.startSearch(null/*
             * query
             */, false/*
             * select initial query
             */, null/*
             * launch activity
             */,
                      null/*
             * application search data
             */, true/*
             * global
             */);
        }
    }

    @Override
    public void startSearch(final Context context, StartingPoint bpt, View context_view) {
        
        if (DaumUrlHelper.isUsableDaum(context)) {
            
            // With no view, a custom scale-up animation is used. With a view, the activity grows
            // out of that view's bounds.
            ActivityOptionsCompat options = null;
            if(context_view == null)
                options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.scale_up_on_top, 0);
            else
                options = LauncherUtils.makeScaleUpOptions(context_view);
            // The bundle stays null when LauncherUtils returns no options, and the activity then
            // starts with no custom animation.
            Bundle options_bundle = null;
            if (options != null) options_bundle = options.toBundle(); 
            
            // The cast to Activity can throw when the Context is not an Activity. The catch below
            // covers that and any failed launch.
            try {
                Intent i = new Intent(context, SearchActivity.class);
                i.putExtra(DaumUrlHelper.QueryKey.PATH_TYPE, 
                        bpt);
                ActivityCompat.startActivity((Activity)context, i, options_bundle);
                UserEventTrackingHelper.pushAppView(context, "Daum Search");
            } catch (Exception e) {
                // Retries through the plain overload, which uses context.startActivity and so
                // needs no Activity or animation options.
                startSearch(context, bpt);
            }
        } else {
            SearchManager searchManager = (SearchManager)context.getSystemService(Context.SEARCH_SERVICE);
            searchManager.startSearch(null/*
             * query
             */, false/*
             * select initial query
             */, null/*
             * launch activity
             */,
                      null/*
             * application search data
             */, true/*
             * global
             */);
        }
    }
}
