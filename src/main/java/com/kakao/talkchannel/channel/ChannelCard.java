/*
 * Parses one card's JSON into a card with a list of items, where each item carries text fields, an
 * optional tag map and social counts. The constructor reads card-level fields through a JSON
 * column mapper, then builds a ChannelItem for each element of the items array. Each ChannelItem
 * in turn builds a Tag from its tags array, and that Tag wraps TagItem value/color pairs keyed by
 * tag type. Parsing is lenient: missing fields fall back to defaults, and failures while reading
 * items, tags or friends are swallowed, keeping whatever was parsed before them. The static flag
 * in ChannelCardMediaTypeConfig changes which JSON banner and headline-text cards take their items
 * from.
 */
package com.kakao.talkchannel.channel;

import com.quabevik.aqua.launcher.app.search.data.CardFeedManager;
import com.quabevik.aqua.launcher.app.weather.ChannelCardData;
import com.kakao.talkchannel.constant.StringKeySet;
import com.kakao.talkchannel.db.JSONColumnMapper;
import com.kakao.talkchannel.net.CommonReadable;
import com.kakao.talkchannel.net.CommonReadable.CommonReadableArray;
import com.kakao.talkchannel.net.CommonReadable.CommonReadableException;
import com.kakao.talkchannel.net.CommonReadableObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements ChannelCardData so that it can sit in the manager's card list next to other entries,
 * such as the weather model.
 */
public class ChannelCard implements ChannelCardData {
    /**
     * One entry of a card, built from one element of the card's items array; every field except
     * isLiked is fixed once construction ends.
     */
    public static class ChannelItem {
        private final String cardName;
        private final String itemId;
        private final String title;
        private final String subtext;
        private final String link;
        private final String imageUrl;
        /**
         * The raw "social" value read as a string; it is kept next to the parsed like and friend
         * counts and is used only in the debug text.
         */
        private final String social;
        private final String source;
        /**
         * Null when the element has no readable tags array, so callers must check it before use.
         */
        private final ChannelCard.Tag tags;
        private final int like;
        private final int friendTotal;
        /**
         * Friend ids from social.display_friends; the list is created before any parsing, so it is
         * empty rather than null when the data is missing.
         */
        private final List<Long> displayFriendList;
        /**
         * Starts false, and the constructor never reads any like state, so it must be applied
         * afterwards through setIsLiked.
         */
        private boolean isLiked = false;

        public ChannelItem(String cardName, CommonReadable commonObj) {
            this.cardName = cardName;

            // Each text field falls back to the given default of "" when its key is absent.
            itemId = commonObj.optString(StringKeySet.item_id, "");
            title = commonObj.optString(StringKeySet.title, "");
            subtext = commonObj.optString("subtext", "");
            link = commonObj.optString(StringKeySet.link, "");
            imageUrl = commonObj.optString("image_url", "");
            social = commonObj.optString("social", "");
            source = commonObj.optString("source", "");

            CommonReadableArray tagReadable = null;
            // A missing tags value and one that cannot be read as an array are handled alike: in
            // both cases tags ends up null.
            try {
                tagReadable = commonObj.optCommonReadableArray("tags");
            } catch (CommonReadableException e) {
                tagReadable = null;
            }
            if (tagReadable != null) {
                tags = new Tag(tagReadable);
            } else {
                tags = null;
            }
            CommonReadable socialReadable = null;
            // The same "social" key that was read above as a string is read again here as an
            // object, to get the counts.
            try {
                socialReadable = commonObj.optCommonReadable("social");
            } catch (CommonReadableException e) {
                socialReadable = null;
            }

            displayFriendList = new ArrayList<Long>();
            if (socialReadable != null) {
                like = socialReadable.optInt("like", 0);
                friendTotal = socialReadable.optInt("friend_total", 0);
                try {
                    CommonReadableArray socialArray = socialReadable.optCommonReadableArray("display_friends");
                    // The null check in the loop condition covers a missing display_friends array.
                    // A failing getLong ends the loop early but keeps the ids already added.
                    for (int i = 0; socialArray != null && i < socialArray.length(); ++i) {
                        displayFriendList.add(socialArray.getLong(i));
                    }
                } catch (CommonReadableException e) {
                }
            } else {
                // Both counts are zero when there is no social object, so a zero can mean either
                // no likes or no data.
                like = friendTotal = 0;
            }
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardInfoForTiara(String cardName, int indexOfCard, int indexOfContents) {
        }

        public void setClickInfoForTiara(Float x, Float y) {
        }

        public void setIsLiked(boolean isLiked) {
            this.isLiked = isLiked;
        }

        public boolean isLiked() {
            return isLiked;
        }

        public String getItemId() {
            return itemId;
        }

        public String getTitle() {
            return this.title;
        }

        public String getSubtext() {
            return this.subtext;
        }

        public String getLink() {
            return this.link;
        }

        public String getImageUrl() {
            return this.imageUrl;
        }

        public String getSource() {
            return this.source;
        }

        public String getTiaraString() {
            return null;
        }

        public Tag getTags() {
            return tags;
        }

        public int getLike() {
            return this.like;
        }

        public int getFriendTotal() {
            return this.friendTotal;
        }

        public List<Long> getDisplayFriendList() {
            return this.displayFriendList;
        }

        /**
         * Writes each field on its own "- name: value" line, and expands the tags through
         * Tag.toDebugString.
         */
        public String toDebugString() {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(Locale.US, "- itemId: %s\n", itemId));
            builder.append(String.format(Locale.US, "- title: %s\n", title));
            builder.append(String.format(Locale.US, "- subtext: %s\n", subtext));
            builder.append(String.format(Locale.US, "- link: %s\n", link));
            builder.append(String.format(Locale.US, "- imageUrl: %s\n", imageUrl));
            builder.append(String.format(Locale.US, "- social: %s\n", social));
            builder.append(String.format(Locale.US, "- tags: %s\n", tags.toDebugString()));
            return builder.toString();
        }
    }

