/*
 * Builders and loggers for named analytics events. Some nested classes only return attribute maps
 * for callers to send. Others put attributes into a fresh HashMap and pass it to
 * EventTracker.logEvent under a fixed event name. Several loggers first read a stored preference
 * through LauncherApplication's instance and log nothing when it is false. Many wrap the work in a
 * try with an empty catch, so a bad value or a failing tracker never reaches the caller; the
 * loggers without a try let exceptions through. SearchBarEvents and BuzzMenuEvents keep state
 * across calls: a static source string and a stored first-selection flag.
 */
package com.quabevik.aqua.launcher.analytics;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {

    /**
     * Returns a new single-key map; the caller sends it.
     */
    public static class ActionParams {
        public static Map<String, Object> actionParams(String action) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("action", action);
            return params;
        }
    }

    public static class CheckPanelEvents {
        /**
         * pos is boxed to an Integer in the map, not stored as text, while the other two values
         * stay strings.
         */
        public static Map<String, Object> panelParams(int pos, String checkPanel, String action) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("pos", pos);
            params.put("check.panel", checkPanel);
            params.put("action", action);
            return params;
        }
    }

    public static class SearchBarEvents {
        /**
         * Shared by every searchParams call until setSource changes it; it starts empty, so
         * searches before any setSource carry an empty from value.
         */
        private static String source = "";
        public static void setSource(String source) {
            // This assigns the static field, so the last caller's value is used for all later
            // search events.
            AnalyticsEvents.SearchBarEvents.source = source;
        }
        /**
         * Reads source at call time, so the map reflects whatever setSource stored most recently.
         */
        public static Map<String, Object> searchParams(String searchbar) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("from", source);
            params.put("searchbar", searchbar);
            return params;
        }
    }

    public static class SearchTypeEvents {
        /**
         * Any argument may be null; HashMap stores null values as they are.
         */
        public static Map<String, Object> typeParams(String type, String user, String searchbar) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", type);
            params.put("user", user);
            params.put("searchbar", searchbar);
            return params;
        }
    }

    /**
     * The download.homepack attributes: type, user and the third value, as SearchTypeEvents.
     */
    public static class DownloadHomepack extends SearchTypeEvents {
    }

    public static class FromEvents {
        /**
         * Same shape as the private fromParams helpers further down, but returned for callers to
         * send themselves.
         */
        public static Map<String, Object> fromParams(String from) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("from", from);
            return params;
        }
    }

    public static class AppNameEvents {
        public static Map<String, Object> appParams(String from, String appName) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("from", from);
            params.put("app.name", appName);
            return params;
        }
    }

    public static class FloatingIconOffEvents {
        /**
         * Any exception from building or logging is swallowed, so a failed log is silent.
         */
        public static void logFrom(String from) {
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("from", from);
                EventTracker.logEvent("floating.icon.off", params);
            } catch (Exception e) {
            }
        }
    }

    public static class FloatingHomepackEvents {
        public static void logHomepackDownload(boolean bool) {
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                // The flag is sent as the text true or false, not as a Boolean.
                params.put("action", String.valueOf(bool));
                EventTracker.logEvent("floating.homepack.dl", params);
            } catch (Exception e) {
            }
        }
    }

    public static class FloatingInstallToastEvents {
        public static void logToast(String toast) {
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("show.toast", toast);
                EventTracker.logEvent("floating.install.toast", params);
            } catch (Exception e) {
            }
        }
    }

    public static class FloatingEventCompleteEvents {
        public static void logEventComplete(String eventComplete) {
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                // The text must parse as a long. For example, "12" logs name=12L, but "abc" throws
                // NumberFormatException, which the catch swallows, so no event is sent.
                params.put("name", Long.parseLong(eventComplete));
                EventTracker.logEvent("floating.event.complete", params);
            } catch (Exception e) {
            }
        }

    }

    public static class FloatingClickButtonEvents {
        public static void logClickButton(String clickButton) {
            try {
                Map<String, Object> params = new HashMap<String, Object>();
                // Same parse rule as above: a non-numeric clickButton drops the event silently.
                params.put("from", Long.parseLong(clickButton));
                EventTracker.logEvent("floating.click.button", params);
            } catch (Exception e) {
            }
        }
    }

    public static class FloatingShowPopupEvents {
        public static void logShowPopup(String choiceMenu) {

            // There is no try here, so a failure inside EventTracker propagates to the caller.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("from", choiceMenu);
            EventTracker.logEvent("floating.show.popup", params);
        }
    }

    public static class FloatingShowIconEvents {
        public static void logShowIcon(long resId) {
            Map<String, Object> params = new HashMap<String, Object>();
            // resId goes into the map as a Long.
            params.put("name", resId);
            EventTracker.logEvent("floating.show.icon", params);
        }
    }

    public static class IconSuggestEvents {
        public static void logPosition(int position) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The event name is fixed, so the only varying attribute is the position as an
            // Integer.
            params.put("pos", position);
            EventTracker.logEvent("icon.suggest.animated", params);
        }
    }

    public static class HomepackEvents {
        public static void logType(String type) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", type);
            // No try wraps this call, unlike the floating-icon loggers.
            EventTracker.logEvent("go.homepackbuzz", params);
        }
    }

    public static class IconListEvents {
        public static void logType(String from) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The argument named from is sent under the type key.
            params.put("type", from);
            EventTracker.logEvent("icon.list.action", params);
        }
    }

    public static class UploadFailedEvents {
        public static void logFailed(long aniCount, long fileSize, long maxUploadSize) {
            // When calculateSize adds no bucket, the event still goes out, with an empty map.
            Map<String, Object> params = calculateSize(aniCount, fileSize, maxUploadSize);
            EventTracker.logEvent("upload.failed", params);
        }

        private static Map<String, Object> calculateSize(long aniCount, long fileSize, long maxUploadSize) {
            Map<String, Object> params = new HashMap<String, Object>();
            // A bucket is added only when the file is larger than both aniCount and maxUploadSize;
            // otherwise the map stays empty.
            if (fileSize > aniCount && fileSize > maxUploadSize) {
                float uploadSize = (float) (1L << 20);
                // 1L << 20 is 1048576, and the cast truncates. For example, 5500000 bytes is about
                // 5.24, which becomes 5.
                long fileSizeMB = (long) (fileSize / uploadSize);
                long animatedSize = 0L;
                // Rounds whole megabytes up to a bucket. Values 0 to 10 give 10. Values 11 to 50
                // round up to a multiple of 5: 23 gives (22/5)*5+5 = 25, and 11 gives 15. Values
                // 51 to 100 round up to a multiple of 10: 51 gives 60, and 100 gives 100. Anything
                // above 100 gives 101.
                if (fileSizeMB < 11L) {
                    //~10
                    animatedSize = 10L;
                } else if (fileSizeMB < 51L) {
                    //11~50
                    animatedSize = ((fileSizeMB - 1) / 5) * 5 + 5;
                } else if (fileSizeMB < 101L) {
                    //51~100
                    animatedSize = ((fileSizeMB - 1) / 10) * 10 + 10;
                } else {
                    //101~
                    animatedSize = 101L;
                }
                params.put("animated.size", animatedSize);
            }
            return params;
        }
    }

    public static class AnimatedUploadEvents {
        public static void logAnimated(boolean animatedIcon) {
            Map<String, Object> params = new HashMap<String, Object>();
            // The boolean is sent as text.
            params.put("animated.icon", String.valueOf(animatedIcon));
            EventTracker.logEvent("upload.animated", params);
        }

    }

    public static class ManageIconEvents {
        public static void logManageIcon(String from) {
            // There is no try here, so tracker failures reach the caller.
            EventTracker.logEvent("manage.icon", fromParams(from));
        }

        private static HashMap<String, Object> fromParams(String from) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("from", from);
            return params;
        }

    }

    public static class LockerWallpaperEvents {
        public static void logWallpaper(String action) {
            // Logged only while the lock-screen preference is on; otherwise the call does nothing.
            if (LockScreenPrefs.lockScreenEnabled.get(LauncherApplication.getInstance())) {
                EventTracker.logEvent("locker.wallpaper", actionParams(action));
            }
        }

        private static HashMap<String, Object> actionParams(String action) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("action", action);
            return params;
        }

    }

    public static class LockerPasswordEvents {
        public static void logSendPassword(String action) {
            // Same gate as the wallpaper event: nothing is logged while the lock screen is off.
            if (LockScreenPrefs.lockScreenEnabled.get(LauncherApplication.getInstance())) {
                EventTracker.logEvent("locker.send.password", actionParams(action));
            }
        }

        private static HashMap<String, Object> actionParams(String action) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("action", action);
            return params;
        }

    }

    public static class BlueLightBlockEvents {
        public static void logBlock(String from) {
            // Logged only while filterShow is true.
            if (BlueLightFilterPrefs.filterShow.get(LauncherApplication.getInstance())) {
                EventTracker.logEvent("bluelight.block", fromParams(from));
            }
        }

        private static HashMap<String, Object> fromParams(String from) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("from", from);
            return params;
        }

    }

    /**
     * Adds nothing, so BlueLightEvents.logBlock is the same call as BlueLightBlockEvents.logBlock.
     */
    public static class BlueLightEvents extends BlueLightBlockEvents {
    }

    public static class BlueLightGuideEvents {
        public static void logClick() {
            // Sends first.click while cautionRead is false and click once it is true; this method
            // never sets cautionRead itself.
            EventTracker.logEvent("bluelight.guide", actionParams(BlueLightFilterPrefs.cautionRead.get(LauncherApplication.getInstance()) ? "click" : "first.click"));

        }

        private static HashMap<String, Object> actionParams(String action) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("action", action);
            return params;
        }

    }

    public static class LockerNewUsersEvents {
        public static void logAction(String action) {
            // Unlike the other locker events, this one is sent without checking the lock-screen
            // preference.
            EventTracker.logEvent("locker.newusers.enable", actionParams(action));
        }

        private static HashMap<String, Object> actionParams(String action) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("action", action);
            return params;
        }

    }

    public static class AppAddEvents {
        public static void logSource(String eventName, String from) {
            // The two-argument form passes -1 as count, which ends up in the map only when
            // eventName is add.app.
            EventTracker.logEvent(eventName, buildParams(eventName, from, -1));
        }

        public static void logSource(String eventName, String from, int count) {
            EventTracker.logEvent(eventName, buildParams(eventName, from, count));
        }

        private static Map<String, Object> buildParams(String eventName, String from, int count) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("from", from);
            // eventName must not be null. Only add.app gets a count: logSource("add.app", "x", 3)
            // sends from=x and count=3, while any other name sends only from.
            if (eventName.equals("add.app")) {
                params.put("count", count);
            }
            return params;
        }

    }

    public static class AutoFolderEvents {
        public static void logToggle(boolean show, boolean check) {
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                StringBuilder builder = new StringBuilder();
                // Joins both flags into one text value; for example, show=true and check=false
                // gives "on, uncheck".
                builder.append(show ? "on, " : "off, ");
                builder.append(check ? "check" : "uncheck");
                params.put("action", builder.toString());
                EventTracker.logEvent("popup.autofolder", params);
            } catch (Exception e) {
            }
        }

    }

    public static class FolderGuideShowEvents {
        private static String formatTime(long time) {
            // Buckets a duration in milliseconds. Up to 300000 gives 5min, and up to 1800000 gives
            // 30min. Above that, the result is whole hours plus one: 4000000 gives 4000000/3600000
            // = 1, plus 1, so 2h, and exactly 3600000 also gives 2h. Negative values fall into
            // 5min.
            if (time <= 300000) { // 5min
                return "5min";
            } else if (time <= 1800000) { // 30min
                return "30min";
            } else { // Nh
                return (time / 3600000 + 1) + "h";
            }
        }

        public static void logShowTime(long showTime) {
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // formatTime cannot throw, so the catch only guards the logging call.
                params.put("time", formatTime(showTime));
                EventTracker.logEvent("popup.folder.guide.show", params);
            } catch (Exception e) {
            }
        }
    }

    public static class PopupFolderGuideEvents {
        public static void logAction(String logAction) {
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                // The action text is passed through unchanged, null included.
                params.put("action", logAction);
                EventTracker.logEvent("popup.folder.guide", params);
            } catch (Exception e) {
            }
        }
    }

    public static class WizardEvents {
        /**
         * All three share logEntry, so every value, count included, is sent as a string under a
         * single key.
         */
        public static void logAction(String eventName, String action) { logEntry(eventName, "action", action); }
        public static void logCount(String eventName, int count) { logEntry(eventName, "count", String.valueOf(count)); }
        public static void logThemePos(String pos) { logEntry("wizard.step1.select.theme", "pos", pos); }

        private static void logEntry(String eventName, String key, String value) {
            // Failures are swallowed here for all three public wizard loggers.
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(key, value);
                EventTracker.logEvent(eventName, params);
            } catch (Exception e) {
            }
        }
    }

    public static class WallpaperEvents {
        public static void logAction(String action) {
            try {
                // The event name is fixed as wallpaper, with the action as the only attribute.
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("action", action);
                EventTracker.logEvent("wallpaper", params);
            } catch (Exception e) {
            }
        }
    }

    public static class BuzzMenuEvents {
        /**
         * Stored boolean preference that reads false until the first item selection sets it;
         * BUZZ_MENU_USED refers to the same object under a second name.
         */
        public static PrefManager.BooleanPref firstItemFlag = new PrefManager.BooleanPref("first_buzzmenu_item_selected", false);
        public static final PrefManager.BooleanPref BUZZ_MENU_USED = firstItemFlag;

        public static void logItemSelected(String itemType) {
            EventTracker.logEvent("buzzmenu", nameParams(itemType));

            // The first call logs both buzzmenu and buzzmenu.click.first and then stores the flag;
            // once it is stored, later calls log only buzzmenu.
            if ( !firstItemFlag.get(LauncherApplication.getInstance()) ){
                EventTracker.logEvent("buzzmenu.click.first", nameParams(itemType));
                firstItemFlag.set(LauncherApplication.getInstance(), true);
            }

        }

        /**
         * Public, so callers can build the same name map for their own events.
         */
        public static Map<String, Object> nameParams(String itemType) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("name", itemType);
            return params;
        }
    }

    public static class ShareEvents {

        public static void logShare(String from, String type, int pos) {
            // Both the pos and the type-dependent shape come from shareParams.
            EventTracker.logEvent("share.homescreen", shareParams(from, type, pos));
        }

        private static Map<String, Object> shareParams(String from, String type, int pos) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("from", from);
            params.put("action", type);
            // pos is left out when type is other.screen; the constant-first equals also accepts a
            // null type.
            if (!"other.screen".equals(type)) {
                params.put("pos", pos);
            }
            return params;
        }
    }
}
