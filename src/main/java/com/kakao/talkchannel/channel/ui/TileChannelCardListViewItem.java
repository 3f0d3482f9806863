/*
 * Renders a tile card whose cells are image-only. The list-view item supplies the tile layout and
 * a TileAdapter, and the adapter binds each item's thumbnail into a ChannelCardImageView with no
 * title. Cells are recycled through a holder stored as the view's tag.
 */
package com.kakao.talkchannel.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;

public class TileChannelCardListViewItem extends BoardChannelCardListViewItem {

	public TileChannelCardListViewItem(ChannelCardData channelCardData) {
		super(channelCardData);
	}

	protected int getItemLayout() {
		return ResourceIds.Layout2.channel_card_tile_layout;
	}

	protected BoardAdapter getAdapter() {
		return new TileAdapter(getContext(), channelCard);
	}

	protected static class TileAdapter extends BoardAdapter {
		public TileAdapter(Context context, ChannelCard channelCard) {
			super(context, channelCard);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChannelCard.ChannelItem channelItem = getItem(position);
			TileViewHolder viewHolder;
			// A fresh cell is inflated when none is offered or the offered one has no holder tag,
			// so the cast below only reads tags set here.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflateView(ResourceIds.Layout2.channel_card_tile_item_layout);

				viewHolder = new TileViewHolder();
				viewHolder.cardImage = (ChannelCardImageView) convertView.findViewById(ResourceIds.Id.channel_card_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TileViewHolder) convertView.getTag();
			}

			// Both calls run on every bind, so a recycled cell is set up for the current item
			// rather than keeping the previous one's template or image.
			setupChannelCardTemplateType(viewHolder.cardImage, channelItem);
			loadThumbnail(viewHolder.cardImage, channelItem.getImageUrl());

			return convertView;
		}

		/**
		 * Caches the single view looked up in a tile cell, so recycling skips findViewById.
		 */
		protected static class TileViewHolder {
			public ChannelCardImageView cardImage;
		}
	}
}
