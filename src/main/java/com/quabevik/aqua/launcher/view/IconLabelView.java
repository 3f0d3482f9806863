/*
 * Draws an icon drawable above an optional text label inside a single TextView, with icon scaling
 * modes, press feedback, a resize animation, an icon crossfade and notification badges. onMeasure
 * sizes the view from the icon size times a width weight plus the measured label height. onLayout
 * turns that into the icon's cell and its scaled bounds, which onDraw then uses. onDraw paints the
 * icon, then a badge taken from the view's tag, then the label via TextView's own drawing,
 * translated to sit just below the icon. The resize animator and crossfader only trigger redraws;
 * onDraw reads their state on each frame.
 */
package com.quabevik.aqua.launcher.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeStyle;
import com.quabevik.aqua.launcher.app.myicon.AnimatedIconView;
import com.quabevik.aqua.launcher.app.view.CanvasWrapper;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.app.view.infobadge.BadgeShapeItem;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.HiddenAllApps;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.R;

import java.util.ArrayList;
import java.util.List;

public class IconLabelView extends TextView {
	
	/**
	 * Used by scaleIconBounds: FILL stretches to the whole cell, FIXED centres the icon at its own
	 * size if it fits and otherwise shrinks it like CENTER_INSIDE, MATCH_WIDTH and MATCH_HEIGHT
	 * fit one side keeping aspect ratio, CENTER_INSIDE fits wholly inside and CENTER_CROP covers
	 * the cell.
	 */
	public static enum IconScaleMode {
		MATCH_WIDTH, MATCH_HEIGHT,
		FILL,        FIXED, 
		CENTER_INSIDE, CENTER_CROP,
	}
	/**
	 * Chosen in drawableStateChanged; the view starts with DIM.
	 */
	public static enum BuiltInDrawableStateChange {
		// Alpha to 128 if pressed
		ALPHA,
		// dim much if pressed
		DIM,
		/**
		 * Scales the whole view to 0.7 while pressed and back to 1.0, over 100 ms.
		 */
		ZOOM_IN_OUT,
		// no built-in state changing
		NONE,
	}
	
