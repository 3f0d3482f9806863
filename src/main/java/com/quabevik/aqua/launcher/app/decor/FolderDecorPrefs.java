/*
 * Stores the single folder decoration style in a private SharedPreferences file, with one key per
 * FolderDecorStyle property. Reading builds a fresh FolderDecorStyle and falls back to the
 * FolderType.TYPE_6 defaults for any key not yet written. Writing replaces all six keys in one
 * commit. Listeners can be attached to the same file to react to what putFolderDecorStyle writes.
 */
package com.quabevik.aqua.launcher.app.decor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle.FolderType;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle.Shape;

public class FolderDecorPrefs {
    public static final String FOLDER_DECOR_PREFS_FILNE_NAME = "folder_decor_preference";
    
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FOLDER_DECOR_PREFS_FILNE_NAME, Context.MODE_PRIVATE);
    }
    
    public static FolderDecorStyle getFolderDecorStyle(Context context) {
        SharedPreferences prefs = getPreferences(context);
        
        FolderDecorStyle folderStyle = new FolderDecorStyle();
        // Shape.valueOf throws IllegalArgumentException if the stored string is not the name of a
        // Shape constant, so the stored value must be a name() as written by putFolderDecorStyle.
        folderStyle.setShape(Shape.valueOf(prefs.getString("folder_shape", Shape.ROUND_RECT.name())));
        folderStyle.setIsFullScreen(prefs.getBoolean("folder_full_screen", false));
        folderStyle.setBgColor(prefs.getInt("folder_bg_color", FolderType.TYPE_6.getDefaultBgColor(context)));
        folderStyle.setTextColor(prefs.getInt("folder_text_color", FolderType.TYPE_6.getDefaultTextColor(context)));
        folderStyle.setTextShadow(prefs.getBoolean("folder_text_shadow", FolderType.TYPE_6.isTextShadow()));
        folderStyle.setFrameColor(prefs.getInt("folder_frame_color", FolderType.TYPE_6.getDefaultFrameColor(context)));
        
        return folderStyle;
    }
    
    public static void putFolderDecorStyle(Context context, FolderDecorStyle folderStyle) {
        SharedPreferences prefs = getPreferences(context);
        // These key strings must match the ones read in getFolderDecorStyle; otherwise the stored
        // value is never read back and the default is returned.
        SharedPreferences.Editor editor = prefs.edit();
        
        editor.putString("folder_shape", folderStyle.getShape().name());
        editor.putBoolean("folder_full_screen", folderStyle.isFullScreen());
        editor.putInt("folder_bg_color", folderStyle.getBgColor());
        editor.putInt("folder_text_color", folderStyle.getTextColor());
        editor.putBoolean("folder_text_shadow", folderStyle.isTextShadow());
        editor.putInt("folder_frame_color", folderStyle.getFrameColor());
        
        // commit writes the changes synchronously on the calling thread before returning.
        editor.commit();
    }
    
    public static void registerPreferencesChangedListener(Context context, OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = getPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    
    /**
     * Removal needs the same listener instance that was passed to
     * registerPreferencesChangedListener.
     */
    public static void unregisterPreferencesChangedListener(Context context, OnSharedPreferenceChangeListener listener) {
        SharedPreferences prefs = getPreferences(context);
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
