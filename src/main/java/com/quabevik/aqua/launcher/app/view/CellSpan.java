/*
 * Mutable holder of a grid cell position x, y and a horizontal and vertical span, all four set by
 * the constructor and stored as given.
 */
package com.quabevik.aqua.launcher.app.view;

class CellSpan {
	private int x;
	private int y;
	private int spanX;
	private int spanY;

	public CellSpan(int x, int y, int spanX, int spanY) {
		this.x = x;
		this.y = y;
		this.spanX = spanX;
		this.spanY = spanY;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getX() {
		return x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getY() {
		return y;
	}

	public void setSpanX(int spanX) {
		this.spanX = spanX;
	}

	public int getSpanX() {
		return spanX;
	}
}
