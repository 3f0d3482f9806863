/*
 * Shows a card page with its name and one rounded image taken from the first of the card's
 * sub-items, and a click on the page acts on that same sub-item. The image URL is read once in the
 * constructor. The image worker is created on the first load that has a URL and is then reused.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardImageView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DimensionUtils;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;
import com.kakao.talkchannel.imagekiller.RoundedBitmapDrawable;

public class SingleImageHolder extends BaseBuzzCardPagedViewItem<SingleImageHolder.Views> {
    private String imageUrl = null;
    private ImageHttpWorker imageWorker;

    public SingleImageHolder(BuzzCard item, int position) {
        super(item, position);
        // Any failure reading the first sub-item, such as a null or empty list, is swallowed and
        // leaves imageUrl null, which makes loadThumbnail skip the load.
        try {
            imageUrl = this.item.getItems().get(0).getImageUrl();
        } catch (Exception e) {
            // ignore. - imageUrl may null.
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.image_buzz_card_paged_view_item;
    }

    @Override
    protected Views createHolder() {
        return new Views();
    }

    @Override
    protected void initViews(Views holder, View view) {
        holder.nameView = (TextView) view.findViewById(ResourceIds.Id.name);
        holder.imageView = (BuzzCardImageView) view.findViewById(ResourceIds.Id.image);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setShowPressedEnable(true);
        // Corners are rounded with a radius of 3 dp, converted to pixels for the current screen
        // density.
        holder.imageView.setRoundedType(RoundedBitmapDrawable.RoundedType.NORMAL, DimensionUtils.dpToPx(3));

        // The whole page view, not only the image, receives the click action for the first
        // sub-item.
        bindClickAction(this, getContext(), view, this.item.getItems().get(0));
    }

    @Override
    protected void onRecycle(Views holder) {
        holder.nameView.setText(this.item.getName());
        loadThumbnail(holder.imageView, BuzzCardThumbnailType.IMAGE, imageUrl);
    }

    @Override
    public void onAttach(Views holder, BaseBuzzCardPagedViewItem last) {
    }

    @Override
    public void bindData(Views holder) {
    }

    protected static class Views {
        TextView nameView;
        BuzzCardImageView imageView;
    }

    /**
     * With a null URL nothing is loaded and no worker is created, so the image view keeps whatever
     * it showed before.
     */
    private void loadThumbnail(ImageView imageView, BuzzCardThumbnailType thumbnailType, String imageUrl) {
        if (imageUrl != null) {
            if (this.imageWorker == null) {
                this.imageWorker = createImageWorker(getContext());
            }
            loadThumbnail(this.imageWorker, imageView, thumbnailType, imageUrl);
        }
    }
}
