/*
 * Builds a fixed row of swaying particles once, then turns them on one by one over time so they
 * start falling in a staggered sequence. setup turns each bitmap from the data source into a
 * texture, creates the configured number of SwayingParticle objects spaced evenly across the
 * width, lays each out and leaves it disabled. update must follow setup: it measures time from its
 * own first call, enables the next particles in list order, then advances every particle.
 * spawnedCount is the cursor shared by those two steps.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.falling;

import android.graphics.Bitmap;

import com.quabevik.aqua.launcher.gl.Effect;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;
import com.quabevik.aqua.launcher.gl.util.RandomUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StaggeredEffect implements Effect {
	private GLEffectView.EffectHost context;
	private EffectData source;
	private float[] matrix;
	private float width;
	private float height;
	private RenderParams.Texture[] textures;
	private long startTimeMillis = 0;
	private List<EffectParticle> particles = new ArrayList<EffectParticle>();
	private int spawnedCount = 0;

	public StaggeredEffect(GLEffectView.EffectHost context, EffectData source) {
		this.context = context;
		this.source = source;
	}

	@Override
	public void setup(float[] matrix, float width, float height) throws Exception {
		particles.clear();
		
		this.matrix = matrix;
		this.width = width;
		this.height = height;
		// Zero marks "not started"; the first update replaces it with the current time, so running
		// setup again restarts the stagger.
		startTimeMillis = 0;
		
		Map<String, Bitmap> map = source.getBitmaps();
		textures = new RenderParams.Texture[map.size()];
		int i = 0;
		for(String key : map.keySet()) {
			textures[i] = context.getRenderParams().createTexture(key, map.get(key));
			i++;
		}
		
		int particleCount = source.getTypeValues().getMainParticleCount();
		for(i = 0;i < particleCount;i ++) {
			try {
				// Uses the number already built rather than i, so a failed build leaves no gap;
				// with width 1000 and 4 particles the x values are 500, 750, 1000 and 1250.
				float x = particles.size() * (width / particleCount) + (width / 2);
				// Random index in [0, length); an empty bitmap map makes the lookup below throw,
				// the catch swallows it, and no particles are built.
				int sz = (int)(Math.random() * textures.length);
				RenderParams.Texture texture = textures[sz];
				SwayingParticle p = new SwayingParticle(
						context, texture,
						RandomUtils.randomRange(source.getTypeValues().getParticleScaleMin(), source.getTypeValues().getParticleScaleMax()),
						x, (height / 2f) + height * 0.2f, source.getTypeValues());
				p.layout(matrix, width, height);
				// Starts hidden; update enables it when its turn comes.
				p.setEnabled(false);
				particles.add(p);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		spawnedCount = 0;
	}

	@Override
	public void update() {
		long currentTime = System.currentTimeMillis();
		if (startTimeMillis == 0) {
			startTimeMillis = currentTime;
		}
		
		int particleCount = source.getTypeValues().getMainParticleCount();
		float timeElapsed = (((float)(currentTime - startTimeMillis)) / 1000f);
		// one more particle is enabled every 0.1 s after the first 0.1 s
		float t = (timeElapsed - 0.1f) / 0.1f;
		if (t > 0f && spawnedCount < particleCount && spawnedCount < t) {
			// Enables every slot that t has passed: at 0.35 s t is 2.5, so from 0 it enables 3; at
			// 0.42 s t is 3.2, so it enables 1 more.
			int cnt = (int)Math.floor(t - spawnedCount) + 1;
			// This keeps the enabled total at no more than the number of built particles.
			if (spawnedCount + cnt > particles.size())
				cnt = particles.size() - spawnedCount;
			
			for(int i = 0;i < cnt;i ++) {
				EffectParticle p = particles.get(spawnedCount + i);
				p.setEnabled(true);
			}
			spawnedCount += cnt;
		}
		
		// Every built particle is updated, including those not yet enabled.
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
		// A fixed-size list view over the texture array; null before setup has run.
		return textures != null
				? Arrays.asList(textures)
				: null;
	}

}
