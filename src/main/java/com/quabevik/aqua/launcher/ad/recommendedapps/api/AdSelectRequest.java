package com.quabevik.aqua.launcher.ad.recommendedapps.api;

import java.util.List;

/**
 * Body of POST /api/v1/apprec/select: the candidate ad packages, the packages to leave out
 * (already installed) and the request time in ISO 8601.
 */
public class AdSelectRequest {

	private final List<String> candidates;
	private final List<String> excludes;
	private final String timestamp;

	/**
	 * The lists are kept as given, not copied, so a change to them afterwards changes the body.
	 */
	public AdSelectRequest(List<String> candidates, List<String> excludes, String timestamp) {
		this.candidates = candidates;
		this.excludes = excludes;
		this.timestamp = timestamp;
	}

	public List<String> getCandidates() {
		return candidates;
	}

	public List<String> getExcludes() {
		return excludes;
	}

	public String getTimestamp() {
		return timestamp;
	}
}
