package com.quabevik.aqua.launcher.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders effect layers over a transparent GL surface (set as the renderer of a GL20SurfaceView).
 * The camera looks at the plane z = 0 from the distance at which the surface height fills a 45
 * degree field of view, so at depth 0 one unit is one pixel, (0, 0) is the centre and y points
 * up. Layers are set up whenever the surface size is known; every frame each layer is updated and
 * drawn, then the particles updated in the frame that their layer did not draw are drawn. All of
 * this runs on the GL thread.
 */
public class GLEffectView implements GLSurfaceView.Renderer {

	static final float FIELD_OF_VIEW = 45f;

	/**
	 * What the layers and particles of this view work with.
	 */
	public class EffectHost {
		public Context getContext() {
			return context;
		}

		public RenderParams getRenderParams() {
			return renderParams;
		}

		public RenderParams getTextureManager() {
			return renderParams;
		}

		public long getFrame() {
			return frame;
		}

		void onParticleUpdated(EffectParticle particle) {
			frameParticles.add(particle);
		}
	}

	private final Context context;
	private final EffectHost host = new EffectHost();
	private final RenderParams renderParams = new RenderParams();
	private final List<Effect> effects = new ArrayList<Effect>();
	private final List<EffectParticle> frameParticles = new ArrayList<EffectParticle>();
	private final float[] projectionMatrix = new float[16];
	private final float[] viewMatrix = new float[16];
	private final float[] vpMatrix = new float[16];
	private GLSurfaceView glView;
	private int width;
	private int height;
	private long frame;

	public GLEffectView(Context context) {
		this.context = context;
	}

	void setGLView(GLSurfaceView glView) {
		this.glView = glView;
	}

	public GLSurfaceView getGLView() {
		return glView;
	}

	public EffectHost getEffectHost() {
		return host;
	}

	/**
	 * Called when the surface is ready, before the layers are set up; subclasses add their layers
	 * here.
	 */
	protected void prepareFrame() {
	}

	public void addEffect(Effect effect) {
		effects.add(effect);
		if (width > 0 && height > 0)
			setupEffect(effect);
	}

	public void removeEffect(Effect effect) {
		if (effects.remove(effect))
			effect.release();
	}

	public Effect getEffect(int index) {
		return effects.get(index);
	}

	public int getEffectCount() {
		return effects.size();
	}

	public float[] getViewProjectionMatrix() {
		return vpMatrix;
	}

	private void setupEffect(Effect effect) {
		try {
			// Passes the live array, so a layer that keeps it sees the values recomputed on the
			// next size change.
			effect.setup(vpMatrix, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The clear colour has alpha 0 so that the home screen shows through.
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		// With depth testing off, later layers always draw over earlier ones.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		// A new surface can mean a new EGL context, in which earlier GL objects no longer exist,
		// so the render state is built again here.
		renderParams.init();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		this.width = width;
		this.height = height;
		computeMatrices(width, height);

		// prepareFrame runs only while the list is empty. On later size changes the existing
		// layers are set up again instead.
		if (effects.isEmpty()) {
			prepareFrame();
		} else {
			for (Effect effect : effects)
				setupEffect(effect);
		}
	}

	void computeMatrices(int width, int height) {
		// For example, with a height of 1920 the eye distance is 960 / tan(22.5°) ≈ 2318. At that
		// distance the view's half-height at z = 0 is 960, so one unit equals one pixel.
		float eyeDistance = (height / 2f) / (float) Math.tan(Math.toRadians(FIELD_OF_VIEW / 2f));
		// The near plane is 1 and the far plane is three times the eye distance, so anything
		// further than twice the eye distance behind z = 0 is clipped.
		Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW, (float) width / height, 1f, eyeDistance * 3f);
		Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, eyeDistance, 0f, 0f, 0f, 0f, 1f, 0f);
		Matrix.multiplyMM(vpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// Incremented before any drawing, so the first frame is 1.
		frame++;
		frameParticles.clear();
		// The index loop re-reads the size on each pass, so a layer added during update is handled
		// in the same frame without a ConcurrentModificationException.
		for (int i = 0; i < effects.size(); i++) {
			Effect effect = effects.get(i);
			effect.update();
			effect.draw();
		}
		// A particle's draw must not call update here, because that would add to the list being
		// iterated.
		for (EffectParticle particle : frameParticles) {
			if (!particle.isDrawnInFrame(frame))
				particle.draw();
		}
	}

	/**
	 * Removes every layer and frees the textures; must run on the GL thread.
	 */
	public void release() {
		// Removes from the end, so the layers are released in the reverse order of adding.
		while (!effects.isEmpty())
			removeEffect(effects.get(effects.size() - 1));
		renderParams.release();
	}
}
