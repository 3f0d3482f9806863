/*
 * Turns server-provided card data into BuzzCard models and then into the page item class that
 * renders each template. createBuzzCard re-serialises the input to JSON, uses the weather model
 * for weather cards, and drops other cards that lack enough items. createBuzzCardPagedViewItem
 * maps a card's template type to its renderer.
 */
package com.quabevik.aqua.launcher.app.buzzcard.ui;

import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardTemplateType;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardViewable;
import com.quabevik.aqua.launcher.app.buzzcard.card.WeatherBuzzCard;
import com.kakao.talk.net.CommonReadable;

public class BuzzCardFactory {

    public static BuzzCard createBuzzCard(CommonReadable commonReadable) {
        BuzzCard buzzCard = null;

        try {
            // Any exception from reading or parsing is swallowed; the result is null if the first
            // parse fails, so callers must handle a null card.
            String buzzCardJSONString = commonReadable.toJSONObject().toString();
            buzzCard = new BuzzCard(buzzCardJSONString);
            // Weather cards are rebuilt from the same JSON as WeatherBuzzCard and skip the
            // item-count check below.
            if (buzzCard.getTemplateType() == BuzzCardTemplateType.WEATHER) {
                buzzCard = new WeatherBuzzCard(buzzCardJSONString);
            } else if (!isCanShowBuzzCard(buzzCard)) {
                buzzCard = null;
            }
        } catch (Exception e) {
        }

        return buzzCard;
    }

    private static boolean isCanShowBuzzCard(BuzzCard buzzCard) {
        // Each template needs a minimum item count: one for banner and image, three for
        // three-banner and banner chart, five for chart. A chart with 4 items returns false and
        // the card is dropped; any other template type, or a null item list, also returns false.
        return buzzCard != null && buzzCard.getItemList() != null && (
                        // Banner, Image 의 경우 매수 1개 이상이면 가능
                        ((buzzCard.getTemplateType() == BuzzCardTemplateType.BANNER || buzzCard.getTemplateType() == BuzzCardTemplateType.IMAGE) && buzzCard.getItemList().size() >= 1) ||
                        // 3-Banner, Bnnaer Chart 의 경우 매수 3개 이상이면 가능
                        ((buzzCard.getTemplateType() == BuzzCardTemplateType.THREE_BANNER || buzzCard.getTemplateType() == BuzzCardTemplateType.BANNER_CHART) && buzzCard.getItemList().size() >= 3) ||
                        // 차트의 경우 매수 5개 이상이면 가능
                        (buzzCard.getTemplateType() == BuzzCardTemplateType.CHART && buzzCard.getItemList().size() >= 5)
        );
    }

    public static BaseBuzzCardPagedViewItem createBuzzCardPagedViewItem(BuzzCardViewable item, int position) {
        BaseBuzzCardPagedViewItem buzzCardItem = null;

        switch (item.getTemplateType()) {
            case WEATHER:
                buzzCardItem = new WeatherBuzzCardPagedViewItem(item, position);
                break;
            case BANNER:
                buzzCardItem = new BannerBuzzCardPagedViewItem(item, position);
                break;
            case THREE_BANNER:
                buzzCardItem = new ThreeBannerBuzzCardPagedViewItem(item, position);
                break;
            case BANNER_CHART:
                buzzCardItem = new BannerChartBuzzCardPagedViewItem(item, position);
                break;
            case CHART:
                buzzCardItem = new ChartBuzzCardPagedViewItem(item, position);
                break;
            case IMAGE:
                buzzCardItem = new ImageBuzzCardPagedViewItem(item, position);
                break;
            // Unknown template types return null, so callers must skip such items.
            default:
                break;
        }

        return buzzCardItem;
    }
}
