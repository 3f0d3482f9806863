/*
 * Parses an install referrer query string into a key/value map and extracts a homepack id and a
 * homepack APK package name from it. The constructor hands the string to a V2 getter and then a V3
 * getter. Each one re-parses the string with ReferrerUtils and reads its own fields, and the
 * search stops at the first getter that yields both a non-zero id and a package name.
 * ReferrerValueGetterV1 reads a layout with the fields nested inside utm_content and is not in
 * that list; ReferrerConverter uses it to spot strings that still need rewriting.
 */
package com.quabevik.aqua.launcher.referrer;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Referrer {
    private static final String TAG = Referrer.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static final String UTM_SOURCE = "utm_source";
    public static final String UTM_MEDIUM = "utm_medium";
    public static final String UTM_TERM = "utm_term";
    public static final String UTM_CONTENT = "utm_content";
    public static final String UTM_CAMPAIGN = "utm_campaign";
    public static final String UTM_BUZZ = "utm_buzz";

    public static final String FIELD_NAME_HOMEPACK = "homepack";
    public static final String FIELD_NAME_HOMEPACK_PACKAGENAME = "homepack_packagename";
    public static final String FIELD_NAME_EMAIL = "email";
    public static final String FIELD_NAME_ID = "id";

    private Map<String, String> referrerMap;
    private long homepackId = 0;
    private String homepackApkPackageName;
    private List<ReferrerValueGetter> referrerValueGetter = new ArrayList<ReferrerValueGetter>();
    private String originReferrer;

    /**
     * A null referrer yields an empty map and id 0, because ReferrerUtils swallows the parse
     * failure.
     */
    public Referrer(String referrer) {
        originReferrer = referrer;
        referrerValueGetter.add(new ReferrerValueGetterV2());
        referrerValueGetter.add(new ReferrerValueGetterV3());
        parseReferrer(originReferrer);
    }

    public long getHomepackId() {
        return homepackId;
    }

    public String getHomepackAPKName() {
        return homepackApkPackageName;
    }

    public String getReferrerString() {
        return originReferrer;
    }

    public Map<String, String> getReferrerValues() {
        return referrerMap;
    }

    /**
     * Both getters read the id from utm_content in the same way, so they differ only in where the
     * name comes from: utm_term with the hpkapk_ prefix for V2, and utm_buzz for V3. referrerMap
     * is reassigned on each pass, so it holds the map of the getter where the loop ended. Example:
     * utm_content=homepack_72&utm_buzz=pkg gives V2 id 72 and no name, so V3 runs and sets the
     * name to pkg.
     */
    private void parseReferrer(String referrer) {
        for (ReferrerValueGetter getter : referrerValueGetter) {
            getter.setReferrer(originReferrer);
            long id = getter.getHomepackId();
            referrerMap = getter.getReferrerValues();

            // A name is only read when an id exists, so a name without an id leaves both fields at
            // their defaults.
            if(id != 0L) {
                homepackId = id;
                homepackApkPackageName = getter.getHomepackPackageName();

                if(homepackApkPackageName != null) {
                    break;
                }
            }
        }
    }

    /**
     * setReferrer must be called first, because each implementation keeps its map in a field that
     * is null until then and the read methods dereference it.
     */
    interface ReferrerValueGetter {
        long getHomepackId();
        String getHomepackPackageName();
        Map<String, String> getReferrerValues();
        void setReferrer(String referrer);
        boolean isNeedToConvert();
    }

    /*
    utm_term = email_<address> or hpkapk_<package name>
    utm_content = homepack_72
    */
    static class ReferrerValueGetterV2 implements ReferrerValueGetter {
        public static final String HOMEPACK_ID_PREFIX = "homepack_";
        public static final String EMAIL_PREFIX = "email_";
        public static final String HOMEPACK_APK_PREFIX = "hpkapk_";

        private Map<String, String> referrerMap;

        public void setReferrer(String referrer) {
            referrerMap = ReferrerUtils.getMapFromReferrer(referrer);
        }

        public Map<String, String> getReferrerValues() {
            return referrerMap;
        }

        /**
         * After the prefix check, the first underscore is the prefix's own, so homepack_72 yields
         * 72. For homepack_abc, Long.valueOf throws; the exception is swallowed and the method
         * returns 0.
         */
        public long getHomepackId() {
            String utmContent = referrerMap.get(UTM_CONTENT);

            if (!TextUtils.isEmpty(utmContent)
                    && utmContent.startsWith(HOMEPACK_ID_PREFIX)) {
                int indexOfId = utmContent.indexOf("_") + 1;
                String homepackIdString = utmContent.substring(indexOfId);

                try {
                    return Long.valueOf(homepackIdString);
                } catch (Exception e) {
                }
            }
            return 0;
        }

        /**
         * ReferrerConverter takes a hpkapk_ value in utm_term as the cue to move it into utm_buzz.
         */
        public boolean isNeedToConvert() {
            return getHomepackPackageName() != null;
        }

        /**
         * email_ values, or anything without the hpkapk_ prefix, give null. hpkapk_a_b yields a_b,
         * since only the first underscore splits.
         */
        public String getHomepackPackageName() {
            String apkPackageName = null;
            String utmContent = referrerMap.get(UTM_TERM);

            if (!TextUtils.isEmpty(utmContent)
                    && utmContent.startsWith(HOMEPACK_APK_PREFIX)) {
                int indexOfId = utmContent.indexOf("_") + 1;
                apkPackageName = utmContent.substring(indexOfId);
            }

            return apkPackageName;
        }
    }

    /*
    utm_buzz = hpkapk_<package name>
    utm_content = homepack_213
    */
    public static class ReferrerValueGetterV3 implements ReferrerValueGetter {
        public static final String HOMEPACK_ID_PREFIX = "homepack_";
        public static final String EMAIL_PREFIX = "email_";
        public static final String HOMEPACK_APK_PREFIX = "hpkapk_";

        private Map<String, String> referrerMap;

        public void setReferrer(String referrer) {
            referrerMap = ReferrerUtils.getMapFromReferrer(referrer);
        }

        public Map<String, String> getReferrerValues() {
            return referrerMap;
        }

        public long getHomepackId() {
            String utmContent = referrerMap.get(UTM_CONTENT);

            if (!TextUtils.isEmpty(utmContent)
                    && utmContent.startsWith(HOMEPACK_ID_PREFIX)) {
                int indexOfId = utmContent.indexOf("_") + 1;
                String homepackIdString = utmContent.substring(indexOfId);

                try {
                    return Long.valueOf(homepackIdString);
                } catch (Exception e) {
                }
            }
            return 0;
        }

        /**
         * No step in ReferrerConverter starts from this layout.
         */
        public boolean isNeedToConvert() {
            return false;
        }

        public String getHomepackPackageName() {
            // Without the hpkapk_ prefix the raw utm_buzz value is returned.
            String apkPackageName;
            String utmContent = referrerMap.get(UTM_BUZZ);

            // With the prefix, the text after the first underscore is returned, so hpkapk_pkg
            // gives pkg; a missing utm_buzz gives null.
            if (!TextUtils.isEmpty(utmContent)
                    && utmContent.startsWith(HOMEPACK_APK_PREFIX)) {
                int indexOfId = utmContent.indexOf("_") + 1;
                apkPackageName = utmContent.substring(indexOfId);
            } else {
                apkPackageName = referrerMap.get(UTM_BUZZ);
            }

            return apkPackageName;
        }
    }

    /*
    utm_content = id=22&homepack=22&homepack_packagename=<package name>
    */
    public static class ReferrerValueGetterV1 implements ReferrerValueGetter {
        private Map<String, String> referrerMap;

        /**
         * Splits the decoded utm_content value into its own pairs and adds them to the same map,
         * so homepack, id and homepack_packagename become top-level keys and replace any outer
         * keys of the same name.
         */
        public void setReferrer(String referrer) {
            referrerMap = ReferrerUtils.getMapFromReferrer(referrer);
            referrerMap = ReferrerUtils.parseReferrerValue(UTM_CONTENT, referrerMap);
        }

        public Map<String, String> getReferrerValues() {
            return referrerMap;
        }

        /**
         * homepack wins, and id is the fallback when homepack is absent or not numeric, so
         * homepack=abc&id=22 gives 22.
         */
        public long getHomepackId() {
            String downloadHomepackId = referrerMap.get(FIELD_NAME_HOMEPACK);
            if (downloadHomepackId != null) {
                try {
                    return Long.valueOf(downloadHomepackId);
                } catch (Exception e) {
                }
            }

            String downloadHomepackIdFromId = referrerMap.get(FIELD_NAME_ID);
            if (downloadHomepackIdFromId != null) {
                try {
                    return Long.parseLong(downloadHomepackIdFromId);
                } catch (Exception e) {
                }
            }

            return 0;
        }

        public String getHomepackPackageName() {
            return referrerMap.get(FIELD_NAME_HOMEPACK_PACKAGENAME);
        }
        /**
         * A non-zero id marks the string as still being in the V1 layout for ReferrerConverter.
         */
        public boolean isNeedToConvert() {
            return getHomepackId() != 0;
        }
    }
}
