/*
 * Renders a ranked chart card: the card name plus a ViewFlipper holding one or two pages of up to
 * five ranked rows each. Each bind empties the flipper and rebuilds its pages from the card's item
 * list. A second page, starting at item index 5, is added only for query-type charts with at least
 * six items, and flipping starts whenever more than one page exists. Each row shows a rank badge
 * for ranks 1 to 10, a change icon, and a value only for rising or falling entries; tapping a row
 * opens its link.
 */
package com.quabevik.aqua.launcher.app.buzzcard.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardViewable;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.List;

public class ChartBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<ChartBuzzCardPagedViewItem.ChartBuzzCardViewHolder> {

    /**
     * Holds the card title and the flipper found once per inflated view, so recycled views skip
     * the lookups.
     */
    protected static class ChartBuzzCardViewHolder {
        TextView name;
        ViewFlipper chartViewFlipper;
    }

    public ChartBuzzCardPagedViewItem(BuzzCardViewable item, int position) {
        super(item, position);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.chart_buzz_card_paged_view_item;
    }

    @Override
    protected ChartBuzzCardViewHolder getNewViewHolder() {
        return new ChartBuzzCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(ChartBuzzCardViewHolder viewHolder, View convertView) {
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        viewHolder.chartViewFlipper = (ViewFlipper) convertView.findViewById(R.id.chart_view_flipper);
    }

    @Override
    protected void postGetItemView(final ChartBuzzCardViewHolder viewHolder) {
        viewHolder.name.setText(buzzCard.getName());

        // The holder may come from a recycled view still showing another card's pages, so they are
        // cleared before new ones are added.
        viewHolder.chartViewFlipper.removeAllViews();

        // For a query chart with 8 items, page one shows items 0 to 4 and page two items 5 to 7;
        // items after index 9 never appear. Other charts show only items 0 to 4.
        if (isQueryType(buzzCard)) {
            viewHolder.chartViewFlipper.addView(getChartView(buzzCard.getItemList(), viewHolder.chartViewFlipper, 0));

            if (buzzCard.getItemList().size() >= 6) {
                viewHolder.chartViewFlipper.addView(getChartView(buzzCard.getItemList(), viewHolder.chartViewFlipper, 5));
            }
        } else {
            viewHolder.chartViewFlipper.addView(getChartView(buzzCard.getItemList(), viewHolder.chartViewFlipper, 0));
        }

        // Flipping starts only with two or more pages; a single page stays still.
        if (viewHolder.chartViewFlipper.getChildCount() > 1) {
            viewHolder.chartViewFlipper.startFlipping();
        }
    }

    @Override
    public void startAnimation(ChartBuzzCardViewHolder viewHolder) {
        // Same page-count guard as in postGetItemView, so a one-page chart never flips on resume.
        if (viewHolder.chartViewFlipper.getChildCount() > 1) {
            viewHolder.chartViewFlipper.startFlipping();
        }
    }

    @Override
    public void stopAnimation(ChartBuzzCardViewHolder viewHolder) {
        // Only a running flipper is stopped, so calling this twice or before flipping started does
        // nothing.
        if (viewHolder.chartViewFlipper.isFlipping()) {
            viewHolder.chartViewFlipper.stopFlipping();
        }
    }

    private View getChartView(List<BuzzCard.BuzzItem> itemList, ViewGroup parent, final int startIndex) {
        // Inflated against the flipper for its layout parameters but not attached; the caller
        // attaches it with addView.
        View chartView = LayoutInflater.from(getContext()).inflate(R.layout.chart_buzzcard_listview_item, parent, false);

        // Each of the five slots is filled only when the list reaches that index: with 7 items and
        // startIndex 5, slots 0 and 1 show items 5 and 6, and slots 2 to 4 keep their inflated
        // layout content.
        if (itemList.size() > 0 + startIndex) {
            setupChartItemView(
                    (ImageView) chartView.findViewById(R.id.rank_0),
                    (TextView) chartView.findViewById(R.id.title_0),
                    (TextView) chartView.findViewById(R.id.value_0),
                    (ImageView) chartView.findViewById(R.id.rank_icon_0),
                    itemList.get(0 + startIndex));
            // The listener gets this page item, so a click on any row records this card's name and
            // position.
            applyOutLinkOnClickListener(this, getContext(), chartView.findViewById(R.id.item_0), itemList.get(0 + startIndex));
        }
        if (itemList.size() > 1 + startIndex) {
            setupChartItemView(
                    (ImageView) chartView.findViewById(R.id.rank_1),
                    (TextView) chartView.findViewById(R.id.title_1),
                    (TextView) chartView.findViewById(R.id.value_1),
                    (ImageView) chartView.findViewById(R.id.rank_icon_1),
                    itemList.get(1 + startIndex));
            applyOutLinkOnClickListener(this, getContext(), chartView.findViewById(R.id.item_1), itemList.get(1 + startIndex));
        }
        if (itemList.size() > 2 + startIndex) {
            setupChartItemView(
                    (ImageView) chartView.findViewById(R.id.rank_2),
                    (TextView) chartView.findViewById(R.id.title_2),
                    (TextView) chartView.findViewById(R.id.value_2),
                    (ImageView) chartView.findViewById(R.id.rank_icon_2),
                    itemList.get(2 + startIndex));
            applyOutLinkOnClickListener(this, getContext(), chartView.findViewById(R.id.item_2), itemList.get(2 + startIndex));
        }
        if (itemList.size() > 3 + startIndex) {
            setupChartItemView(
                    (ImageView) chartView.findViewById(R.id.rank_3),
                    (TextView) chartView.findViewById(R.id.title_3),
                    (TextView) chartView.findViewById(R.id.value_3),
                    (ImageView) chartView.findViewById(R.id.rank_icon_3),
                    itemList.get(3 + startIndex));
            applyOutLinkOnClickListener(this, getContext(), chartView.findViewById(R.id.item_3), itemList.get(3 + startIndex));
        }
        if (itemList.size() > 4 + startIndex) {
            setupChartItemView(
                    (ImageView) chartView.findViewById(R.id.rank_4),
                    (TextView) chartView.findViewById(R.id.title_4),
                    (TextView) chartView.findViewById(R.id.value_4),
                    (ImageView) chartView.findViewById(R.id.rank_icon_4),
                    itemList.get(4 + startIndex));
            applyOutLinkOnClickListener(this, getContext(), chartView.findViewById(R.id.item_4), itemList.get(4 + startIndex));
        }

        return chartView;
    }

    private void setupChartItemView(ImageView rankImage, TextView title, TextView value, ImageView rankIcon, BuzzCard.BuzzItem buzzItem) {
        title.setText(buzzItem.getTitle());

        BuzzCard.ExtraValues extraValues = buzzItem.getExtraValues();
        if (extraValues != null) {
            value.setText(extraValues.getValue());
            setRankImageView((ImageView) rankImage, extraValues.getRank());
            setChangedRankViewByType(value, (ImageView) rankIcon, extraValues.getType());
        } else {
            // Without extras only the title is shown; the rank badge, value and change icon are
            // all hidden.
            rankImage.setVisibility(View.GONE);
            value.setVisibility(View.GONE);
            rankIcon.setVisibility(View.GONE);
        }
    }

    private boolean isQueryType(BuzzCard buzzcard) {
        // Reads only the first item's extras, so the whole card counts as query type when that
        // item's link type is "query"; an empty item list throws IndexOutOfBoundsException here.
        BuzzCard.ExtraValues extraValues = buzzcard.getItemList().get(0).getExtraValues();
        return (extraValues != null && "query".equals(extraValues.getLinkType()));
    }

    private void setRankImageView(ImageView rankImageView, String rank) {
        // Ranks are compared as strings, so only exactly "1" to "10" match; "01", "11" or a null
        // rank hide the badge.
        if ("1".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_01);
        } else if ("2".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_02);
        } else if ("3".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_03);
        } else if ("4".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_04);
        } else if ("5".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_05);
        } else if ("6".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_06);
        } else if ("7".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_07);
        } else if ("8".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_08);
        } else if ("9".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_09);
        } else if ("10".equals(rank)) {
            rankImageView.setImageResource(R.drawable.buzz_card_chart_no_10);
        } else {
            rankImageView.setVisibility(View.GONE);
        }
    }

    private void setChangedRankViewByType(TextView value, ImageView rankIconView, String type) {
        // The defaults hide the value and show the icon; each recognised type picks an icon, and
        // only "+" and "-" also show the value.
        int valueVisiblity = View.GONE;
        int rankIconVisiblity = View.VISIBLE;
        int iconResId = 0;

        if ("new".equals(type)) { // new
            iconResId = R.drawable.issue_new_icon;
        } else if ("0".equals(type)) {
            iconResId = R.drawable.issue_no_change_icon;
        } else if ("+".equals(type)) {
            iconResId = R.drawable.issue_up_icon;
            valueVisiblity = View.VISIBLE;
        } else if ("-".equals(type)) {
            iconResId = R.drawable.issue_down_icon;
            valueVisiblity = View.VISIBLE;
        } else {
            // Any other type, including null, hides both the value and the icon.
            rankIconVisiblity = View.GONE;
        }

        value.setVisibility(valueVisiblity);
        rankIconView.setVisibility(rankIconVisiblity);
        // Zero means no recognised type, so the hidden icon view keeps its previous image.
        if (iconResId != 0) {
            rankIconView.setImageResource(iconResId);
        }
    }
}
