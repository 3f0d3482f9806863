/*
 * Lists default homepacks three per row and, when one is clicked, overlays a paged preview of its
 * screenshots with cancel and apply buttons. onFinishInflate wires the list header and footer, the
 * pager, the arrows and the button handlers. onItemClick stores the chosen index and homepack,
 * then populatePreviews fills the pager and starts ScreenshotLoadTasks that share one bitmap cache
 * with the list rows. Scroll and touch callbacks slide the apply bar away while the user
 * interacts, bring it back afterwards, and update the arrows and the set of visited pages. The
 * cancel and finish handlers read the stored homepack, so they depend on onItemClick having run
 * first.
 */
package com.quabevik.aqua.launcher.app.installwizard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.installwizard.loader.ScreenshotLoadTask;
import com.quabevik.aqua.launcher.app.pageeffect.PageEffectFactory;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.PageIndicatorView;
import com.quabevik.aqua.launcher.view.PagedView;
import com.quabevik.aqua.launcher.view.ViewGeometryUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Homepack selection layer respectively displays preview/list according to state.
 */
public class HomepackSelectView extends RelativeLayout implements DefaultHomepackSelectListItem.OnItemClickListener {
    /**
     * Handler according to state transition
     */
    static public interface OnHomepackSelectedListener {
        /**
         * Called by the finish button with the list position and the homepack id converted to a
         * string.
         */
        void onHomepackSelected(int selectedIndex, String homepackId);
    }
    /**
     * Called by the pass_list_button once a non-null listener has been set through
     * setOnSkipClickListener.
     */
    static public interface OnSkipClickListener {
        void onSkipClicked();
    }

    /**
     * Called from hide() after the preview has been made invisible and its loading tasks
     * cancelled.
     */
    static public interface OnShowListListener {
        void onListShown();
    }

    /**
     * Called at the start of populatePreviews, before any screenshot page is added.
     */
    static public interface OnShowPreviewListener {
        void onPreviewShown();
    }

    // homepack list
    private ListView homepackList;

    // preview view
    private View previewGroup;
    // ScreenshotLoadTask list
    private final List<ScreenshotLoadTask> homepackItems = new ArrayList<ScreenshotLoadTask>();
    /**
     * Bounded to 18 entries and shared by the preview tasks and by every list row through bind, so
     * bitmaps loaded for the list can be reused by the preview and the reverse; it is emptied on
     * detach.
     */
    private LruCache<String, Bitmap> previewCache;
    // page view for preview screenshot switch
    private PagedView previewPager;

    // left & right arrow buttons
    private RelativeLayout arrowsContainer;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    // set apply button to be invisible when sliding the preview
    private Rect hitRect = new Rect();
    private View applyButtonGroups;
    /**
     * Set when a press starts outside the apply buttons, so the matching up or cancel event knows
     * to bring the bar back.
     */
    private boolean touchOutside = false;

    // state transition handler
    private OnHomepackSelectedListener homepackSelectedListener;
    private OnShowListListener showListListener;
    private OnShowPreviewListener showPreviewListener;

    /**
     * Position passed to onItemClick; analytics report it one-based, so the first row item is
     * logged as 1.
     */
    private int selectedIndex;

    // record the totaled visited pages
    private Set<Integer> visitedPages = new HashSet<Integer>();

    // Selected homepack
    private CountryDefaultHomepackResponse homepack;

    public HomepackSelectView(Context context) {
        super(context);
    }

    public HomepackSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomepackSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor only exists from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomepackSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set state transition handler
     */
    public void setOnHomepackSelectedListener(OnHomepackSelectedListener homepackSelectedListener) {
        this.homepackSelectedListener = homepackSelectedListener;
    }
    public void setOnShowHomepackListListener(OnShowListListener showListListener) {
        this.showListListener = showListListener;
    }
    public void setOnShowHomepackPreviewListener(OnShowPreviewListener showPreviewListener) {
        this.showPreviewListener = showPreviewListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        homepackList = (ListView) findViewById(ResourceIds.Id.default_homepack_list);
        // ListView header
        ViewGroup listHeader = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                ResourceIds.Layout2.homepack_select_list_header, homepackList, false);
        // Added as not selectable; the header and footer take list positions of their own, outside
        // the adapter's rows.
        homepackList.addHeaderView(listHeader, null, false);

