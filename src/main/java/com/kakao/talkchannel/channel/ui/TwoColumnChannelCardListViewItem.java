/*
 * Renders a two-column card in which each cell shows an item title and thumbnail. Unlike the tile
 * and headline cards, it does not override getItemLayout, so the board layout comes from the base
 * list-view item and only the per-item adapter is supplied here.
 */
package com.kakao.talkchannel.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;

public class TwoColumnChannelCardListViewItem extends BoardChannelCardListViewItem {

	public TwoColumnChannelCardListViewItem(ChannelCardData channelCardData) {
		super(channelCardData);
	}

	protected BoardAdapter getAdapter() {
		return new TwoColumnAdapter(getContext(), channelCard);
	}

	protected static class TwoColumnAdapter extends BoardAdapter {

		public TwoColumnAdapter(Context context, ChannelCard channelCard) {
			super(context, channelCard);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChannelCard.ChannelItem channelItem = getItem(position);
			TwoColumnViewHolder viewHolder;
			// Inflates and tags a cell only when nothing reusable is offered. A view with no tag
			// is treated as not recycled.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflateView(ResourceIds.Layout2.channel_card_two_column_item_layout);

				viewHolder = new TwoColumnViewHolder();
				viewHolder.cardTitle = (TextView) convertView.findViewById(ResourceIds.Id.channel_card_title);
				viewHolder.cardImage = (ChannelCardImageView) convertView.findViewById(ResourceIds.Id.channel_card_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TwoColumnViewHolder) convertView.getTag();
			}

			// The title is set with plain setText, with no issue or prefix tag as the headline
			// text rows have.
			viewHolder.cardTitle.setText(channelItem.getTitle());

			// Runs on every bind, so a recycled cell drops the previous item's template setup and
			// image request.
			setupChannelCardTemplateType(viewHolder.cardImage, channelItem);
			loadThumbnail(viewHolder.cardImage, channelItem.getImageUrl());

			return convertView;
		}

		/**
		 * Holds the two views found in a cell, so later binds avoid findViewById.
		 */
		protected static class TwoColumnViewHolder {
			public TextView cardTitle;
			public ChannelCardImageView cardImage;
		}
	}
}
