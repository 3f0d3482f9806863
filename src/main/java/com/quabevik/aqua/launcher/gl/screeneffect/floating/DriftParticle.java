/*
 * Moves one sprite downward at a random steady velocity, pointed along its path, and recycles it
 * to the top when it leaves the view. layout must run before update: it stores the view size, sets
 * the exit limits and depth, places the sprite above the top edge and picks a velocity. Each
 * update adds the velocity once per call, not per second, with the vertical part doubled at first
 * and easing back to normal over 5 s. On exit it reports its index and position to the listener,
 * then restarts at a random x just above the top.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.floating;

import android.opengl.Matrix;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;

public class DriftParticle extends EffectParticle {
	private final float[] position = new float[3];
	private final float[] velocity = new float[2];
	private float angle = 0f;
	private float depth;
	private long lastTimeMillis = 0;
	private long startTimeMillis = 0;
	private float timeScale = 1f;
	private float speedFactor;

	private float xLimit;
	private float yLimit;
	private float screenWidth;
	private float screenHeight;
	private float halfHeight;
	private float halfWidth;
	private FloatingEffect.RecycleListener listener;
	private int index;
	private ScreenEffectResponse.TypeValues typeValues;

	public DriftParticle(GLEffectView.EffectHost context, RenderParams.Texture texture, ScreenEffectResponse.TypeValues typeValues, FloatingEffect.RecycleListener listener, int index) {
		super(context, texture);
		this.typeValues = typeValues;
		this.listener = listener;
		this.index = index;
	}

	public void layout(float[] matrix, float width, float height) {
		super.layout(matrix, width, height);

		screenWidth = width;
		screenHeight = height;
		halfWidth = width / 2;
		halfHeight = height / 2;

		// With a 1080 by 1920 view, xLimit is 594 and yLimit is (960 + 96) * 0.5 = 528, so the
		// bottom exit at -528 lies above the bottom edge at -960.
		xLimit = halfWidth + width * 0.05f;
		yLimit = (halfHeight + height * 0.05f) * 0.5f;
		// distance at which the view height fills a 45 degree field of view, halved
		depth = (height / 2) / (float) Math.tan((45f * 3.1415927f / 180f) / 2);
		// With height 1920, 960 / tan(22.5°) is about 2317.6, halved to about 1158.8; z is drawn
		// from [0, depth).
		depth = depth / 2;

		position[0] = randomInRange(-halfWidth, halfWidth);
		// Starts between one and three half-heights above the centre, beyond the top edge, so
		// particles enter at staggered times.
		position[1] = randomInRange(halfHeight + 1, halfHeight * 3);
		position[2] = randomInRange(0, depth);
		speedFactor = 1f;
		applySpeed(speedFactor);

		lastTimeMillis = 0;
		startTimeMillis = 0;
	}

	public void update() {
		super.update();
		if (isAlive()) {
			long currentTime = System.currentTimeMillis();
			if (lastTimeMillis == 0) {
				lastTimeMillis = currentTime;
				startTimeMillis = currentTime;
				// Set to 2 so the vertical step is doubled on the first frame.
				timeScale = 2;
			}

			long past = currentTime - startTimeMillis;
			lastTimeMillis = currentTime;
			float timeSeconds = ((float) past) / 1000f;
			if (timeSeconds < 5f) {
				// Falls linearly from 2 to 1 over the 5 s after the first update: at 2.5 s it is
				// 1.5.
				timeScale = 2f + -1f * (timeSeconds / 5f);
			} else {
				timeScale = 1f;
			}
			float x = position[0];
			float y = position[1];
			float z = position[2];

			x = x + velocity[0];
			y = y + velocity[1] * timeScale;

			if (y < -yLimit || x < -(xLimit) || x > xLimit) {
				if (listener != null)
					listener.onParticleRecycled(index, x, y - getHeight() * 0.5f, z);

				x = randomInRange(-halfWidth, halfWidth);
				// Re-enters just above the top edge, not in the wider range layout uses.
				y = halfHeight + 1f;
				z = randomInRange(0, depth);
				speedFactor = 1f;
				applySpeed(speedFactor);
			}
			position[0] = x;
			position[1] = y;
			position[2] = z;

			float[] matrix = getMatrix();
			Matrix.setIdentityM(matrix, 0);
			Matrix.translateM(matrix, 0, position[0], position[1], position[2]);
			Matrix.rotateM(matrix, 0, angle, 0f, 0f, 1f);
		}
	}

	private void applySpeed(float speedFactor) {
		float xFactor = 0.0009f;
		float yFactor1 = 0.006f;
		float yFactor2 = 0.012f;

		velocity[0] = randomInRange(0, screenWidth * xFactor) * speedFactor;
		velocity[1] = randomInRange(screenHeight * yFactor1, screenHeight * yFactor2) * (-1f) * speedFactor;
		// vy is negative and vx is not, so atan2 lies in [-90, 0) degrees; adding 90 gives [0,
		// 90), so a straight fall leaves the sprite upright and rightward drift tilts it.
		angle = (float) Math.toDegrees(Math.atan2(velocity[1], velocity[0]));
		angle += 90f;
	}

	private float randomInRange(float min, float max) {
		// Uniform in [min, max).
		return (float) Math.random() * (max - min) + min;
	}

}
