/*
 * Acts as the root drag layer of the floating launcher window and turns outside touches and
 * released back and menu keys into calls on a single OnBackKeyListener. Every event is still
 * passed on to DragLayer afterwards, so the listener observes events without consuming them.
 */
package com.quabevik.aqua.launcher.app.floating.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quabevik.aqua.launcher.view.drag.DragLayer;

public class FloatingLauncherRootLayout extends DragLayer {

    public static interface OnBackKeyListener {
        public void onBackKeyPressed();
        public void onMenuKeyPressed();
    }

    private OnBackKeyListener backKeyListener;
    
    public FloatingLauncherRootLayout(Context context) {
        this(context, null);
    }

    public FloatingLauncherRootLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingLauncherRootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the window is handled like the back key
        if (ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // ACTION_OUTSIDE arrives only when the window watches outside touches. The event still
            // continues to super below.
            if (backKeyListener != null) {
                backKeyListener.onBackKeyPressed();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Only ACTION_UP is checked, so each key press notifies once rather than on both down and
        // up.
        if (ev.getAction() == KeyEvent.ACTION_UP && ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                backKeyListener.onBackKeyPressed();
            }
        } else if (ev.getAction() == KeyEvent.ACTION_UP && ev.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (backKeyListener != null) {
                backKeyListener.onMenuKeyPressed();
            }
        }
        
        return super.dispatchKeyEvent(ev);
    }
    
    /**
     * Holds one listener: a later call replaces it, and null turns notifications off.
     */
    public void setOnBackKeyPressed(OnBackKeyListener listener) {
        backKeyListener = listener;
    }
 
    
}
