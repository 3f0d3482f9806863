/*
 * Holds one folder tag's settings and, as an XItemContainer, its children, which @Children names
 * as XShortcut. Each field maps to an element through its @Tag, with tag versions from 1 up to 14.
 * The String fields start as null and the four preview ints as 0. No addChild override is declared
 * here, so any check on children is whatever XItemContainer does.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "folder", version = 1)
@Children(XShortcut.class)
public class XFolder extends XItemContainer {

	@Tag(value = "cell", version = 1)
	private String cell;

	@Tag(value = "bg-icon", version = 1)
	private String bgIcon;

	@Tag(value = "label-shown", version = 1)
	private String labelShown;

	@Tag(value = "title", version = 1)
	private String title;

	@Tag(value = "scale-mode", version = 2)
	private String scaleMode;

	@Tag(value = "preview", version = 2)
	private String preview;

	/**
	 * The four preview size and offset fields are ints tagged version 7. An unset one reads as 0,
	 * which cannot be told apart from an explicit 0.
	 */
	@Tag(value = "preview-width", version=7)
	private int previewWidth;

	@Tag(value = "preview-height", version=7)
	private int previewHeight;

	@Tag(value = "preview-offset-x", version=7)
	private int previewOffsetX;

	@Tag(value = "preview-offset-y", version=7)
	private int previewOffsetY;

	/**
	 * Tagged version 12, later than the other String fields.
	 */
	@Tag(value = "folder-type", version=12)
	private String folderType;

    @Tag(value = "bg-animated-icon", version=14)
    private String bgAnimatedIcon;

	public String getCell() {
		return cell;
	}

	public void setCell(String cell) {
		this.cell = cell;
	}

	public String getBgIcon() {
		return bgIcon;
	}

	public void setBgIcon(String bgIcon) {
		this.bgIcon = bgIcon;
	}

	public String getLabelShown() {
		return labelShown;
	}

	public void setLabelShown(String labelShown) {
		this.labelShown = labelShown;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScaleMode() {
		return scaleMode;
	}

	public void setScaleMode(String scaleMode) {
		this.scaleMode = scaleMode;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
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

	public String getFolderType() {
		return folderType;
	}

	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}

    public String getBgAnimatedIcon() {
        return bgAnimatedIcon;
    }

    public void setBgAnimatedIcon(String bgAnimatedIcon) {
        this.bgAnimatedIcon = bgAnimatedIcon;
    }
}
