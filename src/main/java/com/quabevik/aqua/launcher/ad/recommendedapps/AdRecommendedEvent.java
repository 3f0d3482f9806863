/*
 * Holds one ad event, made of the ad id, an event type string and a timestamp in milliseconds.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

/**
 * Vo class of ad recommended event
 * */
public class AdRecommendedEvent {

	private long adid; // referrer adid
	private String type;
	private long timestamp;
	
	/**
	 * Defaults are 0, a null type and a 0 timestamp; the single-argument form sets only the ad id.
	 */
	public AdRecommendedEvent() {
		this(0, null, 0);
	}

	public AdRecommendedEvent(long adid) {
		this(adid, null, 0);
	}
	
	public AdRecommendedEvent(long adid, String type, long timestamp) {
		this.adid = adid;
		this.type = type;
		this.timestamp = timestamp;
	}
	
	public long getAdId() {
		return adid;
	}

	public void setAdId(long adid) {
		this.adid = adid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTimeStamp() {
		return timestamp;
	}

	public void setTimeStamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
