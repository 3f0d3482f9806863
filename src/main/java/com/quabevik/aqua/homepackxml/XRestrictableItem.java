/*
 * A version-13 item element whose only tag-mapped field, uri, has a getter and no setter.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="item",version=13)
public class XRestrictableItem extends XItem {

	@Tag(value="uri",version=13)
	private String uri;

	public String getUri() {
		return uri;
	}
}
