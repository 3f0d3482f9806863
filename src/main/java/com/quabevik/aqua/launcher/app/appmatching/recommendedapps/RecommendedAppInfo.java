/*
 * Describes one recommended app in one of two forms. An installed app is backed by
 * ApplicationData, which then supplies its kind, component, title and icon. An app known only from
 * remote or cached data instead uses the values set through the setters. mergeSorted merges newly
 * collected entries into an existing list and re-sorts it for an app kind. convertToShortcut turns
 * an entry into a ShortcutItem and builds fake item data when no ApplicationData is present.
 */
package com.quabevik.aqua.launcher.app.appmatching.recommendedapps;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.FakeShortcutIcon;
import com.quabevik.aqua.launcher.view.MyIconDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecommendedAppInfo implements ShortcutItem.ShortcutConvertable {
    private ComponentName componentName;
    private Drawable icon;
    private String iconUrl;
    private String title;
    private ApplicationData applicationData;
    private String appKind;

    public RecommendedAppInfo() {
    }

    public String getAppKind() {
        // Getters prefer ApplicationData, so values set through setters are hidden once data is
        // attached.
        return hasApplicationData() ? applicationData.getAppKind() : appKind;
    }

    public void setAppKind(String appKind) {
        this.appKind = appKind;
    }

    public ComponentName getComponentName() {
        return hasApplicationData() ? applicationData.getComponentName() : componentName;
    }

    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
    }

    public Drawable getIcon() {
        if (hasApplicationData()) {
            return applicationData.getIcon();
        }

        // The placeholder icon is made once from the package name and then reused. It needs a
        // non-null component name.
        if (icon == null)
            icon = new FakeShortcutIcon(getComponentName().getPackageName());
        return icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return hasApplicationData() ? applicationData.getTitle() : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ApplicationData getApplicationData() {
        return applicationData;
    }

    public void setApplicationData(ApplicationData applicationData) {
        this.applicationData = applicationData;
    }

    public boolean hasApplicationData() {
        return applicationData != null;
    }

    /**
     * Changes both lists in place: installed entries are moved out of infos into apps, and apps is
     * then re-sorted. A null list makes the call do nothing.
     */
    public static void mergeSorted(List<RecommendedAppInfo> apps, List<RecommendedAppInfo> infos, String appKind) {
        if (apps == null || infos == null)
            return;

        // installed entries move out of infos and replace matching entries in apps
        List<RecommendedAppInfo> intersections = new ArrayList<RecommendedAppInfo>();
        for (int i = 0; i < infos.size(); i++) {
            RecommendedAppInfo info = infos.get(i);
            if (info.hasApplicationData()) {
                intersections.add(info);
                // Stepping i back keeps the element that slid into slot i from being skipped. With
                // [A(installed), B(installed), C], both A and B are removed, and C stays.
                infos.remove(i--);
            }
        }

        for (int i = 0; i < apps.size(); i++) {
            RecommendedAppInfo app = apps.get(i);
            for (RecommendedAppInfo intersection : intersections) {
                // Drops the old entry for a component that now has an installed entry, so the
                // component is not listed twice after the prepend.
                if (intersection.getComponentName().equals(app.getComponentName()))
                    apps.remove(i--);
            }
        }

        // The final order comes from the comparator. Collections.sort is stable, so tied apps keep
        // the order they had after the prepend, with installed entries first.
        apps.addAll(0, intersections);
        Collections.sort(apps, new RecommendedAppComparator(appKind));
    }

    @Override
    public ShortcutItem convertToShortcut() {
        ShortcutItem ret = new ShortcutItem();
        ApplicationData applicationData = getApplicationData();
        // An installed app is wrapped directly; the fake data path is used only without
        // ApplicationData.
        if (applicationData != null) {
            ret.setApplicationData(applicationData);
        } else {
            FakeItemData fakeData = new FakeItemData();
            Drawable icon = getIcon();
            // Only a MyIconDrawable gives a bitmap; any other drawable leaves the fake icon null.
            fakeData.setIcon(icon instanceof MyIconDrawable ? ((MyIconDrawable)icon).getIconBitmap() : null);
            fakeData.setAppComponentName(getComponentName());
            ret.setFakeData(fakeData);
            ret.setOriginalTitle(getTitle());
        }
        return ret;
    }
}
