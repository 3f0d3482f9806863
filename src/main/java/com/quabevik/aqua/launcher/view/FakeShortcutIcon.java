/*
 * Shows an icon through MyIconDrawable and, when built with an item, copies each loaded bitmap
 * into a fake shortcut item's stored data and saves it.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;

public class FakeShortcutIcon extends MyIconDrawable {
	
	public FakeShortcutIcon(String iconUri) {
		super(iconUri, null);
	}

	public FakeShortcutIcon(String iconUri, final AbsItem item) {
		super(iconUri, new OnIconLoadedListener() {
			@Override
			public void onIconLoaded(String packageName, Bitmap bitmap) {
				if (!(item instanceof ShortcutItem))
					return;
				
				ShortcutItem si = (ShortcutItem) item;
				// Saves only when the item's id is not -1, the item is fake, the bitmap is
				// non-null, and the fake target's package equals the string given to this
				// constructor.
				if (si.getId() != -1 && si.isFake() && bitmap != null 
						&& si.getFakeData().getAppComponentName().getPackageName().equals(packageName))  {
					si.getFakeData().setIcon(bitmap);
					LauncherApplication.getInstance().getItemDao().save(si, "fakeData");
				}
			}				
		});
	}
}
