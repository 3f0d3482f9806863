/*
 * Converts dimension strings such as "12dp" or " 1.5 sp " into whole pixels with Android's
 * TypedValue unit conversion, and converts dp values using the application's display density.
 * parseDimension splits the text into a number and a unit name with a regex and looks the unit up
 * in the units map. toPixels then applies the conversion and rounds.
 */
package com.quabevik.aqua.launcher.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DimensionUtils {

    /**
     * Unit names are keyed in lower case, and dip and dp map to the same unit. The map is public
     * and mutable, so entries added elsewhere become accepted units.
     */
    public static Map<String, Integer> units = createUnitMap();

    static private Map<String, Integer> createUnitMap() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("px", TypedValue.COMPLEX_UNIT_PX);
        map.put("dip", TypedValue.COMPLEX_UNIT_DIP);
        map.put("dp", TypedValue.COMPLEX_UNIT_DIP);
        map.put("sp", TypedValue.COMPLEX_UNIT_SP);
        map.put("pt", TypedValue.COMPLEX_UNIT_PT);
        map.put("in", TypedValue.COMPLEX_UNIT_IN);
        map.put("mm", TypedValue.COMPLEX_UNIT_MM);
        return map;
    }

    /**
     * Both groups may match empty text, so find() succeeds on any input; "abc", for example, gives
     * an empty number and the unit "abc".
     */
    private static Pattern DIMENSION_PATTERN = Pattern.compile("\\s*([0-9]*\\.*[0-9]*)\\s*([a-z]*)\\s*",
            Pattern.CASE_INSENSITIVE);

    public static int toPixels(String dimension, DisplayMetrics metrics) throws Throwable {
        DimensionValue val = parseDimension(dimension);
        float value = val.value;
        // Adding 0.5 before the int cast rounds half up for positive results: 10dp at density 1.5
        // is 15.0, which gives 15.
        int pixels = (int) (TypedValue.applyDimension(val.unit, value, metrics) + 0.5f);

        // Keeps any nonzero value visible. A result that rounds to 0 becomes 1 or -1 by the sign
        // of the parsed value; for example, 0.2px gives 0.7, which truncates to 0 and is then
        // raised to 1.
        if (pixels == 0) {
            if (value == 0) {
                pixels = 0;
            } else if (value > 0) {
                pixels = 1;
            } else {
                pixels = -1;
            }
        }
        return pixels;
    }

    public static int dpToPx(float d) {
        Resources r = LauncherApplication.getInstance().getResources();
        // For example, 8dp at density 2.75 is 22.0; adding 0.5 and truncating gives 22.
        return (int) (d * r.getDisplayMetrics().density + 0.5F);
    }

    private static DimensionValue parseDimension(String dimension) {

        Matcher matcher = DIMENSION_PATTERN.matcher(dimension);

        DimensionValue value = null;

        if (matcher.find() && matcher.groupCount() > 0) {

            float v = 0;
            // A number that matches the pattern but does not parse, such as "1..5", leaves v at 0.
            try {
                String vStr = matcher.group(1);
                if (!vStr.isEmpty()) {
                    v = Float.valueOf(vStr).floatValue();
                }
            } catch (Throwable t) {
            }

            // An empty or unknown unit leaves u at 0, which is TypedValue.COMPLEX_UNIT_PX, so bare
            // numbers are read as pixels. An unknown unit makes units.get return null, and the
            // resulting exception is swallowed.
            int u = 0;
            try {
                String uStr = matcher.group(2).toLowerCase();
                if (!uStr.isEmpty()) {
                    u = units.get(uStr).intValue();
                }
            } catch (Throwable t) {
            }

            value = new DimensionValue(v, u);
        }

        return value;
    }

    private static class DimensionValue {

        public float value;
        public Integer unit;

        public DimensionValue(float value, int unit) {
            this.value = value;
            this.unit = unit;
        }

    }

}
