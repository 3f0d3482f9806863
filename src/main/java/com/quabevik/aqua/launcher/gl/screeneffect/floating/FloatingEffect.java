/*
 * Keeps a fixed pool of drifting particles that fall and respawn on their own for as long as the
 * effect runs. The constructor reads the particle count once; setup makes one texture per bitmap,
 * then builds, lays out and enables that many DriftParticle objects, each given its loop index and
 * the shared recycle listener. update and release pass straight through to every particle. The
 * listener is how another object learns where each particle left the view.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.floating;

import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.gl.Effect;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class FloatingEffect implements Effect {
	private GLEffectView.EffectHost context;
	private float[] matrix;
	private float width;
	private float height;
	private EffectData source;
	private RenderParams.Texture[] textures;
	private int particleCount;
	private List<EffectParticle> particles = new ArrayList<EffectParticle>();
	private FloatingEffect.RecycleListener listener;

	public FloatingEffect(GLEffectView.EffectHost context, EffectData source, FloatingEffect.RecycleListener listener) {
		this.context = context;
		this.source = source;
		this.listener = listener;

        // Read once here, so the pool size does not follow later changes to the type values.
        particleCount = source.getTypeValues().getMainParticleCount();
	}

	@Override
	public void setup(float[] matrix, float width, float height) throws Exception {
		particles.clear();
		this.matrix = matrix;
		this.width = width;
		this.height = height;
		
		Map<String, Bitmap> map = source.getBitmaps();
		textures = new RenderParams.Texture[map.size()];
		int i = 0;
		for(String key : map.keySet()) {
			textures[i] = context.getRenderParams().createTexture(key, map.get(key));
			i++;
		}
		
		for(i = 0;i < particleCount;i ++) {
			try {
				int sz = (int)(Math.random() * textures.length);
				RenderParams.Texture texture = textures[sz];
				// The loop index is what this particle later reports to the listener.
				DriftParticle p = new DriftParticle(context, texture, source.getTypeValues(), listener, i);
				p.layout(matrix, width, height);
				p.setEnabled(true);
				particles.add(p);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update() {
		for(EffectParticle p : particles) {
			p.update();
		}
	}
	
	@Override
	public void release() {
		for(EffectParticle p : particles) {
			p.release();
		}
	}
	
	@Override
	public Collection<RenderParams.Texture> getTextures() {
		// Null before setup has run.
		return textures != null
				? Arrays.asList(textures)
				: null;
	}

	/**
	 * Called with the particle's index and exit position; SparkleEffect implements it and uses
	 * index as a position in its own particle list.
	 */
	public static interface RecycleListener {
		public void onParticleRecycled(int index, float x, float y, float z);
	}

}
