/*
 * Sorts installed system activities into a fixed set of app kinds, and holds the data of one fake
 * item. Each SystemAppKind has a list of probe intents, and most kinds also have a name-fragment
 * matcher. querySystemActivities resolves those intents to activities of system apps only.
 * findKindFromActivities maps components to kind names. createCachedActivityInfo collects launcher
 * and per-kind activities once, so findLauncherActivityFromKindByCache can choose a launchable
 * component for each kind without querying again. The outer class only stores a component, an
 * icon, extra bytes, a component version and preview geometry.
 */
package com.quabevik.aqua.launcher.model;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quabevik.aqua.launcher.util.FakeItemUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FakeItemData {

    /**
     * The static block below fills each constant's intentList and alternativeMatcher; no
     * constructor sets them.
     */
    public enum SystemAppKind {
        DIALER,
        MMS,
        CONTACTS,
        BROWSER,
        GALLERY,
        EMAIL,
        CALCULATOR,
        CAMERA,
        CLOCK,
        MUSIC,
        CALENDAR,
        PLAYSTORE,
        SYSTEM_SETTINGS,
        VIDEO_PLAYER,
        ;

        /**
         * This is the fallback test, used when no probe intent of any kind resolves to the
         * component.
         */
        private static interface AlternativeAppMatcher {
            public boolean matches(PackageManager packageManager, ComponentName cmp);
        }

        /**
         * Matches when any given fragment occurs, ignoring case, in the component's short
         * flattened form. For example, "com.example.dialer/.Main" contains "dialer", so DIALER's
         * matcher returns true. An empty fragment array never matches.
         */
        private static class ComponentNameMatcher implements AlternativeAppMatcher {
            private String[] partialNames;

            public ComponentNameMatcher(String... partialNames) {
                this.partialNames = partialNames;
            }

            @Override
            public boolean matches(PackageManager packageManager, ComponentName cmp) {
                boolean matches = false;

                for (int i = 0; i < partialNames.length; i++) {
                    String partialName = partialNames[i];
                    // Both sides are lowercased with a fixed locale, so the result does not depend
                    // on the device's default locale.
                    if (cmp.flattenToShortString().toLowerCase(Locale.ENGLISH).contains(partialName.toLowerCase(Locale.ENGLISH))) {
                        matches = true;
                        break;
                    }
                }

                return matches;
            }
        }

        /**
         * Probe intents for this kind. A kind's activities are those of system apps that resolve
         * any of these intents. The list is mutable and shared by every caller.
         */
        private List<Intent> intentList = new ArrayList<Intent>();
        /**
         * Stays null for BROWSER and SYSTEM_SETTINGS, so those two kinds are recognised only
         * through their intents.
         */
        private AlternativeAppMatcher alternativeMatcher;

        static {
            // The constants already exist when this block runs, so their fields can be filled
            // here. Several intents for one kind widen the set of activities recognised as that
            // kind.
            DIALER.intentList.add(new Intent(Intent.ACTION_DIAL));
            DIALER.alternativeMatcher = new ComponentNameMatcher("dialer");

            MMS.intentList.add(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("mms:")));
            MMS.intentList.add(new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"));
            MMS.intentList.add(new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/gtalk-messages"));
            MMS.intentList.add(new Intent(Intent.ACTION_MAIN).setType("vnd.android-dir/mms-sms"));
            MMS.alternativeMatcher = new ComponentNameMatcher("mms");

            CONTACTS.intentList.add(new Intent(Intent.ACTION_SEARCH).setType("vnd.android.cursor.dir/contact"));
            CONTACTS.intentList.add(new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.item/contact"));
            CONTACTS.alternativeMatcher = new ComponentNameMatcher("contacts");

            BROWSER.intentList.add(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http:")));

            GALLERY.intentList.add(new Intent(Intent.ACTION_PICK).setType("vnd.android.cursor.dir/image"));
            GALLERY.intentList.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_GALLERY));
            GALLERY.intentList.add(new Intent("com.sonyericsson.album.ACTION_MAIN"));
            GALLERY.alternativeMatcher = new ComponentNameMatcher("gallery", "photo");

            EMAIL.intentList.add(new Intent(Intent.ACTION_SENDTO).setData(Uri.parse("content://ui.email.android.com/view/mailbox"))) ;
            EMAIL.alternativeMatcher = new ComponentNameMatcher("email");

            CALCULATOR.intentList.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR));
            CALCULATOR.alternativeMatcher = new ComponentNameMatcher("calculator");

            CAMERA.intentList.add(new Intent("android.media.action.IMAGE_CAPTURE"));
            CAMERA.alternativeMatcher = new ComponentNameMatcher("camera");

            CLOCK.intentList.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_DESK_DOCK));
            CLOCK.alternativeMatcher = new ComponentNameMatcher("clock");

            MUSIC.intentList.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC));
            MUSIC.alternativeMatcher = new ComponentNameMatcher("music");

            CALENDAR.intentList.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALENDAR));
            CALENDAR.alternativeMatcher = new ComponentNameMatcher("calendar");

            PLAYSTORE.intentList.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MARKET));
            PLAYSTORE.alternativeMatcher = new ComponentNameMatcher("com.google.vending");

            SYSTEM_SETTINGS.intentList.add(new Intent(android.provider.Settings.ACTION_SETTINGS));

            VIDEO_PLAYER.intentList.add(new Intent(Intent.ACTION_VIEW).setType("video/*"));
            VIDEO_PLAYER.alternativeMatcher = new ComponentNameMatcher("video");
        }

        /**
         * Result of createCachedActivityInfo. It holds the system launcher activities plus, for
         * each requested kind, the system activities that resolve that kind's intents.
         */
        public static class CachedActivityInfo {
            public List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
            public Map<SystemAppKind, List<ActivityInfo>> appKindActivityInfos = new HashMap<SystemAppKind, List<ActivityInfo>>();
        }

        /**
         * Runs the batch lookup for one component and turns the kind name back into a constant
         * with valueOf. Returns null when the component is whitelisted or fits no kind.
         */
        public static SystemAppKind findKindFromActivity(PackageManager packageManager, ComponentName cmp) {
            Map<ComponentName, String> map = findKindFromActivities(packageManager, Arrays.asList(cmp));
            String kindName = null;
            if (map != null && (kindName = map.get(cmp)) != null)
                return valueOf(kindName);
            else
                return null;
        }

        /**
         * Returns a map from component to kind name, leaving out unmatched and whitelisted
         * components, so an empty input list gives an empty map. Every call queries every probe
         * intent of every kind again before any component is examined.
         */
        public static Map<ComponentName, String> findKindFromActivities(PackageManager packageManager, final List<ComponentName> cmpList) {
            final Map<ComponentName, String> matchedKinfOfAppmap = new HashMap<ComponentName, String>();

            // Union of system activities per kind across all of that kind's intents. Kinds with no
            // result get no entry, and an activity found by several intents is kept more than
            // once.
            final Map<SystemAppKind, List<ActivityInfo>> appKindActivityInfoList = new HashMap<SystemAppKind, List<ActivityInfo>>();
            for (SystemAppKind kind : SystemAppKind.values()) {
                for (Intent intent : kind.intentList) {
                    List<ActivityInfo> activityInfos = querySystemActivities(packageManager, intent);
                    if (activityInfos == null || activityInfos.isEmpty())
                        continue;

                    List<ActivityInfo> infos = appKindActivityInfoList.get(kind);
                    if (infos == null) {
                        infos = new ArrayList<ActivityInfo>();
                        appKindActivityInfoList.put(kind, infos);
                    }
                    infos.addAll(activityInfos);
                }
            }

            for (ComponentName cmp : cmpList) {
                ActivityInfo info = null;
                String targetActivityName = null;
                try {
                    // targetActivity is set for an activity alias, which lets an alias component
                    // match its real activity class. If the package is not found, info and
                    // targetActivityName stay null and matching still goes on.
                    info = packageManager.getActivityInfo(cmp, 0);
                    targetActivityName = info != null ? info.targetActivity : null;
                } catch (PackageManager.NameNotFoundException e) {}

                // Whitelisted packages get no kind at all, not even from the name matcher in the
                // second step.
                if (FakeItemUtils.isWhitelisted(cmp.getPackageName()))
                    continue;

                String kindName = null;
                // 1st : check packageName and class name
                for (SystemAppKind kind : appKindActivityInfoList.keySet()) {
                    List<ActivityInfo> appKindActivityInfos = appKindActivityInfoList.get(kind);
                    for (ActivityInfo activityInfo : appKindActivityInfos) {
                        if (cmp.getPackageName().equals(activityInfo.packageName) && (cmp.getClassName().equals(activityInfo.name) || activityInfo.name.equals(targetActivityName))) {
                            kindName = kind.name();
                            break;
                        } else if (cmp.getPackageName().equals(activityInfo.packageName) && activityInfo.name.equals(SONY_DEVICE_CONTACT_NAME)) {
                            kindName = kind.name();
                            break;
                        }
                    }

                    if (kindName != null)
                        break;
                }

                // 2nd : check kind matcher
                if (kindName == null) {
                    // values() runs in declaration order and the first match wins. For example, a
                    // component name containing both "music" and "video" becomes MUSIC.
                    for (SystemAppKind kind : SystemAppKind.values()) {
                        AlternativeAppMatcher altMatcher = kind.alternativeMatcher;
                        if (altMatcher != null && altMatcher.matches(packageManager, cmp)) {
                            kindName = kind.name();
                            break;
                        }
                    }
                }

                if (kindName != null) {
                    matchedKinfOfAppmap.put(cmp, kindName);
                }
            }

            return matchedKinfOfAppmap;
        }

        /**
         * Queries system launcher activities once, then the probe intents of only the requested
         * kinds. The result can be reused with findLauncherActivityFromKindByCache for each of
         * those kinds. A kind missing from the collection has no entry, so lookups for it reach
         * only the name-matcher tier.
         */
        public static CachedActivityInfo createCachedActivityInfo(PackageManager packageManager, Collection<SystemAppKind> kinds) {
            final CachedActivityInfo cachedActivityInfo = new CachedActivityInfo();

            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            cachedActivityInfo.activityInfos.addAll(querySystemActivities(packageManager, intent));

            // query kind activity info
            for (SystemAppKind kind : kinds) {
                for (Intent it : kind.intentList) {
                    List<ActivityInfo> currentActivityInfos = querySystemActivities(packageManager, it);
                    if (currentActivityInfos == null || currentActivityInfos.isEmpty())
                        continue;

                    List<ActivityInfo> oldActivityInfos = cachedActivityInfo.appKindActivityInfos.get(kind);
                    if (oldActivityInfos == null) {
                        oldActivityInfos = new ArrayList<ActivityInfo>();
                        cachedActivityInfo.appKindActivityInfos.put(kind, oldActivityInfos);
                    }

                    for (ActivityInfo info : currentActivityInfos) {
                        // Skips an activity already in the list, since several intents of one kind
                        // can resolve to the same activity.
                        if (!oldActivityInfos.contains(info))
                            oldActivityInfos.add(info);
                    }
                }
            }

            return cachedActivityInfo;
        }

        /**
         * Builds a fresh single-kind cache on every call. Callers resolving several kinds can
         * build one cache and call the ByCache method for each kind.
         */
        public static ComponentName findLauncherActivityFromKind(PackageManager packageManager, SystemAppKind kind) {
            CachedActivityInfo cachedActivityInfo = createCachedActivityInfo(packageManager, Arrays.asList(kind));
            return findLauncherActivityFromKindByCache(packageManager, cachedActivityInfo, kind);
        }

        /**
         * Picks a launcher activity in three tiers. First, launcher activities whose package and
         * class equal a kind activity. Otherwise, launcher activities that share only the package.
         * Otherwise, any launcher activity passing the kind's name matcher. Example: CAMERA
         * resolves a capture activity in com.example.cam whose launcher entry is .Home; the first
         * tier is empty, the second holds .Home, and .Home is returned. Returns null when no tier
         * yields a component.
         */
        public static ComponentName findLauncherActivityFromKindByCache(PackageManager packageManager, CachedActivityInfo cachedActivityInfo, SystemAppKind kind) {
            List<ActivityInfo> activityInfos = cachedActivityInfo.activityInfos;
            List<ActivityInfo> kindActivityInfos = cachedActivityInfo.appKindActivityInfos.get(kind);

            // match app kind
            if (kindActivityInfos != null) {
                List<ActivityInfo> packageOnlyActivityInfos = new ArrayList<ActivityInfo>();
                List<ActivityInfo> packageClassNameActivityInfos = new ArrayList<ActivityInfo>();

                // The nested scan costs kind activities times launcher activities. The contains
                // checks keep each launcher activity at most once per list.
                for (ActivityInfo kindActivityInfo : kindActivityInfos) {
                    for (ActivityInfo launcherActivityInfo : activityInfos) {
                        if (launcherActivityInfo.packageName.equals(kindActivityInfo.packageName)) {
                            if (launcherActivityInfo.name.equals(kindActivityInfo.name)) {
                                if (!packageClassNameActivityInfos.contains(launcherActivityInfo))
                                    packageClassNameActivityInfos.add(launcherActivityInfo);
                            } else {
                                if (!packageOnlyActivityInfos.contains(launcherActivityInfo))
                                    packageOnlyActivityInfos.add(launcherActivityInfo);
                            }
                        }
                    }
                }

                List<ActivityInfo> matchedActivityInfo = null;
                // Exact package-and-class matches win; the package-only list is used only when
                // there are none.
                if (!packageClassNameActivityInfos.isEmpty()) {
                    matchedActivityInfo = packageClassNameActivityInfos;
                } else {
                    if (!packageOnlyActivityInfos.isEmpty())
                        matchedActivityInfo = packageOnlyActivityInfos;
                }

                if (matchedActivityInfo != null) {
                    // Within the chosen tier, a component that also passes the name matcher is
                    // preferred; otherwise the first entry in list order is used.
                    ComponentName result = findComponentNameFromKindMatcher(packageManager, matchedActivityInfo, kind);
                    if (result == null)
                        result = componentForActivity(matchedActivityInfo.get(0));
                    return result;
                }
            }

            // Reached when the kind has no cached activities, or none of them has a launcher
            // activity in the same package.
            AlternativeAppMatcher altMatcher = kind.alternativeMatcher;
            if (altMatcher != null) {
                for (ActivityInfo activityInfo : activityInfos) {
                    ComponentName cmp = componentForActivity(activityInfo);
                    if (altMatcher.matches(packageManager, cmp)) {
                        return cmp;
                    }
                }
            }

            return null;
        }

        private static ComponentName findComponentNameFromKindMatcher(PackageManager packageManager, List<ActivityInfo> activityInfos, SystemAppKind kind) {
            AlternativeAppMatcher altMatcher = kind.alternativeMatcher;
            if (altMatcher != null) {
                for (ActivityInfo activityInfo : activityInfos) {
                    ComponentName cmp = componentForActivity(activityInfo);
                    if (altMatcher.matches(packageManager, cmp)) {
                        return cmp;
                    }
                }
            }

            return null;
        }

        private static ComponentName componentForActivity(ActivityInfo activityInfo) {
            return new ComponentName(activityInfo.packageName, activityInfo.name);
        }

        /**
         * Resolves the intent and keeps only activities of apps flagged FLAG_SYSTEM, so
         * user-installed apps never define a kind. Any exception is printed, and the list built up
         * to that point is returned; the result is never null.
         */
        private static List<ActivityInfo> querySystemActivities(PackageManager packageManager, Intent intent) {
            List<ActivityInfo> result = new ArrayList<ActivityInfo>();

            try {
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
                for (ResolveInfo ri : resolveInfos) {
                    ActivityInfo ai = ri.activityInfo;
                    if ((ai.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                        result.add(ai);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Activity class name checked in findKindFromActivities against the activities of every kind
     * that share cmp's package.
     */
    private static final String SONY_DEVICE_CONTACT_NAME = "com.sonyericsson.android.socialphonebook.activities.SocialPhonebookActivity";

    /**
     * Fake-item data is set through the setters below. They store values as given and trigger no
     * other updates.
     */
    private SystemAppKind systemAppKind;
    private ComponentName appComponentName;
    private Bitmap icon;
    /**
     * The array reference is stored and returned as is, so later changes made by the caller show
     * through.
     */
    private byte[] extraDatas;
    private int appCmpVersion;
    /**
     * Preview geometry stays zero until a setter is called.
     */
    private int previewOffsetX = 0;
    private int previewOffsetY = 0;
    private int previewWidth = 0;
    private int previewHeight = 0;

    public ComponentName getAppComponentName() {
        return appComponentName;
    }

    public void setAppComponentName(ComponentName appComponentName) {
        this.appComponentName = appComponentName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public byte[] getExtraDatas() {
        return extraDatas;
    }

    public void setExtraDatas(byte[] extraDatas) {
        this.extraDatas = extraDatas;
    }

    public void setSystemAppKind(SystemAppKind systemAppKind) {
        this.systemAppKind = systemAppKind;
    }

    public SystemAppKind getSystemAppKind() {
        return systemAppKind;
    }

    public int getAppCmpVersion() {
        return appCmpVersion;
    }

    public void setAppCmpVersion(int appCmpVersion) {
        this.appCmpVersion = appCmpVersion;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewOffsetX() {
        return previewOffsetX;
    }

    public void setPreviewOffsetX(int previewOffsetX) {
        this.previewOffsetX = previewOffsetX;
    }

    public int getPreviewOffsetY() {
        return previewOffsetY;
    }

    public void setPreviewOffsetY(int previewOffsetY) {
        this.previewOffsetY = previewOffsetY;
    }
}
