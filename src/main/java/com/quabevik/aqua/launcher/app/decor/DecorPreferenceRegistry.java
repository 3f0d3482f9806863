/*
 * Persists one folder decoration style in a private SharedPreferences file and reads it back, with
 * one key per field. load fills any missing key from the FolderType.TYPE_6 defaults and the
 * ROUND_RECT shape. save writes all six fields in one commit, and the register/unregister pair
 * lets callers react to changes in that same file. FolderDecorStyle.getCurrentFolderDecorStyle
 * caches what load returns.
 */
package com.quabevik.aqua.launcher.app.decor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle.FolderType;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle.Shape;

public class DecorPreferenceRegistry {

    /**
     * Every method opens the file by the same name, so a save reaches listeners added through
     * registerListener.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("folder_decor_preference", Context.MODE_PRIVATE);
    }

    public static FolderDecorStyle load(Context context) {
        SharedPreferences preferences = getPreferences(context);
        FolderDecorStyle decorStyle = new FolderDecorStyle();
        // Shape.valueOf throws IllegalArgumentException for a string that is not an enum constant
        // name, so the stored value must be written by save through name().
        decorStyle.setShape(Shape.valueOf(preferences.getString("folder_shape", Shape.ROUND_RECT.name())));
        decorStyle.setIsFullScreen(preferences.getBoolean("folder_full_screen", false));
        // The fallbacks are resolved color ints, the same kind of value save stores, not resource
        // ids.
        decorStyle.setBgColor(preferences.getInt("folder_bg_color", FolderType.TYPE_6.getDefaultBgColor(context)));
        decorStyle.setTextColor(preferences.getInt("folder_text_color", FolderType.TYPE_6.getDefaultTextColor(context)));
        decorStyle.setTextShadow(preferences.getBoolean("folder_text_shadow", FolderType.TYPE_6.isTextShadow()));
        decorStyle.setFrameColor(preferences.getInt("folder_frame_color", FolderType.TYPE_6.getDefaultFrameColor(context)));

        return decorStyle;
    }

    public static void save(Context context, FolderDecorStyle decorStyle) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("folder_shape", decorStyle.getShape().name());
        editor.putBoolean("folder_full_screen", decorStyle.isFullScreen());
        editor.putInt("folder_bg_color", decorStyle.getBgColor());
        editor.putInt("folder_text_color", decorStyle.getTextColor());
        editor.putBoolean("folder_text_shadow", decorStyle.isTextShadow());
        editor.putInt("folder_frame_color", decorStyle.getFrameColor());
        // commit writes synchronously, so the values are in storage once save returns.
        editor.commit();
    }

    public static void registerListener(Context context, OnSharedPreferenceChangeListener listener) {
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
