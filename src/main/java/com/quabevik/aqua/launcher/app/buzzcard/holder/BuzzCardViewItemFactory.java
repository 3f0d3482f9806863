/*
 * Turns raw server items into card objects and card objects into page views. createCard serialises
 * the item to JSON and parses it as a JsonBuzzCard. Weather cards are re-parsed as their own type,
 * and other cards are dropped unless their type has enough items. createPagedViewItem then chooses
 * the page subclass by card type, passing the card and its position through.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardTemplateType;
import com.quabevik.aqua.launcher.app.buzzcard.card.JsonBuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.WeatherBuzzCard;
import com.kakao.talkchannel.net.CommonReadable;

public class BuzzCardViewItemFactory {
	public static JsonBuzzCard createCard(final CommonReadable item) {
		JsonBuzzCard jsonBuzzCard;
		String itemJson;

		// Any exception while serialising or parsing returns null, so callers must handle a null
		// card.
		try {
			itemJson = item.toJSONObject().toString();
			jsonBuzzCard = new JsonBuzzCard(itemJson);
		} catch (Exception e) {
			return null;
		}

		try {
			// Weather cards skip the item-count check and are built fresh from the same JSON
			// string.
			if (jsonBuzzCard.getType() == BuzzCardTemplateType.WEATHER) {
				return new WeatherBuzzCard(itemJson);
			}

			// If the type check or validation throws, the catch below returns the parsed card
			// without validation.
			if (!isValidCard(jsonBuzzCard)) {
				jsonBuzzCard = null;
			}
		} catch (Exception e) {
			// the already parsed card is returned as is
		}

		return jsonBuzzCard;
	}

	/**
	 * A card is valid only if it is BANNER or IMAGE with at least 1 item, THREE_BANNER or
	 * BANNER_CHART with at least 3, or CHART with at least 5. For example, a CHART with 4 items
	 * fails, and any other type fails whatever its count.
	 */
	private static boolean isValidCard(JsonBuzzCard jsonBuzzCard) {
		boolean valid = true;

		if (jsonBuzzCard == null || jsonBuzzCard.getItems() == null) {
			valid = false;
		} else if (!((jsonBuzzCard.getType() == BuzzCardTemplateType.BANNER
			|| jsonBuzzCard.getType() == BuzzCardTemplateType.IMAGE)
			&& jsonBuzzCard.getItems().size() >= 1)
			&& !((jsonBuzzCard.getType() == BuzzCardTemplateType.THREE_BANNER
			|| jsonBuzzCard.getType() == BuzzCardTemplateType.BANNER_CHART)
			&& jsonBuzzCard.getItems().size() >= 3)
			&& !(jsonBuzzCard.getType() == BuzzCardTemplateType.CHART
			&& jsonBuzzCard.getItems().size() >= 5)) {
			valid = false;
		}

		return valid;
	}

	public static BaseBuzzCardPagedViewItem createPagedViewItem(final BuzzCard card, final int position) {
		BaseBuzzCardPagedViewItem pagedViewItem = null;

		// LOADING, GUIDE and PROMOTION get views here even though createCard would reject them;
		// any type not listed returns null.
		switch (card.getType()) {
			case WEATHER:
				pagedViewItem = new WeatherHolder(card, position);
				break;

			case BANNER:
				pagedViewItem = new BannerPagedItem(card, position);
				break;

			case THREE_BANNER:
				pagedViewItem = new ThreeBannerHolder(card, position);
				break;

			case BANNER_CHART:
				pagedViewItem = new BannerChartItem(card, position);
				break;

			case CHART:
				pagedViewItem = new ChartBuzzCardPagedViewItem(card, position);
				break;

			case IMAGE:
				pagedViewItem = new SingleImageHolder(card, position);
				break;

			case LOADING:
				pagedViewItem = new LoadingHolder(card, position);
				break;

			case GUIDE:
				pagedViewItem = new GuideBuzzCardPagedViewItem(card, position);
				break;

			case PROMOTION:
				pagedViewItem = new PromotionLocalHolder(card, position);
				break;
		}

		return pagedViewItem;
	}
}
