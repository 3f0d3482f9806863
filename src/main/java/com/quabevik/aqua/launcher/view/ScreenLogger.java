/*
 * Adds three TextViews to a given ViewGroup, aligned top, centre and bottom, and keeps them in a
 * static array.
 */
package com.quabevik.aqua.launcher.view;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenLogger {
    public enum Location {
        Top,
        Middle,
        Bottom
    }
    
    /**
     * Each call creates new labels and overwrites the array slots; labels from earlier calls stay
     * in their group.
     */
    public static void addLabels(ViewGroup viewGroup) {
        labels[0] = new TextView(viewGroup.getContext());
        labels[0].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        viewGroup.addView(labels[0]);
        
        labels[1] = new TextView(viewGroup.getContext());
        labels[1].setGravity(Gravity.CENTER);
        viewGroup.addView(labels[1]);
        
        labels[2] = new TextView(viewGroup.getContext());
        labels[2].setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        viewGroup.addView(labels[2]);
    }
    
    private static TextView[] labels = new TextView[3];
}
