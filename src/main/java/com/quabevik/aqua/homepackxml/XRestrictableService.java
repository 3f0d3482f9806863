/*
 * A version-13 service element holding a scheme and a url. Both are tag-mapped and exposed only
 * through getters.
 */
package com.quabevik.aqua.homepackxml;

@Tag(value="service",version=13)
public class XRestrictableService extends XItem {

	@Tag(value="scheme",version=13)
	private String scheme;

	@Tag(value="url",version=13)
	private String url;

	public String getScheme() {
		return scheme;
	}

	public String getUrl() {
		return url;
	}
}
