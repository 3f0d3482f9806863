/*
 * Supplies the fixed popup menu item lists for each kind of workspace item, with one method per
 * kind, as WorkspaceItemPopupMenuController requires. No state is held. Each call builds and
 * returns a new array, so a caller may change it without affecting later calls.
 */
package com.quabevik.aqua.launcher.app.controller.impl;

import com.quabevik.aqua.launcher.app.controller.WorkspaceItemPopupMenuController;
import com.quabevik.aqua.launcher.app.view.WorkspaceItemPopup.PopupMenuItem;

public class DefaultWorkspaceItemPopupMenuController implements WorkspaceItemPopupMenuController {

	/**
	 * App widgets get AppInfo in addition to the Resize and Delete offered for the fake shortcut
	 * and fake widget below.
	 */
	@Override
	public PopupMenuItem[] getAppWidgetMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.Resize, PopupMenuItem.AppInfo, 
			PopupMenuItem.Delete
		}; 
	}

	@Override
	public PopupMenuItem[] getFakeShortcutMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.Resize, PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getFakeWidgetMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.Resize, PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getBindableFakeWidgetMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.Resize, PopupMenuItem.AppInfo, 
			PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getAppMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.IconChange, PopupMenuItem.CopyNPaste, PopupMenuItem.Resize, 
			PopupMenuItem.Edit, PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getShortcutMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.IconChange, PopupMenuItem.CopyNPaste, PopupMenuItem.Resize, 
			PopupMenuItem.Edit, PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getDockAppMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.IconChange, PopupMenuItem.CopyNPaste, PopupMenuItem.Resize, 
			PopupMenuItem.Edit, PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getDockShortcutMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.IconChange, PopupMenuItem.CopyNPaste, PopupMenuItem.Resize, 
			PopupMenuItem.Edit, PopupMenuItem.Delete
		};
	}

	/**
	 * Items inside a folder get the same icon-change, copy, edit and delete entries as workspace
	 * and dock items, but no Resize entry.
	 */
	@Override
	public PopupMenuItem[] getFolderAppMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.IconChange, PopupMenuItem.CopyNPaste, 
			PopupMenuItem.Edit, PopupMenuItem.Delete
		};
	}

	@Override
	public PopupMenuItem[] getFolderShortcutMenuItems() {
		return new PopupMenuItem[] {
			PopupMenuItem.IconChange, PopupMenuItem.CopyNPaste, 
			PopupMenuItem.Edit, PopupMenuItem.Delete
		};
	}

	/**
	 * A fake shortcut inside a folder can only be deleted, while the same kind of item in the dock
	 * can also be resized.
	 */
	@Override
	public PopupMenuItem[] getFakeShortcutInFolderMenuItem() {
		return new PopupMenuItem[] {
			PopupMenuItem.Delete 
		};
	}

	@Override
	public PopupMenuItem[] getFakeShortcutInDockMenuItem() {
		return new PopupMenuItem[] {
			PopupMenuItem.Resize, PopupMenuItem.Delete
		};
	}
}
