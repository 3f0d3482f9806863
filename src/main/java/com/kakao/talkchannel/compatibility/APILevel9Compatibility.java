package com.kakao.talkchannel.compatibility;

import android.annotation.TargetApi;
import android.content.SharedPreferences;

/**
 * API 9 level: preferences are written in the background.
 */
@TargetApi(9)
public class APILevel9Compatibility extends APILevel8Compatibility {
    @Override
    public void apply(SharedPreferences.Editor editor) {
        // Returns at once; the disk write happens later and a failure is not reported.
        editor.apply();
    }
}
