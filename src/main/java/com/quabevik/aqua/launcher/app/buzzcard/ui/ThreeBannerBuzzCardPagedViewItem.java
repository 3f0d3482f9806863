/*
 * Shows a buzz card of three banner items: the card name and, for each of the first three items, a
 * title and an image with dim and pressed states. setupContentViewHolder finds the seven views and
 * gives each image its own item's click handling. postGetItemView fills in the name and the titles
 * and starts the three image loads. The card's item list must hold at least three entries, because
 * items 0 to 2 are read by index and a shorter list throws. One image worker is created on demand
 * and shared by all three loads.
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
import com.kakao.talk.imagekiller.ImageHttpWorker;

public class ThreeBannerBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<ThreeBannerBuzzCardPagedViewItem.ThreeBannerBuzzCardViewHolder> {
    private ImageHttpWorker imageHttpWorker;

    public ThreeBannerBuzzCardPagedViewItem(BuzzCardViewable buzzCard, int position) {
        super(buzzCard, position);
    }

    @Override
    protected int getItemLayout(){
        return R.layout.three_banner_buzz_card_paged_view_item;
    }

    @Override
    protected ThreeBannerBuzzCardViewHolder getNewViewHolder() {
        return new ThreeBannerBuzzCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(ThreeBannerBuzzCardViewHolder viewHolder, View convertView) {
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.title0 = (TextView) convertView.findViewById(R.id.title_0);
        viewHolder.title1 = (TextView) convertView.findViewById(R.id.title_1);
        viewHolder.title2 = (TextView) convertView.findViewById(R.id.title_2);
        viewHolder.image0 = (BuzzCardImageView) convertView.findViewById(R.id.image_0);
        viewHolder.image1 = (BuzzCardImageView) convertView.findViewById(R.id.image_1);
        viewHolder.image2 = (BuzzCardImageView) convertView.findViewById(R.id.image_2);
        viewHolder.image0.setShowDimEnable(true);
        viewHolder.image1.setShowDimEnable(true);
        viewHolder.image2.setShowDimEnable(true);
        viewHolder.image0.setShowPressedEnable(true);
        viewHolder.image1.setShowPressedEnable(true);
        viewHolder.image2.setShowPressedEnable(true);

        // Clicks are bound per image, so image0, image1 and image2 act on items 0, 1 and 2. The
        // titles and the name get no handler here.
        applyOutLinkOnClickListener(this, getContext(), viewHolder.image0, (BuzzCard.BuzzItem) buzzCard.getItemList().get(0));
        applyOutLinkOnClickListener(this, getContext(), viewHolder.image1, (BuzzCard.BuzzItem) buzzCard.getItemList().get(1));
        applyOutLinkOnClickListener(this, getContext(), viewHolder.image2, (BuzzCard.BuzzItem) buzzCard.getItemList().get(2));
    }

    @Override
    protected void postGetItemView(ThreeBannerBuzzCardViewHolder viewHolder) {
        viewHolder.name.setText(buzzCard.getName());
        viewHolder.title0.setText(((BuzzCard.BuzzItem)buzzCard.getItemList().get(0)).getTitle());
        viewHolder.title1.setText(((BuzzCard.BuzzItem) buzzCard.getItemList().get(1)).getTitle());
        viewHolder.title2.setText(((BuzzCard.BuzzItem) buzzCard.getItemList().get(2)).getTitle());

        // The first banner uses the top thumbnail type and the other two share the bottom type, so
        // image1 and image2 are loaded the same way and image0 differently.
        loadThumbnail(viewHolder.image0, BuzzCardThumbnailType.THREE_BANNER_TOP, ((BuzzCard.BuzzItem) buzzCard.getItemList().get(0)).getImageUrl());
        loadThumbnail(viewHolder.image1, BuzzCardThumbnailType.THREE_BANNER_BOTTOM, ((BuzzCard.BuzzItem) buzzCard.getItemList().get(1)).getImageUrl());
        loadThumbnail(viewHolder.image2, BuzzCardThumbnailType.THREE_BANNER_BOTTOM, ((BuzzCard.BuzzItem)buzzCard.getItemList().get(2)).getImageUrl());
    }

    @Override
    public void startAnimation(ThreeBannerBuzzCardViewHolder viewHolder) {
        // nothing to do..
    }

    @Override
    public void stopAnimation(ThreeBannerBuzzCardViewHolder viewHolder) {
        // nothing to do..
    }

    private void loadThumbnail(ImageView imageView, BuzzCardThumbnailType thumbnailType, String url) {
        // An item without an image URL keeps its title but gets no image load. The worker is made
        // on the first non-null URL, so a card with no URLs never creates one.
        if(url != null) {
            if (imageHttpWorker == null) {
                imageHttpWorker = createImageHttpWorker(getContext());
            }
            loadThumbnail(imageHttpWorker, imageView, thumbnailType, url);
        }
    }

    /**
     * Holds the views found in setupContentViewHolder, so postGetItemView can fill them without
     * looking them up again.
     */
    protected static class ThreeBannerBuzzCardViewHolder{
        TextView name;
        TextView title0;
        TextView title1;
        TextView title2;
        BuzzCardImageView image0;
        BuzzCardImageView image1;
        BuzzCardImageView image2;
    }
}
