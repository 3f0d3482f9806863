/*
 * Renders a local promotion card page that shows the card's name and handles two taps. Tapping
 * anywhere on the page reports a tap to the card and logs an analytics selection, while the
 * dismiss button tells the card it has been shown. Both listeners act only when the bound item is
 * a BuzzCardView.PromotionCard, so the page ignores taps for any other card type.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardImageView;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

public class PromotionLocalHolder extends BaseBuzzCardPagedViewItem<PromotionLocalHolder.Views> {
    protected PromotionLocalHolder(BuzzCard item, int position) {
        super(item, position);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.promotion_local_buzz_card_paged_view_item;
    }

    @Override
    protected Views createHolder() {
        return new Views();
    }

    @Override
    protected void initViews(Views holder, View view) {
        holder.nameView = (TextView) view.findViewById(ResourceIds.Id.name);

        final BuzzCardImageView imageView = (BuzzCardImageView) view.findViewById(ResourceIds.Id.image);
        // The image view is only set up for pressed-state feedback here and is not stored in
        // Views, so later updates cannot reach it through the holder.
        imageView.setShowPressedEnable(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the item field at click time, not when the listener was
                // attached.
                if (item instanceof BuzzCardView.PromotionCard) {
                    ((BuzzCardView.PromotionCard) item).notifyTapped(v);
                    AnalyticsEvents.BuzzMenuEvents.logItemSelected("buzzcard");
                }
            }
        });

        holder.dismissButton = (Button) view.findViewById(ResourceIds.Id.dismiss);
        holder.dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof BuzzCardView.PromotionCard) {
                    ((BuzzCardView.PromotionCard) item).notifyShown();
                }
            }
        });
    }

    @Override
    protected void onRecycle(Views holder) {
        // A null name hides the text view with GONE so it takes no layout space. Any non-null
        // name, even an empty one, is set and made visible again, which undoes a hide from an
        // earlier fill.
        if (item.getName() != null) {
            holder.nameView.setText(item.getName());
            holder.nameView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Views holder, BaseBuzzCardPagedViewItem last) {
    }

    @Override
    public void bindData(Views holder) {
    }

    class Views {
        TextView nameView;
        Button dismissButton;
    }
}
