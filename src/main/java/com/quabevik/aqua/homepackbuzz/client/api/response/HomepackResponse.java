/*
 * Describes a homepack: id, description, thumbnail, and lists of icons, animated icons,
 * screenshots and backgrounds. Each list field is annotated with its element type so Jackson
 * builds the right objects. Getters and setters pass the stored references through without
 * copying. Unknown JSON properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown=true)
public class HomepackResponse {
	private long id;
	private String description;
	
	/**
	 * contentAs on the field gives Jackson the element class for this generic list.
	 */
	@JsonDeserialize(contentAs=MyIconResponse.class)
	private List<MyIconResponse> myicons;
	
	@JsonDeserialize(contentAs=AnimatedMyIconResponse.class)
	private List<AnimatedMyIconResponse> animatedMyicons;
	
	@JsonDeserialize(contentAs=ScreenshotResponse.class)
	private List<ScreenshotResponse> screenshots;
	
	/**
	 * Held as a plain string with no parsing here.
	 */
	private String thumbnail;
	
	/**
	 * Background entries are built with the same MyIconResponse type as the icons.
	 */
	@JsonDeserialize(contentAs=MyIconResponse.class)
	private List<MyIconResponse> bgs;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<MyIconResponse> getMyicons() {
		return myicons;
	}
	public void setMyicons(List<MyIconResponse> myicons) {
		this.myicons = myicons;
	}
	/**
	 * Returns the stored list, which is null when the JSON had no screenshots.
	 */
	public List<ScreenshotResponse> getScreenshots() {return screenshots;}
	public void setScreenshots(List<ScreenshotResponse> screenshots) {
		this.screenshots = screenshots;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	/**
	 * The setter comes before the getter here, but Jackson still pairs them by name into the "bgs"
	 * property.
	 */
	public void setBgs(List<MyIconResponse> bgs) {
		this.bgs = bgs;
	}
	public List<MyIconResponse> getBgs() {
		return bgs;
	}
	public List<AnimatedMyIconResponse> getAnimatedMyicons() {
		return animatedMyicons;
	}
	public void setAnimatedMyicons(
			List<AnimatedMyIconResponse> animatedMyicons) {
		this.animatedMyicons = animatedMyicons;
	}	
}
