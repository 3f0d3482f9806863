/*
 * Renders one desktop panel of a WorkspaceView, optionally over the scrolling wallpaper, into a
 * scaled bitmap. capture builds a mirror view of the panel, pulls help-import shortcut views out
 * of the panel and dock, trims status and navigation bar heights, draws the wallpaper slice for
 * the panel's scroll position and then the mirror, and puts the help views back. Async icon
 * loading is turned off for the whole capture and turned back on in a finally block, even when
 * drawing throws.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.view.DesktopPanelMirrorWithDecorView;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceCapture {
	/**
	 * Defaults drawDecoration and centered to true.
	 */
	public static Bitmap capture(WorkspaceView workspaceView, int index, float scale, boolean drawWallpaper, boolean capNavi, boolean fullHeight) {
		return capture(workspaceView, index, scale, drawWallpaper, capNavi, fullHeight, true, true);
	}
	
	public static Bitmap capture(WorkspaceView workspaceView, int index, float scale, boolean drawWallpaper, boolean capNavi, boolean fullHeight, boolean drawDecoration, boolean centered) {
		Bitmap bitmap = null;
	    try {
	    	AsyncIconDrawable.setAsyncLoadingEnabled(false);

	    	Context context = workspaceView.getContext();
			View v = workspaceView.getRootView();
			
			DesktopView desktop = workspaceView.getDesktopView();
			DockView dock = workspaceView.getDockView();
			// index must be a valid child of the desktop view; that panel is what the mirror
			// draws.
			DesktopPanelView panelView = (DesktopPanelView)desktop.getChildAt(index);
			DesktopPanelMirrorWithDecorView mirrorView = new DesktopPanelMirrorWithDecorView(context, workspaceView, panelView, false, drawDecoration);
	        // Help-import shortcuts are detached before drawing so they are absent from the
	        // bitmap, then reattached after the draw.
	        List<View> desktopHelpView = findHelpImportIcons(panelView);
	        List<View> dockHelpView = findHelpImportIcons(dock);
	        for(View guideView : desktopHelpView) {
	        	panelView.removeView(guideView);
	        }
	        for(View guideView : dockHelpView) {
	        	dock.removeView(guideView);
	        }

	        // The mirror is measured at most at the root view's measured size and laid out over
	        // the root's full bounds.
	        mirrorView.measure(View.MeasureSpec.makeMeasureSpec(
		            v.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
		            View.MeasureSpec.makeMeasureSpec(
		            v.getMeasuredHeight(), View.MeasureSpec.AT_MOST));
	        mirrorView.layout(0, 0, v.getWidth(), v.getHeight());
	        
	        int width = mirrorView.getWidth();
	        int height = mirrorView.getHeight();
	        
	        // Example: a 1080x1920 root, status bar 72 and scale 0.5, with capNavi and the first
	        // flag set, gives height 1848 and a 540x924 bitmap; the int sizes take the float
	        // results truncated by compound assignment.
	        boolean cutStatusBar = capNavi && workspaceView.getDisplayOptions().getFirstFlag();
	        float statusBarHeight = LauncherApplication.getInstance().getStatusBarHeight();
	        if (cutStatusBar) {
	        	height -= statusBarHeight;
	        }
	        
	        // The navigation bar height is also cut when full height is not asked for, the first
	        // flag is on, a navigation bar exists, and status bar transparency is both supported
	        // and enabled.
	        if (!fullHeight && workspaceView.getDisplayOptions().getFirstFlag() && LauncherUtils.hasNavigationBar(context)) {
	        	if (LauncherUtils.isSystemBarTintSupported() && LauncherPrefs.workspaceDisplayOptionStatusbarTransparency.getValue(context).booleanValue()) {
		        	height -= LauncherUtils.getNavigationBarHeight(context);
	        	}
	        }
	        
	        width *= scale;
	        height *= scale;
	        
	        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);	        
	    	Canvas canvas = new Canvas(bitmap);
	    	// The canvas is scaled first, so later translations are in unscaled view pixels;
	    	// shifting up by the status bar height pushes that strip outside the bitmap.
	    	canvas.scale(scale, scale);
	        
	        if (cutStatusBar) {
	        	canvas.translate(0, -statusBarHeight);
	        }	        
	        
	        if (drawWallpaper) {
	        	boolean fixedWallpaper = workspaceView.isWallpaperFixed();
	        	// capture passes false as notScrolling, so drawWallpaper's own check never stops
	        	// it here; fixed wallpapers are skipped by this test instead.
	        	if (!fixedWallpaper) {
	        		drawWallpaper(context, canvas, index, desktop.getChildCount(), fixedWallpaper, scale, centered);
	        	}
	        }
	        
	    	mirrorView.draw(canvas);

	    	// restore
	        for(View guideView : desktopHelpView) {
	        	panelView.addView(guideView);
	        }
	        for(View guideView : dockHelpView) {
	        	dock.addView(guideView);
	        }
	    } finally {
	        AsyncIconDrawable.setAsyncLoadingEnabled(true);
	    }
        	
		return bitmap;
	}
	
    /**
     * Collects direct children tagged with a ShortcutItem whose intent action is the help-import
     * action; other tags and shortcuts without an intent are skipped.
     */
    private static List<View> findHelpImportIcons(ViewGroup helpItemsView) {
        List<View> founds = new ArrayList<View>();
        for(int i = 0; i < helpItemsView.getChildCount(); i++) {
            View child = helpItemsView.getChildAt(i);
            if(!(child.getTag() instanceof ShortcutItem))
                continue;
            
            ShortcutItem item = (ShortcutItem)child.getTag();
            if(item.getIntent() == null)
                continue;

            if("com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP_IMPORT_USED_APP".equals(item.getIntent().getAction()))
            	founds.add(child);
        }
        return founds;
    }	
	
	/**
	 * Draws the system wallpaper scaled to screen height plus navigation bar and shifted to the
	 * panel's scroll position, leaving the canvas translation as it found it. Live wallpapers and
	 * notScrolling return early without drawing.
	 */
	public static void drawWallpaper(Context context, Canvas canvas, int index, int count, boolean notScrolling, float scale, boolean centered) {
    	int width = context.getResources().getDisplayMetrics().widthPixels;
    	int height = context.getResources().getDisplayMetrics().heightPixels;
    	int navi = LauncherUtils.getNavigationBarHeight(context);
    	height += navi;
    	
    	WallpaperManager wm = WallpaperManager.getInstance(context);
    	if (wm.getWallpaperInfo() != null) { // live wall-paper
    		return;
    	}
    	
    	if (notScrolling) {
    		return;
    	}
        
    	Drawable wallpaper = wm.getDrawable(); 
    	
        int fullWidthBitmap = wallpaper.getIntrinsicWidth();
        int fullHeightBitmap = wallpaper.getIntrinsicHeight();
        
        int ratioX = fullWidthBitmap;
        int ratioY = fullHeightBitmap;
        // Example: a 1440x2560 wallpaper and height 2000 give ratio 0.78125, keepX 1125 and dx
        // -157; with canvasWidth 1080 and scrollCount 0.5 the offset is 180 - 157 = 23.
        float ratio = height / (float)ratioY;
        
        int keepX = (int)(ratioX * ratio);
        int dx = (int)((keepX - fullWidthBitmap) * 0.5f);
        
        // Dividing by scale recovers the unscaled width, since the bitmap was created at the
        // scaled size.
        int canvasWidth = (int)(canvas.getWidth() / scale);
        
        // Panel index over last index sets the scroll: index 2 of 5 gives 0.5; centered or a
        // single panel always gives 0.5.
        float scrollCount = !centered && count > 1 ? index /(float)(count - 1) : 0.5f;
        int offset = computeWallpaperOffset(scrollCount, fullWidthBitmap, canvasWidth) + dx;
        canvas.translate(-offset, 0);
        
        wallpaper.setBounds(0, 0, keepX, height);
        wallpaper.draw(canvas);
        
        canvas.translate(offset, 0);
        wm.forgetLoadedWallpaper(); // Release the memory after screen-shot!
	}
	
	/**
	 * Multiplies the part of the bitmap wider than the canvas by the scroll fraction: (1440 -
	 * 1080) * 0.25 gives 90, truncated toward zero.
	 */
	public static int computeWallpaperOffset(float scrollCount, int fullBitmapWidth, int canvasWidth) {
		return (int)((fullBitmapWidth - canvasWidth) * scrollCount);
	}
}
