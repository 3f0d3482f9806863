/*
 * Fallback card that shows no items and fills its single title view with the card's debug string.
 * It uses its own layout and a holder with one text view, so it can render any card without
 * template-specific data.
 */
package com.kakao.talk.channel.ui;

import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;

public class DefaultChannelCardListViewItem extends BaseChannelCardListViewItem<DefaultChannelCardListViewItem.DefaultChannelCardViewHolder> {
    public DefaultChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_default_layout;
    }

    @Override
    protected DefaultChannelCardViewHolder getNewViewHolder() {
        return new DefaultChannelCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(DefaultChannelCardViewHolder viewHolder, View contentView) {
        // Stays null if the default layout has no title view, and postGetItemView checks for that.
        viewHolder.cardTitle = (TextView)contentView.findViewById(R.id.channel_card_title);
    }

    @Override
    protected void postGetItemView(DefaultChannelCardViewHolder viewHolder) {
        if (viewHolder.cardTitle != null) {
            // Shows toDebugString rather than the title, so the card's raw data is visible as
            // text.
            viewHolder.cardTitle.setText(channelCard.toDebugString());
        }
    }

    static protected class DefaultChannelCardViewHolder {
        public TextView cardTitle;
    }
}
