/*
 * Contract for the recommended-apps ad service: fetch the candidate list, request a selection, and
 * post events.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.api;

public interface AbstractAdRecAppsServiceClient {

	public AdListResponse getAdRecAppsList();
	
	public AdSelectResponse getSelectedAdRecAppsList(AdSelectRequest request);
	
	public void sendAdRecAppsEvent(AdEventsPostRequest request);
	
}
