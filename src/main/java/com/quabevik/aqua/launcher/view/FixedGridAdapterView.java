/*
 * Lays out adapter items as a sequence of fixed-size grid pages inside a PagedView child, with an
 * optional PageIndicatorView. Data comes either from a ListAdapter, split into rows times columns
 * items per page, or from a PageAdapter that supplies pages directly; setting one clears the
 * other. Adapter changes and observer callbacks run refreshPages, which grows or trims the pages
 * to the adapter's count and rebinds the pages around the visible one, and scrolling binds further
 * pages as they come near. Each page has a PageHolder at the same index as its grid, which keeps
 * item views by item id so that rebinding can hand them back to the adapter as convertView.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.quabevik.aqua.launcher.res.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FixedGridAdapterView extends FrameLayout implements PagedView.PageScrollListener {
	/**
	 * Page-oriented data source: each page reports its own item count, and views and ids are
	 * addressed by page index plus position within that page.
	 */
	public static interface PageAdapter {
		public int getPageCount();
		public int getItemCount(int pageIndex);
		public View getView(int pageIndex, int pagePosition, View convertView, ViewGroup parent);
		public long getItemId(int pageIndex, int pagePosition);
		public void registerDataSetObserver(DataSetObserver observer);
		public void unregisterDataSetObserver(DataSetObserver observer);
	}

	public static interface ItemClickListener {
		public void onItemClick(View view, int position);
	}

	public static interface ItemLongClickListener {
		public void onItemLongClick(View view, int position);
	}

	/** The item click listener under the name the pickers use. */
	public static interface OnListItemClickListener extends ItemClickListener {
	}

	/** The item long-click listener under the name the pickers use. */
	public static interface OnListItemLongClickListener extends ItemLongClickListener {
	}

	/**
	 * Receives the clicked view with its page index and its position inside that page; these
	 * listeners are attached only to views bound from a PageAdapter.
	 */
	public static interface PageClickListener {
		public void onPageItemClick(View titleView, int pageIndex, int pagePosition);
	}

	public static interface PageLongClickListener {
		public void onPageItemLongClick(View titleView, int pageIndex, int pagePosition);
	}
	
	/**
	 * Called for each newly made page grid after its grid size is set and before it is added to
	 * the PagedView.
	 */
	public static interface LayoutCreatedListener {
		public void onLayoutCreated(FixedGridLayout layout);
	}

	/**
	 * One instance serves every item view, because the listeners work out positions from where the
	 * view sits in the view tree.
	 */
	private GridItemListener gridItemListener = new GridItemListener();
	private PageItemListener pageItemListener = new PageItemListener();

	private PagedView.PageScrollListener onPageSwitchListener;
	private ItemClickListener onItemClickListener;
	private ItemLongClickListener onItemLongClickListener;
	private PageClickListener onPageClickListener;
	private PageLongClickListener onPageLongClickListener;

	private LayoutCreatedListener pagedViewCreateListener;
	
	private PagedView pagedView;
	private PageIndicatorView pageIndicatorView;

	private int numColumns;
	private int numRows;
	/**
	 * True while pages are being added, removed or rebound, so a scroll callback arriving
	 * meanwhile does not start a nested bind.
	 */
	private boolean updating;
	
	/**
	 * Layout resource used for each page grid; zero means plain FixedGridLayout pages are created
	 * in code.
	 */
	private int gridViewResource;
	/**
	 * Ids of the paged and indicator children; zero means the child is picked up by type in
	 * addView instead.
	 */
	private int pagedViewId;
	private int pageIndicatorViewId;

	private ListAdapter listAdapter;
	private PageAdapter pageAdapter;

	private DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshPages();
		}
	};

	private DataSetObserver pageObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			refreshPages();
		}
	};

	/**
	 * One holder per page, at the same index as the page's grid inside pagedView; refreshPages
	 * keeps the two lists the same length.
	 */
	private ArrayList<PageHolder> pageHolders = new ArrayList<PageHolder>();
	
	// When set, onLayout does not lay out the children
	private boolean doNotLayoutChildren = false;

	/**
	 * Used for views built in code: onFinishInflate does not run for them, so the children are
	 * added here and the scroll listener is registered directly. With both ids zero, the addView
	 * override picks up each child and links the indicator to the paged view.
	 */
	public FixedGridAdapterView(Context context) {
		this(context, null);
		addView(new PagedView(getContext()), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(new PageIndicatorView(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		this.pagedView.addScrollListener(this);
	}

	public FixedGridAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FixedGridAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		onLoadFinished();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedGridAdapterView, defStyle, 0);

		this.numRows = a.getInteger(R.styleable.FixedGridAdapterView_numRows, 0);
		this.numColumns = a.getInteger(R.styleable.FixedGridAdapterView_numColumns, 0);
		this.gridViewResource = a.getResourceId(R.styleable.FixedGridAdapterView_gridViewResource, 0);
		
		// Rows or columns missing from the attributes are taken from the page template layout if
		// one is given, and anything still zero falls back to 4.
		if (this.numRows == 0 || this.numColumns == 0) {
			if (this.gridViewResource != 0) {
				FixedGridLayout gridLayout = (FixedGridLayout) LayoutInflater.from(context).inflate(
						this.gridViewResource, this, false);
				if (this.numRows == 0)
					this.numRows = gridLayout.getNumRows();
				if (this.numColumns == 0)
					this.numColumns = gridLayout.getNumColumns();
			}
			
			if (this.numRows == 0)
				this.numRows = 4;
			if (this.numColumns == 0)
				this.numColumns = 4;
		}
		
		this.pagedViewId = a.getResourceId(R.styleable.FixedGridAdapterView_pagedViewId, 0);
		this.pageIndicatorViewId = a.getResourceId(R.styleable.FixedGridAdapterView_pageIndicatorViewId, 0);

		a.recycle();
	}

	private void onLoadFinished() {}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);

		// Children are matched by type only when no id was given for them; with ids,
		// onFinishInflate looks them up instead.
		if (this.pagedViewId == 0 && child instanceof PagedView)
			this.pagedView = (PagedView) child;
		else if (this.pageIndicatorViewId == 0 && child instanceof PageIndicatorView)
			this.pageIndicatorView = (PageIndicatorView) child;

		if (this.pagedView != null && this.pageIndicatorView != null)
			this.pagedView.setPageIndicatorView(this.pageIndicatorView);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (this.pagedViewId != 0)
			this.pagedView = (PagedView) findViewById(this.pagedViewId);
		if (this.pageIndicatorViewId != 0)
			this.pageIndicatorView = (PageIndicatorView) findViewById(this.pageIndicatorViewId);

		// A PagedView child is required, whether it was found by id or by type.
		if (this.pagedView == null)
			throw new RuntimeException(FixedGridAdapterView.class.getSimpleName() + " must have a PagedView child!");
		if (this.pageIndicatorView != null)
			this.pagedView.setPageIndicatorView(this.pageIndicatorView);

		this.pagedView.addScrollListener(this);
	}

	/**
	 * Only records the size; a page picks it up the next time bindPages fills it.
	 */
	public void setGridSize(int rows, int columns) {
		this.numRows = rows;
		this.numColumns = columns;
	}

	public int getNumRows() {
		return numRows;
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumRows(int numRows) {
		this.numRows = numRows;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	/**
	 * Inflates the template once just to read its rows and columns; the new resource is used only
	 * for pages created after this call.
	 */
	public void setGridViewResourceId(int gridViewResourceId) {
		this.gridViewResource = gridViewResourceId;

		FixedGridLayout gridLayout = (FixedGridLayout) LayoutInflater.from(getContext()).inflate(gridViewResource, this, false);
		this.numRows = gridLayout.getNumRows();
		this.numColumns = gridLayout.getNumColumns();

		setGridSize(this.numRows, this.numColumns);
	}

	public void setOnPageSwitchListener(PagedView.PageScrollListener onPageSwitchListener) {
		this.onPageSwitchListener = onPageSwitchListener;
	}

	public void setListAdapter(ListAdapter listAdapter) {
		this.updating = true;

		// A different adapter wipes every page and holder, so views from the old adapter are never
		// passed to the new one as convertView. Passing null leaves no adapter, so refreshPages
		// removes all pages.
		if (this.listAdapter != listAdapter) {
			this.pagedView.removeAllViews();
			this.pageHolders.clear();
		}

		// Both observers are unregistered; the catch absorbs the IllegalStateException that
		// DataSetObservable throws for an observer that was never registered.
		if (this.pageAdapter != null) {
			try {
				this.pageAdapter.unregisterDataSetObserver(this.pageObserver);
			}
			catch (IllegalStateException e) {};
		}

		if (this.listAdapter != null) {
			try {
				this.listAdapter.unregisterDataSetObserver(this.adapterObserver);
			}
			catch (IllegalStateException e) {}
		}

		this.listAdapter = listAdapter;
		
		if (this.listAdapter != null) {
			this.listAdapter.registerDataSetObserver(this.adapterObserver);
		}

		this.pageAdapter = null;
		refreshPages();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Re-registers the observers dropped on detach; the catch covers the case where they are
		// still registered, for example when the adapter was set while the view was attached.
		if (this.pageAdapter != null) {
			try {
				this.pageAdapter.registerDataSetObserver(pageObserver);
			}
			catch (IllegalStateException e) {};
		}

		if (this.listAdapter != null) {
			try {
				this.listAdapter.registerDataSetObserver(adapterObserver);
			}
			catch (IllegalStateException e) {}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// A detached view stops listening to its adapter, and the next attach registers it again.
		if (this.pageAdapter != null) {
			try {
				this.pageAdapter.unregisterDataSetObserver(this.pageObserver);
			}
			catch (IllegalStateException e) {};
		}

		if (this.listAdapter != null) {
			try {
				this.listAdapter.unregisterDataSetObserver(this.adapterObserver);
			}
			catch (IllegalStateException e) {}
		}
	}

	public ListAdapter getListAdapter() {
		return this.listAdapter;
	}

	/**
	 * Listeners are attached only to item views the adapter newly creates while a listener is set,
	 * so set them before the adapter if every item should get them.
	 */
	public void setOnListItemClickListener(ItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnListItemLongClickListener(ItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	public void setOnPagedViewCreateListener(LayoutCreatedListener pagedViewCreateListener) {
		this.pagedViewCreateListener = pagedViewCreateListener;
	}
	
	public void setPageAdapter(PageAdapter pageAdapter) {
		this.updating = true;

		if (this.pageAdapter != pageAdapter) {
			this.pagedView.removeAllViews();
			this.pageHolders.clear();
		}

		// Mirrors setListAdapter: the list adapter is unregistered and dropped, so only one source
		// feeds the pages.
		if (this.listAdapter != null) {
			try {
				this.listAdapter.unregisterDataSetObserver(this.adapterObserver);
			}
			catch (IllegalStateException e) {}
		}

		if (this.pageAdapter != null) {
			try {
				this.pageAdapter.unregisterDataSetObserver(this.pageObserver);
			}
			catch (IllegalStateException e) {}
		}

		this.pageAdapter = pageAdapter;

		if (this.pageAdapter != null) {
			this.pageAdapter.registerDataSetObserver(this.pageObserver);
		}

		this.listAdapter = null;
		refreshPages();
	}

	public void setOnPageItemClickListener(PageClickListener onPageClickListener) {
		this.onPageClickListener = onPageClickListener;
	}

	public void setOnPageItemLongClickListener(PageLongClickListener onPageLongClickListener) {
		this.onPageLongClickListener = onPageLongClickListener;
	}

	public PageAdapter getPageAdapter() {
		return this.pageAdapter;
	}

	public PagedView getPagedView() {
		return this.pagedView;
	}

	public PageIndicatorView getPageIndicatorView() {
		return this.pageIndicatorView;
	}

	protected int getPageCountFromAdapter() {
		int pageCount = 0;

		if (this.listAdapter != null) {
			// Pages of rows times columns items, rounded up. With 4x4, 16 items give 15/16+1 = 1
			// page and 17 items give 2. Java division truncates toward zero, so an empty list
			// gives -1/16+1 = 1 page, while no adapter at all gives 0.
			pageCount = ((this.listAdapter.getCount() - 1) / (this.numRows * this.numColumns)) + 1;
		}
		else if (this.pageAdapter != null) {
			pageCount = this.pageAdapter.getPageCount();
		}

		return pageCount;
	}

	protected void refreshPages() {
		this.updating = true;

		int updatedPageCount = getPageCountFromAdapter();
		int viewPageCount = this.pagedView.getChildCount();

		// Extra pages are removed from the end backwards, so holder and child indexes stay aligned
		// throughout.
		if (updatedPageCount < viewPageCount) {
			for (int i = viewPageCount - 1; i >= updatedPageCount; i--) {
				this.pageHolders.remove(i);
				this.pagedView.removeViewAt(i);
			}
		}
		else if (updatedPageCount > viewPageCount) {
			int pagesToAdd = updatedPageCount - viewPageCount;

			for (int i = 0; i < pagesToAdd; i++) {
				// Each new page gets a fresh holder and a grid appended at the matching index.
				this.pageHolders.add(new PageHolder());
				addPage();
			}
		}

		// Every page is marked stale, so the following bind refills it from the adapter even if it
		// was already showing; pages away from the visible one stay stale until scrolling brings
		// them near.
		for (PageHolder pageHolder : this.pageHolders) {
			pageHolder.isAttached = false;
		}

		bindVisiblePages();

		this.updating = false;
	}

	private FixedGridLayout addPage() {
		FixedGridLayout gridLayout;
		// With a template, pagedView is passed as the inflation root without attaching, so the
		// grid gets fitting layout params; setGridSize then overrides the template's own size.
		if (this.gridViewResource != 0)
			gridLayout = (FixedGridLayout) LayoutInflater.from(getContext()).inflate(this.gridViewResource, this.pagedView, false);
		else
			gridLayout = new FixedGridLayout(getContext());
		gridLayout.setGridSize(this.numRows, this.numColumns);
		
		if (this.pagedViewCreateListener != null)
			this.pagedViewCreateListener.onLayoutCreated(gridLayout);

		this.pagedView.addView(gridLayout);

		return gridLayout;
	}

	/**
	 * Fills pages in the range [start, end) whose holders are stale and skips pages already bound.
	 * Each page is emptied and its entries unmarked, then every item is bound, reusing the view
	 * stored for its id as convertView. Entries whose ids did not appear in this pass are dropped
	 * afterwards.
	 */
	protected void bindPages(int pageIndexStart, int pageIndexEnd) {
		for (int i = pageIndexStart; i < pageIndexEnd; i++) {
			PageHolder holder = this.pageHolders.get(i);
			if (holder.isAttached)
				continue;

			FixedGridLayout gridLayout = (FixedGridLayout) this.pagedView.getChildAt(i);
			gridLayout.setGridSize(this.numRows, this.numColumns);
			gridLayout.removeAllViews();

			holder.clearMarks();

			if (this.listAdapter != null) {
				// Page i covers items from rows*columns*i up to the next page's start, capped at
				// the adapter count; for example, with 4x4 and 20 items, page 1 covers items 16 to
				// 19.
				int startItemIndex = this.numRows * this.numColumns * i;
				int endItemIndex = startItemIndex + (this.numRows * this.numColumns);
				endItemIndex = Math.min(endItemIndex, this.listAdapter.getCount());

				for (int j = startItemIndex; j < endItemIndex; j++) {
					long itemId = this.listAdapter.getItemId(j);

					PageHolder.ItemEntry itemEntry = holder.getItem(itemId);
					View convertView = null;

					if (itemEntry != null) {
						convertView = itemEntry.itemView;
					}
					else {
						itemEntry = new PageHolder.ItemEntry();
						itemEntry.itemId = itemId;
					}

					View view = this.listAdapter.getView(j, convertView, gridLayout);

					// Listeners are set only on views not seen before, because a reused view
					// already got them when it was created.
					if (view != convertView) {
						itemEntry.itemView = view;
						if (this.onItemClickListener != null)
							view.setOnClickListener(this.gridItemListener);
						if (this.onItemLongClickListener != null)
							view.setOnLongClickListener(this.gridItemListener);
						
					}

					gridLayout.addView(view);
					itemEntry.attached = true;
					// addItem ignores an id that is already present, so the first entry for each
					// id is the one kept.
					holder.addItem(itemEntry);
				}
			}
			else if (this.pageAdapter != null) {
				// Positions run from 0 to this page's own item count, and ids and views are
				// requested by page index and position.
				int pagePositionEnd = this.pageAdapter.getItemCount(i);

				for (int j = 0; j < pagePositionEnd; j++) {
					long itemId = this.pageAdapter.getItemId(i, j);

					PageHolder.ItemEntry itemEntry = holder.getItem(itemId);
					View convertView = null;

					if (itemEntry != null) {
						convertView = itemEntry.itemView;
					}
					else {
						itemEntry = new PageHolder.ItemEntry();
						itemEntry.itemId = itemId;
					}

					View view = this.pageAdapter.getView(i, j, convertView, gridLayout);

					if (view != convertView) {
						itemEntry.itemView = view;
						if (this.onPageClickListener != null)
							view.setOnClickListener(this.pageItemListener);
						if (this.onPageLongClickListener != null)
							view.setOnLongClickListener(this.pageItemListener);
					}

					gridLayout.addView(view);
					itemEntry.attached = true;
					holder.addItem(itemEntry);
				}
			}

			holder.removeUnmarked();
			holder.isAttached = true;
		}
	}

	private void bindVisiblePages() {
		// Binds the visible page and one page on each side, clamped to the page range; for
		// example, page 3 of 10 binds pages 2 to 4, and page 0 binds pages 0 and 1.
		int visiblePage = this.pagedView.getVisibleCenterPage();
		int startPage = Math.max(visiblePage - 1, 0);
		int endPage = Math.min(visiblePage + 2, this.pagedView.getChildCount());

		// With cycle scrolling the page at the other end is a neighbour too
		if (this.pagedView.isEnableCycleScrolling() && visiblePage == 0 && this.pageHolders.size() != 0) {
			bindPages(this.pagedView.getChildCount() - 1, this.pagedView.getChildCount());
		}
		
		bindPages(startPage, endPage);
		
		// With cycle scrolling, the first page neighbours the last; the holder-count check keeps
		// both cycle binds from running with an index of -1 when there are no pages.
		if (this.pagedView.isEnableCycleScrolling() && visiblePage == this.pagedView.getChildCount() - 1 && this.pageHolders.size() != 0) {
			bindPages(0, 1);
		}
	}

	@Override
	public void onScrolled(PagedView pagedView, int scrollingPage, int position) {
		// Skipped during updates, because refreshPages binds once it has finished; otherwise pages
		// coming near are bound as the view scrolls. Every scroll event is still passed on to the
		// page switch listener.
		if (!this.updating)
			bindVisiblePages();

		if (this.onPageSwitchListener != null) {
			this.onPageSwitchListener.onScrolled(pagedView, scrollingPage, position);
		}
	}
	
	@Override
	public void onPagesChanged(PagedView pagedView, int pages) {
		if (this.onPageSwitchListener != null) {
			this.onPageSwitchListener.onPagesChanged(pagedView, pages);
		}
	}

	@Override
	public void onScrollStarted(PagedView pagedView) {
		if (this.onPageSwitchListener != null) {
			this.onPageSwitchListener.onScrollStarted(pagedView);
		}
	}

	@Override
	public void onScrollEnded(PagedView pagedView) {
		if (this.onPageSwitchListener != null) {
			this.onPageSwitchListener.onScrollEnded(pagedView);
		}	
	}
	
	/**
	 * Only the paged view receives the indicator; the pageIndicatorView field keeps its earlier
	 * value.
	 */
	public void setPageIndicatorView(PageIndicatorView pageIndicatorView) {
		this.pagedView.setPageIndicatorView(pageIndicatorView);
	}

	/**
	 * Cached item views for one page, held in a list and an id map that are kept in step.
	 * isAttached becomes true once the grid holds the page's current items, and refreshPages
	 * clears it.
	 */
	static class PageHolder {
		List<ItemEntry> items = new ArrayList<ItemEntry>();
		Map<Long, ItemEntry> itemsById = new HashMap<Long, ItemEntry>();
		boolean isAttached;

		static class ItemEntry {
			long itemId;
			View itemView;
			/**
			 * Set when the item is bound during the current pass; removeUnmarked drops entries
			 * left without it.
			 */
			boolean attached;
		}

		ItemEntry getItem(long itemId) {
			return this.itemsById.get(itemId);
		}

		void addItem(ItemEntry item) {
			if (!this.itemsById.containsKey(item.itemId)) {
				this.items.add(item);
				this.itemsById.put(item.itemId, item);
			}
		}

		void clearMarks() {
			Iterator<ItemEntry> itemIter = this.items.iterator();

			while (itemIter.hasNext()) {
				ItemEntry item = itemIter.next();
				item.attached = false;
			}
		}

		void removeUnmarked() {
			Iterator<ItemEntry> itemIter = this.items.iterator();

			while (itemIter.hasNext()) {
				ItemEntry item = itemIter.next();
				if (!item.attached) {
					// Removing through the iterator avoids a ConcurrentModificationException
					// during the walk, and the same entry leaves the id map.
					itemIter.remove();
					this.itemsById.remove(item.itemId);
				}
			}
		}
	}

	private class PageItemListener implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * Both lookups take the item view's parent to be the page grid, which is a direct child of
		 * pagedView.
		 */
		private int getPageIndex(View pageItemView) {
			ViewGroup layout = (ViewGroup) pageItemView.getParent();
			return FixedGridAdapterView.this.pagedView.indexOfChild(layout);
		}

		private int getItemIndex(View pageItemView) {
			ViewGroup layout = (ViewGroup) pageItemView.getParent();
			return layout.indexOfChild(pageItemView);
		}

		@Override
		public void onClick(View view) {
			if (FixedGridAdapterView.this.onPageClickListener != null) {
				FixedGridAdapterView.this.onPageClickListener.onPageItemClick(
						view, getPageIndex(view), getItemIndex(view));
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (FixedGridAdapterView.this.onPageLongClickListener != null) {
				FixedGridAdapterView.this.onPageLongClickListener.onPageItemLongClick(
						view, getPageIndex(view), getItemIndex(view));
			}
			// The long click is consumed even when no listener is set, so no normal click follows
			// it.
			return true;
		}
	}

	private class GridItemListener implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * Position across the whole list is the page index times items per page plus the index
		 * inside the grid; for example, page 2 of a 4x4 grid at index 5 gives 2*16+5 = 37.
		 */
		private int getItemPosition(View itemView) {
			ViewGroup layout = (ViewGroup) itemView.getParent();
			int pageIndex = FixedGridAdapterView.this.pagedView.indexOfChild(layout);
			int pageOffset = pageIndex * FixedGridAdapterView.this.numRows * FixedGridAdapterView.this.numColumns;

			return layout.indexOfChild(itemView) + pageOffset;
		}

		@Override
		public void onClick(View view) {
			if (FixedGridAdapterView.this.onItemClickListener != null) {
				FixedGridAdapterView.this.onItemClickListener.onItemClick(view, getItemPosition(view));
			}
		}

		@Override
		public boolean onLongClick(View view) {
			if (FixedGridAdapterView.this.onItemLongClickListener != null) {
				FixedGridAdapterView.this.onItemLongClickListener.onItemLongClick(view, getItemPosition(view));
			}
			return true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// While the flag is set, children keep their last positions, but measuring still happens
		// as usual.
		if (!doNotLayoutChildren) {
			super.onLayout(changed, l, t, r, b);
		}
	}

	public void setDoNotLayoutChildren(boolean doNotLayoutChildren) {
		this.doNotLayoutChildren = doNotLayoutChildren;
	}

}
