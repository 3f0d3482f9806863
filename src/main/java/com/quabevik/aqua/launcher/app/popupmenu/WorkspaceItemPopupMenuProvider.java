/*
 * Supplies fixed popup menu entries for each kind of workspace item. Every method builds a new
 * array on each call, so a caller that changes one cannot affect another, and every array ends
 * with Delete.
 */
package com.quabevik.aqua.launcher.app.popupmenu;

import com.quabevik.aqua.launcher.app.feature.PopupMenuItemTable;
import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup.PopupMenuItem;

public class WorkspaceItemPopupMenuProvider implements PopupMenuItemTable {

    /**
     * App shortcuts and app info items share the same three entries: Resize, AppInfo and Delete.
     */
    @Override
    public PopupMenuItem[] getAppShortcutMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.Resize,
                PopupMenuItem.AppInfo,
                PopupMenuItem.Delete
        };
    }

    /**
     * Widgets get only Resize and Delete, the same pair getResizableMenuItems and
     * getResizeDeleteMenuItems return.
     */
    @Override
    public PopupMenuItem[] getWidgetMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.Resize,
                PopupMenuItem.Delete
        };
    }

    @Override
    public PopupMenuItem[] getResizableMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.Resize,
                PopupMenuItem.Delete
        };
    }

    /**
     * Same entries as getAppShortcutMenuItems.
     */
    @Override
    public PopupMenuItem[] getAppInfoMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.Resize,
                PopupMenuItem.AppInfo,
                PopupMenuItem.Delete
        };
    }

    /**
     * Folders, shortcuts, live folders and generic items all get the same full set of five
     * entries.
     */
    @Override
    public PopupMenuItem[] getFolderMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.IconChange,
                PopupMenuItem.CopyNPaste,
                PopupMenuItem.Resize,
                PopupMenuItem.Edit,
                PopupMenuItem.Delete,
        };
    }

    @Override
    public PopupMenuItem[] getShortcutMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.IconChange,
                PopupMenuItem.CopyNPaste,
                PopupMenuItem.Resize,
                PopupMenuItem.Edit,
                PopupMenuItem.Delete,
        };
    }

    @Override
    public PopupMenuItem[] getLiveFolderMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.IconChange,
                PopupMenuItem.CopyNPaste,
                PopupMenuItem.Resize,
                PopupMenuItem.Edit,
                PopupMenuItem.Delete,
        };
    }

    @Override
    public PopupMenuItem[] getItemMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.IconChange,
                PopupMenuItem.CopyNPaste,
                PopupMenuItem.Resize,
                PopupMenuItem.Edit,
                PopupMenuItem.Delete,
        };
    }

    /**
     * Editable and copyable items get the full set without Resize.
     */
    @Override
    public PopupMenuItem[] getEditableMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.IconChange,
                PopupMenuItem.CopyNPaste,
                PopupMenuItem.Edit,
                PopupMenuItem.Delete,
        };
    }

    @Override
    public PopupMenuItem[] getCopyableMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.IconChange,
                PopupMenuItem.CopyNPaste,
                PopupMenuItem.Edit,
                PopupMenuItem.Delete,
        };
    }

    /**
     * Smallest table, with Delete alone.
     */
    @Override
    public PopupMenuItem[] getDeleteOnlyMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.Delete,
        };
    }

    @Override
    public PopupMenuItem[] getResizeDeleteMenuItems() {
        return new PopupMenuItem[] {
                PopupMenuItem.Resize,
                PopupMenuItem.Delete,
        };
    }

}
