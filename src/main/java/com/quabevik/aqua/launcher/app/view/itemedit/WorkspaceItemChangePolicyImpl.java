/*
 * Implements workspace item edits on launcher model items. changeItem builds a new item that takes
 * over the old one's slot and personalisation. changeTitle, changeIcon and resetItem instead
 * change the passed item and return that same object. isHomepackRelationReleased compares an item
 * before and after an edit. Only ShortcutItem and Folder are handled; any other AbsItem passes
 * through the changing methods unchanged.
 */
package com.quabevik.aqua.launcher.app.view.itemedit;

import android.content.Intent;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.IconUtils;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class WorkspaceItemChangePolicyImpl implements WorkspaceItemChangePolicy {

    /**
     * Returns a new object rather than editing oldItem. Picking a folder gives a new empty Folder
     * that is linked to the selection through setTagFolder and shares its background icon; any
     * other selection is copied with newCopy. Both the old and the new item must be CellItems.
     */
    @Override
    public AbsItem changeItem(AbsItem oldItem, AbsItem selectedItem) {
        AbsItem newItem;
        if (selectedItem instanceof Folder) {
            Folder curFolder = new Folder();
            curFolder.setBgIcon(((Folder)selectedItem).getBgIcon());
            curFolder.setTagFolder((Folder)selectedItem);
            newItem = curFolder;
        } else {
            newItem = selectedItem.newCopy();
        }
        newItem.setOrder(oldItem.getOrder());
        ((CellItem)newItem).setCellRect(((CellItem)oldItem).getCellRect());

        // If oldItem is neither a shortcut nor a folder, these defaults survive, so the new item
        // gets a hidden label and a null scale mode.
        Icon customIcon = null;
        String customTitle = null;
        boolean labelShown = false;
        String scaleMode = null;
        if (oldItem instanceof ShortcutItem) {
            ShortcutItem oldShortcut = (ShortcutItem)oldItem;
            if (oldShortcut.hasCustomIcon())
                customIcon = ((ShortcutItem)oldItem).getCustomIcon();
            if (oldShortcut.hasCustomTitle())
                customTitle = ((ShortcutItem)oldItem).getCustomTitle();
            labelShown = oldShortcut.isLabelShown();
            scaleMode = oldShortcut.getScaleMode();
        } else if (oldItem instanceof Folder) {
            Folder oldFolder = (Folder) oldItem;
            // A folder contributes no custom title, and its background counts as a custom icon
            // only when hasCustomIcon is true.
            if (oldFolder.hasCustomIcon())
                customIcon = oldFolder.getBgIcon();
            labelShown = oldFolder.isLabelShown();
            scaleMode = oldFolder.getScaleMode();
        }

        // A null icon or title is skipped so the new item keeps its own. Label visibility and
        // scale mode are always written.
        if (newItem instanceof ShortcutItem) {
            ShortcutItem newShortcut = (ShortcutItem) newItem;
            if (customIcon != null)
                newShortcut.setCustomIcon(customIcon);
            if (customTitle != null)
                newShortcut.setCustomTitle(customTitle);
            newShortcut.setLabelShown(labelShown);
            newShortcut.setScaleMode(scaleMode);
        } else if (newItem instanceof Folder) {
            Folder newFolder = (Folder) newItem;
            if (customIcon != null)
                newFolder.setBgIcon(customIcon);
            newFolder.setLabelShown(labelShown);
            newFolder.setScaleMode(scaleMode);
        }
        return newItem;
    }

    /**
     * A shortcut stores the text as a custom title only when it differs from the current title or
     * that title is null. So choosing 'Mail' for an item already titled 'Mail' adds no custom
     * title. Folders take the text directly as their title.
     */
    @Override
    public AbsItem changeTitle(AbsItem oldItem, String selectedTitle, boolean isLabelShown) {
        if (oldItem instanceof ShortcutItem) {
            ShortcutItem selectedShortcut = (ShortcutItem) oldItem;
            if (selectedShortcut.getTitle() == null || !selectedShortcut.getTitle().equals(selectedTitle))
                selectedShortcut.setCustomTitle(selectedTitle);
            selectedShortcut.setLabelShown(isLabelShown);
        } else if (oldItem instanceof Folder) {
            Folder selectedFolder = (Folder) oldItem;
            selectedFolder.setTitle(selectedTitle);
            selectedFolder.setLabelShown(isLabelShown);
        }
        return oldItem;
    }

    /**
     * For a shortcut, choosing the original icon clears the custom icon, choosing the current
     * custom icon changes nothing, and any other icon becomes the custom icon. A folder's
     * background is replaced unless the choice equals it.
     */
    @Override
    public AbsItem changeIcon(AbsItem oldItem, Icon selectedItem) {
        if (oldItem instanceof ShortcutItem) {
            ShortcutItem selectedShortcut = (ShortcutItem)oldItem;
            Icon originIcon = selectedShortcut.getOriginalIcon();
            Icon customIcon = selectedShortcut.getCustomIcon();
            boolean isSelectOriginIcon = originIcon != null && selectedItem.equals(originIcon);
            boolean isSelectCustomIcon = customIcon != null && selectedItem.equals(customIcon);
            if (isSelectOriginIcon)
                ((ShortcutItem)oldItem).setCustomIcon(null);
            else if (!isSelectCustomIcon)
                ((ShortcutItem)oldItem).setCustomIcon(selectedItem);
        } else if (oldItem instanceof Folder) {
            Folder selectedFolder = (Folder)oldItem;
            Icon bgIcon = selectedFolder.getBgIcon();
            boolean isSelectBgIcon = bgIcon != null && bgIcon.equals(selectedItem);
            if (!isSelectBgIcon)
                selectedFolder.setBgIcon(selectedItem);
        }
        return oldItem;
    }

    /**
     * Returns true at the first difference among application data, custom icon, original icon,
     * custom intent and original intent, checked in that order. A shortcut replaced by a folder
     * also returns true. Every other pairing returns false, including any pairing where oldItem is
     * a folder.
     */
    @Override
    public boolean isHomepackRelationReleased(AbsItem oldItem, AbsItem newItem) {
        if (oldItem instanceof ShortcutItem && newItem instanceof ShortcutItem) {
            ShortcutItem oldShortcut = (ShortcutItem) oldItem;
            ShortcutItem newShortcut = (ShortcutItem) newItem;
            ApplicationData oldAppData = oldShortcut.getApplicationData();
            ApplicationData newAppData = newShortcut.getApplicationData();
            if (!objectEquals(oldAppData, newAppData))
                return true;

            Icon oldCustomIcon = oldShortcut.getCustomIcon();
            Icon newCustomIcon = newShortcut.getCustomIcon();
            if (!objectEquals(oldCustomIcon, newCustomIcon))
                return true;

            Icon oldOriginIcon = oldShortcut.getOriginalIcon();
            Icon newOriginIcon = newShortcut.getOriginalIcon();
            if (!objectEquals(newOriginIcon, oldOriginIcon))
                return true;

            Intent oldCustomIntent = oldShortcut.getCustomIntent();
            Intent newCustomIntent = newShortcut.getCustomIntent();
            if (!intentEquals(oldCustomIntent, newCustomIntent))
                return true;

            Intent oldOriginIntent = oldShortcut.getOriginalIntent();
            Intent newOriginIntent = newShortcut.getOriginalIntent();
            if (!intentEquals(oldOriginIntent, newOriginIntent))
                return true;
        } else if (oldItem instanceof ShortcutItem && newItem instanceof Folder) {
            return true;
        }
        return false;
    }

    /**
     * Shortcuts lose their custom title and icon and go back to fixed scale, a shown label and a
     * 1x1 cell span. Folders get the same layout and the default folder icon. They also get the
     * localized default title unless they are link folders.
     */
    @Override
    public AbsItem resetItem(AbsItem oldItem) {
        if (oldItem instanceof ShortcutItem) {
            ShortcutItem selectedShortcut = (ShortcutItem) oldItem;
            selectedShortcut.setCustomTitle(null);
            selectedShortcut.setCustomIcon(null);
            selectedShortcut.setScaleMode(IconLabelView.IconScaleMode.FIXED.name());
            selectedShortcut.setLabelShown(true);
            selectedShortcut.getCellRect().resize(1, 1);
        } else if (oldItem instanceof Folder) {
            String title = LauncherApplication.getInstance().getString(R.string.folder);
            Icon resetIcon = IconUtils.getDefaultFolderIcon();
            Folder selectedFolder = (Folder) oldItem;
            selectedFolder.setLabelShown(true);
            if (!selectedFolder.isLinkFolder())
                selectedFolder.setTitle(title);
            selectedFolder.setBgIcon(resetIcon);
            selectedFolder.setScaleMode(IconLabelView.IconScaleMode.FIXED.name());
            selectedFolder.getCellRect().resize(1, 1);
        }
        return oldItem;
    }

    /**
     * Intents are compared with filterEquals, which ignores extras. Identical references,
     * including two nulls, count as equal; otherwise filterEquals runs on whichever side is
     * non-null.
     */
    private boolean intentEquals(Intent oldObject, Intent newObject) {
        return oldObject != newObject ? (oldObject != null ? oldObject.filterEquals(newObject) : newObject.filterEquals(oldObject)) : true;
    }

    /**
     * Uses the same null-tolerant pattern with equals, so a null oldObject is compared as
     * newObject.equals(null).
     */
    private boolean objectEquals(Object oldObject, Object newObject) {
        return oldObject != newObject ? (oldObject != null ? oldObject.equals(newObject) : newObject.equals(oldObject)) : true;
    }
}
