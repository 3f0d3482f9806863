/*
 * List item that shows a weather card. It binds a WeatherCardRollingView from the
 * weather_card_rolling_view layout into a view holder and fills it with the model's weather list.
 * The item listens to the rolling view's clicks. Both click paths act only when the item's context
 * is a SearchActivity: one opens weather settings, and the other hands the activity a search query
 * built from the tapped entry.
 */
package com.quabevik.aqua.launcher.app.weather;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quabevik.aqua.launcher.app.search.SearchActivity;
import com.quabevik.aqua.launcher.app.weather.setting.WeatherSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds.Anim;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout2;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;
import com.kakao.talkchannel.channel.ChannelCardTemplateType;
import com.kakao.talkchannel.channel.ui.BaseChannelCardListViewItem;

import java.util.List;

public class WeatherCardListViewItem extends BaseChannelCardListViewItem implements WeatherCardRollingView.ItemClickListener {

    private WeatherCardModel cardSource;

    /**
     * cardSource must be a WeatherCardModel; any other ChannelCardData fails the cast in the
     * constructor.
     */
    public static WeatherCardListViewItem create(ChannelCardData cardSource) {
        return new WeatherCardListViewItem(cardSource);
    }

    protected WeatherCardListViewItem(ChannelCardData cardSource) {
        super(null);

        this.cardSource = (WeatherCardModel) cardSource;
    }

    @Override
    protected Object getNewViewHolder() {
        return createViewHolder();
    }

    /**
     * fillCards expects the holder's cardView to have been set already by setupContentViewHolder.
     */
    @Override
    protected void postGetItemView(Object viewHolder) {
        fillCards((WeatherCardViewHolder) viewHolder);
    }

    @Override
    protected void setupContentViewHolder(Object viewHolder, View view) {
        bindContentView((WeatherCardViewHolder) viewHolder, view);
    }

    @Override
    protected int getItemLayout() {
        return Layout2.weather_card_rolling_view;
    }

    protected WeatherCardViewHolder createViewHolder() {
        return new WeatherCardViewHolder();
    }

    protected void bindContentView(WeatherCardViewHolder viewHolder, View view) {
        viewHolder.cardView = (WeatherCardRollingView) view;
    }

    @Override
    public ChannelCardTemplateType getCardTemplateType() {
        return cardSource.getTemplateType();
    }

    /**
     * The item sets itself as the click listener on every fill. A null or empty weather list
     * leaves whatever cards the view already shows.
     */
    protected void fillCards(WeatherCardViewHolder viewHolder) {

        viewHolder.cardView.setItemClickListener(this);

        if (cardSource != null) {
            List<WeatherInfoData> weatherInfoList = cardSource.getWeatherInfoList();
            if (weatherInfoList != null && !weatherInfoList.isEmpty()) {
                viewHolder.cardView.setWeatherInfoList(weatherInfoList);
            }
        }
    }

    /**
     * Opens WeatherSettings for a result with request code 1 and a slide-in-left animation, then
     * tells the activity the setting was clicked.
     */
    @Override
    public void onSettingClick() {
        if(getContext() instanceof SearchActivity) {
            SearchActivity search=(SearchActivity)getContext();
            search.startActivityForResult(new Intent(getContext(), WeatherSettings.class), 1);
            search.overridePendingTransition(Anim.slide_in_left, Anim.slide_out_left);
            search.onWeatherSettingClicked();
        }
    }

    /**
     * Builds the search query from the tapped entry: its address, then a space, then the weather
     * string. When the temperature is empty or exactly "0", the whole-country string replaces the
     * address; "0.0" does not match, so the address stays.
     */
    @Override
    public void onItemClick(View view, WeatherInfoData data) {
        if(getContext() instanceof SearchActivity) {
            String searchText = data.getAddress();
            if(TextUtils.isEmpty(data.getTemperature()))
            {
                searchText = getContext().getResources().getString(StringIds.whole_country);
            }
            else if(data.getTemperature().equals("0"))
            {
                searchText = getContext().getResources().getString(StringIds.whole_country);
            }
            searchText += " " + getContext().getResources().getString(StringIds.weather);
            SearchActivity searchActivityReference=(SearchActivity)getContext();
            searchActivityReference.onWeatherCardClicked(view, searchText);

        }
    }

    /**
     * Holds the rolling view bound by bindContentView.
     */
    public static class WeatherCardViewHolder {
        WeatherCardRollingView cardView;
    }
}
