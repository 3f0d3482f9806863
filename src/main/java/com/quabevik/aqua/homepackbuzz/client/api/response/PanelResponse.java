/*
 * Read-only view of one panel: its index, a background icon and a query string stored alongside
 * it. JSON keys with no matching property are ignored.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PanelResponse {
	private int panelIndex;
	private MyIconResponse backgroundMyicon;
	private String backgroundMyiconQuery;

	public int getPanelIndex() {
		return panelIndex;
	}

	public MyIconResponse getBackgroundMyicon() {
		return backgroundMyicon;
	}

	public String getBackgroundMyiconQuery() {
		return backgroundMyiconQuery;
	}
}
