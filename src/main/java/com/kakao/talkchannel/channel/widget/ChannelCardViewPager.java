/*
 * A ViewPager whose height follows the page width through a ratio tied to the card template, with
 * separate ratios for portrait and landscape. setupCardTemplateType loads both ratios from
 * ChannelCardConfig, and onMeasure applies the ratio for the current orientation on each measure
 * pass.
 */
package com.kakao.talkchannel.channel.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.kakao.talkchannel.channel.ChannelCardConfig;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;

public class ChannelCardViewPager extends ViewPager {

    private float portraitViewRatioHperW = 0;
    private float landscapeViewRatioHperW = 0;

    private boolean shouldMeasure;

    public ChannelCardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Integer.MAX_VALUE as the limit keeps every page attached instead of destroying pages far
        // from the current one.
        setOffscreenPageLimit(Integer.MAX_VALUE);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shouldMeasure) {
            // Orientation is read on every measure, so a rotation switches ratios without another
            // setup call.
            boolean landscape = Configuration.ORIENTATION_LANDSCAPE ==
                    getResources().getConfiguration().orientation;

            if (landscape) {
                // A zero ratio for the current orientation leaves the parent's height spec
                // untouched, even when the other orientation has a ratio.
                if (landscapeViewRatioHperW > 0) {
                    int mode = MeasureSpec.getMode(widthMeasureSpec);
                    int width = MeasureSpec.getSize(widthMeasureSpec);

                    // Example: width 720 with ratio 0.56 gives 403.2, truncated to 403; the
                    // width's mode is reused for the height.
                    int height = (int)(width * landscapeViewRatioHperW);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
                }
            } else {
                if (portraitViewRatioHperW > 0) {
                    int mode = MeasureSpec.getMode(widthMeasureSpec);
                    int width = MeasureSpec.getSize(widthMeasureSpec);

                    int height = (int)(width * portraitViewRatioHperW);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, mode);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setupCardTemplateType(ChannelCardTemplateType cardTemplateType) {
        portraitViewRatioHperW = ChannelCardConfig.getViewRatioHperW(cardTemplateType);
        landscapeViewRatioHperW = ChannelCardConfig.getViewPagerLandscapeRatioHperW(cardTemplateType);
        // Measuring stays on while either orientation has a positive ratio.
        shouldMeasure = portraitViewRatioHperW > 0 || landscapeViewRatioHperW > 0;
    }
}
