/*
 * Blur layer for the home screen sharing view. Once a mask rectangle is set, it dims everything
 * outside that rectangle and draws a tiled pattern over the view. The panel whose blurred image is
 * shown comes from setCurrentPanelIndex or updatePanelIndex, not from the desktop view.
 * drawBlurBackground lets a caller render the blurred image plus this overlay into its own canvas.
 */
package com.quabevik.aqua.launcher.app.view.share;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.quabevik.aqua.launcher.app.view.BlurLayerView;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ScaledBitmapDrawable;
import com.quabevik.aqua.launcher.view.TiledBitmapDrawable;

public class HomeScreenShareBlurLayerView extends BlurLayerView {
    
    private Rect maskRect;
    private Paint dimPaint;
    private Paint clearPaint;
    private TiledBitmapDrawable patternDrawable;
    private int panelIndex;
    
    public HomeScreenShareBlurLayerView(Context context) {
        this(context, null);
    }

    public HomeScreenShareBlurLayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public HomeScreenShareBlurLayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        dimPaint = new Paint();
        // The dim colour is about 75% opaque black, since alpha 0xbf is 191 of 255.
        dimPaint.setColor(0xbf000000);
        
        clearPaint = new Paint();
        // CLEAR erases pixels, and it is used to cut the mask rectangle out of the dim fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        
        patternDrawable = new TiledBitmapDrawable(getContext().getResources(), BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.Drawable2.bg_pattern_homescreen_center_dim));
    }
    
    public void setMaskRect(Rect rect) {
        maskRect = rect;
        // The pattern drawable gets the same rectangle as its clip bounds.
        patternDrawable.setClipBounds(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskRect != null) {
            // Drawing into an offscreen layer makes the CLEAR rectangle erase only the dim fill,
            // not the blur that super.onDraw drew beneath it; restore then composites the layer.
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.drawPaint(dimPaint);
            canvas.drawRect(maskRect, clearPaint);
            patternDrawable.draw(canvas);
            canvas.restore();
        }
    }
    
    public boolean drawBlurBackground(Canvas canvas) {
        Drawable background = getBlurredDrawable(false, false);
        // Only a ScaledBitmapDrawable is drawn, together with this view's overlay; otherwise
        // nothing is drawn and false is returned.
        if (background != null && background instanceof ScaledBitmapDrawable) {
            background.draw(canvas);
            draw(canvas);
            return true;
        }
        return false;
    }
    
    @Override
    protected int getCurrentPageIndex(DesktopView desktopView) {
        // Uses the stored panel index, which starts at 0, instead of asking the desktop view.
        return panelIndex;
    }
    
    @Override
    protected boolean isBlurEnabled() {
        return true;
    }
    
    public void setCurrentPanelIndex(int index) {
        panelIndex = index;
    }
    
    public void updatePanelIndex(int index) {
        setCurrentPanelIndex(index);
        // Redraws only when getBlurredDrawable(true, false) returns a drawable for the new panel.
        if (getBlurredDrawable(true, false) != null) {
            invalidate();
        }
    }

}
