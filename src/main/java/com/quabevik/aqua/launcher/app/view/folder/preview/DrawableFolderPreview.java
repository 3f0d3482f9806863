/*
 * Draws a folder preview from two resource drawables, a background and a stroke, both tinted with
 * the current folder colours. It lays up to four icons in a two-by-two grid inside the
 * background's padding. The constructor loads the drawables and that padding once, and drawIcons
 * depends on the padding read there. drawBackground recolours the same shared drawable instances
 * on every call.
 */
package com.quabevik.aqua.launcher.app.view.folder.preview;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class DrawableFolderPreview implements FolderPreviewRenderer {

	private final Drawable backgroundDrawable;
	private final Drawable strokeDrawable;
	/**
	 * Gap in pixels between the columns and between the rows of the icon grid.
	 */
	private final int iconSpacing;

	private Rect padding = new Rect();
    private Rect iconBounds = new Rect();

    private int[] offset = new int[2];

	public DrawableFolderPreview() {
		// Resources come through the application singleton, so that instance must exist before
		// this constructor runs.
		Resources resources = LauncherApplication.getInstance().getResources();

		iconSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());
		
		backgroundDrawable = resources.getDrawable(ResourceIds.Drawable2.ic_folder_bg);
		strokeDrawable = resources.getDrawable(ResourceIds.Drawable2.ic_folder_stroke);
		// The background's own padding decides where the icon grid starts and how much room it
		// has.
		backgroundDrawable.getPadding(padding);
	}

	@Override
	public void drawBackground(Canvas canvas, int width, int height, int alpha) {
		FolderDecorStyle folderDecorStyle = FolderDecorStyle.getCurrentFolderDecorStyle();

		backgroundDrawable.setBounds(0, 0, width, height);

		// Only the background gets the alpha; the stroke is drawn at full opacity.
		backgroundDrawable.setAlpha(alpha);
		// MULTIPLY tints the drawable's pixels with the current background colour, and the stroke
		// gets the frame colour the same way.
		backgroundDrawable.setColorFilter(folderDecorStyle.getBgColor(), PorterDuff.Mode.MULTIPLY);
		
        strokeDrawable.setBounds(0, 0, width, height);
		strokeDrawable.setColorFilter(folderDecorStyle.getFrameColor(), PorterDuff.Mode.MULTIPLY);
        // The stroke goes down first and the background is painted over it.
        strokeDrawable.draw(canvas);
		backgroundDrawable.draw(canvas);
	}

	@Override
	public void drawIcons(Canvas canvas, int width, int height, int alpha, List<Drawable> iconDrawables, ColorFilter colorFilter) {
		// Each cell takes half of the padded width less one spacing. For width 100, 10 padding on
		// each side and an 8-pixel spacing, cells are (100 - 20 - 8) / 2 = 36 wide.
		int iconWidth = (width - padding.left - padding.right - iconSpacing) / 2;
		int iconHeight = (height - padding.top - padding.bottom - iconSpacing) / 2;

		iconBounds.set(0, 0, iconWidth, iconHeight);
        int maxCount = iconDrawables.size();

        for (int index = 0; index < maxCount; index++) {
            Drawable iconDrawable = iconDrawables.get(index);
            if (iconDrawable == null)
                continue;

            // computeOffset refuses index 4 and up, so only the first four entries can be drawn,
            // and a null entry still holds its grid cell.
            if (!computeOffset(index, maxCount, iconWidth, iconHeight, offset))
                break;

            canvas.save();
            // Cell offsets are relative to the padded area, which is why the padding is added
            // here.
            canvas.translate(offset[0] + padding.left, offset[1] + padding.top);
            canvas.clipRect(iconBounds);

            iconDrawable.setBounds(iconBounds);
            iconDrawable.setAlpha(alpha);
            iconDrawable.setColorFilter(colorFilter);
            iconDrawable.draw(canvas);
            canvas.restore();
        }
	}

    /**
     * Maps index to a grid cell: the low bit picks the column and indices 2 and 3 take the second
     * row. With 36-pixel cells and 8 spacing, the offsets are (0,0), (44,0), (0,44) and (44,44).
     * maxCount does not affect the result.
     */
    private boolean computeOffset(int index, int maxCount, int cellWidth, int cellHeight, int[] offset) {
        if (3 < index)
            return false;

        int x = 0;
        int y = 0;
        if (index < 2) {
            offset[0] = x + (cellWidth + iconSpacing) * (index % 2);
            offset[1] = y;
        } else {
            offset[0] = x + (cellWidth + iconSpacing) * (index % 2);
            offset[1] = y + cellHeight + iconSpacing;
        }

        return true;
    }

}
