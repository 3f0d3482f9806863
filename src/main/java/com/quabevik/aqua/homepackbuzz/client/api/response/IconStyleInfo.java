/*
 * Carries one icon style's scale and x/y offsets, four image strings each paired with a filename
 * slot, and an id, version, update stamp and position, and moves it to and from JSON through
 * Jackson. createFromJson builds an instance from a stream, and writeToJson writes it back out.
 * Only the four filename properties have setters, so callers can record filenames on an instance
 * after it is parsed.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON keys that match no property are skipped instead of failing the parse, so extra fields in
 * the input do not break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IconStyleInfo {
	private double iconScale;
	private double iconX;
	private double iconY;
	
	private String titleImage;
	private String titleImageFilename;
	
	private String maskImage;
	private String maskImageFilename;
	
	private String baseImage;
	private String baseImageFilename;
	
	private String overlayImage;
	private String overlayImageFilename;
	
	private String id;
	private int version;
	private long dateUpdated;
	private int position;
	
	/**
	 * Each call builds its own ObjectMapper, so calls share no mapper state. Malformed JSON
	 * surfaces as JsonParseException and values of the wrong type as JsonMappingException.
	 */
	public static IconStyleInfo createFromJson(InputStream inputStream) throws JsonParseException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(inputStream, IconStyleInfo.class);
	}
	
	public double getIconScale() {
		return iconScale;
	}

	public double getIconX() {
		return iconX;
	}

	public double getIconY() {
		return iconY;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public String getBaseImage() {
		return baseImage;
	}

	public String getMaskImage() {
		return maskImage;
	}

	public String getOverlayImage() {
		return overlayImage;
	}

	public String getId() {
		return id;
	}

	public int getVersion() {
		return version;
	}

	public long getDateUpdated() {
		return dateUpdated;
	}

	public String getTitleImageFilename() {
		return titleImageFilename;
	}

	public void setTitleImageFilename(String titleImageFilename) {
		this.titleImageFilename = titleImageFilename;
	}

	public String getBaseImageFilename() {
		return baseImageFilename;
	}

	public void setBaseImageFilename(String baseImageFilename) {
		this.baseImageFilename = baseImageFilename;
	}
	
	public String getMaskImageFilename() {
		return maskImageFilename;
	}

	public void setMaskImageFilename(String maskImageFilename) {
		this.maskImageFilename = maskImageFilename;
	}

	public String getOverlayImageFilename() {
		return overlayImageFilename;
	}

	public void setOverlayImageFilename(String overlayImageFilename) {
		this.overlayImageFilename = overlayImageFilename;
	}

	/**
	 * Every field has a public getter, so the output holds all of them, including the four
	 * filenames. Reading the same bytes back through createFromJson restores the filenames through
	 * their setters.
	 */
	public void writeToJson(OutputStream outputStream) throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		mapper.writeValue(outputStream, this);
	}
	
	public int getPosition() {
		return position;
	}
}
