/*
 * Draws a row of page dots, highlights the current page, and turns taps into page selections. Each
 * setter stores its value and calls rebuildItems, which fills the items list that onDraw and
 * hitTestPage both walk from left to right, stepping by intrinsic width plus spacing. At most nine
 * pages are shown at once. When there are more, a left marker and a right marker frame a nine-page
 * window that moves with the current page. Missing drawables are replaced lazily by fallback
 * ovals.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.quabevik.aqua.launcher.resources.ResourceIds;

public class PageIndicatorView extends View {
	/**
	 * The page passed in may be a real index or, for a marker tap, the previous or next page
	 * clamped to the valid range.
	 */
	public interface OnPageTapListener {
		public void onPageSelected(int page);
	}
	
	/**
	 * A page value of -1 marks the left overflow marker and -2 the right one; zero and above are
	 * real page indexes.
	 */
	private class PageItem {
		private boolean visible = true;
		private int page;
		private Drawable drawable;
	}

	private OnPageTapListener onPageTapListener;
	private int pageCount = 0;
	/**
	 * At -1 no item matches, so nothing is highlighted until setCurrentPage is called.
	 */
	private int currentPage = -1;	
	private Drawable normalDrawable;
	private Drawable currentDrawable;
	private Drawable moreRightDrawable;
	private Drawable moreLeftDrawable;
	private int spacing = 0;
	/**
	 * These fields are recomputed on every rebuildItems call from pageCount alone.
	 */
	private int windowEnd;
	private int windowStart;
	private int visibleCount;
	private int overflowCount;
	private List<PageItem> items = new ArrayList<PageIndicatorView.PageItem>();
	private GestureDetectorCompat gestureDetector;
	
	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, ResourceIds.Attr.pageIndicatorStyle);
	}

	/**
	 * Each drawable setter below rebuilds while pageCount is still 0, which leaves the item list
	 * empty. Spacing is assigned directly because it does not change the items.
	 */
	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupGestureDetector();

		TypedArray array = context.obtainStyledAttributes(
				attrs, ResourceIds.Styleable.PageIndicatorView, defStyle, 0);

		setNormalPageDrawable(array.getDrawable(ResourceIds.Styleable.PageIndicatorView_normalPageDrawable));
		setCurrentPageDrawable(array.getDrawable(ResourceIds.Styleable.PageIndicatorView_currentPageDrawable));
		setMoreLeftDrawable(array.getDrawable(ResourceIds.Styleable.PageIndicatorView_moreLeftDrawable));
		setMoreRightDrawable(array.getDrawable(ResourceIds.Styleable.PageIndicatorView_moreRightDrawable));
		spacing = array.getDimensionPixelSize(ResourceIds.Styleable.PageIndicatorView_spacingWidth, 0);
		array.recycle();
	}
	
	private void setupGestureDetector() {
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				if (onPageTapListener != null) {
					// Only the x coordinate is tested, so a tap anywhere in the view's height
					// counts.
					int page = hitTestPage((int)event.getX());
					onPageTapListener.onPageSelected(page);
				}
				return true;
			}
		});
		// With long press off, a held press still ends in onSingleTapUp and selects a page.
		gestureDetector.setIsLongpressEnabled(false);
	}
	
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		rebuildItems();
		requestLayout();
		invalidate();
	}

	/**
	 * Only a redraw is requested, because the measured size depends on pageCount and the
	 * drawables, not on which page is current.
	 */
	public void setCurrentPage(int page) {
		int prevPage = currentPage;
		this.currentPage = page;
		rebuildItems();

		if(pageCount > 9) {
			if(prevPage != 0 && prevPage == pageCount -1) {
			}
		}
		invalidate();
	}

	public void setNormalPageDrawable(Drawable drawable) {
		this.normalDrawable = drawable;
		rebuildItems();
		requestLayout();
		invalidate();
	}

	public void setCurrentPageDrawable(Drawable drawable) {
		this.currentDrawable = drawable;
		rebuildItems();
		requestLayout();
		invalidate();
	}
	
	private void setMoreRightDrawable(Drawable drawable) {
		this.moreRightDrawable = drawable;
		rebuildItems();
		requestLayout();
		invalidate();
	}

	private void setMoreLeftDrawable(Drawable drawable) {
		this.moreLeftDrawable = drawable;
		rebuildItems();
		requestLayout();
		invalidate();
	}
	
	public void setSpacingWidth(int width) {
		this.spacing = width;
		requestLayout();
	}
	
	public void setOnGestureListener(OnPageTapListener onGestureListener) {
		this.onPageTapListener = onGestureListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
		// coming to the detector.
		gestureDetector.onTouchEvent(event);
		return true;
	}
	
	/**
	 * Each item's hit area runs up to half a spacing past its right edge. For example, with a
	 * width of 20, spacing of 10 and no padding, the first item takes x<25 and the second x<55.
	 * Hidden markers still take up their slot.
	 */
	private int hitTestPage(int x) {
		int left = getPaddingLeft();
		for (int i = 0; i < items.size(); i++) {
			PageItem item = items.get(i);
			int w = item.drawable.getIntrinsicWidth();
			int right = left + w + spacing / 2;
			// Reaching the right marker returns the next page whatever the x value, so any tap
			// beyond the last window page advances by one.
			if (item.page == -2)
				return Math.min(currentPage + 1, pageCount - 1);
			else if (x < right)
				return item.page == -1 ? Math.max(currentPage - 1, 0) : item.page;
			left += w + spacing;
		}
		// Reached when x lies past every item or the list is empty; it selects the last page.
		return pageCount - 1;
	}
	
	/**
	 * Normal page
	 */
	private Drawable getNormalPageDrawable() {
		// Also used after a setter receives null, so callers always get a non-null drawable.
		if(normalDrawable == null) {
			ShapeDrawable sd = new ShapeDrawable(new OvalShape()); 
			sd.getPaint().setColor(0xff888888);
			sd.setIntrinsicWidth(30);
			sd.setIntrinsicHeight(30);
			normalDrawable = new InsetDrawable(sd, 5);
		}
		return normalDrawable;
	}
	
	/**
	 * Current page
	 */
	private Drawable getCurrentPageDrawable() {
		if(currentDrawable == null) {
			ShapeDrawable sd = new ShapeDrawable(new OvalShape()); 
			sd.getPaint().setColor(0xffffff00);
			sd.setIntrinsicWidth(30);
			sd.setIntrinsicHeight(30);
			currentDrawable = new InsetDrawable(sd, 5);
		}
		return currentDrawable;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		
		int desiredWidth, desiredheight;
		if (widthMode == MeasureSpec.EXACTLY) {
			desiredWidth = widthSize;
		} else {
			desiredWidth = computeContentWidth() + getPaddingLeft() + getPaddingRight();
			if (widthMode == MeasureSpec.AT_MOST) {
				desiredWidth = Math.min(desiredWidth, widthSize);
			}
		}
		
		if (heightMode == MeasureSpec.EXACTLY) {
			desiredheight = heightSize;
		} else {
			desiredheight = computeContentHeight() + getPaddingTop() + getPaddingBottom();
			if (heightMode == MeasureSpec.AT_MOST) {
				desiredheight = Math.min(desiredheight, heightSize);
			}
		}
		
		setMeasuredDimension(desiredWidth, desiredheight);
	}

	/**
	 * Every slot is measured with the normal drawable's width. For 15 pages there are 6 overflow
	 * pages, so 2 markers plus 9 pages make 11 slots and the width is 11*w + 11*spacing - 1.
	 */
	private int computeContentWidth() {
		Drawable normalDrawable = getNormalPageDrawable();
		int items = overflowCount > 0 ? 2 : 0;
		items += Math.min(pageCount, 9);
		int width = items * normalDrawable.getIntrinsicWidth();
		width += items * spacing - 1;
		return width;
	}

	/**
	 * The taller of the two dot drawables decides the height, so the current dot is never clipped.
	 */
	private int computeContentHeight() {
		Drawable normalDrawable = getNormalPageDrawable();
		Drawable currentDrawable = getCurrentPageDrawable();
		return Math.max(normalDrawable.getIntrinsicHeight(),
				currentDrawable.getIntrinsicHeight());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int offsetX = getPaddingLeft();
		int offsetY = getPaddingTop();
		int contentHeight = getHeight() - offsetY - getPaddingBottom();

		for (int i = 0; i < items.size(); i++) {
			PageItem item = items.get(i);
			Drawable drawable = item.drawable;
			int width = drawable.getIntrinsicWidth();
			int height = drawable.getIntrinsicHeight();
			// Each drawable is centred vertically in the space inside the padding.
			int top = (contentHeight - height) / 2 + offsetY;
			// Hidden markers are not drawn but still advance offsetX, so the pages do not shift
			// when a marker appears or disappears.
			if (item.visible) {
				drawable.setBounds(offsetX, top, offsetX + width, top + height);
				drawable.draw(canvas);
			}
			offsetX += width + spacing;
		}
	}
	
	private Drawable getMoreRightDrawable() {
		if(moreRightDrawable == null) {
			ShapeDrawable sd = new ShapeDrawable(new OvalShape()); 
			sd.getPaint().setColor(0xffff0000);
			sd.setIntrinsicWidth(30);
			sd.setIntrinsicHeight(30);
			moreRightDrawable = new InsetDrawable(sd, 5);
		}
		return moreRightDrawable;
	}

	private Drawable getMoreLeftDrawable() {
		if(moreLeftDrawable == null) {
			ShapeDrawable sd = new ShapeDrawable(new OvalShape()); 
			sd.getPaint().setColor(0xffff0000);
			sd.setIntrinsicWidth(30);
			sd.setIntrinsicHeight(30);
			moreLeftDrawable = new InsetDrawable(sd, 5);
		}
		return moreLeftDrawable;
	}
	
	/**
	 * With 15 pages there are 6 overflow pages, 9 visible, windowStart 3 and windowEnd 12. If the
	 * current page is 2, pages 2 to 10 are shown with 2 highlighted. If it is 13, pages 5 to 13
	 * are shown with 13 highlighted. If it is 7, pages 3 to 11 are shown with 7 highlighted.
	 */
	public void rebuildItems() {
		overflowCount = Math.max(pageCount - 9, 0);
		visibleCount = pageCount - overflowCount;
		windowStart = Math.max((pageCount - 9) / 2, 0);
		windowEnd = Math.min(windowStart + 9, pageCount);
		
		items.clear();
		PageItem firstItem = null;
		PageItem lastItem = null;

		Drawable currentDrawable = getCurrentPageDrawable();
    	Drawable normalDrawable = getNormalPageDrawable();
		if(overflowCount > 0) {
			firstItem = new PageItem();
			firstItem.page = -1;
			firstItem.drawable = getMoreLeftDrawable();
			items.add(firstItem);
			// The left marker hides only on the first page, and the right marker only on the last.
			if(currentPage != 0) {
				firstItem.visible = true;
			} else {
				firstItem.visible = false;
			}

			int index = 0;
			PageItem item = new PageItem();
			// At or before windowStart, the window starts at the current page, which becomes the
			// first and highlighted slot.
			if(currentPage <= windowStart) {
				int n = currentPage;
				while(index++ < visibleCount) {
					item = new PageItem();
					Drawable drawable = index == 1 ? currentDrawable : normalDrawable;
					item.drawable = drawable;
					item.page = n++;
					items.add(item);
				}
			} else if(currentPage >= windowEnd) {
				int n = currentPage - visibleCount + 1;
				while(index++ < visibleCount) {
					item = new PageItem();
					Drawable drawable = index == visibleCount ? currentDrawable : normalDrawable;
					item.drawable = drawable;
					item.page = n++;
					items.add(item);
				}
			} else {
				int n = windowStart;
				while(index++ < visibleCount) {
					item = new PageItem();
					Drawable drawable = n == currentPage ? currentDrawable : normalDrawable;
					item.drawable = drawable;
					item.page = n++;
					items.add(item);
				}
			}

			lastItem = new PageItem();
			lastItem.page = -2;
			lastItem.drawable = getMoreRightDrawable();
			items.add(lastItem);
			if(currentPage + 1 != pageCount) {
				lastItem.visible = true;
			} else {
				lastItem.visible = false;
			}
			return;
		}

    	// Nine pages or fewer: one item per page, with no markers and no windowing.
    	for(int i = 0; i < pageCount; i++) {
    		PageItem item = new PageItem();
			if(i == currentPage) {
				item.drawable = currentDrawable;
			} else {
				item.drawable = normalDrawable;
			}
			item.page = i;
			items.add(item);
		}
	}
}
