/*
 * Shows a card page with the card's name and three banners, each a title and an image taken in
 * order from the first three sub-items. initViews finds the seven views, turns on dim and pressed
 * effects for each image and binds each image's click to its matching sub-item. onRecycle fills
 * the titles and starts the image loads. The first banner uses the THREE_BANNER_TOP thumbnail type
 * and the other two use THREE_BANNER_BOTTOM. One image worker is created lazily and shared by all
 * three loads.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardImageView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;

public class ThreeBannerHolder extends BaseBuzzCardPagedViewItem<ThreeBannerHolder.Views> {
    private ImageHttpWorker imageUrlWorker;

    public ThreeBannerHolder(BuzzCard item, int position) {
        super(item, position);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.three_banner_buzz_card_paged_view_item;
    }

    @Override
    protected Views createHolder() {
        return new Views();
    }

    @Override
    protected void initViews(Views holder, View view) {
        holder.nameView = (TextView) view.findViewById(ResourceIds.Id.name);
        holder.titleView0 = (TextView) view.findViewById(ResourceIds.Id.title_0);
        holder.titleView1 = (TextView) view.findViewById(ResourceIds.Id.title_1);
        holder.titleView2 = (TextView) view.findViewById(ResourceIds.Id.title_2);
        holder.imageView0 = (BuzzCardImageView) view.findViewById(ResourceIds.Id.image_0);
        holder.imageView1 = (BuzzCardImageView) view.findViewById(ResourceIds.Id.image_1);
        holder.imageView2 = (BuzzCardImageView) view.findViewById(ResourceIds.Id.image_2);
        holder.imageView0.setShowDimEnable(true);
        holder.imageView1.setShowDimEnable(true);
        holder.imageView2.setShowDimEnable(true);
        holder.imageView0.setShowPressedEnable(true);
        holder.imageView1.setShowPressedEnable(true);
        holder.imageView2.setShowPressedEnable(true);
        // Clicks are bound per image, so each banner acts on its own sub-item. The card must hold
        // at least three sub-items, or get(2) throws IndexOutOfBoundsException.
        bindClickAction(this, getContext(), holder.imageView0, this.item.getItems().get(0));
        bindClickAction(this, getContext(), holder.imageView1, this.item.getItems().get(1));
        bindClickAction(this, getContext(), holder.imageView2, this.item.getItems().get(2));
    }

    @Override
    protected void onRecycle(Views holder) {
        holder.nameView.setText(this.item.getName());
        holder.titleView0.setText(this.item.getItems().get(0).getTitle());
        holder.titleView1.setText(this.item.getItems().get(1).getTitle());
        holder.titleView2.setText(this.item.getItems().get(2).getTitle());
        // Index 0 maps to the top thumbnail type and indices 1 and 2 map to the bottom type,
        // matching image_0 through image_2.
        loadThumbnail(holder.imageView0, BuzzCardThumbnailType.THREE_BANNER_TOP, this.item.getItems().get(0).getImageUrl());
        loadThumbnail(holder.imageView1, BuzzCardThumbnailType.THREE_BANNER_BOTTOM, this.item.getItems().get(1).getImageUrl());
        loadThumbnail(holder.imageView2, BuzzCardThumbnailType.THREE_BANNER_BOTTOM, this.item.getItems().get(2).getImageUrl());
    }

    @Override
    public void onAttach(Views holder, BaseBuzzCardPagedViewItem last) {
    }

    @Override
    public void bindData(Views holder) {
    }

    protected static class Views {
        TextView nameView;
        TextView titleView0;
        TextView titleView1;
        TextView titleView2;
        BuzzCardImageView imageView0;
        BuzzCardImageView imageView1;
        BuzzCardImageView imageView2;
    }

    /**
     * A null URL skips only that banner and leaves its image view as it was. The worker is made on
     * the first non-null URL, so a card whose three URLs are all null never creates one.
     */
    private void loadThumbnail(ImageView imageView, BuzzCardThumbnailType thumbnailType, String imageUrl) {
        if (imageUrl != null) {
            if (this.imageUrlWorker == null) {
                this.imageUrlWorker = createImageWorker(getContext());
            }
            loadThumbnail(this.imageUrlWorker, imageView, thumbnailType, imageUrl);
        }
    }
}
