package com.quabevik.aqua.launcher.gl.texture;

/**
 * A GL texture: its name (handle) and its size in pixels.
 */
public class Texture {
	/**
	 * The id is a GL texture name, valid only in the context that generated it.
	 */
	public final int id;
	public final int width;
	public final int height;

	public Texture(int id, int width, int height) {
		this.id = id;
		this.width = width;
		this.height = height;
	}
}
