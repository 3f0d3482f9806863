package com.quabevik.aqua.launcher.ad.recommendedapps.api;

import com.quabevik.aqua.launcher.ad.recommendedapps.AdRecommendedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of POST /api/v1/apprec/events: the stored ad events, sent as a JSON array.
 */
public class AdEventsPostRequest extends ArrayList<AdRecommendedEvent> {

	private static final long serialVersionUID = 1L;

	/**
	 * The request is itself the list, so an event added to it goes into the body.
	 */
	public static class Builder {

		/**
		 * A null list gives an empty request.
		 */
		public static AdEventsPostRequest create(List<AdRecommendedEvent> events) {
			AdEventsPostRequest request = new AdEventsPostRequest();
			if (events != null) {
				// addAll copies the elements in, so later changes to the caller's list do not
				// reach the request.
				request.addAll(events);
			}
			return request;
		}
	}
}
