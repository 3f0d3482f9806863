/*
 * Spawns FallingParticle sprites on a timer and discards each one after it has left the region.
 * setup loads the textures and clears the particle list. update starts the clock on its first
 * call, then creates particles in batches according to the configured interval, advances every
 * particle and removes those that have hidden themselves. Each FallingParticle enters just beyond
 * the starting edge, sways sideways and spins, with its direction flipping at random times, and
 * hides once it passes the far edge.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.particle;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.launcher.gl.Effect;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SubParticleEffect implements Effect {
    private RenderParams.Texture[] textures;
    private List<EffectParticle> particles;
    /**
     * Scratch list reused across frames: hidden particles are collected here and removed after the
     * loop rather than while particles is being iterated.
     */
    private List<EffectParticle> deleted;
    private GLEffectView.EffectHost context;
    private EffectData source;
    private float[] matrix;
    private float regionWidth;
    private float regionHeight;
    /**
     * Zero means the spawn clock has not started; setup resets it, so the next update restarts
     * timing.
     */
    private long startTime = 0;
    private long lastSpawnTime = 0;

    public SubParticleEffect(GLEffectView.EffectHost context, EffectData source) {
        this.particles = new ArrayList<EffectParticle>();
        this.deleted = new ArrayList<EffectParticle>();
        this.context = context;
        this.source = source;
    }

    @Override
    public void setup(float[] matrix, float regionWidth, float regionHeight) throws Exception {
        particles.clear();
        this.matrix = matrix;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
        startTime = 0;

        Map<String, Bitmap> bitmaps = source.getSubParticleBitmaps();
        textures = new RenderParams.Texture[bitmaps.size()];
        int i = 0;
        for (String resource : bitmaps.keySet()) {
            textures[i] = context.getTextureManager().loadTexture(resource, bitmaps.get(resource));
            i++;
        }
    }

    @Override
    public void update() {
        long currentTime = System.currentTimeMillis();
        // The first update only starts the clock, so no particle appears until a full interval has
        // passed.
        if (startTime == 0) {
            startTime = currentTime;
            lastSpawnTime = currentTime;
        }

        int spawnInterval = source.getTypeValues().getSubParticleIntervalInSec();
        float timeSinceLastSpawn = (currentTime - lastSpawnTime) / 1000.0f;
        // With a 2 s interval and 7.5 s since the last spawn, matches is 3 and three particles
        // spawn; the leftover 1.5 s is dropped because lastSpawnTime jumps to now. An interval of
        // 0 divides a float by zero, and casting the result gives Integer.MAX_VALUE, so five
        // particles spawn on every frame once any time has elapsed.
        if (timeSinceLastSpawn > spawnInterval) {
            // one particle per elapsed interval, at most five per frame
            int matches = (int) (timeSinceLastSpawn / spawnInterval);
            int spawnCount = (matches < 5) ? matches : 5;
            for (int i = 0; i < spawnCount; i++) {
                try {
                    // With no textures this lookup throws, and the spawn is skipped after its
                    // trace is printed.
                    int textureIndex = (int) (Math.random() * textures.length);

                    FallingParticle particle = new FallingParticle(context, textures[textureIndex], source.getTypeValues());
                    particle.setup(matrix, regionWidth, regionHeight);
                    particles.add(particle);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            lastSpawnTime = currentTime;
        }

        // Each particle hides itself in its own update once it is past its limit.
        for (EffectParticle particle : particles) {
            particle.update();
            if (!particle.isVisible())
                deleted.add(particle);
        }
        if (!deleted.isEmpty()) {
            particles.removeAll(deleted);
            deleted.clear();
        }
    }

    @Override
    public void draw() {
        for (EffectParticle particle : particles)
            particle.draw();
    }

    @Override
    public Collection<RenderParams.Texture> getTextures() {
        // Returns no textures, so the ones loaded in setup are not reported here.
        return null;
    }

    /**
     * One sprite moving at a fixed per-frame speed with a spin about z; unlike FadingParticle it
     * has no scale, fade or speed ramp.
     */
    class FallingParticle extends EffectParticle {
        private float regionWidth;
        private float regionHeight;
        private final float[] position = new float[3];
        /**
         * rotation is in degrees and is passed to Matrix.rotateM about the z axis; horizontalSpeed
         * is the number of degrees added to it on each frame.
         */
        private float rotation = 0;
        private final float[] velocity = new float[2];
        private float startX;
        private float limitY;
        /**
         * phase runs from a random value in -5..0 up to 5 and scales the sideways step.
         */
        private float phase;
        private float horizontalSpeed;
        private long lastTime = 0;
        private long prevTime = 0;
        private ScreenEffectResponse.TypeValues settings;

        public FallingParticle(GLEffectView.EffectHost context, RenderParams.Texture texture, ScreenEffectResponse.TypeValues settings) {
            super(context, texture);
            this.settings = settings;
        }

        @Override
        public void setup(float[] matrix, float regionWidth, float regionHeight) {
            super.setup(matrix, regionWidth, regionHeight);

            this.regionWidth = regionWidth;
            // moveTo == 1 reverses the vertical direction
            this.regionHeight = settings.getMoveTo() == 1 ? -1 * regionHeight : regionHeight;

            float halfRegionWidth = regionWidth / 2;
            float halfRegionHeight = this.regionHeight / 2;
            float maxXVelocity = 0.002f * regionWidth;
            float minYVelocity = this.regionHeight * 0.001f;
            float maxYVelocity = this.regionHeight * 0.0013f;


            float startSpace = 0.1f;
            position[0] = randomBetween(-halfRegionWidth, halfRegionWidth);

            // Starts 10% of the region height beyond the starting edge; for a region 1000 high
            // with moveTo 0, y is 500 + 100 = 600.
            position[1] = halfRegionHeight + (this.regionHeight * startSpace);
            position[2] = 0.0f;

            // These velocities are not scaled: for a region 1000 wide and 1000 high, x lies within
            // ±2 and y within 1.0..1.3 per frame toward the far edge.
            velocity[0] = randomBetween(-maxXVelocity, maxXVelocity);
            velocity[1] = randomBetween(minYVelocity, maxYVelocity) * -1.0f;
            rotation = randomBetween(-15, 15);
            horizontalSpeed = randomBetween(-0.3f, 0.3f);
            phase = randomBetween(-5, 0);

            startX = -halfRegionWidth - getWidth();
            // update tests y against -limitY, one particle height past the far edge: with height
            // 1000, particle height 50 and moveTo 0, limitY is 550 and the particle hides below y
            // = -550, while with moveTo 1 limitY is -550 and it hides above 550.
            if (settings.getMoveTo() == 1)
                limitY = halfRegionHeight - getHeight();
            else
                limitY = halfRegionHeight + getHeight();
        }

        @Override
        public void update() {
            super.update();

            if (isVisible()) {
                long currentTime = System.currentTimeMillis();

                // On the first visible frame this records the clock, so dt starts at 0.
                if (lastTime == 0) {
                    lastTime = currentTime;
                    prevTime = currentTime;
                }

                float dt = (currentTime - lastTime) / 1000.0f;
                long diffTime = currentTime - prevTime;
                lastTime = currentTime;
                float elapsed = diffTime / 1000.0f;

                float x = position[0];
                float y = position[1];
                float z = position[2];
                float localRotation = rotation;

                // after the phase runs out, reverse the horizontal drift and the spin
                phase += dt;
                if (phase >= 5) {
                    velocity[0] *= -1;
                    horizontalSpeed *= -1;
                    phase = randomBetween(-5, 0);
                }

                // The factor phase * 0.2 runs from -1 to 1, so the drift fades to nothing as phase
                // crosses 0 and is strongest just before a flip.
                x += phase * 0.2f * velocity[0];
                y += velocity[1];
                localRotation += horizontalSpeed;


                // once the particle has left the region it is hidden and removed
                if (settings.getMoveTo() == 1) {
                    if (y > -limitY) {
                        setVisible(false);
                        // Returning early leaves the position and model matrix at their last
                        // values; the effect then removes the hidden particle.
                        return;
                    }
                } else {
                    if (y < -limitY) {
                        setVisible(false);
                        return;
                    }
                }

                position[0] = x;
                position[1] = y;
                position[2] = z;
                rotation = localRotation;

                // Rebuilds the model matrix on each frame: translate, then rotate about z, with no
                // scale applied.
                Matrix.setIdentityM(getModelMatrix(), 0);
                Matrix.translateM(getModelMatrix(), 0, position[0], position[1], position[2]);
                Matrix.rotateM(getModelMatrix(), 0, rotation, 0, 0, 1);
            }
        }

        private float randomBetween(float a, float b) {
            return (float) Math.random() * (b - a) + a;
        }
    }
}
