/*
 * Takes a map from launcher items to bitmaps and, for each item whose current icon is a plain
 * bitmap icon, saves the mapped bitmap through the app's my-icon manager. It then replaces the
 * item's icon with a MyIcon pointing at the saved URI. Panels, folders and shortcuts each use
 * their own icon slot: background, folder background and custom icon.
 */
package com.quabevik.aqua.launcher.app.themewizard.works;

import android.graphics.Bitmap;
import android.net.Uri;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.themewizard.exception.LocalMyIconCreationException;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.WorkQueue.Work;
import com.quabevik.aqua.launcher.util.WorkQueue.WorkContext;

import java.io.IOException;
import java.util.Map;

public class LocalMyIconTask implements Work {
	private Map<AbsItem, Bitmap> iconMap;

	public LocalMyIconTask(Map<AbsItem, Bitmap> iconMap) {
		this.iconMap = iconMap;
	}

	@Override
	public void run(WorkContext wc) {
		// Items whose icon is already something other than a bitmap icon, or whose type has no
		// icon slot, are left as they are.
		for (AbsItem item : iconMap.keySet()) {
			final Icon icon = getIcon(item);

			if (icon instanceof Icon.BitmapIcon) {

                // Panel backgrounds are saved as the my-icon type and all other items as the image
                // type.
                final String type = (item instanceof Panel ? MyIconUris.myIconType : MyIconUris.imageType);

				try {
					final Icon myIcon = saveBitmap(type, iconMap.get(item));
					setIcon(item, myIcon);
				} catch (IOException e) {
					// The loop has no break here, so the remaining items are still processed after
					// a save fails.
					wc.fail(new LocalMyIconCreationException("Error is occurred, when new local icon add", e));
				}
			}
		}
	}

	private void setIcon(AbsItem item, Icon icon) {
		if (item instanceof Panel) {
			((Panel)item).setBackground(icon);
		} else if (item instanceof Folder) {
			((Folder)item).setBgIcon(icon);
		} else if (item instanceof ShortcutItem) {
			((ShortcutItem)item).setCustomIcon(icon);
		}
	}

	/**
	 * Returns null for any other item type, which fails the bitmap-icon check in run and skips the
	 * item.
	 */
	private Icon getIcon(AbsItem item) {
		return (item instanceof Panel) ? ((Panel)item).getBackground() : (item instanceof Folder) ? ((Folder)item).getBgIcon() : (item instanceof ShortcutItem) ? ((ShortcutItem)item).getCustomIcon() : null;
	}

    private Icon saveBitmap(String type, Bitmap bitmap) throws IOException {
        final Uri savedUri = LauncherApplication.getInstance().getMyIconManager().saveBitmap(type, bitmap);
        return new Icon.MyIcon(savedUri);
    }


}
