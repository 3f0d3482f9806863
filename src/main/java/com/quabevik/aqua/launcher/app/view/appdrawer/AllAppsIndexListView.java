/*
 * Wraps an app ListView with an alphabet index bar, a floating keyword label and a bottom shadow,
 * all looked up after inflation. Picking a letter cancels the list's current touch, shows the
 * letter and jumps the list to that section's first row. Clearing the selection fades the label
 * out and then hides it. The bar is filled from the adapter's section names and shown only for an
 * AlphabetIndexAdapter, and is hidden otherwise. As a pager page it always refuses page scrolling.
 */
package com.quabevik.aqua.launcher.app.view.appdrawer;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.view.IndexBarView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ScrollablePagerContainerView;

import java.util.Arrays;

public class AllAppsIndexListView extends FrameLayout implements ScrollablePagerContainerView.PageScrollListener {

    private ListView listView;
    private IndexBarView indexBar;
    private TextView keywordView;
    private View bottomShadow;

    public AllAppsIndexListView(Context context) {
        this(context, null);
    }

    public AllAppsIndexListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllAppsIndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These ids must exist in the inflated layout; setAdapter and the other setters use these
        // fields unchecked, so they must be called after inflation.
        listView = (ListView) findViewById(ResourceIds.Id.list_view);
        indexBar = (IndexBarView) findViewById(ResourceIds.Id.index_bar);
        keywordView = (TextView) findViewById(ResourceIds.Id.index_keyword_view);
        bottomShadow = findViewById(ResourceIds.Id.bottom_shadow);

        indexBar.setOnSelectedListener(new IndexBarView.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(String keyword, int sectionIndex) {
                // A synthetic ACTION_CANCEL ends whatever gesture the list is tracking before the
                // jump; the event is recycled right after use.
                MotionEvent cancelEvent = MotionEvent.obtain(System.currentTimeMillis(),
                        System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                listView.onTouchEvent(cancelEvent);
                cancelEvent.recycle();

                // Stops a fade-out left from onSelectionCleared and restores full opacity;
                // visibility is set after the cancel so the label ends up shown.
                keywordView.animate().cancel();
                keywordView.setAlpha(1);
                keywordView.setVisibility(VISIBLE);
                keywordView.setText(keyword);

                // Unchecked cast; refreshIndexBar hides the bar for any other adapter type, so a
                // selection implies an AlphabetIndexAdapter.
                AlphabetIndexAdapter adapter = (AlphabetIndexAdapter) listView.getAdapter();
                listView.setSelection(adapter.getPositionForSection(sectionIndex));
            }

            @Override
            public void onSelectionCleared() {
                // The label fades to alpha 0 first and is set GONE only when that animation ends.
                keywordView.animate().alpha(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        keywordView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).start();
            }
        });
    }

    /**
     * Rebuilds the bar after swapping adapters so its letters and visibility match the new one.
     */
    public void setAdapter(AppListAdapter adapter) {
        listView.setAdapter(adapter);

        refreshIndexBar();
        bottomShadow.setVisibility(VISIBLE);
    }

    public void refreshIndexBar() {
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof AlphabetIndexAdapter) {
            indexBar.setIndexData(Arrays.asList(((AlphabetIndexAdapter) adapter).getSectionNames()));
            indexBar.setVisibility(VISIBLE);
        } else {
            indexBar.setVisibility(GONE);
        }
    }

    /**
     * Refreshes the letters only, leaving visibility alone; it does nothing before inflation or
     * for other adapter types.
     */
    public void updateIndexData() {
        if (listView != null && listView.getAdapter() instanceof AlphabetIndexAdapter) {
            indexBar.setIndexData(Arrays.asList(((AlphabetIndexAdapter) listView.getAdapter()).getSectionNames()));
        }
    }

    /**
     * Applied as the bar background's alpha, so it follows Drawable's 0 to 255 range.
     */
    public void setTransparencyValue(int value) {
        indexBar.getBackground().setAlpha(value);
    }

    public View getIndexBarView() {
        return indexBar;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    /**
     * Returns false for every position.
     */
    @Override
    public boolean isScrollAllowed(int position) {
        return false;
    }
}