    /**
     * A tag's display text and color string as read by Tag, each defaulting to "" when absent
     * there.
     */
    public static class TagItem {
        private String value = "";
        private String color = "";

        public TagItem(String value, String color) {
            this.value = value;
            this.color = color;
        }

        public String getValue() {
            return value;
        }

        public String getColor() {
            return color;
        }

        public String toDebugString() {
            return String.format(Locale.US, "value: %s / color: %s", value, color);
        }
    }

    /**
     * Tag entries keyed by tag_type. Each getter looks up one fixed key and returns null when the
     * card did not send that type.
     */
    public static class Tag {
        HashMap<String, ChannelCard.TagItem> tags = new HashMap<String, ChannelCard.TagItem>();

        public Tag(CommonReadableArray tagsArray) {
            // Each element is parsed on its own, so one that throws is skipped and the rest still
            // load. A repeated tag_type replaces the earlier entry, and an element without
            // tag_type is stored under "", which no getter reads.
            for (int index = 0; index < tagsArray.length(); ++index) {
                try {
                    CommonReadable tagItem = tagsArray.getCommonReadable(index);

                    String key = tagItem.optString("tag_type", "");
                    String value = tagItem.optString("value", "");
                    String color = tagItem.optString("color", "");
                    ChannelCard.TagItem item = new ChannelCard.TagItem(value, color);
                    tags.put(key, item);
                } catch (Exception e) {
                }
            }
        }

        public ChannelCard.TagItem getTag() {
            return tags.get("tag");
        }

        public ChannelCard.TagItem getIssue() {
            return tags.get("issue");
        }

        public ChannelCard.TagItem getPrefix() {
            return tags.get("prefix");
        }

        public ChannelCard.TagItem getLabel() {
            return tags.get("label");
        }

        public ChannelCard.TagItem getPlay() {
            return tags.get("play");
        }

        /**
         * Keys come out in HashMap order, not array order. For example, a single issue tag with
         * value HOT and color red gives a brace block that holds "- issue: value: HOT / color:
         * red".
         */
        public String toDebugString() {
            StringBuilder builder = new StringBuilder();
            builder.append("\n{");
            for (String key : tags.keySet()) {
                builder.append(String.format(Locale.US, "\n- %s: %s", key, tags.get(key).toDebugString()));
            }
            builder.append("\n}");
            return builder.toString();
        }
    }

