/*
 * Width and height pair, fixed at construction and read through getters.
 */
package com.quabevik.aqua.launcher.app.appmatching.kind;

public class AppKindInfo {
	private int width, height;

	public AppKindInfo(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
