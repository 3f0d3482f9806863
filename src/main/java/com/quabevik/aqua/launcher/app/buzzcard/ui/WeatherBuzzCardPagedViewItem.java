/*
 * Shows the weather buzz card and handles its two kinds of click. The constructor hands the base
 * null and keeps the card as a WeatherBuzzCard, so the name and template type come from that
 * field. The layout root itself is the WeatherBuzzCardView kept in the view holder.
 * postGetItemView registers this item as the view's click listener, sets the name and asks the
 * shared WeatherController for data, which is copied into both the card and the view. A settings
 * click opens the weather settings screen and refreshes on return. A weather click logs an
 * analytics event and opens a web search for that place's weather.
 */
package com.quabevik.aqua.launcher.app.buzzcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quabevik.aqua.launcher.analytics.KinsightAgent;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardTemplateType;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCardViewable;
import com.quabevik.aqua.launcher.app.buzzcard.card.WeatherBuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.widget.WeatherBuzzCardView;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.weather.WeatherController;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.setting.WeatherSettings;
import com.quabevik.aqua.launcher.libcore.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherBuzzCardPagedViewItem extends BaseBuzzCardPagedViewItem<WeatherBuzzCardPagedViewItem.WeatherCardPagedViewHolder> implements WeatherBuzzCardView.WeatherClickListener {
    /**
     * Request code for the weather settings screen. The OK result callback checks it before
     * refreshing.
     */
    private static int REQUEST_CODE = 334453;

    private WeatherBuzzCard weatherBuzzCard;

    public WeatherBuzzCardPagedViewItem(BuzzCardViewable buzzCard, int position) {
        // The base gets null instead of the card, so the members below that need card data are
        // overridden to use weatherBuzzCard.
        super(null, position);
        this.weatherBuzzCard = (WeatherBuzzCard) buzzCard;
    }

    @Override
    public String getName() {
        return weatherBuzzCard.getName();
    }

    @Override
    protected int getItemLayout(){
        return R.layout.weather_buzz_card_paged_view_item;
    }

    @Override
    protected WeatherCardPagedViewHolder getNewViewHolder() {
        return new WeatherCardPagedViewHolder();
    }

    @Override
    protected void setupContentViewHolder(WeatherCardPagedViewHolder viewHolder, View convertView) {
        // The inflated item view is cast directly, so the layout's root must be a
        // WeatherBuzzCardView.
        viewHolder.weatherBuzzCardView = (WeatherBuzzCardView) convertView;
    }

    @Override
    public BuzzCardTemplateType getCardTemplateType() {
        return weatherBuzzCard.getTemplateType();
    }

    @Override
    protected void postGetItemView(WeatherCardPagedViewHolder viewHolder) {
        viewHolder.weatherBuzzCardView.setItemClickListener(WeatherBuzzCardPagedViewItem.this);
        viewHolder.weatherBuzzCardView.setName(weatherBuzzCard.getName());
        loadWeatherInfo(viewHolder.weatherBuzzCardView);
    }

    @Override
    public void startAnimation(WeatherCardPagedViewHolder viewHolder) {
        // A null holder makes this call do nothing.
        if(viewHolder != null) {
            viewHolder.weatherBuzzCardView.startWeatherAnimation();
        }
    }

    @Override
    public void stopAnimation(WeatherCardPagedViewHolder viewHolder) {
        if(viewHolder != null) {
            viewHolder.weatherBuzzCardView.stopWeatherAnimation();
        }
    }

    private void loadWeatherInfo(WeatherBuzzCardView weatherBuzzCardView){
        WeatherController.getInstance().update(
                new WeatherController.WeatherUpdateCallback() {
                    @Override
                    public void onWeatherUpdated(List<WeatherInfoData> weatherInfoList) {
                        // A null or empty result leaves both the card and the view with their
                        // previous weather list. GPS address updates are ignored.
                        if (weatherInfoList != null && !weatherInfoList.isEmpty()) {
                            weatherBuzzCard.setWeatherInfoList(weatherInfoList);
                            weatherBuzzCardView.setWeatherInfoList(weatherInfoList);
                        }
                    }

                    @Override
                    public void onGpsAddressUpdated(String gpsAddress) {
                    }
                });
    }

    public static class WeatherCardPagedViewHolder{
        WeatherBuzzCardView weatherBuzzCardView;
    }

    @Override
    public void onSettingClick(final View view) {
        HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        // Settings open only when the home activity supports result callbacks; otherwise the click
        // does nothing.
        if(homeActivity instanceof ActivityResultTemplateActivity) {
            Intent intent = new Intent(getContext(), WeatherSettings.class);
            homeActivity.startActivityForResultTemplate(intent, REQUEST_CODE, new ActivityResultCallback() {
                @Override
                public void onResultOK(int requestCode, int resultCode, Intent data) {
                    if(requestCode == REQUEST_CODE) {
                        if(resultCode == Activity.RESULT_OK) {
                            updateWeather();
                        }
                    }
                }
                @Override
                public void onResultCancelled(int requestCode, Intent data) {
                    // A cancelled result also refreshes, and it does so without checking the
                    // request code.
                    updateWeather();
                }

                private void updateWeather(){
                    WeatherController.getInstance().update(
                            new WeatherController.WeatherUpdateCallback() {
                                @Override
                                public void onWeatherUpdated(List<WeatherInfoData> weatherInfoList) {
                                    if (weatherInfoList != null && !weatherInfoList.isEmpty()) {
                                        weatherBuzzCard.setWeatherInfoList(weatherInfoList);
                                        // The clicked view is updated only if it is itself a
                                        // WeatherBuzzCardView; otherwise only the card's stored
                                        // list changes.
                                        if(view instanceof WeatherBuzzCardView)
                                            ((WeatherBuzzCardView)view).setWeatherInfoList(weatherInfoList);
                                    }
                                }
                                @Override
                                public void onGpsAddressUpdated(String gpsAddress) {
                                }
                            });
                }
            });
            // Called right after the start request, so the settings screen uses the slide-in and
            // slide-out animations.
            homeActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    @Override
    public void onWeatherClick(View view, WeatherInfoData weatherInfoData) {
        String query = weatherInfoData.getAddress();

        // no usable temperature: search the weather for the whole country
        if(TextUtils.isEmpty(weatherInfoData.getTemperature()) || weatherInfoData.getTemperature().equals("0")) {
            query = getContext().getResources().getString(R.string.whole_country);
        }

        // The weather word is always added after a space. Address A with temperature 12 gives "A
        // <weather>". An empty temperature, or one exactly equal to "0", gives "<whole country>
        // <weather>".
        query = query + " " + getContext().getResources().getString(R.string.weather);
        sendClickKinsightEvent(getName(), position);

        // Analytics attributes for the search event. The final query built above is sent with
        // them.
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("keyword.type", "buzzcard");
        attr.put("from", "buzzcard");
        attr.put("search.type", "new");
        attr.put("app.install.date", LauncherApplication.getInstance().getFirstInstallDate());
        attr.put("app.version", LauncherApplication.getInstance().getVersionCode());
        attr.put("query", query);
        KinsightAgent.addEvent("send.search", attr);

        Intent webSearchIntent = new Intent(getContext(), WebSearchResultActivity.class);
        webSearchIntent.putExtra("path_type", SearchEntryView.BuzzCard);
        // The search URL is built from the weather search type, the buzz card's query parameter
        // and the query. The path_type extra also tags the entry path as BuzzCard.
        webSearchIntent.setData(KakaoSearchUrlHelper.getSearchUrl(KakaoSearchUrlHelper.SearchType.WEAHTER_IN_BUZZCARD,
                SearchEntryView.BuzzCard.getUrlQueryParam(), query, false));

        startActivityScaleUp(getContext(), webSearchIntent, view);
    }
}
