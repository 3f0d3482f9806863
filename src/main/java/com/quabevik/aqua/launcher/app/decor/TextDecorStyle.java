/*
 * Holds a text color and shadow flag for each screen Type in two enum-keyed maps.
 * IconDecorObserver fills the maps from preferences, and getCurrentTextDecorStyle caches one such
 * instance in a static field.
 */
package com.quabevik.aqua.launcher.app.decor;

import android.content.Context;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.res.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TextDecorStyle implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum Type {
        DESKTOP("desktop", R.color.white, true),
        APPDRAWER("appdrawer", R.color.white, true);

        /**
         * The initializer is always overwritten by the constructor's argument.
         */
        private boolean isDefaultTextShadow = true;
        private String type;
        private int defaultTextColorRes;

        private Type(String type, int defaultTextColorRes, boolean isDefaultTextShadow) {
            this.type = type;
            this.defaultTextColorRes = defaultTextColorRes;
            this.isDefaultTextShadow = isDefaultTextShadow;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns the resolved color int, not the resource id.
         */
        public int getDefaultTextColorRes(Context context) {
            return context.getResources().getColor(defaultTextColorRes);
        }

        public boolean isDefaultTextShadow() {
            return this.isDefaultTextShadow;
        }
    }

    /**
     * A new instance starts with both maps empty, so an entry exists for a Type only after its
     * setter has run.
     */
    private Map<Type, Integer> colorMap = new HashMap<Type,Integer>();
    private Map<Type, Boolean> shadowMap = new HashMap<Type,Boolean>();

    public void setTextColor(Type type, int color) {
        colorMap.put(type, color);
    }

    public int getTextColor(Type type) {
        // Unboxing a missing entry throws NullPointerException, so getting a Type that was never
        // set fails.
        return colorMap.get(type);
    }

    public void setTextShadow(Type type, boolean shadow) {
        shadowMap.put(type, shadow);
    }

    public boolean isTextShadow(Type type) {
        return shadowMap.get(type);
    }

    private static TextDecorStyle current;

    /**
     * Loads once under the class lock and then returns the same mutable instance, so changes made
     * through setters are seen by every caller.
     */
    public static synchronized TextDecorStyle getCurrentTextDecorStyle() {
        if(current == null)
            current = IconDecorObserver.load(LauncherApplication.getInstance());

        return current;
    }
}
