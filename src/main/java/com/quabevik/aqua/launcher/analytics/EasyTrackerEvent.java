/*
 * String constants for the category, action and label arguments of analytics events, with one
 * nested class for each argument role.
 */
package com.quabevik.aqua.launcher.analytics;

public class EasyTrackerEvent {
    
    /**
     * Category prefixes name the source: noti_ for notifications, touch_ for touches and share_
     * for sharing.
     */
    public static class Category {
        // noti
        public static final String NOTIFICATION_HOMEPACKBUZZ = "noti_homepackbuzz";
        public static final String NOTIFICATION_SHARE = "noti_share";
        public static final String NOTIFICATION_HELP = "noti_help";
        
        // touch
        public static final String TOUCH_HOMEPACKBUZZ = "touch_homepackbuzz";
        public static final String TOUCH_SHARE = "touch_share";
        public static final String TOUCH_HELP = "touch_help";
        
        // share
        public static final String SHARE_MAIN = "share_main";
    }
    
    public static class Action {
        public static final String NOTIFICATION_TOUCH = "noti_touch";
        public static final String DISPLAY = "display";
    }
    
    public static class Label {
        /**
         * Same string as Action.NOTIFICATION_TOUCH but a separate constant, so editing one leaves
         * the other unchanged.
         */
        public static final String NOTIFICATION_TOUCH = "noti_touch";
        public static final String NOTIFICATION_PAGE = "noti_page";
        public static final String SHOW = "show";

        public static final String HOMEPACKBUZZ_STRING1 = "string1";
        public static final String HOMEPACKBUZZ_STRING2 = "string2";
        public static final String HOMEPACKBUZZ_STRING3 = "string3";
        
        /**
         * Unlike the other labels, this value is upper case.
         */
        public static final String URL = "URL";
    }
}
