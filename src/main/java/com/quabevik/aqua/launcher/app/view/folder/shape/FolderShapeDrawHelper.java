package com.quabevik.aqua.launcher.app.view.folder.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Strategy for painting a folder icon in one shape; implementations keep scratch state and reuse
 * it between calls.
 */
public interface FolderShapeDrawHelper {
    /**
     * Draw folder's background.
     *
     * @param canvas
     *            a caller canvas
     **/
    void drawBackground(Canvas canvas, int width, int height, int rootLayerAlpha);

    /**
     * Draw AppIcons which are child of folder.
     *
     * @param canvas
     *            a caller canvas
     * @param childDrawables
     *            list of drawable of child
     **/
    void drawAppIcons(Canvas canvas, int width, int height, int rootLayerAlpha, List<Drawable> childDrawables, ColorFilter colorFilter);
}
