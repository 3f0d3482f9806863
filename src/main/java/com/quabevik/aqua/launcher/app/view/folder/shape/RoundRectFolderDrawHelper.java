/*
 * Draws a rounded-rectangle folder from two resource drawables tinted by the current
 * FolderDecorStyle. It also lays the first four child icons out in a 2x2 grid inside the
 * background's padding. The constructor reads the margin, the drawables and the padding once, so
 * it needs the application instance to exist, and every draw reuses them.
 */
package com.quabevik.aqua.launcher.app.view.folder.shape;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.List;

public class RoundRectFolderDrawHelper implements FolderShapeDrawHelper {
    private Drawable bgDrawable;
    private Drawable bgLineDrawable;

    private Rect paddingRect = new Rect();
    private Rect appIconRect = new Rect();
    private final int marginBetweenIcons;
    private int[] translationPoint = new int[2];

    public RoundRectFolderDrawHelper() {
        Resources resources = LauncherApplication.getInstance().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Gap between grid cells: 4 dp converted to pixels for the display density.
        marginBetweenIcons = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, metrics);

        bgDrawable = resources.getDrawable(R.drawable.ic_folder_bg);
        bgLineDrawable = resources.getDrawable(R.drawable.ic_folder_stroke);
        // The background drawable's padding marks the inner area the icon grid must stay within.
        bgDrawable.getPadding(paddingRect);
    }

    @Override
    public void drawBackground(Canvas canvas, int width, int height, int rootLayerAlpha) {
        FolderDecorStyle folderStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

        bgDrawable.setBounds(0, 0, width, height);
        bgDrawable.setAlpha(rootLayerAlpha);
        bgDrawable.setColorFilter(folderStyle.getBgColor(), PorterDuff.Mode.MULTIPLY);

        bgLineDrawable.setBounds(0, 0, width, height);
        bgLineDrawable.setColorFilter(folderStyle.getFrameColor(), PorterDuff.Mode.MULTIPLY);
        // The stroke is drawn first and the background over it, each tinted by multiplying the
        // style color into the drawable.
        bgLineDrawable.draw(canvas);

        bgDrawable.draw(canvas);
    }

    @Override
    public void drawAppIcons(Canvas canvas, int width, int height, int rootLayerAlpha, List<Drawable> childDrawables, ColorFilter colorFilter) {
        // Each cell takes half of the padded area minus one gap. With width 120, padding 10 per
        // side and an 8 px gap, (120 - 20 - 8) / 2 = 46. The columns then start at 10 and 64, and
        // the second one ends at 110, the right padding edge.
        int dWidth = (width - paddingRect.left - paddingRect.right - marginBetweenIcons) / 2;
        int dHeight = (height - paddingRect.top - paddingRect.bottom - marginBetweenIcons) / 2;

        appIconRect.set(0, 0, dWidth, dHeight);

        // Every child is visited, but only the first four get a grid slot; later ones are skipped.
        int drawableCount = childDrawables.size();
        for (int i = 0; i < drawableCount; ++i) {
            Drawable drawable = childDrawables.get(i);
            if (drawable == null)
                continue;

            if (!getTranslationPointByIndex(i, drawableCount, dWidth, dHeight, translationPoint))
                continue;

            canvas.save();
            canvas.translate(translationPoint[0] + paddingRect.left, translationPoint[1] + paddingRect.top);
            canvas.clipRect(appIconRect);

            drawable.setBounds(appIconRect);
            drawable.setAlpha(rootLayerAlpha);
            drawable.setColorFilter(colorFilter);
            drawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * Returns false for idx above 3, which drawAppIcons uses to skip extra children. Columns
     * alternate with idx % 2, and indexes 2 and 3 sit one cell height plus the gap lower.
     */
    private boolean getTranslationPointByIndex(int idx, int itemCount, int width, int height, int[] translationPosition) {
        boolean result = false;

        if (idx <= 3) {
            // Resetting the shared buffer first stops the += below from adding onto the previous
            // call's row offset.
            translationPosition[1] = 0;

            if (idx < 2)
                translationPosition[1] = 0;
            else
                translationPosition[1] += height + marginBetweenIcons;

            translationPosition[0] = (width + marginBetweenIcons) * (idx % 2);

            result = true;
        }

        return result;
    }
}
