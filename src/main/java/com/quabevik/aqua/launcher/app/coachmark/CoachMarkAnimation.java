/*
 * Contract for a canvas-drawn coach mark animation: prepare sizes it, draw paints it, release
 * frees it, and the listener asks the host to redraw.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import android.content.Context;
import android.graphics.Canvas;

public interface CoachMarkAnimation {
    void prepare(Context context, int width, int height, InvalidateListener listener);
    void release();
    void draw(Canvas canvas);
    
    public interface InvalidateListener {
        void onInvalidate();
    }
}
