/*
 * Supplies popup menu item arrays for each kind of workspace item: apps, shortcuts, fake
 * shortcuts, fake and bindable fake widgets, and app widgets. Separate arrays cover apps and
 * shortcuts, including fake ones, that are placed in the dock or inside a folder.
 */
package com.quabevik.aqua.launcher.app.controller;

import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup;

public interface WorkspaceItemPopupMenuController {

    WorkspaceItemPopup.PopupMenuItem[] getAppMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getDockAppMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getFolderAppMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getShortcutMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getFakeShortcutMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getFakeShortcutInFolderMenuItem();
    WorkspaceItemPopup.PopupMenuItem[] getFakeShortcutInDockMenuItem();
    WorkspaceItemPopup.PopupMenuItem[] getDockShortcutMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getFolderShortcutMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getFakeWidgetMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getBindableFakeWidgetMenuItems();
    WorkspaceItemPopup.PopupMenuItem[] getAppWidgetMenuItems();

}
