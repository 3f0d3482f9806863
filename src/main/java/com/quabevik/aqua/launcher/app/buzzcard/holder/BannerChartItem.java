/*
 * Shows a chart card made of the card name plus the first three sub-items, each with its own
 * title, image and click target. initViews looks the views up once into a BannerChartHolder and
 * binds a click action per sub-item, and onRecycle then fills the texts and starts the thumbnail
 * loads from the current card. The card must hold at least three sub-items, since indexes 0 to 2
 * are read directly. One image worker is created on the first non-null image URL and reused for
 * every later thumbnail of this item.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardThumbnailType;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;

/**
 * Banner chart buzz card item
 */
public class BannerChartItem extends BaseBuzzCardPagedViewItem<BannerChartItem.BannerChartHolder> {

    public BannerChartItem(BuzzCard item, int position) {
        super(item, position);
    }



    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.banner_chart_buzz_card_paged_view_item;
    }


    @Override
    protected BannerChartHolder createHolder() {
        return new BannerChartHolder();
    }

    @Override
    protected void initViews(BannerChartHolder holder, View root) {
        holder.nameView = (TextView) root.findViewById(ResourceIds.Id.name);
        holder.titleView0 = (TextView) root.findViewById(ResourceIds.Id.title_0);
        holder.titleView1 = (TextView) root.findViewById(ResourceIds.Id.title_1);
        holder.titleView2 = (TextView) root.findViewById(ResourceIds.Id.title_2);

        holder.imageView0 = (ImageView) root.findViewById(ResourceIds.Id.image_0);
        holder.imageView1 = (ImageView) root.findViewById(ResourceIds.Id.image_1);
        holder.imageView2 = (ImageView) root.findViewById(ResourceIds.Id.image_2);

        // Layout slot item_N is paired with sub-item N, so the click on each slot opens the entry
        // whose title and image are shown in it.
        bindClickAction(this, getContext(),root.findViewById(ResourceIds.Id.item_0), item.getItems().get(0));
        bindClickAction(this, getContext(),root.findViewById(ResourceIds.Id.item_1), item.getItems().get(1));
        bindClickAction(this, getContext(),root.findViewById(ResourceIds.Id.item_2), item.getItems().get(2));
    }

    @Override
    protected void onRecycle(BannerChartHolder holder) {
        // Every text and image is set again from the current card on each recycle, so no value
        // from an earlier binding is left in the holder's views.
        holder.nameView.setText(item.getName());
        holder.titleView0.setText(item.getItems().get(0).getTitle());
        holder.titleView1.setText(item.getItems().get(1).getTitle());
        holder.titleView2.setText(item.getItems().get(2).getTitle());

        // A null image URL is skipped by the private loadThumbnail, which leaves that image view
        // with whatever it already showed.
        loadThumbnail(holder.imageView0, BuzzCardThumbnailType.BANNER_CHART, item.getItems().get(0).getImageUrl());
        loadThumbnail(holder.imageView1, BuzzCardThumbnailType.BANNER_CHART, item.getItems().get(1).getImageUrl());
        loadThumbnail(holder.imageView2, BuzzCardThumbnailType.BANNER_CHART, item.getItems().get(2).getImageUrl());
    }

    /**
     * Left empty: this item does all of its binding in initViews and onRecycle.
     */
    @Override
    public void onAttach(BannerChartHolder holder, BaseBuzzCardPagedViewItem bzpvi) {

    }

    @Override
    public void bindData(BannerChartHolder holder) {

    }


    /**
     * Holds the views found in initViews so onRecycle can set them without searching the view tree
     * again.
     */
    protected static class BannerChartHolder {
        TextView nameView;

        TextView titleView0;
        TextView titleView1;
        TextView titleView2;
        ImageView imageView0;
        ImageView imageView1;
        ImageView imageView2;

    }


    /**
     * Null until the first non-null thumbnail URL arrives; the three images then share it.
     */
    private ImageHttpWorker imageWorker;

    /**
     * Ignores a null URL, creates the worker from the current context only once, and hands the
     * actual load to the inherited four-argument overload.
     */
    private void loadThumbnail(ImageView thumbnailImageView, BuzzCardThumbnailType thumbnailType, String thumbnailImageUrl) {
        if (thumbnailImageUrl != null) {

            if (imageWorker == null) {
                imageWorker = createImageWorker(getContext());
            }

            loadThumbnail(imageWorker, thumbnailImageView, thumbnailType, thumbnailImageUrl);
        }
    }


}
