/*
 * Maps the "shortcut" element as a flat record with no child items. Each tagged field becomes one
 * sub-element, written when its tag version is at most the requested one and read back by name
 * through XItem's reflection. Most values are kept as raw strings; only the four preview
 * dimensions are ints and get parsed.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="shortcut", version=1)
public class XShortcut extends XItem {

	/**
	 * The Tag values, not the field names, set the XML element names, so a field can be renamed
	 * without changing the format.
	 */
	@Tag(value="cell", version=1)
	private String cell;
	@Tag(value="component", version=1)
	private String component;
	@Tag(value="intent", version=1)
	private String intent;
	
	@Tag(value="system-app-kind", version=1)
	private String systemAppKind;

	@Tag(value="preview", version=1)
	private String preview;
	@Tag(value="original-icon", version=1)
	private String originalIcon;
	@Tag(value="custom-icon", version=1)
	private String customIcon;
	@Tag(value="original-title", version=1)
	private String originalTitle;
	@Tag(value="custom-title", version=1)
	private String customTitle;
	@Tag(value="title-color", version=1)
	private String titleColor;
	
	/**
	 * Held as a String, so the element's text is stored unparsed rather than converted to a
	 * boolean.
	 */
	@Tag(value="label-shown", version=1)
	private String labelShown;
	
	@Tag(value="scale-mode", version=1)
	private String scaleMode;
	
	@Tag(value="custom-intent", version=1)
	private String customIntent;

	/**
	 * This field and the four preview fields below appear only when marshaling at version 7 or
	 * higher.
	 */
	@Tag(value="component-version", version=7)
	private String componentVersion;

	/**
	 * As an int this field is never null, so from version 7 on it is always written, as 0 if never
	 * set. Reading an empty or non-numeric element throws NumberFormatException.
	 */
	@Tag(value="preview-width", version=7)
	private int previewWidth;

	@Tag(value="preview-height", version=7)
	private int previewHeight;

	@Tag(value="preview-offset-x", version=7)
	private int previewOffsetX;

	@Tag(value="preview-offset-y", version=7)
	private int previewOffsetY;

	/**
	 * Written only at version 14 or higher, which is the default; marshal(w, 13) leaves it out.
	 */
	@Tag(value="custom-animated-icon", version=14)
	private String customAnimatedIcon;

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public String getSystemAppKind() {
		return systemAppKind;
	}

	public void setSystemAppKind(String systemAppKind) {
		this.systemAppKind = systemAppKind;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getOriginalIcon() {
		return originalIcon;
	}

	public void setOriginalIcon(String originalIcon) {
		this.originalIcon = originalIcon;
	}

	public String getCustomIcon() {
		return customIcon;
	}

	public void setCustomIcon(String customIcon) {
		this.customIcon = customIcon;
	}

	public String getOriginalTitle() {
		return originalTitle;
	}

	public void setOriginalTitle(String originalTitle) {
		this.originalTitle = originalTitle;
	}

	public String getCustomTitle() {
		return customTitle;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getLabelShown() {
		return labelShown;
	}

	public void setLabelShown(String labelShown) {
		this.labelShown = labelShown;
	}

	public String getScaleMode() {
		return scaleMode;
	}

	public void setScaleMode(String scaleMode) {
		this.scaleMode = scaleMode;
	}

	public String getCustomIntent() {
		return customIntent;
	}

	public void setCustomIntent(String customIntent) {
		this.customIntent = customIntent;
	}

	public String getComponentVersion() {
		return componentVersion;
	}

	public void setComponentVersion(String componentVersion) {
		this.componentVersion = componentVersion;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

	/**
	 * Whatever int is set here, negative values included, is written as its decimal text.
	 */
	public void setPreviewWidth(int previewWidth) {
		this.previewWidth = previewWidth;
	}

	public int getPreviewHeight() {
		return previewHeight;
	}

	public void setPreviewHeight(int previewHeight) {
		this.previewHeight = previewHeight;
	}

	public int getPreviewOffsetX() {
		return previewOffsetX;
	}

	public void setPreviewOffsetX(int previewOffsetX) {
		this.previewOffsetX = previewOffsetX;
	}

	public int getPreviewOffsetY() {
		return previewOffsetY;
	}

	public void setPreviewOffsetY(int previewOffsetY) {
		this.previewOffsetY = previewOffsetY;
	}

	public String getCustomAnimatedIcon() {
		return customAnimatedIcon;
	}

	public void setCustomAnimatedIcon(String customAnimatedIcon) {
		this.customAnimatedIcon = customAnimatedIcon;
	}
}
