/*
 * Builds a card from one JSON string. The constructor reads the view type and name, resolves the
 * template type, and then turns each entry of the data array into a CardItem. CardItem reads fixed
 * string fields and, when present, an extraValues object wrapped in ExtraValues. Everything is
 * parsed once at construction, and the getters only hand back the stored results.
 */
package com.quabevik.aqua.launcher.app.buzzcard.card;

import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.db.JSONColumnMapper;
import com.kakao.talkchannel.net.CommonReadable;
import com.kakao.talkchannel.net.CommonReadableObjectFactory;

import java.util.ArrayList;
import java.util.List;

public class JsonBuzzCard implements BuzzCard {
    private BuzzCardTemplateType templateType = BuzzCardTemplateType.UNDEFINED;
    private String name;
    private String viewType;
    private List<CardItem> items;
    /**
     * Wraps the raw JSON under the key "v"; it is filled once in the constructor and then queried
     * by key for each field.
     */
    private JSONColumnMapper columnMapper = new JSONColumnMapper("v");
    public JsonBuzzCard(String itemJson) throws Exception {
        columnMapper.setV(itemJson);
        viewType = columnMapper.getVValue("viewType");
        name = columnMapper.getVValue("name");
        // The template type must be known before items are read, because an unrecognised view type
        // stops construction here with an empty, non-null item list.
        templateType = BuzzCardTemplateType.getType(viewType);
        items = new ArrayList<CardItem>();
        if(templateType == BuzzCardTemplateType.UNDEFINED) {
            return;
        }
        // A failure while reading data is swallowed, so items keeps whatever entries were parsed
        // before it and the card is still built.
        try {
            CommonReadable.CommonReadableArray jsonArray = CommonReadableObjectFactory.createObjectArray(columnMapper.getVValue(
                    "data"));
            for (int i = 0; i < jsonArray.length(); i++) {
                items.add(new CardItem(jsonArray.getCommonReadable(i)));
            }
            if (templateType.equals(ChannelCardTemplateType.TWO_COLUMN)
                    && items.size() > 0 && items.size() % 2 == 1) {
                items.remove(items.size() - 1);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this card.
     */
    @Override
    public List<CardItem> getItems() {
        return items;
    }

    @Override
    public BuzzCardTemplateType getType() {
        return templateType;
    }

    /**
     * Optional per-item metadata; every field defaults to an empty string when its key is missing,
     * and the link type is read from the lower-case key "linktype".
     */
    public static class ExtraValues {
        String rank;
        String value;
        String type;
        String linkType;
        String pin;

        public ExtraValues(CommonReadable jsonVal) {
            try {
                rank = jsonVal.optString("rank", "");
                value = jsonVal.optString("value", "");
                type = jsonVal.optString("type", "");
                pin = jsonVal.optString("pin", "");
                linkType = jsonVal.optString("linktype", "");
            } catch (Exception ignore) {
            }
        }

        public String getRank() {
            return rank;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getPin() { return pin; }
    }

    public static class CardItem {
        private final String title;
        private final String description;
        private final String imgUrl;
        private final String gifUrl;
        private final String linkUrl;
        private final ExtraValues extraValues;

        /**
         * Missing string keys become empty strings; extraValues stays null when the key is absent
         * or cannot be read, so callers of getExtraValues must check for null.
         */
        public CardItem(CommonReadable jsonVal) {
            title = jsonVal.optString("title", "");
            description = jsonVal.optString("description", "");
            imgUrl = jsonVal.optString("imgUrl", "");
            gifUrl = jsonVal.optString("gifUrl", "");
            linkUrl = jsonVal.optString("linkUrl", "");
            CommonReadable extValues = null;
            try {
                extValues = jsonVal.optCommonReadable("extraValues");
            } catch (CommonReadable.CommonReadableException ignore) {
            }
            if (extValues != null) {
                extraValues = new ExtraValues(extValues);
            } else {
                extraValues = null;
            }
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public ExtraValues getExtraValues() {
            return extraValues;
        }
    }
}
