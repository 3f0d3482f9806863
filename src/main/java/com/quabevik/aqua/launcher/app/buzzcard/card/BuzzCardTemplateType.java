/*
 * Card template kinds, each paired with the string key used to look it up.
 */
package com.quabevik.aqua.launcher.app.buzzcard.card;

public enum BuzzCardTemplateType {
    UNDEFINED("UNDEFINED"),
    WEATHER("weather"),
    BANNER("banner"),
    THREE_BANNER("three_banner"),
    BANNER_CHART("banner_chart"),
    CHART("chart"),
    IMAGE("image"),
    LOADING("LOADING"),
    GUIDE("GUIDE"),
    PROMOTION("PROMOTION");

    private final String cardType;

    BuzzCardTemplateType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Matches case-insensitively in declaration order, so "Banner" gives BANNER and an unknown key
     * such as "video" falls through to UNDEFINED; a null key throws.
     */
    public static BuzzCardTemplateType getType(String cardType) {
        for (BuzzCardTemplateType t : BuzzCardTemplateType.values()) {
            if (cardType.equalsIgnoreCase(t.getCardType())) {
                return t;
            }
        }
        return UNDEFINED;
    }
}
