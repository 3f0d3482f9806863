/*
 * Plain data holder for one floating icon set: its id, name, revision, source type, description,
 * one file path per image role, a shortcut path and a hidden flag. FloatingIconManager reads only
 * the button, left, drag and panel paths, and treats a null or empty path as no image.
 */
package com.quabevik.aqua.launcher.app.floating.model;

public class FloatingIconItem {
	public enum IconType {
		DOWNLOADED, LOCAL
	}

	private long id;
	private String name;
	/**
	 * A new item starts at revision 1 unless setRevision changes it.
	 */
	private long revision = 1;
	/**
	 * Null until set, since no default is given.
	 */
	private IconType type;
	private String description;
	/**
	 * Absolute or relative file paths; loadIcon checks that the file exists before decoding.
	 */
	private String buttonIconPath;
	private String leftIconPath;
	private String shadowIconPath;
	private String highlightIconPath;
	private String dragIconPath;
	private String panelIconPath;
	private String shortcutPath;
	
	/**
	 * New items start visible.
	 */
	private boolean hidden = false;
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	public IconType getType() {
		return type;
	}
	
	public void setType(IconType type) {
		this.type = type;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getButtonIconPath() {
		return buttonIconPath;
	}
	
	public void setButtonIconPath(String buttonIconPath) {
		this.buttonIconPath = buttonIconPath;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public String getShadowIconPath() {
		return shadowIconPath;
	}
	
	public void setShadowIconPath(String shadowIconPath) {
		this.shadowIconPath = shadowIconPath;
	}
	
	public String getLeftIconPath() {
		return leftIconPath;
	}
	
	public void setLeftIconPath(String leftIconPath) {
		this.leftIconPath = leftIconPath;
	}
	
	public String getHighlightIconPath() {
		return highlightIconPath;
	}
	
	public void setHighlightIconPath(String highlightIconPath) {
		this.highlightIconPath = highlightIconPath;
	}
	
	public String getDragIconPath() {
		return dragIconPath;
	}
	
	public void setDragIconPath(String dragIconPath) {
		this.dragIconPath = dragIconPath;
	}
	
	public String getShortcutPath() {
		return shortcutPath;
	}
	
	public void setShortcutPath(String shortcutPath) {
		this.shortcutPath = shortcutPath;
	}
	
	public String getPanelIconPath() {
		return panelIconPath;
	}
	
	public void setPanelIconPath(String panelIconPath) {
		this.panelIconPath = panelIconPath;
	}
	

}
