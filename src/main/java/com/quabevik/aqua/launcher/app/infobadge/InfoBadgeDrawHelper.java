/*
 * Draws notification-count badges on top of the icon views inside a container. drawBadge walks the
 * container's items and matches each BadgeItem with a positive count to its view by tag.
 * drawBadgeItem then stretches a nine-patch background to fit the count text and places it at the
 * icon's top-right corner. The text paint and background drawable are created on first use and
 * reused on every later call.
 */
package com.quabevik.aqua.launcher.app.infobadge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.quabevik.aqua.launcher.app.DragStateStore;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class InfoBadgeDrawHelper {
    /**
     * Scratch rect, filled first with the text bounds and then with the background padding on each
     * draw.
     */
    private final Rect tempRect = new Rect();

    private Paint textPaint;
    private NinePatchDrawable badgeBgDrawable;

    public void drawBadge(Canvas canvas, View containerView, ItemContainer containerItem) {
    	// No badges are drawn at all while a drag is in progress.
    	if (DragStateStore.isDragging()) return;

        if (containerItem == null) return;

        for (AbsItem item : containerItem.children()) {
            if (item instanceof BadgeItem) {
                BadgeItem badgeItem = (BadgeItem) item;
                int badgeCount = badgeItem.getBadgeCount();
                if (badgeCount > 0) {
                    // Items are looked up as view tags, so a badge item whose view has no matching
                    // tag is skipped silently.
                    View targetView = containerView.findViewWithTag(badgeItem);
                    if (targetView != null && targetView instanceof IconLabelView) {
                        drawBadgeItem(canvas, (IconLabelView) targetView, badgeCount);
                    }
                }
            }
        }
    }

    private void drawBadgeItem(Canvas canvas, IconLabelView targetView, int count) {
        if (count > 0){
            // Created from the first target view's context and resources, then kept for all later
            // badges.
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                Context context = targetView.getContext();

                int fontSize = context.getResources().getDimensionPixelSize(R.dimen.infobadge_text_size);
                Typeface typeFace = Typeface.defaultFromStyle(Typeface.NORMAL);
                textPaint.setTypeface(typeFace);
                textPaint.setShadowLayer(1f, 1f, 1f, Color.WHITE);
                textPaint.setTextSize(fontSize);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }

            if (badgeBgDrawable == null) {
                badgeBgDrawable = (NinePatchDrawable) targetView.getContext().getResources().getDrawable(R.drawable.info_badge_bg);
            }
            NinePatchDrawable bgDrawable = badgeBgDrawable;

            String countText;
            // Any count of 1000 or more is shown as "999+". Counts of 999 or less are shown
            // exactly.
            if (count >= 1000)
                countText = String.valueOf("999+");
            else
                countText = String.valueOf(count);

            int textMeasuredWidth;
            int textMeasuredHeight;

            textPaint.getTextBounds(countText, 0, countText.length(), tempRect);
            textMeasuredWidth = tempRect.width();
            textMeasuredHeight = tempRect.height();

            // Reads the padding only after the text bounds have been copied into locals, because
            // getPadding overwrites tempRect.
            bgDrawable.getPadding(tempRect);
            int bgLeftPadding = tempRect.left;
            int bgRightPadding = tempRect.right;
            int bgTopPadding = tempRect.top;
            int bgBottomPadding = tempRect.bottom;

            // Width of the background's text area before stretching. For example, an intrinsic
            // width of 40 with 10+10 padding leaves 20, so text 26 wide adds 6 and the badge
            // becomes 46 wide.
            int bgDefaultContentArea = bgDrawable.getIntrinsicWidth() -(bgLeftPadding +bgRightPadding);
            int addtionalContentWidth = textMeasuredWidth - bgDefaultContentArea;

            // Short text never shrinks the background below its intrinsic width.
            if (addtionalContentWidth < 0) {
                addtionalContentWidth = 0;
            }

            int drawableWidth = bgDrawable.getIntrinsicWidth() + addtionalContentWidth;
            int drawableHeight = bgDrawable.getIntrinsicHeight();
            bgDrawable.setBounds(0, 0, drawableWidth, drawableHeight);

            Rect iconBounds = targetView.getIconBounds();
            // The badge's right edge starts 20px past the icon's right edge and its top 20px above
            // the icon's top. It is then pulled back so it stays inside the view's right and top
            // edges.
            int bgTransX = targetView.getLeft() + iconBounds.right + 20 - drawableWidth;
            int bgTransY = targetView.getTop() + iconBounds.top - 20;
            if (bgTransX + drawableWidth > targetView.getRight()) {
                bgTransX = targetView.getRight() - drawableWidth;
            }
            if (bgTransY < targetView.getTop()) {
                bgTransY = targetView.getTop();
            }

            // Text baseline inside the badge. With height 30, padding 5 top and 5 bottom, and text
            // 12 high, it is 5 + (20 + 12) / 2 = 21.
            int textCenterY = bgTopPadding + ((drawableHeight - bgTopPadding - bgBottomPadding) + textMeasuredHeight)/2;

            // save/restore keeps the translation from affecting later drawing on the shared
            // canvas.
            canvas.save();
            canvas.translate(bgTransX, bgTransY);
            bgDrawable.getPaint().setAntiAlias(true);
            bgDrawable.draw(canvas);

            // The paint is center-aligned, so x is the midpoint of the stretched background.
            canvas.drawText(countText, drawableWidth / 2, textCenterY, textPaint);
            canvas.restore();
        }
    }

}
