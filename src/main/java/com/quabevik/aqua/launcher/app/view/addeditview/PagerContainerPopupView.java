/*
 * Builds its own title row and ViewPager on inflation and fills them from
 * setTitleWithContentViews. The pager's change listener remembers the current page. When a new
 * page is selected, it asks the page being left, if that page is a PageSwitchGuard, and either
 * snaps back or moves on through selectPage. selectPage marks the chosen title and guard and tells
 * a PagerChild that it settled. setTitleWithContentViews must run before the user can swipe,
 * because the listener reads the adapter's pages.
 */
package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerTap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A popup with tabs over pages (apps, widgets, folders, ...): a row of tab titles and a pager with
 * one content view per tab. A tap on a title or a swipe changes the page; a page that guards its
 * switching (PageSwitchGuard) may refuse to be left, and the pages are told when they settle.
 */
public class PagerContainerPopupView extends LinearLayout {

    /** A page reports that its content has loaded. */
    public interface ChildLoadCompleteListener {
        void onLoadComplete();
    }

    /** A page that decides whether the pager may leave it and follows its selection. */
    public interface PageSwitchGuard {
        boolean canSwipeTo(int toIndex);
        void setSelectedState(boolean selected);
        void onPageScrolling();
        void setOnChildLoadCompleteListener(ChildLoadCompleteListener listener);
    }

    /** A page that is told when it has become the shown page and when its data changed. */
    public interface PagerChild {
        void onPageSettled();
        void onInvalidated();
    }

    /** The pages with their tab titles and icons. */
    public static class TabPagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<ViewPagerTap.TapItem> tabs;
        /**
         * Every page view is made up front and kept here, so pages keep their state while off
         * screen.
         */
        private final List<View> pages;

        TabPagerAdapter(Context context, List<ViewPagerTap.TapItem> tabs, List<View> pages) {
            this.context = context;
            this.tabs = tabs;
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            // A page that is still attached is not added twice, because the same view objects are
            // reused.
            if (page.getParent() == null)
                container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached but stays in pages, ready to be added again.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return context.getString(tabs.get(position).getStringResId());
        }

        public Drawable getPageDrawable(int position) {
            return context.getResources().getDrawable(tabs.get(position).getDrawableResId());
        }
    }

    private LinearLayout titleRow;
    private ViewPager pager;
    private TabPagerAdapter adapter;

    public PagerContainerPopupView(Context context) {
        super(context);
    }

    public PagerContainerPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(HORIZONTAL);
        // The titles go first and the pager second, ahead of any children from the layout; the
        // pager's zero height with weight 1 gives it the rest of the height.
        addView(titleRow, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(getContext());
        // A view made in code has no id, so the pager is given a unique one.
        pager.setId(View.generateViewId());
        addView(pager, 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, matching the first page that setTitleWithContentViews selects.
            private int current;

            @Override
            public void onPageSelected(int position) {
                View from = adapter.pages.get(current);
                // The page being left may refuse the switch; the pager is then sent back and
                // current keeps its value, so the listener is called again with the old position.
                if (from instanceof PageSwitchGuard && !((PageSwitchGuard) from).canSwipeTo(position)) {
                    pager.setCurrentItem(current);
                    return;
                }
                current = position;
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Told once at the start of each drag, and only the page being left is told.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    View page = adapter.pages.get(current);
                    if (page instanceof PageSwitchGuard)
                        ((PageSwitchGuard) page).onPageScrolling();
                }
            }
        });
    }

    public void setTitleVisibility(int visibility) {
        titleRow.setVisibility(visibility);
    }

    /**
     * Shows the tabs in the map's order: each content view becomes a page, each indicator view
     * (a TextView, or a view holding one) its title.
     */
    public void setTitleWithContentViews(Map<ViewPagerTap.TapItem, View> contents, List<View> indicators) {
        // The keys and values of one map iterate in the same order, so tab i matches page i; a
        // LinkedHashMap keeps the caller's order.
        List<ViewPagerTap.TapItem> tabs = new ArrayList<ViewPagerTap.TapItem>(contents.keySet());
        List<View> pages = new ArrayList<View>(contents.values());
        adapter = new TabPagerAdapter(getContext(), tabs, pages);

        titleRow.removeAllViews();
        // Stops at the shorter list, so a page without an indicator can still be swiped to but has
        // no title.
        for (int i = 0; i < tabs.size() && i < indicators.size(); i++) {
            View indicator = indicators.get(i);
            // An indicator that is neither a TextView nor holds text1 keeps its own look but still
            // switches pages.
            TextView title = indicator instanceof TextView ? (TextView) indicator : (TextView) indicator.findViewById(android.R.id.text1);
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
                title.setCompoundDrawablesWithIntrinsicBounds(null, adapter.getPageDrawable(i), null, null);
            }
            final int index = i;
            indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Weight 1 with zero width gives every title an equal share of the row.
            titleRow.addView(indicator, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        pager.setAdapter(adapter);
        // The map must not be empty, because the first page is selected here.
        selectPage(0);
    }

    private void selectPage(int position) {
        for (int i = 0; i < titleRow.getChildCount(); i++)
            titleRow.getChildAt(i).setSelected(i == position);
        // Every guard learns whether it is the selected page, so the page shown before is told it
        // no longer is.
        for (int i = 0; i < adapter.pages.size(); i++) {
            View page = adapter.pages.get(i);
            if (page instanceof PageSwitchGuard)
                ((PageSwitchGuard) page).setSelectedState(i == position);
        }
        View page = adapter.pages.get(position);
        // Only the newly selected page is told that it settled.
        if (page instanceof PagerChild)
            ((PagerChild) page).onPageSettled();
    }
}
