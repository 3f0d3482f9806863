/*
 * Draws a vertical strip of index labels, each in a row sectionHeight pixels tall with a separator
 * line below it, and reports the row under the finger to a listener. If the labels need more rows
 * than the measured height holds, a run of labels before the last one is collapsed into a single
 * ellipsis row. The display list is rebuilt after setIndexData and whenever the measured height
 * changes. Touching highlights a row. Releasing clears the selection through the listener, and one
 * second later the highlight fades out.
 */
package com.quabevik.aqua.launcher.app.view;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class IndexBarView extends View {
    /**
     * The full list from setIndexData. displayedIndexes is the possibly shortened list that is
     * actually drawn and hit-tested.
     */
    private List<String> indexData;
    private List<String> displayedIndexes;
    private Paint textPaint;
    private Paint linePaint;
    private Paint selectionPaint;
    private Context context;
    private int sectionHeight;
    private int halfSectionHeight;
    private Rect textBounds;
    private OnIndexSelectedListener listener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedIndex = -1;
    /**
     * Fades the highlight out over 300 ms. The interpolator is used as a per-frame hook: it lowers
     * the selection paint's alpha from 255 as input goes from 0 to 1 and returns 0. When the
     * animation ends, full alpha is restored and the selection is dropped.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animate().setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}
                @Override
                public void onAnimationRepeat(Animator animator) {}
                @Override
                public void onAnimationEnd(Animator animator) {
                    selectionPaint.setAlpha(255);
                    selectedIndex = -1;
                    invalidate();
                }
                @Override
                public void onAnimationCancel(Animator animator) {}
            }).setInterpolator(new TimeInterpolator() {
                @Override
                public float getInterpolation(float input) {
                    selectionPaint.setAlpha(255 - (int)(255 * input));
                    invalidate();
                    return 0f;
                }
            }).setDuration(300).start();
        };
    };
    /**
     * The position in the full data that is reported when the last displayed row is touched, since
     * that row always shows the final label.
     */
    private int lastIndex;
    /**
     * Stays 0 until the first measure, which makes getOverflowCount return 0, so every label is
     * shown.
     */
    private int measuredHeight;

    public IndexBarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * sectionHeight must be nonzero, because getOverflowCount and indexAt divide by it.
     */
    private void init() {
        sectionHeight = context.getResources().getDimensionPixelSize(ResourceIds.DimenIds.indexbar_section_height);
        halfSectionHeight = sectionHeight / 2;

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2f, 1f, 1f, context.getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
        textPaint.setTextSize(context.getResources().getDimension(ResourceIds.DimenIds.indexbar_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(ResourceIds.Color2.gray_393939));
        linePaint.setStrokeWidth(1f);

        selectionPaint = new Paint();
        selectionPaint.setColor(context.getResources().getColor(ResourceIds.Color2.orange_ff5112));

        textBounds = new Rect();
    }

    /**
     * lastIndex is set at once, but building the display list is posted so it runs later on the UI
     * thread. An empty list gives lastIndex -1.
     */
    public void setIndexData(List<String> indexData) {
        this.indexData = indexData;
        lastIndex = indexData.size() - 1;

        post(new Runnable() {
            @Override
            public void run() {
                displayedIndexes = buildIndexes(IndexBarView.this.indexData);
                invalidate();
            }
        });
    }

    /**
     * Example: room for 10 rows and 14 labels gives an overflow of 4. The first 14 - 1 - 4 = 9
     * labels are kept, the ninth becomes the ellipsis, and the last label is appended, giving
     * exactly 10 rows.
     */
    private List<String> buildIndexes(List<String> indexData) {
        List<String> indexes = new ArrayList<String>();
        int size = indexData.size();
        int len = getOverflowCount(size);
        if (len > 0) {
            // Math.max keeps the sublist end from going negative when the overflow is larger than
            // the data. In that case only the last label remains.
            indexes.addAll(indexData.subList(0, Math.max(0, size - 1 - len)));
            if (!indexes.isEmpty())
                indexes.set(indexes.size() - 1, new String("…"));
            indexes.add(indexData.get(size - 1));
        } else {
            indexes.addAll(indexData);
        }

        return indexes;
    }

    /**
     * Returns how many more labels there are than whole rows fit in the measured height, or 0 when
     * they fit or before measuring.
     */
    private int getOverflowCount(int count) {
        int h = (measuredHeight / sectionHeight - count);
        return measuredHeight > 0 && h < 0 ? Math.abs(h) : 0;
    }

    public void setOnSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Truncation toward zero maps y values just above the top edge to row 0 as well.
     */
    private int indexAt(float y) {
        return (int)(y / sectionHeight);
    }

    private String getIndexText(int index) {
        return displayedIndexes != null && displayedIndexes.size() > index ? displayedIndexes.get(index) : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            cancelHide();

            int index = indexAt(event.getY());
            // The listener is only told when the finger enters a different row that exists in the
            // display list.
            if (index != selectedIndex && displayedIndexes != null && displayedIndexes.size() > index && index >= 0) {
                selectedIndex = index;

                // Rows before the ellipsis keep their positions from the full data, so the
                // displayed row number is passed for them. The last row passes lastIndex instead.
                if (listener != null)
                    listener.onIndexSelected(getIndexText(selectedIndex),
                            selectedIndex == displayedIndexes.size() - 1 ? lastIndex : selectedIndex);

                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
            // The highlight stays in place until the hide runs a second later. Another touch
            // before then cancels it.
            if (listener != null)
                listener.onSelectionCleared();

            scheduleHide();
            invalidate();

            break;
        }

        // Every event is consumed, so the view keeps receiving the moves and the release that
        // follow a down.
        return true;
    }

    private void scheduleHide() {
        // Removing first leaves at most one pending hide.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1000);
    }

    private void cancelHide() {
        removeCallbacks(hideRunnable);
        // Also stops a fade that is already running when a new touch arrives.
        animate().cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (displayedIndexes == null || displayedIndexes.isEmpty())
            super.onDraw(canvas);
        else {
            int offsetX = getMeasuredWidth() / 2;
            for (int i = 0; i < displayedIndexes.size(); i++) {
                String text = displayedIndexes.get(i);
                PointF[] separatorPoints = getSeparatorPoints(i);

                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                
                // The ellipsis is drawn rotated 90 degrees about the middle of its row. Other
                // labels sit near the bottom of their row, lifted by half the text height.
                if (text.equals("…")) {
                    canvas.save();
                    canvas.translate(offsetX, sectionHeight * i + sectionHeight / 2);
                    canvas.rotate(90);
                    canvas.drawText(text, 0, 0, textPaint);
                    canvas.restore();
                } else
                    canvas.drawText(text, offsetX, sectionHeight * (i + 1) - (textBounds.height() / 2), textPaint);

                canvas.drawLine(separatorPoints[0].x, separatorPoints[0].y, separatorPoints[1].x,
                        separatorPoints[1].y, linePaint);
            }

            // The highlight rectangle is painted over the rows, and the selected label is drawn
            // again on top so it stays visible.
            if (selectedIndex >= 0 && displayedIndexes.size() > selectedIndex) {
                String selectedText = displayedIndexes.get(selectedIndex);
                canvas.drawRect(getSelectionDrawRect(), selectionPaint);
                textPaint.getTextBounds(selectedText, 0, selectedText.length(), textBounds);
                
                if (selectedText.equals("…")) {
                    canvas.save();
                    canvas.translate(offsetX, sectionHeight * selectedIndex + sectionHeight / 2);
                    canvas.rotate(90);
                    canvas.drawText(selectedText, 0, 0, textPaint);
                    canvas.restore();
                } else
                    canvas.drawText(selectedText, offsetX, sectionHeight * (selectedIndex + 1)
                            - (textBounds.height() / 2), textPaint);
            }
        }
    }

    /**
     * The rectangle reaches half a row above and below the selected row. Example: with
     * sectionHeight 40 and selectedIndex 2, top is 60 and bottom is 140.
     */
    private Rect getSelectionDrawRect() {
        Rect r = new Rect();
        r.left = 0;
        r.top = selectedIndex * sectionHeight - halfSectionHeight;
        r.right = getMeasuredWidth();
        r.bottom = selectedIndex * sectionHeight + sectionHeight + halfSectionHeight;
        return r;
    }

    /**
     * Returns a horizontal line across the full width at the bottom edge of the given row.
     */
    private PointF[] getSeparatorPoints(int index) {
        PointF[] points = { new PointF(), new PointF() };
        int width = getMeasuredWidth();

        points[0].x = 0;
        points[0].y = (index + 1) * sectionHeight;
        points[1].x = width;
        points[1].y = points[0].y;

        return points;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rebuilds only when the height actually changes, so repeated measure passes with the same
        // height skip the work.
        if (measuredHeight != getMeasuredHeight()) {
            measuredHeight = getMeasuredHeight();
            if (indexData != null) {
                displayedIndexes = buildIndexes(indexData);
                invalidate();
            }
        }
    }

    public interface OnIndexSelectedListener {
        public void onIndexSelected(String text, int index);

        public void onSelectionCleared();
    }
}
