/*
 * Jackson mapping of the banner server reply, with link and expire nested under "values". Fields
 * are typed Object, so a number or object in place of a string maps to a null getter rather than
 * failing parsing, and unknown properties are ignored at both levels.
 */
package com.quabevik.aqua.launcher.app.homepack.recommended;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeMenuBannerResponse {
	@JsonProperty("fileUrl")
	private Object fileUrl;

	@JsonProperty("values")
	private Value value;

	public String getFileUrl() {
		return fileUrl instanceof String ? (String) fileUrl : null;
	}

	public String getLink() {
		return value != null ? value.getLink() : null;
	}

	public String getExpire() {
		return value != null ? value.getExpire() : null;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Value {
		@JsonProperty("link")
		Object link;

		@JsonProperty("expire")
		Object expire;

		public String getLink() {
			return link instanceof String ? (String) link : null;
		}

		public String getExpire() {
			return expire instanceof String ? (String) expire : null;
		}
	}
}
