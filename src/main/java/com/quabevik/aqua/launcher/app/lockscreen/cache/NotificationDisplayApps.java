/*
 * Set of package names whose notifications the lock screen may show. Each name is stored as a key
 * with a null value, and the providers test membership by checking get() for non-null. On first
 * construction a default list is written, ending with a marker key so that later instances skip
 * it.
 */
package com.quabevik.aqua.launcher.app.lockscreen.cache;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.util.FileCache;

public class NotificationDisplayApps extends FileCache {
    public NotificationDisplayApps(String cacheDir) {
        super(cacheDir + "/ls_notification_display_apps", new Builder().withMaxMemoryEntries(0).withMaxDiskEntries(0));
        // "empty_check" marks that the default app list was already written
        if (!keys().contains("empty_check")) {
            addDefaultApps();
        }
    }

    /**
     * Writes a fixed list of package names, plus the packages of the system messaging and calendar
     * launcher activities; each of those two is skipped when no activity is found.
     */
    private void addDefaultApps() {
        PackageManager pm = LauncherApplication.getInstance().getPackageManager();

        // self
        addApp(LauncherApplication.getInstance().getPackageName());
        // Facebook app
        addApp("com.facebook.katana");
        // Facebook Messanger
        addApp("com.facebook.orca");
        // Instagram
        addApp("com.instagram.android");
        // Twitter app
        addApp("com.twitter.android");
        // message app
        ComponentName launcher = FakeItemData.SystemAppKind.findLauncherActivityFromKind(pm, FakeItemData.SystemAppKind.MMS);
        if (launcher != null) {
            addApp(launcher.getPackageName());
        }
        // Kakaotalk 메신저
        addApp("com.kakao.talk");
        // Gmail
        addApp("com.google.android.gm");
        // Calendar app
        launcher = FakeItemData.SystemAppKind.findLauncherActivityFromKind(pm, FakeItemData.SystemAppKind.CALENDAR);
        if (launcher != null) {
            addApp(launcher.getPackageName());
        }
        // Hangout 메신저
        addApp("com.google.android.talk");
        // 밴드 앱
        addApp("com.nhn.android.band");
        // Pinterest 핀터레스트
        addApp("com.pinterest");
        // Sol Calendar 캘린더
        addApp("net.daum.android.solcalendar");
        // 멜론
        addApp("com.iloen.melon");
        // 벅스
        addApp("com.neowiz.android.bugs");
        // The marker is written last, so if an earlier step throws, the next construction writes
        // the defaults again.
        addApp("empty_check");
    }

    /**
     * Only the key matters; the stored value is null.
     */
    public synchronized void addApp(String packageName) {
        super.put(packageName, null);
    }
}
