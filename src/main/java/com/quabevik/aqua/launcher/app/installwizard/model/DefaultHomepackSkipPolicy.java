/*
 * Skip policy bound by Jackson; its two settings arrive as strings inside a "values" object and
 * are parsed into an int and a boolean, and unknown JSON fields are ignored.
 */
package com.quabevik.aqua.launcher.app.installwizard.model;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DefaultHomepackSkipPolicy {
    private boolean eventExist = false;
    private int defaultHomepackNumber;

    public boolean isEventExist() {
        return eventExist;
    }

    public int getDefaultHomepackNumber() {
        return defaultHomepackNumber;
    }

    /**
     * Missing keys keep the defaults false and 0. Values must be strings: "3" gives 3, a
     * non-numeric number string throws NumberFormatException, and any event_exist other than a
     * case-insensitive "true" gives false.
     */
    @JsonProperty("values")
    public void setValue(Map<String, Object> values) {
        if (values != null) {
            if (values.containsKey("default_homepack_number")) {
                this.defaultHomepackNumber = Integer.parseInt((String) values.get("default_homepack_number"));
            }
            if (values.containsKey("event_exist")) {
                this.eventExist = Boolean.valueOf((String) values.get("event_exist"));
            }
        }
    }
}
