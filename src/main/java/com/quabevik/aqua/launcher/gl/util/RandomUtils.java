/*
 * Returns a uniform float from min up to, but not including, max.
 */
package com.quabevik.aqua.launcher.gl.util;

public class RandomUtils {
	
	public static float randomRange(float min, float max) {
		return (float)Math.random() * (max - min) + min;
	}

}
