/*
 * A package icon drawable that, when given an item, writes each loaded bitmap back into that fake
 * shortcut's stored data. The one-argument constructor loads with no listener. The item
 * constructor passes an anonymous listener, which the parent class calls after each successful
 * load.
 */
package com.quabevik.aqua.launcher.view;

import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;

public class FakeLoadBitmapDrawable extends LoadBitmapDrawable {
    public FakeLoadBitmapDrawable(String packageName) {
        super(packageName, null);
    }

    public FakeLoadBitmapDrawable(String packageName, final AbsItem absItem) {
        super(packageName, new OnLoadBitmapCompleteListener() {
            @Override
            public void onLoadBitmapComplete(String packageName, Bitmap bitmap) {
                if (absItem instanceof ShortcutItem) {
                    ShortcutItem shortcutItem = (ShortcutItem) absItem;

                    // Only a shortcut with an id other than -1, marked fake and given a non-null
                    // bitmap is updated.
                    if (shortcutItem.getId() != -1 && shortcutItem.isFake() && bitmap != null) {
                        String fakePackageName = shortcutItem.getFakeData().getAppComponentName().getPackageName();
                        // The package check keeps a bitmap loaded for another package out of this
                        // shortcut's fake data.
                        if (fakePackageName.equals(packageName)) {
                            shortcutItem.getFakeData().setIcon(bitmap);
                            // Only the field named "fakeData" is passed to the item DAO's save.
                            LauncherApplication.getInstance().getItemDao().save(shortcutItem, "fakeData");
                        }
                    }
                }
            }
        });
    }
}
