/*
 * Default item-editing rules for the launcher's shortcut and folder items: replacing one item with
 * another, renaming, changing the icon, deciding whether a replacement differs, and resetting to
 * defaults. Each method branches on whether the item is a ShortcutItem or a Folder. For other item
 * types, replaceItem still copies the item and its slot but no customizations, and the other
 * methods return the item unchanged. Shortcuts keep user changes in custom fields beside their
 * original title and icon, while folders store the title and background icon directly, so the two
 * branches differ. applyName, applyIcon and resetItem change the given item in place and return
 * that same object.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import android.content.Intent;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.IconLabelView;

/**
 * ItemEditor에 대한 default 기능이 구현.
 *
 *
 */
public class DefaultItemEditor implements ItemEditor {

	@Override
	public AbsItem replaceItem(AbsItem oldValue, AbsItem newValue) {
		// A Folder target is not copied: it is rebuilt as a new Folder that takes newValue's
		// background icon and keeps newValue as its tag folder. Any other type is copied through
		// newCopy.
		AbsItem result = (newValue instanceof Folder ? new Folder() : newValue.newCopy());
		if (newValue instanceof Folder) {
			((Folder)result).setBgIcon(((Folder)newValue).getBgIcon());
			((Folder)result).setTagFolder((Folder)newValue);
		}
        // The result takes over the old item's slot, meaning its order and cell rectangle; both
        // items are cast to CellItem here.
        result.setOrder(oldValue.getOrder());
        ((CellItem)result).setCellRect(((CellItem)oldValue).getCellRect());

        // These hold customizations read from the old item; a null means none was set, and the
        // result keeps its own value.
        Icon oldIcon = null;
        String oldName = null;
        Icon oldAnimationIcon = null;
        boolean oldLabelShown = false;
		String oldScaleMode = null;
		if (oldValue instanceof ShortcutItem) {
            ShortcutItem shortCutOldValue = (ShortcutItem)oldValue;
            oldIcon = shortCutOldValue.hasCustomIcon() ? shortCutOldValue.getCustomIcon() : null;
            oldName = shortCutOldValue.hasCustomTitle() ? shortCutOldValue.getCustomTitle() : null;
            oldAnimationIcon = shortCutOldValue.hasCustomAnimatedIcon() ? shortCutOldValue.getCustomAnimatedIcon() : null;
            oldLabelShown = shortCutOldValue.isLabelShown();
			oldScaleMode = shortCutOldValue.getScaleMode();
        } else if (oldValue instanceof Folder) {
            Folder folderOldValue = (Folder)oldValue;
            // A folder's background icon counts as a custom icon only when hasCustomIcon is true,
            // and folders carry no custom name across.
            oldIcon = folderOldValue.hasCustomIcon() ? folderOldValue.getBgIcon() : null;
            oldAnimationIcon = folderOldValue.hasCustomAnimatedIcon() ? folderOldValue.getBgAnimatedIcon() : null;
            oldLabelShown = folderOldValue.isLabelShown();
			oldScaleMode = folderOldValue.getScaleMode();
        }

        if (result instanceof ShortcutItem) {
            ShortcutItem shortCutResult = (ShortcutItem)result;
            if (oldIcon != null) shortCutResult.setCustomIcon(oldIcon);
            if (oldName != null) shortCutResult.setCustomTitle(oldName);
            if (oldAnimationIcon != null) shortCutResult.setCustomAnimatedIcon(oldAnimationIcon);
            // Label visibility and scale mode are always copied; if the old item was neither a
            // shortcut nor a folder, they arrive as false and null.
            shortCutResult.setLabelShown(oldLabelShown);
            shortCutResult.setScaleMode(oldScaleMode);
        } else if (result instanceof Folder) {
            Folder folderResult = (Folder)result;
            if (oldIcon != null) folderResult.setBgIcon(oldIcon);
            if (oldAnimationIcon != null) folderResult.setBgAnimatedIcon(oldAnimationIcon);
            folderResult.setLabelShown(oldLabelShown);
            folderResult.setScaleMode(oldScaleMode);
        }

        return result;
	}

