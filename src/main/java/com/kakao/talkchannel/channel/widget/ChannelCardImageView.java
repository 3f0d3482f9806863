/*
 * Draws a channel-card image with layered decorations. A placeholder fill and a rotating friend
 * icon go beneath the loaded image, and dim, label tag, play tag, pressed overlay and stroke go
 * above it. setupCardTemplateType decides which layers show and sets the height-per-width ratio
 * that onMeasure applies. setupLabelTag supplies the label text and colours. setImageParam defers
 * an image load through one ImageHttpWorker shared by all instances until the next global layout,
 * and detaching cancels a load that has not started yet.
 */
package com.kakao.talkchannel.channel.widget;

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

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.ChannelCardConfig;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;
import com.kakao.talkchannel.imagekiller.RecyclingImageView;

public class ChannelCardImageView extends RecyclingImageView implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Friend placeholder icons shared by all instances; init hands one to each new view in
     * rotation.
     */
    private static final int[] friendsIconDrawable = new int[] {
            ResourceIds.Drawable2.img_channel_card_friends_1,
            ResourceIds.Drawable2.img_channel_card_friends_2,
            ResourceIds.Drawable2.img_channel_card_friends_3,
            ResourceIds.Drawable2.img_channel_card_friends_4,
            ResourceIds.Drawable2.img_channel_card_friends_5,
            ResourceIds.Drawable2.img_channel_card_friends_6,
            ResourceIds.Drawable2.img_channel_card_friends_7,
    };

    /**
     * Shared by every instance and changed only in init, so which icon a view gets depends on how
     * many views were created before it.
     */
    private static int friendsIconIndex = 0;

    /**
     * Reused by each onDraw instead of allocating; it always spans from (0,0) to the current width
     * and height.
     */
    private final Rect viewBound = new Rect();

    private final Paint solidColorPaint = new Paint();
    private boolean showSolidColor = true;

    private boolean showFriendIcon = true;

    private final Paint dimPaint = new Paint();
    private boolean showDim;

    private final Paint strokePaint = new Paint();
    private boolean showStroke;

    private boolean showPlayTag;

    private boolean showLabelTag;
    private String labelString;
    private final Paint labelPaint = new Paint();
    private final Paint labelBGPaint = new Paint();
    private int labelHeight;
    private int labelPadding;

    private boolean showPressed;
    private final Paint pressedPaint = new Paint();
    /**
     * Height divided by width; zero means onMeasure leaves the height spec alone.
     */
    private float imageRatioHperW = 0;
    private boolean shouldMeasure;

    private Drawable playTag;
    private Drawable friendIcon;
    private Drawable playTagBig;

    private ChannelCardTemplateType cardTemplateType;

    private ImageHttpWorker.HttpParam imageParam;
    /**
     * Created by the first constructor call, using that view's context, and then shared by every
     * later instance.
     */
    private static ImageHttpWorker imageHttpWorker = null;
    int[] location = new int[2];

    public ChannelCardImageView(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (imageHttpWorker == null) {
            imageHttpWorker = new ImageHttpWorker(context);
        }
        init();
    }

    /**
     * Only stores the request and waits for the next global layout to start it; passing null drops
     * the pending wait.
     */
    public void setImageParam(ImageHttpWorker.HttpParam param) {
        imageParam = param;
        if (param != null) {
            addLayoutListener();
        } else {
            removeLayoutListener();
        }
    }

    public ChannelCardImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        solidColorPaint.setAntiAlias(true);
        solidColorPaint.setStyle(Paint.Style.FILL);
        solidColorPaint.setColor(ChannelCardConfig.CARD_SOLID_COLOR);

        dimPaint.setAntiAlias(true);
        dimPaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(ChannelCardConfig.CARD_DIM_COLOR);

        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ChannelCardConfig.getStrokeWidthSmall());
        strokePaint.setColor(ChannelCardConfig.CARD_STROKE_COLOR);

        Resources res = getResources();
        playTag = res.getDrawable(ResourceIds.Drawable2.icon_channel_card_play);
        playTagBig = res.getDrawable(ResourceIds.Drawable2.icon_channel_card_play_big);

        // cycle through the friend icons so neighbouring cards differ
        if (++friendsIconIndex >= friendsIconDrawable.length) {
            // Reached when the incremented index hits 7, wrapping it to 0. Because of the
            // pre-increment, the first view ever created uses index 1, and the sequence runs 1 to
            // 6, then 0, 1 and so on.
            friendsIconIndex = 0;
        }
        friendIcon = res.getDrawable(friendsIconDrawable[friendsIconIndex]);

        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, ChannelCardConfig.TAG_LABEL_TEXT_SIZE, res.getDisplayMetrics()
                )
        );

        labelBGPaint.setAntiAlias(true);

        // The layout editor preview gets zero label height and padding instead of calling
        // ChannelCardConfig.dipToPixel.
        if (isInEditMode()) {
            labelHeight = 0;
            labelPadding = 0;
        } else {
            labelHeight = ChannelCardConfig.dipToPixel(ChannelCardConfig.TAG_LABEL_HEIGHT);
            labelPadding = ChannelCardConfig.dipToPixel(ChannelCardConfig.TAG_LABEL_PADDING);
        }

        pressedPaint.setAntiAlias(true);
        pressedPaint.setStyle(Paint.Style.FILL);
        pressedPaint.setColor(ChannelCardConfig.CARD_PRESSED_COLOR);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an EXACTLY width of 1080 with ratio 0.5 yields an EXACTLY height of 540. The
        // parent's original height spec is discarded.
        if (shouldMeasure && imageRatioHperW > 0) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int height = (int)(width * imageRatioHperW);

            // The height spec reuses the width's mode, not the mode of the height spec passed in.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Type settings are redone only when a non-null type differs from the current one. The play
     * and label flags follow the given tag on every call with a non-null type.
     * Banner cards get ratio 0, so their height comes from the layout; they get dim but no stroke.
     */
    public void setupCardTemplateType(ChannelCardTemplateType cardTemplateType, ChannelCard.Tag tag) {
        if (cardTemplateType != null && this.cardTemplateType != cardTemplateType) {
            this.cardTemplateType = cardTemplateType;
            boolean bannerType = this.cardTemplateType == ChannelCardTemplateType.BANNER;

            if (bannerType) {
                imageRatioHperW = 0;
            } else {
                imageRatioHperW = ChannelCardConfig.getViewRatioHperW(this.cardTemplateType);
            }
            shouldMeasure = imageRatioHperW > 0;

            showSolidColor = true;
            showFriendIcon = true;
            showDim = bannerType;
            showStroke = !bannerType;
            showPressed = ChannelCardConfig.isShowPressed(this.cardTemplateType);
        }

        // A null type changes nothing, not even the play and label flags.
        if (cardTemplateType != null) {
            if (tag == null) {
                showPlayTag = false;
                showLabelTag = false;
            } else {

                // Only the presence of a play item matters; its contents are not read.
                showPlayTag = tag.getPlay() != null;

                setupLabelTag(tag.getLabel());
            }
        }
    }

    private void setupLabelTag(ChannelCard.TagItem label) {
        if (label == null) {
            showLabelTag = false;
            labelString = null;
        } else {
            showLabelTag = true;
            labelString = label.getValue();

            int labelColor;
            if (label == null || label.getColor().isEmpty()) {
                labelColor = ChannelCardConfig.TAG_LABEL_BG_COLOR;
            } else {
                // An unparseable colour string makes Color.parseColor throw
                // IllegalArgumentException out of this method.
                labelColor = Color.parseColor(label.getColor());
            }

            // The text colour is fixed; only the background takes the tag's colour.
            labelPaint.setColor(ChannelCardConfig.TAG_LABEL_TEXT_COLOR);
            labelBGPaint.setColor(labelColor);
        }
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed overlay in onDraw reads the pressed, focused and selected states, so each
        // state change must trigger a redraw.
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        viewBound.set(0, 0, getWidth(), getHeight());
        // Restoring to this count at the end undoes every save made below, including any left
        // unbalanced.
        final int saveCount = canvas.getSaveCount();
        canvas.save();

        // The fill shows only while no image drawable is set.
        if (showSolidColor && getDrawable() == null) {
            canvas.drawPaint(solidColorPaint);
        }

        // Drawn before super.onDraw, so the loaded image is painted over the icon.
        if (showFriendIcon) {
            drawFriendIcon(canvas, viewBound);
        }

        super.onDraw(canvas);

        // The dim and every layer after it are painted above the image.
        if (showDim) {
            canvas.drawPaint(dimPaint);
        }

        if (showLabelTag) {
            drawLabelTag(canvas);
        }

        if (showPlayTag) {
            drawPlayTag(canvas, viewBound);
        }

        if (showPressed && (isPressed() || isFocused() || isSelected())) {
            canvas.drawPaint(pressedPaint);
        }

        // The stroke comes last, so no overlay covers the border.
        if (showStroke) {
            canvas.drawPath(getStrokePath(viewBound), strokePaint);
        }
        canvas.restoreToCount(saveCount);
    }

    private Path getStrokePath(Rect viewBound) {
        // All-zero radii give square corners, so this is a plain rectangle taken from
        // ChannelCardConfig.getStrokeInsetRectF.
        float[] radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        Path strokePath = new Path();
        strokePath.reset();
        strokePath.addRoundRect(ChannelCardConfig.getStrokeInsetRectF(viewBound, strokePaint), radii, Path.Direction.CW);
        return strokePath;
    }

    private void drawLabelTag(Canvas canvas) {
        if (labelString != null && !labelString.isEmpty()) {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            // The label sits at the left edge, labelPadding below the top.
            canvas.translate(0, labelPadding);

            Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
            float textWidth = labelPaint.measureText(labelString);

            // Example: 80px of text with 10px padding gives a 100px box, with the centred text at
            // x 50.
            float labelWidth = textWidth + (labelPadding * 2);

            canvas.drawRect(0, 0, labelWidth, labelHeight, labelBGPaint);

            // Used as the baseline. Since ascent is negative, height 40, ascent -20 and descent 5
            // give (40+20-5)/2 = 27.5, which centres the glyphs vertically in the box.
            float textTopY = (labelHeight - fontMetrics.ascent - fontMetrics.descent) / 2;
            canvas.drawText(labelString, labelWidth / 2, textTopY, labelPaint);

            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Returns bounds anchored at the origin, and callers position them with canvas.translate. The
     * intrinsic size is used only when both dimensions are positive; otherwise the drawable is
     * stretched over the whole view.
     */
    private Rect getAndSetBounds(Drawable drawable) {
        Rect bounds = new Rect();

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        int width = getWidth();
        int height = getHeight();
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            bounds.set(0, 0, intrinsicWidth, intrinsicHeight);
        } else {
            bounds.set(0, 0, width, height);
        }
        drawable.setBounds(bounds);
        return bounds;
    }

    private void drawFriendIcon(Canvas canvas, Rect viewBound) {
        if (friendIcon != null) {
            int saveCount = canvas.getSaveCount();
            canvas.save();

            Rect bounds = getAndSetBounds(friendIcon);
            // Centres the icon. For example, a 300x200 view with a 60x40 icon translates by
            // (150-30, 100-20) = (120, 80).
            canvas.translate(
                    viewBound.centerX() - bounds.centerX(),
                    viewBound.centerY() - bounds.centerY()
            );

            friendIcon.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    private void drawPlayTag(Canvas canvas, Rect viewBound) {
        if (playTag != null && playTagBig != null) {
            boolean bannerType = cardTemplateType == ChannelCardTemplateType.BANNER;

            Drawable drawable;
            // Banners use the big icon, centred like the friend icon.
            if (bannerType) {
                drawable = playTagBig;
            } else {
                drawable = playTag;
            }

            int saveCount = canvas.getSaveCount();
            canvas.save();

            float offsetX;
            float offsetY;

            Rect bounds = getAndSetBounds(drawable);

            if (bannerType) {
                offsetX = viewBound.centerX() - bounds.centerX();
                offsetY = viewBound.centerY() - bounds.centerY();
            } else {
                // Other types pin the small icon 6dp from the left and 5dp above the bottom. For
                // example, a 300px height and a 48px icon give offsetY = 252 minus 5dp in pixels.
                offsetX = ChannelCardConfig.dipToPixel(6);
                offsetY = viewBound.height() - bounds.height() - ChannelCardConfig.dipToPixel(5);
            }
            canvas.translate(offsetX, offsetY);
            drawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void dispose() {
        if (getDrawable() != null) {
            // Clearing the callback first stops the old drawable from invalidating this view.
            getDrawable().setCallback(null);
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the param and the listener here means a view that leaves the window before its
        // layout never starts its load.
        imageParam = null;
        removeLayoutListener();
    }

    @Override
    public void onGlobalLayout() {
        // Loads only once: the param is cleared and the listener removed right after, so later
        // layouts do not reload.
        imageHttpWorker.loadImage(imageParam, this);
        imageParam = null;
        removeLayoutListener();
    }

    private void removeLayoutListener() {
        final ViewTreeObserver vto = getViewTreeObserver();
        // ViewTreeObserver throws IllegalStateException when used after it stops being alive,
        // hence the check.
        if (vto != null && vto.isAlive()) {
            // The removal method was renamed in Jelly Bean; older platforms only have
            // removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                vto.removeOnGlobalLayoutListener(this);
            } else {
                vto.removeGlobalOnLayoutListener(this);
            }
        }
    }

    private void addLayoutListener() {
        final ViewTreeObserver vto = getViewTreeObserver();
        if (vto != null && vto.isAlive()) {
            vto.addOnGlobalLayoutListener(this);
        }
    }
}
