/*
 * Moves one sprite from a start point down and to the left at a fixed base rate, bending its path
 * by how far the sprite is rotated and rocking its angle with a random sway. layout must run
 * before update: it records the view size, derives the off-screen bounds and the base velocity,
 * then puts the particle at its start. Each update advances the position by base velocity times
 * the seconds since the last call, bends that step with applyWave using the previous frame's
 * matrix, adds the sway angle, and rebuilds the model matrix as translate, rotate, scale. A
 * particle that passes the left or bottom bound goes back to its start.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.falling;

import android.opengl.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;
import com.quabevik.aqua.launcher.gl.util.RandomUtils;
import com.quabevik.aqua.launcher.gl.util.VectorUtils;

public class SwayingParticle extends EffectParticle {
	private final float[] position = new float[3];
	private float angle = 0f;
	private final float[] velocity = new float[2];
	private SwayMotion sway = new SwayMotion();

	private final float[] basePosition = new float[3];
	private final float[] offset = new float[3];
	private long lastTimeMillis = 0l;
    private ScreenEffectResponse.TypeValues typeValues;
	private float width;
	private float height;
	private float leftBound;
	private float bottomBound;
	private float startX;
	private float startY;
	private float scale;

	public SwayingParticle(GLEffectView.EffectHost context, RenderParams.Texture texture, float scale, float startX, float startY,
						   ScreenEffectResponse.TypeValues typeValues) {
		super(context, texture);
		this.scale = scale;
		// Alpha grows with scale: 0.2 gives 0, 0.6 gives 0.5, and 1.0 or more is capped at 1.
		float a = 1f * ((this.scale - 0.2f) / 0.8f);
		setColor(1f, 1f, 1f, a > 1f ? 1f : a);
		this.startX = startX;
		this.startY = startY;
        this.typeValues = typeValues;
	}
	
	public void layout(float[] matrix, float width, float height){
		super.layout(matrix, width, height);

		this.width = width;
		this.height = height;
		// The bounds lie a full sprite size beyond the left and bottom edges, so the sprite is out
		// of sight before it wraps.
		leftBound = - (this.width / 2) - getWidth();
		bottomBound = this.height / 2 + getHeight();

		// With width 1080 and height 1920 this gives (-270, -960), which the divide below turns
		// into a base velocity of (-108, -384) units per second.
		basePosition[0] = -width / 2 / 2;
		basePosition[1] = -height / 2;
		basePosition[2] = 0;
		
		// base velocity
		VectorUtils.divide(basePosition, 2.5f);
		
		resetState();
	}
	
	private void resetState() {
		float vX = width * 0.012f;
		float vY1 = height * 0.007f;
		float vY2 = height * 0.0076f;

		position[0] = startX;
		position[1] = startY;
		position[2] = 0;
		velocity[0] = RandomUtils.randomRange(-vX, vX);
		velocity[1] = RandomUtils.randomRange(vY1, vY2) * -1;
		angle = RandomUtils.randomRange(-15, 15);

		// Zero tells update to snap to the start point and begin timing on its next call.
		lastTimeMillis = 0l;
		
		Matrix.setIdentityM(getMatrix(), 0);
	}

	public void update() {
		super.update();

		if (isAlive()) {
			float x = position[0];
			float y = position[1];
			float z = position[2];

			// Checked on the last frame's position; after a reset lastTimeMillis is zero, so the
			// branch below places the particle at its start in this same frame.
			if (y < -bottomBound || x < leftBound) {
				resetState();
			}

			long currentTime = System.currentTimeMillis();
			if (lastTimeMillis == 0l) {
				x = startX;
				y = startY;
				z = 0f;
				lastTimeMillis = currentTime;
			} else {
				//pass delta since last update
				float delta = (currentTime - lastTimeMillis) / 1000.0f;
				lastTimeMillis = currentTime;

				offset[0] = basePosition[0];
				offset[1] = basePosition[1];
				offset[2] = basePosition[2];
				VectorUtils.multiply(offset, delta); //velocity over time

				// Reads the matrix built on the previous update, since the matrix is only rebuilt
				// after this step.
				applyWave(offset, getMatrix(), 0.7f);

				angle += sway.update(delta);

				// increment with velocity
				x += offset[0];
				y += offset[1];
				z +=  offset[2];
			}
			
			position[0] = x;
			position[1] = y;
			position[2] = z;

			float[] matrix = getMatrix();
			// Rebuilt from identity each time, so position and angle are absolute rather than
			// accumulated.
			Matrix.setIdentityM(matrix, 0);
			Matrix.translateM(matrix, 0, position[0], position[1], position[2]);

			if (typeValues.isRotateY())
				Matrix.rotateM(matrix, 0, angle, 0f, 1f, 1f); //rotate around the (0,1,1) axis to reveal depth effect
			else
				Matrix.rotateM(matrix, 0, angle, 0f, 0f, 1f);
			Matrix.scaleM(matrix, 0, scale, scale, 1f); //no Z scaling
		}
	}

	//applies a "wave" effect to the falling motion, this depends on the rotation of the sprite's matrix.
    private void applyWave(float[] offset, float[] matrix, float factor) {
    	// Points straight down in sprite space; the sprite's matrix turns it, and the angle
    	// between the two measures the tilt.
    	float[] normal = new float[]{ 0, -1, 0 };
        float[] rotated = new float[]{ 0, 0, 0 };
        VectorUtils.transformPoint(rotated, matrix, normal);

        // Without Y rotation an upward-pointing result is flipped, so a sprite turned past
        // sideways is measured like its mirror below the horizontal.
        if (!typeValues.isRotateY() && rotated[1] > 0)
        	rotated[1] *= -1;
        // The angle divided by π/2, then scaled by factor: a quarter turn in radians gives 0.7
        // with factor 0.7.
        float rot = (float) (VectorUtils.angleBetween(normal, rotated) / (Math.PI / 2f));

    	rot *= factor;

    	// With rot 0.35 the x and z steps grow to 1.35 times and the y step shrinks to 0.65 times,
    	// so a tilted sprite drifts more sideways and falls more slowly.
    	offset[0] += offset[0] * rot;
        offset[1] += offset[1] * rot * -1;
        offset[2] += offset[2] * rot;

    }

	/**
	 * Produces per-frame angle changes in cycles: a random 1 to 5 s duration holds a pause, then
	 * an active window whose first half eases in and second half eases out, at a random rate of up
	 * to 180 degrees per second either way.
	 */
	class SwayMotion {
	    private DecelerateInterpolator interpolator = new DecelerateInterpolator(2);
	    
	    //time and duration for active period
	    float time, duration, activeStart, amplitude;

	    public SwayMotion() {
	        reset();
	    }
	    
	    public void reset() {
	        time = 0;
	        duration = RandomUtils.randomRange(1, 5);
	        activeStart = RandomUtils.randomRange(0, duration);
	        amplitude = RandomUtils.randomRange(-180, 180);
	    }
	    
	    public float update(float delta) {
	        float v = 0;
	        time += delta;
	        // The frame that passes the duration picks new random values and returns 0.
	        if (time > duration) { //exceeded duration, reset
	            reset();
	        } else if (time < activeStart) {    //pause period..
	            //nothing happens, we're not swaying yet..
	        } else {
	            float active = duration - activeStart;
	            float t = time - activeStart;
	            float halfActive = active / 2f;
	            if (t < halfActive) {
	                float interp = t / halfActive;
	                interp = interpolator.getInterpolation( interp );
	                // With duration 4, activeStart 2 and time 2.5, t is half of a 1 s half-window,
	                // the interpolator gives 1 - 0.5^4 = 0.9375, and amplitude 100 with delta
	                // 0.016 yields 1.5 degrees.
	                v = amplitude * delta * interp;
	            } else {
	                float interp = (t - halfActive) / halfActive;
	                // Runs the same curve backwards, so the rate falls from its peak back to 0 at
	                // the end of the window.
	                interp = interpolator.getInterpolation( 1 - interp );
	                v = (amplitude) * delta * interp;
	            }
	        }
	        return v;
	    }
	}

}
