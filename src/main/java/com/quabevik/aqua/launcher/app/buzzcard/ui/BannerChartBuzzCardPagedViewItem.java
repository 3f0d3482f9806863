/*
 * Shows a card as a chart of three entries, each with its own title, image and click target, taken
 * from items 0, 1 and 2 of the card's item list. setupContentViewHolder finds the views and links
 * each row view to the item at the same index. postGetItemView sets the card name and the three
 * titles, then loads each image as a BANNER_CHART thumbnail through one shared worker created on
 * first use. Indices 0 to 2 are read directly, so the list must hold at least three BuzzItem
 * entries.
 */
package com.quabevik.aqua.launcher.app.buzzcard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.imagekiller.ImageHttpWorker;

public class BannerChartBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<BannerChartBuzzCardPagedViewItem.BannerChartBuzzCardViewHolder> {
	
	/**
	 * Shared by all three images; unlike the banner item, no drawable factory is set on it.
	 */
	private ImageHttpWorker imageHttpWorker;
	
	/**
	 * Nothing is read from the card here; the item list is read again whenever views are set up or
	 * filled.
	 */
	public BannerChartBuzzCardPagedViewItem(BuzzCardViewable buzzCard, int cardPosition) {
		super(buzzCard, cardPosition);
	}
	
	@Override
	protected int getItemLayout() {
		return R.layout.banner_chart_buzz_card_paged_view_item;
	}

	@Override
	protected BannerChartBuzzCardViewHolder getNewViewHolder() {
		return new BannerChartBuzzCardViewHolder();
	}

	@Override
	protected void setupContentViewHolder(BannerChartBuzzCardViewHolder contentViewHolder, View itemView) {
		contentViewHolder.name = (TextView) itemView.findViewById(R.id.name);
		
		contentViewHolder.title0 = (TextView) itemView.findViewById(R.id.title_0);
		contentViewHolder.title1 = (TextView) itemView.findViewById(R.id.title_1);
		contentViewHolder.title2 = (TextView) itemView.findViewById(R.id.title_2);
		contentViewHolder.image0 = (ImageView)itemView.findViewById(R.id.image_0);
		contentViewHolder.image1 = (ImageView)itemView.findViewById(R.id.image_1);
		contentViewHolder.image2 = (ImageView)itemView.findViewById(R.id.image_2);
		
		// Each row view item_0, item_1 and item_2 gets the click handler for the item at the same
		// index.
		applyOutLinkOnClickListener(this, getContext(), 
				itemView.findViewById(R.id.item_0), (BuzzCard.BuzzItem)buzzCard.getItemList().get(0));
		applyOutLinkOnClickListener(this, getContext(), 
				itemView.findViewById(R.id.item_1), (BuzzCard.BuzzItem)buzzCard.getItemList().get(1));
		applyOutLinkOnClickListener(this, getContext(), 
				itemView.findViewById(R.id.item_2), (BuzzCard.BuzzItem)buzzCard.getItemList().get(2));
	}
	
	@Override
	protected void postGetItemView(BannerChartBuzzCardViewHolder contentViewHolder) {
		contentViewHolder.name.setText(buzzCard.getName());
		
		// Titles are read from the item list on every bind rather than kept in fields.
		contentViewHolder.title0.setText(((BuzzCard.BuzzItem)buzzCard.getItemList().get(0)).getTitle());
		contentViewHolder.title1.setText(((BuzzCard.BuzzItem)buzzCard.getItemList().get(1)).getTitle());
		contentViewHolder.title2.setText(((BuzzCard.BuzzItem)buzzCard.getItemList().get(2)).getTitle());
		
		// Each image loads on its own; a null URL leaves only that image view untouched while the
		// others still load.
		loadThumbnail(contentViewHolder.image0, 
				BuzzCardThumbnailType.BANNER_CHART, ((BuzzCard.BuzzItem)buzzCard.getItemList().get(0)).getImageUrl());
		loadThumbnail(contentViewHolder.image1, 
				BuzzCardThumbnailType.BANNER_CHART, ((BuzzCard.BuzzItem)buzzCard.getItemList().get(1)).getImageUrl());
		loadThumbnail(contentViewHolder.image2, 
				BuzzCardThumbnailType.BANNER_CHART, ((BuzzCard.BuzzItem)buzzCard.getItemList().get(2)).getImageUrl());
	}
	
	/**
	 * Set in setupContentViewHolder and read in postGetItemView.
	 */
	protected static class BannerChartBuzzCardViewHolder {
		TextView name, title0, title1, title2;
		ImageView image0, image1, image2;
	}
	
	/**
	 * This card type has no animation.
	 */
	@Override
	public void startAnimation(BannerChartBuzzCardViewHolder viewHolder) {
	}

	@Override
	public void stopAnimation(BannerChartBuzzCardViewHolder viewHolder) {
	}
	

	/**
	 * Creates the shared worker on the first non-null URL, then hands off to the base class
	 * overload.
	 */
	private void loadThumbnail(ImageView imageView, BuzzCardThumbnailType type, String imageUrl) {
		if (imageUrl != null) {
			if (imageHttpWorker == null) {
				imageHttpWorker = createImageHttpWorker(getContext());
			}
	        loadThumbnail(imageHttpWorker, imageView, type, imageUrl);
		}
	}

}
