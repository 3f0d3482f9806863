/*
 * Wraps the app's default SharedPreferences in typed Pref objects, each binding one key to a
 * default, read through get and written through set. While a batch is open between beginEdit and
 * endEdit or finishEdit, writes go into a shared editor; otherwise each write gets a fresh editor.
 * registerListeners wraps a PrefListener in a SharedPreferences change listener that maps the
 * changed key back to a Pref. One ReentrantLock guards the listener map and is held by the editing
 * thread for the whole span of a batch.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PrefManager {
    
    /**
     * Non-null only while a batch is open; setWithCommit checks it to route writes into the batch.
     */
    private static SharedPreferences.Editor editor;

    /**
     * Maps each caller's listener to its wrapper so unregisterListener can find it. Holding the
     * wrapper here also keeps it reachable, since SharedPreferences keeps registered listeners
     * only weakly.
     */
    private static Map<PrefListener<?>, OnSharedPreferenceChangeListener> listeners;

    /**
     * Reentrant, so the thread holding it during a batch can still register or unregister
     * listeners without blocking itself.
     */
    private static Lock lock;
    
    static {
        lock = new ReentrantLock();
        listeners = new HashMap<PrefListener<?>, OnSharedPreferenceChangeListener>();
    }
    
    public static interface PrefListener<T> {
        void onChanged(Context context, Pref<T> pref);
    }
    
    /**
     * A listener already in the map is ignored, even with a different pref collection, so the
     * first collection stays in force. The wrapper calls back with the first Pref whose key equals
     * the changed key; a key that matches none, including a null key, produces no call.
     */
    public static <T> void registerListeners(final Context context, final Collection<? extends Pref<T>> prefs, final PrefListener<T> listener) {
        lock.lock();
        try {
            if (listeners.containsKey(listener))
                return;
            
            final OnSharedPreferenceChangeListener changeListener = new OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    for (Pref<T> pref : prefs) {
                        if (pref.getKey().equals(key)) {
                            listener.onChanged(context, pref);
                            break;
                        }
                    }
                }
            };
            
            getPrefs(context).registerOnSharedPreferenceChangeListener(changeListener);
            listeners.put(listener, changeListener);
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * An unknown listener is a no-op.
     */
    public static <T> void unregisterListener(final Context context, final PrefListener<T> prefListener) {
        lock.lock();
        try {
            OnSharedPreferenceChangeListener listener = listeners.remove(prefListener);
            if (listener != null)
                getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A second beginEdit throws rather than waiting, whichever thread makes it. The lock stays
     * held after return and must be released by finishEdit on the same thread, since a
     * ReentrantLock can only be unlocked by its owner.
     */
    public static synchronized void beginEdit(final Context context) {
        if (editor != null)
            throw new IllegalStateException("edit already has begun!");
        
        lock.lock();
        editor = getPrefs(context).edit();
    }

    /**
     * Ends the batch with an asynchronous apply.
     */
    public static synchronized void endEdit() {
        finishEdit(false);
    }
    
    /**
     * With withCommit the batch is written synchronously by commit; otherwise it is queued by
     * apply. The lock is released in the finally either way. Calling this with no open batch
     * throws.
     */
    public static synchronized void finishEdit(boolean withCommit) {
        if (editor == null)
            throw new IllegalStateException("edit has not begun yet!");
        
        try {
            if (withCommit)
                editor.commit();
            else
                editor.apply();
            editor = null;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * A new PrefManager per call supplies getPreferences, which resolves to the default
     * SharedPreferences for the context.
     */
    private static SharedPreferences getPrefs(final Context context) {
        return createInstance().getPreferences(context);
    }
    
    private static PrefManager createInstance() {
        return new PrefManager();
    }

    protected SharedPreferences getPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    
    public static interface Pref<T> {
        String getKey();
        T get(final Context context);
        void set(final Context context, T value);
    }
    
    /**
     * Key and default are fixed at construction; subclasses only supply the typed read and write
     * against SharedPreferences and an Editor.
     */
    private static abstract class AbstractPref<T> implements Pref<T> {

        private final String key;
        private final T defaultValue;
        
        public AbstractPref(final String key, final T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @Override
        public final String getKey() {
            return key;
        }

        public final T getDefaultValue() {
            return defaultValue;
        }
        
        @Override
        public final T get(final Context context) {
            return readValue(getPrefs(context));
        }

        @Override
        public final void set(Context context, T value) {
            setWithCommit(context, value, false);
        }

        // getValue and setValue are the names the PrefsHelper keys and many callers use.
        public final T getValue(final Context context) {
            return get(context);
        }

        public final void setValue(Context context, T value) {
            set(context, value);
        }

        // With withCommit true the value is written synchronously, as with setWithCommit.
        public final void set(Context context, T value, boolean withCommit) {
            setWithCommit(context, value, withCommit);
        }

        public final void setValue(Context context, T value, boolean withCommit) {
            setWithCommit(context, value, withCommit);
        }

        /**
         * While a batch is open, the value joins the shared editor and withCommit is ignored,
         * because finishEdit flushes the batch; this holds for a write from any thread. Otherwise
         * a one-off editor is committed or applied at once.
         */
        public final void setWithCommit(Context context, T value, boolean withCommit) {
            if (editor != null) {
                writeValue(editor, value);
            } else {
                SharedPreferences.Editor editor= getPrefs(context).edit();
                writeValue(editor, value);
                if (withCommit)
                    editor.commit();
                else
                    editor.apply();
            }
        }
        
        protected abstract T readValue(final SharedPreferences prefs);
        protected abstract void writeValue(final SharedPreferences.Editor editor, final T value);
    }
    
    public static class IntPref extends AbstractPref<Integer> {

        public IntPref(String key, Integer defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public Integer readValue(final SharedPreferences prefs) {
            return readInt(prefs);
        }

        @Override
        public void writeValue(Editor editor, Integer value) {
            writeInt(editor, value);
        }
        
        /**
         * The default is unboxed for getInt, so an IntPref built with a null default throws on
         * read; the same holds for the long, boolean and float prefs.
         */
        public Integer readInt(SharedPreferences prefs) {
            return prefs.getInt(getKey(), getDefaultValue());
        }
        
        /**
         * The value is unboxed too, so writing null throws.
         */
        public void writeInt(Editor editor, Integer value) {
            editor.putInt(getKey(), value);
        }
    }
    
    public static class LongPref extends AbstractPref<Long> {

        public LongPref(String key, Long defaultValue) {
            super(key, defaultValue);
        }

        // Takes an int default such as 0 too, widened to long.
        public LongPref(String key, long defaultValue) {
            super(key, defaultValue);
        }

        @Override
        protected Long readValue(final SharedPreferences prefs) {
            return readLong(prefs);
        }

        @Override
        protected void writeValue(Editor editor, Long value) {
            writeLong(editor, value);
        }
        
        protected Long readLong(SharedPreferences prefs) {
            return prefs.getLong(getKey(), getDefaultValue());
        }
        
        protected void writeLong(Editor editor, Long value) {
            editor.putLong(getKey(), value);
        }
    }

    public static class BooleanPref extends AbstractPref<Boolean> {

        public BooleanPref(String key, Boolean defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public Boolean readValue(final SharedPreferences prefs) {
            return readBoolean(prefs);
        }

        @Override
        public void writeValue(Editor editor, Boolean value) {
            writeBoolean(editor, value);
        }
        
        public Boolean readBoolean(SharedPreferences prefs) {
            return prefs.getBoolean(getKey(), getDefaultValue());
        }

        public void writeBoolean(Editor editor, Boolean value) {
            editor.putBoolean(getKey(), value);
        }
    }

    public static class StringPref extends AbstractPref<String> {

        public StringPref(String key, String defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public String readValue(final SharedPreferences prefs) {
            return readString(prefs);
        }

        @Override
        public void writeValue(Editor editor, String value) {
            writeString(editor, value);
        }
        
        /**
         * The default may be null, and a missing key then reads as null.
         */
        public String readString(SharedPreferences prefs) {
            return prefs.getString(getKey(), getDefaultValue());
        }

        /**
         * A null value removes the key, so the next read returns the default.
         */
        public void writeString(Editor editor, String value) {
            editor.putString(getKey(), value);
        }
    }

    public static class FloatPref extends AbstractPref<Float> {

        public FloatPref(String key, Float defaultValue) {
            super(key, defaultValue);
        }

        @Override
        public Float readValue(final SharedPreferences prefs) {
            return readFloat(prefs);
        }

        @Override
        public void writeValue(Editor editor, Float value) {
            writeFloat(editor, value);
        }
        
        public Float readFloat(SharedPreferences prefs) {
            return prefs.getFloat(getKey(), getDefaultValue());
        }

        public void writeFloat(Editor editor, Float value) {
            editor.putFloat(getKey(), value);
        }
    }
}
