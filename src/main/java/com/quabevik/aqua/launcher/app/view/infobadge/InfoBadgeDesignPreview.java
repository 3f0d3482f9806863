/*
 * Draws a badge preview as a stack of nine-patch backgrounds with bold, centered text on top,
 * sized to fit the text plus the first background's padding. setInfoBadgeStyle loads one drawable
 * per shape item and requests layout. onMeasure then applies the style's text color and size,
 * measures the text, and fills padding, textBounds and bounds, which onDraw reuses. The expected
 * order is setText and setInfoBadgeStyle, then measure, then draw.
 */
package com.quabevik.aqua.launcher.app.view.infobadge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeStyle;

import java.util.ArrayList;
import java.util.List;

public class InfoBadgeDesignPreview extends View {

	private List<BadgeShapeItem> items;
	private List<NinePatchDrawable> drawables;
	
    private String text;
    private Paint paint;
    private Rect padding;
    private Rect textBounds;
    private Rect bounds;
	
	private InfoBadgeStyle style;
	
	public InfoBadgeDesignPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public InfoBadgeDesignPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public InfoBadgeDesignPreview(Context context) {
		super(context);
		initialize();
	}
	
    private void initialize() {
    	padding = new Rect();
    	textBounds = new Rect();
    	bounds = new Rect();

    	paint = new Paint();

    	Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
    	
    	paint.setTypeface(typeface);
    	paint.setTextAlign(Paint.Align.CENTER);
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// items and drawables are parallel lists built in the same order. Each layer fills the
		// same bounds and is painted in list order, so later items draw on top.
		for (int i = 0; i < items.size(); i++) {
			Drawable item = drawables.get(i);
			drawables.get(i).setBounds(bounds); 
			// Items flagged visible are tinted by multiplying with the style's background color;
			// the rest are drawn without that tint.
			if (items.get(i).visible) {
				item.setColorFilter(style.getBgColor(), PorterDuff.Mode.MULTIPLY);
			}
			item.draw(canvas); 
		}
		// baseline sits below the top padding, offset by the text's ascent
		canvas.drawText(text, bounds.width() / 2, padding.top - textBounds.top, paint);
		super.onDraw(canvas);
	}
	
	public void setInfoBadgeStyle(InfoBadgeStyle style) {
		this.style = style;

		items = style.getShape().getBgDrawables();
		// The list is rebuilt on every style change, with one drawable per item, so index i always
		// matches items.get(i).
		drawables = new ArrayList<NinePatchDrawable>();
		
		for (BadgeShapeItem shapeItem : items) {
			// The cast requires each resource to be a nine-patch, whose padding later sets the
			// text inset.
			drawables.add((NinePatchDrawable) getResources().getDrawable(shapeItem.drawableResId));			
		}
        
		// The new drawables' padding and the style's text size change the measured size, so layout
		// must run again.
		requestLayout();
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String newText) {
		text = newText;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
		// Before a style is set there is nothing to size, so default measuring applies.
		if (drawables == null) 
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {
            paint.setColor(style.getTextColor());
            paint.setTextSize(style.getInfobadgeSize(getContext()));

            // Only the first drawable's padding is used as the inset around the text.
            drawables.get(0).getPadding(padding);

			// textBounds is relative to the baseline, so its top is negative for glyphs that rise
			// above it.
			paint.getTextBounds(text, 0, text.length(), textBounds);
			
			
            // Example: text measuring 40x12 with padding 6 left, 6 right, 4 top and 4 bottom gives
            // bounds of 52x20.
            bounds.set(0, 0, 
            		textBounds.width() + padding.left + padding.right, 
            		textBounds.height() + padding.top + padding.bottom);
            
            // The measure specs are not consulted here; the view takes exactly the content size.
            setMeasuredDimension(bounds.width(), bounds.height());
        }        
      }    
}
