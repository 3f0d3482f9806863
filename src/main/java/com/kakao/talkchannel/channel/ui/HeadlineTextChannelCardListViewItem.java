/*
 * Renders a headline card as a list of text rows, each with an issue tag, a title and a divider.
 * The list-view item supplies the headline text layout and a HeadlineTextAdapter. The adapter's
 * second constructor passes a fixed template type to the base adapter, which lets the image
 * headline card reuse this row rendering for its extra list.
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

public class HeadlineTextChannelCardListViewItem extends BoardChannelCardListViewItem {

	public HeadlineTextChannelCardListViewItem(ChannelCardData channelCardData) {
		super(channelCardData);
	}

	protected int getItemLayout() {
		return ResourceIds.Layout2.channel_card_headline_text_layout;
	}

	protected BoardAdapter getAdapter() {
		return new HeadlineTextAdapter(getContext(), channelCard);
	}

	protected static class HeadlineTextAdapter extends BoardAdapter {

		public HeadlineTextAdapter(Context context, ChannelCard channelCard) {
			super(context, channelCard);
		}

		/**
		 * Passes a fixed template type to the base adapter. The image headline's extra list calls
		 * it with HEADLINE_TEXT.
		 */
		public HeadlineTextAdapter(Context context, ChannelCard channelCard, ChannelCardTemplateType forceTemplateType) {
			super(context, channelCard, forceTemplateType);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChannelCard.ChannelItem channelItem = getItem(position);
			HeadlineTextViewHolder viewHolder;
			// A new row is inflated and tagged when there is nothing to recycle or the recycled
			// view has no holder. Otherwise the stored holder skips three findViewById lookups.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflateView(ResourceIds.Layout2.channel_card_headline_text_item_layout);

				viewHolder = new HeadlineTextViewHolder();
				viewHolder.cardTag = (TextView) convertView.findViewById(ResourceIds.Id.channel_card_tag);
				viewHolder.cardTitle = (TextView) convertView.findViewById(ResourceIds.Id.channel_card_title);
				viewHolder.cardDivider = convertView.findViewById(ResourceIds.Id.channel_card_divider);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HeadlineTextViewHolder) convertView.getTag();
			}

			applyIssueTag(viewHolder.cardTag, channelItem);

			// The title text goes through applyPrefixTag with the item's title, not through a
			// plain setText as in the image layouts.
			applyPrefixTag(viewHolder.cardTitle, channelItem, channelItem.getTitle());

			// Visibility is set on every bind because a recycled row can still carry the
			// visibility it had at its previous position.
			viewHolder.cardDivider.setVisibility(getDividerVisibility(position));

			return convertView;
		}

		protected static class HeadlineTextViewHolder {
			public TextView cardTag;
			public TextView cardTitle;
			public View cardDivider;
		}
	}
}
