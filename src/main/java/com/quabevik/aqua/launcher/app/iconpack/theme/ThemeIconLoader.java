/*
 * Finds installed packages that answer the finder's resolve intent and turns each one into an
 * IconpackModel that maps drawables to system app kinds, components, launcher actions, a folder
 * icon or standalone drawables. Discovery goes through PackageManager; each package's own context
 * is then passed to the ThemeIconFinder, which reads its icon map and layer info. Packages that
 * throw or yield no icons are dropped, so callers only receive populated models.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.iconpack.IconLayerInfo;
import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemeIconLoader {
	private Context context;
	private ThemeIconFinder iconFinder;
	
	public ThemeIconLoader(Context context, ThemeIconFinder iconFinder) {
		this.iconFinder = iconFinder;
		this.context = context;
	}
	
	public List<IconpackModel> getThemeIconModels() {
		return findIconpackModels(null); 
	}

    public IconpackModel getThemeIconModel(String packageName) {
        List<IconpackModel> themeIconInfoList = findIconpackModels(packageName);

        // The lookup is restricted to the given package, so the first entry is that package's
        // model; null means it does not resolve the intent or has no icons.
        return themeIconInfoList != null && themeIconInfoList.size() > 0 ? themeIconInfoList.get(0) : null;
    }
	
	private List<IconpackModel> findIconpackModels(String packageName) {
		List<IconpackModel> themeIconInfoList = new ArrayList<IconpackModel>();

		List<ThemePackageInfo> packageNameList = findThemePackages(packageName);
		for (ThemePackageInfo packageInfo : packageNameList) {
			// One failing package is logged and skipped, so the remaining packages still load.
			try {
				IconpackModel model = createIconpackModel(packageInfo.getPackageName(), packageInfo.getVersionCode(), packageInfo.getLabel(), packageInfo.getAppIcon());
				if(model != null)
					themeIconInfoList.add(model);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return themeIconInfoList;
	}
	
	private IconpackModel createIconpackModel(String packageName, int versionCode, String label, Drawable appIcon) {
		IconpackModel model = null;
		Map<String, ThemeIconInfo> themeIconInfoMap = null;
		IconLayerInfo iconLayerInfo = null;

		try {
			Context pkgContext = context.createPackageContext(packageName, 0);
			themeIconInfoMap = iconFinder.getIconDrawableList(pkgContext, packageName);
			iconLayerInfo = iconFinder.getIconLayerInfo(pkgContext,packageName);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		
		// A missing or empty map gives a null model, which findIconpackModels leaves out. The map
		// stays null when createPackageContext or getIconDrawableList throws.
		if (themeIconInfoMap != null && !themeIconInfoMap.isEmpty())  {
			model = new IconpackModel(packageName, versionCode, label, appIcon);
			for (ThemeIconInfo themeIconInfo : themeIconInfoMap.values()) {
				String drawableName = themeIconInfo.getDrawableName();
				int componentCount = themeIconInfo.getComponentCount();
				
				// Each entry is classified by the first non-null field in this order. An entry
				// with both a system app kind and components is recorded only under the kind.
				// Anything matching none of the checks becomes an independent drawable.
				if (themeIconInfo.getSystemAppKind() != null)
					model.addSystemAppKindIconInfo(themeIconInfo.getSystemAppKind(), drawableName);
				else if (componentCount > 0) {
					for (int i = 0; i < componentCount; i++)
						model.addApplicationIconInfo(themeIconInfo.getComponent(i), drawableName);
				}
				else if (themeIconInfo.getLauncherActionKind() != null)
					model.addLauncherActionIconInfo(themeIconInfo.getLauncherActionKind(), drawableName);
				else if (themeIconInfo.getFolderDrawableName() != null) 
					model.setFolderDrawableName(themeIconInfo.getFolderDrawableName());
				else
					model.addIndependentDrawable(drawableName);
			}
			// This can be null when only getIconLayerInfo threw, because the map was already read.
			model.setIconLayerInfo(iconLayerInfo);
		}
		return model;
	}

	private List<ThemePackageInfo> findThemePackages() {
		return findThemePackages(null); 
	}

	private List<ThemePackageInfo> findThemePackages(String packageName) {
		PackageManager pm = context.getPackageManager();
		List<ThemePackageInfo> themePackageInfoList = new ArrayList<ThemePackageInfo>();

		Intent intent = iconFinder.getPackageResolveIntent();
		// A null name clears any package restriction, so every matching package is returned.
		intent.setPackage(packageName);
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);

		ThemePackageInfo packageInfo;
		// Each matching activity adds an entry, so a package with two matching activities is
		// listed twice.
		for (ResolveInfo info : activities) {
			String themePackageName = info.activityInfo.packageName;
			String appName = String.valueOf(info.activityInfo.loadLabel(pm));
			Drawable appIcon = info.loadIcon(pm);
			// Stays 0 when the package info lookup fails.
			int versionCode = 0;
			try {
				PackageInfo appPackageInfo = pm.getPackageInfo(themePackageName, 0);
				if(appPackageInfo != null) {
					versionCode = appPackageInfo.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			packageInfo = new ThemePackageInfo(themePackageName, versionCode, appName, appIcon);
			themePackageInfoList.add(packageInfo);
		}
		return themePackageInfoList;
	}
}
