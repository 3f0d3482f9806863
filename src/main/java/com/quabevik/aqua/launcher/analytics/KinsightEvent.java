/*
 * Names for Kinsight logging: ScreenName holds screen-tag strings, and each other nested class
 * pairs an EventName with any attribute keys of that event and, in nested From, Type, Action and
 * similar classes, the values those keys take. RunApp alone builds anything, an attribute map. The
 * rest are inner classes that hold only compile-time String constants, so reading them needs no
 * enclosing instance.
 */
package com.quabevik.aqua.launcher.analytics;

import java.util.HashMap;
import java.util.Map;

public class KinsightEvent {

    /**
     * Values mix dotted names such as app.drawer with run-together ones such as homescreen; the
     * string, not the constant name, is what gets tagged, so changing a value changes what is
     * recorded.
     */
    public class ScreenName {
        public static final String HOME_SCREEN = "homescreen";
        /**
         * Same string as RunApp.From.VALUE_APP_DRAWER but a separate constant; one can change
         * without the other.
         */
        public static final String APP_DRAWER = "app.drawer";
        public static final String HOME_EDIT = "home.edit";
        public static final String APP_SEARCH = "app.search";
        public static final String MEMORY_CLEANER = "memorycleaner";
        public static final String LAUNCHER_SETTING = "launcher.setting";

        public static final String BUZZCONTENTS = "buzzcontents";
        public static final String BUZZ_MENU = "buzzmenu";
        public static final String ADD_APPS = "addapps";
        public static final String SCREEN_EDIT = "screen.edit";

        public static final String SEARCH = "search";
        public static final String SEARCH_RESULT = "search.result";
        public static final String HOMEPACKBUZZ = "homepackbuzz";
    }

    /**
     * Twelve attribute keys for the user.snapshot event, with no builder here. If all twelve go
     * into one map, KinsightAgent.addEvent splits it because it caps each call at 10 attributes:
     * it sends the first 10 entries in one call, sees 2 left, which is within the cap, and sends
     * those 2 in a second call followed by an upload.
     */
    public class UserSnapShot {
        public static final String EventName = "user.snapshot";
        public static final String DEVICE_ID = "device.id";
        public static final String SCREEN_COUNT = "screen.count";
        public static final String APPDRAWER_SCREEN_COUNT = "appdrawer.screen.count";
        public static final String HOMEPACK_ID = "homepack.id";
        public static final String APPS_IN_SCREEN_COUNT = "apps.in.screen.count";
        public static final String WIDGET_IN_SCREEN_COUNT = "widget.in.screen.count";
        public static final String APPDRAWER_ALL_APPS_COUNT = "appdrawer.all.apps.count";
        public static final String APPS_DAUMAPP = "apps.daumapp";
        public static final String DAUM_SEARCH = "daum.search";
        public static final String SCREEN_SEARCHBAR = "screen.searchbar";
        /**
         * The key string is version.code, without the app. prefix that the constant name suggests.
         */
        public static final String APP_VERSION_CODE = "version.code";
        public static final String INSTALL_DATE = "install.date";
    }

    /**
     * Only an event name; this event has no attribute keys.
     */
    public class Referrer {
        public static final String EventName = "install.referrer";
    }

    /**
     * Declared static, unlike its siblings, which lets it hold the static makeAttributes method;
     * before Java 16 an inner class could declare only constant static fields.
     */
    public static class RunApp {
        public static final String EventName = "run.app";
        public static final String FROM = "from";
        public static final String APP_NAME = "app.name";

        /**
         * Builds a new mutable HashMap on every call, so callers may add more keys. For example,
         * makeAttributes(From.VALUE_GESTURE, "Camera") gives from=gesture and app.name=Camera. A
         * null argument is stored as a null value. Two entries stay well under the 10-attribute
         * cap in KinsightAgent.
         */
        public static Map<String, Object> makeAttributes(String from, String appName) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put(FROM, from);
            data.put(APP_NAME, appName);
            return data;
        }

