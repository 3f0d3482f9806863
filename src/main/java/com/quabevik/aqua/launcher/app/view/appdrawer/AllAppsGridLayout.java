/*
 * Lays out an all-apps page as a fixed grid and draws extra layers around its children. Folder
 * drop backgrounds go underneath, a page background appears only while the parent pager is scaled
 * down, and drag feedback goes on top. At most one icon resize animator is held at a time, and it
 * is reset when a new resize begins, on cancel, or on init.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.app.view.folder.FolderBackgroundAnimator;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.IconLabelView.IconResizeAnimator;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.drag.DragDropDrawer;

public class AllAppsGridLayout extends FixedGridLayout {

    private FolderBackgroundAnimator folderDropDrawer = new FolderBackgroundAnimator(this);
    /**
     * Animator of the icon currently being resized, or null; kept so it can be reset before
     * another resize takes over.
     */
    private IconResizeAnimator iconResizeAnimator;
    private Drawable background;
    private DragDropDrawer dropDrawer;


    public AllAppsGridLayout(Context context) {
        this(context, null);
    }

    public AllAppsGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        background = context.getResources().getDrawable(ResourceIds.Drawable2.all_apps_bg);
        dropDrawer = new DragDropDrawer(this);
    }

    /**
     * Returns the page to a neutral state: fades out all folder drop layers and resets any resize
     * still running.
     */
    public void init() {
        // folder
        folderDropDrawer.fadeOutAll();

        if (iconResizeAnimator != null) {
            iconResizeAnimator.animateReset();
            iconResizeAnimator = null;
        }
    }

    public FolderBackgroundAnimator getFolderDropDrawer() {
        return folderDropDrawer;
    }

    /**
     * Resets any earlier resize first, so only one icon animates at a time, then keeps and returns
     * this view's animator.
     */
    public IconResizeAnimator beginIconResize(IconLabelView v) {
        cancelIconResize();

        iconResizeAnimator = v.getIconResizeAnimator();
        return iconResizeAnimator;
    }

    public void cancelIconResize() {
        if (iconResizeAnimator != null) {
            iconResizeAnimator.animateReset();
            iconResizeAnimator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        folderDropDrawer.drawLayers(canvas);

        // The parent must be a PagedView, or this cast throws. The background is drawn only below
        // full scale: at 0.9 it shows, at 1.0 it is skipped.
        PagedView pagedView = (PagedView)getParent();
        if (pagedView.getLayoutScale() < 1f) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }

        super.dispatchDraw(canvas);

        // Drawn after the children so drag feedback sits above the icons.
        dropDrawer.draw(canvas);
    }

    public DragDropDrawer getDropDrawer() {
        return dropDrawer;
    }
}
