package com.quabevik.aqua.launcher.app.service.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.service.UserInfo;
import com.crashlytics.android.Crashlytics;

public class HomepackbuzzLoginActivity extends HomepackbuzzActivity implements UserInfo.OnUserInfoUpdateListener {
	/**
	 * Set by handleUserSignupCompleted; from then on a back press yields RESULT_OK and any URL
	 * load leaves this screen.
	 */
	private boolean signupCompleted;
	private UserInfo storedUserInfo;

	/**
	 * Codes carried in EXTRA_REASON on a RESULT_CANCELED result.
	 */
	public static final int REASON_BACK_PRESSED = 1;
	public static final int REASON_SIGNUP_COMPLETED = 2;
	public static final String EXTRA_REASON = "reason";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		signupCompleted = false;
		
		// The application's UserInfo is kept in a field so the listener added here can be removed
		// again in onDestroy.
		storedUserInfo = LauncherApplication.getInstance().getUserInfo();
		storedUserInfo.addOnUserInfoUpdatedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		storedUserInfo.invalidate();
	}

	@Override
	protected void handleUserAuthenticationSuccess() {
		super.handleUserAuthenticationSuccess();
		
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void handleUserSignupCompleted() {
		super.handleUserSignupCompleted();
		
		signupCompleted = true;
	}

	@Override
	protected void finishByBackPressed() {
		// A stored user name counts as logged in, so backing out still reports RESULT_OK.
		if (signupCompleted || storedUserInfo.getUserName() != null) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_REASON, REASON_BACK_PRESSED));
		}
		
		super.finishByBackPressed();
	}

	@Override
	protected boolean canStartExternalBrowser() {
		// disabled
		return false;
	}
	
	@Override
	protected boolean overrideUrlLoading(String url, String path) {
		boolean res = false;
		
		// After signup, the requested URL opens in a HomepackbuzzActivity and this screen closes
		// with REASON_SIGNUP_COMPLETED; returning true reports the load as taken by this class.
		if (signupCompleted) {
			Crashlytics.setString("homepackbuzz.called.from", "HomepackbuzzLoginActivity.overrideUrlLoading");
			startActivity(new Intent("com.quabevik.aqua.launcher.web.intent.action.SHOW")
					.setData(Uri.parse(url))
					.setClass(HomepackbuzzLoginActivity.this, HomepackbuzzActivity.class));
			
			setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_REASON, REASON_SIGNUP_COMPLETED));
			res = true;
			
			finish();
		} else {
			res = startKakaoLoginActivityIfNeeds(path);
		}
		
		return res;
	}

	private boolean startKakaoLoginActivityIfNeeds(String path) {
		Uri uri = null;
		if ("/kakao/login".equals(path)) {
			uri = Uri.parse("aqua://launcher/kakao/login?state=login&from=launcher");
		} else if ("/kakao/signup".equals(path)) {
			uri = Uri.parse("aqua://launcher/kakao/login?state=signup&from=launcher");
		}
		
		boolean res = false;
		if (uri != null) {
			startActivity(new Intent(Intent.ACTION_VIEW)
					.addCategory(Intent.CATEGORY_BROWSABLE)
					.setData(uri));
			res = true;
		}
		
		return res;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		storedUserInfo.removeOnUserInfoUpdatedListener(this);
	}
	
	@Override
	public void onUserInfoUpdateTaskStarted() {
	}

	@Override
	public void onUserInfoUpdateTaskCompleted() {
	}

	@Override
	public void onUserInfoUpdated(UserInfo userInfo) {
	}

	@Override
	public void onUserInfoUpdatedWithoutResource(UserInfo userInfo) {
		// Only an update that carries a user name closes the screen; other updates leave it open.
		if (userInfo.getUserName() != null) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
