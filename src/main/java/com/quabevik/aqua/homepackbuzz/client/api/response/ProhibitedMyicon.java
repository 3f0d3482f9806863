/*
 * Pairs a myicon id with an originalHomepackId and ignores unknown JSON keys.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProhibitedMyicon {
	
	private long myiconId;
	private long originalHomepackId;
	
	/**
	 * Jackson builds instances through this constructor. Declaring the copy constructor removes
	 * the implicit one, so deleting this line breaks parsing.
	 */
	public ProhibitedMyicon() {}
	
	/**
	 * Copies both ids field by field; a null argument throws NullPointerException.
	 */
	public ProhibitedMyicon(ProhibitedMyicon myicon) {
		this.myiconId = myicon.myiconId;
		this.originalHomepackId = myicon.originalHomepackId;
	}
	
	
	public long getMyiconId() {
		return myiconId;
	}
	
	public void setMyiconId(long myiconId) {
		this.myiconId = myiconId;
	}

	public long getOriginalHomepackId() {
		return originalHomepackId;
	}

	public void setOriginalHomepackId(long originalHomepackId) {
		this.originalHomepackId = originalHomepackId;
	}
	
}
