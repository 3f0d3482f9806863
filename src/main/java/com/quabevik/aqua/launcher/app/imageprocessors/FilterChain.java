/*
 * Runs filters in the order they were added, passing each filter's output bitmap to the next and
 * returning the last result. On an OutOfMemoryError it requests a garbage collection and retries
 * that filter once; if the retry also fails, that filter is skipped and the previous bitmap goes
 * on.
 */
package com.quabevik.aqua.launcher.app.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FilterChain {
    List<ImageFilter> filters = new ArrayList<ImageFilter>();

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    public int getFilterCount() {
        return filters.size();
    }

    public Bitmap apply(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        for (ImageFilter filter : filters) {
            try {
                bitmap = filter.process(bitmap);
            } catch (OutOfMemoryError oome) {
                // try to force GC
                System.gc();
                try {
                    bitmap = filter.process(bitmap);
                } catch (OutOfMemoryError oome1) {
                    // nothing to do
                }
            }
        }

        return bitmap;
    }
}
