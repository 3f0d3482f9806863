/*
 * Three Robolectric tests parse channel cards from JSON with ChannelCard. The first builds the
 * banner row through ChannelCardFactory, then measures it at 1080x600 and lays it out so its views
 * have sizes. It reads the page indicator by drawing it into a Canvas that only records circles,
 * through dots. The other two check that a card whose first item has a social object still parses
 * both items, and that a headline row made by its adapter shows the item title.
 */
package com.kakao.talkchannel.channel.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.ChannelCardFactory;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner channel card with several banners (ChannelCardFactory's BANNER item,
 * BannerChannelCardListViewItem): its page indicator (the CirclePageIndicator replacement in
 * stubs/) draws one dot per banner with the shown one filled, and when the pager moves to another
 * banner the filled dot and the card's title follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerCardIndicatorTest {

    @Test
    public void indicatorShowsADotPerBannerAndFollowsThePager() throws Exception {
        // Three banners with empty links, so the pager has pages 0 to 2 and the indicator three
        // dots.
        String json = "{\"card_id\":\"b1\",\"template_type\":\"banner\",\"name\":\"Banners\",\"title\":\"Banners\",\"items\":["
                + "{\"item_id\":\"b1-1\",\"title\":\"Spring\",\"link\":\"\"},"
                + "{\"item_id\":\"b1-2\",\"title\":\"Summer\",\"link\":\"\"},"
                + "{\"item_id\":\"b1-3\",\"title\":\"Autumn\",\"link\":\"\"}]}";
        ChannelCard card = new ChannelCard(json, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = ChannelCardFactory.createChannelCardListViewItem(card).getItemView(activity, null, new FrameLayout(activity));
        // Without a measure and layout pass the indicator has no width, so the dot positions read
        // by dots would mean nothing.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1080, 600);

        CirclePageIndicator indicator = (CirclePageIndicator) row.findViewById(ResourceIds.Id.channel_card_indicator);
        TextView title = (TextView) row.findViewById(ResourceIds.Id.channel_card_title);
        // Page 0 is current, so the first of the three dots is the filled one.
        assertEquals("FILL STROKE STROKE", dots(indicator));
        assertEquals("Spring", title.getText().toString());

        ((ViewPager) row.findViewById(ResourceIds.Id.channel_card_pager)).setCurrentItem(2);
        assertEquals("STROKE STROKE FILL", dots(indicator));
        assertEquals("Autumn", title.getText().toString());
        // The card itself records the index of the last banner shown, which has moved from 0 to 2.
        assertEquals(2, card.getLastShowItemIndex());
    }

    @Test
    public void itemWithSocialButNoDisplayFriendsKeepsTheRestOfTheCard() throws Exception {
        // Only the first item has a social object, holding just a like count of 2 and no other
        // social fields.
        String json = "{\"card_id\":\"b1\",\"template_type\":\"banner\",\"name\":\"Banners\",\"title\":\"Banners\",\"items\":["
                + "{\"item_id\":\"b1-1\",\"title\":\"Spring\",\"link\":\"\",\"social\":{\"like\":2}},"
                + "{\"item_id\":\"b1-2\",\"title\":\"Summer\",\"link\":\"\"}]}";
        ChannelCard card = new ChannelCard(json, 0);
        // Both items survive parsing, and the like count comes through from the social object.
        assertEquals(2, card.getItemList().size());
        assertEquals(2, card.getItemList().get(0).getLike());
    }

    @Test
    public void headlineRowWithoutTagsShowsItsTitle() throws Exception {
        String json = "{\"card_id\":\"h1\",\"template_type\":\"headline_txt\",\"name\":\"News\",\"title\":\"News\",\"items\":["
                + "{\"item_id\":\"h1-1\",\"title\":\"Rain tomorrow\",\"link\":\"\"}]}";
        ChannelCard card = new ChannelCard(json, 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Row 0 of the headline adapter is the card's only item, built with no view to reuse.
        View row = new HeadlineTextChannelCardListViewItem.HeadlineTextAdapter(activity, card).getView(0, null, new FrameLayout(activity));
        TextView title = (TextView) row.findViewById(ResourceIds.Id.channel_card_title);
        assertEquals("Rain tomorrow", title.getText().toString());
    }

    /** The indicator's dots from left to right, each filled or outlined. */
    private static String dots(View indicator) {
        final List<float[]> circles = new ArrayList<float[]>();
        // Only drawCircle is overridden. Each circle is stored as its x centre and a 1 or 0 flag
        // for a FILL or any other style.
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(new float[] {cx, paint.getStyle() == Paint.Style.FILL ? 1 : 0});
            }
        });
        StringBuilder s = new StringBuilder();
        float lastX = -1;
        for (float[] c : circles) {
            // Every circle must lie strictly right of the previous one, so two circles at the same
            // x fail here. The string therefore lists dot positions from left to right.
            assertEquals(true, c[0] > lastX);
            lastX = c[0];
            // For three dots with the first filled, this builds "FILL STROKE STROKE", one space
            // between entries.
            s.append(s.length() > 0 ? " " : "").append(c[1] == 1 ? "FILL" : "STROKE");
        }
        return s.toString();
    }
}
