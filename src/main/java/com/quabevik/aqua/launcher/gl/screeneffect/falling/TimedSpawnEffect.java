/*
 * Spawns new floating sprites in batches at a fixed interval and drops each one once it reports it
 * is no longer alive. setup only builds one texture per bitmap; particles are created in update,
 * which must follow setup. Each update checks the time since the last batch, adds particles above
 * the view with a random texture, advances all of them, then removes the dead ones.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.falling;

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

public class TimedSpawnEffect implements Effect {
	private GLEffectView.EffectHost context;
	private EffectData source;
	private float[] matrix;
	private float width;
	private float height;
	private RenderParams.Texture[] textures;
	private long startTimeMillis = 0;
	private long lastSpawnMillis = 0;
	private List<EffectParticle> particles = new ArrayList<EffectParticle>();
	private List<EffectParticle> deadParticles = new ArrayList<EffectParticle>();

	public TimedSpawnEffect(GLEffectView.EffectHost context, EffectData source) {
		this.context = context;
		this.source = source;
	}

	@Override
	public void setup(float[] matrix, float width, float height) throws Exception {
		particles.clear();
		
		this.matrix = matrix;
		this.width = width;
		this.height = height;
		startTimeMillis = 0;
		
		Map<String, Bitmap> map = source.getBitmapMap();
		textures = new RenderParams.Texture[map.size()];
		int i = 0;
		for(String key : map.keySet()) {
			textures[i] = context.getRenderParams().createTexture(key, map.get(key));
			i++;
		}
	}

	@Override
	public void update() {
		long currentTime = System.currentTimeMillis();
		if (startTimeMillis == 0) {
			startTimeMillis = currentTime;
			// The first update starts the interval clock, so the first batch comes more than 3 s
			// after it.
			lastSpawnMillis = currentTime;
		}
		
		float timeElapsed = ((float)(currentTime - lastSpawnMillis)) / 1000f;
		if (timeElapsed > 3f) {
			// One sprite per full 3 s since the last batch, at most 5: a 10 s gap gives 3, and the
			// leftover fraction is dropped when lastSpawnMillis is reset below.
			int spawnCount = (int)(timeElapsed / 3f);
			if (spawnCount > 5)
				spawnCount = 5;
			
			for(int i = 0;i < spawnCount;i ++) {
				try {
					// Only the random offset is cast to int, so x falls in [width/2, 1.5 * width).
					float x = (width / 2f) + (int)(width * Math.random());
					float y = (height / 2f) + height * 0.2f;
					int sz = (int)(Math.random() * textures.length);
					RenderParams.Texture texture = textures[sz];
					FloatingSpriteEffect p = new FloatingSpriteEffect(context, texture, x, y);
					p.layout(matrix, width, height);
					particles.add(p);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			lastSpawnMillis = currentTime;
		}
		
		for(EffectParticle p : particles) {
			p.update();
			
			// Dead particles are collected and removed after the loop, because removing from the
			// list inside the for-each would throw ConcurrentModificationException.
			if (!p.isAlive())
				deadParticles.add(p);
		}
		
		if (!deadParticles.isEmpty()) {
			particles.removeAll(deadParticles);
			deadParticles.clear();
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

}
