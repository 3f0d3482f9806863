/*
 * Builds and drives a fixed set of FadingParticle sprites. setup loads one texture for each bitmap
 * the source supplies, then creates the configured number of particles, each with a randomly
 * chosen texture. It enables fading on a random subset whose size comes from the same settings.
 * update and draw forward to every particle, and getTextures returns the loaded textures, or null
 * before setup.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.particle;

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
import java.util.Random;

public class MainParticleEffect implements Effect {
    private List<EffectParticle> particles;
    private GLEffectView.EffectHost context;
    private EffectData source;
    private float[] matrix;
    private float regionWidth;
    private float regionHeight;
    private RenderParams.Texture[] textures;

    public MainParticleEffect(GLEffectView.EffectHost context, EffectData source) {
        this.particles = new ArrayList<EffectParticle>();
        this.context = context;
        this.source = source;
    }

    @Override
    public void setup(float[] matrix, float regionWidth, float regionHeight) throws Exception {
        // Clearing first lets setup run again without keeping the particles from an earlier call.
        particles.clear();
        this.matrix = matrix;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;

        Map<String, Bitmap> bitmaps = source.getMainParticleBitmaps();
        textures = new RenderParams.Texture[bitmaps.size()];
        int i = 0;
        for (String resource : bitmaps.keySet()) {
            textures[i] = context.getTextureManager().loadTexture(resource, bitmaps.get(resource));
            i++;
        }

        RenderParams.Texture texture;
        int maxParticleCount = source.getTypeValues().getMainParticleCount();
        // With 10 particles and a fade count of 3, three distinct indices are drawn and only those
        // particles fade.
        List<Integer> fadeIndices = pickUniqueIndices(maxParticleCount, source.getTypeValues().getFadeInOutCountOfParticle());
        for (int particleIndex = 0; particleIndex < maxParticleCount; particleIndex++) {
            // Failures are caught per particle, so a failing particle is skipped after its trace
            // is printed; with no bitmaps, textures is empty, every index lookup throws, and no
            // particles are created.
            try {
                boolean fadeEnabled = fadeIndices.contains(particleIndex);
                int textureIndex = (int) (Math.random() * textures.length);
                texture = textures[textureIndex];

                FadingParticle particle = new FadingParticle(context, texture, fadeEnabled, source.getTypeValues());
                particle.setup(matrix, regionWidth, regionHeight);
                particle.setVisible(true);
                particles.add(particle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // picks up to count distinct indices from [0, maxIndex)
    private List<Integer> pickUniqueIndices(int maxIndex, int count) {
        List<Integer> indices = new ArrayList<Integer>();
        Random r = new Random();
        int index;
        // Draws repeat until enough distinct values are found; the maxIndex bound means a count
        // above it returns every index, and a maxIndex of 0 returns an empty list without calling
        // nextInt(0).
        while (indices.size() < count && indices.size() < maxIndex) {
            index = r.nextInt(maxIndex);
            if(!indices.contains(index))
                indices.add(index);
        }

        return indices;
    }

    @Override
    public void update() {
        for (EffectParticle particle : particles) {
            particle.update();
        }
    }

    @Override
    public void draw() {
        for (EffectParticle particle : particles)
            particle.draw();
    }

    @Override
    public Collection<RenderParams.Texture> getTextures() {
        return textures != null ? Arrays.asList(textures) : null;
    }
}
