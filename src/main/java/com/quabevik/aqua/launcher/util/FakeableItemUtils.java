/*
 * Works out which real app a fake launcher item (a FakeableItem whose isFake is true) stands for,
 * and whether that app is installed. getFakeItemAppComponentName does the core work: when the fake
 * data names a system app kind, it asks the package manager for the matching launcher activity,
 * unless the stored package is in the exclusion list. Otherwise it keeps the stored component
 * name. The package-name getters, the FakeType choice, the ApplicationData lookups and
 * checkAndResolveFake all start from that result.
 */
package com.quabevik.aqua.launcher.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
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

public class FakeableItemUtils {
	private static final String PKGNAME_MELON = "com.iloen.melon";
	
	// must stay sorted for binarySearch
	private static final String[] EXCLUDE_PACKAGE_NAMES = {
		PKGNAME_MELON	
	};
	
	/**
	 * The null check must come first, because binarySearch compares the key itself and a null key
	 * would throw.
	 */
	public static boolean isExcludedSystemAppKindPackage(String packageName) {
		return packageName != null && Arrays.binarySearch(EXCLUDE_PACKAGE_NAMES, packageName) >= 0;
	}
	
	/**
	 * Null when the item is not fake or no component could be found for it.
	 */
	public static String getFakeItemAppPackageName(AbsItem item) {
		ComponentName cmpName = getFakeItemAppComponentName(item);
		
		return cmpName != null ? cmpName.getPackageName() : null;
	}

	/**
	 * The icon pack that decorates a fake item: the one set on its panel or dock. Null for items
	 * that are not fake.
	 */
	public static String getFakeItemIconpackPackageName(AbsItem item) {
		return isFake(item) ? getIconpackPackageName(item) : null;
	}

	/**
	 * The package of the icon pack set on the item's panel or dock, or null if none is set.
	 */
	public static String getIconpackPackageName(AbsItem item) {
		// A null item, or a parent that is not a DecorableContainerItem, also gives null.
		if (item != null && item.getParent() instanceof com.quabevik.aqua.launcher.model.DecorableContainerItem) {
			com.quabevik.aqua.launcher.model.PackageInfoData iconpack = ((com.quabevik.aqua.launcher.model.DecorableContainerItem) item.getParent()).getIconpackPackageInfo();
			if (iconpack != null)
				return iconpack.getPackageName();
		}
		return null;
	}
	
	/**
	 * Lookup order: an excluded stored package keeps its stored component; otherwise the system
	 * app kind is resolved through the application's PackageManager. If there is no kind, or the
	 * resolve returns null, the stored component is used.
	 */
	public static ComponentName getFakeItemAppComponentName(AbsItem item) {
		ComponentName cmpName = null;
		if (isFake(item)) {
			FakeableItem fakeableItem = ((FakeableItem)item);
			FakeItemData fakeData = fakeableItem.getFakeData();
			FakeItemData.SystemAppKind systemAppKind = fakeData.getSystemAppKind();
			ComponentName originCmpName = fakeData.getAppComponentName();
			if (systemAppKind != null) {
				if (originCmpName != null && isExcludedSystemAppKindPackage(originCmpName.getPackageName())) {
					cmpName = originCmpName;
				} else {
					ComponentName realComponentName = FakeItemData.SystemAppKind.findLauncherActivityFromKind(LauncherApplication.getInstance().getPackageManager(), systemAppKind);
					if (realComponentName != null) {
						cmpName = realComponentName;
					}
				}
			}
			// Reached both when there is no system app kind and when resolving the kind found
			// nothing, so the stored component is the shared fallback.
			if (cmpName == null) {
				cmpName = fakeData.getAppComponentName();
			}
		}
		
		return cmpName;
	}
	
	/**
	 * Only shortcuts that are applications and app widgets have a component; any other item gives
	 * null.
	 */
	public static ComponentName getAppComponentName(AbsItem item) {
		if (item instanceof ShortcutItem) {
			ShortcutItem shortcutItem = (ShortcutItem)item;
			if (shortcutItem.isApplication())
				return shortcutItem.getApplicationData().getComponentName();
		} else if (item instanceof AppWidgetItem) {
			AppWidgetItem appWidgetItem = (AppWidgetItem)item;
			return appWidgetItem.getProviderName();
		}
		
		return null;
	}
	
	public static String getAppPackageName(AbsItem item) {
		ComponentName cmpName = getAppComponentName(item);
		return cmpName != null ? cmpName.getPackageName() : null;
	}
	
	public static boolean isFake(AbsItem item) {
		return item instanceof FakeableItem && ((FakeableItem)item).isFake();
	}
	
