/*
 * Draws a scaled-down live copy of the launcher home screen inside this view. onDraw works out one
 * scale factor from this view's padded content width against the workspace width. It then redraws
 * the desktop panel, the dock, the page indicator and the two buttons at their positions in the
 * root view, and paints a mock status bar on top when decor is enabled. Panel and dock drawing
 * goes through the CanvasWrapper recorder. The recorder's callbacks are cleared at the start of
 * each draw and on detach. Display-option listeners and async icon loads trigger invalidate so the
 * copy stays current while the view is attached.
 */
package com.quabevik.aqua.launcher.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.myicon.MyIconDrawable;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;
import com.quabevik.aqua.launcher.view.CallbackDrawableTask;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

@SuppressLint("ViewConstructor")
public class DesktopPanelMirrorWithDecorView extends View implements AsyncIconDrawable.OnDrawableLoadedListener {
    /**
     * Source views are read on every draw, so the copy reflects their current state rather than a
     * snapshot.
     */
    private WorkspaceView workspace;
    private DesktopPanelView panel;
    /**
     * Scratch buffer shared by drawDock and drawChildView; each call overwrites it before reading.
     */
    private int[] location = new int[2];

    private Drawable mockStatusBar;
    private Drawable statusBarShape;
    private Drawable statusBarTransparent;
    private AppSettings displayOptions;
    private boolean statusBarVisible;
    private boolean showDecor;
    /**
     * Filled from getNavigationBarHeight and used only to stretch the panel background when the
     * status bar is transparent.
     */
    private int statusBarHeight;
    private int screenHeight;
    private Matrix matrix = new Matrix();

    private final RectF drawBounds = new RectF();

    /**
     * Panel and dock are drawn through this wrapper instead of the raw canvas; it is retargeted at
     * the start of each onDraw.
     */
    private CanvasWrapper recorder;

    public DesktopPanelMirrorWithDecorView(Context context, WorkspaceView workspace, DesktopPanelView panel) {
        // Defaults to showing both the status-bar adjustment and the mock status bar decor.
        this(context, workspace, panel, true, true);
    }

    public DesktopPanelMirrorWithDecorView(Context context, WorkspaceView workspace, DesktopPanelView panel, boolean statusBarVisible, boolean showDecor) {
        super(context);

        this.workspace = workspace;
        this.panel = panel;

        Resources res = getResources();
        mockStatusBar = res.getDrawable(ResourceIds.Drawable2.mock_status_bar);
        statusBarShape = res.getDrawable(ResourceIds.Drawable2.shape_status_bar_def);
        statusBarTransparent = res.getDrawable(ResourceIds.Drawable2.status_bar_transparent_bg);

        // Cached here because onAttachedToWindow and onDetachedFromWindow register and unregister
        // the listener on this same instance.
        displayOptions = workspace.getDisplayOptions();
        statusBarHeight = LauncherUtils.getNavigationBarHeight(context);
        screenHeight = res.getDisplayMetrics().heightPixels;
        
        this.statusBarVisible = statusBarVisible;
        this.showDecor = showDecor;
        this.recorder = new CanvasWrapper();
    }

