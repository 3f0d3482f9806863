/*
 * Holds a screen effect configuration parsed from JSON with Jackson. createFromJson reads a stream
 * whose top-level object carries a values object. Values keeps the effect's schedule, type, image
 * strings, setting labels, notification texts and link. Property names come from the getter and
 * setter names, so the JSON keys are the snake_case field names. Unknown keys are skipped at both
 * levels.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Without this flag, an unexpected top-level key would make readValue throw instead of being
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScreenEffectResponse {

    /**
     * Stays null when the JSON has no values key.
     */
    private Values values;

    /**
     * Builds a new ObjectMapper on each call. Malformed JSON, type mismatches and stream failures
     * surface as the declared exceptions.
     */
    public static ScreenEffectResponse createFromJson(InputStream jsonString) throws JsonParseException, JsonMappingException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.readValue(jsonString, ScreenEffectResponse.class);
    }
    
    public Values getValues() {
        return values;
    }
    
    public void setValues(Values values) {
        this.values = values;
    }
    
    /**
     * Nested object under the values key; it also skips unknown keys, so extra keys inside values
     * do not fail the parse.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Values {
        /**
         * Dates use Jackson's default Date handling, which accepts epoch milliseconds or its
         * standard date string formats.
         */
        private Date date_updated;
        private Date start_date;
        private Date end_date;
        /**
         * Missing keys leave the Java defaults: false for force_on, 0 for effect_type and null for
         * every Date and String.
         */
        private boolean force_on;
        private int effect_type;
        private String effect_images;
        private String effect_sub_images;
        
        private String effect_setting_label;
        private String effect_setting_icon;
        private String effect_setting_summary;
        
        private String effect_notification_title;
        private String effect_notification_subscript;
        private String effect_link;
        
        private String effect_type_value;
        
        /**
         * Jackson strips "get" and lowercases the next letter, so getDate_updated maps to the JSON
         * key date_updated.
         */
        public Date getDate_updated() {
            return date_updated;
        }
        public void setDate_updated(Date date_updated) {
            this.date_updated = date_updated;
        }
        public Date getStart_date() {
            return start_date;
        }
        public void setStart_date(Date start_date) {
            this.start_date = start_date;
        }
        public Date getEnd_date() {
            return end_date;
        }
        public void setEnd_date(Date end_date) {
            this.end_date = end_date;
        }
        /**
         * Jackson recognises the "is" prefix for boolean properties, so this getter maps to
         * force_on.
         */
        public boolean isForce_on() {
            return force_on;
        }
        public void setForce_on(boolean force_on) {
            this.force_on = force_on;
        }
        public int getEffect_type() {
            return effect_type;
        }
        public void setEffect_type(int effect_type) {
            this.effect_type = effect_type;
        }
        public String getEffect_images() {
            return effect_images;
        }
        public void setEffect_images(String effect_images) {
            this.effect_images = effect_images;
        }
        public String getEffect_sub_images() {
            return effect_sub_images;
        }
        public void setEffect_sub_images(String effect_sub_images) {
            this.effect_sub_images = effect_sub_images;
        }
        public String getEffect_setting_label() {
            return effect_setting_label;
        }
        public void setEffect_setting_label(String effect_setting_label) {
            this.effect_setting_label = effect_setting_label;
        }
        public String getEffect_setting_icon() {
            return effect_setting_icon;
        }
        public void setEffect_setting_icon(String effect_setting_icon) {
            this.effect_setting_icon = effect_setting_icon;
        }
        public String getEffect_setting_summary() {
            return effect_setting_summary;
        }
        public void setEffect_setting_summary(String effect_setting_summary) {
            this.effect_setting_summary = effect_setting_summary;
        }
        
        public String getEffect_notification_title() {
            return effect_notification_title;
        }
        public void setEffect_notification_title(String effect_notification_title) {
            this.effect_notification_title = effect_notification_title;
        }
        public String getEffect_notification_subscript() {
            return effect_notification_subscript;
        }
        public void setEffect_notification_subscript(String effect_notification_subscript) {
            this.effect_notification_subscript = effect_notification_subscript;
        }
        public String getEffect_link() {
            return effect_link;
        }
        public void setEffect_link(String effect_link) {
            this.effect_link = effect_link;
        }
        public String getEffect_type_value() {
            return effect_type_value;
        }
        public void setEffect_type_value(String effect_type_value) {
            this.effect_type_value = effect_type_value;
        }
        
        
    }

}
