/*
 * Shows a placeholder buzz card page. It inflates the loading layout and keeps a handle to its
 * loading image view, and binds no data from the card.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.view.View;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardImageView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class LoadingHolder extends BaseBuzzCardPagedViewItem<LoadingHolder.Views> {
    protected LoadingHolder(BuzzCard item, int position) {
        super(item, position);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.loading_buzz_card_paged_view_item;
    }

    @Override
    protected Views createHolder() {
        return new Views();
    }

    @Override
    protected void initViews(Views holder, View view) {
        // The cast assumes the layout's loading id belongs to a BuzzCardImageView, so any other
        // view type there throws ClassCastException.
        holder.loadingView = (BuzzCardImageView) view.findViewById(ResourceIds.Id.loading);
    }

    @Override
    protected void onRecycle(Views holder) {

    }

    @Override
    public void onAttach(Views holder, BaseBuzzCardPagedViewItem last) {
    }

    @Override
    public void bindData(Views holder) {
    }

    public static class Views {
        BuzzCardImageView loadingView;
    }
}
