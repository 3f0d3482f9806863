/*
 * Supplies the menu item arrays for workspace item popups. There is one getter per item kind, such
 * as app shortcut, widget, folder, shortcut and live folder. Others cover capability groups: item,
 * editable, copyable, delete-only, resizable, resize-and-delete and app info.
 */
package com.quabevik.aqua.launcher.app.feature;

import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup;

public interface PopupMenuItemTable {

    WorkspaceItemPopup.PopupMenuItem[] getAppShortcutMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getWidgetMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getDeleteOnlyMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getResizableMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getAppInfoMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getFolderMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getShortcutMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getLiveFolderMenuItems();

    WorkspaceItemPopup.PopupMenuItem[] getItemMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getEditableMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getCopyableMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getResizeDeleteMenuItems();
}
