/*
 * Fallback row that fills its single title view with the card's debug string.
 */
package com.kakao.talkchannel.channel.ui;

import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class DefaultChannelCardListViewItem extends BaseChannelCardListViewItem<DefaultChannelCardListViewItem.DefaultChannelCardViewHolder> {
    public DefaultChannelCardListViewItem(ChannelCardData channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return ResourceIds.Layout2.channel_card_default_layout;
    }

    @Override
    protected DefaultChannelCardViewHolder getNewViewHolder() {
        return new DefaultChannelCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(final DefaultChannelCardViewHolder viewHolder, View layout) {
        viewHolder.cardTitle = (TextView) layout.findViewById(ResourceIds.Id.channel_card_title);
    }

    @Override
    protected void postGetItemView(final DefaultChannelCardViewHolder viewHolder) {
        // The title view is optional in the layout, and when it is missing nothing is bound.
        if (viewHolder.cardTitle != null)
            viewHolder.cardTitle.setText(channelCard.toDebugString());
    }

    protected static class DefaultChannelCardViewHolder {
        public TextView cardTitle;
    }
}
