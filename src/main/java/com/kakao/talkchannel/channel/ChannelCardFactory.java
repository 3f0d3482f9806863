/*
 * Turns one card's readable JSON into a ChannelCard with like flags set on its items, and picks
 * the list view item that renders a card from its template type. createChannelCard rebuilds the
 * card from a JSON string, then sets each item's liked flag by looking its item id up in the
 * caller's map. createChannelCardListViewItem only switches on the type; most types get their own
 * view class, SOCIAL and RANKING share one, and WEATHER goes through a static create call.
 */
package com.kakao.talkchannel.channel;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.app.weather.WeatherCardListViewItem;
import com.kakao.talkchannel.channel.ui.BannerChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.BaseChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.DefaultChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.HeadlineImageChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.HeadlineTextChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.SocialChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.ThemeChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.TileChannelCardListViewItem;
import com.kakao.talkchannel.channel.ui.TwoColumnChannelCardListViewItem;
import com.kakao.talkchannel.net.CommonReadable;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ChannelCardFactory {
    /**
     * Returns null when parsing fails or the card has no items, so empty cards never reach the
     * list.
     */
    public static ChannelCard createChannelCard(CommonReadable commonReadable, int cardIndex, Map<String, String> myLikeItemMap) {
        ChannelCard card = null;
        try {
            // ChannelCard parses from a string, so the readable is converted back to JSON text
            // first; cardIndex passes through as the card's position in the feed.
            card = new ChannelCard(commonReadable.toJSONObject().toString(), cardIndex);
        } catch (Exception e) {
            return null;
        }

        // A null myLikeItemMap makes the get call below throw NullPointerException, which this
        // catch turns into a null card.
        try {
            if (card != null && card.getItemList() != null && card.getItemList().size() > 0) {
                //좋아요 처리
                for (ChannelCard.ChannelItem item : card.getItemList()) {
                    // An item counts as liked only if its id maps to "true" (case-insensitive);
                    // missing ids are unliked.
                    if (StringUtils.equalsIgnoreCase(myLikeItemMap.get(item.getItemId()) , "true")) {
                        // For example, with a map of {"42": "TRUE"}, an item whose id is "42" is
                        // liked, while an item whose id is "" stays unliked.
                        item.setIsLiked(true);
                    } else {
                        item.setIsLiked(false);
                    }
                }
                return card;
            } else {
                return null;
            }
		} catch (Exception e) {
            return null;
        }
    }

    /**
     * Unknown template types, including UNDEFINED, use the default view item.
     */
    public static BaseChannelCardListViewItem createChannelCardListViewItem(ChannelCardData card) {
        // A null template type throws NullPointerException at this switch rather than reaching the
        // default branch.
        switch (card.getTemplateType()) {
        case TILE:
            return new TileChannelCardListViewItem(card);
        case THEME:
            return new ThemeChannelCardListViewItem(card);
        case TWO_COLUMN:
            return new TwoColumnChannelCardListViewItem(card);
        case SOCIAL:
        case RANKING:
            // Both types are drawn by the same social view item.
            return new SocialChannelCardListViewItem(card);
		case HEADLINE_IMAGE:
			return new HeadlineImageChannelCardListViewItem(card);
		case HEADLINE_TEXT:
			return new HeadlineTextChannelCardListViewItem(card);
        case BANNER:
            return new BannerChannelCardListViewItem(card);
		case WEATHER:
			return WeatherCardListViewItem.create(card);
        default:
            return new DefaultChannelCardListViewItem(card);
        }
    }
}
