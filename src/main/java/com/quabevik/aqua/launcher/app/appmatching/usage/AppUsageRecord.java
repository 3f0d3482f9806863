/*
 * Holds one usage statistic: a type tag, a value string, a count and a timestamp. Its builder
 * makes records for a single occurrence.
 */
package com.quabevik.aqua.launcher.app.appmatching.usage;

public final class AppUsageRecord {
    private String type;
    private String value;
    private int count;
    /**
     * Boxed, but only ever set from a primitive long, so getTimestamp can unbox it without a null
     * check.
     */
    private Long timestamp;

    public AppUsageRecord(String type, String value, int count, long timestamp) {
        this.type = type;
        this.value = value;
        this.count = count;
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static class AppUsageRecordBuilder {
        private long timestamp;
        private final String type;
        private String value;

        public AppUsageRecordBuilder(String type) {
            this.type = type;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Every built record has a count of 1, one occurrence.
         */
        public AppUsageRecord build() {
            return new AppUsageRecord(type, value, 1, timestamp);
        }
    }
}
