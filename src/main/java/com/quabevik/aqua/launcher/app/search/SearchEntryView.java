/*
 * Lists the places a search can be opened from. Each constant holds four fixed strings: a short
 * URL query code, a gtm screen value, a gtm event value, and a dotted kinsight entry name.
 * SearchActivity finds a constant by its name from the "bpt" extra and reads the query code and
 * kinsight value from it.
 */
package com.quabevik.aqua.launcher.app.search;

public enum SearchEntryView {
    AppDrawerButton("ad", "appdrawer_search", "ue_press", "app.drawer"),
    AppDrawerMyTab("mt", "mytab_search", "ue_press", "app.drawer.mytab"),
    HomeGesture("gs", "launcher_search", "ue_gesture", "gesture"),
    HomeGestureDoubleTap("gs2", "launcher_search", "ue_ges_double_tap", "gesture.doubletap"),
    HomeAction("hm", "launcher_search", "ue_press", "home.screen"),
    ShortcutKakaoChannel("scc", "shortcut_kakaochannel", "ue_press", "shortcut.kakaochannel"),
    SearchPanelInBuzzMenu("bm", "buzzmenu_search", "ue_press", "buzzmenu.searchbar"),
    ChannelButtonInBuzzMenu("bmc", "buzzmenu_kakaochannel", "ue_press", "buzzmenu.kakaochannel"),
    AppSearch("as", "appsearch_search", "ue_press", "apps.search"),
    BuzzCard("bc", "buzzcard_search", "ue_press", "buzzcard"),
    FloatingAction("fm", "floating_search", "ue_press", "floating.menu");

    private String urlQueryParam;
    private String gtmEntryScreenValue;
    private String gtmEntryScreenEventValue;
    private String kinsightEntryViewValue;

    /**
     * Values are set once and never changed. Several constants share fields; HomeGesture,
     * HomeGestureDoubleTap and HomeAction all use "launcher_search", so only their other strings
     * tell them apart.
     */
    private SearchEntryView(String urlQueryParam, String gtmEntryScreenValue, String gtmEntryScreenEventValue, String kinsightEntryViewValue)
    {
        this.urlQueryParam = urlQueryParam;
        this.gtmEntryScreenValue = gtmEntryScreenValue;
        this.gtmEntryScreenEventValue = gtmEntryScreenEventValue;
        this.kinsightEntryViewValue = kinsightEntryViewValue;
    }

    public String getUrlQueryParam()
    {
        return urlQueryParam;
    }

    public String getGtmEntryScreenValue()
    {
        return gtmEntryScreenValue;
    }

    public String getGtmEntryScreenEventValue()
    {
        return gtmEntryScreenEventValue;
    }

    public String getKinsightEntryViewValue()
    {
        return kinsightEntryViewValue;
    }
}
