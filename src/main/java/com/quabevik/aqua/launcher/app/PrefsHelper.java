package com.quabevik.aqua.launcher.app;

import android.content.Context;

/**
 * Typed preference keys under the names the launcher code uses: BoolKey, IntKey, LongKey and
 * StringKey. They are PrefManager prefs, so they share its store (the default SharedPreferences)
 * and its batch editing, and a key here and a PrefManager pref with the same name read one
 * value. The key classes of the preference holders (HomePrefs, CoachMarkPrefs, ...) extend this
 * class to use the nested names unqualified.
 */
public class PrefsHelper extends PrefManager {

    /**
     * A key read and written with getValue and setValue. getName is the name the value is stored
     * under.
     */
    public static interface Key<T> extends Pref<T> {
        String getName();
        T getValue(final Context context);
        void setValue(final Context context, T value);
    }

    /**
     * getName is the same string as getKey, the name the value is stored under, so code holding
     * only a Key can reach the stored name.
     */
    public static class BoolKey extends BooleanPref implements Key<Boolean> {

        public BoolKey(String name, boolean defaultValue) {
            super(name, defaultValue);
        }

        @Override
        public String getName() {
            // A BoolKey and a PrefManager BooleanPref built with this name read and write one
            // stored value.
            return getKey();
        }
    }

    /**
     * Stored as an int pref. A LongKey or StringKey given the same name would read a value of
     * another type.
     */
    public static class IntKey extends IntPref implements Key<Integer> {

        public IntKey(String name, int defaultValue) {
            super(name, defaultValue);
        }

        @Override
        public String getName() {
            return getKey();
        }
    }

    public static class LongKey extends LongPref implements Key<Long> {

        /**
         * An int default such as 0 is widened to long.
         */
        public LongKey(String name, long defaultValue) {
            // 0 widens to 0L. A value stored as an int under this name is not the long this pref
            // reads.
            super(name, defaultValue);
        }

        @Override
        public String getName() {
            return getKey();
        }
    }

    public static class StringKey extends StringPref implements Key<String> {

        /**
         * The default may be null; getValue then returns null until a value is stored.
         */
        public StringKey(String name, String defaultValue) {
            // An empty default and a null default differ: only null makes getValue return null.
            super(name, defaultValue);
        }

        @Override
        public String getName() {
            return getKey();
        }
    }
}
