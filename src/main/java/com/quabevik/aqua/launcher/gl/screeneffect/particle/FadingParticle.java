/*
 * Animates one sprite that drifts across a region in a configurable vertical direction, respawns
 * at its starting edge once it leaves, and can optionally cycle its alpha between configured
 * minimum and maximum values. setup places the particle beyond the starting edge and picks a
 * scale, which applyScale turns into a per-frame velocity. update then advances the position,
 * sway, speed ramp and fade on each frame and rebuilds the model matrix. The timing fields carry
 * over between calls and setup resets them, so the first visible update after setup only records
 * the clock and moves with a zero time step.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.particle;

import android.opengl.Matrix;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;

public class FadingParticle extends EffectParticle {
    private float regionWidth;
    /**
     * Negated by setup when moveTo is not 0, so halfRegionHeight and the y velocity change sign
     * and the same arithmetic moves the particle the other way.
     */
    private float regionHeight;
    private final float[] position = new float[3];
    private final float[] velocity = new float[2];
    private float scale;
    /**
     * lastTime is the previous frame's clock and gives dt; prevTime stays at the first visible
     * frame's clock, so elapsed measures time since the particle started moving.
     */
    private long lastTime = 0;
    private long prevTime = 0;
    private float speedScale = 1.0f;
    /**
     * fadeDuration is the length of the current fade or hold stage and fadeTimer is the seconds
     * spent in it; fadingOut picks the alpha direction, and while playing is true alpha is left
     * unchanged.
     */
    private float fadeDuration;
    private float fadeTimer;
    private boolean fadingOut;
    private boolean fadeEnabled;
    private boolean playing;
    /**
     * Runs from a random value in -5..0 up to 3; its sign and size set both the direction and the
     * strength of the horizontal step.
     */
    private float swayTimer;
    private ScreenEffectResponse.TypeValues settings;

    public FadingParticle(GLEffectView.EffectHost context, RenderParams.Texture texture,
                          boolean fadeEnabled, ScreenEffectResponse.TypeValues settings) {
        super(context, texture);
        this.fadeEnabled = fadeEnabled;
        this.settings = settings;
    }

    @Override
    public void setup(float[] matrix, float regionWidth, float regionHeight) {
        super.setup(matrix, regionWidth, regionHeight);

        this.regionWidth = regionWidth;
        // any moveTo other than 0 reverses the vertical direction
        this.regionHeight = settings.getMoveTo() == 0 ? regionHeight : -1 * regionHeight;

        float halfRegionWidth = regionWidth / 2;
        float halfRegionHeight = this.regionHeight / 2;

        // For moveTo 0 and a region 1000 high, y falls in 501..1500, up to one region height
        // beyond the edge, so the first wave enters staggered rather than all at once; for moveTo
        // 1 the negated height puts the band on the opposite side, offset by the particle height.
        position[0] = randomBetween(-halfRegionWidth, halfRegionWidth);
        if (settings.getMoveTo() == 1)
            position[1] = randomBetween(halfRegionHeight - getHeight() - 1, halfRegionHeight * 3 - getHeight());
        else
            position[1] = randomBetween(halfRegionHeight + 1.0f, halfRegionHeight * 3);
        position[2] = 0.0f;

        // Speed is tied to scale through applyScale, so larger particles move faster.
        scale = randomBetween(settings.getParticleScaleMin(), settings.getParticleScaleMax());
        applyScale(scale);
        swayTimer = randomBetween(-5, 0);

        lastTime = 0;
        prevTime = 0;

        // Fading particles begin in a hold stage lasting a random 0..5 s, and the first stage
        // after it is a fade out.
        if (fadeEnabled) {
            fadingOut = true;
            playing = true;
            fadeDuration = randomBetween(0, 5);
        }
    }

    @Override
    public void update() {
        super.update();

        if (isVisible()) {
            long currentTime = System.currentTimeMillis();

            // On the first visible frame this records the clock, so dt is 0, and the speed ramp
            // starts at double speed.
            if (lastTime == 0) {
                lastTime = currentTime;
                prevTime = currentTime;
                speedScale = 2.0f;
            }

            float dt = (currentTime - lastTime) / 1000.0f;
            long diffTime = currentTime - prevTime;
            lastTime = currentTime;

            float halfRegionWidth = regionWidth / 2;
            float halfRegionHeight = regionHeight / 2;
            // The particle may go 5% past each side before it respawns; a region 1000 wide gives a
            // border of ±550.
            float borderWidth = halfRegionWidth + regionWidth * 0.05f;
            float borderHeight = halfRegionHeight + regionHeight * 0.05f;
            float elapsed = diffTime / 1000.0f;

            // particles start at double speed and slow down to normal over the first five seconds
            if (elapsed < 5.0f) {
                // Example: 2.5 s after the first frame, speedScale is -0.5 + 2 = 1.5.
                speedScale = elapsed / 5.0f * -1 + 2.0f;
            } else {
                speedScale = 1.0f;
            }

            float x = position[0];
            float y = position[1];
            float z = position[2];

            // swayTimer advances in real seconds; on reaching 3 the drift flips and the timer
            // restarts at a random negative value, which gives an irregular back-and-forth.
            swayTimer += dt;
            if (swayTimer >= 3) {
                velocity[0] *= -1;
                swayTimer = randomBetween(-5, 0);
            }

            // alternates between waiting (playing) and fading toward the other alpha
            if (fadeEnabled) {
                fadeTimer += dt;
                // Stage order: hold, fade out over the fade-out play time, hold for the fade-in
                // delay, fade in over the fade-in play time, hold for the fade-out delay, then
                // repeat.
                if (fadeTimer >= fadeDuration) {
                    if (playing)
                        fadeDuration = fadingOut ? settings.getFadeOutPlayTimeInSec() : settings.getFadeInPlayTimeInSec();
                    else {
                        fadingOut = !fadingOut;
                        fadeDuration = fadingOut ? settings.getFadeOutDelayTimeInSec() : settings.getFadeInDelayTimeInSec();
                    }
                    playing = !playing;
                    fadeTimer = 0.0f;
                }
                if (!playing) {
                    // Linear in stage progress: with max 1.0, min 0.2 and a fade out a quarter
                    // done, alpha is 1.0 - 0.8 * 0.25 = 0.8.
                    float alphaDiff = (settings.getFadeMaxAlpha() - settings.getFadeMinAlpha()) * (fadeTimer / fadeDuration);
                    setAlpha(fadingOut ? settings.getFadeMaxAlpha() - alphaDiff : alphaDiff + settings.getFadeMinAlpha());
                }
            }

            // Steps are per frame, not scaled by dt; swayTimer / 3 runs from about -1.67 to 1, so
            // at swayTimer -3 the step is -1 times velocity[0], and the drift stops briefly as the
            // timer crosses 0.
            x += swayTimer * (1 / 3f) * velocity[0];
            y += (velocity[1] * speedScale);


            // respawn at the starting edge once the particle leaves the region
            if (settings.getMoveTo() == 1) {
                if (y > -borderHeight || x < -borderWidth || x > borderWidth) {
                    x = randomBetween(-halfRegionWidth, halfRegionWidth);
                    y = halfRegionHeight - getHeight() - 1;
                    z = 0.0f;

                    scale = randomBetween(settings.getParticleScaleMin(), settings.getParticleScaleMax());
                    applyScale(scale);


                    // A respawn also picks a new scale, and so a new velocity, and restarts the
                    // fade cycle at full alpha with a fresh random hold.
                    playing = true;
                    fadingOut = true;
                    fadeDuration = randomBetween(0, 5);
                    fadeTimer = 0.0f;
                    setAlpha(1.0f);
                }
            } else {
                if (y < -borderHeight || x < -borderWidth || x > borderWidth) {
                    x = randomBetween(-halfRegionWidth, halfRegionWidth);
                    y = halfRegionHeight + 1;
                    z = 0.0f;

                    scale = randomBetween(settings.getParticleScaleMin(), settings.getParticleScaleMax());
                    applyScale(scale);

                    playing = true;
                    fadingOut = true;
                    fadeDuration = randomBetween(0, 5);
                    fadeTimer = 0.0f;
                    setAlpha(1.0f);
                }
            }


            if ((settings.getMoveTo() == 1 && y > -borderHeight) || (settings.getMoveTo() == 0 && y < -borderHeight) || x < -borderWidth || x > borderWidth) {
                x = randomBetween(-halfRegionWidth, halfRegionWidth);
                y = halfRegionHeight + 1;
                z = 0.0f;

                scale = randomBetween(settings.getParticleScaleMin(), settings.getParticleScaleMax());
                applyScale(scale);

                playing = true;
                fadingOut = true;
                fadeDuration = randomBetween(0, 5);
                fadeTimer = 0.0f;
                setAlpha(1.0f);
            }

            position[0] = x;
            position[1] = y;
            position[2] = z;

            // Rebuilds the model matrix from scratch on each frame: translate to the position,
            // then scale x and y and leave z at 1.
            Matrix.setIdentityM(getModelMatrix(), 0);
            Matrix.translateM(getModelMatrix(), 0, position[0], position[1], position[2]);
            Matrix.scaleM(getModelMatrix(), 0, scale, scale, 1);
        }
    }

    private void applyScale(float scale) {
        // Velocities are fractions of the region per frame: for a region 1000 wide and 1000 high,
        // x lies within ±2 and y within 1.0..1.3 toward the far edge, each multiplied by scale,
        // and a negated regionHeight makes the y velocity positive.
        float maxXVelocity = regionWidth * 0.002f;
        float minYVelocity = regionHeight * 0.001f;
        float maxYVelocity = regionHeight * 0.0013f;
        velocity[0] = randomBetween(-maxXVelocity, maxXVelocity) * scale;
        velocity[1] = randomBetween(minYVelocity, maxYVelocity) * -1.0f * scale;
    }

    private float randomBetween(float a, float b) {
        return (float) Math.random() * (b - a) + a;
    }
}
