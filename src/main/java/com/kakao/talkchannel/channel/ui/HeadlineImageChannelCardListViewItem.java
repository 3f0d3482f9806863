/*
 * Renders a headline card in two parts: a grid adapter that shows the last three items as titled
 * thumbnails, and an extra text adapter that lists the other items as headlines. Both adapters are
 * built from the same ChannelCard and split it with the shared IMAGE_ITEM_COUNT threshold. With 5
 * base items the grid takes 3 and the text list takes 2. With 3 or fewer, the grid count is 0 and
 * the extra adapter keeps its full count.
 */
package com.kakao.talkchannel.channel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;

public class HeadlineImageChannelCardListViewItem extends HeadlineTextChannelCardListViewItem {

	/**
	 * Number of trailing items moved into the image grid, and also the threshold above which the
	 * grid is used at all.
	 */
	private static final int IMAGE_ITEM_COUNT = 3;

	public HeadlineImageChannelCardListViewItem(ChannelCardData channelCardData) {
		super(channelCardData);
	}

	protected int getItemLayout() {
		return ResourceIds.Layout2.channel_card_headline_image_layout;
	}

	protected BoardAdapter getAdapter() {
		return  new HeadlineImageAdapter(getContext(), channelCard);
	}

	/**
	 * A second adapter over the same card that shows what the image grid leaves out.
	 */
	protected BoardAdapter getExtraAdapter() {
		return new HeadlineImageExtraAdapter(getContext(), channelCard);
	}

	/**
	 * Items in the extra list are rendered with the text template rather than the image one.
	 */
	protected ChannelCardTemplateType getExtraCardTemplateType() {
		return ChannelCardTemplateType.HEADLINE_TEXT;
	}

	protected static class HeadlineImageAdapter extends BoardAdapter {

		public HeadlineImageAdapter(Context context, ChannelCard channelCard) {
			super(context, channelCard, ChannelCardTemplateType.HEADLINE_IMAGE);
		}

		public int getCount() {
			// With three or fewer items the grid is empty and every item shows as text.
			return (hasImageItem(super.getCount())) ? IMAGE_ITEM_COUNT : 0;
		}

		/**
		 * Maps grid positions onto the tail of the base list. With 5 base items and a count of 3,
		 * position 0 reads item 5 - 3 + 0 = 2, so the grid shows items 2, 3 and 4.
		 */
		public ChannelCard.ChannelItem getItem(int position) {
			return super.getItem(super.getCount() - getCount() + position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChannelCard.ChannelItem channelItem = getItem(position);
			HeadlineImageViewHolder viewHolder;
			// A recycled view without a holder tag is inflated afresh and tagged, so later binds
			// reuse the holder instead of calling findViewById.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflateView(ResourceIds.Layout2.channel_card_headline_image_item_layout);

				viewHolder = new HeadlineImageViewHolder();
				viewHolder.cardTitle = (TextView) convertView.findViewById(ResourceIds.Id.channel_card_title);
				viewHolder.cardImage = (ChannelCardImageView) convertView.findViewById(ResourceIds.Id.channel_card_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HeadlineImageViewHolder) convertView.getTag();
			}

			viewHolder.cardTitle.setText(channelItem.getTitle());

			// Template setup and the thumbnail load run on every bind, so a reused cell is reset
			// for the current item.
			setupChannelCardTemplateType(viewHolder.cardImage, channelItem);
			loadThumbnail(viewHolder.cardImage, channelItem.getImageUrl());

			return convertView;
		}

		protected static class HeadlineImageViewHolder {
			public TextView cardTitle;
			public ChannelCardImageView cardImage;
		}
	}

	protected static class HeadlineImageExtraAdapter extends HeadlineTextAdapter {

		public HeadlineImageExtraAdapter(Context context, ChannelCard channelCard) {
			super(context, channelCard, ChannelCardTemplateType.HEADLINE_TEXT);
		}

		/**
		 * Drops the three items the grid shows. With 5 base items this gives 2 text rows. getItem
		 * is not overridden here, so those rows read the leading items 0 and 1, and the two
		 * adapters do not overlap.
		 */
		public int getCount() {
			int count = super.getCount();
			return (hasImageItem(count)) ? count - IMAGE_ITEM_COUNT : count;
		}

	}

	/**
	 * True only for more than three items. Both adapters use it, so their split agrees.
	 */
	private static boolean hasImageItem(int itemCount) {
		return (itemCount > IMAGE_ITEM_COUNT);
	}
}
