/*
 * Signs in through the Kakao SDK and then sends the user to the Homepack buzz web screen. onCreate
 * registers a SessionListener and tries to open the session from cached credentials, showing the
 * login layout only if that fails. An opened session triggers a profile request; success or a
 * not-signed-up answer leads to redirectToHomepackbuzz, which builds a callback URL from the
 * access token and the launch URI's state, starts the web activity and finishes. The listener is
 * removed again in onDestroy.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzLoginActivity;
import com.quabevik.aqua.launcher.notification.PullNotificationSettings;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.crashlytics.android.Crashlytics;
import com.kakao.auth.ErrorCode;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.kakao.util.helper.log.Logger;

public class KakaoLoginActivity extends ActivityResultTemplateActivity {

    private static String TAG = "LoginActivity";

    private SessionListener sessionCallback;
    private Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionCallback = new SessionListener();
        // The callback is registered before checkAndImplicitOpen, so a session opened by that
        // check is reported to the listener too.
        Session.getCurrentSession().addCallback(sessionCallback);
        launchIntent = getIntent();

        if (!Session.getCurrentSession().checkAndImplicitOpen()) {
            // 카카오 로그인 확인창 레이아웃 출력
            setContentView(ResourceIds.Layout2.layout_common_kakao_login);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Kakao session gets the first chance at results from its own login flow; results it
        // doesn't handle go to the superclass.
        if (!Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared session from calling back into this activity once it is
        // destroyed.
        Session.getCurrentSession().removeCallback(sessionCallback);
    }

    /**
     * 카카오톡 로그인 성공시 /kakao/callback으로 redirect합니다.
     */
    private void redirectToHomepackbuzz() {
        // The launch intent must carry a data URI: its state parameter is passed back unchanged
        // and its from parameter picks the target screen.
        if (launchIntent != null) {
            Log.d(TAG, "redirectHomepackbuzz()");

            Uri uri = launchIntent.getData();
            String state = uri.getQueryParameter("state");
            // 현재 세션의 accessToken을 받아 homepackbuzz web으로 redirect합니다.
            String url = "/kakao/callback?token=" + Session.getCurrentSession().getAccessToken() + "&state=" + state;
            Crashlytics.setString("homepackbuzz.called.from", "KakaoLoginActivity.redirectHomepackbuzz");

            // NEW_TASK is needed because the start comes from the application context; SINGLE_TOP
            // reuses the web screen if it is already on top.
            Intent webIntent = new Intent("com.quabevik.aqua.launcher.web.intent.action.SHOW").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            webIntent.setData(Uri.parse(url));
            webIntent.putExtra("open_keep_prev_window", true);

            // from=launcher opens the login web screen; any other value, or none, opens the
            // regular Homepack buzz screen.
            if ("launcher".equals(uri.getQueryParameter("from")))
                webIntent.setClass(getApplicationContext(), HomepackbuzzLoginActivity.class);
            else
                webIntent.setClass(getApplicationContext(), HomepackbuzzActivity.class);

            try {
                getApplicationContext().startActivity(webIntent);
                // Entry is recorded only after the start succeeded.
                PullNotificationSettings.getInstance().markHomepackBuzzEntered();
            } catch (ActivityNotFoundException e) {
                LauncherUtils.showLongToast(getApplicationContext(), ResourceIds.StringIds.activity_not_found);
            }
            // Finishes whether the web screen opened or the not-found toast was shown.
            finish();
        }
    }


    protected void requestUserProfile() {
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onSuccess(UserProfile result) {
                onProfileLoaded(result);
            }

            @Override
            public void onFailure(ErrorResult errorResult) {
                String message = "failed to get user info. msg=" + errorResult;

                // A client-side error ends the flow with a toast; any other failure shows the
                // login layout again so the user can retry.
                ErrorCode result = ErrorCode.valueOf(errorResult.getErrorCode());
                if (result == ErrorCode.CLIENT_ERROR_CODE) {
                    LauncherUtils.showShortToast(getApplicationContext(), ResourceIds.StringIds.error_msg_service_unavailable);
                    finish();
                } else
                    setContentView(ResourceIds.Layout2.layout_common_kakao_login);
            }

            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                setContentView(ResourceIds.Layout2.layout_common_kakao_login);
            }

            public void onProfileLoaded(UserProfile userProfile) {
                redirectToHomepackbuzz();
            }

            // A user who is not signed up is redirected the same way as one whose profile loaded.
            @Override
            public void onNotSignedUp() {
                redirectToHomepackbuzz();
            }
        });
    }

    private class SessionListener implements ISessionCallback {
        @Override
        public void onSessionOpened() {
            requestUserProfile();
        }

        /**
         * A failed open is logged when an exception is given, and the login layout is shown so the
         * user can try again.
         */
        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            if (exception != null) {
                Logger.e(exception);
            }
            setContentView(ResourceIds.Layout2.layout_common_kakao_login);
        }
    }
}
