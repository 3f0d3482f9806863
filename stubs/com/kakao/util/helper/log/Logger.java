// A stand-in for the Kakao SDK's logger: writes to android.util.Log.
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "KakaoSDK";

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
