/*
 * Base for card rows that show an optional title over a main board list and an optional extra
 * board list. Subclasses supply the main adapter and may also supply an extra adapter and its
 * template type. setupBoardView attaches an adapter the first time a board is seen and refreshes
 * it with the current card on later binds. It hides the board when the adapter is missing or
 * empty. BoardAdapter is an ArrayAdapter over a copy of the card's items that also acts as the
 * board's click and long-click listener, and it offers helpers for rows, thumbnails and dividers.
 */
package com.kakao.talkchannel.channel.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.talkchannel.channel.ChannelCard;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.channel.widget.ChannelCardBoardLayout;
import com.kakao.talkchannel.channel.widget.ChannelCardImageView;
import com.kakao.talkchannel.imagekiller.ImageHttpWorker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BoardChannelCardListViewItem extends BaseChannelCardListViewItem<BoardChannelCardListViewItem.BoardChannelCardViewHolder> {
    public BoardChannelCardListViewItem(ChannelCardData channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return ResourceIds.Layout2.channel_card_board_layout;
    }

    @Override
    protected BoardChannelCardViewHolder getNewViewHolder() {
        return new BoardChannelCardViewHolder();
    }

    /**
     * By default there is no extra board. A null template type makes setupBoardView return early,
     * leaving the extra board's visibility as the layout set it.
     */
    protected BoardAdapter getExtraAdapter() {
        return null;
    }

    protected ChannelCardTemplateType getExtraCardTemplateType() {
        return null;
    }

    @Override
    protected void setupContentViewHolder(final BoardChannelCardViewHolder viewHolder, View layout) {
        viewHolder.cardTitle = (TextView) layout.findViewById(ResourceIds.Id.channel_card_title);
        viewHolder.cardBoard = (ChannelCardBoardLayout) layout.findViewById(ResourceIds.Id.channel_card_board);
        viewHolder.cardExtraBoard = (ChannelCardBoardLayout) layout.findViewById(ResourceIds.Id.channel_card_extra_board);
    }

    @Override
    protected void postGetItemView(final BoardChannelCardViewHolder viewHolder) {
        // The title view is optional in the layout; a blank card title hides it.
        if (viewHolder.cardTitle != null) {
            final String title = channelCard.getTitle();
            if (StringUtils.isBlank(title)) {
                viewHolder.cardTitle.setVisibility(View.GONE);
            } else {
                viewHolder.cardTitle.setVisibility(View.VISIBLE);
                viewHolder.cardTitle.setText(title);
            }
        }

        setupBoardView(viewHolder.cardBoard, getCardTemplateType());
        setupBoardView(viewHolder.cardExtraBoard, getExtraCardTemplateType());
    }

    protected final void setupBoardView(ChannelCardBoardLayout boardView, ChannelCardTemplateType templateType) {
        if (boardView == null || templateType == null)
            return;

        // Enum values are compared by identity, so if a subclass returns the main template type as
        // its extra type, both boards are set up from getExtraAdapter.
        boolean isExtraBoard = (templateType == getExtraCardTemplateType());
        BoardAdapter adapter = (BoardAdapter) boardView.getAdapter();
        if (adapter == null) {
            adapter = isExtraBoard ? getExtraAdapter() : getAdapter();
            // Without an adapter, the board is hidden and gets no listeners.
            if (adapter == null) {
                boardView.setVisibility(View.GONE);
                return;
            }
            boardView.setAdapter(adapter);
            boardView.setOnItemClickListener(adapter);
            boardView.setOnItemLongClickListener(adapter);
        } else {
            adapter.updateAll(channelCard);
            // Above API 23 the adapter is also set again after the update; on API 23 and below
            // only the adapter's own notify refreshes the board.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                boardView.setAdapter(adapter);
            }
        }
        boardView.setupCardTemplateType(templateType);
        // An adapter with zero items hides its board.
        boardView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    protected abstract BoardAdapter getAdapter();

    protected abstract static class BoardAdapter extends ArrayAdapter<ChannelCard.ChannelItem> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private final ChannelCardTemplateType channelCardTemplateType;
        private ImageHttpWorker imageHttpWorker;
        private ChannelCard channelCard;

        public BoardAdapter(Context context, ChannelCard channelCard) {
            this(context, channelCard, channelCard.getTemplateType());
        }

        public BoardAdapter(Context context, ChannelCard channelCard, ChannelCardTemplateType channelCardTemplateType) {
            // The items are copied, so clear and add in updateAll never change the card's list.
            super(context, 0, new ArrayList<ChannelCard.ChannelItem>(channelCard.getItemList()));
            this.channelCard = channelCard;
            this.channelCardTemplateType = channelCardTemplateType;
        }

        /**
         * Rows are inflated without a parent. The touch listener stores the raw ACTION_DOWN
         * coordinates under keyed tags and returns false, so clicks still reach the board.
         */
        protected final View inflateView(int layoutResId) {
            View view = LayoutInflater.from(this.getContext()).inflate(layoutResId, null);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setTag(ResourceIds.Id.channel_touch_x, event.getRawX());
                        v.setTag(ResourceIds.Id.channel_touch_y, event.getRawY());
                    }
                    return false;
                }
            });
            return view;
        }

        protected final void setupChannelCardTemplateType(ChannelCardImageView imageView, ChannelCard.ChannelItem item) {
            BoardChannelCardListViewItem.setupChannelCardTemplateType(imageView, channelCardTemplateType, item);
        }

        /**
         * One image worker is created lazily and shared by all rows of this adapter.
         */
        protected final void loadThumbnail(ImageView imageView, String imageUrl) {
            if (imageHttpWorker == null)
                imageHttpWorker = BaseChannelCardListViewItem.createImageHttpWorker(getContext());
            BoardChannelCardListViewItem.loadThumbnail(imageHttpWorker, imageView, channelCardTemplateType, imageUrl);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final void updateAll(ChannelCard channelCard) {
            this.channelCard = channelCard;
            List<ChannelCard.ChannelItem> newData = channelCard.getItemList();
            if (checkUpdate(newData)) {
                this.setNotifyOnChange(false);
                this.clear();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    this.addAll(newData);
                else {
                    for (ChannelCard.ChannelItem item : newData) {
                        this.add(item);
                    }
                }
                this.setNotifyOnChange(true);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Compares by reference against the adapter's current items. A size mismatch returns true
         * at once, and equal but distinct item objects also count as a change.
         */
        protected final boolean checkUpdate(List<ChannelCard.ChannelItem> newData) {
            final int size = this.getCount();
            if (size == newData.size()) {
                for (int i = 0, l = newData.size(); i < l ; i++) {
                    if (this.getItem(i) != newData.get(i)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * The first row has no divider: position 0 gives GONE, and positions 1 and above give
         * VISIBLE.
         */
        protected final int getDividerVisibility(int position) {
            return position == 0 ? View.GONE : View.VISIBLE;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChannelCard.ChannelItem item = getItem(position);
            BoardChannelCardListViewItem.startOutLinkActivity(view, getContext(), item);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
            // Long presses on headline templates are consumed with no action; for other templates
            // false is returned, so the long press is not consumed.
            switch (channelCardTemplateType) {
                case HEADLINE_IMAGE :
                case HEADLINE_TEXT :
                    return true;
            }
            return false;
        }
    }

    protected static class BoardChannelCardViewHolder {
        public TextView cardTitle;
        public ChannelCardBoardLayout cardBoard;
        public ChannelCardBoardLayout cardExtraBoard;
    }
}
