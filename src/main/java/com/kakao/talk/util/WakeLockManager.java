/*
 * Lazily created singleton holding three wake locks made from the launcher application's
 * PowerManager: a partial lock for general use, a bright-screen lock that also wakes the screen,
 * and a second partial lock that is only acquired with a timeout. All three are not
 * reference-counted, so one release frees a lock however many times it was acquired. The timed
 * helpers acquire only when the lock is not already held, so a running timeout is never extended
 * by them.
 */
package com.kakao.talk.util;

import android.content.Context;
import android.os.PowerManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;

public class WakeLockManager {

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully constructed instance
	 * to other threads.
	 */
	private volatile static WakeLockManager instance;
	private PowerManager.WakeLock wakeLock;
	private PowerManager.WakeLock screenOnWakeLock;
	private PowerManager.WakeLock continuousWakeLock;

	/**
	 * Timeouts in milliseconds: 10 seconds for the default helpers and 2 seconds for the short
	 * ones.
	 */
	private static final long DEFAULT_TIMEOUT = 10000L;
	private static final long SHORT_TIMEOUT = 2000L;

	private WakeLockManager() {
        initWakeLock();
        initScreenOnWakeLock();
		initContinuousWakeLock();
	}

	private void initWakeLock() {
		final PowerManager powerManager = (PowerManager)LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.getSimpleName());
        // With reference counting off, a single release() frees the lock even after several
        // acquire() calls.
        wakeLock.setReferenceCounted(false);
	}

    private void initScreenOnWakeLock() {
        final PowerManager powerManager = (PowerManager)LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        screenOnWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, WakeLockManager.class.getSimpleName());
        screenOnWakeLock.setReferenceCounted(false);
    }

	private void initContinuousWakeLock() {
		final PowerManager powerManager = (PowerManager)LauncherApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
		continuousWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakeLockManager.class.getSimpleName());
		continuousWakeLock.setReferenceCounted(false);
	}

	/**
	 * The second null check inside the synchronized block stops two threads that both passed the
	 * first check from each creating an instance.
	 */
	public static WakeLockManager getInstance() {
		if (instance == null) {
            synchronized (WakeLockManager.class) {
                if (instance == null) {
                    instance = new WakeLockManager();
                }
            }
        }

		return instance;
	}

	/**
	 * Acquires with no timeout, so the lock stays held until release() is called.
	 */
	public void acquire() {
		wakeLock.acquire();
	}

    /**
     * Non-positive timeouts are ignored; this class has no release call for this lock, so it ends
     * only when the timeout expires, and unlike the helper below it does not check isHeld first.
     */
    public void acquireContinuousTimeout(long timeout) {
        if (timeout > 0) {
            continuousWakeLock.acquire(timeout);
        }
    }

	/**
	 * If releasing throws, the lock object is replaced by a fresh, unheld one.
	 */
	public void release() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            initWakeLock();
        }
	}

    /**
     * Here the isHeld check is outside the try, and a failed release replaces the screen lock with
     * a fresh one.
     */
    public void releaseScreenOnWakeLock() {
        if (screenOnWakeLock != null && screenOnWakeLock.isHeld()) {
            try {
                screenOnWakeLock.release();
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

    /**
     * Skips null locks, non-positive timeouts and locks already held; a short-timeout call while a
     * 10-second hold is active leaves the 10-second timeout in place.
     */
    private void acquire(PowerManager.WakeLock wakeLock, long timeout) {
        if (wakeLock != null && timeout > 0 && !wakeLock.isHeld()) {
            wakeLock.acquire(timeout);
        }
    }
}
