/*
 * Lets a fixed-grid view refuse scrolling at the ends of its paged view. When pager scroll is
 * enabled, isScrollAllowed returns false for moving forward on the last page or backward on the
 * first page; otherwise it returns true.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollablePagerFixedGridAdapterView extends FixedGridAdapterView implements ScrollablePagerContainerView.PageScrollListener {

	/**
	 * When false, isScrollAllowed allows every direction.
	 */
	private boolean pagerScrollEnabled = true;
	
	public ScrollablePagerFixedGridAdapterView(Context context) {
		super(context);
	}

	public ScrollablePagerFixedGridAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollablePagerFixedGridAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    public void setIsPagerScroll(boolean isPagerScroll) {
    	pagerScrollEnabled = isPagerScroll;
    }

    @Override
    public boolean isScrollAllowed(int scrollDirection) {
    	boolean isScrollAllow = true;
    	if (pagerScrollEnabled) {
			final PagedView pagedView = getPagedView();
			// Any page index at or past the last child counts as the last page. For example, with
			// 3 children on page 2, direction 1 is refused.
			final int currentPage = pagedView.getCurrentPage();
			
			// direction 1 moves to the next page, direction 0 to the previous one
			isScrollAllow = !((currentPage >= pagedView.getChildCount() - 1) && (scrollDirection == 1) 
								|| (currentPage == 0) && (scrollDirection == 0));
    	}
        return isScrollAllow;
    }
}