	/**
	 * Widgets get DownloadApp when the app is missing and Bind when it is installed. Other items
	 * get DownloadApp only when the app is missing, and null otherwise. Null is also returned when
	 * no component is known.
	 */
	public static FakeAppIconDrawable.FakeType getFakeTypeFromFakeItem(Context context, AbsItem item) {
		FakeAppIconDrawable.FakeType lockedType = null;
		
		ComponentName cmpName = getFakeItemAppComponentName(item);
		if (cmpName != null) {
			boolean hasApp = isInstalledPackage(context, cmpName.getPackageName());
			if (item instanceof AppWidgetItem) {
				if (!hasApp) {
					lockedType = FakeAppIconDrawable.FakeType.DownloadApp;
				} else {
					lockedType = FakeAppIconDrawable.FakeType.Bind;
				}
			} else {
				if (!hasApp) {
					lockedType = FakeAppIconDrawable.FakeType.DownloadApp;
				}
			}
		}
		
		return lockedType;
	}
    
	/**
	 * PackageManager signals an unknown package with NameNotFoundException, which is caught and
	 * read as not installed.
	 */
	public static boolean isInstalledPackage(Context context, String packageName) {
    	boolean installed = false;
    	
    	try {
    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
    		if (packageInfo != null)
    			installed = true;
    	} catch (PackageManager.NameNotFoundException e) {
    		// do nothing
    	}
    	
    	return installed;
    }
	
	/**
	 * Casts to FakeableItem without a check and reads the fake data, so it expects a shortcut that
	 * carries fake data. The exclusion test uses the package from the already-resolved component,
	 * and the system app kind is then resolved a second time for the cache lookup.
	 */
	public static ApplicationData getShortcutApplicationData(Context context, ShortcutItem shortcutItem, ApplicationDataCache applicationDataCache) {
		ComponentName cmpName = getFakeItemAppComponentName(shortcutItem);
		FakeItemData fakeData = ((FakeableItem)shortcutItem).getFakeData();
		FakeItemData.SystemAppKind systemAppKind = fakeData.getSystemAppKind();

		ApplicationData applicationData = null;
		
		String packageName = (cmpName != null) ? cmpName.getPackageName() : null;
		// A null package name is never excluded, so a set kind is still resolved.
		if (systemAppKind != null && !isExcludedSystemAppKindPackage(packageName)) {
			ComponentName realComponentName = FakeItemData.SystemAppKind.findLauncherActivityFromKind(context.getPackageManager(), systemAppKind);
			if (realComponentName != null) {
				applicationData = applicationDataCache.get(realComponentName, 0);
			}
		}
		
		// Falls back to the stored or resolved component when the kind lookup gave no cache entry;
		// cmpName may be null here.
		if (applicationData == null) {
			applicationData = applicationDataCache.get(cmpName, 0);
		}
		
		return applicationData;
	}
	
	/**
	 * Same flow as getShortcutApplicationData, but the exclusion test uses the stored component
	 * rather than the resolved one. The kind is resolved through the caller's CachedActivityInfo.
	 */
	public static ApplicationData getShortcutApplicationDataByCache(Context context, ShortcutItem shortcutItem, ApplicationDataCache applicationDataCache, FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo) {
		FakeItemData fakeData = ((FakeableItem)shortcutItem).getFakeData();
		FakeItemData.SystemAppKind systemAppKind = fakeData.getSystemAppKind();
		ComponentName cmpName = fakeData.getAppComponentName();
		
		ApplicationData applicationData = null;
		
		String packageName = (cmpName != null) ? cmpName.getPackageName() : null;
		if (systemAppKind != null && !isExcludedSystemAppKindPackage(packageName)) {
			ComponentName realComponentName = FakeItemData.SystemAppKind.findLauncherActivityFromKindByCache(context.getPackageManager(), cachedActivityInfo, systemAppKind);
			if (realComponentName != null) {
				applicationData = applicationDataCache.get(realComponentName, 0);
			}
		}
		
		if (applicationData == null) {
			applicationData = applicationDataCache.get(cmpName, 0);
		}
		
		return applicationData;
	}
	
	/**
	 * Clears the fake data when the target app is installed or no package can be found for it, and
	 * returns true only in that case. Items that are not fake, or whose app is still missing, are
	 * left as they are.
	 */
	public static boolean checkAndResolveFake(Context context, AbsItem item) {
		boolean resolved = false;
		if (isFake(item)) {
			String appPacakgeName = getFakeItemAppPackageName(item);
			if (appPacakgeName == null || isInstalledPackage(context, appPacakgeName)) {
				((FakeableItem)item).setFakeData(null);
				resolved = true;
			}
		}
		return resolved;
	}
}
