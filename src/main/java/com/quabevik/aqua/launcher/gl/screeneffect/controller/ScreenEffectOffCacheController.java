/*
 * Keeps two sets of effect ids, each in its own cache under the application's cache directory, and
 * shares them through one lazily created instance. Every public operation takes a Type:
 * UPDATE_NOTI_OFF routes to the notification cache and LIVE_OFF to the live cache. Any other
 * value, including null, makes writes do nothing and isEnabled return false. As a loader listener
 * it removes the ids named in a load result from these sets.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.controller;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.gl.screeneffect.cache.ScreenEffectLiveOffCache;
import com.quabevik.aqua.launcher.gl.screeneffect.settings.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.cache.ScreenEffectNotiOffCache;

import java.util.Map;
import java.util.Set;

public class ScreenEffectOffCacheController implements ScreenEffectController.ScreenEffectListener {

    public enum Type {
        UPDATE_NOTI_OFF,
        LIVE_OFF,
    }

    private static ScreenEffectOffCacheController instance;
    private ScreenEffectLiveOffCache liveOffCache;
    private ScreenEffectNotiOffCache notiOffCache;

    public static ScreenEffectOffCacheController getInstance() {
        if (instance == null) {
            // Creation is checked again inside the class lock, so concurrent first callers build
            // only one instance.
            synchronized (ScreenEffectOffCacheController.class) {
                if (instance == null)
                    instance = new ScreenEffectOffCacheController();
            }
        }
        return instance;
    }

    private ScreenEffectOffCacheController() {
        liveOffCache = new ScreenEffectLiveOffCache(LauncherApplication.getInstance().getCacheDir().getPath());
        notiOffCache = new ScreenEffectNotiOffCache(LauncherApplication.getInstance().getCacheDir().getPath());

        // Clear the notification-off cache once when the stored flag asks for it
        if ((Boolean) ScreenEffectPrefs.isNotiOffResetNeeded(LauncherApplication.getInstance())){
            // The flag is cleared before the reset runs, so it is already false even if the reset
            // throws.
            ScreenEffectPrefs.setNotiOffResetNeeded(LauncherApplication.getInstance(),false);
            resetNoti(Type.UPDATE_NOTI_OFF);
        }
    }

    /**
     * Adds the id to the set chosen by type; disableNoti removes it and isEnabled reports whether
     * it is present, all locked on this instance.
     */
    public synchronized void enableNoti(Type type, long effectId) {
        if (type == Type.UPDATE_NOTI_OFF) {
            notiOffCache.add(effectId);
        } else if(type == Type.LIVE_OFF) {
            liveOffCache.add(effectId);
        }
    }

    public synchronized void disableNoti(Type type, long effectId) {
        if (type == Type.UPDATE_NOTI_OFF) {
            notiOffCache.remove(effectId);
        } else if(type == Type.LIVE_OFF) {
            liveOffCache.remove(effectId);
        }
    }

    public synchronized void resetNoti(Type type) {
        if (type == Type.UPDATE_NOTI_OFF) {
            notiOffCache.clear();
        } else if(type == Type.LIVE_OFF) {
            liveOffCache.clear();
        }
    }

    public synchronized boolean isEnabled(Type type, long effectId) {
        if (type == Type.UPDATE_NOTI_OFF) {
            return notiOffCache.contains(effectId);
        } else if(type == Type.LIVE_OFF) {
            return liveOffCache.contains(effectId);
        } else {
            return false;
        }
    }

    @Override
    public void onEffectsLoaded(Set<Long> otherEffectIds, Map<Long, ScreenEffectData> newEffects) {
        for (Long newEffectId : otherEffectIds) {
            disableNoti(Type.UPDATE_NOTI_OFF, newEffectId);
            if (newEffects.get(newEffectId).isLiveForceOn())
                disableNoti(Type.LIVE_OFF,newEffectId);
        }
    }

    /**
     * A failed load leaves both sets unchanged.
     */
    @Override
    public void onLoadFailed(Throwable e) {
    }
}
