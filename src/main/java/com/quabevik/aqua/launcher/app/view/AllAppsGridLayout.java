/*
 * A fixed grid page of the all-apps screen that draws drop feedback around its icons. dispatchDraw
 * paints the folder drop layer first, then a background only while the enclosing PagedView is
 * scaled below 1. It then draws the child icons and finally the general drop layer on top. At most
 * one icon resize animation is tracked; taking a new one or leaving the drop area resizes the
 * previous icon back to its original size.
 */
package com.quabevik.aqua.launcher.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.app.view.folder.FolderDropDrawer;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.FixedGridLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.drag.DropDrawer;

public class AllAppsGridLayout extends FixedGridLayout {

    private Drawable allAppsBg;
    private DropDrawer dropDrawer;
    private FolderDropDrawer folderDropDrawer = new FolderDropDrawer(this);
    private IconLabelView.IconResizeAnimation iconResizeAnimator;


    public AllAppsGridLayout(Context context) {
        this(context, null);
    }

    public AllAppsGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Loaded once here and drawn only while the parent's layout scale is below 1.
        allAppsBg = context.getResources().getDrawable(R.drawable.all_apps_bg);
        dropDrawer = new DropDrawer(this);
    }

    public void onDropExit() {
        folderDropDrawer.disappearAll();
        if (iconResizeAnimator != null) {
            iconResizeAnimator.startIconResizeOriginally();
            iconResizeAnimator = null;
        }
    }

    public FolderDropDrawer getFolderDropDrawer() {
        return folderDropDrawer;
    }

    /**
     * Restores any icon already being resized before tracking the new one, so two icons never stay
     * resized together.
     */
    public IconLabelView.IconResizeAnimation getIconResizeAnimation(IconLabelView itemView) {
        clearResizeIcon();
        iconResizeAnimator = itemView.getIconResizeAnimator();
        return iconResizeAnimator;
    }

    public void clearResizeIcon() {
        if (iconResizeAnimator != null) {
            iconResizeAnimator.startIconResizeOriginally();
            iconResizeAnimator = null;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        folderDropDrawer.draw(canvas);
        // Assumes the direct parent is a PagedView; the cast throws otherwise.
        PagedView parent = (PagedView) getParent();
        if (parent.getLayoutScale() < 1) {
            allAppsBg.setBounds(0, 0, getWidth(), getHeight());
            allAppsBg.draw(canvas);
        }
        super.dispatchDraw(canvas);

        dropDrawer.draw(canvas);
    }

    public DropDrawer getDropDrawer() {
        return dropDrawer;
    }
}
