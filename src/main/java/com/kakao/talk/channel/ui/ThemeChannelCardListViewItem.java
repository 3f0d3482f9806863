/*
 * Theme card that lists each item as a row with a thumbnail, a title with a prefix tag and a
 * subtext. A divider separates rows and is hidden on the first one. The card has one board:
 * getAdapter supplies ThemeAdapter, and the base class feeds it the card's items.
 */
package com.kakao.talk.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.widget.ChannelCardImageView;

public class ThemeChannelCardListViewItem extends BoardChannelCardListViewItem {
    public ThemeChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_theme_layout;
    }

    @Override
    protected BoardAdapter getAdapter() {
        return new ThemeAdapter(getContext(), channelCard);
    }

    static protected class ThemeAdapter extends BoardAdapter {
        public ThemeAdapter(Context context, ChannelCard channelCard) {
            super(context, channelCard);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelCard.ChannelItem channelItem = getItem(position);
            ThemeViewHolder viewHolder;

            // Recycled rows keep the holder set when they were inflated, so only views from this
            // adapter skip the findViewById lookups.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ThemeViewHolder)convertView.getTag();
            } else {
                convertView = inflateView(R.layout.channel_card_theme_item_layout);

                viewHolder = new ThemeViewHolder();
                viewHolder.cardImage = (ChannelCardImageView)convertView.findViewById(R.id.channel_card_image);
                viewHolder.cardTitle = (TextView)convertView.findViewById(R.id.channel_card_title);
                viewHolder.cardSubText = (TextView)convertView.findViewById(R.id.channel_card_subtext);
                viewHolder.cardDivider = convertView.findViewById(R.id.channel_card_divider);
                convertView.setTag(viewHolder);
            }

            // The prefix-tag helper sets the title text, so no separate setText call is made for
            // the title.
            BaseChannelCardListViewItem.applyPrefixTag(viewHolder.cardTitle, channelItem, channelItem.getTitle());
            viewHolder.cardSubText.setText(channelItem.getSubtext());
            // Hidden at position 0 so dividers appear only between rows.
            viewHolder.cardDivider.setVisibility(getDividerVisibility(position));
            // The image gets the template setup before its thumbnail is requested, the same order
            // the other adapters use.
            setupChannelCardTemplateType(viewHolder.cardImage, channelItem);
            loadThumbnail(viewHolder.cardImage, channelItem.getImageUrl());

            return convertView;
        }

        static protected class ThemeViewHolder {
            public ChannelCardImageView cardImage;
            public TextView cardTitle;
            public TextView cardSubText;
            public View cardDivider;
        }
    }
}
