/*
 * A persisted grid page (@Entity, @Column fields) holding cell counts, margins, a background and
 * icon-pack data. Most setters call updateVersion only when the value actually changes, which
 * signals that the panel has been modified.
 */
package com.quabevik.aqua.launcher.model;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;

@Entity
public class Panel extends AbsItemContainer implements DecorableContainerItem {

    @Column
    private PackageInfoData iconpackPackageInfo;

    @Column
    private Icon background;

    @Column
    private int numXCells;
    @Column
    private int numYCells;

    /**
     * Both margins start at 2 until set.
     */
    @Column
    private int inMargin = 2;
    @Column
    private int outMargin = 2;

    @Column
    private BackgroundSourceInfo backgroundSourceInfo;

    /**
     * Unlike the other setters, this one bumps the version even when the same background is set
     * again.
     */
    public void setBackground(Icon background) {
        this.background = background;
        updateVersion();
    }

    public Icon getBackground() {
        return background;
    }
    
    public void setNumXCells(int numXCells) {
        if (this.numXCells != numXCells) {
            this.numXCells = numXCells;
            updateVersion();
        }
    }
    
    public int getNumXCells() {
        return numXCells;
    }
    
    public void setNumYCells(int numYCells) {
        if (this.numYCells != numYCells) {
            this.numYCells = numYCells;
            updateVersion();
        }
    }
    
    public int getNumYCells() {
        return numYCells;
    }
    
    /**
     * Each axis is checked on its own, so the version can be bumped zero, one or two times.
     */
    public void setGridSize(int numXCells, int numYCells) {
        setNumXCells(numXCells);
        setNumYCells(numYCells);
    }

    public int getInMargin() {
        return inMargin;
    }

    public void setInMargin(int inMargin) {
        if (this.inMargin != inMargin) {
            this.inMargin = inMargin;
            updateVersion();
        }
    }

    public int getOutMargin() {
        return outMargin;
    }

    public void setOutMargin(int outMargin) {
        if (this.outMargin != outMargin) {
            this.outMargin = outMargin;
            updateVersion();
        }
    }

    public BackgroundSourceInfo getBackgroundSourceInfo() {
        return backgroundSourceInfo;
    }

    public void setBackgroundSourceInfo(BackgroundSourceInfo backgroundSourceInfo) {
        // A null-safe comparison: the version changes only when moving between null and non-null,
        // or between values that are not equal().
        if ((this.backgroundSourceInfo == null ? backgroundSourceInfo != null
                : !this.backgroundSourceInfo.equals(backgroundSourceInfo))) {
            this.backgroundSourceInfo = backgroundSourceInfo;
            updateVersion();
        }
    }

    /**
     * Fields are copied directly, bypassing the setters, so no version bump happens here; a
     * non-Panel source copies only the base fields.
     */
    @Override
    public void copyFrom(AbsItem absItem) {
        super.copyFrom(absItem);
        if (absItem instanceof Panel) {
            Panel o = (Panel) absItem;
            this.background = o.background;
            this.numXCells = o.numXCells;
            this.numYCells = o.numYCells;
            this.inMargin = o.inMargin;
            this.outMargin = o.outMargin;
            this.backgroundSourceInfo = o.backgroundSourceInfo;
            this.iconpackPackageInfo = o.iconpackPackageInfo;
        }
    }

    public PackageInfoData getIconpackPackageInfo() {
        return iconpackPackageInfo;
    }

    /**
     * No version bump here, unlike the other setters.
     */
    public void setIconpackPackageInfo(PackageInfoData iconpackPackageInfo) {
        this.iconpackPackageInfo = iconpackPackageInfo;
    }
    
    /**
     * A fresh Panel filled by copyFrom, so its fields match this one.
     */
    @Override
    public Panel newCopy() {
        Panel newItem = new Panel();
        newItem.copyFrom(this);
        return newItem;
    }
}
