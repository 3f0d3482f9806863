/*
 * Places one fog sprite and slides it sideways in a slow loop. layout sizes the sprite to the
 * surface width and picks a region from its index and a random depth. It also draws a random cycle
 * length and a random starting point. update advances elapsed by wall-clock time and rebuilds the
 * translation matrix from the interpolated offset.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.floating;

import android.opengl.Matrix;
import android.view.animation.Interpolator;

import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.texture.Texture;

public class FogParticle extends EffectParticle {
	private float halfWidth;
	private final float[] position = new float[3];
	private float progress = 0.0f;
	private float elapsed = 0;
	private float duration = 0;
	private long lastTimeMillis = 0;
	private int index;

	private Interpolator interpolator;
	private float textureWidth, textureHeight;

	public FogParticle(GLEffectView.EffectHost host, Texture texture, int index, Interpolator interpolator) {
		super(host, texture);
		this.index = index;
		this.interpolator = interpolator;
		textureWidth = texture.width;
		textureHeight = texture.height;
	}

	@Override
	public void layout(float[] roatateMatrix, float width, float height) {
		super.layout(roatateMatrix, width, height);

		halfWidth = width * 0.5f;
		halfWidth = width * 0.5f;

		float halfHeight = height * 0.5f;
		float w = width;
		// Keeps the texture's aspect ratio at full surface width; for example, a 512x256 texture
		// on a 1080-wide surface is drawn at 1080x540.
		float h = width / textureWidth * textureHeight;
		setSize(w, h);

		// Indexes 0 to 3 each take one quarter around the centre, and index 4 takes the central
		// box of half size; the pattern repeats every five particles.
		if (index % 5 == 0) {
			position[0] = randomBetween(-halfWidth, 0);
			position[1] = randomBetween(-halfHeight, 0);
		}
		else if (index % 5 == 1){
			position[0] = randomBetween(0, halfWidth);
			position[1] = randomBetween(-halfHeight, 0);
		}
		else if (index % 5 == 2){
			position[0] = randomBetween(-halfWidth, 0);
			position[1] = randomBetween(0, halfHeight);
		}
		else if (index % 5 == 3){
			position[0] = randomBetween(0, halfWidth);
			position[1] = randomBetween(0, halfHeight);
		}
		else if (index % 5 == 4){
			position[0] = randomBetween(-halfWidth * 0.5f, halfWidth * 0.5f);
			position[1] = randomBetween(-halfHeight * 0.5f, halfHeight * 0.5f);
		}

		float fovY = 45.0f;
		// depth spread is derived from the distance at which the height fits the field of view
		float cameraDist = height / 2 / (float)Math.tan((float)Math.PI * fovY / 180 / 2) / 2;
		// On a 1920-high surface, tan(22.5°) is about 0.414 and cameraDist is about 1159, so the
		// depth falls within about ±348.
		position[2] = randomBetween(-cameraDist * 0.3f, cameraDist * 0.3f);

		// Each cycle lasts 30 to 50 seconds and begins at a random point, so the particles do not
		// move in step.
		duration = randomBetween(30.0f, 50.0f);
		elapsed = randomBetween(0.0f, duration);
	}

	@Override
	public void update() {
		super.update();

		long currentTimeMillis = System.currentTimeMillis();
		if (lastTimeMillis == 0) {
			lastTimeMillis = currentTimeMillis;
		}

		// On the first update lastTimeMillis was just set to now, so delta is 0.
		float delta = (currentTimeMillis - lastTimeMillis) / 1000.0f;
		lastTimeMillis = currentTimeMillis;

		float position_x = position[0], position_y = position[1], position_z = position[2];

		elapsed = elapsed + delta;

		if (elapsed > duration) {
			elapsed = 0.0f;
			progress = 0.0f;
		} else {
			// CycleInterpolator(1) gives sin(2πt), which lies in -1..1, so the x offset runs from
			// -1.5 to +0.5 halfWidth. On a 1080-wide surface, progress 1 shifts the sprite by +270
			// and progress -1 shifts it by -810.
			progress = interpolator.getInterpolation(elapsed / duration);
			float newPosition_x = (position_x + (-halfWidth * 0.5f + progress * halfWidth));

			Matrix.setIdentityM(getMatrix(), 0);
			Matrix.translateM(getMatrix(), 0, newPosition_x, position_y, position_z);
		}
	}

	private float randomBetween(float min, float max) {
		return (float)Math.random() * (max - min) + min;
	}

	@Override
	public void release() {
		super.release();
	}

}
