/*
 * Gives the inherited homepack screenshot loader its own cache directory name and a fixed cache
 * size cap. The constructor passes its arguments straight to HomepackScreenshotLoader.
 */
package com.quabevik.aqua.launcher.app.service;

import android.content.Context;

public class StaffpickHomepackScreenshotLoader extends HomepackScreenshotLoader {

	private static final String HOMEPACK_SCREENSHOT_STORAGE_PATH = "staffpick_homepack_thumb";
	/**
	 * 5 * 0x100000 = 5 * 1,048,576 = 5,242,880 bytes, which is 5 MiB.
	 */
	public static final long DEFAULT_STORAGE_MAX_SIZE = 5 * 0x100000;

	public StaffpickHomepackScreenshotLoader(Context context, String homepackId,
			int maximumLength) {
		super(context, homepackId, maximumLength);
	}

	@Override
	protected String getCacheDirName() {
		return HOMEPACK_SCREENSHOT_STORAGE_PATH;
	}

	@Override
	protected long getCacheStorageMaxSize() {
		return DEFAULT_STORAGE_MAX_SIZE;
	}
 
}
