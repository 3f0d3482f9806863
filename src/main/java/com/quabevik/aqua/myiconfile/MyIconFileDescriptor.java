package com.quabevik.aqua.myiconfile;

/**
 * The header fields of a MyIcon file (see MyIconFileConstants for their places): format version,
 * image size, density, image type and the length of the coded data.
 */
public class MyIconFileDescriptor {

	/**
	 * Values are stored as given; nothing here checks their ranges.
	 */
	private int version;
	private int width;
	private int height;
	private int dpi;
	private int type;
	private int dataLength;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getDpi() {
		return dpi;
	}

	public void setDpi(int dpi) {
		this.dpi = dpi;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

}
