/*
 * Tile card whose rows are image-only. Each item shows just its thumbnail, set up for the
 * adapter's template type and loaded through the shared worker that BoardAdapter keeps. The card
 * has a single board fed by TileAdapter and no extra board.
 */
package com.kakao.talk.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.widget.ChannelCardImageView;

public class TileChannelCardListViewItem extends BoardChannelCardListViewItem {
    public TileChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_tile_layout;
    }

    @Override
    protected BoardAdapter getAdapter() {
        return new TileAdapter(getContext(), channelCard);
    }

    static protected class TileAdapter extends BoardAdapter {
        public TileAdapter(Context context, ChannelCard channelCard) {
            super(context, channelCard);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelCard.ChannelItem item = getItem(position);
            TileViewHolder viewHolder;

            // A tagged convertView already holds a TileViewHolder, so the image view is reused
            // without another lookup.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (TileViewHolder)convertView.getTag();
            } else {
                convertView = inflateView(R.layout.channel_card_tile_item_layout);

                viewHolder = new TileViewHolder();
                viewHolder.cardImage = (ChannelCardImageView)convertView.findViewById(R.id.channel_card_image);
                convertView.setTag(viewHolder);
            }

            // The template setup comes before the load, so the image view is configured before the
            // thumbnail request for this item starts.
            setupChannelCardTemplateType(viewHolder.cardImage, item);
            loadThumbnail(viewHolder.cardImage, item.getImageUrl());

            return convertView;
        }

        static protected class TileViewHolder {
            public ChannelCardImageView cardImage;
        }
    }
}
