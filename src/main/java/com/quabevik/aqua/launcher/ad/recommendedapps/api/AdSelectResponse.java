/*
 * JSON body of the select call: a top-level object whose values each bind to an Ad with id,
 * package, icon URL, title and referrer. The map keeps keys in the order they are inserted while
 * parsing.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.api;

import java.util.LinkedHashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs = AdSelectResponse.Ad.class)
public class AdSelectResponse extends LinkedHashMap<String, AdSelectResponse.Ad> {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Ad {
		private long id;
		private String packageName;
		private String iconUrl;
		private String title;
		private String referrer;
		
		public long getId() {
			return id;
		}
		public String getPackageName() {
			return packageName;
		}
		public String getIconUrl() {
			return iconUrl;
		}
		public String getTitle() {
			return title;
		}
		public String getReferrer() {
			return referrer;
		}
	}
}