    private final String cardId;
    private final String title;
    /**
     * The raw template type string as sent, kept for the debug output next to the parsed
     * templateType.
     */
    private final String template_type;
    private final ChannelCardTemplateType templateType;
    private final String name;
    private final List<ChannelCard.ChannelItem> itemList;
    /**
     * Holds the card JSON in a column named "v". getV returns whatever it holds now, which the
     * constructor may replace.
     */
    private JSONColumnMapper jsonMapper = new JSONColumnMapper("v");
    /**
     * Zero until setLastShowItemIndex is called; no code in this class reads it.
     */
    private int lastShowItemIndex;

    /**
     * Card-level fields are read before any item parsing, so they come from the given json even
     * when the mapper content is swapped later. Exceptions from setV or these reads reach the
     * caller, but everything from the try onward is caught.
     */
    public ChannelCard(String json, int indexOfCard) throws Exception {
        jsonMapper.setV(json);

        cardId = jsonMapper.getVValue("card_id");
        title = jsonMapper.getVValue(StringKeySet.title);
        template_type = jsonMapper.getVValue("template_type");
        templateType = ChannelCardTemplateType.getType(template_type);
        name = jsonMapper.getVValue(StringKeySet.name);
        itemList = new ArrayList<ChannelCard.ChannelItem>();

        try {
            // With the news flag on, banner cards stop here with an empty item list. Headline-text
            // cards instead take their items from the feed manager's cards JSON, which getV then
            // also returns.
            if (ChannelCardMediaTypeConfig.getNewsAvailble()) {
                if (templateType.equals(ChannelCardTemplateType.BANNER)) {
                    return;
                } else if (templateType.equals(ChannelCardTemplateType.HEADLINE_TEXT)) {
                    //뉴스 헤드라인 처리
                    jsonMapper.setV(CardFeedManager.getInstance().getCardsJson());
                }
            }
            // The items array comes from whatever the mapper holds at this point: the card's own
            // JSON, or the feed JSON swapped in above.
            CommonReadableArray itemArray = CommonReadableObjectFactory.createObjectArray(jsonMapper.getVValue(StringKeySet.items));

            for (int index = 0; index < itemArray.length(); ++index) {
                // Each item gets the card's name, and index is its position within the items
                // array.
                ChannelCard.ChannelItem item = new ChannelCard.ChannelItem(name, itemArray.getCommonReadable(index));
                item.setCardInfoForTiara(name, indexOfCard, index);
                itemList.add(item);
            }

            // 2컬럼일경우 홀수쪽 지우기
            if (templateType.equals(ChannelCardTemplateType.TWO_COLUMN)) {
                int size = itemList.size();
                if (size > 0 && (size % 2) == 1) {
                    itemList.remove(size - 1);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For headline-text cards with the news flag on, this is the feed JSON, not the card's own
     * JSON.
     */
    public String getV() {
        return jsonMapper.getV();
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getTitle() {
        return this.title;
    }

    public ChannelCardTemplateType getTemplateType() {
        return this.templateType;
    }

    public String getName() {
        return this.name;
    }

    public List<ChannelCard.ChannelItem> getItemList() {
        return this.itemList;
    }

    /**
     * Out-of-range indexes, including negative ones, return null instead of throwing.
     */
    public ChannelCard.ChannelItem getItem(int index) {
        if (index >= 0 && index < itemList.size()) {
            return itemList.get(index);
        }
        return null;
    }

    public void setLastShowItemIndex(int lastShowItemIndex) {
        this.lastShowItemIndex = lastShowItemIndex;
    }

    public int getLastShowItemIndex() {
        return lastShowItemIndex;
    }

    /**
     * Lists the card fields first, then each item numbered from 1, then the raw JSON from getV
     * after blank lines.
     */
    public String toDebugString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.US, "* card\n"));
        builder.append(String.format(Locale.US, "- cardId: %s\n", cardId));
        builder.append(String.format(Locale.US, "- title: %s\n", title));
        builder.append(String.format(Locale.US, "- templateType: %s -> %s\n", template_type, templateType));
        if (itemList.isEmpty()) {
            builder.append(String.format(Locale.US, "- itemList: empty\n"));
        } else {
            builder.append(String.format(Locale.US, "- itemList: %d items\n", itemList.size()));
            for (int i = 0; i < itemList.size(); ++i) {
                builder.append(String.format(Locale.US, "\n* %d item\n%s", (i + 1), itemList.get(i).toDebugString()));
            }
        }
        builder.append(String.format(Locale.US, "\n\n\n%s", getV()));

        return builder.toString();
    }
}
