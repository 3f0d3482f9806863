/*
 * Links a homepack id to its list of panels, with read-only getters; unknown properties are
 * skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepackPanelsResponse {
	private long homepackId;
	/**
	 * Null when the JSON has no panels; the getter returns this list itself, not a copy.
	 */
	private List<PanelResponse> panels;

	public long getHomepackId() {
		return homepackId;
	}

	public List<PanelResponse> getPanels() {
		return panels;
	}

}
