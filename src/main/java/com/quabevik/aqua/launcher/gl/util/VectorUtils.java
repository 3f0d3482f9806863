/*
 * Helpers for float[3] vectors; multiply and divide change v in place.
 */
package com.quabevik.aqua.launcher.gl.util;

public class VectorUtils {
	
	/**
	 * Treats m[i*4..i*4+3] as row i, applies it to p with w = 1, and writes the result into v.
	 */
	public static void transformPoint(float[] v, float[] m, float[] p) {
		for (int i = 0; i < 3; i++) {
			v[i] = m[i * 4] * p[0] + 
			       m[i * 4 + 1] * p[1] +
			       m[i * 4 + 2] * p[2] +
			       m[i * 4 + 3];
		}
	}
	
	public static float angleBetween(float[] v1, float[] v2) {
		// The result is in radians and assumes unit vectors, because acos is taken of the plain
		// dot product.
		return (float)Math.acos(dot(v1, v2));
	}
	
	public static float dot(float[] v1, float[] v2) {
		return (v1[0]*v2[0] + v1[1]*v2[1] + v1[2]*v2[2]);
	}
	
	public static void divide(float[] v, float d) {
		v[0] /= d;
		v[1] /= d;
		v[2] /= d;
	}
	
	public static void multiply(float[] v, float d) {
		v[0] *= d;
		v[1] *= d;
		v[2] *= d;
	}

}
