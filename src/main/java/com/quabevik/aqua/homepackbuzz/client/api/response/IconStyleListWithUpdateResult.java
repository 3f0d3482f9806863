/*
 * Pairs an updated flag with a list of icon styles, both exposed only through getters.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.List;

public class IconStyleListWithUpdateResult {
	private boolean updated;
	private List<IconStyleInfo> content;
	
	public boolean isUpdated() {
		return updated;
	}
	
	public List<IconStyleInfo> getContent() {
		return content;
	}
}
