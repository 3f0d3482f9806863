package com.quabevik.aqua.launcher.gl;

import com.quabevik.aqua.launcher.gl.texture.Texture;

import java.util.Collection;

/**
 * One layer of a screen effect. GLEffectView calls setup when the surface size is known (with the
 * view-projection matrix and the size in pixels), then update and draw on every frame, and
 * release when the layer is removed. The particles of a layer that does not draw them itself are
 * drawn by the view.
 */
public interface Effect {
	/**
	 * May run again on every surface size change. An exception is only printed, and the layer
	 * stays in the list.
	 */
	void setup(float[] matrix, float width, float height) throws Exception;

	void update();

	default void draw() {
	}

	default void release() {
	}

	Collection<? extends Texture> getTextures();
}
