/*
 * Hosts one app widget inside the launcher, adding long-press detection, size reporting and update
 * filtering. A gesture detector sees every touch before normal dispatch and turns a long press
 * into the view's long click. Layout changes broadcast the new bounds to the widget's provider.
 * Size changes become dp sizes passed to updateAppWidgetSize. Updates pass through the
 * AppWidgetViewFilter, and drawing unwraps a CanvasWrapper.
 */
package com.quabevik.aqua.launcher.app.appwidget;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RemoteViews;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.CanvasWrapper;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.res.R;

public class LauncherAppWidgetHostView extends AppWidgetHostView {

    /**
     * onDown returns true so the detector keeps tracking the gesture and can report a long press.
     * The children's pressed state is cleared before performLongClick.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            dispatchSetPressed(false);
            performLongClick();
        }
    };

    private GestureDetectorCompat gestureDetector;
    private AppWidgetViewFilter interceptor;

    public LauncherAppWidgetHostView(Context context, AppWidgetViewFilter contrl) {
        super(context);
        this.interceptor = contrl;
        this.gestureDetector = new GestureDetectorCompat(context, gestureListener);
        this.gestureDetector.setOnDoubleTapListener(null);

        // for appwidget source bounds
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            // The last bounds sent. It starts empty, and a broadcast goes out only when the layout
            // bounds differ from it.
            private Rect rect = new Rect();

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (rect.left != left || rect.top != top || rect.right != right || rect.bottom != bottom) {
                    rect.set(left, top, right, bottom);
                    // update source bounds
                    try {
                        // Any exception while building or sending the broadcast is swallowed, so a
                        // layout pass never fails because of it.
                        int appWidgetId = getAppWidgetId();
                        AppWidgetProviderInfo appWidgetProviderInfo = getAppWidgetInfo();
                        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID ||
                                (appWidgetProviderInfo != null && appWidgetProviderInfo.provider != null))
                        {
                            // Sent to the provider alone, with the widget id. The source bounds
                            // are layout coordinates, relative to the parent.
                            Intent intent = new Intent("com.quabevik.aqua.appwidget.CHANGE_SOURCE_BOUNDS");
                            intent.setComponent(appWidgetProviderInfo.provider);
                            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            intent.setSourceBounds(rect);
                            getContext().sendOrderedBroadcast(intent, null);
                        }
                    }
                    catch (Exception ignored) {}
                }
            }
        });
    }

    @Override
    protected View getErrorView() {
        return super.getErrorView();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fed before children handle the event, so long presses register even over interactive
        // widget content.
        this.gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event that reaches this view keeps the gesture stream coming to it.
        return true;
    }

    @SuppressLint("NewApi")
    public void updateSizeFromBounds(int newWidth, int newHeight) {
        // updateAppWidgetSize exists only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Resources r = getResources();
            float density = r.getDisplayMetrics().density;

            int xPos = 0, yPos = 0;
            int xPadding = 0, yPadding = 0;

            // Pixels become dp, truncated. For example, 330px at density 1.5 gives 220.
            int roundedNewWidth = (int) (newWidth / density);
            int roundedNewHeight = (int) (newHeight / density);

            // widget padding
            Rect padding = new Rect();
            Object tag = getTag();
            if (tag instanceof AppWidgetItem) {
                padding = getDefaultPaddingForWidget(getContext(), ((AppWidgetItem) tag).getProviderName(), padding);
                xPos = padding.left;
                yPos = padding.top;
                xPadding = padding.right;
                yPadding = padding.bottom;
            } else {
                // If the tag is not an AppWidgetItem, then determine the padding based on the default padding.
                int leftResId = r.getIdentifier("default_app_widget_padding_left", "dimen", "android");
                int topResId = r.getIdentifier("default_app_widget_padding_top", "dimen", "android");
                int rightResId = r.getIdentifier("default_app_widget_padding_right", "dimen", "android");
                int bottomResId = r.getIdentifier("default_app_widget_padding_bottom", "dimen", "android");
                // Platform padding dimensions are used when found by name, otherwise the
                // launcher's own defaults.
                xPos = (leftResId != 0) ? r.getDimensionPixelSize(leftResId)
                        : r.getDimensionPixelSize(R.dimen.default_app_widget_padding_left);
                yPos = (topResId != 0) ? r.getDimensionPixelSize(topResId)
                        : r.getDimensionPixelSize(R.dimen.default_app_widget_padding_top);
                xPadding = (leftResId != 0) ? r.getDimensionPixelSize(rightResId)
                        : r.getDimensionPixelSize(R.dimen.default_app_widget_padding_right);
                yPadding = (leftResId != 0) ? r.getDimensionPixelSize(bottomResId)
                        : r.getDimensionPixelSize(R.dimen.default_app_widget_padding_bottom);
            }

            // Total padding in dp, later subtracted from the size. For example, 16px left plus
            // 16px right at density 2 gives 16dp.
            int roundedPaddingX = (int) ((xPadding + xPos) / density);
            int roundedPaddingY = (int) ((yPadding + yPos) / density);

            int smallestWidth = roundedNewWidth - roundedPaddingX;
            int smallestHeight = roundedNewHeight - roundedPaddingY;

            // minWidth, minHeight is fixed to 16
            if (smallestWidth < 16) {
                // For example, with 8dp of padding, a 20dp width becomes 24dp.
                roundedNewWidth = 16 + roundedPaddingX;
            }
            if (smallestHeight < 16) {
                roundedNewHeight = 16 + roundedPaddingY;
            }

            // Passes a null options bundle, with the same width and height as both minimum and
            // maximum.
            updateAppWidgetSize(null, roundedNewWidth, roundedNewHeight, roundedNewWidth, roundedNewHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Object tag = getTag();
        if (tag instanceof AppWidgetItem) {
            int appWidgetId = ((AppWidgetItem) tag).getAppWidgetId();
            // Only widgets with an allocated id are resized.
            if (appWidgetId != -1) {
                updateSizeFromBounds(w, h);
            }
        }
    }

    @Override
    public void updateAppWidget(RemoteViews newRemoteViews) {
        // When the filter returns true, the platform update is skipped. An OutOfMemoryError while
        // applying the views is reported with the sending package instead of crashing.
        if (!this.interceptor.shouldUpdateView(this, newRemoteViews)) {
            try {
                super.updateAppWidget(newRemoteViews);
            }
            catch (OutOfMemoryError e) {
                LauncherApplication.getInstance().reportErrorWithMessage(newRemoteViews.getPackage(), e);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw straight onto the wrapped target canvas, bypassing the wrapper.
        Canvas target = (canvas instanceof CanvasWrapper) ? ((CanvasWrapper)canvas).getTargetCanvas() : canvas;
        super.dispatchDraw(target);
    }
}
