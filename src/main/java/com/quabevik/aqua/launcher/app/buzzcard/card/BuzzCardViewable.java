/*
 * Gives a card's name and template type so it can be displayed.
 */
package com.quabevik.aqua.launcher.app.buzzcard.card;

public interface BuzzCardViewable {
    String getName();
    BuzzCardTemplateType getTemplateType();
}
