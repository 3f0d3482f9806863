/*
 * Maps group keys to named feature toggles and answers whether a group or a single feature should
 * still be marked as new. A key is looked up first as a group, then as a feature name inside each
 * group. A feature counts as enabled only while its toggle is available and not confirmed.
 * setEnabled can only confirm toggles and never clears a confirmation.
 */
package com.quabevik.aqua.launcher.app.newmark;

import android.content.Context;

import com.quabevik.aqua.launcher.app.FeatureFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 관련기능들을 그룹핑하여 단위 동작한다.
 * </p>
 */
public class FeatureRegistry {
    
    private static final Map<String, Map<String, FeatureFlags.FeatureToggle>> registry = new HashMap<String, Map<String, FeatureFlags.FeatureToggle>>();
    
    static {
        // The keys used here are compile-time String constants, so their values are in place even
        // though they are declared below this block.
        Map<String, FeatureFlags.FeatureToggle> group = new HashMap<String, FeatureFlags.FeatureToggle>();
        group.put(FeatureRegistry.FEATURE_LAUNCHER_SETTINGS_SCREEN_EFFECT, FeatureFlags.SCREEN_EFFECT);
        
        FeatureRegistry.register(FeatureRegistry.GROUP_BUZZ_PREFERENCE, group);        
    }
    
    // -- group define
    public static final String GROUP_BUZZ_PREFERENCE = "buzz_preference";
    
    // -- feature define
    public static final String FEATURE_LAUNCHER_SETTINGS_SCREEN_EFFECT = "launcher_settings_screen_effect";
    
    private static void register(String key, Map<String, FeatureFlags.FeatureToggle> group) {
        registry.put(key, group);
    }
    
    public static boolean isEnabled(Context context, String key) {
        
        // 1. 그룹키로 검색시도한다.
        Map<String, FeatureFlags.FeatureToggle> group = registry.get(key);
        // A group is enabled when at least one toggle in it is available and unconfirmed; an empty
        // group gives false.
        if (group != null) {
            for (FeatureFlags.FeatureToggle ft : group.values()) {
                if (ft.isAvailable()) {
                    if (!ft.isConfirmed(context)) {
                        return true;
                    }
                }
            }
            return false;
        }
        
        // 2. 피쳐레지스트리 검색시도
        for (Map<String, FeatureFlags.FeatureToggle> fts : registry.values()) {
            FeatureFlags.FeatureToggle ft = fts.get(key);
            if (ft != null) {
                return ft.isAvailable() && !ft.isConfirmed(context);
            }
        }
        return false;
    }
    
    public static void setEnabled(Context context, String key, boolean on) {
        // 1. 그룹키로 검색시도한다.
        Map<String, FeatureFlags.FeatureToggle> group = registry.get(key);
        if (group == null) {
            // 2. 피쳐레지스트리 검색시도
            for (Map<String, FeatureFlags.FeatureToggle> fts : registry.values()) {
                FeatureFlags.FeatureToggle ft = fts.get(key);
                if (ft == null) {
                    continue;
                }
                // A false on leaves the toggle as it was.
                if (on) {
                    ft.confirm(context);
                }
                break;
            }
        } else {
            // With a group key, only a toggle stored under that same key inside the group is
            // confirmed, whatever on is.
            FeatureFlags.FeatureToggle ft = group.get(key);
            if (ft != null) {
                ft.confirm(context);
            }
        }
    }
}
