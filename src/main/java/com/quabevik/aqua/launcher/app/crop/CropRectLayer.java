/*
 * Draws the crop frame and its four edge handles over an image view. The crop box is kept as
 * fractions of the view size and turned into pixels at draw time. Callers set the bounds, the
 * resize mode and the drawables, then call draw with the current view size. Any resize mode other
 * than None switches the frame to its pressed drawable, and switches each handle on an edge that
 * mode includes. drawDimShape is a separate helper that fills a given rectangle as a rectangle or
 * an oval.
 */
package com.quabevik.aqua.launcher.app.crop;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class CropRectLayer {
    /**
     * Names which edge or corner is being dragged. The static helpers break a corner into its two
     * edges, so LeftTop counts for both isContainLeft and isContainTop.
     */
    public static enum CropResizeMode {
        None, Left, Top, Right, Bottom, LeftTop, RightTop, LeftBottom, RightBottom;
        
        public static boolean isContainLeft(CropResizeMode resizeMode) {
            return resizeMode == Left || resizeMode == LeftTop || resizeMode == LeftBottom;
        }
        
        public static boolean isContainTop(CropResizeMode resizeMode) {
            return resizeMode == Top || resizeMode == LeftTop || resizeMode == RightTop;
        }
        
        public static boolean isContainRight(CropResizeMode resizeMode) {
            return resizeMode == Right || resizeMode == RightTop || resizeMode == RightBottom;
        }
        
        public static boolean isContainBottom(CropResizeMode resizeMode) {
            return resizeMode == Bottom || resizeMode == LeftBottom || resizeMode == RightBottom;
        }
        
        /**
         * True only for the four corner modes, which move two edges at once.
         */
        public static boolean isTwoWay(CropResizeMode resizeMode) {
            return resizeMode == LeftTop || resizeMode == RightBottom || resizeMode == RightTop || resizeMode == LeftBottom;
        }
    }
    
    public static enum CropDimShape {
        Rectangle, Oval
    }
    
    // Crop bounds as fractions of the view size
    private final RectF bounds = new RectF();
    /**
     * Also decides which drawables are drawn as pressed. The constructor sets it to None.
     */
    private CropResizeMode resizeMode;
    
    private Drawable leftHandle;
    private Drawable rightHandle;
    private Drawable topHandle;
    private Drawable bottomHandle;
    private Drawable leftHandlePressed;
    private Drawable rightHandlePressed;
    private Drawable topHandlePressed;
    private Drawable bottomHandlePressed;
    
    private Drawable frame;
    private Drawable framePressed;

    private CropDimShape dimShape = CropDimShape.Rectangle;
    
    /**
     * Scratch rectangle for nine-patch padding, reused on every frame draw.
     */
    private final Rect paddingRect = new Rect();
    
    public CropRectLayer() {
        reset();
    }

    private void reset() {
        this.resizeMode = CropResizeMode.None;
        onReset();
    }
    
    private void onReset() {
    }
    
    public void setBounds(float left, float top, float right, float bottom) {
        this.bounds.set(left, top, right, bottom);
    }

    /**
     * Returns the internal RectF itself, so a caller who edits it moves the crop box.
     */
    public RectF getBounds() {
        return bounds;
    }
    
    public void setResizeMode(CropResizeMode resizeMode) {
        this.resizeMode = resizeMode;
    }

    public CropResizeMode getResizeMode() {
        return resizeMode;
    }
    
    /**
     * The left and right handles share one drawable. drawHandles sets its bounds just before each
     * draw, so sharing one instance works.
     */
    public void setSideHandles(Drawable normalHandle, Drawable pressedHandle) {
        this.leftHandle = this.rightHandle = normalHandle;
        this.leftHandlePressed = this.rightHandlePressed = pressedHandle;
    }
    
    public void setEdgeHandles(Drawable normalHandle, Drawable pressedHandle) {
        this.topHandle = this.bottomHandle = normalHandle;
        this.topHandlePressed = this.bottomHandlePressed = pressedHandle;
    }
    
    public void setFrameDrawables(Drawable frame, Drawable framePressed) {
        this.frame = frame;
        this.framePressed = framePressed;
    }
    
    public void setDimShape(CropDimShape shape) {
        this.dimShape = shape;
    }
    
    /**
     * Draws only the shape it is asked for. The rectangle and paint come from the caller, and
     * nothing here relates them to the crop bounds.
     */
    public void drawDimShape(Canvas canvas, RectF r, Paint paint) {
        if(dimShape == CropDimShape.Rectangle) {
            canvas.drawRect(r, paint);
        } else if(dimShape == CropDimShape.Oval) {
            canvas.drawOval(r, paint);
        }
    }

    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        // RectF.isEmpty is true when left >= right or top >= bottom, so a collapsed or unset box
        // draws nothing.
        if(bounds.isEmpty()) return;
        
        drawFrame(canvas, viewWidth, viewHeight);
        drawHandles(canvas, viewWidth, viewHeight);
    }
    
    private void drawFrame(Canvas canvas, int viewWidth, int viewHeight) {
        // Any active drag, edge or corner, shows the pressed frame.
        Drawable d = resizeMode != CropResizeMode.None ? framePressed : frame;
        
        if(d != null) {
            int l = (int)(viewWidth * bounds.left);
            int t = (int)(viewHeight * bounds.top);
            int r = (int)(viewWidth * bounds.right);
            int b = (int)(viewHeight * bounds.bottom);
            // Pushes a nine-patch out by its padding so that its content area, not its outer edge,
            // lines up with the crop box.
            if(d instanceof NinePatchDrawable) {
                ((NinePatchDrawable)d).getPadding(paddingRect);
                
                d.setBounds(l - paddingRect.left, t - paddingRect.top, r + paddingRect.right, b + paddingRect.bottom);
            } else {
                d.setBounds(l, t, r, b);
            }
            d.draw(canvas);
        }
    }
    
    private void drawHandles(Canvas canvas, int viewWidth, int viewHeight) {
        Drawable leftHandle = this.leftHandle;
        Drawable topHandle = this.topHandle;
        Drawable rightHandle = this.rightHandle;
        Drawable bottomHandle = this.bottomHandle;
        
        RectF bounds = this.bounds;
        
        // A corner mode swaps two handles to pressed; for example, RightBottom swaps the right and
        // bottom handles.
        if(resizeMode != CropResizeMode.None) {
            if(CropResizeMode.isContainLeft(resizeMode)) {
                leftHandle = leftHandlePressed;
            }
            
            if(CropResizeMode.isContainRight(resizeMode)) {
                rightHandle = rightHandlePressed;
            }
            
            if(CropResizeMode.isContainTop(resizeMode)) {
                topHandle = topHandlePressed;
            }
            
            if(CropResizeMode.isContainBottom(resizeMode)) {
                bottomHandle = bottomHandlePressed;
            }
        }

        // Moves the origin to the crop box's top-left corner, so the handle positions below are
        // relative to the box.
        float offsetX = viewWidth * bounds.left;
        float offsetY = viewHeight * bounds.top;
        canvas.translate( offsetX, offsetY);
        int w = (int)(viewWidth * bounds.width());
        int h = (int)(viewHeight * bounds.height());
        
        if(leftHandle != null) {
            int drawableWidth = leftHandle.getIntrinsicWidth();
            int drawableHeight = leftHandle.getIntrinsicHeight();
            // Centres the handle on the box's left edge at mid-height. For example, with a box 400
            // wide and 300 high and a 40×40 handle, l=-20 and t=130.
            int l = - drawableWidth / 2;
            int t = (h - drawableHeight) / 2;
            leftHandle.setBounds(l, t, l + drawableWidth, t + drawableHeight);
            leftHandle.draw(canvas);
        }
        
        if(topHandle != null) {
            int drawableWidth = topHandle.getIntrinsicWidth();
            int drawableHeight = topHandle.getIntrinsicHeight();
            int l = (w - drawableWidth) / 2;
            int t = - drawableHeight / 2;
            topHandle.setBounds(l, t, l + drawableWidth, t + drawableHeight);
            topHandle.draw(canvas);
        }
        
        if(rightHandle != null) {
            int drawableWidth = rightHandle.getIntrinsicWidth();
            int drawableHeight = rightHandle.getIntrinsicHeight();
            // Centred on the right edge: with w=400 and a 40-wide handle, l=380, so the handle
            // spans 380 to 420.
            int l = w - drawableWidth / 2;
            int t = (h - drawableHeight) / 2;
            rightHandle.setBounds(l, t, l + drawableWidth, t + drawableHeight);
            rightHandle.draw(canvas);
        }
        
        if(bottomHandle != null) {
            int drawableWidth = bottomHandle.getIntrinsicWidth();
            int drawableHeight = bottomHandle.getIntrinsicHeight();
            int l = (w - drawableWidth) / 2;
            // Centred on the bottom edge, half inside the box and half outside.
            int t = h - drawableHeight / 2;
            bottomHandle.setBounds(l, t, l + drawableWidth, t + drawableHeight);
            bottomHandle.draw(canvas);
        }

        // Reverses the earlier translate so later drawing on this canvas uses the original origin.
        canvas.translate(-offsetX, -offsetY);
    }
}
