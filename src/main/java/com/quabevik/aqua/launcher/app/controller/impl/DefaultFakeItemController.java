/*
 * Builds the dialog for a fakeable item by passing the context, the item and the
 * recommended-app-load flag straight to a new FakeResolveDialog on each call.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import android.content.Context;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.app.controller.FakeItemController;
import com.quabevik.aqua.launcher.model.FakeableItem;

public class DefaultFakeItemController implements FakeItemController {
    @Override
    public FakeResolveDialog createFakeResolveDialog(Context context, FakeableItem item, boolean isRecommendAppLoad) {
        return new FakeResolveDialog(context, item, isRecommendAppLoad);
    }
}
