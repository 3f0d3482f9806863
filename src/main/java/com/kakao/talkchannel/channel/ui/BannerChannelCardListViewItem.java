/*
 * Shows a channel card as a horizontally swiped banner, with a title and tag line above it that
 * follow the current page. The base class inflates the banner layout and creates the holder.
 * setupContentViewHolder finds the title, tag, pager and indicator views, and postGetItemView
 * binds the card to them on every call. The page indicator's listener records the selected page on
 * the card, so a recycled or rebuilt row reopens on the same page. The nested pager adapter keeps
 * its own copy of the card's items and builds one page view per position, tagged with that
 * position so it can be found again.
 */
package com.kakao.talkchannel.channel.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;
import com.kakao.talkchannel.channel.widget.ChannelCardViewPager;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BannerChannelCardListViewItem extends BaseChannelCardListViewItem<BannerChannelCardListViewItem.BannerChannelCardViewHolder> {

    public BannerChannelCardListViewItem(ChannelCardData channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return ResourceIds.Layout2.channel_card_banner_layout;
    }

    @Override
    protected BannerChannelCardViewHolder getNewViewHolder() {
        return new BannerChannelCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(final BannerChannelCardViewHolder viewHolder, View layout) {
        viewHolder.cardTitle = (TextView) layout.findViewById(ResourceIds.Id.channel_card_title);
        viewHolder.cardTag = (TextView) layout.findViewById(ResourceIds.Id.channel_card_tag);
        viewHolder.cardPager = (ChannelCardViewPager) layout.findViewById(ResourceIds.Id.channel_card_pager);
        viewHolder.cardIndicator = (CirclePageIndicator)layout.findViewById(ResourceIds.Id.channel_card_indicator);
    }

    @Override
    protected void postGetItemView(final BannerChannelCardViewHolder viewHolder) {
        // A recycled row keeps the pager and its adapter, so the adapter is created only once per
        // layout. Later binds pass the new card to updateAll, which keeps the adapter's image
        // worker.
        ChannelCardPagerAdapter adapter = (ChannelCardPagerAdapter) viewHolder.cardPager.getAdapter();
        if (adapter == null) {
            adapter = new ChannelCardPagerAdapter(getContext(), channelCard);
            viewHolder.cardPager.setAdapter(adapter);

        } else {
            adapter.updateAll(channelCard);
        }
        viewHolder.cardPager.setupCardTemplateType(getCardTemplateType());
        // The listener is replaced on every bind, so it always refers to this row's holder and to
        // the card of the item currently bound.
        viewHolder.cardIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position) {
                channelCard.setLastShowItemIndex(position);
                setupTitleAndTag(viewHolder, channelCard.getItem(position));
            }
        });
        // Jumps to the page recorded on the card. Title and tag are then set directly so they
        // match the restored page even if no page selection event follows.
        viewHolder.cardIndicator.setViewPager(viewHolder.cardPager, channelCard.getLastShowItemIndex());
        setupTitleAndTag(viewHolder, channelCard.getItem(channelCard.getLastShowItemIndex()));
    }

    /**
     * The title text comes from the item. The tag view is hidden only when the item has tags but
     * no tag entry; with no tags at all it is left as it was.
     */
    private void setupTitleAndTag(BannerChannelCardViewHolder viewHolder, ChannelCard.ChannelItem item) {
        viewHolder.cardTitle.setText(item.getTitle());
        applyTagTag(viewHolder.cardTag, item);
    }

    protected static class BannerChannelCardViewHolder {
        TextView cardTitle;
        TextView cardTag;
        ChannelCardViewPager cardPager;
        CirclePageIndicator cardIndicator;
    }

    /**
     * Pager adapter over a snapshot of the card's items. Each page view is keyed by the page tag
     * from makeTag, and the view itself serves as the page object.
     */
    protected static class ChannelCardPagerAdapter extends PagerAdapter {
        private final Context context;
        private final List<ChannelCard.ChannelItem> itemList;
        private final ChannelCardTemplateType channelCardTemplateType;
        private ChannelCard channelCard;
        private ImageHttpWorker imageHttpWorker;

        public ChannelCardPagerAdapter(Context context, ChannelCard channelCard) {
            this.context = context;
            this.channelCard = channelCard;
            // The list is copied, so the clear and addAll in updateAll never change the card's own
            // list.
            this.itemList = new ArrayList<>(channelCard.getItemList());
            this.channelCardTemplateType = channelCard.getTemplateType();
        }

        /**
         * Only items with a non-empty link get an outlink listener here; for other items the page
         * view's current listener stays as it is.
         */
        protected final void applyOutLinkOnClickListener(View view, ChannelCard.ChannelItem item) {
            if (item != null && !item.getLink().isEmpty())
                BannerChannelCardListViewItem.applyOutLinkOnClickListener(context, view, item);
        }

        protected final void setupChannelCardTemplateType(ChannelCardImageView imageView, ChannelCard.ChannelItem item) {
            BannerChannelCardListViewItem.setupChannelCardTemplateType(imageView, channelCardTemplateType, item);
        }

        /**
         * One image worker is created lazily on the first thumbnail and then shared by every page
         * of this adapter.
         */
        protected final void loadThumbnail(ImageView imageView, String imageUrl) {
            if (imageHttpWorker == null)
                imageHttpWorker = BaseChannelCardListViewItem.createImageHttpWorker(this.context);
            BannerChannelCardListViewItem.loadThumbnail(imageHttpWorker, imageView, channelCardTemplateType, imageUrl);
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        /**
         * Position 2 gives "Attach #2 to ViewPager". Locale.US keeps the digits ASCII whatever the
         * device locale.
         */
        private String makeTag(int position) {
            return String.format(Locale.US, "Attach #%d to ViewPager", position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as stale after
            // notifyDataSetChanged, so all pages are destroyed and built again from the new list.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String tag = makeTag(position);

            // A page view still in the container under this position's tag is rebound rather than
            // inflated again.
            View convertView = container.findViewWithTag(tag);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.channel_card_banner_item_layout, container, false);
                convertView.setTag(tag);
                // On ACTION_DOWN the raw screen coordinates are stored under keyed tags, which do
                // not disturb the position tag. Returning false lets the event go on to click
                // handling.
                convertView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            v.setTag(ResourceIds.Id.channel_touch_x, event.getRawX());
                            v.setTag(ResourceIds.Id.channel_touch_y, event.getRawY());
                        }
                        return false;
                    }
                });
            }

            ChannelCardImageView imageView = (ChannelCardImageView)convertView.findViewById(ResourceIds.Id.channel_card_image);

            ChannelCard.ChannelItem item = itemList.get(position);
            applyOutLinkOnClickListener(convertView, item);
            setupChannelCardTemplateType(imageView, item);
            loadThumbnail(imageView, item.getImageUrl());

            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is looked up by its position tag rather than taken from the object
            // argument.
            final View view = container.findViewWithTag(makeTag(position));
            if (view != null) {
                // Only a page root that is itself a ChannelCardImageView is disposed; any other
                // page root is simply removed.
                if (view instanceof ChannelCardImageView) {
                    ((ChannelCardImageView)view).dispose();
                }
                container.removeView(view);
            }
        }

        /**
         * The card reference is always replaced, but the list is rebuilt and pages refreshed only
         * when checkUpdate reports a change.
         */
        public void updateAll(ChannelCard channelCard) {
            this.channelCard = channelCard;

            List<ChannelCard.ChannelItem> newData = channelCard.getItemList();
            if (checkUpdate(itemList, newData)) {
                itemList.clear();
                itemList.addAll(channelCard.getItemList());
                notifyDataSetChanged();
            }
        }

        /**
         * Compares by reference. For old [a, b] and new [a, c], where c is a different object, the
         * result is true even if c equals b. A size mismatch is true at once, and the same objects
         * in the same order give false.
         */
        protected final boolean checkUpdate(List<ChannelCard.ChannelItem> oldData, List<ChannelCard.ChannelItem> newData) {
            if (oldData.size() == newData.size()) {
                for (int i = 0, size = newData.size(); i < size ; i++) {
                    if (oldData.get(i) != newData.get(i)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }
}
