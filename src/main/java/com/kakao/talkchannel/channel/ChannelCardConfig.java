/*
 * Gathers layout and image settings for channel cards and converts them to pixels for the current
 * screen. Sizes given in dip go through dipToPixel, which reads the display density from the
 * launcher application. Choices that depend on the template are made by switches over
 * ChannelCardTemplateType, and each switch falls back to a default for the types it does not list.
 * getRebuildImageURL combines a size code, which depends on density, with the source URL to
 * request a resized image.
 */
package com.kakao.talkchannel.channel;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quabevik.aqua.launcher.app.LauncherApplication;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class ChannelCardConfig {

	public static final int CARD_STROKE_COLOR = 0x1a000000;
	public static final int CARD_PRESSED_COLOR = 0x66000000;
	public static final int CARD_DIM_COLOR = 0x29000000;
	public static final int CARD_SOLID_COLOR = 0xfff4f4f4;
	
	/**
	 * Corner radius in dip, turned into pixels by getStrokeRadius.
	 */
	private static final int CORNER_RADIUS = 12;

    private static final float DIVIDER_SIZE_NORMAL = 1;
    private static final float DIVIDER_SIZE_SMALL = 0.5f;

	public static final int TAG_TAG_COLOR = 0xffffffff;
	public static final int TAG_ISSUE_COLOR = 0xffff5b49;
	public static final int TAG_PREFIX_COLOR = 0xda3cafa7;
	/**
	 * Appends two spaces after the prefix text to separate it from what follows.
	 */
	public static final String TAG_PREFIX_STRING_FORMAT = "%s  ";

	public static final int TAG_LABEL_BG_COLOR = 0xe644c9c1;
	public static final int TAG_LABEL_TEXT_COLOR = 0xffffffff;
	public static final int TAG_LABEL_HEIGHT = 20;
	public static final int TAG_LABEL_TEXT_SIZE = 11;
	public static final int TAG_LABEL_PADDING = 6;

	/**
	 * Scales by the display density and rounds to the nearest pixel. For example, 0.5 dip at
	 * density 3.0 gives 1.5, which rounds to 2, while at density 2.0 it gives exactly 1.
	 */
	public static int dipToPixel(float dip) {
		return Math.round(LauncherApplication.getInstance().getApplicationContext().getResources()
				.getDisplayMetrics().density * dip);
	}

	public static int getStrokeWidthSmall() {
		return dipToPixel(0.5f);
	}

	public static int getStrokeWidthNormal() {
		return dipToPixel(1);
	}

	public static int getStrokeRadius() {
		return dipToPixel(CORNER_RADIUS);
	}

	/**
	 * Shrinks the bounds by half the stroke width on every side, because a stroke is drawn centred
	 * on its path. With a 2 px stroke, bounds 0,0,100,100 become 1,1,99,99, so the whole stroke
	 * stays inside.
	 */
	public static RectF getStrokeInsetRectF(Rect bounds, Paint strokePaint) {
		final float inset = strokePaint.getStrokeWidth() * 0.5f;
		return new RectF(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
	}

    public static int getDividerSizeNormal() {
        return dipToPixel(DIVIDER_SIZE_NORMAL);
    }

    /**
     * Only TILE boards get a gap, equal to one normal divider; every other type gets 0.
     */
    public static int getBoardSpacing(ChannelCardTemplateType channelCardTemplateType) {
        int size = 0;
        switch (channelCardTemplateType) {
            case TILE:
                size = getDividerSizeNormal();
                break;
        }

        return size;
    }

    /**
     * Two columns unless the type is listed: TILE gives 3, while TWO_COLUMN falls through to the
     * default of 2.
     */
    public static int getBoardPortraitColumnCount(ChannelCardTemplateType channelCardTemplateType) {
        int count = 2;
        switch (channelCardTemplateType) {
            case THEME:
            case HEADLINE_TEXT:
                count = 1;
                break;
            case HEADLINE_IMAGE:
            case TILE:
                count = 3;
                break;
        }

        return count;
    }

    /**
     * Uses the same grouping as portrait, but unlisted types default to 4 columns.
     */
    public static int getBoardLandscapeColumnCount(ChannelCardTemplateType channelCardTemplateType) {
        int count = 4;
        switch (channelCardTemplateType) {
        case THEME:
        case HEADLINE_TEXT:
            count = 1;
            break;
        case HEADLINE_IMAGE:
        case TILE:
            count = 3;
            break;
	    }
        return count;
    }

    /**
     * Height over width for the landscape pager. Only BANNER has a value, and every other type
     * returns 0.
     */
    public static float getViewPagerLandscapeRatioHperW(ChannelCardTemplateType channelCardTemplateType) {
        float ratio = 0.0f;
        switch (channelCardTemplateType) {
        case BANNER:
            ratio = 0.3140625f;
            break;
        }
        return ratio;
    }

    /**
     * Height over width of a card view. A 400 px wide TWO_COLUMN view is 300 px tall, a TILE view
     * is square, and unlisted types return 0.
     */
    public static float getViewRatioHperW(ChannelCardTemplateType channelCardTemplateType) {
        float ratio = 0.0f;
        switch (channelCardTemplateType) {
        case TILE:
            ratio = 1.0f;
            break;
        case TWO_COLUMN:
        case THEME:
        case SOCIAL:
        case RANKING:
        case HEADLINE_IMAGE:
        case HEADLINE_TEXT:
            ratio = 3.0f / 4.0f;
            break;
        case BANNER:
            ratio = 0.5f;
            break;
        }
        return ratio;
    }

    /**
     * Only TILE and HEADLINE_IMAGE cards show a pressed state.
     */
    public static boolean isShowPressed(ChannelCardTemplateType channelCardTemplateType) {
        boolean result = false;
        switch (channelCardTemplateType) {
        case TILE:
        case HEADLINE_IMAGE:
            result = true;
            break;
        }
        return result;
    }

    private static String getImageSize(ChannelCardTemplateType channelCardTemplateType) {
        // The test is strictly greater than 2, so a density of exactly 2.0 takes the smaller size.
        boolean isRetina = LauncherApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().
                density > 2 ? true : false;
        String imageSize = "360x270";
        switch (channelCardTemplateType) {
        case TILE:
            imageSize = "240x240";
            if (isRetina) {
                imageSize = "360x360";
            }
            break;
        case THEME:
            imageSize = "240x180";
            if (isRetina) {
                imageSize = "360x270";
            }
            break;
        case BANNER:
            imageSize = "720x360";
            if (isRetina) {
                imageSize = "1280x640";
            }
            break;
        default:
            imageSize = "360x270";
            if (isRetina) {
                imageSize = "640x480";
            }
        }
        // The size gets a "C" prefix. For example, TILE at density 3.0 yields "C360x360", and an
        // unlisted type at density 2.0 yields "C360x270".
        return String.format(Locale.US, "C%s", imageSize);
    }

    /**
     * Null, empty or whitespace-only URLs give "". Any other URL is placed, as given, after fname=
     * in a thumbnail address whose path carries the size code.
     */
    public static String getRebuildImageURL(ChannelCardTemplateType channelCardTemplateType, String url) {
        if (StringUtils.isBlank(url)) {
            return "";
        }

        String rebuildURL = String.format(Locale.US, "http://i1.daumcdn.net/thumb/%s/?fname=%s",
        		getImageSize(channelCardTemplateType), url);

        return rebuildURL;
    }
}
