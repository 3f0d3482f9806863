/*
 * A cell item for a home-screen widget, holding the widget id and provider name, plus optional
 * fake data. When fake data is set the item counts as fake, and its icon is drawn from that data's
 * image with the preview size and offsets. Fields marked @Column are persisted, while the provider
 * info object lives only in memory. copyFrom and newCopy carry the widget fields into copies.
 */
package com.quabevik.aqua.launcher.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.model.dao.annotation.Column;
import com.quabevik.aqua.launcher.model.dao.annotation.Entity;
import com.quabevik.aqua.launcher.view.PaddedBitmapDrawable;

@Entity
public class AppWidgetItem extends CellItem implements FakeableItem {

    public static final int APPWIDGET_ID_UNDEFINED = -1;

    public static final String PROPERTY_APPWIDGETID = "appWidgetId";

    @Column
    private int appWidgetId = APPWIDGET_ID_UNDEFINED;

    @Column
    private ComponentName providerName;
    /**
     * Runtime only: not a column and not copied by copyFrom.
     */
    private AppWidgetProviderInfo appWidgetProviderInfo;

    @Column
    private FakeItemData fakeData;

    @Column
    private long parentHomepackId;

    public AppWidgetItem() {
    }

    public AppWidgetItem(int appWidgetId, ComponentName providerName) {
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
    }

    public int getAppWidgetId() {
        return appWidgetId;
    }

    /**
     * Unlike setFakeData, this and the other plain setters leave the version alone.
     */
    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public ComponentName getProviderName() {
        return providerName;
    }

    public void setProviderName(ComponentName providerName) {
        this.providerName = providerName;
    }

    public AppWidgetProviderInfo getAppWidgetProviderInfo() {
        return appWidgetProviderInfo;
    }

    public void setAppWidgetProviderInfo(AppWidgetProviderInfo appWidgetProviderInfo) {
        this.appWidgetProviderInfo = appWidgetProviderInfo;
    }

    @Override
    public void setFakeData(FakeItemData fakeData) {
        // Null-safe change check: null to data, or data to unequal data, stores it and bumps the
        // version; equal data or null to null does nothing.
        if (this.fakeData == null ? fakeData != null : this.fakeData.equals(fakeData) == false ) {
            this.fakeData = fakeData;
            updateVersion();
        }
    }

    @Override
    public FakeItemData getFakeData() {
        return fakeData;
    }

    @Override
    public boolean isFake() {
        // Fake exactly when fake data is set.
        return fakeData != null;
    }

    @Override
    public Drawable getFakeIcon() {
        // Dereferences fakeData, so it is only valid while isFake returns true.
        return new PaddedBitmapDrawable(
                fakeData.getIcon(), 
                fakeData.getPreviewWidth(), fakeData.getPreviewHeight(), 
                fakeData.getPreviewOffsetX(), fakeData.getPreviewOffsetY());
    }

    @Override
    public long getParentHomepackId() {
        return parentHomepackId;
    }

    @Override
    public void setParentHomepackId(long parentHomepackId) {
        this.parentHomepackId = parentHomepackId;
    }

    @Override
    public void copyFrom(AbsItem other){
        super.copyFrom(other);
        // Widget fields come only from another AppWidgetItem; otherwise only the base fields are
        // copied. fakeData is shared by reference.
        if(other instanceof AppWidgetItem){
            this.appWidgetId = ((AppWidgetItem)other).appWidgetId;
            this.providerName = ((AppWidgetItem)other).providerName;
            this.fakeData = ((AppWidgetItem)other).fakeData;
            this.parentHomepackId = ((AppWidgetItem)other).parentHomepackId;
        }
    }

    @Override
    public AppWidgetItem newCopy(){
        // A fresh item filled through copyFrom, so the provider info is not carried over.
        AppWidgetItem copy = new AppWidgetItem();
        copy.copyFrom(this);
        return copy;
    }

}
