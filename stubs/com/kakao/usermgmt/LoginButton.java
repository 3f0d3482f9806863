// A stand-in for the Kakao SDK's login button: a plain FrameLayout that the launcher's
// KakaoLoginButton fills with its own face and click handler.
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the Kakao SDK's login button, clicking this one starts no sign-in.
 */
public class LoginButton extends FrameLayout {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
