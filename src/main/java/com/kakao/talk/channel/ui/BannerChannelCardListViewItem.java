/*
 * Shows a channel card as a paged banner: one list row holds a title, a tag label, a ViewPager of
 * item images and a circle indicator. The base class builds the holder through
 * setupContentViewHolder only for a new row, then calls postGetItemView on every bind.
 * postGetItemView attaches or refreshes the nested ChannelCardPagerAdapter and keeps the title and
 * tag in step with the selected page. The card's last shown index carries the selected page across
 * rebinds.
 */
package com.kakao.talk.channel.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.ChannelCard.ChannelItem;
import com.kakao.talk.channel.ChannelCardTemplateType;
import com.kakao.talk.channel.widget.ChannelCardImageView;
import com.kakao.talk.channel.widget.ChannelCardViewPager;
import com.kakao.talk.imagekiller.ImageHttpWorker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BannerChannelCardListViewItem extends BaseChannelCardListViewItem<BannerChannelCardListViewItem.BannerChannelCardViewHolder> {

	public BannerChannelCardListViewItem(ChannelCardViewable channelCardViewable) {
		super(channelCardViewable);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.channel_card_banner_layout;
	}

	@Override
	protected BannerChannelCardViewHolder getNewViewHolder() {
		return new BannerChannelCardViewHolder();
	}

	/**
	 * Runs only when the base class inflates a new row; the holder filled here is stored as the
	 * row's tag and reused for later binds.
	 */
	@Override
	protected void setupContentViewHolder(BannerChannelCardViewHolder viewHolder, View panel) {
		viewHolder.cardTitle = (TextView)panel.findViewById(R.id.channel_card_title);
		viewHolder.cardTag = (TextView)panel.findViewById(R.id.channel_card_tag);
		viewHolder.cardPager = (ChannelCardViewPager)panel.findViewById(R.id.channel_card_pager);
		viewHolder.cardIndicator = (CirclePageIndicator)panel.findViewById(R.id.channel_card_indicator);
	}

	@Override
	protected void postGetItemView(final BannerChannelCardViewHolder viewHolder) {
		// A recycled row still carries the adapter from its earlier card, so that adapter is
		// refreshed in place rather than replaced.
		ChannelCardPagerAdapter channelCardPagerAdapter = (ChannelCardPagerAdapter)viewHolder.cardPager.getAdapter();

		if(channelCardPagerAdapter == null) {
			channelCardPagerAdapter = new ChannelCardPagerAdapter(getContext(), channelCard);
			viewHolder.cardPager.setAdapter(channelCardPagerAdapter);
		} else {
			channelCardPagerAdapter.updateAll(channelCard);
		}
		viewHolder.cardPager.setupCardTemplateType(getCardTemplateType());

		// Each selection records the index on the card, so a later rebind reopens the same page,
		// and updates the title and tag for that item.
		viewHolder.cardIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int i) {
				channelCard.setLastShowItemIndex(i);
				setupTitleAndTag(viewHolder, channelCard.getItem(i));
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}

			@Override
			public void onPageScrolled(int i, float v, int j) {
			}
		});

		// The pager must already have its adapter here because the indicator reads it when
		// attached; the card's last shown index picks the starting page, and the title and tag are
		// filled for that same item.
		viewHolder.cardIndicator.setViewPager(viewHolder.cardPager, channelCard.getLastShowItemIndex());
		setupTitleAndTag(viewHolder, channelCard.getItem(channelCard.getLastShowItemIndex()));
	}

	private void setupTitleAndTag(BannerChannelCardViewHolder viewHolder, ChannelItem channelItem) {
		viewHolder.cardTitle.setText(channelItem.getTitle());
		applyTagTag(viewHolder.cardTag, channelItem);
	}

	protected static class BannerChannelCardViewHolder {
		TextView cardTitle;
		TextView cardTag;
		ChannelCardViewPager cardPager;
		CirclePageIndicator cardIndicator;
	}

	protected static class ChannelCardPagerAdapter extends PagerAdapter {

		private final Context context;
		private ChannelCard channelCard;
		/**
		 * A private copy of the card's items that only updateAll changes, so the pages stay fixed
		 * when the card's own list changes.
		 */
		private final List<ChannelItem> itemList;
		private final ChannelCardTemplateType channelCardTemplateType;
		private ImageHttpWorker imageHttpWorker;

		public ChannelCardPagerAdapter(Context context, ChannelCard channelCard) {
			this.context = context;
			this.channelCard = channelCard;
			itemList = new ArrayList<ChannelItem>(channelCard.getItemList());
			channelCardTemplateType = channelCard.getTemplateType();
		}

		/**
		 * Items without a link are skipped, which leaves whatever click listener the panel already
		 * has.
		 */
		protected final void applyOutLinkOnClickListener(View panel, final ChannelItem channelItem) {
			if(channelItem == null || channelItem.getLink().isEmpty()) {
				return;
			}
			BannerChannelCardListViewItem.applyOutLinkOnClickListener(context, panel, channelItem);
		}

		protected final void setupChannelCardTemplateType(ChannelCardImageView cardImage, ChannelItem channelItem) {
			BannerChannelCardListViewItem.setupChannelCardTemplateType(cardImage, channelCardTemplateType, channelItem);
		}

		/**
		 * The image worker is created on first use and then shared by every page of this adapter.
		 */
		protected final void loadThumbnail(ImageView thumbView, String imageUrl) {
			if(imageHttpWorker == null) {
				imageHttpWorker = createImageHttpWorker(context);
			}
			BannerChannelCardListViewItem.loadThumbnail(imageHttpWorker, thumbView, channelCardTemplateType, imageUrl);
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		private String makeTag(int i) {
			return String.format(Locale.US, "Attach #%d to ViewPager", i);
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		/**
		 * Reporting every page as gone makes the pager destroy and re-create all pages after
		 * notifyDataSetChanged, so updateAll needs no per-page bookkeeping.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Panels are tagged by position so destroyItem can find a position's panel again; the
			// touch listener is added only when a panel is newly inflated.
			final String tag = makeTag(position);
			View panel = container.findViewWithTag(tag);
			if (panel == null) {
				panel = LayoutInflater.from(context).inflate(R.layout.channel_card_banner_item_layout, container, false);
				panel.setTag(tag);
				// Remember where the touch started; read back when the item is clicked
				panel.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							view.setTag(R.id.channel_touch_x, event.getRawX());
							view.setTag(R.id.channel_touch_y, event.getRawY());
						}
						// Returning false leaves the event to normal click handling, so the stored
						// coordinates are in place when the base class's click listener reads
						// them.
						return false;
					}
				});
			}

			final ChannelCardImageView cardImage = (ChannelCardImageView)panel.findViewById(R.id.channel_card_image);
			final ChannelItem channelItem = itemList.get(position);

			applyOutLinkOnClickListener(panel, channelItem);
			BaseChannelCardListViewItem.applyDebugDataLongClickListener(panel, true, channelCard, channelCardTemplateType);
			setupChannelCardTemplateType(cardImage, channelItem);
			loadThumbnail(cardImage, channelItem.getImageUrl());

			container.addView(panel);
			return panel;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			final String tag = makeTag(position);
			final View panel = container.findViewWithTag(tag);
			if(panel != null) {
				if(panel instanceof ChannelCardImageView) {
					((ChannelCardImageView)panel).dispose();
				}
				container.removeView(panel);
			}
		}

		/**
		 * The new card is always kept, but the pages are rebuilt only when checkUpdate sees a
		 * change in the item list.
		 */
		public void updateAll(ChannelCard channelCard) {
			this.channelCard = channelCard;
			final List<ChannelItem> updateList = channelCard.getItemList();
			if(checkUpdate(itemList, updateList)) {
				itemList.clear();
				itemList.addAll(channelCard.getItemList());
				notifyDataSetChanged();
			}
		}

		/**
		 * Compares by object identity, not equals: true when the sizes differ or any position
		 * holds a different object. For example, [a, b] against [a, c] gives true at index 1,
		 * while the same two objects in the same order give false.
		 */
		protected final boolean checkUpdate(List<ChannelItem> list1, List<ChannelItem> list2) {
			boolean needUpdate = true;

			if(list1.size() == list2.size()) {
				needUpdate = false;

				final int listSize = list2.size();
				for(int i = 0; i < listSize; i++) {
					if(list1.get(i) != list2.get(i)) {
						needUpdate  = true;
						break;
					}
				}
			}

			return needUpdate;
		}
	}
}
