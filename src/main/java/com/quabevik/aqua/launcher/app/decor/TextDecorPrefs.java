/*
 * Stores the text color and shadow settings for every TextDecorStyle.Type in one private
 * SharedPreferences file. Each type gets two keys, built from its getType() string plus a suffix.
 * Reading and writing both loop over Type.values() with this same key scheme. A type with no
 * stored values reads back its own defaults.
 */
package com.quabevik.aqua.launcher.app.decor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.quabevik.aqua.launcher.app.decor.TextDecorStyle.Type;

public class TextDecorPrefs {
    public static final String TEXT_COLOR_DECOR_PREFS_FILNE_NAME = "text_color_decor_preference";
    
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(TEXT_COLOR_DECOR_PREFS_FILNE_NAME, Context.MODE_PRIVATE);
    }
    
    public static TextDecorStyle getTextDecorStyle(Context context) {
        SharedPreferences prefs = getPreferences(context);
        
        TextDecorStyle textDecorStyle = new TextDecorStyle();
        // Adding a Type constant needs no change here, because the loop picks it up. Until that
        // type is written, its keys are absent and its defaults apply.
        for(Type type : Type.values()) {
            textDecorStyle.setTextColor(type, prefs.getInt(type.getType() + "_text_color", type.getDefaultTextColorRes(context)));
            textDecorStyle.setTextShadow(type, prefs.getBoolean(type.getType() + "_text_shadow", type.isDefaultTextShadow()));
        }
        
        return textDecorStyle;
    }
    
    public static void putTextDecorStyle(Context context, TextDecorStyle textDecorStyle) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        
        // All types go into one editor, so a single commit stores the whole style.
        for(Type type : Type.values()) {
            editor.putInt(type.getType() + "_text_color", textDecorStyle.getTextColor(type));
            editor.putBoolean(type.getType() + "_text_shadow", textDecorStyle.isTextShadow(type));
        }
        
        editor.commit();
    }
    
    /**
     * To remove the listener later, pass the same instance to
     * unregisterPreferencesChangedListener.
     */
    public static void registerPreferencesChangedListener(Context context, OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = getPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    
    public static void unregisterPreferencesChangedListener(Context context, OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = getPreferences(context);
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
