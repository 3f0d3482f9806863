/*
 * Shows a horizontal progress bar while the grid binds its pages one at a time on the UI thread,
 * then fades the pages and the page indicator in. refreshPages resets the page counter, cancels
 * pending steps, hides the content and posts the first step. Each step binds one page and reposts
 * itself after 30 ms until every page is bound. Progress reported through progressUpdate can then
 * keep the bar showing until current reaches max. loadingBar is created in onFinishInflate, so
 * setAsLoading and refreshPages rely on inflation having finished.
 */
package com.quabevik.aqua.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quabevik.aqua.launcher.libcore.R;

public class PreloadFixedGridAdapterView extends FixedGridAdapterView {

    private static final int LOADING_DELAY_IN_MS = 30;

    private ProgressBar loadingBar;

    /**
     * Index of the next page to bind; 0 means the superclass performs the first full refresh.
     */
    private int curLoadingPage = 0;

    /**
     * Either field being -1 means no external progress is tracked; progressUpdate sets them and
     * progressStart and progressCompleted reset them.
     */
    private int currentProgress = -1;
    private int maxProgress = -1;

    public PreloadFixedGridAdapterView(Context context) {
        this(context, null);
    }

    public PreloadFixedGridAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreloadFixedGridAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void refreshPages() {
    	curLoadingPage = 0;

        // Cancelling both runnables keeps an earlier load from continuing against the reset
        // counter or revealing the content too early.
        removeCallbacks(preloadPageRunnable);
        removeCallbacks(preloadingCompleteRunnable);

    	setAsLoading();
    	postPageLoading();
    }

    public void setAsLoading() {
    	loadingBar.setVisibility(VISIBLE);

        View pages = getPagedView();
        if (pages != null) pages.setVisibility(INVISIBLE);

        View indicatorView = getPageIndicatorView();
        if (indicatorView != null) indicatorView.setVisibility(INVISIBLE);
    }

    private void onLoadingComplete() {
        loadingBar.setVisibility(INVISIBLE);

        View pages = getPagedView();
        if (pages != null) {
            pages.setVisibility(VISIBLE);
            // Alpha starts at 0 so the animation fades in from fully transparent.
            pages.setAlpha(0f);
            pages.animate().alpha(1.0f).start();
        }

        View indicatorView = getPageIndicatorView();
        if (indicatorView != null) {
            indicatorView.setVisibility(VISIBLE);
            indicatorView.setAlpha(0f);
            indicatorView.animate().alpha(1.0f).start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleHorizontal);
        loadingBar.setVisibility(INVISIBLE);

        // The bar takes its height from a dimension resource, wraps its content width and sits
        // centred in the frame.
        int h = getContext().getResources().getDimensionPixelSize(R.dimen.gridadpaterview_progressbar_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, h);
        lp.gravity = Gravity.CENTER;

        addView(loadingBar, lp);
    }

    private void postPageLoading() {
        // A zero delay still queues the step, so the first bind runs after the current message
        // finishes.
        postDelayed(preloadPageRunnable, 0);
    }

    private final Runnable preloadPageRunnable = new Runnable() {
        @Override
        public void run() {
            int pageCount = getPageCountFromAdapter();
            if (curLoadingPage < pageCount) {
            	// Page 0 delegates to the superclass refresh; later pages bind the single range
            	// from n to n+1.
            	if (curLoadingPage == 0) {
            		PreloadFixedGridAdapterView.super.refreshPages();
            	} else {
            		bindPages(curLoadingPage, curLoadingPage + 1);
            	}
            	// The bar shows the number of pages bound before this step, so with 4 pages it
            	// reads 0, 1, 2, 3 of 4 before completing.
            	loadingBar.setProgress(curLoadingPage);
            	loadingBar.setMax(pageCount);

            	curLoadingPage++;
            	if (curLoadingPage < pageCount) {
            		postDelayed(preloadPageRunnable, LOADING_DELAY_IN_MS);
            	} else {
            		postDelayed(preloadingCompleteRunnable, LOADING_DELAY_IN_MS);
            	}
            }
            else {
                // Once all pages are bound, this polls every 30 ms while the reported current is
                // below max; with no report, or an empty adapter, it completes on the next step.
                if (currentProgress != -1 && maxProgress != -1) {
                    loadingBar.setProgress(currentProgress);
                    loadingBar.setMax(maxProgress);

                    if (currentProgress < maxProgress) {
                        postDelayed(preloadPageRunnable, LOADING_DELAY_IN_MS);
                    } else {
                        postDelayed(preloadingCompleteRunnable, LOADING_DELAY_IN_MS);
                    }
                } else {
                    postDelayed(preloadingCompleteRunnable, LOADING_DELAY_IN_MS);
                }
            }
        }

    };

    private final Runnable preloadingCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadingComplete();
        }
    };

    public void progressStart() {
        initProgressValue();
    }

    /**
     * These values are not checked and are read only by preload steps that run after every page is
     * bound.
     */
    public void progressUpdate(int current, int max) {
        currentProgress = current;
        maxProgress = max;
    }

    public void progressCompleted() {
        initProgressValue();
    }

    private void initProgressValue() {
        currentProgress = -1;
        maxProgress = -1;
    }

}
