package com.quabevik.aqua.homepackxml;

/**
 * An animated icon file of the homepack and its size, child of XAnimated (version 14).
 */
@Tag(value="icon", version=14)
public class XAnimatedIcon extends XItem {

	/**
	 * Like the class, this is tagged for version 14 and later.
	 */
	@Tag(value="uri", version=14)
	private String uri;

	/**
	 * Text as written in the homepack; its format is not checked here.
	 */
	@Tag(value="size", version=14)
	private String size;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
