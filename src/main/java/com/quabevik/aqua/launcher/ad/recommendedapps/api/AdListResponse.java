/*
 * JSON body of the candidate-list call: a top-level array whose elements each bind to an Item with
 * an id and package name, skipping extra keys.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps.api;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonDeserialize(contentAs = AdListResponse.Item.class)
public class AdListResponse extends ArrayList<AdListResponse.Item> {

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Item {
		private long id;
		private String packageName;

		public long getId() {
			return id;
		}
		public String getPackageName() {
			return packageName;
		}
	}
}
