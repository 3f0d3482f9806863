/*
 * Models the real-time keyword API's JSON as a Realtime block that holds a lastModified timestamp
 * string and a ranked word list. Jackson maps it, and unknown fields are ignored at every level.
 * Every class here is Serializable, and RealTimeHistoryCache stores whole responses.
 * getLastModified and getKeywords turn the raw fields into a millisecond time and a plain keyword
 * list.
 */
package com.quabevik.aqua.launcher.app.search.response;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * realtime api 에 대한 응답 json format class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RealTimeResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * One shared instance, used by every response (and by the four keyword requests at once, so it
     * parses under its lock). Parsing uses the device's default time zone.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Stays null until Jackson sets it; both derived getters check for that.
     */
    private Realtime realtime;

    public Realtime getRealtime() {
        return realtime;
    }

    public void setRealtime(Realtime realtime) {
        this.realtime = realtime;
    }

    /**
     * Parses lastModified as fourteen digits, from year down to seconds, into epoch milliseconds.
     * Returns 0 when realtime or lastModified is null or when the text does not parse.
     */
    public long getLastModified() {
        // lastModified format: yyyyMMddHHmmss

        long lastModified = 0;

        try {
            if (realtime != null && realtime.lastModified != null) {
                synchronized (dateFormat) {
                    lastModified = dateFormat.parse(realtime.lastModified).getTime();
                }
            }
        } catch (ParseException ignored) {
        }

        return lastModified;
    }

    /**
     * Always returns a list, empty when realtime or its word list is missing. It holds each word's
     * keyword in response order, null keywords included.
     */
    public List<String> getKeywords() {
        List<String> keywordList = new ArrayList<String>();
        if (realtime != null && realtime.word != null) {
            for (Realtime.Word word : realtime.word) {
                keywordList.add(word.getKeyword());
            }
        }
        return keywordList;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Realtime implements Serializable {
        private static final long serialVersionUID = 1L;
        private String lastModified;
        private List<Word> word;

        public String getLastModified() {
            return lastModified;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }

        public List<Word> getWord() {
            return word;
        }

        public void setWord(List<Word> word) {
            this.word = word;
        }

        /**
         * One ranked entry; rank, value and type are kept as the JSON gives them.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Word implements Serializable {
            private static final long serialVersionUID = 1L;
            private int rank;
            private int value;
            private String keyword;
            private String type;

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            public String getKeyword() {
                return keyword;
            }

            public void setKeyword(String keyword) {
                this.keyword = keyword;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Lists lastModified, then rank, keyword, value and type for each word, one field per line,
     * with a blank line between words.
     */
    @Override
    public String toString() {
        String retStr = "RealTimeResponse{\n";
        retStr += "lastModified : " + realtime.lastModified + "\n";

        for (Realtime.Word word : realtime.word) {
            retStr += "rank : " + word.getRank() + "\n";
            retStr += "keyword : " + word.getKeyword() + "\n";
            retStr += "value : " + word.getValue() + "\n";
            retStr += "type : " + word.getType() + "\n\n";
        }
        retStr += "}";

        return retStr;
    }
}