        TextView headerTitle1 = (TextView) listHeader.findViewById(ResourceIds.Id.homepack_select_header_title1);
        // A header text that contains an explicit line break is shrunk to 13 dip; the second title
        // below gets 8 dip under the same rule.
        if (headerTitle1.getText().toString().contains("\n")) {
            headerTitle1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        TextView headerTitle2 = (TextView) listHeader.findViewById(ResourceIds.Id.homepack_select_header_title2);
        if (headerTitle2.getText().toString().contains("\n")) {
            headerTitle2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        }

        // ListView footer
        ViewGroup listFooter = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                ResourceIds.Layout2.default_homepack_list_row_last, homepackList, false);
        homepackList.addFooterView(listFooter, null, false);

        previewGroup = findViewById(ResourceIds.Id.preview_group);

        previewPager = (PagedView) findViewById(ResourceIds.Id.pages);
        previewPager.setLayoutScale(1.0f);
        previewPager.setUseMatrixForLayoutScale(false);
        previewPager.setScrollTransitionEffect(PageEffectFactory.createEffect(0));
        previewPager.setPageIndicatorView((PageIndicatorView) findViewById(ResourceIds.Id.indicator));

        arrowsContainer = (RelativeLayout) findViewById(ResourceIds.Id.arrows);
        arrowLeft = (ImageView) findViewById(ResourceIds.Id.arrow_left);
        arrowRight = (ImageView) findViewById(ResourceIds.Id.arrow_right);

        applyButtonGroups = findViewById(ResourceIds.Id.homepack_apply_button_groups);

