/*
 * Rewrites an install referrer string into the layout that Referrer reads, in two passes applied
 * in sequence. A V1 string is first turned into V2; if the result then has a hpkapk_ value in
 * utm_term, it is turned into V3. Each pass parses the string into a map with ReferrerUtils, moves
 * fields and rebuilds the string with ReferrerBuilder, so key order in the output can differ from
 * the input.
 */
package com.quabevik.aqua.launcher.referrer;

import android.util.Log;

import java.util.Map;

/**
 * V1 -> V2
 *  email, homepack_packagename inside utm_content -> utm_term
 *  homepack or id inside utm_content -> utm_content = homepack_xx
 *
 *  V2 -> V3
 *  1. change utm_term field to utm_buzz
 *  2. clear utm_term field
 */
public class ReferrerConverter {
    private static final String TAG = ReferrerConverter.class.getSimpleName();

    /**
     * Any exception leaves the value from the last pass that finished, and a string that needs no
     * change comes back as the same object. Example:
     * utm_content=homepack%3D22%26homepack_packagename%3Dpkg first becomes
     * utm_content=homepack_22&utm_term=hpkapk_pkg, then
     * utm_content=homepack_22&utm_buzz=hpkapk_pkg.
     */
    public String convert(String referrer) {
        String convertedReferrer = referrer;
        try {
            Referrer.ReferrerValueGetterV1 v1Getter = new Referrer.ReferrerValueGetterV1();
            v1Getter.setReferrer(convertedReferrer);
            if(v1Getter.isNeedToConvert()) {
                convertedReferrer = convertV1ToV2(convertedReferrer);
            }

            Referrer.ReferrerValueGetterV2 v2Getter = new Referrer.ReferrerValueGetterV2();
            v2Getter.setReferrer(convertedReferrer);
            if(v2Getter.isNeedToConvert()) {
                convertedReferrer = convertV2ToV3(convertedReferrer);
            }

            if(referrer != null && !referrer.equals(convertedReferrer)) {
                Log.d(TAG, "do convert referrer, converted value is " + convertedReferrer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertedReferrer;
    }

    private String convertV1ToV2(String referrer) {
        Map<String, String> values = ReferrerUtils.getMapFromReferrer(referrer);
        values = ReferrerUtils.parseReferrerValue(Referrer.UTM_CONTENT, values);

        /*
        email 이 포함되어 있는 경우 utm_term을 변경한다.
         */
        String email = values.get(Referrer.FIELD_NAME_EMAIL);
        if (email != null) {
            values.put(Referrer.UTM_TERM, Referrer.ReferrerValueGetterV2.EMAIL_PREFIX + email);
        }

        /*
        homepack_packagename 이 포함되어 있는 경우 utm_term을 변경한다.
         */
        String homepackApk = values.get(Referrer.FIELD_NAME_HOMEPACK_PACKAGENAME);
        // This is checked after email, so when both are present the package name is what ends up
        // in utm_term.
        if (homepackApk != null) {
            values.put(Referrer.UTM_TERM, Referrer.ReferrerValueGetterV2.HOMEPACK_APK_PREFIX + homepackApk);
        }

        /*
        id 값이 포함되어 있는 경우 utm_content를 변경한다.
        홈팩값은 homepack_id의 형식을 따른다.
        id=22 -> homepack_22

        homepack 값이 있을 경우 id 값이 있더라도 homepack_xx 값으로 변경한다.
         */
        String homepackId = values.get(Referrer.FIELD_NAME_HOMEPACK);
        if (homepackId != null) {
            values.put(Referrer.UTM_CONTENT, Referrer.ReferrerValueGetterV2.HOMEPACK_ID_PREFIX + homepackId);
        } else {
            String homepackIdFromId = values.get(Referrer.FIELD_NAME_ID);
            if (homepackIdFromId != null) {
                values.put(Referrer.UTM_CONTENT, Referrer.ReferrerValueGetterV2.HOMEPACK_ID_PREFIX + homepackIdFromId);
            }
        }

        // The nested fields are dropped so that the rebuilt string holds only the utm_ keys.
        // Otherwise they would be serialised as top-level pairs, and the V1 getter would still see
        // a non-zero id.
        values.remove(Referrer.FIELD_NAME_EMAIL);
        values.remove(Referrer.FIELD_NAME_HOMEPACK);
        values.remove(Referrer.FIELD_NAME_HOMEPACK_PACKAGENAME);
        values.remove(Referrer.FIELD_NAME_ID);

        return new ReferrerBuilder().setValues(values).build();
    }

    private String convertV2ToV3(String referrer) {
        Map<String, String> values = ReferrerUtils.getMapFromReferrer(referrer);

        // The whole utm_term value moves to utm_buzz with its prefix; ReferrerValueGetterV3 strips
        // the hpkapk_ prefix when reading it.
        String utmTerm = values.get(Referrer.UTM_TERM);
        if(utmTerm != null) {
            values.put(Referrer.UTM_BUZZ, utmTerm);
        }

        String utmTermForBuzz = values.get(Referrer.UTM_TERM);
        if(utmTermForBuzz != null) {
            values.put(Referrer.UTM_BUZZ, utmTermForBuzz);
        }

        // Once utm_term is removed, ReferrerValueGetterV2 finds no package name, so it no longer
        // asks for this pass on the output.
        values.remove(Referrer.UTM_TERM);

        return new ReferrerBuilder().setValues(values).build();
    }
}
