/*
 * Serializable record of a background's source: a type flag (original or edited, defaulting to
 * original), a source string such as the image or myicon constants, and a free-form extra string.
 * The fixed serialVersionUID keeps earlier serialized instances readable after compatible class
 * changes. toString joins the three fields and the default Object string, e.g.
 * "[type:0][source:image][extraInfo:null] / " followed by the class name and hash.
 */
package com.quabevik.aqua.launcher.model;

import java.io.Serializable;

public class BackgroundSourceInfo implements Serializable{
	private static final long serialVersionUID = 6990541992505040855L;

	public static final String SOURCE_IMAGE = "image";
	public static final String SOURCE_MYICON = "myicon";
	public static final int TYPE_ORIGINAL = 0;
	public static final int TYPE_EDIT = 1;
	
	private int type = TYPE_ORIGINAL;
	private String source;
	private String extraInfo;
	
	public BackgroundSourceInfo() {
	}

	public BackgroundSourceInfo(int type, String source, String extraInfo) {
		this.type = type;
		this.source = source;
		this.extraInfo = extraInfo;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	public String toString() {
		String resultString = "";

		resultString += String.format("[%s:%s]", "type", type);
		resultString += String.format("[%s:%s]", "source", source);
		resultString += String.format("[%s:%s]", "extraInfo", extraInfo);

		return resultString + " / " + super.toString();
	}
	
}
