/*
 * Keeps one shared set of three Android wake locks: a partial CPU lock, a screen-on lock that
 * wakes and brightens the display, and a second partial lock for caller-chosen timeouts. All three
 * are built together on the first getInstance call and are not reference-counted, so one release
 * frees a lock however many acquires came before. The timed "if not held" calls go through one
 * private helper that leaves a held lock alone.
 */
package com.kakao.talkchannel.util;

import android.content.Context;
import android.os.PowerManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;

public class WakeLockManager {

    /**
     * Timeouts are in milliseconds: 10 seconds for the default variants and 2 seconds for the
     * short ones.
     */
    private static final long DEFAULT_TIMEOUT = 10000;
    private static final long SHORT_TIMEOUT = 2000;

    private PowerManager.WakeLock wakeLock;
    private PowerManager.WakeLock screenOnWakeLock;
    private PowerManager.WakeLock continuousWakeLock;

    /**
     * The field is volatile so that the double-checked locking in getInstance gives other threads
     * a fully built manager.
     */
    private static volatile WakeLockManager instance;

    public static WakeLockManager getInstance() {
        if(instance == null) {
            synchronized (WakeLockManager.class) {
                if(instance == null) {
                    instance = new WakeLockManager();
                }
            }
        }
        return instance;
    }

    private WakeLockManager() {
        initWakeLock();
        initScreenOnWakeLock();
        initContinuousWakeLock();
    }

    /**
     * release calls this again after a failed release, replacing the lock with a fresh, unheld
     * one.
     */
    private void initWakeLock() {
        PowerManager powerManager = (PowerManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.getSimpleName());
        this.wakeLock.setReferenceCounted(false);
    }

    private void initScreenOnWakeLock() {
        PowerManager powerManager = (PowerManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        this.screenOnWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeLockManager.class.getSimpleName());
        this.screenOnWakeLock.setReferenceCounted(false);
    }

    private void initContinuousWakeLock() {
        PowerManager powerManager = (PowerManager) LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        this.continuousWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.getSimpleName());
        this.continuousWakeLock.setReferenceCounted(false);
    }

    /**
     * Skips a null lock, a timeout of zero or less, and a lock already held, so a held lock's
     * timeout is never changed; after acquire(), a short-timeout call does nothing and the lock
     * stays held until release().
     */
    private void acquire(PowerManager.WakeLock wakelock, long timeout) {
        if(wakelock != null && timeout > 0 && !wakelock.isHeld()) {
            wakelock.acquire(timeout);
        }
    }

    /**
     * No timeout, so the lock stays held until release().
     */
    public void acquire() {
        this.wakeLock.acquire();
    }

    /**
     * Unlike the helper, this skips the isHeld check; within this class the lock ends only by its
     * timeout.
     */
    public void acquireContinuousTimeout(long timeoutInMillis) {
        if(timeoutInMillis > 0) {
            this.continuousWakeLock.acquire(timeoutInMillis);
        }
    }

    /**
     * Any exception is swallowed and a new lock is built, so later calls work on a clean instance.
     */
    public void release() {
        try {
            if (this.wakeLock != null && this.wakeLock.isHeld()) {
                this.wakeLock.release();
            }
        } catch (Exception e) {
            initWakeLock();
        }
    }

    public void releaseScreenOnWakeLock() {
        if (this.screenOnWakeLock != null && this.screenOnWakeLock.isHeld()) {
            try {
                this.screenOnWakeLock.release();
            } catch (Exception e) {
                initScreenOnWakeLock();
            }
        }
    }

    public void acquireWakeLockIfNotHeldWithDefaultTimeOut() {
        acquireWakeLockIfNotHeld(DEFAULT_TIMEOUT);
    }

    public void acquireWakeLockIfNotHeldWithShortTimeOut() {
        acquireWakeLockIfNotHeld(SHORT_TIMEOUT);
    }

    public void acquireWakeLockIfNotHeldForPing() {
    }

    public void acquireScreenOnWakeLockIfNotHeldWithDefaultTimeOut() {

        acquireScreenOnWakeLockIfNotHeld(DEFAULT_TIMEOUT);
    }

    public void acquireScreenOnWakeLockIfNotHeldWithShortTimeOut() {

        acquireScreenOnWakeLockIfNotHeld(SHORT_TIMEOUT);
    }

    private void acquireScreenOnWakeLockIfNotHeld(long timeout) {
        acquire(screenOnWakeLock, timeout);
    }

    private void acquireWakeLockIfNotHeld(long timeout) {
        acquire(wakeLock, timeout);
    }
}
