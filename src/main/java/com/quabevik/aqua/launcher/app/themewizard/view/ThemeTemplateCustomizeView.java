/*
 * Shows a preview of a desktop panel and its dock that takes no input, with a translucent overlay
 * that dims the preview, marks one target and reports taps on it. setupPanel builds icon views for
 * the panel's children and picks the focused view from the first method that has a cropped image.
 * It also reads the template's settings flags to show or hide the indicator row, the dock and the
 * labels. The inner SelectionOverlayView is added on top after inflation; it draws the dim layer
 * and a dashed border from focusedView and edited, and turns taps into OnItemClickListener calls.
 */
package com.quabevik.aqua.launcher.app.themewizard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.quabevik.aqua.launcher.app.AppSettings;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateInfo;
import com.quabevik.aqua.launcher.app.themewizard.model.TemplateMethod;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DockView;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.AsyncIconDrawable;
import com.quabevik.aqua.launcher.view.CellLayout;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PageIndicatorView;

import java.util.List;

public class ThemeTemplateCustomizeView extends FrameLayout {

    private View panelBackgroundView;
    private DesktopPanelView desktopPanel;
    private View selectionOverlay;
    private DockView dockView;
    private PageIndicatorView pageIndicator;
    private View indicatorSpaceContainer;
    private View buzzButton;
    private View menuButton;
    private OnItemClickListener listener;
    /**
     * Either panelBackgroundView or one of the IconLabelViews built in setupPanel; it stays null
     * when no method has a cropped image, and then no highlight is drawn.
     */
    private View focusedView;
    private AppSettings templateOptions;
    /**
     * Read by the overlay's onDraw to choose between the gallery-icon highlight and the SRC_IN
     * redraw of the target.
     */
    private boolean edited = false;

    public ThemeTemplateCustomizeView(Context context) {
        super(context);
    }

    public ThemeTemplateCustomizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeTemplateCustomizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ThemeTemplateCustomizeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Repaints the overlay so the highlight style follows the new value; the null check covers
     * calls made before onFinishInflate has created the overlay.
     */
    public void setIsEdited(boolean value) {
        edited = value;
        if (selectionOverlay != null) {
            selectionOverlay.invalidate();
        }
    }

    /**
     * Reports true whenever nothing is focused, whatever edited holds; otherwise it returns
     * edited.
     */
    public boolean isEdited() {
        if (focusedView == null) {
            return true;
        }

        return edited;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setFocusable(false);

        panelBackgroundView = findViewById(ResourceIds.Id.panel_bg_view);
        desktopPanel = (DesktopPanelView) findViewById(ResourceIds.Id.panel_parent);
        // The preview panel is switched off for clicks, long clicks and context clicks, so the
        // preview itself reacts to none of them.
        desktopPanel.setClickable(false);
        desktopPanel.setLongClickable(false);
        // setContextClickable only exists from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            desktopPanel.setContextClickable(false);
        }

