/*
 * Orders recommended apps for one app kind through a chain of tie-breakers. Apps that have an
 * ApplicationData entry in the cache come first. Then, only when the kind is the name of a
 * FakeItemData.SystemAppKind constant, system applications come before other apps. Next come apps
 * whose kind equals the target kind, and last the order that AppFrequencyComparator gives their
 * ApplicationItems in AllApps. The three inner comparators read the outer fields and call each
 * other. They are built in the constructor and are only used when a comparison runs.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.appdrawer.AbstractAllAppsView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.FakeItemData;

import java.util.Comparator;

public class RecommendedAppComparator implements Comparator<RecommendedAppInfo> {

    private AllAppsOrderComparator allAppsComparator;
    private AppKindComparator appKindComparator;
    private SystemAppComparator systemAppComparator;

    private ApplicationDataCache applicationDataCache;
    private String appKind;
    /**
     * Computed once in the constructor; it decides whether compareApps uses the system-app step.
     */
    private boolean isSystemAppKind = false;

    /**
     * The last tie-breaker: it ranks two apps by how AppFrequencyComparator orders their installed
     * ApplicationItems.
     */
    private class AllAppsOrderComparator implements Comparator<RecommendedAppInfo> {

        private AllApps allApps;
        private AbstractAllAppsView.AppFrequencyComparator itemComparator;

        public AllAppsOrderComparator() {
            super();
            // AllApps is captured once, when the comparator is built, so apps loaded later are not
            // seen by this comparator.
            allApps = LauncherApplication.getInstance().getAllApps();
            itemComparator = new AbstractAllAppsView.AppFrequencyComparator();
        }

        @Override
        public int compare(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
            return compareByAllAppsOrder(lhs, rhs);
        }

        public int compareByAllAppsOrder(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
            // When AllApps is not loaded, every pair ties at this step, and the stable sort keeps
            // the input order.
            if (allApps == null)
                return 0;

            ApplicationItem lhsCompareItem = null;
            ApplicationItem rhsCompareItem = null;

            // Each comparison scans every installed item, so sorting n apps costs about n log n
            // full scans. If both sides have the same component, only lhs is matched, and the
            // result is 0.
            for (ApplicationItem item : allApps.getAllApplicationItems()) {
                if (item.getComponentName().equals(lhs.getComponentName())) {
                    lhsCompareItem = item;
                } else if (item.getComponentName().equals(rhs.getComponentName())) {
                    rhsCompareItem = item;
                }
            }

            // An app with no installed item, such as one known only from cached recommendations,
            // ties with everything at this step.
            return lhsCompareItem != null && rhsCompareItem != null ? ((AbstractAllAppsView.ItemComparator) itemComparator).compareItems((AbsItem) lhsCompareItem, (AbsItem) rhsCompareItem) : 0;
        }

    }

    private class AppKindComparator implements Comparator<RecommendedAppInfo> {

        @Override
        public int compare(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
            return compareByAppKind(lhs, rhs);
        }

        public int compareByAppKind(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
            // With no target kind, or "Unknown", the kind step is skipped and only the AllApps
            // order is used.
            if (appKind == null || "Unknown".equals(appKind))
                return allAppsComparator.compareByAllAppsOrder(lhs, rhs);

            // For example, with appKind "GAME", lhs "GAME" and rhs "TOOLS" give -1. When both or
            // neither match, the AllApps order decides.
            if (appKind.equals(lhs.getAppKind()) && !appKind.equals(rhs.getAppKind())) // lhs exclusive component has smaller 'index'
                return -1;
            else if (!appKind.equals(lhs.getAppKind()) && appKind.equals(rhs.getAppKind())) // rhs exclusive component has smaller 'index'
                return 1;
            else
                return allAppsComparator.compareByAllAppsOrder(lhs, rhs);
        }

    }

    private class SystemAppComparator implements Comparator<RecommendedAppInfo> {

        @Override
        public int compare(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
            return compareBySystemApp(lhs, rhs);
        }

        public int compareBySystemApp(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
            // compareApps calls this only when both cache lookups gave non-null data, which the
            // isSystemApplication calls below rely on.
            ApplicationData lhsDetail = applicationDataCache.get(lhs.getComponentName(), 1);
            ApplicationData rhsDetail = applicationDataCache.get(rhs.getComponentName(), 1);
            if (lhsDetail.isSystemApplication() && !rhsDetail.isSystemApplication()) // lhs system application has smaller 'index'
                return -1;
            else if (!lhsDetail.isSystemApplication() && rhsDetail.isSystemApplication()) // rhs system application has smaller 'index'
                return 1;
            else if (lhsDetail.isSystemApplication() && rhsDetail.isSystemApplication())
                return appKindComparator.compareByAppKind(lhs, rhs);
            else
                return appKindComparator.compareByAppKind(lhs, rhs);
        }

    }

    public RecommendedAppComparator(String appKind) {
        this.appKind = appKind;
        this.applicationDataCache = LauncherApplication.getInstance().getApplicationDataCache();
        // The inner comparators are created after the fields they read have been set.
        this.isSystemAppKind = isSystemAppKind(appKind);

        this.allAppsComparator = new AllAppsOrderComparator();
        this.appKindComparator = new AppKindComparator();
        this.systemAppComparator = new SystemAppComparator();
    }

    public int compareApps(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
        // Apps with no cached ApplicationData, such as uninstalled recommendations, go after apps
        // that have it.
        ApplicationData lhsDetail = applicationDataCache.get(lhs.getComponentName(), 1);
        ApplicationData rhsDetail = applicationDataCache.get(rhs.getComponentName(), 1);

        if (lhsDetail != null && rhsDetail == null) // lhs detail has smaller 'index'
            return -1;
        else if (lhsDetail == null && rhsDetail != null) // rhs detail has smaller 'index'
            return 1;
        else if (lhsDetail == null && rhsDetail == null)
            return appKindComparator.compareByAppKind(lhs, rhs);
        else
            return isSystemAppKind ? systemAppComparator.compareBySystemApp(lhs, rhs) : appKindComparator.compareByAppKind(lhs, rhs);
    }

    @Override
    public int compare(RecommendedAppInfo lhs, RecommendedAppInfo rhs) {
        return compareApps(lhs, rhs);
    }

    private boolean isSystemAppKind(String appKind) {
        // The match is by exact enum constant name, so a null or differently cased kind gives
        // false.
        for (FakeItemData.SystemAppKind systemAppKind : FakeItemData.SystemAppKind.values())
            if (systemAppKind.name().equals(appKind))
                return true;
        return false;
    }

}
