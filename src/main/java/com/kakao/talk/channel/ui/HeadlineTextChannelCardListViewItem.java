/*
 * Headline card that shows every item of the card as a text row on a single board. Each row gets
 * an issue tag, a title with a prefix tag and a divider that is hidden on the first row.
 * HeadlineTextAdapter is also the base of the image headline card's extra-board adapter, which
 * uses the explicit-type constructor.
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

public class HeadlineTextChannelCardListViewItem extends BoardChannelCardListViewItem {
    public HeadlineTextChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_headline_text_layout;
    }

    @Override
    protected BoardAdapter getAdapter() {
        return new HeadlineTextAdapter(getContext(), channelCard);
    }

    static protected class HeadlineTextAdapter extends BoardAdapter {
        public HeadlineTextAdapter(Context context, ChannelCard channelCard) {
            // Takes the template type from the card itself.
            super(context, channelCard);
        }

        public HeadlineTextAdapter(Context context, ChannelCard channelCard, ChannelCardTemplateType cardTemplateType) {
            // Lets a subclass fix the template type regardless of the card's own type.
            super(context, channelCard, cardTemplateType);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChannelCard.ChannelItem channelItem = getItem(position);
            HeadlineTextViewHolder viewHolder;

            // Reuses the holder stored on a recycled row view; an untagged view is replaced with a
            // freshly inflated one.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (HeadlineTextViewHolder)convertView.getTag();
            } else {
                convertView = inflateView(R.layout.channel_card_headline_text_item_layout);

                viewHolder = new HeadlineTextViewHolder();
                viewHolder.cardTag = (TextView)convertView.findViewById(R.id.channel_card_tag);
                viewHolder.cardTitle = (TextView)convertView.findViewById(R.id.channel_card_title);
                viewHolder.cardDivider = convertView.findViewById(R.id.channel_card_divider);
                convertView.setTag(viewHolder);
            }

            // Both labels are set through the shared helpers on every bind, so a recycled row is
            // fully overwritten with this item's tag and title.
            BaseChannelCardListViewItem.applyIssueTag(viewHolder.cardTag, channelItem);
            BaseChannelCardListViewItem.applyPrefixTag(viewHolder.cardTitle, channelItem, channelItem.getTitle());

            // Works with the position as this adapter reports it, so in the image headline card's
            // extra board the first text row is the one without a divider.
            viewHolder.cardDivider.setVisibility(getDividerVisibility(position));

            return convertView;
        }

        static protected class HeadlineTextViewHolder {
            public TextView cardTag;
            public TextView cardTitle;
            public View cardDivider;
        }
    }
}
