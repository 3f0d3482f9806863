/*
 * Scales a progress/max ratio onto a per-item range, so that one work's progress maps into its
 * share of the whole.
 */
package com.quabevik.aqua.launcher.util;

public class ProgressValueConverter {

    private static final int ONE_HUNDRED = 100;
    
    private final float progress;
    private final float max;
    private final float maxPerItem;
    
    
    public ProgressValueConverter(float progress, float max, float maxPerItem) {
        this.progress = progress;
        this.max = max;
        this.maxPerItem = maxPerItem;
    }

    public int convert() {
        // The two steps reduce to progress / max * maxPerItem: 50 of 200 with maxPerItem 40 gives
        // 25 * 0.4 = 10, truncated by the int cast.
        float originValue = progress / max * ONE_HUNDRED;
        float result = originValue * (maxPerItem / ONE_HUNDRED);
        
        return (int) result;
        
    }
}
