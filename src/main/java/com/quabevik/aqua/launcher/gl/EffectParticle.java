package com.quabevik.aqua.launcher.gl;

import android.opengl.Matrix;

import com.quabevik.aqua.launcher.gl.texture.Texture;

/**
 * One textured sprite of an effect. Its model matrix (getMatrix, getModelMatrix) places it in the
 * scene, where (0, 0) is the centre of the surface, y points up and one unit is one pixel at
 * depth 0. The sprite is drawn width x height in size, by default the size of its texture, tinted
 * by its colour. A particle that is not alive (setEnabled, setActive, setVisible false) is not
 * drawn, and the layers that own it drop or restart it.
 * Drawing runs on the GL thread through the host's RenderParams.
 */
public class EffectParticle {
	private final GLEffectView.EffectHost host;
	private final Texture texture;
	private final float[] modelMatrix = new float[16];
	private final float[] vpMatrix = new float[16];
	private final float[] mvpMatrix = new float[16];
	private final float[] sizedMatrix = new float[16];
	/**
	 * RGBA. An alpha of 0 or less skips drawing entirely.
	 */
	private final float[] color = { 1f, 1f, 1f, 1f };
	private float width;
	private float height;
	private boolean alive = true;
	/**
	 * -1 never matches, because the view's frame count is at least 1 when drawing, so a new
	 * particle counts as not drawn.
	 */
	private long drawnFrame = -1;

	public EffectParticle(GLEffectView.EffectHost host, Texture texture) {
		this.host = host;
		this.texture = texture;
		width = texture.width;
		height = texture.height;
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(vpMatrix, 0);
	}

	/**
	 * Takes the view-projection matrix and the surface size; the particle goes back to the origin.
	 */
	public void layout(float[] matrix, float width, float height) {
		onSizeChanged(matrix, width, height);
	}

	public void setup(float[] matrix, float width, float height) {
		onSizeChanged(matrix, width, height);
	}

	public void onSizeChanged(float[] matrix, float width, float height) {
		// The matrix is copied, so later changes to the caller's array reach the particle only at
		// the next size change. The model reset means the particle loses its position.
		System.arraycopy(matrix, 0, vpMatrix, 0, 16);
		Matrix.setIdentityM(modelMatrix, 0);
	}

	/**
	 * Moves the particle one frame on; the subclasses do the moving after calling this. A particle
	 * updated in a frame and not drawn by its layer is drawn by the view at the end of the frame.
	 */
	public void update() {
		// Each call adds the particle to the frame list again, but it is drawn only once because
		// draw marks the frame.
		host.onParticleUpdated(this);
	}

	public void draw() {
		// Marked before the alive and alpha checks, so a dead or transparent particle that its
		// layer handled is not drawn again by the view.
		drawnFrame = host.getFrame();
		if (!alive || color[3] <= 0f)
			return;
		// Scales x and y by width and height, so sizes are in pixels at depth 0.
		Matrix.scaleM(sizedMatrix, 0, modelMatrix, 0, width, height, 1f);
		Matrix.multiplyMM(mvpMatrix, 0, vpMatrix, 0, sizedMatrix, 0);
		host.getRenderParams().drawSprite(texture, mvpMatrix, color);
	}

	boolean isDrawnInFrame(long frame) {
		return drawnFrame == frame;
	}

	/**
	 * Only marks the particle as not alive; the texture is not freed here.
	 */
	public void release() {
		alive = false;
	}

	/**
	 * Returns the live array, which callers change to move the particle.
	 */
	public float[] getMatrix() {
		return modelMatrix;
	}

	public float[] getModelMatrix() {
		return modelMatrix;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getSpriteWidth() {
		return width;
	}

	public float getSpriteHeight() {
		return height;
	}

	public void setColor(float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}

	public void setAlpha(float alpha) {
		color[3] = alpha;
	}

	public float getAlpha() {
		return color[3];
	}

	public boolean isAlive() {
		return alive;
	}

	public boolean isVisible() {
		return alive;
	}

	/**
	 * setEnabled, setActive and setVisible all set the same flag.
	 */
	public void setEnabled(boolean enabled) {
		alive = enabled;
	}

	public void setActive(boolean active) {
		alive = active;
	}

	public void setVisible(boolean visible) {
		alive = visible;
	}
}
