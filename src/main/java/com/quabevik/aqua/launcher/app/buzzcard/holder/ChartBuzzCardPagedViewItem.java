/*
 * Renders a ranked chart card as rows of up to five entries that a flipper cycles through. Each
 * fillView call inflates fresh rows from the card's items via onRecycle, so no row view is reused
 * between calls. Every entry shows a title, a rank badge, a value and a change icon derived from
 * its extra values, and gets the shared click handler. The flipper runs only between onAttach,
 * which starts it, and bindData, which stops it.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.JsonBuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.widget.BuzzCardViewFlipper;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class ChartBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<ChartBuzzCardPagedViewItem.ChartViewHolder> {

	public ChartBuzzCardPagedViewItem(final BuzzCard item, final int position) {
		super(item, position);
	}

	/**
	 * bindData stops the flipper and onAttach starts it, so flipping depends on which of the two
	 * the pager called last.
	 */
	@Override
	public void bindData(final ChartViewHolder holder) {
		stopFlipping(holder);
	}

	@Override
	protected void onRecycle(ChartBuzzCardPagedViewItem.ChartViewHolder holder) {
		fillHolder(holder);
	}

	@Override
	public void onAttach(ChartBuzzCardPagedViewItem.ChartViewHolder holder, final BaseBuzzCardPagedViewItem derivedItem) {
		startFlipping(holder, derivedItem);
	}

	@Override
	protected void initViews(final ChartViewHolder holder, final View view) {
		findViews(holder, view);
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds.Layout2.chart_buzz_card_paged_view_item;
	}

	@Override
	protected ChartViewHolder createHolder() {
		return createViewHolder();
	}

	protected static class ChartViewHolder {
		TextView nameView;
		BuzzCardViewFlipper flipper;
	}

	protected ChartViewHolder createViewHolder() {
		return new ChartViewHolder();
	}

	protected void findViews(final ChartViewHolder holder, final View view) {
		holder.nameView = (TextView)view.findViewById(ResourceIds.Id.name);
		holder.flipper = (BuzzCardViewFlipper)view.findViewById(ResourceIds.Id.chart_view_flipper);
	}

	/**
	 * Rows are rebuilt from scratch each time. Items 0 to 4 form the first row and items 5 to 9
	 * the second, which is added only when there are at least 6 items. For example, 7 items give a
	 * second row holding items 5 and 6; items past index 9 are never shown.
	 */
	protected void fillHolder(final ChartViewHolder holder) {
		holder.nameView.setText(item.getName());

		holder.flipper.removeAllViews();
		holder.flipper.addView(createRowItem(item.getItems(), holder.flipper, 0));
		if (item.getItems().size() >= 6) {
			holder.flipper.addView(createRowItem(item.getItems(), holder.flipper, 5));
		}
	}

	public void startFlipping(final ChartViewHolder holder, final BaseBuzzCardPagedViewItem item) {
		holder.flipper.startFlipping();
	}

	public void stopFlipping(final ChartViewHolder holder) {
		holder.flipper.stopFlipping();
	}

	/**
	 * Fills the five fixed slots of one row layout with itemList[offset] to itemList[offset + 4].
	 */
	private View createRowItem(final List<JsonBuzzCard.CardItem> itemList, final ViewGroup root, final int offset) {
		final View chartItemBaseView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.chart_buzzcard_listview_item,
			root, false);

		final int size = itemList.size();
		// A slot is bound only when the list reaches it. An unbound slot keeps the layout's
		// inflated defaults and gets no click listener.
		if (size > offset) {
			bindRankItem(
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_0),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.title_0),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.value_0),
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_icon_0),
				itemList.get(offset));

			bindClickAction(this, getContext(), chartItemBaseView.findViewById(ResourceIds.Id.item_0),
				itemList.get(offset));
		}

		if (size > offset + 1) {
			bindRankItem(
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_1),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.title_1),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.value_1),
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_icon_1),
				itemList.get(offset + 1));

			bindClickAction(this, getContext(), chartItemBaseView.findViewById(ResourceIds.Id.item_1),
				itemList.get(offset + 1));
		}

		if (size > offset + 2) {
			bindRankItem(
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_2),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.title_2),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.value_2),
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_icon_2),
				itemList.get(offset + 2));

			bindClickAction(this, getContext(), chartItemBaseView.findViewById(ResourceIds.Id.item_2),
				itemList.get(offset + 2));
		}

		if (size > offset + 3) {
			bindRankItem(
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_3),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.title_3),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.value_3),
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_icon_3),
				itemList.get(offset + 3));

			bindClickAction(this, getContext(), chartItemBaseView.findViewById(ResourceIds.Id.item_3),
				itemList.get(offset + 3));
		}

		if (size > offset + 4) {
			bindRankItem(
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_4),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.title_4),
				(TextView)chartItemBaseView.findViewById(ResourceIds.Id.value_4),
				(ImageView)chartItemBaseView.findViewById(ResourceIds.Id.rank_icon_4),
				itemList.get(offset + 4));

			bindClickAction(this, getContext(), chartItemBaseView.findViewById(ResourceIds.Id.item_4),
				itemList.get(offset + 4));
		}

		return chartItemBaseView;
	}

	/**
	 * The title is always set. Without extra values, the rank badge, value and change icon are all
	 * hidden.
	 */
	private void bindRankItem(final ImageView rankImageView, final TextView titleTextView, final TextView valuteTextView, final ImageView rankIconImageView, final JsonBuzzCard.CardItem cardItem) {
		titleTextView.setText(cardItem.getTitle());

		final JsonBuzzCard.ExtraValues extraValues = cardItem.getExtraValues();
		if (extraValues != null) {
			valuteTextView.setText(extraValues.getValue());

			setRankIcon(rankImageView, extraValues.getRank());
			setChangeIcon(valuteTextView, rankIconImageView, extraValues.getType());
		} else {
			rankImageView.setVisibility(View.GONE);
			valuteTextView.setVisibility(View.GONE);
			rankIconImageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Rank is matched as the exact strings "1" to "10". Anything else, including null or " 1",
	 * hides the badge.
	 */
	private void setRankIcon(final ImageView imageView, final String rank) {
		if ("1".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_01);

		} else if ("2".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_02);

		} else if ("3".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_03);

		} else if ("4".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_04);

		} else if ("5".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_05);

		} else if ("6".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_06);

		} else if ("7".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_07);

		} else if ("8".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_08);

		} else if ("9".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_09);

		} else if ("10".equals(rank)) {
			imageView.setImageResource(ResourceIds.Drawable2.buzz_card_chart_no_10);

		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * "new" and "0" show only the icon and hide the value, "+" and "-" show both, and any other
	 * type, null included, hides both.
	 */
	private void setChangeIcon(final TextView valuteTextView, final ImageView rankIconImageView, final String type) {
		int icon = 0;

		int valuteTextViewVisibility = View.GONE;
		int rankIconImageViewVisibility = View.VISIBLE;

		if ("new".equals(type)) {
			icon = ResourceIds.Drawable2.issue_new_icon;

		} else if ("0".equals(type)) {
			icon = ResourceIds.Drawable2.issue_no_change_icon;

		} else if ("+".equals(type)) {
			icon = ResourceIds.Drawable2.issue_up_icon;

			valuteTextViewVisibility = View.VISIBLE;

		} else if ("-".equals(type)) {
			icon = ResourceIds.Drawable2.issue_down_icon;

			valuteTextViewVisibility = View.VISIBLE;

		} else {
			rankIconImageViewVisibility = View.GONE;
		}

		valuteTextView.setVisibility(valuteTextViewVisibility);
		rankIconImageView.setVisibility(rankIconImageViewVisibility);
		// Icon stays 0 only in the hide case, so the icon view then keeps whatever drawable it
		// had.
		if (icon != 0) {
			rankIconImageView.setImageResource(icon);
		}
	}
}
