/*
 * Turns StatusBarNotification objects from LSNotificationListenerService into LSNotiData, and
 * cancels or lists notifications through that service. attach registers the dispatcher's callback
 * with the service and loads the allowed-package set that isIgnored checks; release clears both.
 * Tag, key and group key are filled only when LockScreenUtils reports the matching platform level.
 * Title and text come from the notification extras when both exist, otherwise from the content
 * view by reflection. Ongoing notifications are marked as such only for packages in the shared
 * ongoingPackages list.
 */
package com.quabevik.aqua.launcher.app.lockscreen.controller;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.quabevik.aqua.launcher.app.lockscreen.cache.NotificationDisplayApps;
import com.quabevik.aqua.launcher.app.lockscreen.service.LSNotificationListenerService;
import com.quabevik.aqua.launcher.app.lockscreen.service.LockScreenNotificationCallback;
import com.quabevik.aqua.launcher.app.lockscreen.util.LockScreenUtils;
import com.kakao.util.helper.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationListenerProvider implements NotiProvider {
    private Context context;
    private LockScreenNotificationCallback listener;
    private NotificationDisplayApps displayApps;
    private List<String> ongoingPackages;

    public NotificationListenerProvider(LockScreenNotificationCallback l, List<String> ongoingPackages) {
        listener = l;
        this.ongoingPackages = ongoingPackages;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        this.displayApps = new NotificationDisplayApps(context.getCacheDir().getPath());
        LSNotificationListenerService.setListener(listener);
    }

    @Override
    public void release() {
        displayApps = null;
        LSNotificationListenerService.clearListener();
    }

    /**
     * On the newer level the notification is cancelled by its key, otherwise by package, tag and
     * id, which parseNotification fills only on the matching levels. Null data is ignored.
     */
    @Override
    public void dispatch(LSNotiData data) {
        if (data != null) {
            if (LockScreenUtils.isLollipopOrLater()) {
                LSNotificationListenerService.cancelNotificationByKey(data.getKey());
            } else {
                LSNotificationListenerService.cancelNotificationByTag(data.getPackageName(), data.getTag(), data.getNotificationId());
            }
        }
    }

    @Override
    public List<LSNotiData> getActiveNotis() {
        List<LSNotiData> activeNotis = null;
        StatusBarNotification[] notifications = LSNotificationListenerService.fetchActiveNotifications();
        // Returns null, not an empty list, when the service reports no notifications.
        if (notifications != null && notifications.length > 0) {
            activeNotis = new ArrayList<LSNotiData>();
            for (int i = 0; i < notifications.length; i++) {
                LSNotiData notiData = parse(notifications[i]);
                if (notiData != null) {
                    // Keeps ongoing entries and those with body text; an entry whose text ended up
                    // null, such as one with only a title, is left out.
                    if (notiData.isOngoing() || notiData.getText() != null) {
                        activeNotis.add(notiData);
                    }
                }
            }
        }
        return activeNotis;
    }

    @Override
    public LSNotiData parse(Object sbn) {
        if (sbn instanceof StatusBarNotification) {
            return parseNotification((StatusBarNotification) sbn);
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private LSNotiData parseNotification(StatusBarNotification sbn) {
        LSNotiData data = null;
        String packageName = sbn.getPackageName();
        // Ignored packages yield null, as do uninstalled ones below.
        if (!isIgnored(sbn)) {
            ApplicationInfo appInfo = getAppInfo(packageName);
            if (appInfo == null) {
                return data;
            }

            Notification notification = sbn.getNotification();

            data = new LSNotiData();
            data.setNotificationId(sbn.getId());
            data.setPackageName(packageName);
            // A group key lets equals match notifications of the same group whatever their ids.
            if (LockScreenUtils.isLollipopOrLater() && sbn.getGroupKey() != null) {
                data.setGroupKey(sbn.getGroupKey());
            }
            if (LockScreenUtils.isKitKatOrLater()) {
                data.setTag(sbn.getTag());
            }
            if (LockScreenUtils.isLollipopOrLater()) {
                data.setKey(sbn.getKey());
            }

            String label = appInfo.loadLabel(context.getPackageManager()).toString();
            data.setLabel(label);

            data.setTime(sbn.getPostTime());
            data.setContentIntent(notification.contentIntent);
            // extractTexts always returns at least two entries, so both reads are in range.
            List<String> readTexts = extractTexts(notification);
            String title = readTexts.get(0);
            String text = readTexts.get(1);
            title = TextUtils.isEmpty(title) ? label : title;
            text = TextUtils.isEmpty(text) ? null : text;
            data.setTitle(title);
            data.setText(text);

            // ongoing
            if (sbn.isOngoing()) {
                // The shared list is filled from media-button receivers in NotiDispatcher.init, so
                // before that nothing is marked ongoing.
                if (ongoingPackages != null) {
                    for (String packName : ongoingPackages) {
                        if (packageName.equals(packName)) {
                            data.setOngoing(true);
                            data.setContentView(notification.contentView);
                            break;
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Any failure, including an uninstalled package, returns null.
     */
    private ApplicationInfo getAppInfo(String packageName) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Throwable e) {
        }
        return appInfo;
    }

    /**
     * Example: an extras title "Bob" with no text but a summary "2 new" gives ["Bob", "2 new"].
     * With no title at all, the content view's setText values are used instead. With neither
     * source the result is ["", ""], so the label becomes the title and the text is null.
     */
    private List<String> extractTexts(Notification notification) {
        String title = null;
        String text = null;
        List<String> result = new ArrayList<String>();

        if (LockScreenUtils.isKitKatOrLater()) {
            Bundle extras = notification.extras;
            if (extras != null) {
                Object titleObj = extras.get(Notification.EXTRA_TITLE);
                Object textObj = extras.get(Notification.EXTRA_TEXT);

                title = titleObj != null ? titleObj.toString() : null;
                text = textObj != null ? textObj.toString() : null;
                if (TextUtils.isEmpty(text)) { // 텍스트가 없으면 SumarryText 를 표시함, 아니면 여긴 그냥 null
                    Object summaryObj = extras.get(Notification.EXTRA_SUMMARY_TEXT);
                    text = summaryObj != null ? summaryObj.toString() : null;
                }
            }
        }

        // Both must be non-null for the extras to be used; a missing one discards the other, and
        // the result falls back entirely to the content view.
        if (title != null && text != null) {
            result.add(title);
            result.add(text);
        } else {
            result = readActionTexts(notification);
        }

        if (result == null || result.isEmpty()) {
            result = new ArrayList<String>();
            result.add("");
            result.add("");
        }

        return result;
    }

    // Reads the "setText" values out of the content view's RemoteViews actions via reflection
    private List<String> readActionTexts(Notification notification) {
        // The scan matches AccessibilityNotiProvider's: only actions whose parceled form begins
        // with the int 2 are read. One int is skipped before the method name, and one more before
        // a setText CharSequence.
        List<String> texts = null;
        if (notification.contentView != null) {
            texts = new ArrayList<String>();
            try {
                Field actions = notification.contentView.getClass().getDeclaredField("mActions");
                actions.setAccessible(true);
                List rVActions = (List) actions.get(notification.contentView);
                for (Object action : rVActions) {
                    Parcel p = Parcel.obtain();
                    ((Parcelable) action).writeToParcel(p, 0);
                    p.setDataPosition(0);
                    if (p.readInt() == 2) {
                        p.readInt();
                        String methodName = p.readString();
                        if (methodName != null) {
                            if (methodName.equals("setText")) {
                                p.readInt();
                                texts.add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(p).toString().trim());
                            }
                            p.recycle();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e("NotificationClassifier", e.toString());
            }

            // Pads to at least two entries; an empty result becomes a fixed-size list, which
            // callers only read.
            if (texts.isEmpty()) {
                texts = Arrays.asList("", "");
            } else if (texts.size() == 1) {
                texts.add("");
            }
        }
        // Null only when there is no content view.
        return texts;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private boolean isIgnored(StatusBarNotification sbn) {
        final String packageName = sbn.getPackageName();
        // A package not in the display list is dropped before any other work.
        if (displayApps.get(packageName) == null) {
            return true;
        }
        // skip this app's own notifications with these ids
        if (packageName.equals(context.getPackageName())
                && (sbn.getId() == 2 || sbn.getId() == 212215)) {
            return true;
        }
        return false;
    }
}
