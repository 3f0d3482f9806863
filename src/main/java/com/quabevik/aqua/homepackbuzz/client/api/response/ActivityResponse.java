/*
 * Holds one activity entry (a homepack id, a creation time as a long, a message and a board) with
 * read-only getters. The nested page type carries a list of these entries. Unknown JSON properties
 * are skipped instead of failing the read.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityResponse {
	/**
	 * Overrides setContent only to attach the content type to PageResponse's list; the body just
	 * delegates to the parent.
	 */
	public static class ActivityPageResponse extends PageResponse<ActivityResponse> {
        @Override
        @JsonSerialize(contentAs=ActivityResponse.class)
        public void setContent(List<ActivityResponse> content) {
            super.setContent(content);
        }
    }
	
	/**
	 * No setters are declared for these fields, so only code in this class can change them.
	 */
	private long homepackId;
	private long dateCreated;
	private String message;
	private UserBoardResponse board;
	
	public long getHomepackId() {
		return homepackId;
	}
	public long getDateCreated() {
		return dateCreated;
	}
	public String getMessage() {
		return message;
	}
	public UserBoardResponse getBoard() {
		return board;
	}
}
