/*
 * Supplies the social board flavour of a channel card list item. The item names its board layout
 * and builds a SocialAdapter over its card. The adapter turns each channel item into a row showing
 * the item's title and thumbnail. Rows are recycled through a view holder kept in the view's tag,
 * so child views are looked up only when a row is first inflated. Private helpers format a
 * reaction count with digit grouping and colour it with a span.
 */
package com.kakao.talkchannel.channel.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;

/**
 * 소셜보드.
 */
public class SocialChannelCardListViewItem extends BoardChannelCardListViewItem {
    @SuppressWarnings("unused")
    private static final int DISPLAY_LIKE_FRIEND  = 0x0;
    private static final int DISPLAY_LIKE_COUNT   = 0x1;

    public SocialChannelCardListViewItem(ChannelCardData channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_social_layout;
    }

    @Override
    protected BoardChannelCardListViewItem.BoardAdapter getAdapter() {
        // Creates a new adapter on each call, bound to the current context and to the card held by
        // the base class.
        return new SocialAdapter(getContext(), channelCard);
    }

    protected static class SocialAdapter extends BoardChannelCardListViewItem.BoardAdapter {

        public SocialAdapter(Context context, ChannelCard channelCard) {
            super(context, channelCard);
        }

        @Override
        @SuppressWarnings("deprecation")
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ChannelCard.ChannelItem item = getItem(position);
            final SocialViewHolder holder;

            // A recycled view without a holder tag cannot be reused, so it is handled like a
            // missing view and a fresh row is inflated.
            if (view == null || view.getTag() == null) {
                view = inflateView(R.layout.channel_card_social_item_layout);
                holder = new SocialViewHolder();
                holder.cardTitle    = (TextView)view.findViewById(R.id.channel_card_title);
                holder.cardImage    = (ChannelCardImageView)view.findViewById(R.id.channel_card_image);

                view.setTag(holder);
            } else {
                holder = (SocialViewHolder)view.getTag();
            }

            // Every bound field is rewritten on each call, because a recycled row still carries
            // the previous item's title and image.
            holder.cardTitle.setText(item.getTitle());
            setupChannelCardTemplateType(holder.cardImage, item);
            loadThumbnail(holder.cardImage, item.getImageUrl());
            buildSocialLayout(holder, item);

            return view;
        }

        private void buildSocialLayout(SocialViewHolder holder, ChannelCard.ChannelItem item) {
        }

        private void displayLikeCount(SocialViewHolder holder, ChannelCard.ChannelItem item) {
        }

        private String getReformatLikeCount(int nReaction) {
            // Negative counts produce an empty string. Otherwise the number is grouped by the
            // default locale, e.g. 1234567 gives "1,234,567" under an English locale.
            if (nReaction < 0) {
                return "";
            }
            return String.format("%,d", nReaction);
        }

        @SuppressWarnings("unused")
        private void applyLikeCount(TextView textView, int nReaction, boolean prefixPlus) {
            String likeCount = getReformatLikeCount(nReaction);
            String plusText  = "";
            int firstPos     = "".length();
            if (prefixPlus) {
                plusText = "+";
                firstPos = 0;
            }
            // The span always starts at 0 and covers the whole text. With prefixPlus and a count
            // of 1500 the text is "+1,500", firstPos is 0 and lastPos is 0 + 1 + 5 = 6.
            int lastPos = firstPos + plusText.length() + likeCount.length();
            SpannableString ss = new SpannableString(plusText + likeCount);
            ss.setSpan(new ForegroundColorSpan(0xda3cafa7), firstPos, lastPos, 0);
            textView.setText(new SpannableStringBuilder(ss), TextView.BufferType.SPANNABLE);
        }

        protected static class SocialViewHolder {
            public TextView cardTitle;
            public ChannelCardImageView cardImage;
        }
    }
}
