/*
 * Headline card that spreads one item list across two boards. When the card has more than
 * IMAGE_ITEM_COUNT items, the main board shows the last three as image rows and the extra board
 * shows the rest as text rows. Otherwise the image board reports no rows, setupBoardView hides it,
 * and every item lands on the text board. The two adapters each see the full copied list and
 * divide it purely through their getCount and getItem overrides.
 */
package com.kakao.talk.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.ChannelCardTemplateType;
import com.kakao.talk.channel.widget.ChannelCardImageView;

public class HeadlineImageChannelCardListViewItem extends HeadlineTextChannelCardListViewItem {
    /**
     * Serves both as the threshold for showing image rows and as the number of image rows shown.
     */
    private final static int IMAGE_ITEM_COUNT = 3;

    public HeadlineImageChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_headline_image_layout;
    }

    @Override
    protected BoardAdapter getAdapter() {
        return new HeadlineImageAdapter(getContext(), channelCard);
    }

    @Override
    protected BoardAdapter getExtraAdapter() {
        return new HeadlineImageExtraAdapter(getContext(), channelCard);
    }

    @Override
    protected ChannelCardTemplateType getExtraCardTemplateType() {
        return ChannelCardTemplateType.HEADLINE_TEXT;
    }

    static private boolean hasImageItem(int count) {
        // The comparison is strict, so 3 items give false and 4 give true.
        return (count > IMAGE_ITEM_COUNT);
    }

    static protected class HeadlineImageAdapter extends BoardAdapter {
        public HeadlineImageAdapter(Context context, ChannelCard channelCard) {
            super(context, channelCard, ChannelCardTemplateType.HEADLINE_IMAGE);
        }

        @Override
        public int getCount() {
            // Either all three image rows or none. For example, 5 items give 3 and 3 items give 0.
            return HeadlineImageChannelCardListViewItem.hasImageItem(super.getCount()) ? IMAGE_ITEM_COUNT : 0;
        }

        @Override
        public ChannelCard.ChannelItem getItem(int position) {
            // Maps rows onto the tail of the list. With 5 items, 5 - 3 + position turns positions
            // 0 to 2 into items 2 to 4.
            return super.getItem(super.getCount() - getCount() + position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelCard.ChannelItem channelItem = getItem(position);
            HeadlineImageViewHolder viewHolder;

            // Only views made by this adapter carry a holder tag, so a view without one is
            // inflated afresh.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (HeadlineImageViewHolder)convertView.getTag();
            } else {
                convertView = inflateView(R.layout.channel_card_headline_image_item_layout);

                viewHolder = new HeadlineImageViewHolder();
                viewHolder.cardTitle = (TextView)convertView.findViewById(R.id.channel_card_title);
                viewHolder.cardImage = (ChannelCardImageView)convertView.findViewById(R.id.channel_card_image);
                convertView.setTag(viewHolder);
            }

            viewHolder.cardTitle.setText(channelItem.getTitle());
            setupChannelCardTemplateType(viewHolder.cardImage, channelItem);
            loadThumbnail(viewHolder.cardImage, channelItem.getImageUrl());

            return convertView;
        }

        static protected class HeadlineImageViewHolder {
            public TextView cardTitle;
            public ChannelCardImageView cardImage;
        }
    }

    static protected class HeadlineImageExtraAdapter extends HeadlineTextAdapter {
        public HeadlineImageExtraAdapter(Context context, ChannelCard channelCard) {
            // The type is passed explicitly so rows use text-headline handling, whatever the
            // card's own type is.
            super(context, channelCard, ChannelCardTemplateType.HEADLINE_TEXT);
        }

        @Override
        public int getCount() {
            int count = super.getCount();
            // Drops the tail that the image adapter shows. With 5 items it returns 2 and rows map
            // to items 0 and 1; with 4 items it shows item 0 while the image board shows items 1
            // to 3, so each item appears once. With 3 items it returns all 3.
            return hasImageItem(count) ? count - IMAGE_ITEM_COUNT : count;
        }
    }
}
