/*
 * Contract for a card's name, item list and template type.
 */
package com.quabevik.aqua.launcher.app.buzzcard.card;

import java.util.List;

public interface BuzzCard {
    String getName();
    List<JsonBuzzCard.CardItem> getItems();
    BuzzCardTemplateType getType();
}
