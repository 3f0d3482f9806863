/*
 * Extends the base crop view with guides drawn over the image. It draws separator marks that split
 * the crop box into a grid. For one icon type it also draws a mock screen inside or along the crop
 * box: an overlay bitmap, a status bar and a navigation bar. The crop box is held by cropLayer as
 * fractions of the drawable's render bound and turned into pixels at draw time, so setGridSize
 * reshapes it by writing new fractions. Callers set the grid, icon type, bar flags and overlay
 * beforehand; the draw methods only read these fields and reuse tempRect and matrix as scratch.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

public class LauncherCropView extends CropView {

    /**
     * Side of the unrotated image that faces the top of the screen at the current rotation.
     */
    private enum Location {
        Left, Top, Right, Bottom
    }

    /**
     * Layer created by the base class; its bounds are fractions from 0 to 1 of the drawable's
     * render bound, as the clamping in setGridSize and the scaling in the draw methods assume.
     */
    private CropRectLayer cropLayer;
    private String iconType;
    private boolean statusBarVisible;
    private boolean statusBarTransparent;
    /**
     * Real bar heights in pixels; the mock bars scale them by crop width over view width.
     */
    private int statusBarHeight;
    private int navigationBarHeight;
    private boolean navigationBarShown;
    private Drawable horizontalSeparator;
    private Drawable verticalSeparator;
    private Drawable separatorLines;
    private Drawable mockStatusBar;
    private Drawable statusBarDefault;
    private Drawable statusBarTransparentBg;
    private Drawable mockNavigationBar;
    private Drawable navigationBarDefault;
    private Drawable navigationBarTransparentBg;
    private Drawable overlayDrawable;

    /**
     * Scratch objects shared by onDraw and the bar and overlay helpers; each one that uses
     * tempRect sets it fully before reading it, so nothing carries over between calls.
     */
    private final RectF tempRect = new RectF();
    private final Matrix matrix = new Matrix();

    private int gridXSize;
    private int gridYSize;
    private float gridCellAspect;
    private boolean gridEnabled;

    public LauncherCropView(Context context) {
        this(context, null);
    }

    public LauncherCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Bar heights and drawables are loaded once here; the grid starts as a single 1x1 cell of
     * aspect 1, which drawGridSeparators treats as nothing to draw.
     */
    public LauncherCropView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        initView();
        computeZoomAndTranslation();

        gridXSize = 1;
        gridYSize = 1;
        gridCellAspect = 1f;
    }

    private void initView() {
        navigationBarHeight = LauncherUtils.getNavigationBarHeight(getContext());
        statusBarHeight = LauncherApplication.getInstance().getStatusBarHeight();
    }

    /**
     * Loads every separator and mock-bar drawable; the draw methods reuse these instances and set
     * their bounds and alpha on each frame.
     */
    private void computeZoomAndTranslation() {
        final Resources resources = getContext().getResources();
        horizontalSeparator = resources.getDrawable(ResourceIds.Drawable2.crop_resizingrect_sep_horizontal_line);
        verticalSeparator = resources.getDrawable(ResourceIds.Drawable2.crop_resizingrect_sep_vertical_line);
        separatorLines = resources.getDrawable(ResourceIds.Drawable2.crop_resizingrect_sep_lines);

        mockStatusBar = resources.getDrawable(ResourceIds.Drawable2.crop_view_mock_status_bar);
        statusBarDefault = resources.getDrawable(ResourceIds.Drawable2.shape_status_bar_def);
        statusBarTransparentBg = resources.getDrawable(ResourceIds.Drawable2.status_bar_transparent_bg);
        
        mockNavigationBar = resources.getDrawable(ResourceIds.Drawable2.mock_navigation_bar);
        navigationBarDefault = resources.getDrawable(ResourceIds.Drawable2.shape_navigation_bar_def);
        navigationBarTransparentBg = resources.getDrawable(ResourceIds.Drawable2.mock_navigation_bar_transparent_bg);
    }

    /**
     * Keeps the layer the base class creates so setGridSize and the draw methods can read its
     * bounds.
     */
    @Override
    protected CropRectLayer createCropRectLayer() {
        cropLayer = super.createCropRectLayer();
        return cropLayer;
    }

    /**
     * Width over height of one cell; it is only read by setGridSize, so it takes effect on the
     * next call there.
     */
    public void setGridCellAspect(float gridCellAspect) {
        this.gridCellAspect = gridCellAspect;
    }

    /**
     * Stores the counts and, only while the grid is enabled, reshapes the crop box to the grid's
     * ratio around its current center. Both counts are divisors here and in drawGridSeparators, so
     * they need to be positive; call setGridEnabled(true) first or the box keeps its shape.
     */
    public void setGridSize(int gridX, int gridY) {
        gridXSize = gridX;
        gridYSize = gridY;

        if (isGridEnabled()) {
            // When the image lies sideways the cell aspect is inverted and columns and rows swap
            // roles. Example: cell aspect 1 and a 4 by 2 grid give boxRatio 2 upright, but 1 * 2 /
            // 4 = 0.5 when rotated.
            final boolean rotated = isRotatedSideways(getImageRotateDegree());
            final float aspect = rotated ? 1f / gridCellAspect : gridCellAspect;

            // width / height ratio of the crop box
            final float boxRatio;
            if (rotated) {
                boxRatio = aspect * gridY / gridX;
            } else {
                boxRatio = aspect * gridX / gridY;
            }
            
            Rect drawableRenderBound = getDrawableRenderBound();
            RectF bound = cropLayer.getBounds();

            // Keeps the current box width in pixels and derives the height from the ratio; if
            // either overflows the render bound, both shrink by the larger overflow. Example:
            // render 1000x800, width factor 0.9 and boxRatio 0.5 give w 900 and h 1800, zoomRatio
            // max(0.9, 2.25) = 2.25, so 400x800.
            float w = bound.width() * drawableRenderBound.width();
            float h = w / boxRatio;
            if (w > drawableRenderBound.width() || h > drawableRenderBound.height()) {
                float zoomRatio = Math.max(w / drawableRenderBound.width(), h / drawableRenderBound.height());
                w /= zoomRatio;
                h /= zoomRatio;
            }
            // Back to fractions: 400x800 becomes 0.4 by 1.0.
            w = w / drawableRenderBound.width();
            h = h / drawableRenderBound.height();

            // Centers the new box on the old center, then pushes it back inside 0..1 on each axis;
            // each size is already at most 1, so the shift alone keeps it in bounds.
            float l = bound.centerX() - w / 2f;
            float t = bound.centerY() - h / 2f;
            if (l < 0) {
                l = 0;
            } else if (l + w > 1) {
                l = 1 - w;
            }
            if (t < 0) {
                t = 0;
            } else if (t + h > 1) {
                t = 1 - h;
            }

            setCropRectByFactor(l, t, l + w, t + h);
            animateScaleToFit();
        }
    }

    /**
     * On: the crop box keeps the grid's ratio (setGridSize reshapes it). Off: free crop.
     */
    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    public boolean isGridEnabled() {
        return gridEnabled;
    }

    /**
     * Alias of setGridEnabled.
     */
    public void setFixedAspect(boolean fixedAspect) {
        setGridEnabled(fixedAspect);
    }

    public int getGridXSize() {
        return gridXSize;
    }

    public int getGridYSize() {
        return gridYSize;
    }

    public void setIconType(String type) {
        iconType = type;
    }

    /**
     * Read by drawStatusBar, and the pair together by drawNavigationBar to choose its placement
     * and background.
     */
    public void setStatusBarInfo(boolean visible, boolean transparent) {
        this.statusBarVisible = visible;
        this.statusBarTransparent = transparent;
    }

    /**
     * Only this flag decides whether the navigation bar mock is drawn; the status bar flags just
     * change where and how it sits.
     */
    public void setNavagationBarShown(boolean shown) {
        this.navigationBarShown = shown;
    }

    /**
     * Wrapped for drawOverlay, which stretches it over the crop box; until this is called no
     * overlay is drawn.
     */
    public void setOverlayImage(Bitmap bitmap) {
        overlayDrawable = new BitmapDrawable(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final Rect draw = getDrawableRenderBound();

        canvas.save();

        RectF bound = cropLayer.getBounds();
        // Crop box in pixels relative to the render bound's size, then mapped into view
        // coordinates by the base class transform.
        tempRect.set(draw.width() * bound.left, draw.height() * bound.top, draw.width() * bound.right, draw.height() * bound.bottom);

        composeTransform(matrix);
        matrix.mapRect(tempRect);

        // Separators fade as the image leaves a right angle: ratio is 1 at 0 or 90 and 0 at 45.
        // Example: rotation 30 gives |(30 - 45) / 45| = 1/3, so alpha 85.
        float ratio = (rotationDegree % 90) - 45;
        ratio = Math.abs(ratio / 45);
        final int alpha = (int) (255 * ratio);
        drawGridSeparators(canvas, tempRect.left, tempRect.top, tempRect.width(), tempRect.height(), alpha);

        canvas.restore();
    }

    @Override
    protected void onDrawCropOverlay(Canvas canvas, RectF bound) {
        // Mock screen parts only for this icon type; a null iconType just fails the check. The
        // overlay is drawn first so both bars paint over it.
        if (MyIconUris.myIconType.equals(iconType)) {
            Location l = getLocationForRotation(rotationDegree);
            drawOverlay(canvas, bound, l);
            drawStatusBar(canvas, bound, l);
            if (navigationBarShown)
                drawNavigationBar(canvas, bound, l);
        }
    }

    /**
     * Snaps the rotation to the nearest quarter turn: up to 45 or over 315 is Top, up to 135 Left,
     * up to 225 Bottom, the rest Right. Example: 100 gives Left.
     */
    private Location getLocationForRotation(float rotation) {
        if (rotation <= 45 || rotation > 315) {
            return Location.Top;
        } else if (rotation > 45 && rotation <= 135) {
            return Location.Left;
        } else if (rotation > 135 && rotation <= 225) {
            return Location.Bottom;
        }
        return Location.Right;
    }

    /**
     * Turn that cancels the image rotation for that side: Left gives -90, so with the image at 90
     * the net turn is 0 and the bar comes out upright at the screen's top.
     */
    private float getRotationForLocation(Location l) {
        float rot = 0;
        if (l.equals(Location.Top)) {
            rot = 0;
        } else if (l.equals(Location.Right)) {
            rot = 90;
        } else if (l.equals(Location.Bottom)) {
            rot = 180;
        } else if (l.equals(Location.Left)) {
            rot = -90;
        }
        return rot;
    }

    private void drawStatusBar(Canvas canvas, RectF bound, Location location) {
        if (statusBarVisible) {
            final int w = getWidth();
            final int h = getHeight();
            float rot = getRotationForLocation(location);

            canvas.save();
            // Enters the image's rotated frame with the top-left of bound as origin, where the
            // crop fractions map to pixels.
            canvas.rotate(rotationDegree, w / 2f, h / 2f);
            canvas.translate(bound.left, bound.top);

            RectF rect = cropLayer.getBounds();
            tempRect.set(bound.width() * rect.left, bound.height() * rect.top, bound.width() * rect.right, bound.height() * rect.bottom);

            matrix.reset();
            // Rotating the box about its center and taking its bounding rect swaps width and
            // height for a quarter turn, giving the box's shape as seen on screen.
            matrix.setRotate(rot, tempRect.centerX(), tempRect.centerY());
            matrix.mapRect(tempRect);

            // A negative inset widens the strip by 2 pixels on each side.
            tempRect.inset(-2, 0);
            
            // status bar height scaled from view width to crop width
            float barHeight = (tempRect.right - tempRect.left) / getWidth() * statusBarHeight;
            // Example: a crop 540 wide in a 1080-wide view with a 72-pixel bar gives barHeight 36;
            // at rotation 30 ratio is 1/3, so barShift is 24.
            float ratio = (rotationDegree % 90) - 45;
            ratio = Math.abs(ratio / 45);
            // barShift is 0 at a right angle, so the bar is fully shown. At 45 degrees it equals
            // barHeight, so the bar is fully out of the clip.
            final float barShift = barHeight * (1 - ratio);

            final float centerX = tempRect.centerX();
            final float centerY = tempRect.centerY();
            final float offset = tempRect.height() / 2f;
            // Turns back to the screen's orientation and moves up half the box height, so centerY
            // now sits on the box's top edge and the clip strip runs inward from it by barHeight.
            canvas.save();
            canvas.rotate(rot % 360, centerX, centerY);
            canvas.translate(0, -offset);

            tempRect.top = centerY;
            tempRect.bottom = barHeight + centerY;
            canvas.clipRect(tempRect);
            tempRect.offset(0, -barShift); // slides the bar out of the clip while the image is off a right angle
            mockStatusBar.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
            // The background goes under the mock bar, which is drawn last with the same bounds.
            if (statusBarTransparent) {
                statusBarTransparentBg.setBounds(mockStatusBar.getBounds());
                statusBarTransparentBg.draw(canvas);
            } else {
                statusBarDefault.setBounds(mockStatusBar.getBounds());
                statusBarDefault.draw(canvas);
            }
            mockStatusBar.draw(canvas);
            // Two restores match the two saves: first the bar's own turn and clip, then the image
            // frame.
            canvas.restore();

            canvas.restore();
        }
    }

    /**
     * Same frame and scaling as drawStatusBar, but anchored to the box's bottom edge and drawn
     * regardless of statusBarVisible.
     */
    private void drawNavigationBar(Canvas canvas, RectF bound, Location location) {
        final int w = getWidth();
        final int h = getHeight();
        float rot = getRotationForLocation(location);

        canvas.save();
        canvas.rotate(rotationDegree, w / 2f, h / 2f);
        canvas.translate(bound.left, bound.top);

        RectF rect = cropLayer.getBounds();
        tempRect.set(bound.width() * rect.left, bound.height() * rect.top, bound.width() * rect.right, bound.height() * rect.bottom);

        matrix.reset();
        matrix.setRotate(rot, tempRect.centerX(), tempRect.centerY());
        matrix.mapRect(tempRect);

        tempRect.inset(-2, 0);
        
        // navigation bar height scaled from view width to crop width
        float barHeight = (tempRect.right - tempRect.left) / getWidth() * navigationBarHeight;

        float ratio = (rotationDegree % 90) - 45;
        ratio = Math.abs(ratio / 45);
        final float barShift = barHeight * (1 - ratio);

        final float centerX = tempRect.centerX();
        final float centerY = tempRect.centerY();
        final float offset = tempRect.height() / 2f;
        canvas.save();
        canvas.rotate(rot % 360, centerX, centerY);
        // Moves down instead, so centerY sits on the box's bottom edge.
        canvas.translate(0, offset);
        
        // With a transparent status bar the strip lies just inside the bottom edge and the bar
        // slides down out of it; otherwise the strip lies just outside the edge, below the box,
        // and the bar slides up out of it.
        if (statusBarVisible && statusBarTransparent) {
            tempRect.top = centerY - barHeight;
            tempRect.bottom = centerY;
            canvas.clipRect(tempRect);
            tempRect.offset(0, barShift); // slides the bar out of the clip while the image is off a right angle
            mockNavigationBar.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
            navigationBarTransparentBg.setBounds(mockNavigationBar.getBounds());
            navigationBarTransparentBg.draw(canvas);
        } else {
            tempRect.top = centerY;
            tempRect.bottom = barHeight + centerY;
            canvas.clipRect(tempRect);
            tempRect.offset(0, -barShift); // slides the bar out of the clip while the image is off a right angle
            mockNavigationBar.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
            navigationBarDefault.setBounds(mockNavigationBar.getBounds());
            navigationBarDefault.draw(canvas);
        }
        mockNavigationBar.draw(canvas);
        canvas.restore();
        canvas.restore();
    }

    /**
     * Draws one of three marks chosen by grid shape. A single column gets horizontal marks on each
     * inner row line, and a single row gets vertical marks on each inner column line. A grid with
     * both counts above 1 gets line marks only at inner crossings. Example: 3 by 2 draws
     * separatorLines at x = w/3 and 2w/3 on y = h/2.
     */
    public void drawGridSeparators(Canvas canvas, float tempX, float tempY, float w, float h, int alpha) {
        if (gridXSize > 1 || gridYSize > 1) {
            final float sepWidthPerGrid = w / gridXSize;
            final float sepHeightPerGrid = h / gridYSize;

            if (horizontalSeparator != null && gridYSize > 1 && gridXSize == 1) {
                for (int i = 0; i < gridYSize - 1; i++) {
                    // With one column the inner loop runs once and centers the mark at half the
                    // width.
                    float oy = tempY + (i + 1) * sepHeightPerGrid;
                    for (int j = 0; j < gridXSize; j++) {
                        float ox = j * sepWidthPerGrid + tempX + sepWidthPerGrid / 2f;
                        drawDrawableCentered(canvas, horizontalSeparator, ox, oy, alpha);
                    }
                }
            } else if (verticalSeparator != null && gridXSize > 1 && gridYSize == 1) {
                for (int i = 0; i < gridYSize; i++) {
                    // With one row the outer loop runs once and centers each mark at half the
                    // height.
                    float oy = i * sepHeightPerGrid + tempY + sepHeightPerGrid / 2f;
                    for (int j = 0; j < gridXSize - 1; j++) {
                        float ox = tempX + (j + 1) * sepWidthPerGrid;
                        drawDrawableCentered(canvas, verticalSeparator, ox, oy, alpha);
                    }
                }
            } else if (separatorLines != null && gridYSize > 1 && gridXSize > 1) {
                for (int i = 0; i < gridYSize - 1; i++) {
                    float oy = tempY + (i + 1) * sepHeightPerGrid;
                    for (int j = 0; j < gridXSize - 1; j++) {
                        float ox = tempX + (j + 1) * sepWidthPerGrid;
                        drawDrawableCentered(canvas, separatorLines, ox, oy, alpha);
                    }
                }
            }
        }
    }

    /**
     * Integer halves of the intrinsic size put the drawable's center at about (cx, cy). Alpha is
     * set on the shared drawable instance, so every call sets it again.
     */
    private void drawDrawableCentered(Canvas canvas, Drawable drawable, float cx, float cy, int alpha) {
        final int w = drawable.getIntrinsicWidth();
        final int h = drawable.getIntrinsicHeight();
        final int tx = (int) (cx - w / 2);
        final int ty = (int) (cy - h / 2);

        drawable.setAlpha(alpha);
        drawable.setBounds(tx, ty, w + tx, h + ty);
        drawable.draw(canvas);
    }

    /**
     * Uses the same frame as the bars, but with no shift or fade: the overlay is stretched over
     * the whole turned crop box and clipped to it.
     */
    private void drawOverlay(Canvas canvas, RectF bound, Location l) {
        if (overlayDrawable != null) {
            final int w = getWidth();
            final int h = getHeight();
            float rot = getRotationForLocation(l);

            canvas.save();
            canvas.rotate(rotationDegree, w / 2f, h / 2f);
            canvas.translate(bound.left, bound.top);

            RectF rect = cropLayer.getBounds();
            tempRect.set(bound.width() * rect.left, bound.height() * rect.top, bound.width() * rect.right, bound.height() * rect.bottom);

            matrix.reset();
            matrix.setRotate(rot, tempRect.centerX(), tempRect.centerY());
            matrix.mapRect(tempRect);

            tempRect.inset(-2, 0);
            final float centerX = tempRect.centerX();
            final float centerY = tempRect.centerY();
            canvas.save();
            canvas.rotate(rot % 360, centerX, centerY);
            canvas.clipRect(tempRect);
            overlayDrawable.setBounds((int) tempRect.left, (int) tempRect.top, (int) tempRect.right, (int) tempRect.bottom);
            overlayDrawable.draw(canvas);
            canvas.restore();
            canvas.restore();
        }
    }
}
