// A stand-in for the Kakao SDK's application settings, supplied by the app through KakaoAdapter.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;

public interface IApplicationConfig {
    Activity getTopActivity();

    Context getApplicationContext();
}
