// A stand-in for the Kakao SDK entry point: keeps the adapter; a second init throws
// AlreadyInitializedException, as the SDK does.
package com.kakao.auth;

public class KakaoSDK {

    private static KakaoAdapter adapter;

    public static synchronized void init(KakaoAdapter kakaoAdapter) {
        if (adapter != null) {
            throw new AlreadyInitializedException();
        }
        adapter = kakaoAdapter;
    }

    public static class AlreadyInitializedException extends RuntimeException {
    }
}
