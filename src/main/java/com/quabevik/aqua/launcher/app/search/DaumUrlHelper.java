/*
 * Builds the request URLs for a Korean web-search service and decides whether that service should
 * be used. The suggestion and hot-keyword URLs take their app keys from string resources. The
 * search URL takes its base from a resource and adds the input type, term, first install date and
 * starting point. The country check reads the network and SIM country codes.
 */
package com.quabevik.aqua.launcher.app.search;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.libcore.R;

public class DaumUrlHelper {
    
    private static final String SUGGEST_REQUEST_URL = "http://apihub.daum.net/suggest/v1/mobile.json";
    private static final String HOT_KEYWORD_REQUEST_URL = "http://apihub.daum.net/realtime-issue/v2/news/entertain/keywords.json";
    /**
     * Compared case-insensitively, so "kr" also matches.
     */
    private static final String ISO_KOREA = "KR";
    
    /**
     * Query parameter names shared by the search URL and the SearchActivity intent extra.
     */
    public class QueryKey {
        public static final String PATH_TYPE = "bpt";
        public static final String INSTALL_DATE = "bit";
    }
    
    /**
     * Starting-point codes sent as the bpt parameter. All but APP_SEARCH equal a StartingPoint
     * value.
     */
    public class Bpt {
        public static final String APP_SEARCH = "as";
        public static final String APP_DRAW = "ad";
        public static final String HOME = "hm";
        public static final String GESTURE = "gs";
        public static final String BUZZ_MENU = "bm";
    }
    
    /**
     * Input-type codes sent as the DA parameter.
     */
    public class Type {
        public static final String DIRECT_INPUT = "BZ1";
        public static final String HISTORY = "BZ2";
        public static final String SUGGEST = "BZ3";
        public static final String HOT_KEYWORD = "BZ4";
    }
    
    public static String getSuggestUrl(String queryTerm) {
        Uri.Builder builder = Uri.parse(SUGGEST_REQUEST_URL).buildUpon();
        
        String appKey = LauncherApplication.getInstance().getString(R.string.daum_suggest_app_key);
        builder.appendQueryParameter("appkey", appKey);
        builder.appendQueryParameter("q", queryTerm);
        
        return builder.toString();
    }
    
    /**
     * Appends parameters in a fixed order: w=tot, DA, q, bit, bpt, and pin=entertain only for the
     * hot-keyword type. For example, (Type.SUGGEST, "ad", "x") yields the resource URL plus
     * ?w=tot&DA=BZ3&q=x&bit=<install date>&bpt=ad. Uri.Builder percent-encodes each value.
     */
    public static Uri getSearchUrl(String inputType, String pathType, String searchTerm) {
        String searchRequestUrl = LauncherApplication.getInstance().getString(R.string.daum_search_url);
        
        Uri.Builder builder = Uri.parse(searchRequestUrl).buildUpon();
        
        builder.appendQueryParameter("w", "tot");
//      자동 완성값 결과인 경우: DA=BZ3  &  검색어 히스토리 결과인 경우: DA=BZ2  &  직접 입력한 경우: DA=BZ1
        builder.appendQueryParameter("DA", inputType);
        builder.appendQueryParameter("q", searchTerm);
//      런처 최초 설치 일자
        builder.appendQueryParameter(QueryKey.INSTALL_DATE, LauncherApplication.getInstance().getFirstInstallDate());
//      검색을 시작한 위치를 아래와 같이 정의했으니 그에 따라 파라메터를 설정합니다.(bpt)
//      앱 바로가기 버튼(ad), 런처 제스쳐(gs), 런처 액션(만약 홈 버튼이면 hm) , 버즈메뉴(bm), 앱 검색버튼 (as)
        builder.appendQueryParameter(QueryKey.PATH_TYPE, pathType);

        //실시간 관련검색어(연예)인 경우 pin=entertain 을 붙인다.
        if (Type.HOT_KEYWORD.equals(inputType))
            builder.appendQueryParameter("pin", "entertain");
        
        return builder.build();
    }
    
    /**
     * Returns true when either the network or the SIM country is Korea. A roaming Korean SIM or a
     * Korean network with a foreign SIM both qualify.
     */
    public static boolean isUsableDaum(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        
        if (ISO_KOREA.equalsIgnoreCase(tm.getNetworkCountryIso()) || 
                ISO_KOREA.equalsIgnoreCase(tm.getSimCountryIso())) {
            return true;
        } else 
            return false;
    }
    
    /**
     * Adds the app key and DA set to the hot-keyword code. No search term is needed.
     */
    public static String getHotKeywordRequestUrl() {
        Uri.Builder builder = Uri.parse(HOT_KEYWORD_REQUEST_URL).buildUpon();
        
        String appKey = LauncherApplication.getInstance().getString(R.string.daum_hotkeyword_app_key);
        builder.appendQueryParameter("appkey", appKey);
        builder.appendQueryParameter("DA", Type.HOT_KEYWORD);
        
        return builder.toString();
    }
}
