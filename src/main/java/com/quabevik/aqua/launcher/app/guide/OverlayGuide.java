/*
 * Base for floating guide overlays. Each instance builds its root layout and window parameters
 * once, at construction, and a subclass supplies the inner content through createContentView().
 * The setters only edit the stored parameters, so they must run before show(), which adds the root
 * layout as a window with them. hide() removes that window and drops the content, so the next
 * show() builds it again. The back key, the menu key and a tap on the empty space all close the
 * guide through hide().
 */
package com.quabevik.aqua.launcher.app.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.floating.widget.FloatingLauncherRootLayout;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public abstract class OverlayGuide implements View.OnClickListener, FloatingLauncherRootLayout.OnBackKeyListener {
    private Context context;
    private FloatingLauncherRootLayout rootLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only between a successful windowManager.addView and the matching removeView; show() and
     * hide() check it so the window is never added or removed twice.
     */
    private boolean shown = false;
    private View emptySpace;
    /**
     * Holds the view from the last createContentView(), and is null whenever no window is shown.
     */
    private View content;
    private DismissListener listener;

    public interface DismissListener {
        public void onDismissed();
    }

    public OverlayGuide(Context context, WindowManager wm) {
        this.context = context;
        this.windowManager = wm;
        initViews();
    }

    private void initViews() {
        rootLayout = (FloatingLauncherRootLayout)LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.overlay_guide_layout, null);
        emptySpace = rootLayout.findViewById(ResourceIds.Id.empty_space);
        rootLayout.setOnBackKeyPressed(this);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);

        layoutParams.windowAnimations = ResourceIds.StyleIds.FloatingPopupAnimation;
        // This dim level has effect only after setDimBehind(true) sets FLAG_DIM_BEHIND.
        layoutParams.dimAmount = 0.5f;
        // A tap on the area around the content closes the guide through onClick.
        emptySpace.setOnClickListener(this);
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing FLAG_NOT_TOUCHABLE lets the window take touches; setting it passes them through to
     * the windows beneath.
     */
    public void setTouchable(boolean touchable) {
        layoutParams.flags = touchable ? layoutParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE : layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
    }

    public void setSize(int width, int height) {
        layoutParams.width = width;
        layoutParams.height = height;
    }

    public void setWatchOutsideTouch(boolean enabled) {
        if (enabled) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        }
    }

    public void setGravity(int gravity) {
        layoutParams.gravity = gravity;
    }

    public void setDimBehind(boolean dim) {
        layoutParams.flags = dim ? layoutParams.flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND : layoutParams.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    }

    protected Context getContext() {
        return context;
    }

    protected ViewGroup getContainer() {
        return rootLayout;
    }

    @Override
    public void onClick(View view) {
        // Here only emptySpace registers this listener; subclasses attach their own listeners to
        // their buttons.
        if (view.getId() == ResourceIds.Id.empty_space) {
            hide();
        }
    }

    @Override
    public void onBackKeyPressed() {
        hide();
    }

    @Override
    public void onMenuKeyPressed() {
        hide();
    }

    public void show() {
        // shown stops the window from being added twice. Any exception from content creation or
        // addView leaves shown false, detaches the content and reports a dismiss.
        try {
            if (!shown) {
                content = createContentView();
                rootLayout.addView(content);
                windowManager.addView(rootLayout, layoutParams);
                shown = true;
            }
        } catch (Exception e) {
            if (content != null) {
                rootLayout.removeView(content);
                content = null;
            }
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    public void hide() {
        try {
            if (shown) {
                // The window is removed first; the content is then detached so rootLayout is empty
                // for the next show().
                windowManager.removeView(rootLayout);
                shown = false;
                if (content != null) {
                    rootLayout.removeView(content);
                    content = null;
                }
            }
            // Runs even when the guide was not shown, so every hide() call reports a dismiss to
            // the listener.
            if (listener != null) {
                listener.onDismissed();
            }
        } catch (Exception e) {}
    }

    public boolean isShowing() {
        return shown;
    }

    protected abstract View createContentView();
}
