// A stand-in for the Kakao SDK's error codes (the ones the stand-in reports).
package com.kakao.auth;

public enum ErrorCode {
    CLIENT_ERROR_CODE(-777),
    UNKNOWN_ERROR_CODE(-1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }

    public static ErrorCode valueOf(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN_ERROR_CODE;
    }
}
