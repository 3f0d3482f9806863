/*
 * Each field's @Tag names its XML element and the format version it belongs to. Elements of
 * version 1 form the base widget, and the fields tagged 7 hold the provider version and the
 * preview geometry.
 */
package com.quabevik.aqua.homepackxml;

/**
 * App widget item of a panel. Like XShortcut, a leaf item: the preview geometry fields are
 * written only for target version 7 or later.
 */
@Tag(value="widget", version=1)
public class XWidget extends XItem {

	/**
	 * Kept as text; its cell format is not parsed or checked here.
	 */
	@Tag(value="cell", version=1)
	private String cell;

	@Tag(value="provider", version=1)
	private String provider;

	@Tag(value="preview", version=1)
	private String preview;

	/**
	 * An opaque string, stored and returned unchanged.
	 */
	@Tag(value="extra", version=1)
	private String extra;

	/**
	 * Has a getter but no setter in this class, unlike the other version-7 fields.
	 */
	@Tag(value="provider-version", version=7)
	private String providerVersion;

	/**
	 * This and the three preview fields below are ints, so any that were never set hold 0 rather
	 * than being absent.
	 */
	@Tag(value="preview-width", version=7)
	private int previewWidth;

	@Tag(value="preview-height", version=7)
	private int previewHeight;

	@Tag(value="preview-offset-x", version=7)
	private int previewOffsetX;

	@Tag(value="preview-offset-y", version=7)
	private int previewOffsetY;

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getProviderVersion() {
		return providerVersion;
	}

	public int getPreviewWidth() {
		return previewWidth;
	}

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
}
