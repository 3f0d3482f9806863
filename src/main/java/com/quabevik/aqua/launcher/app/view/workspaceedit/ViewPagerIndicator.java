/*
 * A tab strip for a ViewPager. It keeps one title view per adapter page in a LinearLayout and
 * draws a coloured bar under the current title that slides and resizes as pages scroll. It turns
 * taps on a title into page selection, and horizontal drags on a non-scrolling strip into fake
 * drags of the pager. The inner PagerListener is the hub: CustomViewPager registers it as its
 * page-change listener and reports adapter swaps to it. It observes the adapter's data and
 * forwards paging callbacks to an optional delegate. setViewPager must be called before the
 * adapter is set, since titles are built only when a pager is known.
 */
package com.quabevik.aqua.launcher.app.view.workspaceedit;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.view.FixedHorizontalScrollView;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerPopupView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.List;

public class ViewPagerIndicator extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    protected ViewPager pager;
    protected LinearLayout titleLayout;
    protected boolean indicatorDirty = true;
    private View selectedTab;
    /**
     * Held weakly so the old adapter can be unregistered on replacement without this view keeping
     * it alive.
     */
    private WeakReference<PagerAdapter> adapterRef;
    private Drawable indicatorDrawable = new ColorDrawable(Color.rgb(247, 84, 25));
    private float indicatorX, indicatorWidth;
    private boolean indicatorVisible = true;
    private PagerListener pagerListener = new PagerListener();
    /**
     * This is raw pixels until setIndicatorColor or setIndicatorResource replaces it with the
     * indicator_height_size dimension.
     */
    private int indicatorHeight = 15;

    private FixedHorizontalScrollView scrollView;
    private int titleLayoutRes;
    private List<View> customTitleViews;
    private boolean equalWidthTitles = true;
    /**
     * This is the lower bound that measureTitleWidth applies to any title that has a text view.
     */
    private float minIndicatorSize;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds.Layout2.viewpager_indicator, this, true);
        titleLayout = (LinearLayout) findViewById(ResourceIds.Id.title_layout);
        scrollView = (FixedHorizontalScrollView) findViewById(ResourceIds.Id.horizontal_scroll);
        minIndicatorSize = getContext().getResources().getDimensionPixelSize(ResourceIds.DimenIds.title_strip_indicator_min_size);
    }

    private void switchAdapter(PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        // Unregistering first keeps a replaced adapter from still triggering title rebuilds here.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(pagerListener);
            adapterRef = null;
        }
        if (newAdapter != null) {
            newAdapter.registerDataSetObserver(pagerListener);
            adapterRef = new WeakReference<PagerAdapter>(newAdapter);
        }
        // Without a pager, titles are not built now. A later setAdapter call on the pager does
        // that.
        if (pager != null) {
            populateTitles(newAdapter);
            requestLayout();
        }
    }

    public void populateTitles(PagerAdapter adapter) {
        // Makes the number of title views equal the adapter count. Surplus views are removed from
        // the end, and every title's text is rewritten below. The adapter must not be null.
        final int diff = adapter.getCount() - titleLayout.getChildCount();
        if (diff < 0) {
            // Example: 5 titles and 3 pages give diff -2, and removeViews(3, 2) drops the views at
            // indexes 3 and 4.
            titleLayout.removeViews(adapter.getCount(), -diff);
        } else if (diff > 0) {
            final int from = titleLayout.getChildCount();

            for (int i = 0; i < diff; i++) {
                // Indexes continue from the existing count, so a custom title list supplies the
                // entry that matches each page.
                View v = createTitleView(from + i);
                titleLayout.addView(v);
            }
        }

        updateTitleLayoutParams();

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView titleView = getTitleTextView(i);
            titleView.setText(adapter.getPageTitle(i));
            if (adapter instanceof PagerContainerPopupView.TabPagerAdapter)
                titleView.setCompoundDrawablesWithIntrinsicBounds(null, ((PagerContainerPopupView.TabPagerAdapter) adapter).getPageDrawable(i), null, null);

            // The first title is always selected and the bar placed under it, whatever the pager's
            // current item. onLayout later moves the bar to the current item.
            if (i == 0) {
                updateIndicatorWidth(0, 0);
                updateIndicatorX(i, 0);
                titleView.setSelected(true);
                selectedTab = titleView;
            }
        }
    }

    private void updateTitleLayoutParams() {
        final int count  = titleLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            final View v = titleLayout.getChildAt(i);
            final ViewGroup.LayoutParams vlp = v.getLayoutParams();
            LinearLayout.LayoutParams llp = vlp == null ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
                    : vlp instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) vlp : new LinearLayout.LayoutParams(vlp);

            // Width 0 with weight 1 splits the strip evenly among the titles. Otherwise each title
            // takes its content width.
            if (equalWidthTitles) {
                llp.width = 0;
                llp.weight = 1;
            } else {
                llp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                llp.weight = 0;
            }

            v.setLayoutParams(llp);
        }

        // title layout's width
        final ViewGroup.LayoutParams vlp = titleLayout.getLayoutParams();
        if (equalWidthTitles) {
            // this will stretch titleLayout to match its parent.
            vlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        else {
            // this will not fill parent.
            vlp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        titleLayout.setLayoutParams(vlp);
    }

    /**
     * Moves the title layout between this view and the horizontal scroll view. The scroll view's
     * visibility is what scrollToTitle and dispatchDraw check to know whether titles can scroll.
     */
    private void relocateTitleLayout() {
        ViewGroup newParent = null;
        if (equalWidthTitles) {
            // relocate title layout -> this
            if (titleLayout.getParent() != this) {
                scrollView.setVisibility(View.GONE);
                newParent = this;
            }
        } else {
            // relocate title layout -> horizontal scrollview
            if (titleLayout.getParent() != scrollView) {
                newParent = scrollView;
                scrollView.setVisibility(View.VISIBLE);
            }
        }

        if (newParent != null) {
            ((ViewGroup) titleLayout.getParent()).removeView(titleLayout);
            newParent.addView(titleLayout);
        }
    }

    /**
     * Only title views created after this call use the new layout. Existing ones stay until
     * populateTitles removes them.
     */
    public void setTitleViewRes(int layoutRes, boolean equalWidthTitles) {
        this.titleLayoutRes = layoutRes;
        this.equalWidthTitles = equalWidthTitles;

        relocateTitleLayout();
        updateTitleLayoutParams();
        requestLayout();
    }
    public void setTitleViews(List<View> titleViews, boolean equalWidthTitles) {
        this.customTitleViews = titleViews;
        this.equalWidthTitles = equalWidthTitles;

        relocateTitleLayout();
        updateTitleLayoutParams();
        requestLayout();
    }

    /**
     * With a custom list, the list needs an entry for every index up to the adapter count.
     * Otherwise a resource of 0 falls back to the default tab layout, which getTitleTextView and
     * getNewMarkView then look up by id.
     */
    private View createTitleView(int index) {
        View title;
        if (customTitleViews != null)
            title = customTitleViews.get(index);
        else {
            if (titleLayoutRes == 0) {
                titleLayoutRes = ResourceIds.Layout2.ws_edit_tab_indicator;
            }

            title = LayoutInflater.from(getContext()).inflate(titleLayoutRes, titleLayout, false);
        }

        // The touch listener returns true, so the title's click reaches onClick only through the
        // performClick call in onTouch.
        title.setOnTouchListener(this);
        title.setOnClickListener(this);
        return title;
    }

    public View getTitleView(int index) {
        return titleLayout.getChildAt(index);
    }

    /**
     * For the default tab layout, the text view is found by id. For any other layout, it is the
     * first TextView in a depth-first search of the title view.
     */
    public TextView getTitleTextView(int index) {
        return titleLayoutRes == ResourceIds.Layout2.ws_edit_tab_indicator
                ? (TextView) getTitleView(index).findViewById(ResourceIds.Id.ws_edit_tab_indicator)
                : findTextView(getTitleView(index));
    }

    private ImageView getNewMarkView(int index) {
        return titleLayoutRes == ResourceIds.Layout2.ws_edit_tab_indicator
                ? (ImageView) getTitleView(index).findViewById(ResourceIds.Id.ws_edit_tab_new_mark)
                : findImageView(getTitleView(index));
    }

    /**
     * A pre-order, depth-first search that returns the first ImageView, starting with the view
     * itself, or null if there is none.
     */
    private ImageView findImageView(View view) {
        ImageView result = null;
        if (isImageView(view)) {
            result = (ImageView) view;
        }
        else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final ImageView imageView = findImageView(viewGroup.getChildAt(i));
                if (imageView != null) {
                    result = imageView;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isImageView(View view) {
        return (view instanceof ImageView);
    }

    private TextView findTextView(View view) {
        TextView result = null;
        if (isTextView(view)) {
            result = (TextView) view;
        }
        else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                final TextView textView = findTextView(viewGroup.getChildAt(i));
                if (textView != null) {
                    result = textView;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isTextView(View view) {
        return (view instanceof TextView);
    }

    /**
     * The text's drawn width is capped at the view's measured width and then raised to at least
     * minIndicatorSize. Example: text 120, measured 80, minimum 40 gives 80. A missing text view
     * gives 0, without the minimum.
     */
    private float measureTitleWidth(TextView tv) {
        if (tv == null)
            return 0;

        final String titleString = tv.getText().toString();
        return Math.max(minIndicatorSize, Math.min(tv.getPaint().measureText(titleString), tv.getMeasuredWidth()));
    }

    public int getTitleCount() {
        return titleLayout.getChildCount();
    }

    public void setVisibilityIndicator(boolean isVisible) {
        this.indicatorVisible = isVisible;
    }

    public void setIndicatorColor(String color) {
        indicatorDrawable = new ColorDrawable(Color.parseColor(color));
        indicatorHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds.indicator_height_size);
    }

    public void setIndicatorResource(int resId) {
        indicatorDrawable = getResources().getDrawable(resId);
        indicatorHeight = getResources().getDimensionPixelSize(ResourceIds.DimenIds.indicator_height_size);
    }

    private void updateIndicatorWidth(int position, int positionOffsetPixels) {
        if (positionOffsetPixels == 0) {
            indicatorWidth = measureTitleWidth(getTitleTextView(position));
        } else {
            final TextView currentTextView = getTitleTextView(position);
            final TextView nextTextView = getTitleTextView(position + 1);
            final float current = measureTitleWidth(currentTextView);
            final float next = measureTitleWidth(nextTextView);
            // The width moves linearly from the current title's width toward the next one's as the
            // page scrolls. Example: current 100, next 60, pager width 1000, offset 250 px gives
            // diff 10 and a width of 90.
            final float diff = Math.abs(current - next) / pager.getWidth() * positionOffsetPixels;

            if (current < next)
                indicatorWidth = current + diff;
            else
                indicatorWidth = current - diff;
        }
    }

    /**
     * Puts the bar's left edge where the title's text starts when the text is centred in its title
     * view. It shifts left by half the new mark's width plus margin, then interpolates toward the
     * next title by positionOffset. The new mark's params are cast to RelativeLayout.LayoutParams,
     * so that view must sit in a RelativeLayout.
     */
    private void updateIndicatorX(int position, float positionOffset) {
        final View currentTitle = titleLayout.getChildAt(position);
        final TextView currentTitleText = getTitleTextView(position);
        final float currentWidth = measureTitleWidth(currentTitleText);

        final ImageView currentNewMarkView = getNewMarkView(position);
        final int currentNewMarkWidth;
        if (currentNewMarkView != null && currentNewMarkView.getVisibility() != View.GONE) {
            final LayoutParams currentNewMarkParams = (LayoutParams) currentNewMarkView.getLayoutParams();
            currentNewMarkWidth = currentNewMarkView.getWidth() + currentNewMarkParams.leftMargin;
        } else {
            currentNewMarkWidth = 0;
        }

        final View nextTitle;
        final float nextWidth;
        final int nextNewMarkWidth;

        if (positionOffset != 0) {
            nextTitle = titleLayout.getChildAt(position + 1);
            final TextView nextTitleText = getTitleTextView(position + 1);
            nextWidth = measureTitleWidth(nextTitleText);

            final ImageView nextNewMarkView = getNewMarkView(position + 1);

            if (nextNewMarkView != null && nextNewMarkView.getVisibility() != View.GONE) {
                final LayoutParams nextNewMarkParams = (LayoutParams) nextNewMarkView.getLayoutParams();
                nextNewMarkWidth = nextNewMarkView.getWidth() + nextNewMarkParams.leftMargin;
            } else {
                nextNewMarkWidth = 0;
            }
        } else {
            nextTitle = currentTitle;
            nextWidth = currentWidth;
            nextNewMarkWidth = 0;
        }

        final int base = (int) currentTitle.getX();
        // Example: a title at x 200, 160 wide, with 80 px of text and no mark gives 80 - 40 + 200
        // = 240. If the next title gives 390, an offset of 0.5 puts the bar at 315.
        final int x1 = (currentTitle.getWidth() / 2) - (int) (currentWidth / 2) - (currentNewMarkWidth / 2) + base;

        final int nextBase = (int) nextTitle.getX();
        final int x2 = (nextTitle.getWidth() / 2) - (int) (nextWidth / 2) - (nextNewMarkWidth / 2) + nextBase;

        indicatorX = (int) ((x2 - x1) * positionOffset + x1);
    }

    /**
     * Works only while the scroll view is showing. It scrolls so the centre of the current title,
     * moving toward the next, lines up with this view's centre.
     */
    private void scrollToTitle(int position, float positionOffset, int positionOffsetPixels) {
        if (scrollView.getVisibility() != View.VISIBLE)
            return;

        final View currentTitle;
        final View nextTitle;

        if (positionOffsetPixels == 0) {
            currentTitle = titleLayout.getChildAt(position);
            nextTitle = titleLayout.getChildAt(position);
        } else {
            currentTitle = titleLayout.getChildAt(position);
            nextTitle = titleLayout.getChildAt(position + 1);
        }
        final float nextLeft = nextTitle.getX() + nextTitle.getWidth() / 2;
        final float delta2 = (getWidth() / 2) - nextLeft;

        final float currentLeft = currentTitle.getX() + currentTitle.getWidth() / 2;
        final float delta1 = (getWidth() / 2) - currentLeft;

        if (delta2 != 0) {
            // Example: this view 400 wide, current title centred at 300 and next at 500, gives
            // delta1 -100 and delta2 -300. An offset of 0.5 then scrolls to 200.
            scrollView.smoothScrollTo((int) -(delta1 + (delta2 - delta1) * positionOffset), 0);
        }
    }

    public void setViewPager(ViewPager vp) {
        this.pager = vp;
    }
    public PagerListener getPagerListener() {
        return pagerListener;
    }

    /**
     * Serves as both the adapter's data observer and the pager's page-change listener, so title
     * rebuilding and indicator motion share one object.
     */
    public class PagerListener extends DataSetObserver implements ViewPager.OnPageChangeListener {
        private ViewPager.OnPageChangeListener delegateListener;

        public void setDelegateListener(ViewPager.OnPageChangeListener listener) {
            this.delegateListener = listener;
        }

        @Override
        public void onChanged() {
            // This reads the adapter from the pager, so a pager must have been set.
            populateTitles(pager.getAdapter());
        }

        public void onAdapterReplaced(PagerAdapter newAdapter) {
            PagerAdapter oldAdapter = adapterRef != null ? adapterRef.get() : null;
            switchAdapter(oldAdapter, newAdapter);
        }

        /**
         * Starting at -1 means the first onPageSelected always counts as a change.
         */
        private int lastPosition = -1;

        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null)
                delegateListener.onPageScrollStateChanged(state);
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // A NaN offset is treated as resting on the page, so the bar arithmetic stays finite.
            if (Float.isNaN(positionOffset))
                positionOffset = 0f;
            // With a delegate set, a full offset or any scroll past the adapter's last page
            // jumps to page 0 without animation. That scroll event is not forwarded.
            if ((positionOffset == 1f || (position == pager.getAdapter().getCount() - 1 && positionOffset > 0f)) && delegateListener != null) {
                pager.setCurrentItem(0, false);
            } else {
                // These calls update the bar fields and the scroll position. invalidate then has
                // dispatchDraw paint the bar at the new place.
                updateIndicatorWidth(position, positionOffsetPixels);
                updateIndicatorX(position, positionOffset);

                scrollToTitle(position, positionOffset, positionOffsetPixels);
                invalidate();
                if (delegateListener != null)
                    delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageSelected(int index) {
            if (delegateListener != null)
                delegateListener.onPageSelected(index);

            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }

            // Selection is kept on the title's text view, the same kind of view populateTitles
            // selects, so the old one is deselected correctly.
            selectedTab = getTitleTextView(index);
            if (selectedTab != null) {
                selectedTab.setSelected(true);
            }

            // check the position is changed
            if (lastPosition != index) {
                indicatorDirty = true;
                lastPosition = index;
            } else {
                indicatorDirty = false;
            }
        }

        /**
         * On invalidation, selection is reapplied to the title at the last selected page, and the
         * strip is redrawn.
         */
        @Override
        public void onInvalidated() {
            if (selectedTab != null)
                selectedTab.setSelected(false);
            selectedTab = getTitleTextView(lastPosition);
            if (selectedTab != null)
                selectedTab.setSelected(true);

            indicatorDirty = true;
            ViewPagerIndicator.this.invalidate();
        }
    }

    /**
     * Drag state is shared between handleFakeDrag and resetDrag, with touchDownX and pagerWidth
     * set on ACTION_DOWN.
     */
    private View pressedView;
    private float touchDownX;
    private int pagerWidth;
    private final int defaultDragThreshold = 15;
    private int lastDragOffset;

    /**
     * Turns a horizontal drag on the strip into pager movement once the drag passes 15 px. Each
     * move applies only the change since the last move, and the sign is flipped so that dragging
     * left advances the pager.
     */
    private void handleFakeDrag(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                pagerWidth = pager.getWidth();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = touchDownX - ev.getX();
                if (pager.isFakeDragging() || Math.abs(dx) > defaultDragThreshold) {
                    if (!pager.isFakeDragging())
                        pager.beginFakeDrag();

                    // pagerWidth / 100 is integer division, done before the conversion to float.
                    // Example: a pager 1080 wide on a 540 px strip, dragged 54 px, gives 10, then
                    // 1.0, then offset 100, and fakeDragBy(-100).
                    float xDiffPerPager = pagerWidth/100;
                    float currentTotalDelta = dx/this.getWidth() * xDiffPerPager;
                    int offset = (int) (currentTotalDelta * 100);
                    int newOffset = -(offset - lastDragOffset);
                    pager.fakeDragBy(newOffset);
                    lastDragOffset = offset;
                }
                break;
        }

    }

    private void resetDrag() {
        lastDragOffset = 0;
        touchDownX = 0;
        // Ending the fake drag lets the pager settle on a page.
        if (pager.isFakeDragging()) pager.endFakeDrag();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fake drags run only while the titles fit in this view. When they overflow, the scroll
        // view handles drags. The event is still dispatched to the children either way.
        if (!isContentOverflowing() && pager != null) {
            handleFakeDrag(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tracks the pressed title by hand and clicks it on ACTION_UP. A move during a fake drag
        // clears the press, so a drag that starts on a title does not select it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                pressedView.setPressed(true);
                break;

            case MotionEvent.ACTION_UP:
                if (pressedView != null) {
                    pressedView.performClick();
                    pressedView.setPressed(false);
                    pressedView = null;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (pager.isFakeDragging() && pressedView != null) {
                    pressedView.setPressed(false);
                    pressedView = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (pressedView != null) {
                    pressedView.setPressed(false);
                    pressedView = null;
                }
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        int index = titleLayout.indexOfChild(v);
        // The page index is the title's position in the title layout, and setCurrentItem without a
        // flag scrolls smoothly.
        pager.setCurrentItem(index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children, so it lies over the titles.
        Canvas newCanvas = canvas;

        super.dispatchDraw(newCanvas);

        if (indicatorVisible) {
            // indicatorX comes from title positions inside the title layout, so the scroll view's
            // scroll is subtracted to place the bar where the title appears on screen.
            int scrollX = scrollView.getVisibility() == View.VISIBLE ? scrollView.getScrollX() : 0;
            // The bar fills the bottom indicatorHeight pixels of this view.
            indicatorDrawable.setBounds((int)indicatorX - scrollX, getHeight() - indicatorHeight, (int)(indicatorX + indicatorWidth) - scrollX, getHeight());
            indicatorDrawable.draw(newCanvas);
        }
    }

    private boolean isContentOverflowing() {
        return this.getWidth() < titleLayout.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Title widths and positions are only known after layout, so the bar and the scroll are
        // recomputed here for the pager's current item.
        super.onLayout(changed, l, t, r, b);

        if (pager != null) {
            final int currentItem = pager.getCurrentItem();
            updateIndicatorWidth(currentItem, 0);
            updateIndicatorX(currentItem, 0f);
            scrollToTitle(currentItem, 0f, 0);
        }
    }
}
