/*
 * An image view for one channel card that paints layers around the loaded image, in this order: a
 * grey placeholder when no image is set, a centered friends illustration, the image itself, a dark
 * banner wash, a colored label tag, a play icon for video cards, a press overlay and a thin
 * border. setupCardTemplateType chooses which layers apply and sets the aspect ratio that
 * onMeasure uses. Loading is deferred: setImageParam registers a global layout listener, the next
 * layout pass hands the param to a shared ImageKiller that loads into this view, and then the
 * listener is removed. Detaching from the window drops any pending param.
 */
package com.kakao.talk.channel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

import com.quabevik.aqua.launcher.res.R;
import com.kakao.talk.channel.ChannelCardData;
import com.kakao.talk.channel.ChannelCardTemplate;
import com.kakao.talk.channel.ChannelCardTemplateUtils;
import com.kakao.talk.imagekiller.ImageKiller;
import com.kakao.talk.imagekiller.RecyclingImageView;
import com.kakao.talk.util.DeviceUtils;

public class ChannelCardImageView extends RecyclingImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    public final static int defaultPadding = DeviceUtils.getDefaultPadding();
    
    /**
     * Shared by all instances; it is pre-incremented before use, so the first view gets index 1,
     * the seventh wraps to index 0, and the cycle repeats.
     */
    private static int friendsIndex = 0;
    private static final int[] friendsImages = {
        R.drawable.img_channel_card_friends_1,
        R.drawable.img_channel_card_friends_2,
        R.drawable.img_channel_card_friends_3,
        R.drawable.img_channel_card_friends_4,
        R.drawable.img_channel_card_friends_5,
        R.drawable.img_channel_card_friends_6,
        R.drawable.img_channel_card_friends_7,
    };
    
    /**
     * Created by the first constructed view with that view's context, then shared by all later
     * views.
     */
    private static ImageKiller imageKiller = null;
    
    /**
     * Pending load request; it is cleared once handed to the loader or when the view detaches.
     */
    private ImageKiller.ImageKillerParam imageParam;

    /**
     * Reused on every draw so onDraw doesn't allocate a Rect each frame.
     */
    private final Rect bounds = new Rect();
    private final Paint placeholderPaint = new Paint();
    private final Paint bannerPaint;
    private final Paint labelBgPaint;
    private final Paint borderPaint;
    
    private boolean hasLabelTag;
    private final Paint labelTextPaint;
    private String labelText;
    private int labelPadding;
    private int labelHeight;
    
    private ChannelCardTemplate cardTemplateType;
    private boolean isBanner;
    private boolean hasBorder;
    private Drawable playIcon;
    private Drawable playIconBig;
    private Drawable centerDrawable;
    private boolean hasLabel;
    /**
     * Both flags start true, and setupCardTemplateType resets them to true again.
     */
    private boolean drawPlaceholder = true;
    private boolean drawFriends = true;
    
    private boolean hasPressOverlay;
    private final Paint pressPaint;
    
    private boolean hasAspectRatio;
    /**
     * Height divided by width; 0 means the view is measured normally.
     */
    private float aspectRatio = 0;
    
    int[] location = new int[2];
    
    public ChannelCardImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        bannerPaint = new Paint();
        labelBgPaint = new Paint();
        pressPaint = new Paint();
        
        borderPaint = new Paint();
        
        labelTextPaint = new Paint();
        
        if (imageKiller == null) {
            imageKiller = new ImageKiller(context);
        }
        
        initPaints();
    }
    
    /**
     * Passing null also unregisters the listener, so an earlier request that hasn't fired yet is
     * dropped.
     */
    public void setImageParam(ImageKiller.ImageKillerParam param) {
        this.imageParam = param;
        
        if (param != null) {
            addLayoutListener();
        } else {
            removeLayoutListener();
        }
    }
    
    public ChannelCardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    private void initPaints() {
    	placeholderPaint.setAntiAlias(true);
    	placeholderPaint.setStyle(Paint.Style.FILL);
    	placeholderPaint.setColor(0xfff4f4f4);
    	
    	bannerPaint.setAntiAlias(true);
    	bannerPaint.setStyle(Paint.Style.FILL);
    	bannerPaint.setColor(0x29000000);
    	
    	// The border stroke uses the same width as the board cell dividers.
    	float strokeWidth = ChannelCardTemplateUtils.getDividerWidth();
    	borderPaint.setAntiAlias(true);
    	borderPaint.setStyle(Paint.Style.STROKE);
    	borderPaint.setStrokeWidth(strokeWidth);
    	borderPaint.setColor(0x1a000000);
    	
    	Resources resources = getResources();
    	playIcon = resources.getDrawable(R.drawable.icon_channel_card_play);
    	playIconBig = resources.getDrawable(R.drawable.icon_channel_card_play_big);
    	
        // each new view takes the next friends image in turn
        ++friendsIndex;
        if(friendsIndex >= friendsImages.length) friendsIndex = 0;
    	centerDrawable = resources.getDrawable(friendsImages[friendsIndex]);
    	
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
    	// Converting 11sp with the display metrics makes the label text follow the user's font
    	// scale.
    	labelTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, resources.getDisplayMetrics()));
    	labelBgPaint.setAntiAlias(true);
    	
    	if(isInEditMode()) {
    	    labelHeight = 0;
    	    labelPadding = 0;
    	} else {
            labelHeight = ChannelCardTemplateUtils.dpToPx(20);
            labelPadding = ChannelCardTemplateUtils.dpToPx(6);
    	}
    	
    	pressPaint.setAntiAlias(true);
    	pressPaint.setStyle(Paint.Style.FILL);
    	pressPaint.setColor(0x66000000);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Derives the height from the offered width and reuses the width's measure mode, e.g.
    	// width 300 EXACTLY with ratio 0.75 becomes height 225 EXACTLY.
    	if (hasAspectRatio && aspectRatio > 0) {
    		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    		
    		int height = (int) (widthSize * aspectRatio);
    		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, widthMode);
    	}
    	
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * A null template returns before any state changes, leaving the previous layers, ratio and
     * label as they were.
     */
    public void setupCardTemplateType(ChannelCardTemplate cardTemplateType, ChannelCardData.ChannelCardInfo cardInfo) {
    	// The label and play flags are refreshed from cardInfo even when the template repeats.
    	if (cardTemplateType == null) return;

    	this.cardTemplateType = cardTemplateType;

        // Banners get no aspect ratio (so they size normally), a dark wash, no border, and the big
        // centered play icon.
        boolean isBanner = cardTemplateType == ChannelCardTemplate.BANNER;
        
        if (isBanner) {
        	aspectRatio = 0f;
        } else {
        	aspectRatio = ChannelCardTemplateUtils.getAspectRatio(this.cardTemplateType);
        }
        
        // A ratio of zero or below from getAspectRatio also turns the fixed ratio off.
        hasAspectRatio = aspectRatio > 0;
        
        drawPlaceholder = true;
        drawFriends = true;
        this.isBanner = isBanner;
        hasBorder = !isBanner;
        hasPressOverlay = ChannelCardTemplateUtils.hasPressOverlay(this.cardTemplateType);
        
        if(cardInfo == null) {
            hasLabel = false;
            hasLabelTag = false;
        } else {
            // hasLabel actually controls the play icon; it is true when the card carries a video.
            hasLabel = cardInfo.getVideo() != null;
            setupLabelTag(cardInfo.getLabel());
        }
    }
    
    /**
     * hasLabelTag can be true while labelText is null or empty; drawLabel then draws nothing.
     */
    private void setupLabelTag(ChannelCardData.ChannelCardLabel label) {
    	if (label == null) {
    	    hasLabelTag = false;
    	    labelText = null;
    	} else {
    		hasLabelTag = true;
    		labelText = label.getText();
    		
    		// This default color is used when the label's color string is empty; an unparseable
    		// string makes Color.parseColor throw IllegalArgumentException out through
    		// setupCardTemplateType.
    		int tagBgColor = 0xe644c9c1;
    		if (label != null && !label.getColor().isEmpty()) {
    			tagBgColor = Color.parseColor(label.getColor());
    		}
    		
            labelTextPaint.setColor(Color.WHITE);
            labelBgPaint.setColor(tagBgColor);
        }
    }
    
    @Override
    protected void drawableStateChanged() {
    	super.drawableStateChanged();
    	
    	// Redraws on press, focus and selection changes so the press overlay in onDraw follows the
    	// state.
    	invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());

        // Restoring to this count undoes everything the layers below save or translate.
        int saveCount = canvas.getSaveCount();
        
        canvas.save();
        {
        	// drawPaint fills the whole clip, so the placeholder only shows when no drawable is
        	// set.
        	if (drawPlaceholder && getDrawable() == null) {
        		canvas.drawPaint(placeholderPaint);
        	}
        	
            if (drawFriends) {
                drawFriendsIcon(canvas, bounds);
            }
            
        	// The image is painted over the placeholder and the friends icon, so an opaque image
        	// hides both.
        	super.onDraw(canvas);
        	
            if (isBanner) {
            	canvas.drawPaint(bannerPaint);
            }
            
            if (hasLabelTag) {
            	drawLabel(canvas);
            }
            
            if (hasLabel) {
                drawPlayIcon(canvas, bounds);
            }
            
            if (hasPressOverlay && (isPressed() || isFocused() || isSelected())) {
            	canvas.drawPaint(pressPaint);
            }
            
            if (hasBorder) {
                // Every corner radius is zero, so the border is a plain rectangle built from the
                // rect that getStrokeRect derives from the view bounds and the stroke paint.
                Path roundRect = createRoundRectPath(bounds);
                canvas.drawPath(roundRect, borderPaint);
            }
        }
        canvas.restoreToCount(saveCount);
    }

    private Path createRoundRectPath(Rect bounds) {
        float[] radius = new float[] {
                0,0,
                0,0,
                0,0,
                0,0
        };
        
        Path roundRectPath = new Path();
        roundRectPath.reset();
        roundRectPath.addRoundRect(ChannelCardTemplateUtils.getStrokeRect(bounds, borderPaint), radius, Path.Direction.CW);
        return roundRectPath;
    }

    /**
     * Draws the tag in the top-left corner, shifted down by labelPadding. With padding 6px and
     * text 40px wide, the background is 52px wide and spans y 6..26 for a 20px label height.
     */
    private void drawLabel(Canvas canvas) {
    	if (labelText == null || labelText.isEmpty()) return;
    	
        int saveCount = canvas.getSaveCount();
        
        canvas.save();
        {
            canvas.translate(0, labelPadding);

            Paint.FontMetrics fontMetrics = labelTextPaint.getFontMetrics();
        	float textWidth = labelTextPaint.measureText(labelText);
        	
        	float labelWidth = labelPadding * 2 + textWidth;
        	float labelHeight= this.labelHeight;
        	
        	canvas.drawRect(0, 0, labelWidth, labelHeight, labelBgPaint);
        	
        	// 라벨 텍스트 버틀컬 센터 좌표
        	float ty = (labelHeight - fontMetrics.ascent - fontMetrics.descent) / 2f;
        	// Align.CENTER puts the text's middle at half the label width. For the baseline, with
        	// height 20, ascent -10 and descent 3, ty = (20 + 10 - 3) / 2 = 13.5.
        	canvas.drawText(labelText, labelWidth / 2f, ty, labelTextPaint);
        }
        canvas.restoreToCount(saveCount);
    }
    
    /**
     * Uses the drawable's intrinsic size, or the whole view if either intrinsic dimension is
     * missing. The drawable's bounds are set at the origin as a side effect, so callers translate
     * the canvas to position it.
     */
    private Rect getDrawableBounds(Drawable drawable) {
        Rect bounds = new Rect();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        int width = getWidth();
        int height = getHeight();
        
        if (drawableWidth > 0 && drawableHeight > 0) {
            bounds.set(0, 0, drawableWidth, drawableHeight);
        } else {
            bounds.set(0, 0, width, height);
        }
        
        drawable.setBounds(bounds);
        
        return bounds;
    }
    
    private void drawFriendsIcon(Canvas canvas, Rect areaBounds) {
        if (centerDrawable == null) {
            return;
        }
        
        int saveCount = canvas.getSaveCount();
        canvas.save();
        {
            Rect drawableBounds = getDrawableBounds(centerDrawable);
            
            // Offsets the origin-anchored drawable so its center lands on the area's center.
            float tx = areaBounds.centerX() - drawableBounds.centerX();
            float ty = areaBounds.centerY() - drawableBounds.centerY();
            
            canvas.translate(tx, ty);
            
            centerDrawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawPlayIcon(Canvas canvas, Rect cardBounds) {
        if(playIcon == null || playIconBig == null) {
            return;
        }

        // banner cards show the big icon centered, others the small one at the bottom left
        boolean bigSize = cardTemplateType == ChannelCardTemplate.BANNER;
        Drawable drawable = bigSize ? playIconBig : playIcon;
        
        int saveCount = canvas.getSaveCount();
        canvas.save();
        {
            Rect drawableBounds = getDrawableBounds(drawable);
            
            float tx;
            float ty;
            
            if (bigSize) {
            	tx = cardBounds.centerX() - drawableBounds.centerX();
            	ty = cardBounds.centerY() - drawableBounds.centerY();
            } else {
            	// The small icon sits 6dp from the left edge and 5dp above the bottom edge.
            	tx = ChannelCardTemplateUtils.dpToPx(6);
            	ty = cardBounds.height() - drawableBounds.height() - ChannelCardTemplateUtils.dpToPx(5);
            }
            
            canvas.translate(tx, ty);
            drawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }
    
    public void recycle() {
        if (getDrawable() != null) {
            // Clearing the callback stops the old drawable from holding a reference back to this
            // view before the image is cleared.
            getDrawable().setCallback(null);
            setImageDrawable(null);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // A request still pending at detach is dropped, so reattaching won't load it unless
        // setImageParam is called again.
        imageParam = null;
        removeLayoutListener();
    }

    @TargetApi(16)
    @SuppressWarnings("deprecation")
	@Override
    public void onGlobalLayout() {
        // Fires on the first layout pass after registration. The param is cleared and the listener
        // removed, so each setImageParam call leads to at most one load.
        imageKiller.loadImage(imageParam, this);
        imageParam = null;
        
        removeLayoutListener();
    }
    
    @TargetApi(16)
    @SuppressWarnings("deprecation")
    private void removeLayoutListener() {
        ViewTreeObserver observer = getViewTreeObserver();

        if (observer != null && observer.isAlive()) {
            // API 16 renamed the removal method; older releases only have the deprecated name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeOnGlobalLayoutListener(this);
            } else {
                observer.removeGlobalOnLayoutListener(this);
            }
        }
    }
    
    private void addLayoutListener() {
        ViewTreeObserver observer = getViewTreeObserver();

        // If the observer isn't alive, no listener is registered and the image won't load until
        // setImageParam is called again.
        if (observer != null && observer.isAlive()) {
        	observer.addOnGlobalLayoutListener(this);
        }
    }
}
