/*
 * Shows the weather card page, asks the shared WeatherManager for weather each time the page is
 * filled, and handles the view's click callbacks. The card lives in its own weatherCard field
 * because the base class receives null, so getTitle and every card read go through that field. A
 * tapped weather entry becomes a search query that is logged and opened in the web search
 * activity. The settings button opens weather settings for a result and reloads weather when it
 * returns. onAttach starts the view's automatic flipping and bindData stops it.
 */
package com.quabevik.aqua.launcher.app.buzzcard.holder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.buzzcard.card.BuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.card.WeatherBuzzCard;
import com.quabevik.aqua.launcher.app.buzzcard.widget.WeatherBuzzCardView;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchBrowserHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.WeatherManager;
import com.quabevik.aqua.launcher.app.weather.setting.WeatherSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherHolder extends BaseBuzzCardPagedViewItem<WeatherHolder.Views> implements WeatherBuzzCardView.OnItemClickListener {
    /**
     * This request code is sent with the settings launch and checked in the OK callback to
     * recognise that result.
     */
    private static int weatherRequestCode = 334453;
    private WeatherBuzzCard weatherCard;

    public WeatherHolder(BuzzCard item, int position) {
        // The cast assumes a WeatherBuzzCard, so any other BuzzCard type throws ClassCastException
        // here.
        super(null, position);
        this.weatherCard = (WeatherBuzzCard) item;
    }

    @Override
    public String getTitle() {
        return weatherCard.getName();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.Layout2.weather_buzz_card_paged_view_item;
    }

    @Override
    protected Views createHolder() {
        return new Views();
    }

    @Override
    protected void initViews(Views holder, View view) {
        // The inflated root is itself the weather view, so the layout's root must be a
        // WeatherBuzzCardView.
        holder.weatherView = (WeatherBuzzCardView) view;
    }

    @Override
    protected void onRecycle(Views holder) {
        holder.weatherView.setItemClickListener(this);
        holder.weatherView.setName(this.weatherCard.getName());

        loadWeather(holder.weatherView);
    }

    @Override
    public void onAttach(Views holder, BaseBuzzCardPagedViewItem last) {
        if (holder != null) {
            holder.weatherView.startAutoFlip();
        }
    }

    @Override
    public void bindData(Views holder) {
        if (holder != null) {
            holder.weatherView.stopAutoFlip();
        }
    }

    private void loadWeather(final WeatherBuzzCardView view) {
        WeatherManager.getInstance().requestWeatherInfo(new WeatherManager.WeatherListener() {
            @Override
            public void onWeatherLoaded(List<WeatherInfoData> weatherList) {
                // A null or empty result is ignored, so the card and view keep the last weather
                // they had. A non-empty list is stored on the card first and then pushed to the
                // view.
                if (weatherList != null && !weatherList.isEmpty()) {
                    weatherCard.setWeatherInfos(weatherList);
                    view.setWeatherInfoList(weatherList);
                }
            }
        });
    }

    @Override
    public void onSettingClick(final View view) {
        HomeActivity homeActivity = LauncherApplication.getInstance().getHomeActivity();
        // Settings open only when the home activity supports result callbacks; when it is null or
        // of another type, the tap does nothing.
        if (homeActivity instanceof ActivityResultTemplateActivity) {
            Intent intent = new Intent(getContext(), WeatherSettings.class);
            ActivityResultCallback actionResultCallback = new ActivityResultCallback() {
                @Override
                public void onResultOK(int requestCode, int resultCode, Intent data) {
                    if (requestCode == weatherRequestCode && resultCode == Activity.RESULT_OK) {
                        reloadWeather();
                    }
                }

                @Override
                public void onResultCancelled(int requestCode, Intent data) {
                    // A cancelled result also reloads, without checking the request code, so
                    // weather refreshes whether or not settings reported OK.
                    reloadWeather();
                }

                private void reloadWeather() {
                    WeatherManager.getInstance().requestWeatherInfo(new WeatherManager.WeatherListener() {
                        @Override
                        public void onWeatherLoaded(List<WeatherInfoData> weatherList) {
                            if (weatherList != null && !weatherList.isEmpty()) {
                                weatherCard.setWeatherInfos(weatherList);
                                // The card always gets the new list, but the list reaches the
                                // clicked view only when that view is a WeatherBuzzCardView.
                                if (view instanceof WeatherBuzzCardView) {
                                    ((WeatherBuzzCardView) view).setWeatherInfoList(weatherList);
                                }
                            }
                        }
                    });
                }
            };
            homeActivity.startActivityForResultTemplate(intent, weatherRequestCode, actionResultCallback);
            // This replaces the default transition for the settings launch with the slide
            // animations, and it has to follow the start call to apply to it.
            homeActivity.overridePendingTransition(ResourceIds.Anim.slide_in_left, ResourceIds.Anim.slide_out_left);
        }
    }

    @Override
    public void onItemClick(View view, WeatherInfoData weatherInfoData) {
        String address = weatherInfoData.getAddress();
        // An empty temperature, or exactly "0", switches the query from the entry's address to the
        // whole-country string. For example, temperature "0" gives the whole-country string, a
        // space and the weather string, while "12" gives the address, a space and the weather
        // string.
        String query = (TextUtils.isEmpty(weatherInfoData.getTemperature()) || weatherInfoData.getTemperature().equals("0"))
                ? getContext().getResources().getString(ResourceIds.StringIds.whole_country)
                : address;
        query = query + " " + getContext().getResources().getString(ResourceIds.StringIds.weather);
        logClick(getContext(), getTitle(), position);
        AnalyticsEvents.BuzzMenuEvents.logItemSelected("buzzcard");

        // The send.search event carries the query with fixed buzzcard source tags, plus the
        // install date and version code.
        Map<String, String> attrs = new HashMap<String, String>();
        attrs.put("keyword.type", "buzzcard");
        attrs.put("from", "buzzcard");
        attrs.put("search.type", "new");
        attrs.put("app.install.date", LauncherApplication.getInstance().getInstallDate());
        attrs.put("app.version", String.valueOf(LauncherApplication.getInstance().getVersionCode()));
        attrs.put("query", query);
        EventTracker.logEvent("send.search", attrs);

        Intent intent = new Intent(getContext(), WebSearchResultActivity.class);
        intent.putExtra("path_type", SearchEntryView.BuzzCard.name());
        // The same query goes into the search URL for the buzz card weather search type, and the
        // clicked view goes to the launch helper along with the intent.
        Uri uri = KakaoSearchUrlHelper.buildSearchUrl(KakaoSearchUrlHelper.SearchType.WEAHTER_IN_BUZZCARD, SearchEntryView.BuzzCard.getUrlQueryParam(), query, false);
        intent.setData(uri);
        SearchBrowserHelper.startActivityWithOptions(getContext(), intent, view);
    }

    public static class Views {
        WeatherBuzzCardView weatherView;
    }

}
