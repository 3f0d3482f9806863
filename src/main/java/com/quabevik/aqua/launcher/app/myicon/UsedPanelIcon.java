/*
 * Extends a used icon with an edit-icon flag and a container name; equality comes from UsedIcon
 * and compares only the URI string.
 */
package com.quabevik.aqua.launcher.app.myicon;

public class UsedPanelIcon extends UsedIcon {
	private boolean isEditIcon;
	private String containerName;

	/**
	 * The path is stored as the parent's URI string, so two panel icons with the same path are
	 * equal even if their flag or container differs.
	 */
	public UsedPanelIcon(String iconPath, boolean isEditIcon, String containerName) {
		super(iconPath);
		this.isEditIcon = isEditIcon;
		this.containerName = containerName;
	}

	public void setEditIcon(boolean isEditIcon) {
		this.isEditIcon = isEditIcon;
	}

	public boolean isEditIcon() {
		return isEditIcon;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public String getContainerName() {
		return containerName;
	}
}
