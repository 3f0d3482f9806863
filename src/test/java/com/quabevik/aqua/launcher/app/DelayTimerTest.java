/*
 * Checks DelayTimer against Robolectric's paused main looper, moving virtual time forward by hand
 * so every timeout can be counted exactly. Restarting must push the deadline back, and cancelling
 * must drop the pending timeout.
 */
package com.quabevik.aqua.launcher.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** DelayTimer: a new start replaces the pending one, cancel drops it; the timeout comes on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DelayTimerTest {

    @Test
    public void startRestartsTheDelayAndCancelDropsIt() {
        // A one-element array lets the anonymous listener increment a count that stays reachable
        // from the test body.
        final int[] timeouts = new int[1];
        DelayTimer timer = new DelayTimer();
        timer.setListener(new DelayTimer.DelayTimerListener() {
            @Override
            public void onTimeout(DelayTimer t) {
                timeouts[0]++;
            }
        });

        timer.start(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        timer.start(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The timer is restarted at 60 ms and checked at 120 ms. The first delay would have ended
        // at 100 ms, so a count of 0 shows it was replaced. The second delay, started at 60 ms,
        // ends at 160 ms, which is reached after 40 ms more.
        assertEquals(0, timeouts[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        assertEquals(1, timeouts[0]);

        timer.start(100);
        timer.cancel();
        // Waiting 200 ms, twice the delay, leaves the count at 1 only if cancel removed the
        // pending timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, timeouts[0]);
    }
}
