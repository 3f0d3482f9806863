/*
 * Static helpers that call the ad service client for the ad-matching work. One fetches the full
 * set of ad package names, one filters them down to those installed on the device, and one sends a
 * select request that carries candidate names, excluded names and a timestamp. The matching work
 * calls them in that order, feeding the results of the first two into the select request.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

import android.content.Context;

import com.quabevik.aqua.launcher.ad.recommendedapps.api.AdListResponse;
import com.quabevik.aqua.launcher.ad.recommendedapps.api.AdSelectRequest;
import com.quabevik.aqua.launcher.ad.recommendedapps.api.AdSelectResponse;
import com.quabevik.aqua.launcher.ad.recommendedapps.model.AdItem;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.TimeConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class AdRecAppsGetter {

    public static final String TAG = AdRecAppsGetter.class.getSimpleName();
    public static final boolean DEBUG = false;

    public static Collection<String> getAdRecAppsList() throws Exception {
        // A HashSet drops repeated package names from the service list.
        Collection<String> result = new HashSet<String>();
        AdListResponse adListResponse = LauncherApplication.getInstance().getAdRecAppsServiceClient().getAdRecAppsList();

        // A null response yields an empty set, so nothing is excluded later.
        if (adListResponse != null) {
            // good faith prevent dupliclated pkgNames
            for (AdListResponse.Item item : adListResponse) {
                result.add(item.getPackageName());
            }
        }

        return result;
    }

    public static AdSelectResponse getSelectedAdRecAppsList(List<AdItem> candidateAdItems, Collection<String> excludedAdPackageNames) throws Exception {
        // good faith prevent dupliclated pkgNames
        List<String> candidatePackageNames = new ArrayList<String>();
        List<String> excludedPackageNames = new ArrayList<String>(excludedAdPackageNames);

        // A list with a contains check removes repeats while keeping the first-seen order; for
        // example, a, b, a becomes a, b.
        for (AdItem aditem : candidateAdItems) {
            String packageName = aditem.getPackageName();
            if (!candidatePackageNames.contains(packageName))
                candidatePackageNames.add(packageName);
        }

        // make-request.
        String timeStamp = TimeConverter.toISO8601DateFormat(System.currentTimeMillis());
        AdSelectRequest adSelectRequest = new AdSelectRequest(candidatePackageNames, excludedPackageNames, timeStamp);

        AdSelectResponse adSelectResponse = LauncherApplication.getInstance().getAdRecAppsServiceClient().getSelectedAdRecAppsList(adSelectRequest);

        return adSelectResponse;
    }

    public static Collection<String> getAllExcludedAdPackageNames(Context context, Collection<String> adPackageNames) {
        Collection<String> excludedAdPackageNames = new HashSet<String>();
        // Each ad package that is installed on the device is added to the result; for example,
        // from {x, y} with only y installed, the result is {y}.
        for (String adPackageName : adPackageNames) {
            if (LauncherUtils.isPackageInstalled(context.getPackageManager(), adPackageName)) {
                excludedAdPackageNames.add(adPackageName);
            }
        }

        return excludedAdPackageNames;
    }
}
