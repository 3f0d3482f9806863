/*
 * Jackson model of an address search reply, nested as address, then search_result_map, then base.
 * The base holds a meta block with total_count and a list of documents, and each document's fields
 * carry up to three address levels plus an optional region-name list. Unknown JSON keys are
 * ignored at every level. isValidData walks the whole chain and requires a positive count;
 * getDocumentList and getFieldsList read through that chain only when the check passes.
 */
package com.quabevik.aqua.launcher.app.weather.response;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressSearchResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Root of the chain that isValidData walks; it stays null when the reply has no address key.
     */
    @JsonProperty("address")
    private Address address;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Address implements Serializable {
        private static final long serialVersionUID = 1L;
        @JsonProperty("search_result_map")
        private SearchResult searchResult;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SearchResult implements Serializable {
        private static final long serialVersionUID = 1L;
        @JsonProperty("base")
        private Base base;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Base implements Serializable {
        private static final long serialVersionUID = 1L;
        @JsonProperty("meta")
        private MetaData meta;
        @JsonProperty("documents")
        private List<Document> documents;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MetaData implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Read only by isValidData's count > 0 test, so a count of 0 makes the whole response
         * invalid even if documents are present.
         */
        @JsonProperty("total_count")
        private int count;

        public int getCount() {
            return count;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Document implements Serializable {
        private static final long serialVersionUID = 1L;
        @JsonProperty("fields")
        private Field fields;

        public Field getFields() {
            return fields;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Field implements Serializable {
        private static final long serialVersionUID = 1L;
        @JsonProperty("d1_name")
        private String d1Name;
        @JsonProperty("d2_name")
        private String d2Name;
        @JsonProperty("d3_bname")
        private String d3Name;

        @JsonProperty("regionnamelist")
        private String regionNames; // '|'로 구분된 다중동명칭

        /**
         * Joins the levels with single spaces, skipping each empty level and the d2/d3 values
         * "20000" and "30000". For example, d1 "A", d2 "B" and d3 "30000" give "A B".
         */
        public String getAddress() {
            String address = "";
            if (!TextUtils.isEmpty(d1Name))
                address += d1Name;
            if (!TextUtils.isEmpty(d2Name) && !d2Name.equals("20000"))
                address += " " + d2Name;
            if (!TextUtils.isEmpty(d3Name) && !d3Name.equals("30000"))
                address = address + " " + d3Name;

            return address;
        }

        public boolean hasRegionNames() {
            return !TextUtils.isEmpty(this.regionNames);
        }

        /**
         * Splits on a literal '|', escaped because split takes a regex, so "A|B" gives two names.
         * It returns null, not an empty array, when the list is empty.
         */
        public String[] getRegionNames() {
            if (hasRegionNames())
                return this.regionNames.split("\\|");
            else
                return null;
        }

    }

    public boolean isValidData() {
        return address != null && address.searchResult != null && address.searchResult.base != null
                && address.searchResult.base.meta != null && address.searchResult.base.meta.count > 0;
    }

    /**
     * Returns null for an invalid response, so callers must check for it. When the response is
     * valid, it returns the deserialized list itself.
     */
    public List<Document> getDocumentList() {
        return isValidData() ? address.searchResult.base.documents : null;
    }

    /**
     * Unlike getDocumentList, this never returns null: an invalid response gives an empty list.
     * Each document's fields object is added in order, including null for a document without a
     * fields key.
     */
    public List<Field> getFieldsList() {
        List<Field> result = new ArrayList<AddressSearchResponse.Field>();
        if (isValidData()) {
            for (int i = 0; i < address.searchResult.base.documents.size(); i++) {
                result.add(address.searchResult.base.documents.get(i).fields);
            }
        }
        return result;
    }
}