    /**
     * Returns null when there is no panel, the panel has no Panel tag, or the model has no
     * background.
     */
    private Drawable getPanelBgDrawable() {
        if (panel != null) {
            Panel model = (Panel)panel.getTag();
            if (model != null && model.getBackground() != null) {
                return model.getBackground().getDrawable();
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final DesktopView desktop = workspace.getDesktopView();
        final int mirrorWidth = getWidth();
        final int mirrorHeight = getHeight();
        // Skipping a zero-sized view also avoids a zero-width factor and empty drawable bounds.
        if (mirrorWidth <= 0 || mirrorHeight <= 0)
            return;

        final int mirrorLeft = getPaddingLeft();
        final int mirrorTop = getPaddingTop();
        final int mirrorRight = mirrorWidth - getPaddingRight();
        final int mirrorBottom = mirrorHeight - getPaddingBottom();

        // Example: 20px padding on each side of a 310px-wide view leaves 270px; against a 1080px
        // workspace, factor = 270/1080 = 0.25.
        final float factor = (float)(mirrorRight-mirrorLeft) / workspace.getWidth();

        // draw desktop content
        final View scroller = (View)panel.getParent();
        // The panel scrolls inside its parent, so the parent's scrollX shifts where the mirror
        // paints it.
        final int panelTransX = (scroller != null) ? scroller.getScrollX() : 0;
        {
            recorder.clearCallbacks();
            recorder.setTargetCanvas(canvas);

            // Order matters: later draws paint over earlier ones, so the panel sits at the back
            // and the buttons on top. The tx term adds the scroller offset and subtracts the
            // panel's own left edge from its root offset.
            drawChildView(recorder, panel, factor, panelTransX-panel.getLeft(), 0);
            drawDock(recorder, factor, 0, 0);
            drawChildView(canvas, desktop.getPageIndicatorView(), factor, 0, 0);
            drawChildView(canvas, workspace.getBuzzButton(), factor, 0, 0);
            drawChildView(canvas, workspace.getMenuButton(), factor, 0, 0);
        }

        if(showDecor) {
            if (workspace.getDisplayOptions().getFirstFlag()) {
                final int status_bar_height = LauncherApplication.getInstance().getStatusBarHeight();
                // Rounds to nearest: a 96px status bar at factor 0.25 gives 24.5, truncated to 24.
                int statusbar_draw_height = (int)(status_bar_height*factor+0.5f);

                // draw statusbar
                mockStatusBar.setBounds(mirrorLeft, mirrorTop, mirrorRight, mirrorTop + statusbar_draw_height);

                // check statusbar background transparent option
                if(!LauncherUtils.isSystemBarTintSupported() ||
                        !LauncherPrefs.workspaceDisplayOptionStatusbarTransparency.getValue(workspace.getContext())) {
                    // The opaque shape is used unless tinting is supported and the transparency
                    // preference is on. The chosen background is drawn before the mock status bar
                    // so the bar's icons sit over it.
                    statusBarShape.setBounds(mockStatusBar.getBounds());
                    statusBarShape.draw(canvas);
                } else {
                    statusBarTransparent.setBounds(mockStatusBar.getBounds());
                    statusBarTransparent.draw(canvas);
                }

                mockStatusBar.draw(canvas);
            }
        }
    }

    private void drawDock(Canvas canvas, float factor, int tx, int ty){
        final DockView dock = workspace.getDockView();
        if(dock.getVisibility() == View.VISIBLE) {

            try{
                // If the offset lookup throws, the dock is skipped for this frame instead of
                // aborting the whole draw.
                ViewGeometryUtils.getOffsetInView(dock, dock.getRootView(), location);
            } catch (Exception e){
                return;
            }
            int left = 0 + location[0] + tx;
            int top = 0 + location[1] + ty;

            // on API 18 the dock is drawn through an offscreen layer
            if(Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2){
                final int dockTop = dock.getTop();
                final int dockLeft = dock.getLeft();
                final int dockRight = dock.getRight();
                final int dockBottom = dock.getBottom();
                ViewGeometryUtils.getOffsetInView(dock, dock.getRootView(), location);
                // The layer rectangle is the dock's own edges, shifted down by its root vertical
                // offset, all multiplied by factor.
                canvas.saveLayer(dockLeft * factor, (dockTop + location[1]) * factor,
                        dockRight * factor, (dockBottom + location[1]) * factor, null,
                        Canvas.MATRIX_SAVE_FLAG
                                | Canvas.CLIP_SAVE_FLAG
                                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                canvas.rotate(360);

                if(factor != 1.0f) {
                    canvas.scale(factor, factor);
                }
                canvas.translate(left, top);
                dock.draw(canvas);

                canvas.restore();
            } else {
                // Scale is applied before translate, so the root offset in left/top is given in
                // unscaled workspace pixels.
                canvas.save(Canvas.MATRIX_SAVE_FLAG);
                if(factor != 1.0f) {
                    canvas.scale(factor, factor);
                }

                canvas.translate(left, top);
                dock.draw(canvas);

                canvas.restore();
            }
        }
    }

    /**
     * Draws one source view at its root offset, scaled by factor, inside this view's padding.
     * Invisible views and views whose offset lookup throws are skipped.
     */
    private void drawChildView(Canvas canvas, View view, float factor, int tx, int ty){
        final int vis = view.getVisibility();
        if(vis == View.VISIBLE) {
            try {
                ViewGeometryUtils.getOffsetInView(view, view.getRootView(), location);
            } catch (Exception e){
                return;
            }
            int left = 0 + location[0] + tx;
            int top = 0 + location[1] + ty;

            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            // Applied before any scale, so padding stays in mirror pixels while the view's own
            // offset is scaled.
            canvas.translate(getPaddingLeft(), getPaddingTop());

            if(view instanceof DesktopPanelView && view.getTag() != null) {
                final Drawable bgDrawable = getPanelBgDrawable();
                final AppSettings options = this.displayOptions;
                // A background is painted only in mode 1, and only for a panel carrying a tag. It
                // is drawn in unscaled mirror coordinates before the scale is set.
                if(bgDrawable != null && options.getMode() == 1) {
                    final int bg_w = bgDrawable.getIntrinsicWidth();
                    final int bg_h = bgDrawable.getIntrinsicHeight();

                    final int w = getWidth() - getPaddingLeft() - getPaddingRight();
                    final int h = getHeight() - getPaddingTop() - getPaddingBottom();

                    boolean isTransparent = LauncherPrefs.workspaceDisplayOptionStatusbarTransparency.getValue(getContext());

                    // Example: a 480px-high content area on a 1920px screen with statusBarHeight
                    // 96 gives 96 × 480/1920 = 24. The background is fitted into a box 24px taller
                    // than the visible area.
                    int statusBarAdjustVal = (statusBarVisible && LauncherUtils.isSystemBarTintSupported() &&
                            options.getFirstFlag() && isTransparent) ? (int)(statusBarHeight*((float)h/screenHeight)) : 0;

                    drawBounds.set(0, 0, bg_w, bg_h);
                    // Fit-center maps the image's intrinsic size into the target box, and
                    // drawBounds then holds the image rectangle in mirror coordinates.
                    ViewGeometryUtils.setFitCenterMatrix(bg_w, bg_h, w, h + statusBarAdjustVal, matrix);
                    ViewGeometryUtils.mapRectF(matrix, false, drawBounds);

                    canvas.save(Canvas.CLIP_SAVE_FLAG);
                    // The clip removes any part of the fitted image beyond the content area,
                    // including the extra status-bar strip.
                    canvas.clipRect(0, 0, w, h);
                    bgDrawable.setBounds((int)drawBounds.left, (int)drawBounds.top, (int)drawBounds.right, (int)drawBounds.bottom);
                    bgDrawable.draw(canvas);
                    // Pops only the clip save, leaving the padding translation in place for the
                    // view itself.
                    canvas.restore();
                }
            }

            if(factor != 1.0f)
                canvas.scale(factor, factor);

            canvas.translate(left, top);
            view.draw(canvas);

            // Matches the MATRIX save above, undoing the padding translate, scale and offset
            // together.
            canvas.restore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Needs displayOptions non-null; the constructor always sets it from the workspace.
        displayOptions.addListener(invalidateListener);
        MyIconDrawable.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (displayOptions != null)
            displayOptions.removeListener(invalidateListener);
        MyIconDrawable.removeListener(this);
        // Drops whatever the recorder still holds so nothing from the last frame outlives the
        // window.
        recorder.clearCallbacks();
        super.onDetachedFromWindow();
    }

    /**
     * The tag value is -1 and any change invalidates, so every display-option change triggers a
     * full redraw.
     */
    private AppSettings.TaggedListener invalidateListener = new AppSettings.TaggedListener(-1) {
        @Override
        public void onChanged(int tag) {
            invalidate();
        }
    };

    @Override
    public void onDrawableLoaded(AsyncIconDrawable d) {
        // The panel background is the one drawable matched by identity; any other drawable is
        // matched through its callback owner.
        boolean needInvalidate = (d == getPanelBgDrawable());
        
        // if it's panel background drawable, we need not check callback
        if(!needInvalidate && panel != null) {
            // An icon wrapped in a FakeAppIconDrawable, or used as a FolderIconDrawable
            // background, reports the wrapper as its callback. One level is unwrapped to reach the
            // wrapper's own callback.
            Drawable.Callback callback = d.getCallback();
            if (callback != null) {
                if(callback instanceof FakeAppIconDrawable){
                    FakeAppIconDrawable fad = (FakeAppIconDrawable) callback;
                    if (d == fad.getDrawable()) {
                        callback = fad.getCallback();
                    }
                } else if(callback instanceof FolderIconDrawable){
                    FolderIconDrawable fid = (FolderIconDrawable) callback;
                    if (d == fid.getBackground()) {
                        callback = fid.getCallback();
                    }
                }

                if(d instanceof CallbackDrawableTask) {
                }

                if(callback instanceof View) {
                    View cbview = (View) callback;
                    // A loaded icon matters when its owning view sits directly in the panel or in
                    // the dock, since those are what the mirror copies.
                    needInvalidate |= cbview.getParent() == panel;
                    needInvalidate |= cbview.getParent() == workspace.getDockView();
                } else if(callback instanceof ViewCallback) {
                    View cbview = ((ViewCallback)callback).getView();
                    // Here the owning view is compared to the panel and dock themselves, not to
                    // their children.
                    needInvalidate |= cbview == panel;
                    needInvalidate |= cbview == workspace.getDockView();
                }
            }
        }

        if (needInvalidate) {
            invalidate();
        }
    }

    /**
     * Callback holder that carries a View so onDrawableLoaded can trace a drawable back to its
     * owner. It ignores invalidate and scheduling requests.
     */
    public static class ViewCallback implements Drawable.Callback {
        private View view;

        public void setView(View view) {
            this.view = view;
        }

        public View getView() {
            return view;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    }
}
