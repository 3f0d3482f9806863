/*
 * Spawns falling rain particles from the sub images. setup turns every sub bitmap into a texture
 * and saves the rotation matrix and surface size. update adds particles on a schedule and then
 * updates each one. Each RainParticle starts above the top edge and drops by a fixed step per
 * update. Once it leaves the lower or side bounds it is laid out again, so particles are reused,
 * not removed.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.floating;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.quabevik.aqua.launcher.gl.Effect;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView.EffectHost;
import com.quabevik.aqua.launcher.gl.texture.Texture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class RainLayer implements Effect {
	
	private List<EffectParticle> particles = new ArrayList<EffectParticle>();
	private Texture[] textures;
	private EffectHost host;
	private EffectData effectData;
	
	private float[] baseMatrix;
	private float surfaceWidth, surfaceHeight;
	private long startTimeMillis = 0;

	public RainLayer(EffectHost host, EffectData effectData) {
		this.host = host;
		this.effectData = effectData;
	}

	@Override
	public void setup(float[] rotateMatrix, float width, float height) throws Exception {
		particles.clear();
		// Kept so that particles created later in update use the same matrix and size.
		baseMatrix = rotateMatrix;
		surfaceWidth = width;
		surfaceHeight = height;
		// Resetting to 0 makes the next update restart the spawn schedule from time zero.
		startTimeMillis = 0;

		// A null map would throw here; the renderer adds this layer only when the sub image map is
		// non-empty, which also keeps textures.length above zero for the random index below.
		Map<String, Bitmap> images = effectData.getSubImages();
		textures = new Texture[images.size()];
		int i=0;
		for (String key : images.keySet()) {
			textures[i++] = host.getTextureManager().createTexture(key, images.get(key));
		}
	}

	@Override
	public void update() {
		long currentTimeMillis = System.currentTimeMillis();
		if (startTimeMillis == 0) {
			startTimeMillis = currentTimeMillis;
		}
		float currentTime = (currentTimeMillis - startTimeMillis) / 1000.0f;
		
		int maxCreateCount = 5;
		
		float startTime = 5;
		float duration = 5;
		
		// progress rises by 1 every five seconds after the first five, and particles are added
		// whenever count is below it, so about one appears every five seconds until goalCount is
		// reached. If frames stall, the backlog is capped: at 40 seconds with one particle,
		// progress is 7, floor(6)+1 gives 7, and maxCreateCount cuts it to 5.
		float progress = (currentTime - startTime) / duration;
		int count = particles.size();
		int goalCount = 80;
		if (progress > 0 && count < goalCount) {
			if (count < progress) {
				int createCount = (int)Math.floor(progress - count) + 1;
				if (createCount > maxCreateCount) {
					createCount = maxCreateCount;
				}

				for (int i=0; i<createCount; i++) {
					try {
						int randomIndex = (int)(Math.random() * textures.length);
						RainParticle particle = new RainParticle(host, textures[randomIndex]);
						particle.layout(baseMatrix, surfaceWidth, surfaceHeight);
						particles.add(particle);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
		
		for (EffectParticle particle : particles) {
			particle.update();
		}
	}

	@Override
	public void release() {
		for (EffectParticle particle : particles) {
			particle.release();
		}
	}

	@Override
	public Collection<Texture> getTextures() {
		return null;
	}

	class RainParticle extends EffectParticle {
		private final float[] position = new float[3];
		private float width, height;
		private float rotation = 0;
		private final float[] velocity = new float[2];
		private long startTimeMillis = 0;
		private long lastTimeMillis = 0;
		private float swayPhase;
		private float drift;
		private boolean initialized = false;

		public RainParticle(EffectHost host, Texture texture) {
			super(host, texture);
		}

		@Override
		public void layout(float[] rotateMatrix, float width, float height) {
			super.layout(rotateMatrix, width, height);

			this.width = width;
			this.height = height;

			float halfWidth = width / 2.0f;
			float extraVelocity = 0.002f * width;
			float minVelocity = 0.003f * height;
			float maxVelocity = 0.006f * height;

			// Each drop starts at a random x across the width and 10% of the height above the top
			// edge. On a 1920-high surface that is y = 1152, with a fall step of 5.76 to 11.52 per
			// update.
			position[0] = randomBetween(-halfWidth, halfWidth);
			position[1] = (height / 2.0f) + (0.1f * height);
			position[2] = 0;
			
			velocity[0] = randomBetween(-extraVelocity, extraVelocity);
			velocity[1] = -1 * randomBetween(minVelocity, maxVelocity);

			rotation = randomBetween(-15.0f, 15.0f);

			swayPhase = randomBetween(-5.0f, 0.0f);
			drift = randomBetween(-0.3f, 0.3f);
		}

		@Override
		public void update() {
			super.update();
			
			if (!initialized) {
                // startTimeMillis is moved to now on every pass, so elapsed is the time since the
                // previous update. swayPhase adds up these times until it reaches 5; then the
                // horizontal velocity and drift flip and a new phase in -5..0 is drawn.
                long currentTimeMillis = System.currentTimeMillis();
                if (startTimeMillis == 0) {
                    startTimeMillis = currentTimeMillis;
                    lastTimeMillis = currentTimeMillis;
                    initialized = false;
                }
                float elapsed = (currentTimeMillis - startTimeMillis) / 1000.0f;
                long delta = currentTimeMillis - lastTimeMillis;
                startTimeMillis = currentTimeMillis;

                float halfWidth = width / 2.0f;
                float halfHeight = height / 2.0f;

                float extraWidth = 0.05f * width;
                float extraHeight = 0.05f * height;

                float maxX = halfWidth + extraWidth;
                float maxY = halfHeight - extraHeight;
                
				float deltaSeconds = delta / 1000.0f;
                float position_x = position[0], position_y = position[1], position_z = position[2];
                float rotate_z = rotation;

                swayPhase = elapsed + swayPhase;
                if (swayPhase >= 5.0f) {
                    velocity[0] = -velocity[0];
                    drift = -drift;
                    swayPhase = randomBetween(-5.0f, 0.0f);
                }

                float sway = swayPhase * 0.2f;

                // The drop moves by velocity[1] once per update, not once per second, so its fall
                // speed follows the frame rate.
                float positionY = position_y + velocity[1];
                float rotate = drift + rotate_z;

                position[0] = position_x;
                position[1] = positionY;
                position[2] = position_z;
                // A drop that leaves the bounds is laid out again as a new drop. On a 1920-high
                // surface that happens below y = -1056, or sideways past 110% of the half width.
                if (position[1] < -(halfHeight + extraHeight) || Math.abs(position[0]) > maxX) {
                    layout(baseMatrix, width, height);
                }
                
				Matrix.setIdentityM(getMatrix(), 0);
				Matrix.translateM(getMatrix(), 0, position[0], position[1], position[2]);
			}

		}

		private float randomBetween(float min, float max) {
			return (float)Math.random() * (max - min) + min;
		}
	}



}
