// A stand-in for the Kakao SDK's adapter through which the app hands its settings to KakaoSDK.
package com.kakao.auth;

public abstract class KakaoAdapter {
    public abstract ISessionConfig getSessionConfig();

    public abstract IApplicationConfig getApplicationConfig();
}
