/*
 * Holds a suggest API JSON response, made of the query rq and its suggested items, with unknown
 * fields ignored. initMarkKeywords derives markItems by pairing each item with a highlighted form
 * from SearchHighlightUtils. It must run before getMarkItems, which otherwise returns null.
 */
package com.quabevik.aqua.launcher.app.search.response;

import com.quabevik.aqua.launcher.util.SearchHighlightUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * suggest api 에 대한 응답 json format class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestResponse {
    private String rq;
    private List<String> items;
    private List<MarkKeyword> markItems;

    /**
     * Pairs a suggestion with its highlighted form; in the code here only initMarkKeywords builds
     * it.
     */
    public class MarkKeyword {
        private String keyword;
        private String markKeyword;

        public MarkKeyword(String keyword, String markKeyword) {
            this.keyword = keyword;
            this.markKeyword = markKeyword;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getMarkKeyword() {
            return markKeyword;
        }
    }

    public String getRq() {
        return rq;
    }

    public void setRq(String rq) {
        this.rq = rq;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    /**
     * Rebuilds markItems from scratch on each call, so it must run after rq and items are set;
     * each entry highlights rq inside the item using the color string #44b9b8.
     */
    public void initMarkKeywords() {
        markItems = new ArrayList<MarkKeyword>();

        for (String item : items) {
            markItems.add(new MarkKeyword(item, SearchHighlightUtils.highlightMatch(
                    "#44b9b8", rq, item)));
        }
    }

    public List<MarkKeyword> getMarkItems() {
        return markItems;
    }

    @Override
    public String toString() {
        String retStr = "SuggestResponse{\n";
        retStr += "rq : " + rq + "\n";

        for (String item : items) {
            retStr += "word : " + item + "\n";
        }
        retStr += "}";

        return retStr;

    }
}
