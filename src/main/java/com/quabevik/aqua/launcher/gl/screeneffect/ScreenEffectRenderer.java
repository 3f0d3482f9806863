/*
 * Draws the screen effect on a GL surface by turning an effect type and loaded EffectData into
 * Effect layers, which createLayers adds to the GLEffectView base. prepareFrame builds the layers
 * when data is present. reloadEffects and clearEffects queue their work on the GL view's event
 * queue, and both remove layers from last to first. Errors raised while building layers go to the
 * ErrorListener.
 */
package com.quabevik.aqua.launcher.gl.screeneffect;

import android.content.Context;

import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.screeneffect.falling.StaggeredEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.falling.TimedSpawnEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.FloatingEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.FogLayer;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.RainLayer;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.SparkleEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.particle.MainParticleEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.particle.SubParticleEffect;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ScreenEffectRenderer extends GLEffectView {
	
	/**
	 * Stays -1 until setEffectType is called; only 0, 1 and 2 match a branch in createLayers, so
	 * any other value builds no layers.
	 */
	private int effectType = -1;
	private EffectData effectData;
	private boolean surfaceReady = false;
	private ErrorListener errorListener;
	
	public static interface ErrorListener {
		void onError(Throwable t);
	}

	public ScreenEffectRenderer(Context context, ErrorListener errorListener) {
		super(context);
		this.errorListener = errorListener;
	}
	
	public void setEffectType(int type) {
		effectType = type;
	}
	
	public void setEffectData(EffectData data) {
		effectData = data;
	}

	@Override
	protected void prepareFrame() {
		if (effectData != null) {
			createLayers();
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Nothing in this class sets it back to false, so reloadEffects keeps queueing its work
		// after the first surface creation.
		surfaceReady = true;
		super.onSurfaceCreated(gl, config);
	}
	
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
	}
	
	/**
	 * Does nothing before the first onSurfaceCreated, unlike clearEffects, which always queues its
	 * work.
	 */
	public void reloadEffects() {
		if (surfaceReady) {
			queueRunnable(new Runnable() {
				@Override
				public void run() {
					while (getEffectCount() > 0) {
						removeEffect(getEffect(getEffectCount()-1));
					}
					createLayers();
				}
			});
		}
	}
	
	public void clearEffects() {
		queueRunnable(new Runnable() {
			@Override
			public void run() {
				while (getEffectCount() > 0) {
					removeEffect(getEffect(getEffectCount()-1));
				}
			}
		});
	}
	
	private void createLayers() {
		try {
			boolean hasSub = effectData.getSubImages() != null && effectData.getSubImages().size() > 0;
			
			if (effectType == 0) {
				addEffect(new MainParticleEffect(getEffectHost(), effectData));

				if (hasSub) {
					addEffect(new SubParticleEffect(getEffectHost(), effectData));
				}
			} else if (effectType == 1) {
				addEffect(new StaggeredEffect(getEffectHost(), effectData));

				if (hasSub) {
					addEffect(new TimedSpawnEffect(getEffectHost(), effectData));
				}
			} else if (effectType == 2) {
				SparkleEffect sparkleEffect = null;
				if (hasSub) {
					// With sub images present, moveTo 0 adds a rain layer and moveTo 1 adds a
					// sparkle effect that is also passed to the floating effect. Any other value
					// adds neither, and the floating effect then receives null.
					if (effectData.getOptions().getMoveTo() == 0) {
						addEffect(new RainLayer(getEffectHost(), effectData));
					} else if (effectData.getOptions().getMoveTo() == 1) {
						sparkleEffect = new SparkleEffect(getEffectHost(), effectData);
						addEffect(sparkleEffect);
					}
				}
					
				FloatingEffect floatingEffect = new FloatingEffect(getEffectHost(), effectData, sparkleEffect);
				addEffect(floatingEffect);
				
				if (effectData.getOptions().getFogCount() > 0) {
					addEffect(new FogLayer(getEffectHost(), effectData));
				}
			}
		} catch (Throwable t) {
			// Layers added before the failure stay in place; the error is only forwarded.
			errorListener.onError(t);
		}
	}
	
	private void queueRunnable(Runnable runnable) {
		getGLView().queueEvent(runnable);	
	}

}
