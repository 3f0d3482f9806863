/*
 * Runs the search screen. It reads an entry point and an optional real-time keyword from the
 * launching intent and hands them to a SearchChannelCardsLayout. Data from four shared managers is
 * routed into that layout. Between onStart and onStop the activity listens for real-time issues,
 * card feeds and the app list and asks each for fresh data, while weather is requested with the
 * activity passed as callback. User actions come back through the layout's listener methods, which
 * log analytics and then open a web search result screen, an app, or a browser for a card link.
 * The hasSearched flag marks whether this intent has already produced a search and is read by
 * logging and URL building.
 */
package com.quabevik.aqua.launcher.app.search;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.WebSearchResultActivity;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper.SearchType;
import com.quabevik.aqua.launcher.app.search.data.AppListProvider;
import com.quabevik.aqua.launcher.app.search.data.CardFeedManager;
import com.quabevik.aqua.launcher.app.search.data.RealTimeIssueManager;
import com.quabevik.aqua.launcher.app.search.response.RealTimeResponse;
import com.quabevik.aqua.launcher.app.search.widget.SearchChannelCardsLayout;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork.RealTimeType;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItem;
import com.quabevik.aqua.launcher.app.weather.WeatherInfoData;
import com.quabevik.aqua.launcher.app.weather.WeatherManager;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.kakao.talkchannel.channel.ChannelCard.ChannelItem;
import com.kakao.talkchannel.imagekiller.ImageCache;
import com.kakao.talkchannel.net.CommonReadable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SearchActivity extends ActivityResultTemplateActivity
        implements CardFeedManager.CardFeedListener,
                   RealTimeIssueManager.RealTimeListener,
                   AppListProvider.AppListListener,
                   SearchChannelCardsLayout.SearchChannelCardsLayoutListener,
                   WeatherManager.WeatherListener{

    /**
     * Entry point parsed from the "bpt" extra, or null when that extra is absent or empty; every
     * use below checks for null before reading its values.
     */
    private SearchEntryView entryView;
    /**
     * False until onSearchRequested runs for the current intent, and reset by onCreate and
     * onNewIntent. It selects "new" or "requery" in the send.search event and is passed to
     * buildSearchUrl.
     */
    private boolean hasSearched;
    private SearchChannelCardsLayout channelCardsLayout;
    /**
     * Parcelable from the "extra_realtime_keyword" extra, or null; only passed on to showForEntry
     * together with entryView.
     */
    private RealTimeKeyword realTimeKeyword;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        LauncherUtils.setStatusBarColor(getWindow(), 0xffddc000);
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceIds.Layout2.search_activity);
        // The order matters: handleIntent fills entryView and realTimeKeyword,
        // initChannelCardsLayout assigns the field, and only then can showForEntry be called on
        // that field with those values.
        handleIntent(getIntent());
        initChannelCardsLayout();
        channelCardsLayout.showForEntry(entryView, realTimeKeyword);
        hasSearched = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The flag is cleared before the new extras are read, so the first search from the new
        // entry is logged as "new". The data requests then repeat so the layout shown for the new
        // entry gets current results.
        hasSearched = false;
        handleIntent(intent);
        RealTimeIssueManager.getInstance().requestRealTimeIssues(RealTimeType.All, false);
        CardFeedManager.getInstance().refresh();
        WeatherManager.getInstance().requestWeatherInfo(this);
        channelCardsLayout.showForEntry(entryView, realTimeKeyword);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tracker is opened here and closed in onPause, so each visible period forms one
        // tracked session tagged with the "search" screen.
        EventTracker.open();
        EventTracker.tagScreen("search");

        if(channelCardsLayout != null) {
            // Calls searchWithInputText every time the screen resumes. Once a search result screen
            // has been launched for this intent, it also clears the search text.
            channelCardsLayout.searchWithInputText();
            if(hasSearched)
                channelCardsLayout.clearSearchText();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventTracker.close();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each register call starts a new request as well as subscribing, so data reloads every
        // time the screen becomes visible again.
        registerRealTimeIssueListener();
        registerSearchListener();
        registerWeatherListener();
        registerChannelCardListener();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Removes the three listeners added in onStart. WeatherManager has nothing to remove here
        // because registerWeatherListener only passes this to requestWeatherInfo.
        CardFeedManager.getInstance().removeListener(this);
        AppListProvider.getInstance().removeListener(this);
        RealTimeIssueManager.getInstance().removeListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the layout and, when the channel card image cache exists, clears it so cached
        // card images go away with the screen.
        channelCardsLayout.resetState();

        final ImageCache cache = ImageCache.getImageCache(ImageCache.CacheKind.ChannelCard);
        if(cache != null)
            cache.clearCache();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the fade pair replaces the default close animation.
        overridePendingTransition(ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
    }
    
    private void handleIntent(Intent intent) {
        // Both fields are cleared first so values from an earlier intent do not survive when a new
        // intent lacks the extras.
        entryView = null;
        realTimeKeyword = null;

        // from extra
        if(intent.hasExtra("bpt")) {
            String bpt = intent.getStringExtra("bpt");
            if(!TextUtils.isEmpty(bpt))
                entryView = SearchEntryView.valueOf(bpt);
        }

        if(intent.hasExtra("extra_realtime_keyword")) {
            realTimeKeyword = intent.getParcelableExtra("extra_realtime_keyword");
        }
    }
    
    private void initChannelCardsLayout() {
        channelCardsLayout = (SearchChannelCardsLayout)findViewById(ResourceIds.Id.search_channel_cards_layout);
        // Routes the layout's search, app, card, retry and weather callbacks back to this
        // activity.
        channelCardsLayout.setOnSearchChannelCardsLayoutListener(this);
    }

    private void registerRealTimeIssueListener() {
        RealTimeIssueManager realTimeIssueManager = RealTimeIssueManager.getInstance();

        // setListener is used on this manager, unlike the addListener call on AppListProvider. The
        // second argument is false here, while onRetryRequested passes true.
        realTimeIssueManager.setListener(this);
        realTimeIssueManager.requestRealTimeIssues(RealTimeType.All, false);
    }

    private void registerSearchListener() {
        CardFeedManager cardFeedManager = CardFeedManager.getInstance();

        cardFeedManager.setListener(this);
        cardFeedManager.refresh();
    }

    private void registerWeatherListener() {
        WeatherManager weatherManager = WeatherManager.getInstance();

        // The result comes back through onWeatherLoaded; the same request is repeated on a new
        // intent and after request code 1 returns RESULT_OK.
        weatherManager.requestWeatherInfo(this);
    }

    private void registerChannelCardListener() {
        AppListProvider.getInstance().addListener(this);
        // The listener is added before the refresh so the refreshed list reaches onAppsChanged.
        AppListProvider.getInstance().refreshAppList();
    }

	@Override
	public void onRealTimeResult(RealTimeType type, RealTimeResponse responseData) {
        // Each manager callback passes its payload straight to the layout, which owns all display
        // state.
        channelCardsLayout.setHotKeywords(type, responseData);
	}

	@Override
	public void onResult(boolean succeeded, CommonReadable data) {
		channelCardsLayout.onCardsLoaded(succeeded, data);
	}

	@Override
	public void onAppsChanged(List<CheckableItem<ApplicationItem>> appItems) {
		channelCardsLayout.setAppResults(appItems);
	}

    @Override
    public void onWeatherLoaded(List<WeatherInfoData> weatherInfo) {
        // The weather list itself is not used here; the layout is only told to redraw its cards.
        channelCardsLayout.notifyCardsChanged();
    }

	@Override
	public void onRetryRequested() {
		// Only the real-time and card-feed requests are retried, and the real-time request passes
		// true instead of the false used elsewhere; weather and apps are not requested again.
		RealTimeIssueManager.getInstance().requestRealTimeIssues(RealTimeType.All, true);
        CardFeedManager.getInstance().refresh();
	}
	
	@Override
	public void onSearchRequested(View anchorView, SearchType searchType, String searchQuery) {
        // Both log calls run before hasSearched is set below, so the first search of an intent
        // logs "new" and later ones log "requery". buildSearchUrl also receives the value from
        // before the flip.
        logSearchPressAnalytics(searchType);
        logSearchAnalytics(searchType, searchQuery);

        Intent intent = new Intent(this, WebSearchResultActivity.class);
        if(entryView != null)
            intent.putExtra("path_type", entryView.name());

        final Uri searchUri = KakaoSearchUrlHelper.buildSearchUrl(searchType, entryView == null ? null : entryView.getUrlQueryParam(), searchQuery, hasSearched);
        intent.setData(searchUri);

        if (!hasSearched)
            hasSearched = true;

        // Direct input opens the results with the fade pair. Every other type scales up from
        // anchorView, or falls back to the fade when anchorView is null.
        if(searchType == SearchType.DIRECT_INPUT)
        {
            startActivity(intent);
            overridePendingTransition(ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
        }
        else
        {
            startActivityWithTransition(this, intent, anchorView);
        }
	}

    @Override
    public void onAppItemClicked(View view, ApplicationItem appItem) {
        if(appItem == null)
            return;

        // Each app launch logs two events, a search-screen click and a run.app event, both keyed
        // by the package name.
        final Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("app.name", appItem.getComponentName().getPackageName());
        EventTracker.logEvent("search.screen.app.click", eventParams);

        EventTracker.logEvent("run.app", AnalyticsEvents.AppNameEvents.appParams("kakao.search", appItem.getComponentName().getPackageName()));

        // Recorded before the launch is tried, so the launch is recorded even when the activity
        // turns out to be missing.
        LauncherUtils.recordItemLaunch(this, appItem);

        // The item's intent is copied so the flags added below are not written into the item's
        // stored intent. A new task is always requested; MAIN intents also get
        // RESET_TASK_IF_NEEDED.
        Intent intent = new Intent(appItem.getIntent());
        if(intent.getAction()!= null && intent.getAction().equals(Intent.ACTION_MAIN))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        else
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try
        {
            startActivityWithTransition(this, intent, view);
            // The keyboard is hidden only when the start did not throw.
            channelCardsLayout.hideImeForce();
        }
        catch(ActivityNotFoundException e)
        {
            // startActivityWithTransition rethrows ActivityNotFoundException, so a missing app
            // ends up here as a short toast.
            LauncherUtils.showShortToast(this, ResourceIds.StringIds.activity_not_found);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
            // Only request code 1 with RESULT_OK has an effect: it triggers a new weather request.
            // Other results stop at super.
            case 1:
            {
                if(resultCode == RESULT_OK)
                {
                    WeatherManager.getInstance().requestWeatherInfo(this);
                }
            }
        }
    }

    /**
     * Sends one ue_press event with the install date. The twelve REALTIME_* types share a single
     * itemName value, and a type not listed here sends the event without an itemName.
     */
    private void logSearchPressAnalytics(SearchType searchType)
    {
        final AnalyticsHelper.EventBuilder eventBuilder = new AnalyticsHelper.EventBuilder("ue_press");
        eventBuilder.put("AppInstallDate", LauncherApplication.getInstance().getInstallDate());

        switch (searchType)
        {
            case DIRECT_INPUT:
                eventBuilder.put("itemName", "send_daum_search_user");
                break;
            case SUGGEST:
                eventBuilder.put("itemName", "send_daum_search_suggest");
                break;
            case HISTORY:
                eventBuilder.put("itemName", "send_daum_search_recent");
                break;
            case REALTIME_ISSUE_IN_CHANNEL:
            case REALTIME_NEWS_IN_CHANNEL:
            case REALTIME_ENTER_IN_CHANNEL:
            case REALTIME_SPORTS_IN_CHANNEL:
            case REALTIME_ISSUE_IN_SEARCH_PAGE:
            case REALTIME_NEWS_IN_SEARCH_PAGE:
            case REALTIME_ENTER_IN_SEARCH_PAGE:
            case REALTIME_SPORTS_IN_SEARCH_PAGE:
            case REALTIME_ISSUE_IN_BUZZMENU:
            case REALTIME_NEWS_IN_BUZZMENU:
            case REALTIME_ENTER_IN_BUZZMENU:
            case REALTIME_SPORTS_IN_BUZZMENU:
                eventBuilder.put("itemName", "send_daum_search_hot");
                break;
        }

        eventBuilder.send(this);
    }

    private void logSearchAnalytics(SearchType searchType, String searchQuery)
    {
        final Map<String, String> eventParams = new HashMap<String, String>();

        // Unlike the press event, real-time types are split by where the keyword was shown: in the
        // channel, on the search page or in the buzz menu, each with its own keyword.type.
        switch (searchType)
        {
            case DIRECT_INPUT:
                eventParams.put("keyword.type", "user.keyword");
                break;
            case SUGGEST:
                eventParams.put("keyword.type", "suggest");
                break;
            case HISTORY:
                eventParams.put("keyword.type", "recent");
                break;
            case REALTIME_ISSUE_IN_CHANNEL:
            case REALTIME_NEWS_IN_CHANNEL:
            case REALTIME_ENTER_IN_CHANNEL:
            case REALTIME_SPORTS_IN_CHANNEL:
                eventParams.put("keyword.type", "hot.issue");
                break;
            case REALTIME_ISSUE_IN_SEARCH_PAGE:
            case REALTIME_NEWS_IN_SEARCH_PAGE:
            case REALTIME_ENTER_IN_SEARCH_PAGE:
            case REALTIME_SPORTS_IN_SEARCH_PAGE:
                eventParams.put("keyword.type", "hot.issue.searchpage");
                break;
            case REALTIME_ISSUE_IN_BUZZMENU:
            case REALTIME_NEWS_IN_BUZZMENU:
            case REALTIME_ENTER_IN_BUZZMENU:
            case REALTIME_SPORTS_IN_BUZZMENU:
                eventParams.put("keyword.type", "hot.issue.searchbar");
                break;
        }

        // HashMap accepts null values, so with no entry view "from" is stored as null rather than
        // left out.
        eventParams.put("from", entryView == null ? null : entryView.getKinsightEntryViewValue());
        eventParams.put("search.type", !hasSearched ? "new" : "requery");
        eventParams.put("app.install.date", LauncherApplication.getInstance().getInstallDate());
        eventParams.put("app.version", String.valueOf(LauncherApplication.getInstance().getVersionCode()));
        eventParams.put("query", searchQuery);

        EventTracker.logEvent("send.search", eventParams);
    }

    public void onChannelCardClicked(View view, ChannelItem channelItem, String selectedLinkUrl) {
        // A null or empty link returns before anything is logged, so such clicks leave no event.
        if(StringUtils.isEmpty(selectedLinkUrl))
            return;

        Map<String,String> eventParams = new HashMap<String, String>();
        eventParams.put("type", channelItem.getCardName());
        EventTracker.logEvent("search.screen.content.card.click", eventParams);


        // resolveBrowserType returns one of the three literals on every path, so this String
        // switch never sees null and always matches a case. For example, a link ending in "#wb"
        // opens in the in-app browser with those three characters removed.
        String browserType = SearchBrowserHelper.resolveBrowserType(this, selectedLinkUrl);
        String resolvedUrl = SearchBrowserHelper.stripBrowserSuffix(selectedLinkUrl);

        switch (browserType)
        {
            case "in_app_browser":
                SearchBrowserHelper.startSearchResultActivity(this, view, resolvedUrl, entryView == null ? null : entryView.name());
                break;
            case "homepackbuzz_browser":
                HomepackbuzzActivity.Helper.startHomepackbuzzWithScaleUp(this, view, resolvedUrl, entryView == null ? null : entryView.name());
                break;
            case "external_browser":
                SearchBrowserHelper.openUrlInBrowser(this, resolvedUrl, view);
                break;
        }
    }

    public void onWeatherSettingClicked() {
        // Only logs the click; the settings screen is not opened here.
        Map<String,String> eventParams = new HashMap<String, String>();
        eventParams.put("type", "weather.setting");
        EventTracker.logEvent("search.screen.content.card.click", eventParams);
    }

    public void onWeatherCardClicked(View view, String weatherSearchQuery) {
        Map<String,String> eventParams = new HashMap<String, String>();
        eventParams.put("type", "weather.card");
        EventTracker.logEvent("search.screen.content.card.click", eventParams);

        // Builds the same result intent as onSearchRequested but with SearchType.WEATHER, and
        // neither logs the search events nor sets hasSearched.
        Intent intent = new Intent(this, WebSearchResultActivity.class);
        if(entryView != null)
            intent.putExtra("path_type", entryView.name());

        final Uri searchUri = KakaoSearchUrlHelper.buildSearchUrl(KakaoSearchUrlHelper.SearchType.WEATHER, entryView == null ? null : entryView.getUrlQueryParam(), weatherSearchQuery, hasSearched);
        intent.setData(searchUri);

        startActivityWithTransition(this, intent, view);
    }

    /**
     * With a view, tries a scale-up start from it, and a null options object gives a plain start.
     * ActivityNotFoundException is rethrown to the caller, while any other exception falls back to
     * a plain startActivity without animation. Without a view, the start uses the fade pair.
     */
    private void startActivityWithTransition(Activity context, Intent intent, View view)
    {
        if(view != null)
        {
            try
            {
                ActivityOptionsCompat options = LauncherUtils.makeScaleUpOptions(view);
                ActivityCompat.startActivity(context, intent, (options != null) ? options.toBundle() : null);
            }
            catch(Exception e)
            {
                if (e instanceof ActivityNotFoundException)
                    throw e;

                startActivity(intent);
            }
        }
        else
        {
            startActivity(intent);
            overridePendingTransition(ResourceIds.Anim.fade_in, ResourceIds.Anim.fade_out);
        }
    }
}
