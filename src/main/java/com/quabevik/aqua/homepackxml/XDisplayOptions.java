/*
 * Plain holder for the display-options tag. It has seven String fields, each mapped by its @Tag to
 * an element name, with matching getters and setters and no checks on values. Every field is
 * tagged version 1 except iconstyle, which carries version 8.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "display-options", version = 1)
public class XDisplayOptions extends XItem {

	@Tag(value = "statusbar", version = 1)
	private String statusbar;
	
	@Tag(value = "indicator", version = 1)
	private String indicator;
	
	@Tag(value = "dock", version = 1)
	private String dock;
	
	@Tag(value = "label", version = 1)
	private String label;
	
	@Tag(value = "cycle", version = 1)
	private String cycle;
	
	@Tag(value = "wallpaper", version = 1)
	private String wallpaper;
	
	/**
	 * Like the other fields, it stays null until set, and nothing here restricts what the string
	 * holds.
	 */
	@Tag(value = "iconstyle", version = 8)
	private String iconstyle;
	
	public String getStatusbar() {
		return statusbar;
	}
	
	public void setStatusbar(String statusbar) {
		this.statusbar = statusbar;
	}
	
	public String getIndicator() {
		return indicator;
	}
	
	public void setIndicator(String indicator) {
		this.indicator = indicator;
	}
	
	public String getDock() {
		return dock;
	}
	
	public void setDock(String dock) {
		this.dock = dock;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getCycle() {
		return cycle;
	}
	
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	
	public String getWallpaper() {
		return wallpaper;
	}
	
	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	public void setIconstyle(String iconstyle) {
		this.iconstyle = iconstyle;
	}

	public String getIconstyle() {
		return iconstyle;
	}

}
