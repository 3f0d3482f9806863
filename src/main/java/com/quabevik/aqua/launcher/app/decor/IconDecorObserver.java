/*
 * Stores a text color and shadow flag for each TextDecorStyle.Type in a private SharedPreferences
 * file. Keys are the Type's string plus a suffix, for example "desktop_text_color" and
 * "appdrawer_text_shadow". load walks every Type and falls back to that Type's defaults, and save
 * writes every Type and commits synchronously. The listener pair observes this file, and
 * TextDecorStyle.getCurrentTextDecorStyle caches what load returns.
 */
package com.quabevik.aqua.launcher.app.decor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.quabevik.aqua.launcher.app.decor.TextDecorStyle.Type;

public class IconDecorObserver {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("text_color_decor_preference", Context.MODE_PRIVATE);
    }

    public static TextDecorStyle load(Context context) {
        SharedPreferences preferences = getPreferences(context);
        TextDecorStyle textDecorStyle = new TextDecorStyle();
        for (Type type : Type.values()) {
            // getDefaultTextColorRes returns a resolved color int, so the fallback and the stored
            // value are the same kind of value.
            textDecorStyle.setTextColor(type, preferences.getInt(type.getType() + "_text_color", type.getDefaultTextColorRes(context)));
            textDecorStyle.setTextShadow(type, preferences.getBoolean(type.getType() + "_text_shadow", type.isDefaultTextShadow()));
        }

        return textDecorStyle;
    }

    public static void save(Context context, TextDecorStyle textDecorStyle) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The getters unbox map entries, so every Type must be set on textDecorStyle or this loop
        // throws NullPointerException; an object from load meets that.
        for (Type type : Type.values()) {
            editor.putInt(type.getType() + "_text_color", textDecorStyle.getTextColor(type));
            editor.putBoolean(type.getType() + "_text_shadow", textDecorStyle.isTextShadow(type));
        }

        editor.commit();
    }

    public static void registerListener(Context context, OnSharedPreferenceChangeListener listener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
