/*
 * Schedules, loads and shows a time-limited GL screen effect. setEffectData tears down the current
 * effect and fires the timer at once, and onTimerFired either waits for the start date or starts a
 * load task. onRender lazily builds the GL surface for supported types and starts rendering.
 * Unsupported types, a finished task and clearEffect all tear down, and the next render rebuilds
 * the surface.
 */
package com.quabevik.aqua.launcher.gl.screeneffect;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.ScheduleTimer;
import com.quabevik.aqua.launcher.gl.GL20SurfaceView;
import com.quabevik.aqua.launcher.gl.GlFrameSource;
import com.quabevik.aqua.launcher.gl.screeneffect.cache.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.manager.ScreenEffectManager;
import com.quabevik.aqua.launcher.util.TaskRegistry;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.TimeZone;

public class ScreenEffectView extends FrameLayout implements ScheduleTimer.TimerListener,
        ScreenEffectLoadTask.LoadListener, ScreenEffectRenderer.RendererListener {
    private GL20SurfaceView glView;
    private ScreenEffectRenderer renderer;
    private ScreenEffectData effectData;
    private ScreenEffectManager.ScreenEffectCallback effectCallback;
    private ScheduleTimer effectTimer = new ScheduleTimer();
    private TaskRegistry taskRegistry = new TaskRegistry();

    /**
     * True whenever no GL view exists for the current effect; teardown sets it and onRender clears
     * it after building the view.
     */
    private boolean needsGlInit = true;
    private Runnable noopRunnable = new Runnable() {
        @Override
        public void run() {
        };
    };

    public ScreenEffectView(Context context) {
        this(context, null);
    }

    public ScreenEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds a fresh surface and renderer each time; teardown removes the old surface child first.
     */
    private void initGlView() {
        glView = new GL20SurfaceView(getContext());
        renderer = new ScreenEffectRenderer(getContext(), this);
        glView.setRenderer(renderer);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        addView(glView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clears the registry before registering the new task under its class's simple name, then runs
     * it on the shared executor. Results come back through this view's listener callbacks.
     */
    private void loadEffect(ScreenEffectData effect) {
        taskRegistry.clear();
        ScreenEffectLoadTask task = new ScreenEffectLoadTask(getContext(), effect, this);
        taskRegistry.add(task.getClass().getSimpleName(), task);
        task.executeOnExecutor(ThreadPools.getExecutor());
    }

    public void setScreenEffectNotification(
            ScreenEffectManager.ScreenEffectCallback screenEffectCallback) {
        this.effectCallback = screenEffectCallback;
    }

    /**
     * A null effect only tears down; unlike clearEffect it neither pauses the surface nor reports
     * onEffectCleared. A non-null effect schedules the timer with zero delay, so the date check in
     * onTimerFired runs right away.
     */
    public void setEffectData(ScreenEffectData effect) {
        this.effectData = effect;
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        glView = null;
        removeAllViews();

        taskRegistry.clear();
        effectTimer.cancel();
        needsGlInit = true;

        if (effect != null) {
            effectTimer.setListener(this);
            effectTimer.schedule(0L);
        }
    }

    public boolean isNeedsGlInit() {
        return needsGlInit;
    }

    public void resumeEffect() {
        if (glView != null) {
            glView.onResume();
            glView.setVisibility(VISIBLE);
        }
    }

    public void pauseEffect() {
        if (glView != null) {
            glView.onPause();
            glView.setVisibility(GONE);
        }
    }

    /**
     * Resets to the no-effect state and notifies the callback if one is set. It is also reached
     * when loading finishes or the effect type is unsupported.
     */
    public void clearEffect() {
        needsGlInit = true;

        pauseEffect();
        removeCallbacks(noopRunnable);
        taskRegistry.clear();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        glView = null;
        removeAllViews();
        effectData = null;
        if (effectCallback != null)
            effectCallback.onEffectCleared();
    }

    @Override
    public void onTimerFired(ScheduleTimer timer) {
        effectTimer.cancel();
        if (effectData != null) {
            // the current time is shifted by the default time zone's raw offset
            long currentTime = System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
            // Example: with a start of 10:00 and a shifted now of 09:30, the timer is rescheduled
            // for 1,800,000 ms. At or after the end date nothing is loaded and the timer stays
            // cancelled, so an end date of 0 never loads.
            long startDate = effectData.getStartDate();
            if (currentTime < effectData.getEndDate()) {
                if (currentTime < startDate) {
                    effectTimer.schedule(startDate - currentTime);
                    effectTimer.setListener(this);
                } else {
                    loadEffect(effectData);
                }
            }
        }
    }

    @Override
    public void onTaskFinished() {
        clearEffect();
    }

    @Override
    public void onVisibilityChanged(boolean visibilty) {
    }

    @Override
    public void onRender(GlFrameSource src) {
        // The GL view is created only on the first render after a teardown, and the renderer
        // receives the frame source, end date and type before it starts.
        if (effectData.getEffectType() == 0
                || effectData.getEffectType() == 1
                || effectData.getEffectType() == 2) {
            if (needsGlInit) {
                initGlView();
                needsGlInit = false;
            }

            if (effectCallback != null)
                effectCallback.onEffectShown(effectData);

            renderer.setFrameSource(src);
            renderer.setEndDate(effectData.getEndDate());
            renderer.setEffectType(effectData.getEffectType());
            renderer.startRendering();
        } else {
            clearEffect();
        }
    }
}
