/*
 * Container for the dock row that adds an icon-pack PackageInfoData to the base container state.
 * copyFrom takes that value by reference from another Dock only, after the base copy. canHaveChild
 * accepts only ShortcutItem and Folder instances, subclasses included, and rejects anything else,
 * null too.
 */
package com.quabevik.aqua.launcher.model;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity
public class Dock extends AbsItemContainer implements DecorableContainerItem {

    @Column
    private PackageInfoData iconpackPackageInfo;

	public static final int MAX_DOCK_ITEMS = 5;

	@Override
	public void copyFrom(AbsItem itemInfo) {
		super.copyFrom(itemInfo);
		if (itemInfo instanceof Dock)
			this.iconpackPackageInfo = ((Dock) itemInfo).iconpackPackageInfo;
	}

    public PackageInfoData getIconpackPackageInfo() {
        return iconpackPackageInfo;
    }

    public void setIconpackPackageInfo(PackageInfoData iconpackPackageInfo) {
        this.iconpackPackageInfo = iconpackPackageInfo;
    }
	
    @Override
    public Dock newCopy() {
    	Dock newInstance = new Dock();
		newInstance.copyFrom(this);
		return newInstance;
    }
    
    public static boolean canHaveChild(AbsItem item) {
		return item instanceof ShortcutItem || item instanceof Folder;
	}

}
