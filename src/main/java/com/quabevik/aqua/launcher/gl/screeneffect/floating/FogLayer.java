/*
 * Builds a fog effect from four bundled drawables. setup decodes each drawable into a texture
 * keyed by its resource id as a string. It then creates fogCount FogParticle objects, each with a
 * random texture, its loop index and the one CycleInterpolator they all share. update and release
 * are passed to every particle.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.floating;

import android.graphics.BitmapFactory;
import android.view.animation.CycleInterpolator;

import com.quabevik.aqua.launcher.gl.Effect;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.EffectParticle;
import com.quabevik.aqua.launcher.gl.GLEffectView.EffectHost;
import com.quabevik.aqua.launcher.gl.texture.Texture;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FogLayer implements Effect {
	private List<EffectParticle> particles = new ArrayList<EffectParticle>();
	private Texture[] textures;
	private final List<Integer> fogImageIds = Arrays.asList(new Integer[] {
            ResourceIds.Drawable2.rain_fog_01,
			ResourceIds.Drawable2.rain_fog_02,
			ResourceIds.Drawable2.rain_fog_03,
			ResourceIds.Drawable2.rain_fog_04
	});

	private CycleInterpolator interpolator;

	private EffectHost host;
	private EffectData effectData;

	public FogLayer(EffectHost host, EffectData effectData) {
		this.host = host;
		this.effectData = effectData;
		this.interpolator = new CycleInterpolator(1.0f);
	}

	@Override
	public void setup(float[] rotateMatrix, float width, float height) {
		particles.clear();

		textures = new Texture[fogImageIds.size()];
		for (int i = 0; i < textures.length; i++) {
			try {
				// If decoding or texture creation fails, the error is printed and that slot stays
				// null; a particle given that slot fails in its constructor and is skipped by the
				// catch below.
				textures[i] = host.getTextureManager().createTexture(String.valueOf(fogImageIds.get(i)), BitmapFactory.decodeResource(host.getContext().getResources(), fogImageIds.get(i)));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		int count = effectData.getOptions().getFogCount();
		for (int i = 0; i < count; i++) {
			try {
				// Math.random() is always below 1, so the index runs from 0 to textures.length -
				// 1; with four textures, 0.99 gives index 3.
				int randomIndex = (int)(Math.random()*textures.length);
				Texture texture = textures[randomIndex];
				// Passing i lets FogParticle choose the screen region for this particle.
				FogParticle particle = new FogParticle(host, texture, i, interpolator);
				particle.layout(rotateMatrix, width, height);
				particle.setActive(true);
				particles.add(particle);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update() {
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
		return textures != null ? Arrays.asList(textures) : null;
	}

}
