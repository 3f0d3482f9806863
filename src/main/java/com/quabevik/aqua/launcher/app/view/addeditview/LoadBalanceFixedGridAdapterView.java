package com.quabevik.aqua.launcher.app.view.addeditview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

/**
 * A paged grid that can stand in a loading state while its items are still being loaded (the
 * app list of a picker, the widget list): the pages are hidden behind a progress bar that counts
 * the loaded pages, and bindVisiblePages shows the pages once the items are there.
 */
public class LoadBalanceFixedGridAdapterView extends FixedGridAdapterView {

    private ProgressBar loadingBar;
    private int loadingPages;

    public LoadBalanceFixedGridAdapterView(Context context) {
        super(context);
    }

    public LoadBalanceFixedGridAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadBalanceFixedGridAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Built on first use and added to this view only once. It starts invisible, fills the width at
     * the dimension's height, and is centered.
     */
    private ProgressBar getLoadingBar() {
        if (loadingBar == null) {
            loadingBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            loadingBar.setVisibility(INVISIBLE);
            int h = getContext().getResources().getDimensionPixelSize(R.dimen.gridadpaterview_progressbar_height);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h);
            lp.gravity = Gravity.CENTER;
            addView(loadingBar, lp);
        }
        return loadingBar;
    }

    /** Hides the pages behind the progress bar, from no loaded page. */
    public void setAsLoading() {
        // Resets the page count and the progress, but keeps the bar's max from an earlier loading.
        loadingPages = 0;
        ProgressBar bar = getLoadingBar();
        bar.setProgress(0);
        bar.setVisibility(VISIBLE);
        // INVISIBLE keeps the pages' layout space, so nothing shifts when they come back. Both the
        // pages and the indicator may be null.
        View pages = getPagedView();
        if (pages != null)
            pages.setVisibility(INVISIBLE);
        View indicator = getPageIndicatorView();
        if (indicator != null)
            indicator.setVisibility(INVISIBLE);
    }

    public void showLoadingState() {
        setAsLoading();
    }

    public void showWidgetLoadingView() {
        setAsLoading();
    }

    /** One more page is being loaded. */
    public void addPage() {
        // Does not advance the progress. The max is only raised to the page count, never lowered.
        loadingPages++;
        ProgressBar bar = getLoadingBar();
        if (bar.getMax() < loadingPages)
            bar.setMax(loadingPages);
    }

    public void setProgress(int progress, int max) {
        ProgressBar bar = getLoadingBar();
        // The max is set first because ProgressBar clamps progress to the current max. With an old
        // max of 5, setProgress(8, 10) in the other order would show 5.
        bar.setMax(max);
        bar.setProgress(progress);
    }

    /** Loading is over: shows the pages with the adapter's items. */
    public void bindVisiblePages() {
        // The bar is hidden rather than removed, so the next setAsLoading reuses it. The pages
        // refresh only after they are visible again.
        getLoadingBar().setVisibility(INVISIBLE);
        View pages = getPagedView();
        if (pages != null)
            pages.setVisibility(VISIBLE);
        View indicator = getPageIndicatorView();
        if (indicator != null)
            indicator.setVisibility(VISIBLE);
        refreshPages();
    }
}