        // Logs "visited.total" as a string, for example 2 visited pages out of 5 screenshots gives
        // "2.5", then reports a declined apply and closes the preview.
        findViewById(ResourceIds.Id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("select.theme",
                        AnalyticsEvents.CheckPanelEvents.panelParams(
                                selectedIndex + 1,
                                visitedPages.size() + "." + homepack.getScreenshotUrls().size(),
                                "cancel"
                        )
                );

                // The apply action is a network call, so it is submitted to the network pool
                // instead of running on the UI thread; the flag false marks a cancel, true in the
                // finish handler marks an apply.
                ThreadPools.getNetworkPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Send cancel homepack code
                        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().sendHomepackApplyAction(
                            String.valueOf(homepack.getHomepackId()), false, null, null);
                    }
                });
                hide();
            }
        });
        findViewById(ResourceIds.Id.finish).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the listener before logging and before sending the apply action; unlike
                // cancel, this handler does not hide the preview.
                homepackSelectedListener.onHomepackSelected(selectedIndex, String.valueOf(homepack.getHomepackId()));

                EventTracker.logEvent("select.theme",
                        AnalyticsEvents.CheckPanelEvents.panelParams(
                                selectedIndex + 1,
                                visitedPages.size() + "." + homepack.getScreenshotUrls().size(),
                                "ok"
                        )
                );

                ThreadPools.getNetworkPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Send apply homepack code
                        LauncherApplication.getInstance().getHomepackbuzzClient().getApi().sendHomepackApplyAction(
                            String.valueOf(homepack.getHomepackId()), true, null, null);
                    }
                });
            }
        });

        // On scroll start the apply bar is scheduled to hide after 50 ms. On scroll end it is
        // scheduled to show after 150 ms, the arrows are faded to match the new page, and that
        // page is recorded.
        previewPager.addScrollListener(new PagedView.PageScrollListener() {
            @Override
            public void onScrolled(PagedView view, int progress, int delta) {

            }

            @Override
            public void onPagesChanged(PagedView view, int pageCount) {

            }

            @Override
            public void onScrollStarted(PagedView view) {
                hideApplyGroupDelayed();
            }

            @Override
            public void onScrollEnded(PagedView view) {
                showApplyGroup();
                updateArrowVisibility();
                if (view != null) {
                    // visitedPages is a set, so going back to a page already seen does not raise
                    // the count logged by cancel and finish.
                    visitedPages.add(view.getCurrentPage());
                }
            }
        });


        previewCache = new LruCache<>(18);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (previewCache != null) {
            // Only drops the cached entries; the cache object stays, so a reattached view keeps
            // working with an empty cache.
            previewCache.evictAll();
        }
    }

    /**
     * Invoked by a list row through the listener passed to bind in the adapter's getView.
     */
    @Override
    public void onItemClick(int index, CountryDefaultHomepackResponse homepack) {
        // when item clicked then populate preview
        selectedIndex = index;
        this.homepack = homepack;

        populatePreviews(this.homepack);
    }

    // preview view (screenshots are loaded in the background)
    private void populatePreviews(CountryDefaultHomepackResponse homepack) {
        previewGroup.setVisibility(VISIBLE);
        if (showPreviewListener != null) {
            showPreviewListener.onPreviewShown();
        }

        // Clears the pages of any homepack shown before, so the pager holds only the new
        // screenshots.
        previewPager.removeAllViews();

        Context context = getContext();
        for (String screenshotUrl : homepack.getScreenshotUrls()) {
            DefaultHomepackView view = (DefaultHomepackView) LayoutInflater.from(context).inflate(ResourceIds.Layout2.default_homepack_view, previewPager, false);
            view.setTag(screenshotUrl);

            previewPager.addView(view);
            // Each task gets its page view and the shared cache, runs on the network pool, and is
            // kept in homepackItems so hide() can cancel it.
            ScreenshotLoadTask task = new ScreenshotLoadTask(context, screenshotUrl, view, false, previewCache);
            task.executeOnExecutor(ThreadPools.getNetworkPool());
            homepackItems.add(task);
        }

        // The visit count restarts for the new homepack with only the first page counted, because
        // the pager is reset to page 0.
        visitedPages.clear();
        previewPager.setCurrentPage(0);
        visitedPages.add(0);

        // Arrows appear only when there is more than one screenshot; with zero or one page the
        // whole container is gone.
        if (previewPager.getChildCount() > 1) {
            updateArrows();
        } else {
            arrowsContainer.setVisibility(GONE);
        }
    }

    /**
     * Places both arrows in the vertical middle of this view and sets their visibility at once,
     * with no fade. For example, a height of 1000 and an arrow height of 80 give a translationY of
     * 460. Before layout both heights read 0, so the arrows stay at the top.
     */
    private void updateArrows() {
        arrowsContainer.setVisibility(VISIBLE);

        int y = getHeight() / 2 - arrowLeft.getHeight() / 2;

        arrowLeft.setTranslationX(0);
        arrowRight.setTranslationX(0);
        arrowLeft.setTranslationY(y);
        arrowRight.setTranslationY(y);

        if (previewPager.getCurrentPage() <= 0) {
            arrowLeft.setVisibility(GONE);
        } else {
            arrowLeft.setVisibility(VISIBLE);
        }

        // On the last page the right arrow is hidden; for example, with 4 pages that is page index
        // 3.
        if (previewPager.getCurrentPage() >= previewPager.getChildCount() - 1) {
            arrowRight.setVisibility(GONE);
        } else {
            arrowRight.setVisibility(VISIBLE);
        }
    }

    // list view
    public void setList(List<CountryDefaultHomepackResponse> homepackList) {
        // Builds a new adapter on every call, so a repeated call replaces the previous rows.
        this.homepackList.setAdapter(new HomepackAdapter(homepackList));
    }

    /**
     * A null listener leaves any click handler set earlier on the pass button in place.
     */
    public void setOnSkipClickListener(final OnSkipClickListener skipListener) {
        if (skipListener != null) {
            findViewById(ResourceIds.Id.pass_list_button)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipListener.onSkipClicked();
                    }
                });
        }
    }

    // touching outside the apply buttons hides them
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only watches touches to drive the apply bar; it never consumes them itself and always
        // returns the result of the superclass.
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            // getHitRect gives the group's bounds in its parent's coordinates, while the event x
            // and y are relative to this view. The mapRectInView call with that parent and this
            // view bridges the two before the contains test.
            applyButtonGroups.getHitRect(hitRect);

            ViewGeometryUtils.mapRectInView((View)applyButtonGroups.getParent(), this, hitRect);

            if (!hitRect.contains(x, y)) {
                touchOutside = true;
                hideApplyGroupDelayed();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchOutside) {
                // While the pager is still settling, showing is left to onScrollEnded, so the bar
                // does not pop up in the middle of a fling.
                if (!previewPager.isScrollInProgress()) {
                    showApplyGroup();
                }
                touchOutside = false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    // left/right arrow show/hide
    private void updateArrowVisibility() {
        if (previewPager.getChildCount() > 1) {
            int p = previewPager.getCurrentPage();
            if (p <= 0) {
                if (arrowLeft.getVisibility() == VISIBLE) {
                    setArrowVisible(arrowLeft, View.GONE);
                }
            } else {
                if (arrowLeft.getVisibility() == GONE) {
                    setArrowVisible(arrowLeft, View.VISIBLE);
                }
            }

            if (p >= previewPager.getChildCount() - 1) {
                if (arrowRight.getVisibility() == VISIBLE) {
                    setArrowVisible(arrowRight, View.GONE);
                }
            } else {
                if (arrowRight.getVisibility() == GONE) {
                    setArrowVisible(arrowRight, View.VISIBLE);
                }
            }
        }
    }
    /**
     * A fade-in makes the view visible when the animation starts so the fade can be seen; a
     * fade-out sets it GONE only at the end so the fade completes first. The listener replaces any
     * earlier one on the view's animator.
     */
    private void setArrowVisible(final View view, final int visibility) {
        float alpha = visibility == VISIBLE ? 1 : 0;
        view.animate().alpha(alpha).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (visibility == View.VISIBLE) {
                    view.setVisibility(visibility);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visibility == View.GONE) {
                    view.setVisibility(visibility);
                }
            }
        }).start();
    }

    /**
     * Slides main_container down by its own height, out of the bottom; the show runnable below
     * returns it to translationY 0.
     */
    private Runnable hideApplyGroup = new Runnable() {
        @Override
        public void run() {
            View p = applyButtonGroups.findViewById(ResourceIds.Id.main_container);
            p.animate().translationY(p.getHeight()).start();
        }
    };
    private Runnable showApplyGroup = new Runnable() {
        @Override
        public void run() {
            View p = applyButtonGroups.findViewById(ResourceIds.Id.main_container);
            p.animate().translationY(0).start();
        }
    };
    /**
     * Removes both pending runnables first, so only the latest request runs. With a 150 ms delay
     * here and 50 ms for hiding, a hide requested soon after a show cancels it before it runs.
     */
    private void showApplyGroup() {
        removeCallbacks(hideApplyGroup);
        removeCallbacks(showApplyGroup);
        postDelayed(showApplyGroup, 150);
    }
    private void hideApplyGroupDelayed() {
        removeCallbacks(hideApplyGroup);
        removeCallbacks(showApplyGroup);
        postDelayed(hideApplyGroup, 50);
    }
    /**
     * cancel(true) allows interrupting running loads; the list is cleared so hide() does not
     * cancel the same tasks again.
     */
    private void cancelPreviewTasks() {
        for (ScreenshotLoadTask task : homepackItems) {
            task.cancel(true);
        }
        homepackItems.clear();
    }

    // close previewGroup
    public void hide() {
        // Makes a second call a no-op, so the list listener is not notified twice.
        if (previewGroup.getVisibility() != VISIBLE) {
            return;
        }
        // INVISIBLE keeps the layout space; the pager pages stay until the next populatePreviews
        // removes them.
        previewGroup.setVisibility(INVISIBLE);
        cancelPreviewTasks();
        if (showListListener != null) {
            showListListener.onListShown();
        }
    }

    /**
     * Groups homepacks into rows of three. For example, 7 items give rows [0,1,2], [3,4,5] and [6,
     * null, null], so getCount returns 3.
     */
    class HomepackAdapter extends BaseAdapter {
        class HomepackRow {
            CountryDefaultHomepackResponse[] items = new CountryDefaultHomepackResponse[3];
        }

        private List<HomepackRow> rows = new ArrayList<HomepackRow>();

        public HomepackAdapter(List<CountryDefaultHomepackResponse> items) {
            HomepackRow row = null;
            CountryDefaultHomepackResponse item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                if (i % 3 == 0) {
                    row = new HomepackRow();
                    rows.add(row);
                }
                // The row is created when i % 3 is 0, which always happens first, so row is never
                // null at this point.
                row.items[i % 3] = item;
            }
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        public HomepackRow getRow(int position) {
            return rows.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The last row reports type 1 and every other row type 0, so list recycling never hands
         * the last row's view to another row, or the reverse; for example, with 3 rows position 2
         * is type 1.
         */
        @Override
        public int getItemViewType(int position) {
            return (getCount() - 1 == position) ? 1 : 0;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            Context context = parent.getContext();

            DefaultHomepackSelectListItem v = null;
            if (convertView == null) {
                v = (DefaultHomepackSelectListItem) LayoutInflater.from(context).inflate(
                    ResourceIds.Layout2.default_homepack_select_list_item, parent, false);
            } else {
                v = (DefaultHomepackSelectListItem) convertView;
            }
            // Recycled views are rebound with this outer view as the click listener and the shared
            // preview cache.
            v.bind(getRow(pos), pos, HomepackSelectView.this, previewCache);

            return v;
        }
    }
}
