/*
 * Declares one factory method that builds a resolve dialog for a fakeable item, with a
 * control-mode flag.
 */
package com.quabevik.aqua.launcher.app.controller;

import android.content.Context;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.model.FakeableItem;

public interface FakeItemController {
    FakeResolveDialog createFakeResolveDialog(Context context, FakeableItem fakeableItem, boolean controlMode);
}