	/**
	 * Holds a scale factor that onDraw reads through iconScale(). Each animate call runs for 150
	 * ms from the current animated value to its target, so a shrink during a grow continues from
	 * wherever the grow had reached.
	 */
	public class IconResizeAnimator {
		private ValueAnimator animator;
		private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Forces a redraw of the outer view so onDraw picks up the new scale on every
				// frame.
				invalidate();
			}
		}; 
		
		public IconResizeAnimator() {
			animator = new ValueAnimator();
		}
		
		public void animateShrink() {
			// Null until the animator has been given values, so the first shrink or grow starts
			// from full size.
			Float lastValue = (Float) animator.getAnimatedValue();
			if (lastValue == null)
				lastValue = 1.0f;
			
	 		animator.setInterpolator(new DecelerateInterpolator());
	 		animator.addUpdateListener(updateListener);
			animator.setDuration(150);
			// For example, after a grow that reached 1.3, this runs 1.3 down to 0.5.
			animator.setFloatValues(lastValue, 0.5f);
			animator.start();
		}
		
		public void animateGrow() {
			Float lastValue = (Float) animator.getAnimatedValue();
			if (lastValue == null)
				lastValue = 1.0f;
			
	 		animator.setInterpolator(new DecelerateInterpolator());
	 		animator.addUpdateListener(updateListener);
			animator.setDuration(150);
			animator.setFloatValues(lastValue, 1.3f);
			animator.start();
		}
		
		public void animateReset() {
			Float lastValue = (Float) animator.getAnimatedValue();
			// With no earlier animation, reset starts from 0.5, so the first call runs 0.5 up to
			// 1.0.
			if (lastValue == null)
				lastValue = 0.5f;
			
	 		animator.setInterpolator(new DecelerateInterpolator());
	 		animator.addUpdateListener(updateListener);
			animator.setDuration(150);
			animator.setFloatValues(lastValue, 1.0f);
			animator.start();
		}
		
		/**
		 * Null before any animation has started; iconScale() treats that as 1.
		 */
		public Float getScale() {
			return (Float) animator.getAnimatedValue();
		}
	}
	
	/**
	 * Fades a new icon in over the old one, using the animator's default duration. onDraw draws
	 * fromDrawable at full opacity beneath iconDrawable and drops the crossfader once the animator
	 * stops.
	 */
	private class DrawableCrossfader {
		private Drawable fromDrawable;
		private Drawable toDrawable;
		private ValueAnimator animator;
		private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The new icon's alpha follows the fraction; at 0.5 it gets (int)(255 * 0.5) =
				// 127, and it ends at 255.
				float animatedValue = animation.getAnimatedFraction();
				if (fromDrawable != null)
					fromDrawable.setAlpha(255);
				if (toDrawable != null)
					toDrawable.setAlpha((int)(255 * animatedValue));
				
				invalidate();
			}
		};

		public DrawableCrossfader(Drawable from, Drawable to) {
			animator = ValueAnimator.ofFloat(0.0f, 1.0f);
			animator.addUpdateListener(updateListener);
			
			fromDrawable = from;
			toDrawable = to;
		}
		
		public void start() {
			animator.start();
		}
		
		public boolean isAnimating() {
			return animator.isRunning();
		}
		
		public Drawable getFromDrawable() {
			return fromDrawable;
		}
	}

    private boolean labelEnabled = true;
    private boolean badgeEnabled = true;
    private IconScaleMode scaleMode = IconScaleMode.FIXED;
    private IconResizeAnimator iconResizeAnimator;
    private DrawableCrossfader crossfader;
    
    /**
     * Keeps the full gravity; only the horizontal part reaches TextView, because onDraw places the
     * label vertically.
     */
    private int gravity;
    
    /**
     * Requested icon size in pixels; 0 means use the drawable's intrinsic size.
     */
    private int iconWidth, iconHeight;
    /**
     * Cached intrinsic size, compared in hasIntrinsicSizeChanged to notice when the drawable
     * changes size.
     */
    private int iconIntrinsicWidth, iconIntrinsicHeight;
    private int iconPadding;
    /**
     * Text height without vertical padding, set by measureLabelHeight during onMeasure.
     */
    private int labelHeight;
    private Drawable iconDrawable;
    /**
     * Where the icon is drawn after scaling; starts as a copy of iconClipBounds in onLayout.
     */
    private final Rect iconBounds = new Rect();
    /**
     * The icon's whole cell before scaling; onDraw clips to it unless the icon is grown beyond
     * scale 1.
     */
    private final Rect iconClipBounds = new Rect();
    private final Rect labelBounds = new Rect();
    /**
     * Bounds the icon had on the last draw; badges are placed against them.
     */
    private final Rect iconDrawBounds = new Rect();
    /**
     * Multiplier on the icon width for the view's measured width; defaults to 1.5 from the
     * constructor.
     */
    private float viewWidthWeight;
    private BuiltInDrawableStateChange builtInStateChange = BuiltInDrawableStateChange.DIM;
    
    private boolean useDecorStyle = true;

    private InfoBadgeStyle badgeStyle;
    /**
     * Index-aligned with badgeDrawables: entry i describes the layer whose nine-patch sits at
     * index i there.
     */
    private List<BadgeShapeItem> badgeBgDrawables;
    private List<NinePatchDrawable> badgeDrawables;
    private Rect badgePadding = new Rect();
    private Rect badgeTextBounds = new Rect();
    private Rect badgeBounds = new Rect();
    private Paint badgePaint;

    public IconLabelView(Context context) {
        this(context, null);
    }

    public IconLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.iconLabelStyle);
    }

    public IconLabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads IconLabelView attributes, with defStyle (iconLabelStyle by default) supplying
        // defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconLabelView, defStyle, 0);
        iconWidth = a.getDimensionPixelSize(R.styleable.IconLabelView_iconWidth, 0);
        iconHeight = a.getDimensionPixelSize(R.styleable.IconLabelView_iconHeight, 0);
        // When set, replaces the width and height just read with the platform's app_icon_size.
        if (a.getBoolean(R.styleable.IconLabelView_standardIconSize, false))
        	setStandardIconSize(); 
        iconPadding = a.getDimensionPixelSize(R.styleable.IconLabelView_iconPadding, 0);
        iconDrawable = a.getDrawable(R.styleable.IconLabelView_iconDrawable);
        viewWidthWeight = a.getFloat(R.styleable.IconLabelView_viewWidthWeight, 1.5f);
        a.recycle();
    }
    
    public IconResizeAnimator getIconResizeAnimator() {
    	if (iconResizeAnimator == null)
    		iconResizeAnimator = new IconResizeAnimator();
    	return iconResizeAnimator;
    }
    
    @Override
    public void setGravity(int gravity) {
    	// Returned as-is by getGravity, so callers see the vertical bits they set even though
    	// TextView never received them.
    	this.gravity = gravity;
    	super.setGravity(gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
    
    @Override
    public int getGravity() {
    	return gravity;
    }
    
    public void setIcon(Bitmap bitmap) {
    	// Compared by reference: the same Bitmap object on an existing ScaledBitmapDrawable leaves
    	// the icon untouched, so no new layout pass is triggered.
    	if (!(iconDrawable instanceof ScaledBitmapDrawable) || ((ScaledBitmapDrawable)iconDrawable).getBitmap() != bitmap)
        setIcon(new ScaledBitmapDrawable(bitmap));
    }

    public void setIcon(Drawable iconDrawable) {
    	setIcon(iconDrawable, false);
    }
    
    /**
     * Setting the same drawable again only refreshes the cached intrinsic size and re-layouts if
     * the drawable's callback no longer points here. A new drawable replaces the old one, and with
     * animated set a crossfade runs from the old icon; any earlier crossfade is dropped.
     */
    public void setIcon(Drawable iconDrawable, boolean animated) {
    	if (this.iconDrawable == iconDrawable) {
    		// update width in case intrinsic size is changed
    	    updateIconWidth();
            updateIconHeight();
            
            if (this.iconDrawable != null && this.iconDrawable.getCallback() != this) {
            	this.iconDrawable.setCallback(this);
            	requestLayout();
            	invalidate();
            }
    	} else {
    		// Only clears the old drawable's callback if it points to this view, so a drawable
    		// already taken over by another owner keeps that owner's callback.
    		if (this.iconDrawable != null && this.iconDrawable.getCallback() == this)
        		this.iconDrawable.setCallback(null);
    		
	    	crossfader = null;
	    	if (animated) {
	    		crossfader = new DrawableCrossfader(this.iconDrawable, iconDrawable);
	    		crossfader.start();
	    	}
    		this.iconDrawable = iconDrawable;
	        updateIconWidth();
	        updateIconHeight();
	        
	        if (this.iconDrawable != null)
	        	this.iconDrawable.setCallback(this);
	        
    		requestLayout();
    		invalidate();
    	}
    }
    
    /**
     * An unknown or null name makes valueOf throw, which falls back to FIXED.
     */
    public void setIconScaleMode(String name) {
    	IconScaleMode scaleMode;
    	try {
    		scaleMode = IconScaleMode.valueOf(name);
    	} catch (Exception e) {
    		scaleMode = IconScaleMode.FIXED;
    	}
    	setIconScaleMode(scaleMode);
    }

    public void setIconScaleMode(IconScaleMode scaleMode) {
        this.scaleMode = scaleMode;
        requestLayout();
        invalidate();
    }
    
    public IconScaleMode getIconScaleMode() {
    	return this.scaleMode;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
    	// The icon is drawn by this view, so only an all-null call is accepted and it does
    	// nothing; any non-null drawable throws.
    	if (left != null || top != null || right != null || bottom != null)
    		throw new UnsupportedOperationException();
    }
    
    public void setIconWidth(int width) {
        iconWidth = width;
        requestLayout();
        invalidate();
    }
    public void setIconHeight(int height) {
        iconHeight = height;
        requestLayout();
        invalidate();
    }
    public void setStandardIconSize() {
    	Resources resources = getContext().getResources();
    	// Uses the platform's launcher icon size for both sides, so the icon is square.
    	int iconSize = resources.getDimensionPixelSize(android.R.dimen.app_icon_size);
    	setIconWidth(iconSize);
    	setIconHeight(iconSize);
    }

    private void updateIconWidth() {
        if (iconDrawable != null)
            iconIntrinsicWidth = iconDrawable.getIntrinsicWidth();
        else 
            iconIntrinsicWidth = 0;
    }
    private void updateIconHeight() {
        if (iconDrawable != null)
            iconIntrinsicHeight = iconDrawable.getIntrinsicHeight();
        else
            iconIntrinsicHeight = 0;
    }
    private int getIconWidth() {
        // With no drawable the requested size is returned; with one, a positive requested size
        // wins, else the intrinsic size, which is -1 for drawables without a size and is then
        // handled as "no size" by onMeasure and scaleIconBounds.
        return (iconDrawable == null ? iconWidth : (iconWidth > 0 ? iconWidth : iconIntrinsicWidth));
    }
    private int getIconHeight() {
        return (iconDrawable == null ? iconHeight : (iconHeight > 0 ? iconHeight : iconIntrinsicHeight));
    }
    
    public Drawable getIconDrawable() {
    	return iconDrawable;
    }
    
    public Rect getIconClipBounds() {
    	return iconClipBounds;
    }
    
    public Rect getIconBounds() {
    	return iconBounds;
    }

    public void setLabelEnabled(boolean enabled) {
        labelEnabled = enabled;
        requestLayout();
        invalidate();
    }

    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        requestLayout();
        invalidate();
    }
    
    public int getIconPadding() {
        return iconPadding;
    }

    private boolean shouldDrawLabel() {
        // Used by measure, layout and draw alike, so an empty text takes no space anywhere.
        return labelEnabled && getText().length() > 0;
    }

    @SuppressLint("WrongCall")
	private void measureLabelHeight(int widthMeasureSpec) {
        // Runs TextView's own measuring with an unbounded height to learn the wrapped text height.
        // It also sets the measured size as a side effect, which onMeasure overwrites at its end.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Do not measure padding
        labelHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Example: icon 48 px, weight 1.5, padding 4 on each side, width AT_MOST 200. Width is
    	// (int)(48 * 1.5) + 8 = 80. Height is 48 + 8 = 56, plus label 20 and iconPadding 2, giving
    	// 78. EXACTLY specs are kept unchanged.
    	int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Minimum width
        int minimumWidth = getPaddingLeft() + getPaddingRight();
        // Minimum height
        int minimumHeight = getPaddingTop() + getPaddingBottom();
        
        // With an EXACTLY width this is the final label height; otherwise it is redone below at
        // the chosen width.
        measureLabelHeight(widthMeasureSpec);
        
    	// Set width
    	if (widthMode != MeasureSpec.EXACTLY) {
		    int measuredWidth = getIconWidth();
		    if (measuredWidth > 0) {
		        measuredWidth = (int)(measuredWidth * viewWidthWeight) + minimumWidth;
		    } else {
		      	 // Without a usable icon size the whole offered width is taken; for UNSPECIFIED
		      	 // this size may be 0.
		      	 measuredWidth = widthSize;
		    }
		    // Apply upper limit
		    if (widthMode == MeasureSpec.AT_MOST)
			    measuredWidth = Math.min(measuredWidth, widthSize);
		    
		    // Remeasures the label at the chosen width so its height reflects the line wrapping it
		    // will really get.
		    measureLabelHeight(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST));
		    widthSize = measuredWidth;
		}
		
		// Set height
		if (heightMode != MeasureSpec.EXACTLY) {
			int measuredHeight = getIconHeight();
			if (measuredHeight > 0) {
				measuredHeight = measuredHeight + minimumHeight;
			} else {
				// As with width, no icon size means taking the offered height before the label is
				// added.
				measuredHeight = heightSize;
			}

			if (shouldDrawLabel())
				measuredHeight += labelHeight + iconPadding; 
			
			// Apply upper limit
			if (heightMode == MeasureSpec.AT_MOST)
				measuredHeight = Math.min(measuredHeight, heightSize);

			heightSize = measuredHeight;
		}
		
        setMeasuredDimension(widthSize, heightSize);
    }
    
    /**
     * Fits the icon into the cell given in iconBounds and writes the result back into it. Example:
     * cell 100x80 with a 48x48 FIXED icon gives left +26, top +16. A 200x100 CENTER_INSIDE icon in
     * the same cell gives 100x50, centred.
     */
    public static void scaleIconBounds(IconScaleMode scaleMode, int iconWidth, int iconHeight, Rect iconBounds) {    	
    	// A non-positive size is replaced by the cell's size, so an icon with no known size fills
    	// that dimension and the ratios below never divide by zero.
    	if (iconWidth <= 0)
    		iconWidth = iconBounds.width();
    	if (iconHeight <= 0)
    		iconHeight = iconBounds.height();
    	
		if (scaleMode == IconScaleMode.FILL) {
			return;
		} else if (scaleMode == IconScaleMode.FIXED && iconWidth <= iconBounds.width() && iconHeight <= iconBounds.height()) {
			iconBounds.left += (iconBounds.width() - iconWidth) / 2;
			iconBounds.top += (iconBounds.height() - iconHeight) / 2;
			iconBounds.right = iconBounds.left + iconWidth;
			iconBounds.bottom = iconBounds.top + iconHeight;
			return;
		}

		// True when the cell is relatively wider than the icon; this decides whether width or
		// height is matched.
		boolean boundsWidthGreater =  (float)iconBounds.width() / iconBounds.height() > (float)iconWidth / iconHeight;
		int destWidth, destHeight;
		if (scaleMode == IconScaleMode.MATCH_WIDTH || (scaleMode == IconScaleMode.FIXED && !boundsWidthGreater) 
				|| (scaleMode == IconScaleMode.CENTER_INSIDE && !boundsWidthGreater) || (scaleMode == IconScaleMode.CENTER_CROP && boundsWidthGreater)) {
			destWidth = iconBounds.width();
			destHeight = (int)(iconHeight * ((float)iconBounds.width() / iconWidth));
		}
		else {
			destHeight = iconBounds.height();
			destWidth = (int)(iconWidth * ((float)iconBounds.height() / iconHeight));
		}

		// centerX is read before left is overwritten, and right is then derived from the new left,
		// so the result stays centred on the original centre.
		iconBounds.left = iconBounds.centerX() - destWidth / 2;
		iconBounds.right = iconBounds.left + destWidth;
		iconBounds.top = iconBounds.centerY() - destHeight / 2;
		iconBounds.bottom = iconBounds.top + destHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        
        // Coordinates are relative to the view, so width is right minus left; the label strip plus
        // iconPadding is then removed from the bottom.
        iconBounds.set(paddingLeft, paddingTop, right - left - paddingRight, bottom - top - paddingBottom);
        if (shouldDrawLabel())
        	iconBounds.bottom -= (labelHeight + iconPadding);
        // Taken before scaling, so the clip covers the whole icon cell even when the icon is drawn
        // smaller.
        iconClipBounds.set(iconBounds);
        
        int iconWidth = getIconWidth();
        int iconHeight = getIconHeight();

        scaleIconBounds(scaleMode, iconWidth, iconHeight, iconBounds);
        invalidate();
    }
    
    @Override
    public void invalidateDrawable(Drawable drawable) {
    	// Only the icon drawable is handled here. Its intrinsic size only matters when no explicit
    	// icon size is set, so re-layout happens only then.
    	if (drawable == iconDrawable) {
    		if (hasIntrinsicSizeChanged()) {
    			updateIconWidth();
    			updateIconHeight();
    			requestLayout();
    		}
    		invalidate();
    	}
    }
    
    private boolean hasIntrinsicSizeChanged() {
    	// True only when neither iconWidth nor iconHeight is set and the cached intrinsic size
    	// differs from the drawable's current one, or there is no drawable.
    	return !(iconWidth > 0 || iconHeight > 0) && (iconDrawable == null || iconIntrinsicWidth != iconDrawable.getIntrinsicWidth() || iconIntrinsicHeight != iconDrawable.getIntrinsicHeight());
    }

    /** The resize animation's current scale, or 1 when there is none. */
    private float iconScale() {
        Float scale = iconResizeAnimator != null ? iconResizeAnimator.getScale() : null;
        return scale != null ? scale : 1.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	CanvasWrapper wrapper = null;
    	// The wrapper is used only to attach drawables; all painting goes to its target canvas.
    	if (canvas instanceof CanvasWrapper) {
    		wrapper = (CanvasWrapper)canvas;
    		canvas = wrapper.getTargetCanvas();
    	}
    	
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        if (iconDrawable != null) {
            canvas.save();
            // Counters the view's scroll offset so the icon stays in place if the text content
            // scrolls.
            canvas.translate(scrollX, scrollY);
            
            float scale = iconScale();
            // Above scale 1 the icon is allowed to overflow its cell, so the clip is skipped.
            if (scale <= 1.0f)
            	canvas.clipRect(iconClipBounds);
            if (scale == 1.0f) {
            	iconDrawable.setBounds(iconBounds);
            } else {
            	if (scale <= 1.0f) {
            		// Shrinking keeps the top-left corner: a 48x48 icon at 0.5 becomes 24x24 in
            		// that same corner. Growing is centred: at 1.3 it is 62 px wide with left at
            		// centerX - 31.
            		iconDrawable.setBounds(iconBounds.left, iconBounds.top, (int)(iconBounds.left + iconBounds.width() * scale), (int)(iconBounds.top + iconBounds.height() * scale));
            	} else {
            		int scaledWidth = (int)(iconBounds.width() * scale);
            		int scaledHeight = (int)(iconBounds.height() * scale);
            		int left = iconBounds.centerX() - scaledWidth / 2;
            		int top = iconBounds.centerY() - scaledHeight / 2; 
            		iconDrawable.setBounds(left, top, left + scaledWidth, top + scaledHeight);
            	}
            }
            
            // The outgoing icon is drawn first at full opacity under the fading-in icon, and the
            // crossfader is dropped after the first frame drawn once its animator has stopped.
            if (crossfader != null) {
            	Drawable drawable = crossfader.getFromDrawable();
            	if (drawable != null) {
            		drawable.setBounds(iconDrawable.getBounds());
            		drawable.draw(canvas);
            	}
            	if (!crossfader.isAnimating())
            		crossfader = null;
            }
            
            Drawable drawable = null;
            
            // For a shortcut (not fake) or a folder with a custom animated icon, a non-animated
            // variant is drawn and attached to the wrapper with the parent view. Any exception
            // falls back to the regular icon.
            if (wrapper != null) {
	            try {
		            if (this.getTag() instanceof ShortcutItem) {
		            	if (((ShortcutItem) getTag()).hasCustomAnimatedIcon() && !((ShortcutItem) getTag()).isFake()) {
		            		drawable = ((ShortcutItem) getTag()).getIconWithoutAnimation();
		            		wrapper.attachDrawable(drawable, (View) this.getParent());
		            	}
		            } else if (this.getTag() instanceof Folder) {
		            	if (((Folder) getTag()).hasCustomAnimatedIcon()) {
		            		drawable = ((Folder) getTag()).getBgIconDrawableWithoutAnimation();
		            		wrapper.attachDrawable(drawable, (View) this.getParent());
		            	}
		            }
		            
		            if (drawable != null) {
		            	drawable.setBounds(iconDrawable.getBounds());
		            	drawable.draw(canvas);
		            } else {
		            	iconDrawable.draw(canvas);
		            }
		        }catch(Exception e){
		        	iconDrawable.draw(canvas);
		        }
            } else {
            	iconDrawable.draw(canvas);
            }
            
            // With no icon the previous bounds, initially empty, remain for badge placement.
            iconDrawBounds.set(iconDrawable.getBounds());
            canvas.restore();
        }
        
        canvas.save();
        canvas.translate(scrollX, scrollY);
        // A "new" badge takes priority over a count badge, and a count of zero draws nothing.
        if (getTag() instanceof BadgeItem && badgeEnabled) {
        	float scale = iconScale();
        	BadgeItem badgeItem = (BadgeItem)this.getTag();
        	if (badgeItem.isNewBadge()) {
        		drawNewBadge(canvas, iconDrawBounds, scale);
        	} else if (badgeItem.getBadgeCount() > 0) {
        		drawCountBadge(canvas, iconDrawBounds, badgeItem.getBadgeCount(), scale);
        	}
        }
        canvas.restore();
        
        if (shouldDrawLabel()) {
            canvas.save();
            
            // Puts the label just below the icon's bounds but never lower than the bottom padding
            // allows. Example: height 78, padding 4, label 20, icon bottom 52 gives min(50, 56) =
            // 50, and the clip then spans 54 to 74 in view coordinates.
            canvas.translate(0, Math.min(getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight, getPaddingTop() + scrollY + iconBounds.top + iconBounds.height()));
            labelBounds.set(getPaddingLeft(), 0, getWidth() - getPaddingRight(), labelHeight);
            labelBounds.offset(scrollX, getPaddingTop() + scrollY);
            canvas.clipRect(labelBounds);
            
            // Looked up on every draw, so a change of the current decor style shows on the next
            // redraw.
            if (useDecorStyle && getTag() instanceof AbsItem)
            	setDecorStyle(getDecorStyleType(((AbsItem)getTag()).getParent()));
            
            super.onDraw(canvas);
            canvas.restore();
        }
    }
    
    public void setUseDecorStyle(boolean useDecorStyle) {
    	this.useDecorStyle = useDecorStyle;
    }
    
    /**
     * Walks up the container chain until it finds the desktop or an app drawer; null if neither is
     * an ancestor, and then setDecorStyle leaves the paint unchanged.
     */
    private TextDecorStyle.Type getDecorStyleType(ItemContainer parent) {
    	if (parent == null)
    		return null;
    	else if (parent instanceof Desktop) 
    		return TextDecorStyle.Type.DESKTOP;
    	else if (parent instanceof AllApps || parent instanceof HiddenAllApps)
    		return TextDecorStyle.Type.APPDRAWER;
    	else
    		return getDecorStyleType(parent.getParent());
    }
    
    private void setDecorStyle(TextDecorStyle.Type type) {
    	if (type == null)
    		return;
    	int textColor = TextDecorStyle.getCurrentTextDecorStyle().getTextColor(type);
    	boolean textShadow = TextDecorStyle.getCurrentTextDecorStyle().isTextShadow(type);
    	
    	setDecorTextColorFilter(textColor);
    	setDecorTextShadow(textShadow);
    }
    
    private void setDecorTextColorFilter(int textColor) {
		// Multiplying tints the text paint's own colour by the style colour rather than replacing
		// it.
		getPaint().setColorFilter(new PorterDuffColorFilter(textColor,PorterDuff.Mode.MULTIPLY));
    }
    
    private void setDecorTextShadow(boolean textShadow) {
    	// Shadow of radius 2 offset by 1 px right and down; a zero radius turns it off.
    	if (textShadow)
    		getPaint().setShadowLayer(2, 1, 1, getResources().getColor(R.color.text_simple_shadow_color));
    	else
    		getPaint().setShadowLayer(0, 0, 0, 0);
    }
    
    private void applyBadgeStyle(InfoBadgeStyle badgeStyle) {
		// Nine-patches are reloaded only when the style changes by equals(), keeping both lists
		// the same length and order.
		if (this.badgeStyle == null || !this.badgeStyle.equals(badgeStyle)) {
			this.badgeStyle = badgeStyle;
			badgeBgDrawables = badgeStyle.getShape().getBgDrawables();
			badgeDrawables = new ArrayList<NinePatchDrawable>();
			for (BadgeShapeItem badgeBgItem : badgeBgDrawables) {
				badgeDrawables.add((NinePatchDrawable) getResources().getDrawable(badgeBgItem.getDrawableResId()));
			}
		}
    }
    
    private void drawNewBadge(Canvas canvas, Rect iconBounds, float scale) {
    	// Size is the drawable's intrinsic size plus its padding. Two thirds of the scaled width
    	// overlap the icon's right edge and the top rises by a sixth of the height, clamped at 0.
    	// Example: icon right 64, scaled width 30 gives left 44.
    	Drawable newBadge = getResources().getDrawable(R.drawable.new_menu_mark);
    	Rect padding = new Rect();
    	Rect badgeBounds = new Rect();
    	newBadge.getPadding(padding);
    	int width = padding.left + padding.right + newBadge.getIntrinsicWidth();
    	int height = padding.top + newBadge.getIntrinsicHeight() + padding.bottom;
    	badgeBounds.set(0, 0, width, height);
    	int scaledWidth = (int)(badgeBounds.width() * scale);
    	int scaledHeight = (int)(badgeBounds.height() * scale);
		int left = iconBounds.right - (scaledWidth * 2 / 3);
		int top = iconBounds.top - scaledHeight / 6;
		if (top < 0)
			top = 0;
		
		// If the badge would overflow the view or start at or left of 0, it is pushed flush to the
		// right edge.
		if(left + scaledWidth > getWidth() || left <= 0) {
			left = getWidth() - scaledWidth;
		}
		
		// A badge wider than the whole view is squeezed to the view width and starts at 0.
		if(badgeBounds.width() > getWidth()) {
			badgeBounds.set(0, 0, getWidth(), badgeBounds.height());
			left = 0;
		}
		
		canvas.save();
		canvas.translate(left, top);
		// Scaling happens around the translated origin, so the bounds stay unscaled and the badge
		// grows from its top-left corner.
		if (scale != 1.0f)
			canvas.scale(scale, scale);
    	newBadge.setBounds(badgeBounds);
    	newBadge.draw(canvas);
    	canvas.restore();
    }
    
    private void drawCountBadge(Canvas canvas, Rect iconBounds, int badgeCount, float scale) {
    	// Layers and nine-patches are refreshed from the current global badge style before
    	// measuring.
    	InfoBadgeStyle badgeStyle = InfoBadgeStyle.getCurrentInfoBadgeStyle();
		applyBadgeStyle(badgeStyle);
    	
    	if (badgePaint == null)
    		badgePaint = new Paint();
    	
    	badgePaint.setColor(badgeStyle.getTextColor());
		Typeface textTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
		badgePaint.setTypeface(textTypeface);
		badgePaint.setTextSize(badgeStyle.getInfobadgeSize(getContext()));
		badgePaint.setTextAlign(Paint.Align.CENTER);
		
		String infoBadgeTxt = (badgeCount >= 100) ? 
			String.valueOf("99+") : String.valueOf(badgeCount);
		
		// single digits are measured as "0" so every one-digit badge gets the same width
		String measureTxt = (badgeCount >= 10) ? infoBadgeTxt : "0";
		
		// For single digits both strings have length 1, so the end index fits either one.
		badgePaint.getTextBounds(measureTxt, 0, infoBadgeTxt.length(), badgeTextBounds);
		
		// The first layer's padding sets the text inset for every layer.
		badgeDrawables.get(0).getPadding(badgePadding);
		badgeBounds.set(0, 0, badgePadding.left + badgePadding.right + badgeTextBounds.width(),
				badgeTextBounds.height() + badgePadding.top + badgePadding.bottom);
    	int scaledWidth = (int)(badgeBounds.width() * scale);
    	int scaledHeight = (int)(badgeBounds.height() * scale);
		int left = iconBounds.right - (scaledWidth * 2 / 3);
		int top = iconBounds.top - scaledHeight / 6;
		if (top < 0)
			top = 0;

		if (left + scaledWidth > getWidth() || left <= 0) {
			left = getWidth() - scaledWidth;
		}

		if (badgeBounds.width() > getWidth()) {
			badgeBounds.set(0, 0, getWidth(), badgeBounds.height());
			left = 0;
		}
		
		// With CENTER alignment the text is centred on this x. The baseline sits at padding.top
		// minus the text's (negative) top, so the glyph top lands on the padding: top -14 with
		// padding 3 gives baseline 17.
		int centerX = badgeBounds.width() / 2;
		
		canvas.save();
		canvas.translate(left, top);
		if (scale != 1.0f)
			canvas.scale(scale, scale);
		// Every layer is drawn with the same bounds, but only those flagged visible get the
		// style's background tint.
		for(int i = 0 ; i < badgeBgDrawables.size() ; i++) {
			Drawable bg = badgeDrawables.get(i);
			badgeDrawables.get(i).setBounds(badgeBounds);
			if (badgeBgDrawables.get(i).getVisible()) {
				bg.setColorFilter(badgeStyle.getBgColor(), PorterDuff.Mode.MULTIPLY);
			}
			bg.draw(canvas);
		}
		canvas.drawText(infoBadgeTxt, centerX, badgePadding.top - badgeTextBounds.top, badgePaint);
		canvas.restore();
    }
    
    public void setBuiltInDrawableStateChange(BuiltInDrawableStateChange builtInStateChange) {
    	if (this.builtInStateChange != builtInStateChange) {
    		this.builtInStateChange = builtInStateChange;
    		// Called directly so the new mode takes effect at once, without waiting for a state
    		// change.
    		drawableStateChanged();
    	}
    }
    
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only NONE forwards the view state to a stateful icon; the other modes give their own
        // feedback instead.
        if (builtInStateChange == BuiltInDrawableStateChange.NONE) {
	        if (iconDrawable != null && iconDrawable.isStateful()) {
	            iconDrawable.setState(getDrawableState());
	        }
        } else {
        	applyStateChange(builtInStateChange);
        }
    }
    
    private void applyStateChange(BuiltInDrawableStateChange drawableState) {
    	if (drawableState == BuiltInDrawableStateChange.DIM) {
    		if (iconDrawable != null) {
    			if (isPressed()) {
    				// Multiplying by 0xdd (221 of 255) darkens each channel to about 87%.
    				iconDrawable.setColorFilter(0xffdddddd, PorterDuff.Mode.MULTIPLY);
    			} else {
    				iconDrawable.clearColorFilter();
    			}
    		}
    		invalidate();
    	} else if (drawableState == BuiltInDrawableStateChange.ALPHA) {
			// Affects the whole view, label included, not just the icon.
			setAlpha(isPressed() ? 0.5f : 1.0f);
    	} else if (drawableState == BuiltInDrawableStateChange.ZOOM_IN_OUT) {
    		if (isPressed()) {
    			animate().setInterpolator(new DecelerateInterpolator())
    				.scaleX(0.7f)
    				.scaleY(0.7f)
    				.setDuration(100)
    				.start();
    		} else {
    			animate().setInterpolator(new DecelerateInterpolator())
    				.scaleX(1.0f)
    				.scaleY(1.0f)
    				.setDuration(100)
    				.start();
    		}
    	}
    }
    
    public void setEnableBadge(boolean badge) {
        // Read only in onDraw, so it applies from the next draw.
        badgeEnabled = badge;
    }
    
    public void startIconAnimation() {
    	// Default run length of 2000 ms.
    	startIconAnimation(2000);
    }
    
    public void startIconAnimation(long duration) {
    	if (iconDrawable != null) {
	    	// A folder's animation runs on its background drawable; other animated icons are
	    	// started directly. stopIconAnimation mirrors this with reset.
	    	if(iconDrawable instanceof FolderIconDrawable) {
	    		Drawable bgIconDrawable = ((FolderIconDrawable) iconDrawable).getBackground();
	    		if(bgIconDrawable != null && bgIconDrawable instanceof AnimatedIconView) {
	    			((AnimatedIconView) bgIconDrawable).start(duration);
	    		}
	    	} else if (iconDrawable instanceof AnimatedIconView) {
	    		((AnimatedIconView) iconDrawable).start(duration);
	    	}
    	}
    }
    
    public void stopIconAnimation() {
    	if (iconDrawable != null) {
	    	if(iconDrawable instanceof FolderIconDrawable) {
	    		Drawable bgIconDrawable = ((FolderIconDrawable) iconDrawable).getBackground();
	    		if(bgIconDrawable != null && bgIconDrawable instanceof AnimatedIconView) {
	    			((AnimatedIconView) bgIconDrawable).reset();
	    		}
	    	} else if (iconDrawable instanceof AnimatedIconView) {
	    		((AnimatedIconView) iconDrawable).reset();
	    	}
    	}
    }
}
