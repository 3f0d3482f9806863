package com.quabevik.aqua.launcher.gl;

import android.graphics.Bitmap;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;

import java.util.Map;

/**
 * The images and settings of a loaded screen effect: the main images, the sub images (may be
 * null) and the particle settings. The other getters are the names the layers read them by.
 */
public interface EffectData {
	Map<String, Bitmap> getMainImages();

	Map<String, Bitmap> getSubImages();

	ScreenEffectResponse.TypeValues getOptions();

	/**
	 * Alias names that the layers read by. getBitmapMap and getSubParticleBitmaps return the sub
	 * images, so they may return null too.
	 */
	default Map<String, Bitmap> getBitmaps() {
		return getMainImages();
	}

	default Map<String, Bitmap> getMainParticleBitmaps() {
		return getMainImages();
	}

	default Map<String, Bitmap> getBitmapMap() {
		return getSubImages();
	}

	default Map<String, Bitmap> getSubParticleBitmaps() {
		return getSubImages();
	}

	default ScreenEffectResponse.TypeValues getTypeValues() {
		return getOptions();
	}
}
