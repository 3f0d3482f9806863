/*
 * Shows a buzz card made of one image item: the card name in a text view and a single banner image
 * with pressed state and corners rounded by 3 dp. The constructor reads the first item's image URL
 * once. setupContentViewHolder finds the views and attaches that item's out-link click handling.
 * postGetItemView sets the name and starts the image load. The image worker is created on the
 * first load that has a URL, and this item reuses it after that.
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

public class ImageBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<ImageBuzzCardPagedViewItem.ImageBuzzCardViewHolder> {
    private ImageHttpWorker imageHttpWorker;
    private String imageUrl = null;

    public ImageBuzzCardPagedViewItem(BuzzCardViewable card, int position) {
        super(card, position);

        // Any failure reading the first item, such as an empty list or an item of another type,
        // leaves imageUrl null, so no image is ever loaded for this card.
        try {
            this.imageUrl = ((BuzzCard.BuzzItem)buzzCard.getItemList().get(0)).getImageUrl();
        }catch (Exception e){
            // nothing to do..
        }
    }

    @Override
    protected int getItemLayout(){
        return R.layout.image_buzz_card_paged_view_item;
    }

    @Override
    protected ImageBuzzCardViewHolder getNewViewHolder() {
        return new ImageBuzzCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(ImageBuzzCardViewHolder viewHolder, View convertView) {
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.bannerImage = (BuzzCardImageView) convertView.findViewById(R.id.image);
        viewHolder.bannerImage.setShowPressedEnable(true);
        viewHolder.bannerImage.setRoundedType(RoundedBitmapDrawable.RoundedType.NORMAL,
                DimensionUtils.dpToPx(3.0F));

        // The out-link click handling for the first item goes on the whole convertView rather than
        // on the image alone, so the name area responds too.
        applyOutLinkOnClickListener(this, getContext(), convertView, (BuzzCard.BuzzItem) buzzCard.getItemList().get(0));
    }

    @Override
    protected void postGetItemView(ImageBuzzCardViewHolder viewHolder) {
        viewHolder.name.setText(buzzCard.getName());

        loadThumbnail(viewHolder.bannerImage, BuzzCardThumbnailType.IMAGE, imageUrl);
    }

    @Override
    public void startAnimation(ImageBuzzCardViewHolder viewHolder) {
        // nothing to do..
    }

    @Override
    public void stopAnimation(ImageBuzzCardViewHolder viewHolder) {
        // nothing to do..
    }

    private void loadThumbnail(ImageView imageView, BuzzCardThumbnailType imageType, String url) {
        // With a null URL nothing is loaded, and no worker is created.
        if(url != null) {
            if (imageHttpWorker == null) {
                imageHttpWorker = createImageHttpWorker(getContext());
            }
            loadThumbnail(imageHttpWorker, imageView, imageType, url);
        }
    }

    protected static class ImageBuzzCardViewHolder{
        TextView name;
        BuzzCardImageView bannerImage;
    }
}