        dockView = (DockView) findViewById(ResourceIds.Id.dock_view);
        // Added last, so in this FrameLayout it draws above the preview and is the first child
        // offered touches.
        selectionOverlay = new SelectionOverlayView(getContext());
        addView(selectionOverlay);
        pageIndicator = (PageIndicatorView) findViewById(ResourceIds.Id.desktop_page_indicator);
        buzzButton = findViewById(ResourceIds.Id.buzz_button);
        menuButton = findViewById(ResourceIds.Id.menu_button);
        indicatorSpaceContainer = findViewById(ResourceIds.Id.indicator_space_container);
    }

    public interface OnItemClickListener {
        void onItemClick(AbsItem item, ThemeTemplateCustomizeView v);
    }

    /**
     * Appends views to desktopPanel and dockView without clearing earlier ones, so it is meant to
     * run once, after inflation. The listener is kept for the overlay's onClick.
     */
    public void setupPanel(Panel panel, Dock dock, TemplateInfo templ, List<TemplateMethod> methods, final OnItemClickListener listener) {
        this.listener = listener;
        this.templateOptions = templ.getLoader();
        desktopPanel.setTag(panel);
        panelBackgroundView.setTag(panel);
        AbsItem selectedItem = findSelectedItem(methods);

        // Identity check: the background is focused only when the selected item is this exact
        // Panel object.
        if (selectedItem == panel) {
            focusedView = panelBackgroundView;
        }

        // let touch events pass through
        final OnTouchListener noTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };

        // When the second flag is false the container collapses (GONE) while the buzz button,
        // indicator and menu button only hide (INVISIBLE).
        boolean indicatorVisible = templateOptions.getSecondFlag();
        indicatorSpaceContainer.setVisibility(indicatorVisible ? VISIBLE : GONE);
        buzzButton.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
        pageIndicator.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);
        menuButton.setVisibility(indicatorVisible ? VISIBLE : INVISIBLE);

        buzzButton.setOnTouchListener(noTouch);
        menuButton.setOnTouchListener(noTouch);
        pageIndicator.setClickable(false);

        // Each child is cast to CellItem, and its cell rect becomes the layout params. For
        // example, an item at cell (0,3) spanning 2x1 gets cellX 0, cellY 3, spanX 2 and spanY 1.
        for(AbsItem item : panel.children()){
            IconLabelView view = new IconLabelView(getContext());
            view.setTag(item);
            CellRect rect = ((CellItem)item).getCellRect();
            view.setLayoutParams(new CellLayout.CellLayoutParams(rect.getCellX(), rect.getCellY(), rect.getSpanX(), rect.getSpanY()));
            view.setOnTouchListener(noTouch);
            Drawable drawable = null;

            // Widgets get only getFakeIcon() and no title; shortcuts and folders also set a scale
            // mode and a title. Any other item type leaves drawable null and gets no icon.
            if (item instanceof AppWidgetItem) {
                drawable = ((AppWidgetItem)item).getFakeIcon();
            } else if (item instanceof ShortcutItem) {
                drawable = ((ShortcutItem)item).getCustomIcon().getDrawable();
                view.setIconScaleMode(((ShortcutItem) item).getScaleMode());
                view.setText(((ShortcutItem)item).getTitle());
            } else if (item instanceof Folder) {
                drawable = ((Folder)item).getBgIcon().getDrawable();
                view.setIconScaleMode(((Folder) item).getScaleMode());
                view.setText(((Folder) item).getTitle());
            }

            if (drawable != null) {
                view.setIcon(drawable);

                // An AsyncIconDrawable is reloaded once it has been set on the new view.
                if (drawable instanceof AsyncIconDrawable) {
                    ((AsyncIconDrawable) drawable).reload();
                }
            }
            updateLabelState(view, templateOptions);
            // Disabled like the panel itself, so each icon only displays.
            view.setEnabled(false);

            desktopPanel.addView(view);
            // Identity match against the selected item; if several methods point at items, only
            // the first one with a cropped image counts (see findSelectedItem).
            if (selectedItem == item) {
                focusedView = view;
            }
        }

        // dockView
        if (templ.getLoader().getThirdFlag()) {
            // The dock is filled and shown only when the third flag is set; otherwise it is GONE
            // and the dock's children are never read.
            dockView.setDisplayOptions(templ.getLoader());
            Iterable<AbsItem> items = dock.children();
            for (AbsItem item : items) {
                dockView.addView(dockView.createItemView(item));
            }
            dockView.setVisibility(View.VISIBLE);
        } else {
            dockView.setVisibility(View.GONE);
        }

        desktopPanel.applyPanel();
        panelBackgroundView.setBackgroundDrawable(panel.getBackground().getDrawable());
        // With clipping off, children that draw past the panel's bounds are not cut off.
        desktopPanel.setClipChildren(false);
        desktopPanel.setEnabled(false);
    }

    /**
     * Does nothing before inflation. The page count is set before the current page, so (2, 5)
     * gives five pages with index 2 current.
     */
    public void setupIndicator(int pageIndex, int pageNums) {
        if (pageIndicator != null) {
            pageIndicator.setPageCount(pageNums);
            pageIndicator.setCurrentPage(pageIndex);
        }
    }

    /**
     * Returns the item of the first method whose hasCroppedImage() is true. A null list, an empty
     * list or no match gives null, and later matches are ignored.
     */
    private AbsItem findSelectedItem(List<TemplateMethod> methods) {
        if(methods != null){
            for(TemplateMethod method : methods){
                if(method.hasCroppedImage()){
                    return method.getItem();
                }
            }
        }
        return null;
    }

    /**
     * A view the size of this layout that dims the preview, outlines the focused target and
     * decides whether a tap landed on it.
     */
    class SelectionOverlayView extends View implements OnClickListener {
        /**
         * Whether the last ACTION_DOWN fell inside bounds, which holds the (inset) rectangle from
         * the most recent draw.
         */
        private boolean pressedInside;
        /**
         * Set on ACTION_DOWN and cleared once horizontal movement exceeds the touch slop; while it
         * is set, ACTION_UP counts as a tap.
         */
        private boolean tapPending;
        private int downX;
        private Rect bounds = new Rect();
        private Rect tmpRect = new Rect();
        private Paint paint = new Paint();
        /**
         * Border dashes of 30 px with 6 px gaps.
         */
        private PathEffect dashEffect = new DashPathEffect(new float[] { 30, 6 }, 0);
        private PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        public SelectionOverlayView(Context context) {
            super(context);
            setFocusable(false);
            setOnClickListener(this);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // The overlay is drawn into a fresh off-screen bitmap each frame and then copied to
            // the canvas. This way the SRC_IN mode below acts only on the overlay's own pixels,
            // not on the views beneath.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);

            // prepare background
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(ResourceIds.Color2.black_59000000));

            // The paint is reused across frames and the previous border pass left a dash effect on
            // it, so both the effect and the xfermode are cleared before the full fill.
            paint.setPathEffect(null);
            paint.setXfermode(null);
            bitmapCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);

            if (focusedView != null) {
                // A panel target uses the background view's whole frame, while an icon target uses
                // only its icon rect shifted by the view's position. A view at (100,200) with icon
                // bounds (10,5)-(90,85) gives bounds (110,205)-(190,285).
                if (focusedView.equals(panelBackgroundView)) {
                    bounds.set(0, 0, focusedView.getWidth(), focusedView.getHeight());
                    bounds.offset(focusedView.getLeft(), focusedView.getTop());
                } else {
                    Rect iconBounds = ((IconLabelView) focusedView).getIconBounds();
                    bounds.set(0, 0, iconBounds.width(), iconBounds.height());
                    bounds.offset(focusedView.getLeft() + iconBounds.left, focusedView.getTop() + iconBounds.top);
                }

                if (edited == false) {
                    // a highlight makes the area having icon slightly brighter
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(ResourceIds.Color2.white_80ffffff));
                    bitmapCanvas.drawRect(bounds, paint);

                    BitmapDrawable ic = (BitmapDrawable) getResources().getDrawable(ResourceIds.Drawable2.ic_themewizard_gallery);
                    // Half the icon's side is the smaller of its intrinsic width and 7.5% of the
                    // target width. A 200 px target with a 96 px icon gives min(96, 15) = 15, so a
                    // 30x30 icon is centered on the target.
                    float padding = Math.min(ic.getIntrinsicWidth(), bounds.width() * 0.075f);
                    ic.setBounds((int) (bounds.centerX() - padding), (int) (bounds.centerY() - padding), (int) (bounds.centerX() + padding), (int) (bounds.centerY() + padding));
                    ic.draw(bitmapCanvas);
                } else {
                    // The paint still holds the dim fill color here, and SRC_IN redraws the target
                    // only as far as the dim layer's alpha allows; the mode is cleared right after
                    // so the border draws normally.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    bitmapCanvas.drawRect(bounds, paint);
                    paint.setXfermode(null);
                }

                // draw a red dashed border
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                paint.setColor(getResources().getColor(ResourceIds.Color2.red_ff5112));
                paint.setPathEffect(dashEffect);
                paint.setXfermode(null);

                // Inset by 5 px so the 6 px stroke, centered on the line, falls inside the target.
                // This also leaves bounds shrunk, so the next touch test uses the inset rectangle.
                bounds.inset(5, 5);
                bitmapCanvas.drawRect(bounds, paint);
                paint.setStrokeWidth(0);
            }

            // drawBitmap applies the paint's alpha, so it is reset to opaque; otherwise the alpha
            // of the last color would fade the whole overlay.
            paint.setAlpha(0xff);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        /**
         * A tap inside the highlight passes the focused view's item and this layout. Any other tap
         * passes null for both, including when nothing is focused, since bounds is then empty and
         * never contains a point.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (pressedInside) {
                    listener.onItemClick((AbsItem)(focusedView.getTag()), ThemeTemplateCustomizeView.this);
                } else {
                    listener.onItemClick(null, null);
                }
            }

        }

        /**
         * A gesture counts as a tap unless it moves horizontally past the touch slop. A tap calls
         * onClick directly on ACTION_UP, while a dragged gesture ends by handing View a cancel
         * event, so no click fires.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result = false;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressedInside = bounds.contains((int) event.getX(), (int) event.getY());
                    downX = (int) event.getX();
                    tapPending = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (tapPending) {
                        callOnClick();
                        return true;
                    }
                    // A copy is cancelled rather than the original, so the caller's event stays
                    // untouched; the copy is recycled after use.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    result = super.onTouchEvent(cancel);
                    cancel.recycle();
                    return result;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        tapPending = false;
                    }
                    // Once the slop is crossed, further moves return false without reaching View's
                    // handling.
                    if (!tapPending)
                        return result;
                    break;
            }

            result = super.onTouchEvent(event);
            return result;
        }
    }

    /**
     * A label shows only if the item's own flag allows it and the fourth flag is set, with null
     * options counting as set; items other than shortcuts and folders default to visible. For
     * example, a shortcut with its label on but the fourth flag off is shown without a label.
     */
    private void updateLabelState(IconLabelView labelView, AppSettings options) {
        boolean visible = true;

        if (labelView.getTag() instanceof ShortcutItem) {
            visible = ((ShortcutItem)(labelView.getTag())).isLabelShown();
        } else if (labelView.getTag() instanceof Folder) {
            visible = ((Folder)(labelView.getTag())).isLabelShown();
        }
        labelView.setLabelEnabled(visible & (options == null || options.getFourthFlag()));
    }
}
