package com.quabevik.aqua.launcher.gl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * A translucent OpenGL ES 2.0 surface shown over the home screen. A GLEffectView set as its
 * renderer learns the surface it renders on, so it can queue work on its GL thread.
 */
public class GL20SurfaceView extends GLSurfaceView {

	public GL20SurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		// 8 bits for each of RGBA, where alpha is needed for translucency, plus a 16-bit depth
		// buffer and no stencil.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
	}

	@Override
	public void setRenderer(Renderer renderer) {
		// Set before super.setRenderer, which starts the GL thread, so the view is known before
		// any renderer callback.
		if (renderer instanceof GLEffectView)
			((GLEffectView) renderer).setGLView(this);
		super.setRenderer(renderer);
	}
}
