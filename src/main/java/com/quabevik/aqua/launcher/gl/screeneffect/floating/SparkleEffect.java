/*
 * Shows short bursts that grow and fade at points reported through the recycle listener, with one
 * burst slot per configured particle. setup builds one texture per bitmap and that many
 * SparkleParticle slots, all hidden. onParticleRecycled wakes the slot at the reported index and
 * moves it to the reported point; each update then grows its scale along a decelerating curve
 * while fading it out, and hides it again once its random duration ends. Slots that have not been
 * woken do nothing beyond the base update.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.floating;

import android.graphics.Bitmap;
import android.opengl.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.gl.Effect;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SparkleEffect implements Effect, FloatingEffect.RecycleListener {
	private GLEffectView.EffectHost context;
	private EffectData source;
	private RenderParams.Texture[] textures;
	private List<SparkleParticle> particles = new ArrayList<SparkleParticle>();
	/**
	 * Shared by all sparkle slots.
	 */
	private DecelerateInterpolator interpolator = new DecelerateInterpolator(2f);

	public SparkleEffect(GLEffectView.EffectHost context, EffectData source) {
		this.context = context;
		this.source = source;
	}

	@Override
	public void setup(float[] matrix, float width, float height) throws Exception {
		particles.clear();
		
		Map<String, Bitmap> map = source.getBitmapMap();
		textures = new RenderParams.Texture[map.size()];
		int i = 0;
		for(String key : map.keySet()) {
			textures[i] = context.getRenderParams().createTexture(key, map.get(key));
			i++;
		}
		
		for(i = 0;i < source.getTypeValues().getMainParticleCount();i ++) {
			try {
				int sz = (int)(Math.random() * textures.length);
				RenderParams.Texture texture = textures[sz];
				SparkleParticle p = new SparkleParticle(context, texture);
				p.layout(matrix, width, height);
				particles.add(p);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update() {
		for(SparkleParticle p : particles) {
			p.update();
		}
	}
	
	@Override
	public void release() {
		for(SparkleParticle p : particles) {
			p.release();
		}
	}

	@Override
	public void onParticleRecycled(int index, float x, float y, float z) {
		// index must be below the number of slots built, or get throws IndexOutOfBoundsException.
		SparkleParticle particle = particles.get(index);
		particle.respawn(x, y, z);
	}

	@Override
	public Collection<RenderParams.Texture> getTextures() {
		// Returns null whether or not setup has run.
		return null;
	}


	/**
	 * One burst slot: hidden until respawn, then animated for a random 1.5 to 3 s and hidden
	 * again.
	 */
	class SparkleParticle extends EffectParticle {
		private final float[] position = new float[3];
		private float scale = 0f;
		private float elapsed = 0f;
		private float duration = 0;
		private boolean inactive = true;
		private long lastTimeMillis = 0;

		public SparkleParticle(GLEffectView.EffectHost context, RenderParams.Texture texture) {
			super(context, texture);
		}

		public void layout(float[] matrix, float width, float height) {
			super.layout(matrix, width, height);
			// The square's side is picked at random between 128 and 192.
			float size = randomBetween(128, 192);
			setSize(size, size);
			
			position[0] = 0;
			position[1] = 0;
			position[2] = 0;
			scale = 0f;
			duration = randomBetween(1.5f, 3f);
			inactive = true;
			setColor(1f, 1f, 1f, 0f);
		}
		
		public void update() {
			super.update();
			
			if (!inactive) {
				long currentTime = System.currentTimeMillis();
				if (lastTimeMillis == 0)
					lastTimeMillis = currentTime;
				
				// The first active frame after respawn gives a delta of 0, since respawn clears
				// lastTimeMillis.
				float timeDelta = (float)(currentTime - lastTimeMillis) / 1000f;
				lastTimeMillis = currentTime;
				elapsed += timeDelta;
				
				// The matrix uses the previous frame's scale, because scale is updated only below.
				float[] matrix = getMatrix();
				Matrix.setIdentityM(matrix, 0);
				Matrix.translateM(matrix, 0, position[0], position[1], position[2]);
				Matrix.rotateM(matrix, 0, 60, 1f, 0, 0);
				Matrix.scaleM(matrix, 0, scale, scale, 1);
				
				if (elapsed > duration) {
					elapsed = 0f;
					inactive = true;
					scale = 0f;
					setColor(1f, 1f, 1f, 0f);
				} else {
					// At 10% of the duration scale is 1 - 0.9^4, about 0.34, and alpha about 0.98;
					// at half it is 0.9375 and alpha about 0.09, so the sparkle is near full size
					// by the time it is faint.
					scale = interpolator.getInterpolation(elapsed / duration);
					setColor(1f, 1f, 1f, Math.min(1f, (1f - scale) * 1.5f));
				}
			}
		}

		public void respawn(float x, float y, float z) {
			position[0] = x;
			position[1] = y;
			position[2] = z;
			scale = 0f;
			elapsed = 0f;
			duration = randomBetween(1.5f, 3f);
			// Active again; update moves it to the new point and restarts its growth from scale 0.
			inactive = false;
			lastTimeMillis = 0;
		}

		public void release() {
			super.release();
		}

		private float randomBetween(float min, float max) {
			return (float) Math.random() * (max - min) + min;
		}

	}

}
