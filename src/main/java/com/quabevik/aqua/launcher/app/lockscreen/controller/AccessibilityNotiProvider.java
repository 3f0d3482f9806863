/*
 * Turns accessibility events into LSNotiData for the lock screen and serves as the fallback that
 * NotiDispatcher picks when the listener route is not chosen. attach registers the dispatcher's
 * callback with LauncherAccessibilityService and loads the allowed-package set; the dispatcher
 * then hands each raw event back to parse(). parse keeps only Notification events from listed,
 * installed packages, and reads title and text from the content view by reflection, padded with
 * the event's own text. This route cannot cancel or list notifications, so dispatch does nothing
 * and getActiveNotis returns null.
 */
package com.quabevik.aqua.launcher.app.lockscreen.controller;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.quabevik.aqua.launcher.app.LauncherAccessibilityService;
import com.quabevik.aqua.launcher.app.lockscreen.cache.NotificationDisplayApps;
import com.quabevik.aqua.launcher.app.lockscreen.service.LockScreenNotificationCallback;
import com.quabevik.aqua.launcher.util.FileCache;
import com.kakao.util.helper.log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AccessibilityNotiProvider implements NotiProvider {
    private Context context;
    private LockScreenNotificationCallback listener;
    private NotificationDisplayApps displayApps;
    /**
     * Shared by reference with NotiDispatcher; a notification flagged ongoing is marked ongoing
     * only if its package appears here.
     */
    private List<String> ongoingPackages;

    public AccessibilityNotiProvider(LockScreenNotificationCallback l, List<String> ongoingPackages) {
        this.listener = l;
        this.ongoingPackages = ongoingPackages;
    }

    @Override
    public void attach(Context context) {
        this.context = context;
        // Must run before parse(), since parseEvent reads both displayApps and context.
        displayApps = new NotificationDisplayApps(context.getCacheDir().getPath());
        LauncherAccessibilityService.setEventListener(listener);
    }

    @Override
    public void release() {
        displayApps = null;
        LauncherAccessibilityService.clearEventListener();
    }

    @Override
    public void dispatch(LSNotiData data) {
    }

    @Override
    public List<LSNotiData> getActiveNotis() {
        return null;
    }

    @Override
    public LSNotiData parse(Object event) {
        if (event instanceof AccessibilityEvent) {
            return parseEvent((AccessibilityEvent) event);
        }
        return null;
    }

    private LSNotiData parseEvent(AccessibilityEvent event) {
        LSNotiData data = null;
        String packageName = event.getPackageName().toString();
        FileCache.CachedValue value = displayApps.get(packageName);
        // A null lookup means the package is not in the display list, and the event yields null.
        if (value != null) {
            ApplicationInfo appInfo = getAppInfo(packageName);
            if (appInfo == null) {
                return data;
            }
            Parcelable parcelable = event.getParcelableData();
            // Accessibility events that carry no Notification payload are dropped.
            if (parcelable == null || !(parcelable instanceof Notification)) {
                return data;
            }

            Notification notification = (Notification) parcelable;
            data = new LSNotiData();
            data.setPackageName(packageName);
            String label = appInfo.loadLabel(context.getPackageManager()).toString();
            data.setLabel(label);
            data.setTime(event.getEventTime());
            data.setContentIntent(notification.contentIntent);
            List<String> readTexts = collectTexts(event, notification);
            String title = readTexts.get(0);
            String text = readTexts.get(1);
            title = TextUtils.isEmpty(title) ? label : title;
            text = TextUtils.isEmpty(text) ? null : text;
            data.setTitle(title);
            data.setText(text);

            int flags = notification.flags;
            // Only packages in ongoingPackages get the ongoing flag and the content view; other
            // ongoing notifications stay plain entries with no content view.
            if ((flags & Notification.FLAG_ONGOING_EVENT) != 0) {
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
     * Returns null for an uninstalled package or any other failure, which makes parseEvent return
     * null.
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
     * Always returns at least two entries: the action texts from the content view first, then the
     * event's text parts joined, when fewer than two were found. Example: one setText action
     * "Alice" and event texts "Hi" and " there" give ["Alice", "Hi there"]. With no content view
     * the result is ["", "Hi there"], so the label becomes the title.
     */
    private List<String> collectTexts(AccessibilityEvent event, Notification notification) {
        List<String> readTexts = readActionTexts(notification);
        if (readTexts == null || readTexts.isEmpty()) {
            readTexts = new ArrayList<String>();
            readTexts.add("");
        }
        if (readTexts.size() < 2) {
            StringBuilder sb = new StringBuilder();
            for (CharSequence sb2 : event.getText()) {
                sb.append(sb2);
            }
            readTexts.add(TextUtils.isEmpty(sb) ? "" : sb.toString());
        }
        return readTexts;
    }

    // Reads the "setText" values out of the content view's RemoteViews actions via reflection
    private static List<String> readActionTexts(Notification notification) {
        // Returns null when there is no content view. Otherwise it returns the trimmed texts in
        // action order, possibly none, and after an exception whatever was collected before it.
        // Only actions whose parceled form starts with the int 2 are examined: one int is skipped,
        // the method name is read, and for setText one more int is skipped before the
        // CharSequence.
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

        }
        return texts;
    }
}
