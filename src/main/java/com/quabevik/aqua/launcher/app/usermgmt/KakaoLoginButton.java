/*
 * Login button that shows a custom layout and, on click, restarts the SDK session through the
 * KakaoTalk auth type.
 */
package com.quabevik.aqua.launcher.app.usermgmt;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.kakao.auth.AuthType;
import com.kakao.auth.Session;
import com.kakao.usermgmt.LoginButton;

public class KakaoLoginButton extends LoginButton {
    public KakaoLoginButton(Context context) {
        super(context);
    }

    public KakaoLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KakaoLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The inflation and click listener are set when the view is attached, not in the
        // constructors, so a button that was never attached shows neither.
        inflate(getContext(), ResourceIds.Layout2.layout_common_kakao_login_button, this);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the current session first makes each click start a fresh login. The cast
                // requires the view's context to be an Activity; any other context throws
                // ClassCastException.
                Session.getCurrentSession().close();
                Session.getCurrentSession().open(AuthType.KAKAO_TALK, (Activity) getContext());
            }
        });
    }
}
