/*
 * Describes one floating icon item: its id, name, version, position, display type, image base URL,
 * UI color, a map of named images, and optional ad and app parts. The nested page type carries a
 * list of these items. The display field holds one of the DISPLAY_TYPE constants as an int.
 * Unknown JSON properties are skipped.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FloatingIconItemData {
    
    /**
     * Both setContent and getContent carry contentAs, so the element type is stated for reading
     * and for the getter; both only delegate to PageResponse.
     */
    @JsonDeserialize(contentAs=FloatingIconItemData.class)
    public static class FloatingIconItemDataResponse extends PageResponse<FloatingIconItemData> {
        @Override
        @JsonDeserialize(contentAs = FloatingIconItemData.class)
        public void setContent(List<FloatingIconItemData> content) {
            super.setContent(content);
        }
        @Override
        @JsonDeserialize(contentAs = FloatingIconItemData.class)
        public List<FloatingIconItemData> getContent() {
        	return super.getContent();
        }
    }

    /**
     * Display type
     */
    
    // NORMAL
    public static final int DISPLAY_TYPE_NORMAL = 0;
    // EVENT
    public static final int DISPLAY_TYPE_EVENT = 1;
    // NEW
    public static final int DISPLAY_TYPE_NEW = 2;
    
    private long id;
    private String name;
    /**
     * Version and position are plain ints that stay 0 when missing from the JSON.
     */
    private int version; 
    private int position; 
    /**
     * Compared with DISPLAY_TYPE_NORMAL (0), DISPLAY_TYPE_EVENT (1) or DISPLAY_TYPE_NEW (2); a
     * missing value reads as 0, the same as NORMAL, and other numbers are not rejected.
     */
    private int display; 
    /**
     * setImage_base_url makes Jackson name this JSON property "image_base_url", and setUi_color
     * names the next one "ui_color".
     */
    private String image_base_url; 
    private String ui_color;
    /**
     * Each map value is built as FloatingIconImageDataResponse under its JSON object key; the map
     * is null when the property is absent.
     */
    private Map<String, FloatingIconImageDataResponse> images; 
    private FloatingIconAdResponse ad;
    private FloatingIconAppsResponse app;
    
    public FloatingIconItemData() {
    }

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public int getDisplay() {
        return display;
    }
    public void setDisplay(int display) {
        this.display = display;
    }

    public String getImage_base_url() {
        return image_base_url;
    }

    public void setImage_base_url(String image_base_url) {
        this.image_base_url = image_base_url;
    }

    public String getUi_color() {
        return ui_color;
    }

    public void setUi_color(String ui_color) {
        this.ui_color = ui_color;
    }

    public Map<String, FloatingIconImageDataResponse> getImages() {
        return images;
    }

    /**
     * Stores the given map reference without copying it.
     */
    public void setImages(Map<String, FloatingIconImageDataResponse> images) {
        this.images = images;
    }

	public FloatingIconAdResponse getAd() {
		return ad;
	}

	public void setAd(FloatingIconAdResponse ad) {
		this.ad = ad;
	}

	public FloatingIconAppsResponse getApp() {
		return app;
	}

	public void setApp(FloatingIconAppsResponse app) {
		this.app = app;
	}
}
