package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A pulled notification with the filters that decide whether this device shows it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationDataWithFilter extends NotificationData {

    /**
     * One filter: its type (e.g. NETWORK_OPERATOR, APP_PACKAGE, LAUNCHER_VERSION), the values
     * joined with "|+|", and whether a match includes or excludes the device.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class NotificationDataFilter {
        private String type;
        private String filter;
        /**
         * A primitive boolean, so a missing key reads as false.
         */
        private boolean include;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getFilter() {
            return filter;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public boolean isInclude() {
            return include;
        }

        public void setInclude(boolean include) {
            this.include = include;
        }
    }

    /**
     * This is null, not empty, when the JSON has no filter key, so callers check for null before
     * iterating. The nested class also has a field named filter, but that one is a String.
     */
    private List<NotificationDataFilter> filter;

    public List<NotificationDataFilter> getFilter() {
        return filter;
    }

    public void setFilter(List<NotificationDataFilter> filter) {
        this.filter = filter;
    }
}
