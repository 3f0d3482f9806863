/*
 * One row of the homepack picker, holding three DefaultHomepackView cells found after inflation.
 * bind fills each cell from a HomepackRow and hides any cell whose slot is null. Each shown cell
 * is tagged with its first screenshot URL and has its click wired to a flat index. It then shows
 * the screenshot from the shared LRU cache, or starts a ScreenshotLoadTask that fills the cell in
 * later.
 */
package com.quabevik.aqua.launcher.app.installwizard.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.installwizard.loader.ScreenshotLoadTask;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.util.ThreadPools;

public class DefaultHomepackSelectListItem extends LinearLayout {

    private DefaultHomepackView[] itemViews;

    public DefaultHomepackSelectListItem(Context context) {
        super(context);
    }

    public DefaultHomepackSelectListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultHomepackSelectListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DefaultHomepackSelectListItem(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain these three ids; a missing one leaves a null entry, and bind
        // then throws on it.
        itemViews = new DefaultHomepackView[3];
        itemViews[0] = (DefaultHomepackView) findViewById(Id.item_0);
        itemViews[1] = (DefaultHomepackView) findViewById(Id.item_1);
        itemViews[2] = (DefaultHomepackView) findViewById(Id.item_2);
    }

    public void bind(final HomepackSelectView.HomepackAdapter.HomepackRow row, final int rowIndex, final OnItemClickListener listener, LruCache<String, Bitmap> cache) {
        final Context context = getContext();

        // row.items must have at least three slots; only null slots are skipped.
        for (int i=0; i<3; i++) {
            if (row.items[i] == null) {
                // INVISIBLE rather than GONE keeps the empty cell's space, so the other cells stay
                // in their columns.
                itemViews[i].setVisibility(View.INVISIBLE);
                continue;
            } 

            final CountryDefaultHomepackResponse homepack = row.items[i];
            // The first screenshot URL serves as both cache key and view tag, so
            // getScreenshotUrls() must not be empty.
            final String key = homepack.getScreenshotUrls().get(0);
            itemViews[i].setVisibility(View.VISIBLE);
            // ScreenshotLoadTask compares against this tag when it finishes, so a reused row
            // ignores loads started for its earlier items.
            itemViews[i].setTag(key);

            final int column = i;
            itemViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flat index across rows of three: row 2, column 1 gives 2*3+1 = 7.
                    listener.onItemClick(rowIndex*3+column, homepack);
                }
            });

            Bitmap bitmap = cache.get(key);
            if (bitmap != null) {
                itemViews[i].setScreenShot(bitmap);
            } else {
                // Clears any bitmap left from the row's previous binding before the new load
                // starts.
                itemViews[i].setScreenShot(null);
                new ScreenshotLoadTask(context, key, itemViews[i], true, cache)
                .executeOnExecutor(ThreadPools.getNetworkPool());
            }
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(int index, CountryDefaultHomepackResponse response);
    }
}
