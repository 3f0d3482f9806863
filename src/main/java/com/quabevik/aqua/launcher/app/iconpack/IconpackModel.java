/*
 * Holds one icon pack's contents: the pack's package identity, label and app icon, plus maps from
 * component names, launcher action kinds and system app kinds to drawable names. It also keeps a
 * folder drawable name, a list of independent drawables and optional layer info. The add and set
 * methods fill these tables. The lookup methods turn a drawable name into an Icon.IconPackIcon
 * bound to the pack's PackageInfoData, or return null when there is no entry. The name getters
 * return deduplicated copies for callers that enumerate the pack's drawables. Nothing here is
 * synchronized.
 */
package com.quabevik.aqua.launcher.app.iconpack;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.PackageInfoData;
import com.quabevik.aqua.launcher.util.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IconpackModel {
	
	private final PackageInfoData packageInfoData;
	private final String label;
	private final Drawable appIcon;

	private Map<ComponentName, String> applicationIconMap = new HashMap<ComponentName, String>();
	private Map<LauncherActionKind, String> launcherActionIconMap = new HashMap<LauncherActionKind, String>();
	private Map<FakeItemData.SystemAppKind, String> systemAppKindMap = new HashMap<FakeItemData.SystemAppKind, String>();
	private List<String> independentDrawableList = new ArrayList<String>();
	private String folderDrawableName;
    private IconLayerInfo iconLayerInfo;
	
	/**
	 * Each kind carries the intent action string it stands for; getLauncherAction performs the
	 * reverse lookup.
	 */
	public enum LauncherActionKind {
		
		ALLAPPS("com.quabevik.aqua.launcher.home.intent.action.SHOW_APPDRAWER"), 
		HOMEPACKBUZZ("com.quabevik.aqua.launcher.home.intent.action.HOMEPACKBUZZ"), 
		BUZZCONTENTS("com.quabevik.aqua.launcher.home.intent.action.BUZZ_CONTENTS_MENU"); 
		
		String action;
		private LauncherActionKind(String action) {
			this.action = action;
		}
		public String getAction() {
			return action;
		}
	};
	
	/**
	 * The version code is stored with the package name in PackageInfoData, so every icon created
	 * later carries both.
	 */
	public IconpackModel(String packageName, int versionCode, String label, Drawable appIcon) {
		this.packageInfoData = new PackageInfoData(packageName, versionCode);
		this.label = label;
		this.appIcon = appIcon;
	}

	public PackageInfoData getPackageInfoData() {
		return packageInfoData;
	}
	
	public String getLabel() {
		return label;
	}
	
	public Drawable getAppIcon() {
		return appIcon;
	}
	
	/**
	 * Returns null when the component has no drawable in this pack, rather than a default icon.
	 */
	public Icon getApplicationIcon(ComponentName componentName) {
		String drawableName = applicationIconMap.get(componentName);
		return createIconpackIcon(drawableName);
	}
	
	public Icon getLauncherActionIcon(LauncherActionKind launcherActionKind) {
		String drawableName = launcherActionIconMap.get(launcherActionKind);
		return createIconpackIcon(drawableName);
	}
	
	public Icon getFolderIcon() {
		return createIconpackIcon(folderDrawableName);
	}
	
	/**
	 * A second call for the same component replaces the earlier drawable name.
	 */
	public void addApplicationIconInfo(ComponentName componentName, String drawableName) {
		applicationIconMap.put(componentName, drawableName);
	}
	
	public void addLauncherActionIconInfo(LauncherActionKind launcherActionKind, String drawableName) {
		launcherActionIconMap.put(launcherActionKind, drawableName);
	}
	
	/**
	 * Duplicates are kept here and removed only when the names are read back.
	 */
	public void addIndependentDrawable(String drawableName) {
		independentDrawableList.add(drawableName);
	}
	
	public void setFolderDrawableName(String folderDrawableName) {
		this.folderDrawableName = folderDrawableName;
	}

	/**
	 * Each call builds a new set, so callers may modify it without touching the model; two
	 * components sharing "ic_a" yield the single name "ic_a".
	 */
	public Collection<String> getApplicationIconNames() {
		Set<String> sets = new HashSet<String>();
		sets.addAll(applicationIconMap.values());
		return sets;
	}
	
	public Collection<String> getLauncherActionIconNames() {
		Set<String> sets = new HashSet<String>();
		sets.addAll(launcherActionIconMap.values());
		return sets;
	}
	
	public Collection<String> getIndependentIconNames() {
		Set<String> sets = new HashSet<String>();
		sets.addAll(independentDrawableList);
		return sets;
	}
	
	public String getFolderIconName() {
		return folderDrawableName;
	}
	
	/**
	 * Linear scan over the three kinds; an unknown action returns null, and action must be
	 * non-null because equals is called on it.
	 */
	public static LauncherActionKind getLauncherAction(String action) {
		for(LauncherActionKind actionKind : LauncherActionKind.values()) {
			if(action.equals(actionKind.getAction()))
				return actionKind;
		}
		return null;
	}

    public void addSystemAppKindIconInfo(FakeItemData.SystemAppKind systemAppKind, String drawableName) {
        systemAppKindMap.put(systemAppKind, drawableName);
    }
    
    public Icon getSystemAppKindIcon(FakeItemData.SystemAppKind systemAppKind) {
        String drawableName = systemAppKindMap.get(systemAppKind);
        return createIconpackIcon(drawableName);
    }

	/**
	 * Shared by every lookup: a null name maps to null, and otherwise a new icon object is created
	 * on each call.
	 */
	private Icon createIconpackIcon(String drawableName) {
		return drawableName != null ? new Icon.IconPackIcon(packageInfoData, drawableName) : null;
	}

    public IconLayerInfo getIconLayerInfo() {
        return iconLayerInfo;
    }

    public void setIconLayerInfo(IconLayerInfo iconLayerInfo) {
        this.iconLayerInfo = iconLayerInfo;
    }
    
    /**
     * Builds multi-line debug text; the three layer lines appear only when layer info has been
     * set.
     */
    public String dumpToString() {
        String content = "";
        content += "packageName // " + packageInfoData.getPackageName();
        content += "\n versionCode // " + packageInfoData.getVersionCode();
        content += "\n label // " + label;
        
        content += "\n applicationIconMap // " + Debug.getStringFromMapOrdinary(applicationIconMap, ",", "=");
        content += "\n launcherActionIconMap // " + Debug.getStringFromMapOrdinary(launcherActionIconMap, ",", "=");
        content += "\n systemAppKindMap // " + Debug.getStringFromMapOrdinary(systemAppKindMap, ",", "=");
        content += "\n independentDrawableList // " + Debug.getStringFromCollectionOrdinary(independentDrawableList, ",");
        content += "\n folderDrawableName // " + folderDrawableName;
        
        if(iconLayerInfo != null) {
            content += "\n iconLayerInfo.iconback // " + Debug.getStringFromCollectionOrdinary(iconLayerInfo.getIconBackDrawableNames(), ",");
            content += "\n iconLayerInfo.overlay // " + Debug.getStringFromCollectionOrdinary(iconLayerInfo.getIconOverlayDrawableNames(), ",");
            content += "\n iconLayerInfo.mask // " + Debug.getStringFromCollectionOrdinary(iconLayerInfo.getIconMaskDrawableNames(), ",");
        }
        
        return content;
    }
}
