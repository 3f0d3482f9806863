/*
 * Plays one screen effect at a time in a GL surface that is created only when an effect is shown.
 * show tears down any current effect, builds a new surface and renderer, and starts a load task on
 * the network pool. onLoaded hands the loaded data to the renderer and moves the status to PLAY.
 * releaseEffect is the one teardown path, used by show, reset, a failed load and renderer errors:
 * it cancels tasks, pauses and removes the surface, and returns the status to IDLE. hide and
 * resume only pause and resume an existing surface.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.GL20SurfaceView;
import com.quabevik.aqua.launcher.gl.screeneffect.ScreenEffectLoadTask;
import com.quabevik.aqua.launcher.gl.screeneffect.ScreenEffectRenderer;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.manager.ScreenEffectPlayManager;
import com.quabevik.aqua.launcher.util.AsyncTaskRegistry;
import com.quabevik.aqua.launcher.util.ThreadPools;

public class ScreenEffectView extends FrameLayout implements ScreenEffectLoadTask.LoadCallback, ScreenEffectRenderer.ErrorListener, ScreenEffectPlayManager.ScreenEffectPlay {

    private ScreenEffectData effectData;
    private ScreenEffectRenderer renderer;
    private GL20SurfaceView surfaceView;

    private AsyncTaskRegistry taskRegistry = new AsyncTaskRegistry();

    /**
     * IDLE when nothing is shown, PREPARE from show until the load delivers data, and PLAY after
     * that.
     */
    private PlayStatus playStatus = PlayStatus.IDLE;

    public ScreenEffectView(Context context) {
        this(context, null);
    }

    public ScreenEffectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initSurfaceView() {
        surfaceView = new GL20SurfaceView(getContext());
        renderer = new ScreenEffectRenderer(getContext(), this);
        surfaceView.setRenderer(renderer);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        addView(surfaceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void startLoadTask(ScreenEffectData data) {
        ScreenEffectLoadTask task = new ScreenEffectLoadTask(getContext(), data, this);
        // Registered so that releaseEffect can cancel it through cancelAll.
        taskRegistry.putTask(task.getClass().getName(), task);
        task.executeOnExecutor(ThreadPools.getNetworkPool());
    }

    /**
     * The status is set to IDLE first, so an onLoaded call that arrives after this teardown is
     * ignored; the surface is paused before the renderer is cleared and the views are removed.
     */
    private void releaseEffect() {
        playStatus = PlayStatus.IDLE;
        taskRegistry.cancelAll();
        hide();

        if (renderer != null) {
            renderer.clearEffects();
            renderer = null;
        }
        surfaceView = null;
        effectData = null;

        removeAllViews();
    }

    @Override
    public void show(ScreenEffectData effect) {
        // show(null) only releases, which leaves the view IDLE with no surface.
        releaseEffect();

        this.effectData = effect;
        if (effect != null) {
            playStatus = PlayStatus.PREPARE;
            initSurfaceView();
            startLoadTask(this.effectData);
        }
    }

    @Override
    public void reset() {
        releaseEffect();
    }

    @Override
    public void hide() {
        if (surfaceView != null) {
            surfaceView.onPause();
            surfaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void resume() {
        if (surfaceView != null) {
            surfaceView.onResume();
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getEffectId() {
        // Returns -1 when no effect is set.
        return effectData != null ? effectData.getId() : -1;
    }

    @Override
    public PlayStatus getStatus() {
        return playStatus;
    }

    @Override
    public void onLoaded(EffectData effectData) {
        // This guard drops results that arrive after reset or release. The effect type comes from
        // the ScreenEffectData given to show, while the parameter carries the loaded render data.
        if (playStatus != PlayStatus.IDLE) {
            playStatus = PlayStatus.PLAY;
            renderer.setEffectData(effectData);
            renderer.setEffectType(this.effectData.getEffectType());
            renderer.reloadEffects();
        }
    }

    @Override
    public void onFinished(boolean success) {
        // On success there is nothing more to do, because onLoaded has already started playback.
        if (!success) {
            releaseEffect();
        }
    }

    @Override
    public void onError(final Throwable error) {
        // Report and reset on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                LauncherApplication.getInstance().reportError(error);
                reset();
            }
        });
    }
}
