/*
 * Social card that lists each item with a title, a thumbnail and a like panel. The panel is a
 * ViewSwitcher whose children are picked by the index constants below. Every row currently
 * switches to the like-count child, turns off clicks on the panel and writes the item's like
 * count, with the digits colored by a span.
 */
package com.kakao.talk.channel.ui;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.widget.ChannelCardImageView;

public class SocialChannelCardListViewItem extends BoardChannelCardListViewItem {
    /**
     * Child indices into the like panel ViewSwitcher.
     */
    private final static int DISPLAY_LIKE_FRIEND = 0;
    private final static int DISPLAY_LIKE_COUNT = 1;

    public SocialChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_social_layout;
    }

    @Override
    protected BoardAdapter getAdapter() {
        return new SocialAdapter(getContext(), channelCard);
    }

    static protected class SocialAdapter extends BoardAdapter {
        public SocialAdapter(Context context, ChannelCard channelCard) {
            super(context, channelCard);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelCard.ChannelItem channelItem = getItem(position);
            SocialViewHolder viewHolder;

            // A tagged convertView is one this adapter inflated earlier, so its holder is reused
            // instead of looking the views up again.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (SocialViewHolder)convertView.getTag();
            } else {
                convertView = inflateView(R.layout.channel_card_social_item_layout);

                viewHolder = new SocialViewHolder();
                viewHolder.cardTitle = (TextView)convertView.findViewById(R.id.channel_card_title);
                viewHolder.cardImage = (ChannelCardImageView)convertView.findViewById(R.id.channel_card_image);
                viewHolder.friendName = (TextView)convertView.findViewById(R.id.channel_card_friend_name);
                viewHolder.likePanel = (ViewSwitcher)convertView.findViewById(R.id.channel_card_like_panel);
                viewHolder.likeCount = (TextView)convertView.findViewById(R.id.channel_card_like_count);
                convertView.setTag(viewHolder);
            }

            viewHolder.cardTitle.setText(channelItem.getTitle());
            // The image is configured for the adapter's template type before its thumbnail load
            // starts.
            setupChannelCardTemplateType(viewHolder.cardImage, channelItem);
            loadThumbnail(viewHolder.cardImage, channelItem.getImageUrl());

            buildSocialLayout(viewHolder, channelItem);

            return convertView;
        }

        private String getReformatLikeCount(int likeCount) {
            // Negative counts render as empty text. Others use locale grouping, so 12345 becomes
            // "12,345" in an English locale.
            return likeCount < 0 ? "" : String.format("%,d", likeCount);
        }

        private void applyLikeCount(TextView likeView, int likeCount, boolean applyPlus) {
            // applyPlus adds a leading "+" that is also colored. With a count of 5 it gives "+5"
            // and a span over 0 to 2; without the plus it gives "5" and a span over 0 to 1.
            final String plus = applyPlus ? "+" : "";
            final String count = getReformatLikeCount(likeCount);
            // start is 0 in both branches, since an empty plus has length 0. The colored range
            // therefore always begins at the first character and ends after the count.
            int start = applyPlus ? 0 : plus.length();
            int end = plus.length() + count.length();

            SpannableString span = new SpannableString(plus + count);
            span.setSpan(new ForegroundColorSpan(0xDA3CAFA7), start, end, 0/*no flag*/);
            // The span is wrapped in an editable builder and set as SPANNABLE so the text view
            // keeps the color span.
            SpannableStringBuilder builder = new SpannableStringBuilder(span);

            likeView.setText(builder, TextView.BufferType.SPANNABLE);
        }

        private void displayLikeCount(SocialViewHolder viewHolder, ChannelCard.ChannelItem channelItem) {
            // Shows the count child. Disabling clicks keeps taps on the panel from being handled
            // by the panel itself.
            viewHolder.likePanel.setDisplayedChild(DISPLAY_LIKE_COUNT);
            viewHolder.likePanel.setClickable(false);
            // The count is written without a plus sign.
            applyLikeCount(viewHolder.likeCount, channelItem.getLike(), false);
        }

        private void buildSocialLayout(SocialViewHolder viewHolder, ChannelCard.ChannelItem channelItem) {
            // Every row currently takes the like-count display.
            displayLikeCount(viewHolder, channelItem);
        }

        static protected class SocialViewHolder {
            public TextView cardTitle;
            public TextView friendName;
            public ChannelCardImageView cardImage;
            public ViewSwitcher likePanel;
            public TextView likeCount;
        }
    }
}
