/*
 * Recommended-app entry that can carry fake item data, and whose icon then comes only from that
 * data.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.model;

import android.graphics.drawable.Drawable;

import com.quabevik.aqua.launcher.app.appmatching.recommendedapps.RecommendedAppInfo;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.view.FastBitmapDrawable;

public class AdRecommendItem extends RecommendedAppInfo {

    private FakeItemData fakeItemData;

    public void setFakeData(FakeItemData fakeItemData) {
        this.fakeItemData = fakeItemData;
    }

    public FakeItemData getFakeData() {
        return fakeItemData;
    }

    private boolean isFake() {
        return fakeItemData != null;
    }

    @Override
    public Drawable getIcon() {
        // Returns null, not the superclass icon, when no fake data or no fake icon is set;
        // otherwise wraps the fake icon in a new FastBitmapDrawable on every call.
        return (this.isFake() && fakeItemData.getIcon() != null) ? new FastBitmapDrawable(fakeItemData.getIcon()) : null;
    }
}
