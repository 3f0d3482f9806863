/*
 * Draws a tab strip that marks the current page by covering the area on either side of its tab
 * with nine-patch focus backgrounds, and separates tabs with faint one-pixel dividers. The
 * constructor loads both focus drawables and a white divider. dispatchDraw lets the parent draw
 * the tabs, and then, while the inherited indicatorDirty flag is set, draws the focus bands and
 * the dividers on top. TapItem pairs each tab's title string with its icon.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class ViewPagerTap extends ViewPagerIndicator {
	
	public static enum TapItem {
		APP(ResourceIds.StringIds.apps, ResourceIds.Drawable2.ic_add_popup_tab_apps),
		WIDGET(ResourceIds.StringIds.widget, ResourceIds.Drawable2.ic_add_popup_tab_widget),
		NEW_FOLDER(ResourceIds.StringIds.new_folder, ResourceIds.Drawable2.ic_add_popup_tab_folder),
		SHORTCUT(ResourceIds.StringIds.title_shortcut_tab, ResourceIds.Drawable2.ic_add_popup_tab_shortcut),
		RECOMMEND(ResourceIds.StringIds.recommend, ResourceIds.Drawable2.ic_add_popup_tab_recommend),
		APPDRAWER_FOLDER(ResourceIds.StringIds.appdrawers_folder, ResourceIds.Drawable2.ic_add_popup_tab_folder),
		CONTACTS(ResourceIds.StringIds.floating_add_popup_contacts, ResourceIds.Drawable2.ic_add_popup_tab_contacts)
		;
		
		public int getStringResId() {
			return stringResId;
		}

		public int getDrawableResId() {
			return drawableResId;
		}

		private int stringResId;
		private int drawableResId;
		
		private TapItem(int stringResId, int drawableResId) {
			this.stringResId = stringResId;
			this.drawableResId = drawableResId;
		}
	}

    private NinePatchDrawable focusLeftDrawable;
    private NinePatchDrawable focusRightDrawable;
    private Drawable dividerDrawable;
    /**
     * Reused for every padding query while drawing, so no Rect is allocated per frame.
     */
    private Rect tempPadding = new Rect();

	public ViewPagerTap(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibilityIndicator(false);

        // Both resources must be nine-patches or these casts throw ClassCastException; their
        // padding later offsets the edges of the focus bands.
        focusLeftDrawable = (NinePatchDrawable) getResources().getDrawable(ResourceIds.Drawable2.viewpager_tap_bg_focus_left);
        focusRightDrawable = (NinePatchDrawable) getResources().getDrawable(ResourceIds.Drawable2.viewpager_tap_bg_focus_right);
        dividerDrawable = new ColorDrawable(0xffffffff);
        // Alpha 20 of 255 leaves the white divider about 8% opaque.
        dividerDrawable.setAlpha(20);
	}

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bands cover everything except the current tab: with three tabs and page 1 current,
        // the right-focus band ends at tab 0's right edge and the left-focus band starts at tab
        // 1's right edge, leaving tab 1 bare.
        if (indicatorDirty) {
            int count = titleLayout.getChildCount();
            if (count > 1) {
                // With no pager there is no current item, and returning here also skips the
                // dividers.
                if (pager == null)
                    return;
                int currentItem = pager.getCurrentItem();
                if (currentItem == 0) {
                    drawLeftFocus(canvas, titleLayout.getChildAt(currentItem));
                } else if (currentItem == count - 1) {
                    drawRightFocus(canvas, titleLayout.getChildAt(currentItem - 1));
                } else {
                    drawRightFocus(canvas, titleLayout.getChildAt(currentItem - 1));
                    drawLeftFocus(canvas, titleLayout.getChildAt(currentItem));
                }
            }
            drawDividers(canvas);
        }
    }

    private void drawRightFocus(Canvas canvas, View view) {
        focusRightDrawable.getPadding(tempPadding);
        // The band runs past the given tab's right edge by the nine-patch's right padding, while
        // the left band below starts before a tab's right edge by its left padding.
        focusRightDrawable.setBounds(getLeft(), getTop(), view.getRight() + tempPadding.right, getHeight());
        focusRightDrawable.draw(canvas);
    }

    private void drawLeftFocus(Canvas canvas, View view) {
        focusLeftDrawable.getPadding(tempPadding);
        focusLeftDrawable.setBounds(view.getRight() - tempPadding.left, getTop(), getWidth(), getHeight());
        focusLeftDrawable.draw(canvas);
    }

    private void drawDividers(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < titleLayout.getChildCount() - 1; i++) {
            View view = titleLayout.getChildAt(i);
            boolean isLeftVisible = view.isSelected() ? false : titleLayout.getChildAt(i + 1).isSelected() ? false : true;
            // Translations add up, so each divider sits at the summed widths of tabs 0 to i;
            // widths 100, 120 and 100 put dividers at x 100 and 220, and restore undoes the
            // shifts. No divider is drawn when either tab beside it is selected.
            canvas.translate(view.getWidth(), 0);
            if (isLeftVisible) {
                dividerDrawable.setBounds(0, view.getTop(), 1, view.getBottom());
                dividerDrawable.draw(canvas);
            }
        }
        canvas.restore();
    }

}