	@Override
	public AbsItem applyName(AbsItem item, String name, boolean shown) {
		if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)item;
            // The name becomes a custom title only when it differs from the current title. For
            // example, entering "Mail" on a shortcut already titled "Mail" leaves the custom title
            // untouched.
            if (shortcutItem.getTitle() == null || !shortcutItem.getTitle().equals(name)) {
                shortcutItem.setCustomTitle(name);
            }
            shortcutItem.setLabelShown(shown);
        } else if (item instanceof Folder) {
            Folder folder = (Folder)item;
            folder.setTitle(name);
            folder.setLabelShown(shown);
        }

		return item;
	}

	@Override
	public AbsItem applyIcon(AbsItem item, Icon icon) {
		if (item instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)item;
            Icon originalIcon = shortcutItem.getOriginalIcon();
            Icon customIcon = shortcutItem.getCustomIcon();
            // icon must be non-null, since equals is called on it.
            boolean bSameOriginalIcon = originalIcon != null && icon.equals(originalIcon);
            boolean bSameCustomIcon = customIcon != null && icon.equals(customIcon);
            // Choosing the original icon again clears both custom icons, so the shortcut falls
            // back to its original. Choosing the current custom icon changes nothing. Any other
            // icon becomes the custom icon, with a matching animated icon from MyIconUtils.
            if (bSameOriginalIcon) {
                shortcutItem.setCustomIcon(null);
                shortcutItem.setCustomAnimatedIcon(null);
            } else if (!bSameCustomIcon) {
                shortcutItem.setCustomIcon(icon);
                shortcutItem.setCustomAnimatedIcon(MyIconUtils.getAnimatedIconFor(icon));
            }
        } else if (item instanceof Folder) {
            Folder folder = (Folder)item;
            Icon customIcon = folder.getBgIcon();
            // A folder's background and its animated variant are set only when the icon differs
            // from the current background.
            if (!(customIcon != null && customIcon.equals(icon))) {
                folder.setBgIcon(icon);
                folder.setBgAnimatedIcon(MyIconUtils.getAnimatedIconFor(icon));
            }
        }

        return item;
	}

	@Override
	public boolean canReplace(AbsItem oldItem, AbsItem item) {
		if (oldItem instanceof ShortcutItem && item instanceof ShortcutItem) {
            ShortcutItem shortcutOldItem = (ShortcutItem)oldItem;
            ShortcutItem shortcutItem = (ShortcutItem)item;
            // Returns true when any of application data, custom icon, original icon, custom intent
            // or original intent differs. Intent.filterEquals compares action, data, type, class
            // and categories, but not extras. A shortcut may always be replaced by a folder, and
            // every other pairing returns false.
            return !(equalsNullSafe(shortcutOldItem.getApplicationData(), shortcutItem.getApplicationData())
                    && equalsNullSafe(shortcutOldItem.getCustomIcon(), shortcutItem.getCustomIcon())
                    && equalsNullSafe(shortcutItem.getOriginalIcon(), shortcutOldItem.getOriginalIcon())
                    && intentsEqual(shortcutOldItem.getCustomIntent(), shortcutItem.getCustomIntent())
                    && intentsEqual(shortcutOldItem.getOriginalIntent(), shortcutItem.getOriginalIntent()));
        } else if (oldItem instanceof ShortcutItem && item instanceof Folder) {
            return true;
        }
		return false;
	}
	
	private boolean equalsNullSafe(Object object1, Object object2) {
		// The same reference, including both being null, counts as equal; otherwise the non-null
		// object's equals decides.
		return object1 != object2 ? (object1 == null ? object2.equals(object1)
				: object1.equals(object2)) : true;
	}

    private boolean intentsEqual(Intent intent1, Intent intent2) {
        return intent1 != intent2 ? (intent1 == null ? intent2.filterEquals(intent1) : intent1.filterEquals(intent2)) : true;
    }

	@Override
	public AbsItem resetItem(AbsItem oldItem) {
		if (oldItem instanceof ShortcutItem) {
            ShortcutItem shortcutItem = (ShortcutItem)oldItem;
            shortcutItem.setCustomTitle(null);
            shortcutItem.setCustomIcon(null);
            shortcutItem.setCustomAnimatedIcon(null);
            // The defaults are no custom title or icons, FIXED scale mode, a shown label and a 1x1
            // cell size.
            shortcutItem.setScaleMode(IconLabelView.IconScaleMode.FIXED.name());
            shortcutItem.setLabelShown(true);
            shortcutItem.getCellRect().resize(1, 1);
        } else if (oldItem instanceof Folder) {
            LauncherApplication application = LauncherApplication.getInstance();
            String folderName = application.getString(ResourceIds.StringIds.folder);
            Icon bgIcon = MyIconUtils.createFolderBackgroundIcon();
            Folder folderItem = (Folder)oldItem;
            folderItem.setLabelShown(true);
            // Link folders keep their title, while other folders take the localized default folder
            // name.
            if (!folderItem.isLinkFolder())
                folderItem.setTitle(folderName);
            folderItem.setBgIcon(bgIcon);
            folderItem.setScaleMode(IconLabelView.IconScaleMode.FIXED.name());
            folderItem.setBgAnimatedIcon(null);
            folderItem.getCellRect().resize(1, 1);
        }
		return oldItem;
	}

}
