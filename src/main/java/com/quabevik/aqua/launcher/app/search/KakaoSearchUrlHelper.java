/*
 * Builds and rewrites URLs for a web search service and its suggestion, real-time keyword, address
 * and weather endpoints, and checks URLs and the device's country. The path enums hold relative
 * paths. The build methods turn each path into a URL by adding an app key read from string
 * resources plus query parameters. The search page base URL also comes from resources. SearchType
 * pairs each search origin with a DaType code that is sent as the DA parameter, and buildSearchUrl
 * also derives a pin category from the same type. buildCardSearchUrl relies on
 * removeQueryParameter to strip parameters before it appends fresh values.
 */
package com.quabevik.aqua.launcher.app.search;

import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.buzzcard.card.JsonBuzzCard;
import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork.RealTimeType;
import com.quabevik.aqua.launcher.resources.R;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class KakaoSearchUrlHelper {
    
    /**
     * Schemes accepted by isAllowedScheme; the set is filled once by the static block below and
     * nothing shown changes it afterward.
     */
    private static Set<String> allowedSchemes = new HashSet<String>();
    static {
        allowedSchemes.addAll(Arrays.asList("http", "https", "javascript", "file"));
    }
    
    /**
     * Only WGS84 is used, as the inputCoordSystem value in buildCoordinateAddressUrl.
     */
    public static enum InputCoordType {WGS84, WCONGNAMUL}
    /**
     * Paths have no scheme or host, so the URLs built from them stay relative.
     */
    public static enum WeatherUrl {
        ADDRESS_SEARCH("/geocode/v2/addr_search.json"),
        ADDRESS("/geocode/v1/all-address.json"),
        WEATHER("/weather/v2/weather.json")
        ;
        
        private String url;
        private WeatherUrl(String url) {
            this.url = url;
        }
        
        public String getUrl() {
            return url;
        }
    }
    
    public static enum SuggestUrl {
        SUGGEST("/suggest/v1/mobile.json")
        ;
        
        private String url;
        private SuggestUrl(String url) {
            this.url = url;
        }
        
        public String getUrl() {
            return url;
        }
    }

    public static enum RealTimeUrl {
        ISSUE("/realtime-issue/v2/keywords.json"),
        NEWS("/realtime-issue/v2/news/sisa/keywords.json"),
        ENTER("/realtime-issue/v2/news/entertain/keywords.json"),
        SPORTS("/realtime-issue/v2/news/sports/keywords.json")
        ;
        
        private String url;
        private RealTimeUrl(String url) {
            this.url = url;
        }
        
        public String getUrl() {
            return url;
        }
    }
    
    /**
     * Several origins share one DaType. For example, REALTIME_ENTER_IN_CHANNEL and
     * REALTIME_SPORTS_IN_CHANNEL both send the RealTimeNewsInChannel code. The finer category
     * reaches the search URL only through the pin parameter added in buildSearchUrl.
     */
    public static enum SearchType {
        DIRECT_INPUT(DaType.DirectInput),
        HISTORY(DaType.History),
        SUGGEST(DaType.Suggest),
        REALTIME_ISSUE_IN_CHANNEL(DaType.RealTimeIssueInChannel),
        REALTIME_NEWS_IN_CHANNEL(DaType.RealTimeNewsInChannel),
        REALTIME_ENTER_IN_CHANNEL(DaType.RealTimeNewsInChannel),
        REALTIME_SPORTS_IN_CHANNEL(DaType.RealTimeNewsInChannel),
        REALTIME_ISSUE_IN_SEARCH_PAGE(DaType.RealTimeIssueInSearchPage),
        REALTIME_NEWS_IN_SEARCH_PAGE(DaType.RealTimeNewsInSearchPage),
        REALTIME_ENTER_IN_SEARCH_PAGE(DaType.RealTimeNewsInSearchPage),
        REALTIME_SPORTS_IN_SEARCH_PAGE(DaType.RealTimeNewsInSearchPage),
        REALTIME_ISSUE_IN_BUZZMENU(DaType.RealTimeIssueInBuzzMenu),
        REALTIME_NEWS_IN_BUZZMENU(DaType.RealTimeIssueInBuzzMenu),
        REALTIME_ENTER_IN_BUZZMENU(DaType.RealTimeIssueInBuzzMenu),
        REALTIME_SPORTS_IN_BUZZMENU(DaType.RealTimeIssueInBuzzMenu),
        REALTIME_ISSUE_IN_FLOATING_SEARCH(DaType.RealTimeIssueInFloatingSearch),
        WEATHER(DaType.Weather),
        WEAHTER_IN_BUZZCARD(DaType.WeatherInBuzzCard),
        MYSEARCH(DaType.MySearch)
        ;
        
        private DaType daType;
        private SearchType(DaType daType) {
            this.daType = daType;
        }
        
        public DaType getDaType() {
            return daType;
        }
        
        public static enum DaType {
            DirectInput("BZ1"),
            History("BZ2"),
            Suggest("BZ3"),
            Weather("BZ4"),
            RealTimeIssueInSearchPage("BZ6"),
            RealTimeNewsInSearchPage("BZ7"),
            RealTimeIssueInChannel("BZ8"),
            RealTimeNewsInChannel("BZ9"),
            RealTimeIssueInBuzzMenu("BZA"),
            RealTimeIssueInFloatingSearch("BZF"),
            WeatherInBuzzCard("BZC"),
            MySearch("BZG")
            ;
            
            private String daType;
            private DaType(String daType) {
                this.daType = daType;
            }
            
            /**
             * Returning the short code means callers that append toString() send the code, not the
             * constant name; the weather and suggest builders rely on this for DA.
             */
            @Override
            public String toString() {
                return daType;
            }
        }
    }

    /**
     * The result is the relative suggest path with appkey and q. Decoding undoes the builder's
     * percent-encoding, so a query "a b" comes back with a literal space rather than %20.
     */
    public static String buildSuggestUrl(String query) {
        Uri.Builder builder = Uri.parse(SuggestUrl.SUGGEST.getUrl()).buildUpon();
        builder.appendQueryParameter("appkey", LauncherApplication.getInstance().getString(R.string.daum_suggest_app_key));
        builder.appendQueryParameter("q", query);
        // Decoded like the weather and address URLs: the RestTemplate encodes the URL it is given.
        return Uri.decode(builder.toString());
    }

    /**
     * Parameters are appended in a fixed order: w, DA, q, bit, bpt, bav, then the optional brq and
     * pin; Uri.Builder encodes each value. For example, REALTIME_SPORTS_IN_SEARCH_PAGE gives the
     * DA code of RealTimeNewsInSearchPage plus pin=sports.
     */
    public static Uri buildSearchUrl(SearchType searchType, String bpt, String query, boolean isBuzzCard) {
        Uri.Builder builder = Uri.parse(LauncherApplication.getInstance().getString(R.string.daum_search_url)).buildUpon();
        builder.appendQueryParameter("w", "tot");
        builder.appendQueryParameter("DA", searchType.getDaType().toString());
        builder.appendQueryParameter("q", query);
        builder.appendQueryParameter("bit", LauncherApplication.getInstance().getInstallDate());
        builder.appendQueryParameter("bpt", bpt);
        builder.appendQueryParameter("bav", String.valueOf(LauncherApplication.getInstance().getVersionCode()));
        if (isBuzzCard) {
            builder.appendQueryParameter("brq", "BZ");
        }
        
        String pin = null;
        // DIRECT_INPUT, HISTORY, SUGGEST, WEATHER, WEAHTER_IN_BUZZCARD and MYSEARCH fall to
        // default, leave pin null and so get no pin parameter.
        switch (searchType) {
            case REALTIME_NEWS_IN_BUZZMENU:
            case REALTIME_NEWS_IN_CHANNEL:
            case REALTIME_NEWS_IN_SEARCH_PAGE:
                pin = "news";
                break;
            case REALTIME_ENTER_IN_BUZZMENU:
            case REALTIME_ENTER_IN_CHANNEL:
            case REALTIME_ENTER_IN_SEARCH_PAGE:
                pin = "entertain";
                break;
            case REALTIME_SPORTS_IN_BUZZMENU:
            case REALTIME_SPORTS_IN_CHANNEL:
            case REALTIME_SPORTS_IN_SEARCH_PAGE:
                pin = "sports";
                break;
            case REALTIME_ISSUE_IN_BUZZMENU:
            case REALTIME_ISSUE_IN_CHANNEL:
            case REALTIME_ISSUE_IN_SEARCH_PAGE:
            case REALTIME_ISSUE_IN_FLOATING_SEARCH:
                pin = "issue";
                break;
            default:
                break;
        }
        if (pin != null) {
            builder.appendQueryParameter("pin",pin);
        }

        return builder.build();
    }

    /**
     * Only a non-null extra with link type "query" is rewritten; every other case, and any
     * exception while rewriting, returns null. The card URL keeps only its query string, which is
     * moved onto the search base from resources. Then bpt=bc, the current install date, the
     * version code and, when non-empty, the extra's pin are appended.
     */
    public static String buildCardSearchUrl(String url, JsonBuzzCard.ExtraValues extra) {
        if (extra != null) {
            String linkType = extra.getLinkType();
            if ("query".equals(linkType)) {
                String pin = extra.getPin();
                try {
                    // Stripping these keys first keeps the appended bpt, bit and pin from
                    // appearing twice; each call removes only the first match.
                    url = removeQueryParameter(url, "bpt");
                    url = removeQueryParameter(url, "bit");
                    url = removeQueryParameter(url, "pin");
                    Uri src = Uri.parse(url);

                    Uri.Builder builder = Uri.parse(LauncherApplication.getInstance().getString(R.string.daum_search_url)).buildUpon();
                    // encodedQuery copies the remaining query text as-is without re-encoding, so
                    // percent escapes from the card URL are kept.
                    builder.encodedQuery(src.getQuery());
                    builder.appendQueryParameter("bpt", "bc");
                    builder.appendQueryParameter("bit", LauncherApplication.getInstance().getInstallDate());
                    builder.appendQueryParameter("bav", String.valueOf(LauncherApplication.getInstance().getVersionCode()));
                    if (!TextUtils.isEmpty(pin)) {
                        builder.appendQueryParameter("pin", pin);
                    }
                    return builder.toString();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public static String getDaumMainUrl() {
        return "http://m.daum.net/?t_ch=buzz&t_conn=link";
    }

    /**
     * The network country is checked first, and the SIM country only when the network country is
     * not KR. Both comparisons ignore case, and a null ISO string gives false.
     */
    public static boolean isKoreanSim(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if ("KR".equalsIgnoreCase(telephonyMgr.getNetworkCountryIso())) {
            return true;
        } else {
            return "KR".equalsIgnoreCase(telephonyMgr.getSimCountryIso());
        }
    }

    /**
     * The result is returned still encoded, unlike the address and weather URLs, which are
     * decoded.
     */
    public static String buildRealTimeUrl(RealTimeUrl realTimeUrl) {
        Uri.Builder builder = Uri.parse(realTimeUrl.getUrl()).buildUpon();
        builder.appendQueryParameter("appkey", LauncherApplication.getInstance().getString(R.string.daum_hotkeyword_app_key));
        builder.appendQueryParameter("DA", SearchType.DaType.Weather.toString());
        return builder.toString();
    }

    /**
     * A plain prefix match on the raw string; an empty url returns false before the prefix test.
     */
    public static boolean isSearchUrl(String url) {
        String daumSearchUrl = LauncherApplication.getInstance().getString(R.string.daum_search_url);
        return (!url.isEmpty() && url.startsWith(daumSearchUrl));
    }

    /**
     * The builder's encoded form is kept in url first, so it is what gets returned if decoding
     * throws.
     */
    public static String buildAddressSearchUrl(String query) {
        String url;
        Uri.Builder builder = Uri.parse(WeatherUrl.ADDRESS_SEARCH.getUrl()).buildUpon();
        builder.appendQueryParameter("appkey", LauncherApplication.getInstance().getString(R.string.daum_hotkeyword_app_key));
        builder.appendQueryParameter("query", query);
        url = builder.toString();
        try {
            // URLDecoder undoes the percent-encoding and also turns any '+' into a space.
            url = URLDecoder.decode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Longitude goes to x and latitude to y. For example, latitude 37.5 and longitude 127.0 give
     * x=127.0&y=37.5.
     */
    public static String buildCoordinateAddressUrl(double latitude, double longitude) {
        Uri.Builder builder = Uri.parse(WeatherUrl.ADDRESS.getUrl()).buildUpon();
        builder.appendQueryParameter("appkey", LauncherApplication.getInstance().getString(R.string.daum_hotkeyword_app_key));
        builder.appendQueryParameter("x", String.valueOf(longitude));
        builder.appendQueryParameter("y", String.valueOf(latitude));
        builder.appendQueryParameter("inputCoordSystem", InputCoordType.WGS84.name());
        return builder.toString();
    }

    public static String buildWeatherUrl(String query) {
        String url;
        Uri.Builder builder = Uri.parse(WeatherUrl.WEATHER.getUrl()).buildUpon();
        builder.appendQueryParameter("appkey", LauncherApplication.getInstance().getString(R.string.daum_hotkeyword_app_key));
        builder.appendQueryParameter("q", query);

        url = builder.toString();
        try {
            url = URLDecoder.decode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Both parameters are appended to any existing query with '&', whether or not they are already
     * present.
     */
    public static String appendTrackingParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("t_ch", "buzz");
        builder.appendQueryParameter("t_conn", "link");
        return builder.toString();
    }
    
    /**
     * Returns null unless the entry view is SearchPanelInBuzzMenu and the type is one of the four
     * handled values, so callers must handle null.
     */
    public static SearchType getBuzzMenuSearchType(
            SearchEntryView entryView, RealTimeType type) {
        SearchType searchType = null;
        if (entryView == SearchEntryView.SearchPanelInBuzzMenu) {
            if (type == RealTimeType.Issue) {
                searchType = SearchType.REALTIME_ISSUE_IN_BUZZMENU;
            } else if (type == RealTimeType.News) {
                searchType = SearchType.REALTIME_NEWS_IN_BUZZMENU;
            } else if (type == RealTimeType.Entertain) {
                searchType = SearchType.REALTIME_ENTER_IN_BUZZMENU;
            } else if (type == RealTimeType.Sports) {
                searchType = SearchType.REALTIME_SPORTS_IN_BUZZMENU;
            }
        }
        
        return searchType;
    }
    
    public static boolean isAllowedScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return allowedSchemes.contains(scheme);
    }

    /**
     * Finds the first "key=" text in the query, cuts it up to the next '&' or the end, and deletes
     * that text. For example, query "q=a&bpt=x&w=tot" with key bpt becomes "q=a&&w=tot". A URL
     * with no query or a malformed URL throws inside the try, and the url comes back unchanged.
     */
    public static String removeQueryParameter(String url, String query) {
        try {
            URL uri = new URL(url);
            String queryString = uri.getQuery();
            int keyIdx = queryString.indexOf(query + "=");
            if (keyIdx >= 0) {
                String removeString = queryString.substring(keyIdx);
                int paramIdx = removeString.indexOf("&");
                if (paramIdx < 0) {
                    paramIdx = removeString.length();
                }
                removeString = removeString.substring(0, paramIdx);
                // String.replace swaps every occurrence of the query text in the whole URL, not
                // only the query part.
                url = url.replace(queryString, queryString.replace(removeString, ""));
            }
        } catch (Exception e) {
        }

        return url;
    }

    /**
     * True only when a component is given, its package matches the fixed package name, and
     * isKoreanSim also holds.
     */
    public static boolean isDaumApp(ComponentName launchAppName, Context context) {
        return launchAppName != null &&
                "net.daum.android.daum".equals(launchAppName.getPackageName()) &&
                isKoreanSim(context);
    }
    
}
