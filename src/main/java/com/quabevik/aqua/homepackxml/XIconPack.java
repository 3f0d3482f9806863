/*
 * An icon pack entry that adds a num-used value to the XApplication fields it inherits.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value = "iconpack", version = 5)
public class XIconPack extends XApplication {

	@Tag(value = "num-used", version = 5)
	private String numUsed;

	public String getNumUsed() {
		return numUsed;
	}

	public void setNumUsed(String numUsed) {
		this.numUsed = numUsed;
	}
}
