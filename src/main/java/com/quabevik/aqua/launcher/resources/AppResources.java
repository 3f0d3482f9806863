/*
 * Holds named integer constants in a nested StringResources class, so callers refer to these
 * values by name rather than by number.
 */
package com.quabevik.aqua.launcher.resources;

/**
 * Final, with only static members and no instance state; callers use the nested class directly.
 */
public final class AppResources {
    
    /**
     * A static nested class, so its constants need no AppResources instance. Each field is a
     * static final int set from a constant expression, which makes it a compile-time constant that
     * the compiler copies into any class using it. Changing a value therefore has no effect on
     * callers until those callers are recompiled too.
     */
    public static final class StringResources {
        /**
         * Every value in this class is distinct, so code comparing against these constants can
         * tell any two of them apart.
         */
        public static final int app_name = 0x7f070075;
        public static final int homepackbuzz_service_contextPath = 0x7f0705b7;
        public static final int homepackbuzz_service_host = 0x7f0705b8;
        public static final int homepackbuzz_service_port = 0x7f0705b9;
        public static final int homepackbuzz_service_sslPort = 0x7f0705ba;
        public static final int homepackbuzz_shorturl_host = 0x7f0705bb;
        /**
         * Declaration order does not follow numeric order: this value is lower than the five
         * listed above it. Code must not assume neighbouring fields hold adjacent values.
         */
        public static final int homepackbuzz_client_id_header = 0x7f0705b6;
        /**
         * From here through common_signin_button_text_long, the values run consecutively from
         * 0x7f070000 to 0x7f07001f in declaration order.
         */
        public static final int common_android_wear_notification_needs_update_text = 0x7f070000;
        public static final int common_android_wear_update_text = 0x7f070001;
        public static final int common_android_wear_update_title = 0x7f070002;
        public static final int common_google_play_services_api_unavailable_text = 0x7f070003;
        public static final int common_google_play_services_enable_button = 0x7f070004;
        public static final int common_google_play_services_enable_text = 0x7f070005;
        public static final int common_google_play_services_enable_title = 0x7f070006;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f070007;
        public static final int common_google_play_services_install_button = 0x7f070008;
        public static final int common_google_play_services_install_text_phone = 0x7f070009;
        public static final int common_google_play_services_install_text_tablet = 0x7f07000a;
        public static final int common_google_play_services_install_title = 0x7f07000b;
        public static final int common_google_play_services_invalid_account_text = 0x7f07000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f07000d;
        public static final int common_google_play_services_needs_enabling_title = 0x7f07000e;
        public static final int common_google_play_services_network_error_text = 0x7f07000f;
        public static final int common_google_play_services_network_error_title = 0x7f070010;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f070011;
        public static final int common_google_play_services_notification_ticker = 0x7f070012;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f070013;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f070014;
        public static final int common_google_play_services_unknown_issue = 0x7f070015;
        public static final int common_google_play_services_unsupported_text = 0x7f070016;
        public static final int common_google_play_services_unsupported_title = 0x7f070017;
        public static final int common_google_play_services_update_button = 0x7f070018;
        public static final int common_google_play_services_update_text = 0x7f070019;
        public static final int common_google_play_services_update_title = 0x7f07001a;
        public static final int common_google_play_services_updating_text = 0x7f07001b;
        public static final int common_google_play_services_updating_title = 0x7f07001c;
        public static final int common_open_on_phone = 0x7f07001d;
        public static final int common_signin_button_text = 0x7f07001e;
        public static final int common_signin_button_text_long = 0x7f07001f;
        /**
         * These two values sit just below the homepackbuzz group, apart from the consecutive
         * common_ run.
         */
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0705a8;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0705a9;
    }
}
