/*
 * Builds a FakeResolveDialog for a fakeable item, with a flag for setting mode.
 */
package com.quabevik.aqua.launcher.app.feature;

import android.content.Context;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.model.FakeableItem;

public interface FakeResolveDialogFactory {

    FakeResolveDialog createFakeResolveDialog(Context context, FakeableItem model, boolean settingMode);
}
