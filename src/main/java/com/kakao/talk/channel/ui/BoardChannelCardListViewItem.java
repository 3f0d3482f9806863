/*
 * Base for channel cards whose content is one or two boards of item rows, each backed by a
 * BoardAdapter. The overridden hooks give the card layout, a fresh holder and the holder's view
 * lookups. postGetItemView then binds the card title and calls setupBoardView once for the main
 * board and once for the optional extra board. On first bind, setupBoardView creates the adapter
 * and wires it as the board's click and long-click listener. On later binds it refreshes the
 * existing adapter with the current card. Subclasses must supply getAdapter, and may supply an
 * extra adapter together with its template type.
 */
package com.kakao.talk.channel.ui;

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

import com.quabevik.aqua.launcher.app.weather.ChannelCardViewable;
import com.quabevik.aqua.launcher.libcore.R;
import com.kakao.talk.channel.ChannelCard;
import com.kakao.talk.channel.ChannelCardTemplateType;
import com.kakao.talk.channel.widget.ChannelCardBoardLayout;
import com.kakao.talk.channel.widget.ChannelCardImageView;
import com.kakao.talk.imagekiller.ImageHttpWorker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class BoardChannelCardListViewItem extends BaseChannelCardListViewItem<BoardChannelCardListViewItem.BoardChannelCardViewHolder> {
    public BoardChannelCardListViewItem(ChannelCardViewable channelCard) {
        super(channelCard);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.channel_card_board_layout;
    }

    @Override
    protected BoardChannelCardViewHolder getNewViewHolder() {
        return new BoardChannelCardViewHolder();
    }

    @Override
    protected void setupContentViewHolder(BoardChannelCardViewHolder viewHolder, View contentView) {
        // findViewById returns null when the card layout lacks a view, which is why the title,
        // prefix title and both boards are null-checked before use.
        viewHolder.cardPrefixTitle = (TextView)contentView.findViewById(R.id.channel_card_prefix_title);
        viewHolder.cardTitle = (TextView)contentView.findViewById(R.id.channel_card_title);
        viewHolder.cardBoard = (ChannelCardBoardLayout)contentView.findViewById(R.id.channel_card_board);
        viewHolder.cardExtraBoard = (ChannelCardBoardLayout)contentView.findViewById(R.id.channel_card_extra_board);
    }

    /**
     * A null result here makes setupBoardView hide the extra board. With the default null template
     * type below, setupBoardView returns before this is even called and leaves the extra board as
     * the layout defines it.
     */
    protected BoardAdapter getExtraAdapter() {
        return null;
    }

    protected ChannelCardTemplateType getExtraCardTemplateType() {
        return null;
    }

    final protected void setupBoardView(ChannelCardBoardLayout cardBoard, ChannelCardTemplateType cardTemplateType) {
        if (cardBoard == null || cardTemplateType == null)
            return;

        // The template type decides which factory supplies the board's adapter: the extra factory
        // when it matches getExtraCardTemplateType, the main one otherwise.
        boolean isExtra = (cardTemplateType == getExtraCardTemplateType());
        BoardAdapter adapter = (BoardAdapter)cardBoard.getAdapter();

        // No adapter yet means this board is being bound for the first time. Otherwise the same
        // content view is being bound again, so the existing adapter is reused rather than
        // rebuilt.
        if (adapter == null) {
            adapter = isExtra ? getExtraAdapter() : getAdapter();

            // A subclass may decline to provide an adapter, in which case the board is removed
            // from layout.
            if (adapter == null) {
                cardBoard.setVisibility(View.GONE);
                return;
            }

            // register adapter and listeners
            cardBoard.setAdapter(adapter);
            // The adapter itself is the listener, so a click position resolves through that
            // adapter's own getItem mapping.
            cardBoard.setOnItemClickListener(adapter);
            cardBoard.setOnItemLongClickListener(adapter);
        } else {
            // update data
            adapter.updateAll(channelCard);
        }

        cardBoard.setupCardTemplateType(cardTemplateType);
        // A board with no rows is collapsed. For example, an adapter that reports a count of 0
        // leaves the board GONE instead of showing an empty frame.
        cardBoard.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void setupPrefixCardTitle(BoardChannelCardViewHolder viewHolder) {
        if (null != viewHolder.cardPrefixTitle) {
            // Applies a fixed ARGB color to the prefix title. The social card uses the same value
            // for its like-count span.
            viewHolder.cardPrefixTitle.setTextColor(0xDA3CAFA7);
        }
    }

    @Override
    protected void postGetItemView(BoardChannelCardViewHolder viewHolder) {
        if (viewHolder.cardTitle != null) {
            String title = channelCard.getTitle();
            // isBlank is true for null, empty and whitespace-only titles, so any of these hides
            // the title row.
            if (StringUtils.isBlank(title)) {
                viewHolder.cardTitle.setVisibility(View.GONE);
            } else {
                viewHolder.cardTitle.setVisibility(View.VISIBLE);
                viewHolder.cardTitle.setText(title);
                setupPrefixCardTitle(viewHolder);
            }
        }

        // The main board takes the card's own template type, and the extra board takes the
        // subclass's extra type. When that extra type is null, the second call does nothing.
        setupBoardView(viewHolder.cardBoard, getCardTemplateType());
        setupBoardView(viewHolder.cardExtraBoard, getExtraCardTemplateType());
    }

    protected abstract BoardAdapter getAdapter();

    // for board adapter
    static protected abstract class BoardAdapter extends ArrayAdapter<ChannelCard.ChannelItem> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        /**
         * Fixed per adapter; it drives thumbnail setup and decides whether a long click is
         * consumed.
         */
        private final ChannelCardTemplateType cardTemplateType;
        /**
         * Replaced on every updateAll, so the debug dialog shows the card that was most recently
         * bound.
         */
        private ChannelCard channelCard;

        /**
         * Created on the first loadThumbnail call and then reused for every row this adapter
         * binds.
         */
        private ImageHttpWorker imageHttpWorker;

        public BoardAdapter(Context context, ChannelCard channelCard) {
            this(context, channelCard, channelCard.getTemplateType());
        }

        public BoardAdapter(Context context, ChannelCard channelCard, ChannelCardTemplateType cardTemplateType) {
            // The item list is copied, so the clear and add calls in updateAll never change the
            // card's own list. The layout id 0 is not used by the subclasses here, each of which
            // inflates its own item layout in getView.
            super(context, 0/*layout id*/, new ArrayList<ChannelCard.ChannelItem>(channelCard.getItemList()));

            this.channelCard = channelCard;
            this.cardTemplateType = cardTemplateType;
        }

        final protected View inflateView(int layoutId) {
            // Inflated with no parent, so the item view is not attached here; the board attaches
            // it when it lays out the row.
            View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stores the raw screen coordinates of the press on the row view. onItemClick
                    // reads them back from these tags as Float values.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        v.setTag(R.id.channel_touch_x, event.getRawX());
                        v.setTag(R.id.channel_touch_y, event.getRawY());
                    }
                    // Returning false leaves the event unconsumed, so the normal press, click and
                    // long-click handling still runs.
                    return false;
                }
            });

            return view;
        }

        final protected void setupChannelCardTemplateType(ChannelCardImageView imageView, ChannelCard.ChannelItem channelItem) {
            BoardChannelCardListViewItem.setupChannelCardTemplateType(imageView, cardTemplateType, channelItem);
        }

        final protected void loadThumbnail(ImageView thumbView, String thumbUrl) {
            if (imageHttpWorker == null) {
                imageHttpWorker = BoardChannelCardListViewItem.createImageHttpWorker(getContext());
            }

            BoardChannelCardListViewItem.loadThumbnail(imageHttpWorker, thumbView, cardTemplateType, thumbUrl);
        }

        /**
         * addAll exists only from API 11, and the version check below guards it; the annotation
         * marks that use as intended.
         */
        @TargetApi(11)
        final public void updateAll(ChannelCard channelCard) {
            this.channelCard = channelCard;

            List<ChannelCard.ChannelItem> updateList = channelCard.getItemList();

            // Nothing is touched when the items are unchanged, which avoids needless redraws when
            // the same card is bound again.
            if (checkUpdate(updateList)) {
                // Notification is paused so that clear and each add do not redraw one by one; a
                // single notifyDataSetChanged follows once the list is rebuilt.
                setNotifyOnChange(false);
                clear();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    addAll(updateList);
                } else {
                    for (ChannelCard.ChannelItem channelItem : updateList) {
                        add(channelItem);
                    }
                }
                setNotifyOnChange(true);
                notifyDataSetChanged();
            }
        }

        /**
         * Reports a change when the sizes differ or any position holds a different object. For
         * example, 4 items against 4, with only index 2 a different instance, returns true at i =
         * 2.
         */
        final protected boolean checkUpdate(List<ChannelCard.ChannelItem> updateList) {
            if (getCount() != updateList.size()) {
                return true;
            }

            int length = updateList.size();
            for (int i = 0; i < length; i++) {
                // Items are compared by reference, so an equal but newly created item still counts
                // as a change.
                if (getItem(i) != updateList.get(i)) {
                    return true;
                }
            }

            return false;
        }

        final protected int getDividerVisibility(int position) {
            // Only the first row hides its divider, so dividers appear only between rows: position
            // 0 gives GONE and position 1 gives VISIBLE.
            return position == 0 ? View.GONE : View.VISIBLE;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChannelCard.ChannelItem channelItem = getItem(position);
            // Hands the press coordinates recorded in inflateView to the item before the out-link
            // activity is started for it.
            channelItem.setClickInfoForTiara((Float)view.getTag(R.id.channel_touch_x), (Float)view.getTag(R.id.channel_touch_y));

            BoardChannelCardListViewItem.startOutLinkActivity(view, getContext(), channelItem);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the two headline types open the debug dialog and consume the long click; any
            // other type returns false.
            switch (cardTemplateType) {
                case HEADLINE_IMAGE:
                case HEADLINE_TEXT:
                    BaseChannelCardListViewItem.showDebugDataDialog(getContext(), channelCard);
                    return true;
            }

            return false;
        }
    }

    /**
     * Fields stay null when the card layout lacks the matching view.
     */
    static protected class BoardChannelCardViewHolder {
        public TextView cardPrefixTitle;
        public TextView cardTitle;
        public ChannelCardBoardLayout cardBoard;
        public ChannelCardBoardLayout cardExtraBoard;
    }
}
