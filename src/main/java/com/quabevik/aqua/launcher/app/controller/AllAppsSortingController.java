/*
 * Declares one callback that receives a context and a list of component names for all-apps
 * sorting.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface AllAppsSortingController {

    void onSortAllAppsFirstInstalled(Context context, List<ComponentName> componentNames);

}
