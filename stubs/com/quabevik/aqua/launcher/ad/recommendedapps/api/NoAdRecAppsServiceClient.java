// A stand-in for the recommended-apps ad server (/api/v1/apprec/list|select|events): like the
// app on a device where the ad service is not available, it answers "no ad" (empty list, empty
// selection) and drops events, unless a test sets the ads it should answer with.
package com.quabevik.aqua.launcher.ad.recommendedapps.api;

public class NoAdRecAppsServiceClient implements AbstractAdRecAppsServiceClient {

	private static AdListResponse adList;
	private static AdSelectResponse selection;
	private static AdEventsPostRequest lastEvents;

	/** For tests: the ads to answer with; null goes back to "no ad". */
	public static void setAds(AdListResponse list, AdSelectResponse selected) {
		adList = list;
		selection = selected;
	}

	/** For tests: the last events the app posted, or null. */
	public static AdEventsPostRequest getLastEvents() {
		return lastEvents;
	}

	@Override
	public AdListResponse getAdRecAppsList() {
		return adList != null ? adList : new AdListResponse();
	}

	@Override
	public AdSelectResponse getSelectedAdRecAppsList(AdSelectRequest request) {
		return selection != null ? selection : new AdSelectResponse();
	}

	@Override
	public void sendAdRecAppsEvent(AdEventsPostRequest request) {
		lastEvents = request;
	}
}
