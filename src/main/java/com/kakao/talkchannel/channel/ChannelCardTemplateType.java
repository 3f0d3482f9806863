/*
 * Lists the card template kinds, each paired with the type string that appears in card JSON;
 * getType maps such a string back to its constant.
 */
package com.kakao.talkchannel.channel;

public enum ChannelCardTemplateType {
    UNDEFINED("UNDEFINED"),
    BANNER("banner"),
    HEADLINE_TEXT("headline_txt"),
    HEADLINE_IMAGE("headline_img"),
    THEME("theme"),
    TWO_COLUMN("two_column"),
    TILE("tile"),
    SOCIAL("social"),
    RANKING("ranking"),
    WEATHER("weather");

    private final String cardType;

    private ChannelCardTemplateType(final String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Matches case-insensitively; unknown values give UNDEFINED, and a null cardType throws.
     */
    public static ChannelCardTemplateType getType(final String cardType) {
        // Scans in declaration order and returns the first match, so "Headline_TXT" yields
        // HEADLINE_TEXT, and "undefined" also yields UNDEFINED.
        for (ChannelCardTemplateType type : values()) {
            if (cardType.equalsIgnoreCase(type.getCardType())) {
                return type;
            }
        }
        return ChannelCardTemplateType.UNDEFINED;
    }
}
