/*
 * Works out which app an item flagged as fake points to, and what state its icon should show.
 * getFakeComponentName is the core. When the item's fake data names a system app kind, it asks the
 * package manager for that kind's launcher activity, unless the stored component's package is
 * whitelisted. Otherwise it falls back to the stored component. getFakeType, findApplicationData
 * and clearFakeDataIfUninstalled build on that result together with isPackageInstalled. The
 * launcher's application instance supplies the package manager where no Context is passed.
 */
package com.quabevik.aqua.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationDataCache;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.FakeableItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;

import java.util.Arrays;

public class FakeItemUtils {

    /**
     * Must stay sorted in natural String order, because isWhitelisted looks names up with
     * Arrays.binarySearch, whose result is undefined on an unsorted array.
     */
    private static final String[] whitelistedPackages = new String[] {
        "com.iloen.melon",
    };
    public static boolean isWhitelisted(String packageName) {
        // A null name counts as not whitelisted and is never passed to the search.
        return (packageName != null && Arrays.binarySearch(whitelistedPackages, packageName) >= 0);
    }

    public static String getFakeItemPackageName(AbsItem item) {
        ComponentName componentName = getFakeComponentName(item);
        return componentName != null ? componentName.getPackageName() : null;
    }

    /**
     * Returns null for items that are not fake. When a system app kind is set, a whitelisted
     * stored component wins; otherwise the kind's resolved launcher activity is used. If neither
     * gives a value, the stored component is returned, and that may itself be null.
     */
    public static ComponentName getFakeComponentName(AbsItem item) {
        ComponentName result = null;
        if (isFakeItem(item)) {
            FakeItemData fakeItemData = ((FakeableItem) item).getFakeData();
            FakeItemData.SystemAppKind systemAppKind = fakeItemData.getSystemAppKind();
            ComponentName componentName = fakeItemData.getAppComponentName();

            if (systemAppKind != null) {
                if (componentName != null && isWhitelisted(componentName.getPackageName())) {
                    result = componentName;
                } else {
                    PackageManager packageManager = LauncherApplication.getInstance().getPackageManager();
                    ComponentName cn = FakeItemData.SystemAppKind.findLauncherActivityFromKind(packageManager, systemAppKind);
                    if (cn != null) result = cn;
                }
            }
            // Covers both a kind whose lookup found nothing and an item with no kind at all.
            if (result == null) result = fakeItemData.getAppComponentName();
        }
        return result;
    }

    /**
     * Only application shortcuts and widgets have a component: the shortcut's application data, or
     * the widget's provider. Any other item, or a shortcut that is not an application, gives null.
     */
    public static ComponentName getItemComponentName(AbsItem item) {
        ComponentName itemComponentName = null;
        if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem) item;
            if (shortcutItem.isApplication()) {
                itemComponentName = shortcutItem.getApplicationData().getComponentName();
            }
        } else if (item instanceof AppWidgetItem) {
            itemComponentName = ((AppWidgetItem) item).getProviderName();
        }
        return itemComponentName;
    }

    public static String getItemPackageName(AbsItem item) {
        ComponentName componentName = getItemComponentName(item);
        return componentName != null ? componentName.getPackageName() : null;
    }

    public static boolean isFakeItem(AbsItem item) {
        return item instanceof FakeableItem && ((FakeableItem) item).isFake();
    }

    /**
     * Returns null when no fake component resolves. A widget maps to Bind if its package is
     * installed and to DownloadApp if not. Any other item maps to DownloadApp only when the
     * package is missing, and to null when it is installed.
     */
    public static FakeAppIconDrawable.FakeType getFakeType(Context context, AbsItem item) {
        FakeAppIconDrawable.FakeType fakeType = null;
        // Fake Item. (Get FakeType)
        ComponentName fakeComponentName = getFakeComponentName(item);
        if (fakeComponentName != null) {
            boolean isInstalled = isPackageInstalled(context, fakeComponentName.getPackageName());
            if (item instanceof AppWidgetItem) {
                fakeType = isInstalled ? FakeAppIconDrawable.FakeType.Bind : FakeAppIconDrawable.FakeType.DownloadApp;
            } else {
                fakeType = isInstalled ? null : FakeAppIconDrawable.FakeType.DownloadApp;
            }
        }
        return fakeType;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Starts true and turns false only when the package manager returns null or throws
        // NameNotFoundException for the name.
        boolean result = true;
        try {
            if (context.getPackageManager().getPackageInfo(packageName, 0) == null) {
                result = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Here the kind lookup uses the given Context's package manager. When the kind resolves to
     * nothing, or its activity has no cache entry, the cache entry for the resolved fake component
     * is used instead. Requires item.getFakeData() to be non-null, since it is dereferenced
     * directly.
     */
    public static ApplicationData findApplicationData(Context context, ShortcutItem item, ApplicationDataCache cache) {
        ApplicationData applicationData = null;

        ComponentName fakeComponentName = getFakeComponentName(item);
        FakeItemData.SystemAppKind systemAppKind = item.getFakeData().getSystemAppKind();

        String packageName = fakeComponentName != null ? fakeComponentName.getPackageName() : null;
        if (systemAppKind != null && !isWhitelisted(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName cn = FakeItemData.SystemAppKind.findLauncherActivityFromKind(packageManager, systemAppKind);
            if (cn != null) applicationData = cache.get(cn, 0);
        }
        if (applicationData == null) applicationData = cache.get(fakeComponentName, 0);

        return applicationData;
    }

    /**
     * Follows the same order as findApplicationData, but the whitelist check and the fallback use
     * the stored component as is. The kind is resolved through findLauncherActivityFromKindByCache
     * with the supplied cached info.
     */
    public static ApplicationData findApplicationDataByCache(Context context, ShortcutItem item, ApplicationDataCache cache, FakeItemData.SystemAppKind.CachedActivityInfo cached) {
        ApplicationData applicationData = null;

        FakeItemData fakeItemData = item.getFakeData();
        FakeItemData.SystemAppKind systemAppKind = fakeItemData.getSystemAppKind();
        ComponentName componentName = fakeItemData.getAppComponentName();

        String packageName = componentName != null ? componentName.getPackageName() : null;
        if (systemAppKind != null && !isWhitelisted(packageName)) {
            PackageManager packageManager = context.getPackageManager();
            ComponentName cn = FakeItemData.SystemAppKind.findLauncherActivityFromKindByCache(packageManager, cached, systemAppKind);
            if (cn != null) applicationData = cache.get(cn, 0);
        }
        if (applicationData == null) applicationData = cache.get(componentName, 0);

        return applicationData;
    }

    /**
     * Clears the fake data and returns true when the item is fake and its resolved package is
     * either null or reported installed. In every other case the item is left as it is and false
     * is returned.
     */
    public static boolean clearFakeDataIfUninstalled(Context context, AbsItem item) {
        boolean result = false;
        if (isFakeItem(item)) {
            String packageName = getFakeItemPackageName(item);
            if (packageName == null || isPackageInstalled(context, packageName)) {
                ((FakeableItem) item).setFakeData(null);
                result = true;
            }
        }
        return result;
    }

}
