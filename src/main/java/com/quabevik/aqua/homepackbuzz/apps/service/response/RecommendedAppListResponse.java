/*
 * A Jackson data holder for a JSON object whose items array is read into nested
 * RecommendAppResponse objects. Unknown keys are skipped at both the outer and the inner level.
 */
package com.quabevik.aqua.homepackbuzz.apps.service.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Apps the apps server recommends in place of a given one ("items").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecommendedAppListResponse {

    /**
     * Static, so Jackson can create it without an enclosing instance. Its fields match JSON keys
     * through the setter names.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RecommendAppResponse {
        private String packageName;
        private String title;
        private String iconUrl;
        private String kind;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }
    }

    /**
     * Null when the JSON has no items key, rather than an empty list.
     */
    private List<RecommendAppResponse> items;

    public List<RecommendAppResponse> getItems() {
        return items;
    }

    public void setItems(List<RecommendAppResponse> items) {
        this.items = items;
    }
}
