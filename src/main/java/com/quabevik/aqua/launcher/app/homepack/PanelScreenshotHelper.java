/*
 * Renders one desktop panel into a bitmap. It wraps the panel in a mirror view with decorations
 * and temporarily removes help-import shortcuts from the panel and the dock. It then lays the
 * mirror out to the root view's size and draws it onto a canvas scaled by zoomRate, optionally
 * over the static wallpaper. The status bar height can be cut from the top and the navigation bar
 * height from the bottom. Icon loading is synchronous for the whole capture and is switched back
 * in the finally block.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopPanelMirrorWithDecorView;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.ResizableIconDrawable;

import java.util.ArrayList;
import java.util.List;

public class PanelScreenshotHelper {
    public static Bitmap getPanelCapturedBitmap(WorkspaceView workspaceView, int panelIndex, float zoomRate, boolean drawWallpaper, boolean forceExceptStatusBar, boolean containNavigationSpace) {
        // Same capture with drawStatusBar set to true.
        return getPanelCapturedBitmap(workspaceView, panelIndex, zoomRate, drawWallpaper, forceExceptStatusBar, containNavigationSpace, true);
    }

    public static Bitmap getPanelCapturedBitmap(WorkspaceView workspaceView, int panelIndex, float zoomRate, boolean drawWallpaper, boolean forceExceptStatusBar, boolean containNavigationSpace, boolean drawStatusBar) {
        Bitmap bitmap;

        // load icons synchronously while capturing
        try {
            // Synchronous loading makes icons ready when draw runs in this same call; the finally
            // block turns async loading back on even if capture throws.
            ResizableIconDrawable.setUseAsyncLoading(false);

            Context context = workspaceView.getContext();
            View rootView = workspaceView.getRootView();
            DesktopView desktopView = workspaceView.getDesktopView();
            DockView dockView = workspaceView.getDockView();

            // create the view to capture
            DesktopPanelView panelView = (DesktopPanelView) desktopView.getChildAt(panelIndex);
            DesktopPanelMirrorWithDecorView decorView = new DesktopPanelMirrorWithDecorView(context, workspaceView, panelView, false, drawStatusBar);

            // exclude some items
            List<View> excludePanelViews = excludeViewFromCapture(panelView);
            List<View> excludeDockViews = excludeViewFromCapture(dockView);

            // Removed before measuring so the excluded shortcuts neither take layout space nor
            // appear in the image.
            for(View view : excludePanelViews)
                panelView.removeView(view);
            for(View view : excludeDockViews)
                dockView.removeView(view);

            // measure and layout to root view
            decorView.measure(View.MeasureSpec.makeMeasureSpec(rootView.getMeasuredWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(rootView.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
            decorView.layout(0, 0, rootView.getWidth(), rootView.getHeight());

            // draw and create bitmap
            int scrWidth = decorView.getWidth();
            int scrHeight = decorView.getHeight();

            boolean isNeedToHideStatusBar = forceExceptStatusBar && workspaceView.getDisplayOptions().getFirstFlag();
            float statusBarHeight = LauncherApplication.getInstance().getStatusBarHeight();
            // The compound assignment truncates the float result back to int: 1920 - 72.0 gives
            // 1848.
            if(isNeedToHideStatusBar)
                scrHeight -= statusBarHeight;

            // leave out the navigation bar area when it lies under a transparent system UI
            if (!containNavigationSpace
                    && workspaceView.getDisplayOptions().getFirstFlag()
                    && LauncherUtils.hasNavigationBar(context)
                    && LauncherUtils.isSystemBarTintSupported()
                    && HomePrefs.WORKSPACE_DISPLAY_OPTION_STATUSBAR_TRANSPARENCY.getValue(context)) {
                int navagationHeight = LauncherUtils.getNavigationBarHeight(context); 
                scrHeight -= navagationHeight;
            }

            // Sizes truncate after scaling, for example 1080 x 1848 at zoomRate 0.5 gives a 540 x
            // 924 bitmap.
            int bitmapWidth = (int) (scrWidth * zoomRate);
            int bitmapHeight = (int) (scrHeight * zoomRate);
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            
            Canvas canvas = new Canvas(bitmap);
            // Scaling first lets all later drawing use unscaled view coordinates; the translate
            // then shifts content up by the status bar height, 36 bitmap pixels for 72 at zoom
            // 0.5, so that strip falls outside the bitmap.
            canvas.scale(zoomRate, zoomRate);
            if(isNeedToHideStatusBar)
                canvas.translate(0, -statusBarHeight);

            if (drawWallpaper) {
                // The wallpaper is only drawn when there is no per-panel background, and it is
                // drawn before the mirror so it sits behind it.
                boolean isHasMultiPanelBg = workspaceView.isHasMultiPanelBg();
                if(!isHasMultiPanelBg)
                    drawWallPaper(context, canvas, panelIndex, desktopView.getChildCount(), isHasMultiPanelBg, zoomRate);
            }
            decorView.draw(canvas);

            // recover excluded view
            for(View view : excludePanelViews)
                panelView.addView(view);
            for(View view : excludeDockViews)
                dockView.addView(view);
        } finally {
            ResizableIconDrawable.setUseAsyncLoading(true);
        }
        return bitmap;
    }

    private static List<View> excludeViewFromCapture(ViewGroup viewGroup) {
        List<View> excludeViewFromCapture = new ArrayList<View>();
        for(int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            // Only children tagged with a ShortcutItem whose intent is non-null and has the
            // help-import action are collected; every other child stays in place.
            if(view.getTag() instanceof ShortcutItem) {
                ShortcutItem shortcutItem = (ShortcutItem) view.getTag();
                if(shortcutItem.getIntent() == null)
                    continue;

                if("com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(shortcutItem.getIntent().getAction()))
                    excludeViewFromCapture.add(view);
            }
        }
        return excludeViewFromCapture;
    }

    public static void drawWallPaper(Context context, Canvas canvas, int panelIndex, int desktopPanelCount, boolean isHasMultiPanelBg, float zoomRate) {
        WallpaperManager wpMgr = WallpaperManager.getInstance(context);
        // A non-null WallpaperInfo means a live wallpaper, which is not drawn here; only a static
        // drawable is painted.
        if (wpMgr.getWallpaperInfo() == null && !isHasMultiPanelBg) {
            Drawable wallpaper = wpMgr.getDrawable();

            int lWallpaperWidth = wallpaper.getIntrinsicWidth();
            int lWallpaperHeight = wallpaper.getIntrinsicHeight();

            // The canvas reports bitmap pixels, so dividing by zoomRate recovers the width in the
            // scaled view coordinates.
            int canvasWidth = (int) (canvas.getWidth() / zoomRate);
            int canvasHeight = (int) (canvas.getHeight() / zoomRate);

            // the wallpaper is always drawn centered
            float wallpaperOffset = 0.5f;
            // With a 2160-wide wallpaper on a 1080-wide canvas, the shift is (2160 - 1080) * 0.5 =
            // 540, so the middle of the wallpaper shows.
            int scaledXTranslationWallpaper = getWallpaperTranslationXByOffset(wallpaperOffset, lWallpaperWidth, canvasWidth);
            canvas.translate(-scaledXTranslationWallpaper, 0);

            wallpaper.setBounds(0, 0, lWallpaperWidth, lWallpaperHeight);
            wallpaper.draw(canvas);
            // Undoes the shift so the mirror view draws at the canvas origin.
            canvas.translate(scaledXTranslationWallpaper, 0);

            // Drops the manager's reference to the loaded wallpaper once it has been drawn.
            wpMgr.forgetLoadedWallpaper();
        }
    }

    public static int getWallpaperTranslationXByOffset(float remappedWallpaperOffset, int lWallpaperWidth, int canvasWidth) {
        // When the wallpaper is narrower than the canvas this is negative: 800 vs 1080 gives -280
        // * 0.5 = -140, so the caller shifts right by 140 and still centers it.
        int movingAreaWidth = lWallpaperWidth - canvasWidth;
        return (int) (movingAreaWidth * remappedWallpaperOffset);
    }
}
