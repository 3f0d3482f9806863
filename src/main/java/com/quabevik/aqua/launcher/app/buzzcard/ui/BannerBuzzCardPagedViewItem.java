/*
 * Shows the first item of a card as a banner: the card name, the item's title, and a large image
 * with 3 dp rounded top corners. The constructor reads the title and image URL once.
 * setupContentViewHolder finds the views and makes the whole item view clickable for the first
 * item. postGetItemView fills in the texts and starts the image load through an image worker that
 * is created on first use and then reused.
 */
package com.quabevik.aqua.launcher.app.buzzcard.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardViewable;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardImageView;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.kakao.talk.imagekiller.ImageHttpWorker;
import com.kakao.talk.imagekiller.RoundedBitmapDrawable;
import com.kakao.talk.imagekiller.drawablefactory.RoundedBitmapDrawableFactory;

public class BannerBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<BannerBuzzCardPagedViewItem.BannerBuzzCardViewHolder> {
	
	/**
	 * Created on the first load with a non-null URL, with a rounded drawable factory set on it.
	 */
	private ImageHttpWorker imageHttpWorker;
	
	private String title = null;
	private String imageUrl = null;
	
	public BannerBuzzCardPagedViewItem(BuzzCardViewable card, int cardPosition) {
		super(card, cardPosition);
		
		// Any failure here is swallowed and both fields stay null. The title then shows empty and
		// no image is requested.
		try {
			imageUrl = ((BuzzCard.BuzzItem)buzzCard.getItemList().get(0)).getImageUrl();
			title = ((BuzzCard.BuzzItem)buzzCard.getItemList().get(0)).getTitle();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected int getItemLayout() {
		return R.layout.banner_buzz_card_paged_view_item;
	}

	@Override
	protected BannerBuzzCardViewHolder getNewViewHolder() {
		return new BannerBuzzCardViewHolder();
	}

	@Override
	protected void setupContentViewHolder(BannerBuzzCardViewHolder contentViewHolder, View itemView) {
		contentViewHolder.name = (TextView) itemView.findViewById(R.id.name);
		contentViewHolder.title = (TextView) itemView.findViewById(R.id.title);
		contentViewHolder.bannerImage = (BuzzCardImageView)itemView.findViewById(R.id.image);
        
        // This 3 dp top-only radius matches the drawable factory set in loadThumbnail.
        float radius = DimensionUtils.dpToPx(3);
        contentViewHolder.bannerImage.setRoundedType(RoundedBitmapDrawable.RoundedType.TOP_ONLY, radius);
        contentViewHolder.bannerImage.setShowDimEnable(true);
        contentViewHolder.bannerImage.setShowPressedEnable(true);
        
        // The whole item view is the click target, tied to the first item.
        applyOutLinkOnClickListener(this, getContext(), 
        		itemView, (BuzzCard.BuzzItem)buzzCard.getItemList().get(0));
	}
	
	@Override
	protected void postGetItemView(BannerBuzzCardViewHolder contentViewHolder) {
		contentViewHolder.name.setText(buzzCard.getName());
		contentViewHolder.title.setText(title);
		
		loadThumbnail(contentViewHolder.bannerImage, BuzzCardThumbnailType.BANNER_LARGE, imageUrl);
	}
	
	protected static class BannerBuzzCardViewHolder {
		TextView name;
		TextView title;
		BuzzCardImageView bannerImage;
	}
	
	/**
	 * This card type has no animation.
	 */
	@Override
	public void startAnimation(BannerBuzzCardViewHolder viewHolder) {
	}

	@Override
	public void stopAnimation(BannerBuzzCardViewHolder viewHolder) {
	}
	
	/**
	 * A null URL skips loading and leaves the image view as it was. The worker gets a CENTER_CROP,
	 * top-only rounded factory once, and is then passed to the base class's four-argument
	 * overload.
	 */
	private void loadThumbnail(ImageView imageView, BuzzCardThumbnailType type, String imageUrl) {
		if (imageUrl != null) {
			if (imageHttpWorker == null) {
				imageHttpWorker = createImageHttpWorker(getContext());
				
				float radius = DimensionUtils.dpToPx(3);
				imageHttpWorker.setDrawableFactory(new RoundedBitmapDrawableFactory(radius, ImageView.ScaleType.CENTER_CROP, RoundedBitmapDrawable.RoundedType.TOP_ONLY));
			}
	        loadThumbnail(imageHttpWorker, imageView, type, imageUrl);
		}
	}

}
