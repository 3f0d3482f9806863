package com.quabevik.aqua.launcher.app.homepack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of single desktop panels, without the dock and decorations (PanelScreenshotHelper
 * draws those). Labels and app widgets can be left out of the capture.
 */
public class PanelScreenshotUtils {

    /**
     * Draws the panel at panelIndex, over the wallpaper when drawWallpaper is set, into a bitmap
     * scaled by zoomRate. Hidden labels and widgets are shown again afterwards.
     */
    public static Bitmap capturePanel(WorkspaceView workspaceView, int panelIndex, float zoomRate, boolean drawWallpaper, boolean drawLabel, boolean drawWidget) {
        DesktopView desktopView = workspaceView.getDesktopView();
        // panelIndex must be within the desktop's children.
        DesktopPanelView panelView = (DesktopPanelView) desktopView.getChildAt(panelIndex);

        List<View> hiddenWidgets = new ArrayList<View>();
        List<IconLabelView> hiddenLabels = new ArrayList<IconLabelView>();
        Bitmap bitmap;
        try {
            // load icons synchronously while capturing
            ResizableIconDrawable.setUseAsyncLoading(false);
            for (int i = 0; i < panelView.getChildCount(); i++) {
                View view = panelView.getChildAt(i);
                // Only widgets that are visible now are hidden and recorded, so widgets already
                // hidden stay hidden after the restore.
                if (!drawWidget && view.getTag() instanceof AppWidgetItem && view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.INVISIBLE);
                    hiddenWidgets.add(view);
                } else if (!drawLabel && view instanceof IconLabelView) {
                    ((IconLabelView) view).setLabelEnabled(false);
                    hiddenLabels.add((IconLabelView) view);
                }
            }

            // A panel not laid out yet takes the size of the workspace.
            int width = panelView.getWidth() > 0 ? panelView.getWidth() : workspaceView.getWidth();
            int height = panelView.getHeight() > 0 ? panelView.getHeight() : workspaceView.getHeight();
            // At least 1 pixel per side, since a bitmap cannot have zero size. For example,
            // 1080x1920 at 0.25 gives 270x480.
            bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * zoomRate)), Math.max(1, (int) (height * zoomRate)), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The panel draws in its own coordinates, and the scale shrinks that into the smaller
            // bitmap.
            canvas.scale(zoomRate, zoomRate);
            // The wallpaper goes first so the panel draws over it. The panel count selects the
            // part of a multi-panel background.
            if (drawWallpaper) {
                boolean isHasMultiPanelBg = workspaceView.isHasMultiPanelBg();
                PanelScreenshotHelper.drawWallPaper(workspaceView.getContext(), canvas, panelIndex, desktopView.getChildCount(), isHasMultiPanelBg, zoomRate);
            }
            panelView.draw(canvas);
        } finally {
            // The finally block restores the views even when drawing throws.
            for (View view : hiddenWidgets)
                view.setVisibility(View.VISIBLE);
            for (IconLabelView view : hiddenLabels)
                view.setLabelEnabled(true);
            // Asynchronous loading is always switched back on, whatever it was before the capture.
            ResizableIconDrawable.setUseAsyncLoading(true);
        }
        return bitmap;
    }
}
