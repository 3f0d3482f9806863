/*
 * Builds a new FakeResolveDialog from the given context, item and flag; the interface it
 * implements has the same simple name, so it is fully qualified.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import android.content.Context;

import com.quabevik.aqua.launcher.app.FakeResolveDialog;
import com.quabevik.aqua.launcher.model.FakeableItem;

public class FakeResolveDialogFactory implements com.quabevik.aqua.launcher.app.feature.FakeResolveDialogFactory {

	@Override
	public FakeResolveDialog createFakeResolveDialog(Context context,
			FakeableItem fakeableItem, boolean askNotSupportMessage) {
		return new FakeResolveDialog(context, fakeableItem, askNotSupportMessage);
	}

}
