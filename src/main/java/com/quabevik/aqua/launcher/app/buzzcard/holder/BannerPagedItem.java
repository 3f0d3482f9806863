/*
 * Shows a single banner card: the card name, plus the title and a large thumbnail with rounded top
 * corners taken from the first sub-item. The constructor reads that sub-item's title and image URL
 * once, and onRecycle writes those cached values into the views that initViews set up. The whole
 * root view is the click target for the first sub-item. The image worker is built lazily with a
 * drawable factory whose corner radius and corner type match the ones set on the image view.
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
import com.kakao.talkchannel.imagekiller.drawablefactory.RoundedBitmapDrawableFactory;

/**
 * Banner buzz card item
 */
public class BannerPagedItem extends BaseBuzzCardPagedViewItem<BannerPagedItem.BannerPagedHolder> {

    /**
     * Both stay null when the constructor cannot read the first sub-item, so onRecycle then sets a
     * null title and skips the image load.
     */
    private String cardTitle = null;
    private String thumbnailUrl = null;

    public BannerPagedItem(BuzzCard item, int position) {
        super(item, position);

        // Any exception here, for example from an empty item list, is swallowed, so building the
        // item never fails at this step.
        try {
            thumbnailUrl = item.getItems().get(0).getImageUrl();
            cardTitle = item.getItems().get(0).getTitle();
        } catch(Exception e) {}
    }



    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.banner_buzz_card_paged_view_item;
    }



    @Override
    protected BannerPagedHolder createHolder() {
        return new BannerPagedHolder();
    }

    @Override
    protected void initViews(BannerPagedHolder holder, View root) {
        holder.nameView = (TextView) root.findViewById(ResourceIds.Id.name);
        holder.titleView = (TextView) root.findViewById(ResourceIds.Id.title);
        holder.thumbnailView = (BuzzCardImageView) root.findViewById(ResourceIds.Id.image);
        // The 3dp radius is converted to pixels with top corners only; loadThumbnail configures
        // its drawable factory with the same radius and type, so loaded bitmaps match the view's
        // shape.
        holder.thumbnailView.setRoundedType(RoundedBitmapDrawable.RoundedType.TOP_ONLY, DimensionUtils.dpToPx(3.0f));

        holder.thumbnailView.setShowDimEnable(true);
        holder.thumbnailView.setShowPressedEnable(true);

        // The entire card, not just the image, opens the first sub-item when clicked.
        bindClickAction(this, getContext(), root, item.getItems().get(0));
    }

    @Override
    protected void onRecycle(BannerPagedHolder holder) {
        holder.nameView.setText(item.getName());
        holder.titleView.setText(cardTitle);
        loadThumbnail(holder.thumbnailView, BuzzCardThumbnailType.BANNER_LARGE, thumbnailUrl);
    }

    @Override
    public void onAttach(BannerPagedHolder holder, BaseBuzzCardPagedViewItem bzpvi) {

    }

    @Override
    public void bindData(BannerPagedHolder holder) {

    }


    protected static class BannerPagedHolder {
        TextView nameView;
        BuzzCardImageView thumbnailView;
        TextView titleView;
    }


    private ImageHttpWorker imageWorker;

    private void loadThumbnail(ImageView thumbnailImageView, BuzzCardThumbnailType thumbnailType, String thumbnailImageUrl) {
        if (thumbnailImageUrl != null) {

            if (imageWorker == null) {
                imageWorker = createImageWorker(getContext());
                // The factory is set only when the worker is created, so every bitmap from this
                // worker is drawn center-cropped with 3dp rounded top corners.
                imageWorker.setDrawableFactory(new RoundedBitmapDrawableFactory(DimensionUtils.dpToPx(3.0f), ImageView.ScaleType.CENTER_CROP, RoundedBitmapDrawable.RoundedType.TOP_ONLY));
            }
            loadThumbnail(imageWorker, thumbnailImageView, thumbnailType, thumbnailImageUrl);
        }
    }
}
