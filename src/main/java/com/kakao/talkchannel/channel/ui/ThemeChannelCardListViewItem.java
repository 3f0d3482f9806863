/*
 * Supplies the theme board flavour of a channel card list item. Its adapter renders each channel
 * item as a row with an image, a prefixed title, sub text and a divider. Recycled rows are reused
 * through a view holder stored in the view's tag. Every field is rebound on each call, so a reused
 * row shows only the current item.
 */
package com.kakao.talkchannel.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;

/**
 * 테마보드.
 */
public class ThemeChannelCardListViewItem extends BoardChannelCardListViewItem {

    public ThemeChannelCardListViewItem(ChannelCardData channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_theme_layout;
    }

    @Override
    protected BoardChannelCardListViewItem.BoardAdapter getAdapter() {
        // A new adapter is built on each call, over the base class's card and the current context.
        return new ThemeAdapter(getContext(), channelCard);
    }

    protected static class ThemeAdapter extends BoardChannelCardListViewItem.BoardAdapter {

        public ThemeAdapter(Context context, ChannelCard channelCard) {
            super(context, channelCard);
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ChannelCard.ChannelItem item = getItem(position);
            final ThemeViewHolder holder;

            // Rows without a holder tag are inflated anew instead of being reused.
            if (view == null || view.getTag() == null) {
                view = inflateView(R.layout.channel_card_theme_item_layout);
                holder = new ThemeViewHolder();
                holder.cardImage = (ChannelCardImageView)view.findViewById(R.id.channel_card_image);
                holder.cardTitle = (TextView)view.findViewById(R.id.channel_card_title);
                holder.cardSubText = (TextView)view.findViewById(R.id.channel_card_subtext);
                holder.cardDivider = view.findViewById(R.id.channel_card_divider);
                view.setTag(holder);
            } else {
                holder = (ThemeViewHolder)view.getTag();
            }

            // The title goes through the shared BaseChannelCardListViewItem helper rather than a
            // plain setText. The helper receives both the item and its title text.
            BaseChannelCardListViewItem.applyPrefixTag(holder.cardTitle, item, item.getTitle());
            holder.cardSubText.setText(item.getSubtext());
            // Divider visibility comes from the base adapter and depends only on the row position,
            // not on the item.
            holder.cardDivider.setVisibility(getDividerVisibility(position));
            setupChannelCardTemplateType(holder.cardImage, item);
            loadThumbnail(holder.cardImage, item.getImageUrl());

            return view;
        }

        protected static class ThemeViewHolder {
            public ChannelCardImageView cardImage;
            public TextView cardTitle;
            public TextView cardSubText;
            public View cardDivider;
        }
    }
}
