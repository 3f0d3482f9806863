/*
 * Animates one textured sprite that starts at (startX, startY) and moves left and down at a
 * constant base velocity, scaled each frame by real elapsed time, while spinning about the z axis.
 * onSizeChanged must run before the first update, because it sets the velocity and exit bounds
 * from the view size and resets the state. Each update rebuilds the model matrix, and the next
 * update reads that matrix back to adjust the step by the sprite's tilt. The sprite hides itself
 * once it passes the left or bottom bound.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.falling;

import android.opengl.Matrix;
import android.view.animation.DecelerateInterpolator;

import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;
import com.quabevik.aqua.launcher.gl.util.RandomUtils;
import com.quabevik.aqua.launcher.gl.util.VectorUtils;

public class FloatingSpriteEffect extends EffectParticle {

	private float width, height;
	
    private final float[] position = new float[3];  // positions (x, y, z)
    private float angle = 0.0f, scale;  // angles (z-axis)
    private final float [] drift = new float[2];
    private float startX, startY;
    
    private float leftBound, bottomBound;

    private SwingMotion sway = new SwingMotion();
    
    private final float velocity[] = new float[3];
    private final float[] step = new float[3];
    private long lastTime = 0;
    
	public FloatingSpriteEffect(GLEffectView.EffectHost host, RenderParams.Texture texture, float startX, float startY) {
		super(host, texture);
		this.startX = startX;
		this.startY = startY;
	}
	
	@Override
	public void onSizeChanged(float[] vpMatrix, float width, float height) {
		super.onSizeChanged(vpMatrix, width, height);
		
		this.width = width;
		this.height = height;
		
		// For a 1080×1920 view this gives (-270, -960, 0), which the division by 2.5 turns into
		// (-108, -384, 0) units per second.
		velocity[0] = -this.width/2f/2f;
		velocity[1] = -this.height/2f;
		velocity[2] = 0;
		VectorUtils.divide(velocity, 2.5f);
		
		resetState();
	}

	private void resetState() {
		float w = width * 0.012f, 
			h = height * 0.0070f, 
			h2 = height * 0.0076f;
		
		position[0] = startX;
		position[1] = startY;
		position[2] = 0f;

		// Horizontal drift falls within ±1.2% of the width; vertical drift lies between 0.70% and
		// 0.76% of the height, always downward.
		drift[0] = RandomUtils.randomRange(-w, w);
		drift[1] = RandomUtils.randomRange(h, h2) * -1;
		
		angle = RandomUtils.randomRange(-15f, 15f);
		
		// Zero marks the next update as a first frame that only places the sprite at its start.
		lastTime = 0;
		
		Matrix.setIdentityM(getModelMatrix(), 0);
		scale = 1f;

		// With sway disabled, advance turns at a constant swingAngle degrees per second.
		sway.setEnabled(false);
		
		// The bounds sit one sprite size beyond the left and bottom half-extents; for 1080×1920,
		// leftBound is -540 minus the sprite width.
		leftBound = -this.width/2f - getSpriteWidth();
		bottomBound = this.height/2f + getSpriteHeight();
	}
	
	@Override
	public void update() {
		super.update();
		
		if (!isVisible())
			return;
		
		float x = position[0], y = position[1], z = position[2];
		
		// bottomBound is positive, so y is compared with its negative.
		if (y < -bottomBound || x < leftBound) {
			setVisible(false);
			return;
		}
		
		if (lastTime == 0) {
			x = startX;
			y = startY;
			z = 0;
			lastTime = System.currentTimeMillis();
		} else {
			long currentTime = System.currentTimeMillis();
			// Seconds of wall-clock time since the last frame; 16 ms gives 0.016, so the 1080×1920
			// step is (-1.728, -6.144, 0).
			float elapsedTime = (currentTime - lastTime) / 1000.0f;
			lastTime = currentTime;

			step[0] = velocity[0];
			step[1] = velocity[1];
			step[2] = velocity[2];
			
			VectorUtils.multiply(step, elapsedTime);
			// Uses the matrix built in the previous update, so the tilt acting here lags one
			// frame.
			applyDrift(step, getModelMatrix(), 0.3f);
			
			angle += sway.advance(elapsedTime);
			
			x += step[0];
			y += step[1];
			z += step[2];
		}

        position[0] = x;
        position[1] = y;
        position[2] = z;
        
        float [] matrix = getModelMatrix();
        // Translate, rotate, then scale: vertices are scaled and rotated about the sprite's own
        // origin before moving to its position.
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, position[0], position[1], position[2]);
        Matrix.rotateM(matrix, 0, angle, 0, 0, 1.0f);
        Matrix.scaleM(matrix, 0, scale, scale, 1.0f);
	}

	private void applyDrift(float[] offset, float[] matrix, float additionalPower) {
		float[] down = {0, -1, 0};
		float[] flippedDown = {0, 0, 0};
		VectorUtils.transformPoint(flippedDown, matrix, down);
		
		float angle = VectorUtils.angleBetween(down, flippedDown);
		// Power grows linearly with the angle between the down vector and its transformed image;
		// an angle of π/2 gives 0.3 here.
		float power = (float)(angle/(Math.PI/2)) * additionalPower;
		
		// Horizontal and depth steps grow by the power while the vertical step shrinks by it; at
		// power 0.3, (-1.728, -6.144) becomes about (-2.246, -4.301).
		offset[0] = offset[0] + (offset[0] * power);
		offset[1] = offset[1] + (offset[1] * power * -1);
		offset[2] = offset[2] + (offset[2] * power);
	}
	
	class SwingMotion {

		private DecelerateInterpolator interpolator = new DecelerateInterpolator(2);
		
        float progress;
        float start;
        float duration;
        float swingAngle;
        
        boolean enabled = true;
        
        public SwingMotion() {
            reset();
        }
        
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void reset() {
            progress = 0;
            // Each cycle picks a length of 1 to 5 seconds, a delay within it and a peak rate of up
            // to ±180 degrees per second.
            duration = RandomUtils.randomRange(1.0f, 5.0f);
            start = RandomUtils.randomRange(0, duration);
            swingAngle = RandomUtils.randomRange(-180, 180);
        }

        public float advance(float elapsedTime) {
            progress += elapsedTime;
            
            if (!enabled) {
                // Progress still accumulates while disabled, but the rate stays constant.
                return swingAngle * elapsedTime;
            }
            
            // When a cycle ends it restarts with new random values, and this frame adds no
            // rotation.
            if (progress > duration) {
                reset();
            } else if (progress < start) {
            	// nothing
            } else {
            	float effectiveDuration = duration - start;
            	float effectiveProgress = progress - start;
            	float halfDuration = effectiveDuration / 2;
            	// The rate eases up to its peak at the middle of the active span and back down
            	// symmetrically, using the decelerating curve on both halves.
            	float t = effectiveProgress < halfDuration ? 
            			interpolator.getInterpolation(effectiveProgress / halfDuration) : 
            			interpolator.getInterpolation(1 - (effectiveProgress - halfDuration) / halfDuration);
            	
            	return (swingAngle * elapsedTime) * t;
            }

            return 0;
        }

        
    }
}
