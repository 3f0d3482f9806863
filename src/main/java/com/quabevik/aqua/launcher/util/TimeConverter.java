package com.quabevik.aqua.launcher.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeConverter {
    /**
     * @param currentTimeMillis
     *            time in milliseconds to format as an ISO 8601 date string.
     */
    public static String toISO8601DateFormat(long currentTimeMillis) throws Exception {

        // The Z pattern yields a numeric offset without a colon, such as +0900, in the default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        return sdf.format(new Date(currentTimeMillis));

    }
}
