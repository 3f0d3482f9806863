/*
 * Pairs a homepack id with its creation date. Unknown JSON properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomepackInfoResponse {
	/**
	 * Boxed Long, yet getHomepackId returns a primitive long, so calling it before an id is set
	 * throws NullPointerException.
	 */
	private Long homepackId;
	/**
	 * The accessors are named DateCreated, so the JSON property is "dateCreated", not
	 * "createdDate".
	 */
	private Date createdDate;

	public HomepackInfoResponse() {
	}

	public Date getDateCreated() {
		return createdDate;
	}

	public void setDateCreated(Date dateCreated) {
		this.createdDate = dateCreated;
	}

	public long getHomepackId() {
		return homepackId;
	}

	public void setHomepackId(long homepackId) {
		this.homepackId = homepackId;
	}

}
