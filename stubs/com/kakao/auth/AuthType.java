// A stand-in for the Kakao SDK's sign-in types.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK,
    KAKAO_ACCOUNT
}
