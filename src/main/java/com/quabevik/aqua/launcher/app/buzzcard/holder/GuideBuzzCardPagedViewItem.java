/*
 * Shows a guide card page whose whole body and dismiss button report back to the card when it is a
 * GuideCard. fillView re-runs findViews on every getView, which re-installs both click listeners
 * and re-enables the image's pressed state. bindData and onAttach go to the empty onPause and
 * onPageChanged hooks.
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

public class GuideBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<GuideBuzzCardPagedViewItem.GuideViewHolder> {

	protected GuideBuzzCardPagedViewItem(final BuzzCard item, final int position) {
		super(item, position);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds.Layout2.guide_buzz_card_paged_view_item;
	}

	@Override
	protected GuideViewHolder createHolder() {
		return createViewHolder();
	}

	/**
	 * Routed to onPause, which does nothing here; a subclass can override it.
	 */
	@Override
	public void bindData(final GuideViewHolder holder) {
		onPause(holder);
	}

	@Override
	protected void onRecycle(final GuideViewHolder holder) {
		fillHolder(holder);
	}

	@Override
	public void onAttach(GuideViewHolder holder, BaseBuzzCardPagedViewItem derivedItem) {
		onPageChanged(holder, derivedItem);
	}

	@Override
	protected void initViews(final GuideViewHolder holder, final View view) {
		findViews(holder, view);
	}

	class GuideViewHolder {
		TextView nameView;
		Button dismissButton;
	}

	protected GuideViewHolder createViewHolder() {
		return new GuideViewHolder();
	}

	/**
	 * The listeners read the item field when clicked, so they always act on this object's current
	 * card.
	 */
	protected void findViews(final GuideViewHolder holder, final View view) {
		holder.nameView = (TextView)view.findViewById(ResourceIds.Id.name);
		{
			BuzzCardImageView imageView = (BuzzCardImageView)view.findViewById(ResourceIds.Id.image);
			imageView.setShowPressedEnable(true);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Tapping the body marks the guide as shown and logs the selection only for
				// GuideCard items; other cards ignore the tap.
				if (item instanceof BuzzCardView.GuideCard) {
					((BuzzCardView.GuideCard)item).notifyShown();
					AnalyticsEvents.BuzzMenuEvents.logItemSelected("buzzcard");
				}
			}
		});

		// The dismiss button only notifies a GuideCard that it was closed, and does nothing for
		// other cards.
		holder.dismissButton = (Button)view.findViewById(ResourceIds.Id.dismiss);
		holder.dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (item instanceof BuzzCardView.GuideCard) {
					((BuzzCardView.GuideCard)item).notifyClosed();
				}
			}
		});
	}

	protected void fillHolder(final GuideViewHolder holder) {
		holder.nameView.setText(item.getName());
	}

	public void onPageChanged(final GuideViewHolder holder, final BaseBuzzCardPagedViewItem item) {
	}

	public void onPause(final GuideViewHolder holder) {
	}
}