        /**
         * Values for the FROM key of run.app.
         */
        public class From {
            public static final String VALUE_HOME_SCREEN = "home.screen";
            public static final String VALUE_APP_DRAWER = "app.drawer";
            public static final String VALUE_APP_DRAWER_FOLDER = "app.drawer.folder";
            public static final String VALUE_HOME_SCREEN_FOLDER = "home.screen.folder";
            public static final String VALUE_KAKAO_SEARCH = "kakao.search";
            public static final String VALUE_APP_DRAWER_SEARCH = "app.drawer.search";
            public static final String VALUE_GESTURE = "gesture";
        }
    }

    /**
     * OpenSearch.From and SendSearch.From hold the same nine strings as separate classes, so a new
     * source must be added to each class that should accept it.
     */
    public class OpenSearch {
        public static final String EventName = "open.search";
        public static final String FROM = "from";
        public static final String APP_VERSION = "app.version";
        public static final String APP_INSTALL_DATE = "app.install.date";

        public class From {
            public static final String VALUE_HOME_SCREEN = "home.screen";
            public static final String VALUE_APP_DRAWER = "app.drawer";
            public static final String VALUE_APPS_SEARCH = "apps.search";
            public static final String VALUE_BUZZCARD = "buzzcard";
            public static final String VALUE_BUZZMENU_SEARCHBAR = "buzzmenu.searchbar";
            /**
             * The constant names say channel and home, but the strings say buzzmenu.kakaochannel
             * and shortcut.kakaochannel; go by the strings.
             */
            public static final String VALUE_BUZZMENU_CHANNEL = "buzzmenu.kakaochannel";
            public static final String VALUE_KAKAOCHANNEL_HOME = "shortcut.kakaochannel";
            public static final String VALUE_GESTURE = "gesture";
            public static final String VALUE_GESTURE_DOUBLE_TAP = "gesture.doubletap";
        }
    }

    /**
     * Six attribute keys, so one send.search event fits in a single addEvent call under the
     * 10-attribute cap.
     */
    public class SendSearch {
        public static final String EventName = "send.search";
        public static final String QUERY = "query";
        public static final String FROM = "from";
        public static final String SEARCH_TYPE = "search.type";
        public static final String KEYWORD_TYPE = "keyword.type";
        public static final String APP_VERSION = "app.version";
        public static final String APP_INSTALL_DATE = "app.install.date";

        public class From {
            public static final String VALUE_HOME_SCREEN = "home.screen";
            public static final String VALUE_APP_DRAWER = "app.drawer";
            public static final String VALUE_APPS_SEARCH = "apps.search";
            public static final String VALUE_BUZZCARD = "buzzcard";
            public static final String VALUE_BUZZMENU_SEARCHBAR = "buzzmenu.searchbar";
            public static final String VALUE_BUZZMENU_CHANNEL = "buzzmenu.kakaochannel";
            public static final String VALUE_KAKAOCHANNEL_HOME = "shortcut.kakaochannel";
            public static final String VALUE_GESTURE = "gesture";
            public static final String VALUE_GESTURE_DOUBLE_TAP = "gesture.doubletap";
        }

        public class SearchType {
            public static final String VALUE_NEW = "new";
            public static final String VALUE_REQUERY = "requery";
        }

        /**
         * VALUE_BUZZCARD is the same string as From.VALUE_BUZZCARD; only the key it is stored
         * under, keyword.type or from, tells the two apart.
         */
        public class KeywordType {
            public static final String VALUE_SUGGEST = "suggest";
            public static final String VALUE_USER_KEYWORD = "user.keyword";
            public static final String VALUE_BUZZCARD = "buzzcard";

            public static final String VALUE_HOT_ISSUE_SEARCH_BAR = "hot.issue.searchbar";
            public static final String VALUE_HOT_ISSUE_SEARCH_PAGE = "hot.issue.searchpage";
            public static final String VALUE_HOT_ISSUE = "hot.issue";
            public static final String VALUE_RECENT = "recent";
            public static final String VALUE_UNKNOWN = "unknown";
        }
    }

    /**
     * BuzzCardDisplay and BuzzCardClick share the key strings pos and type and differ only in
     * event name. Neither has a value class, so the type values come from callers.
     */
    public class BuzzCardDisplay {
        public static final String EventName = "buzzcard.display";
        public static final String POS = "pos";
        public static final String TYPE = "type";
    }

    public class BuzzCardClick {
        public static final String EventName = "buzzcard.click";
        public static final String POS = "pos";
        public static final String TYPE = "type";
    }

    public class SearchScreenWebViewClose {
        public static final String EventName = "search.screen.webview.close";
        public static final String FROM = "from";
        
        /**
         * Values for the FROM key of search.screen.webview.close.
         */
        public class From {
            public static final String VALUE_CONTENT = "content";
            public static final String VALUE_RESULT = "result";
        }
    }

    public class SearchScreenWebViewMenu {
        public static final String EventName = "search.screen.webview.menu";
        public static final String ACTION = "action";

        public class Action {
            public static final String VALUE_COPY_LINK = "copy.link";
            public static final String VALUE_OPEN_BROWSER = "open.browser";
            public static final String VALUE_SHARE_KAKAO_TALK = "share.kakaotalk";
            public static final String VALUE_SHARE_OTHER_APPS = "share.other.apps";
        }
    }

    public class SearchScreenContentCardClick {
        public static final String EventName = "search.screen.content.card.click";
        public static final String TYPE = "type";

        /**
         * These constants drop the VALUE_ prefix that the other value classes use, but they play
         * the same role.
         */
        public class Type {
            public static final String WEATHER_CARD = "weather.card";
            public static final String WEATHER_SETTING = "weather.setting";
        }
    }

    public class SearchScreenAppClick {
        public static final String EventName = "search.screen.app.click";
        public static final String APP_NAME = "app.name";
    }
    
    public class SearchScreenHotKeyword {
        public static final String EventName = "search.screen.hot.keyword";
        public static final String ACTION = "action";

        public class Action {
            public static final String VALUE_MORE = "more";
            public static final String VALUE_LESS = "less";
        }
    }
    
    public class SearchScreenHotKeywordTab {
        public static final String EventName = "search.screen.hot.keyword.tab";
        public static final String TYPE = "type";

        public class Type {
            public static final String VALUE_NEWS = "news";
            /**
             * The sent value is the short form ent, not the constant's full name.
             */
            public static final String VALUE_ENTERTAIN = "ent";
            public static final String VALUE_REALTIME = "realtime";
            public static final String VALUE_SPORTS = "sports";
        }
    }
}
