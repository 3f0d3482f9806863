/*
 * Keeps the process-wide list of cards for the channel feed, rebuilt from each server response,
 * along with a saved list position. updateChannelCard turns each element of the cards array into a
 * ChannelCard through ChannelCardFactory, passing a map of the user's liked item ids, and then may
 * place the cached weather model in the second slot. saveAndUpdateChannelCard does the same and
 * then tells an adapter to redraw. The find methods search this same list and skip entries that
 * are not ChannelCard. getCardList hands out the live list, so every holder sees each later
 * rebuild.
 */
package com.kakao.talkchannel.channel;

import android.widget.BaseAdapter;

import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.quabevik.aqua.launcher.app.weather.WeatherManager;
import com.kakao.talkchannel.constant.StringKeySet;
import com.kakao.talkchannel.net.CommonReadable;
import com.kakao.talkchannel.net.CommonReadable.CommonReadableArray;
import com.kakao.talkchannel.singleton.Singletons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelCardManager implements Singletons.Singleton {
	public static final String NOTIFICATION_CHANNEL_CARD_UPDATED = "NOTIFICATION_CHANNEL_CARD_UPDATED";
    public static final String RECENT_CARD_FILE_NAME = "recent.card";
    private static ChannelCardManager instance = null;
    private static byte[] salt = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Server time taken from the last update's api_time, with 0 as the fallback when it is absent.
     */
    private long lastUpdatedTime = 0;
    private int lastScrollPosition = 0;
    private int firstVisibleItemTop = 0;

    /**
     * Holds ChannelCard entries mixed with other ChannelCardData; it is cleared and refilled in
     * place and never replaced.
     */
    private List<ChannelCardData> allCardList = new ArrayList<ChannelCardData>();

	private ChannelCardManager() {
	}

    public static ChannelCardManager getInstance() {
        return Singletons.get(ChannelCardManager.class);
    }

    @Override
    public void dispose() {
    	allCardList.clear();
    }

    public List<ChannelCardData> getCardList() {
        return allCardList;
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    /**
     * An exception from updateChannelCard propagates before the adapter is notified, and a null
     * adapter simply skips the notification.
     */
    public void saveAndUpdateChannelCard(CommonReadable cards, BaseAdapter adapter) throws Exception {
        updateChannelCard(cards);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
    }

    public int getLastScrollPosition() {
        return lastScrollPosition;
    }

    public int getFirstVisibleItemTopOffset() {
        return firstVisibleItemTop;
    }

    /**
     * Both values are stored together so that the list position and its top offset can be restored
     * as a pair.
     */
    public void setLastListPosition(int lastScrollPosition, int firstVisibleItemTopOffset) {
        this.lastScrollPosition = lastScrollPosition;
        this.firstVisibleItemTop = firstVisibleItemTopOffset;
    }

    /**
     * Both arrays are read and the like map is built before the list is cleared, so a failure at
     * that stage leaves the previous cards in place.
     */
    public void updateChannelCard(CommonReadable commonReadable) throws Exception {
        lastUpdatedTime = commonReadable.optLong("api_time", 0);
        CommonReadableArray cardArray = commonReadable.getCommonReadableArray(StringKeySet.cards);
        CommonReadableArray myLikeItems = commonReadable.getCommonReadableArray("my_like_items");
        Map<String, String> myLikeItemMap = makeMyLikeItemMap(myLikeItems);

        allCardList.clear();
        for (int i = 0; i < cardArray.length(); ++i) {
            // A card that throws or comes back null is skipped, so the index passed to the factory
            // can differ from the card's position in the final list.
            try {
                final ChannelCard card = ChannelCardFactory.createChannelCard(cardArray.getCommonReadable(i), i, myLikeItemMap);
                if (card != null) {
                    allCardList.add(card);
                }
            } catch (Exception e) {
            }
        }
        // The weather entry is added only when more than two cards loaded: 3 cards become 4
        // entries with weather second, and 2 or fewer get no weather entry.
        if (allCardList.size() > 2) {
            //index 1 에 날씨카드 넣어주기
			allCardList.add(1, WeatherManager.getInstance().getCachedModel());
		}

    }

    /**
     * Used as a set: keys are item ids as decimal strings, and the value is always "true".
     * Repeated ids collapse, so [12, 12, 7] gives the keys "12" and "7", and any entry read with
     * the 0 fallback is stored as "0".
     */
    public Map<String, String> makeMyLikeItemMap(CommonReadableArray myLikeItems) {
        Map<String, String> myLikeItemMap = new HashMap<String, String>();
        for (int i = 0; i < myLikeItems.length(); ++i) {
            int itemId = myLikeItems.optInt(i, 0);
            myLikeItemMap.put(String.valueOf(itemId), "true");
        }
        return myLikeItemMap;
    }

    /**
     * Returns the first ChannelCard whose id equals cardId, or null if none does. cardId must not
     * be null, because it is the receiver of equals.
     */
    public ChannelCard findChannelCard(String cardId) {
        ChannelCard foundCard = null;
        for (ChannelCardData cardViewable : allCardList) {
            if (!(cardViewable instanceof ChannelCard)) {
                continue;
            }
            ChannelCard card = (ChannelCard) cardViewable;
            if (cardId.equals(card.getCardId())) {
                foundCard = card;
                break;
            }
        }

        return foundCard;
    }

    /**
     * The break exits only the inner loop, so the search goes on through later cards. If several
     * cards hold the same id, the item from the last of them is returned, and null is returned
     * when none match.
     */
    public ChannelCard.ChannelItem findChannelItem(String itemId) {
        ChannelCard.ChannelItem foundItem = null;
        for (ChannelCardData cardViewable : allCardList) {
            if (cardViewable instanceof ChannelCard) {
                ChannelCard card = (ChannelCard) cardViewable;
                for (ChannelCard.ChannelItem item : card.getItemList()) {
                    if (item.getItemId().equals(itemId)) {
                        foundItem = item;
                        break;
                    }
                }
            }
        }

        return foundItem;
    }

}
