/*
 * Holds the decoded main and sub bitmaps, keyed by string, plus the effect's option values, and
 * returns them through the EffectData getters. Only the main map is set at construction, so the
 * sub images and options stay null until their setters run.
 */
package com.quabevik.aqua.launcher.gl.screeneffect;

import android.graphics.Bitmap;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.launcher.gl.EffectData;

import java.util.Map;

public class ScreenEffectBitmapData implements EffectData {

	private Map<String, Bitmap> mainImages;
	private Map<String, Bitmap> subImages;
	private ScreenEffectResponse.TypeValues options;
	
	public ScreenEffectBitmapData(Map<String, Bitmap> mainImages) {
		this.mainImages = mainImages;
	}	
	
	public void setSubImages(Map<String, Bitmap> subImages) {
		this.subImages = subImages;
	}
	
	public void setOptions(ScreenEffectResponse.TypeValues options) {
		this.options = options;
	}

	@Override
	public Map<String, Bitmap> getMainImages() {
		return mainImages;
	}

	@Override
	public Map<String, Bitmap> getSubImages() {
		return subImages;
	}	

	@Override
	public ScreenEffectResponse.TypeValues getOptions() {
		return options;
	}

}
