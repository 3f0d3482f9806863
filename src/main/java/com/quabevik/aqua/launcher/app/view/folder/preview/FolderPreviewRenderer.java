/*
 * Contract shared by folder preview painters: drawBackground paints the folder shape and drawIcons
 * paints its icons, both sized to width and height and faded by alpha.
 */
package com.quabevik.aqua.launcher.app.view.folder.preview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import java.util.List;

public interface FolderPreviewRenderer {
    public void drawBackground(Canvas canvas, int width, int height, int alpha);
    public void drawIcons(Canvas canvas, int width, int height, int alpha, List<Drawable> iconDrawables, ColorFilter colorFilter);
}
