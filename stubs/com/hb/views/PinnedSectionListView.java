// A small working replacement for PinnedSectionListView: a ListView whose section header rows
// (the rows whose view type the adapter calls pinned) stay pinned at the top while the rows of
// their section scroll under them; the next header pushes the pinned one up. An optional
// shadow is drawn under the pinned header.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Touches on the pinned header are not handled in this stub; the library's view catches them and
 * performs a click on that header's item.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateOnScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedTranslateY;
    private boolean shadowVisible = true;
    private final GradientDrawable shadowDrawable;
    private final int shadowHeight;

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(onScrollListener);
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0x40000000, 0x00000000});
        shadowHeight = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        pinnedView = null;
        pinnedPosition = -1;
        updatePinnedSection(getFirstVisiblePosition(), getChildCount());
    }

    /**
     * With header or footer views, getAdapter gives a HeaderViewListAdapter, so nothing is pinned
     * in this stub; the library unwraps it to reach the section adapter.
     */
    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        View firstChild = getChildAt(0);
        // A header that starts at the top is shown by the list itself.
        if (isPinned(adapter, firstVisibleItem) && firstChild != null && firstChild.getTop() >= getPaddingTop()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int sectionPosition = -1;
        for (int i = firstVisibleItem; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                sectionPosition = i;
                break;
            }
        }
        if (sectionPosition < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (pinnedPosition != sectionPosition || pinnedView == null) {
            pinnedView = adapter.getView(sectionPosition, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
            android.view.ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = sectionPosition;
        }
        // The next header, once it reaches the pinned one, pushes it up.
        pinnedTranslateY = 0;
        int pinnedBottom = getPaddingTop() + pinnedView.getMeasuredHeight();
        for (int i = 1; i < visibleItemCount; i++) {
            int position = firstVisibleItem + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (isPinned(adapter, position)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedBottom) {
                    pinnedTranslateY = next.getTop() - pinnedBottom;
                }
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop() + pinnedTranslateY;
            canvas.save();
            canvas.clipRect(left, getPaddingTop(), left + pinnedView.getWidth(),
                    getPaddingTop() + pinnedView.getHeight() + (shadowVisible ? shadowHeight : 0));
            canvas.translate(left, top);
            pinnedView.draw(canvas);
            if (shadowVisible) {
                shadowDrawable.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
                shadowDrawable.draw(canvas);
            }
            canvas.restore();
        }
    }
}
