package com.quabevik.aqua.homepackbuzz.client.android;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabevik.aqua.homepackbuzz.client.DefaultHomepackbuzzClient;
import com.quabevik.aqua.homepackbuzz.client.HomepackbuzzClient;

/**
 * Base for callbacks. It must be passed to HomepackbuzzWebView.setWebViewClient, which fills in
 * webView; until then, navigation throws.
 */
public class HomepackbuzzWebViewClient extends WebViewClient {

	static final String TAG = HomepackbuzzWebView.TAG;
    /**
     * This copies the WebView flag when the class is initialised, so later changes to
     * HomepackbuzzWebView.DEBUG are not seen here.
     */
    static final boolean DEBUG = HomepackbuzzWebView.DEBUG;

	HomepackbuzzWebView webView;
	final HomepackbuzzClient client;
	
	public HomepackbuzzWebViewClient(HomepackbuzzClient client) {
		this.client = client;
	}
	
	public HomepackbuzzClient getHompackbuzzClient() {
		return client;
	}
	
	/**
	 * This method is final so that every page navigation goes through internalLoadUrl. Returning
	 * true stops the WebView from loading the URL itself.
	 */
	@Override
	final public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (this.webView == null) {
			throw new IllegalStateException("WebViewClient is not set to HomepackbuzzWebView.");
		}
    	return this.webView.internalLoadUrl(true, url, null);
    }

	/**
	 * shouldOverrideUrlLoading 으로 페이지 로딩이 시작되었을 때 호출됨.
	 * @param webView 페이지를 로드하려고 하는 WebView(HomepackbuzzWebView).
	 * @param url WebView(HomepackbuzzWebView)가 로드하려고 하는 페이지 url.
	 * @param requestPath 
	 *            WebView(HomepackbuzzWebView)가 로드하려고 하는 페이지의 request path 값 (i.e. http://example.com{request_path}).
	 * @return 페이지 로딩을 무시할 것인지 여부 (페이지를 처리한 경우인 true, 페이지를 로딩할 경우엔 false 반환 하도록 함.)
	 */
	protected boolean onUrlLoading(WebView webView, String url, String requestPath) {
		return false;
	}
    
    /**
     * 로그인 페이지 요청 시 호출됨.
     */
    protected void onUserLogin(WebView webView) {
    }

    /**
     * 로그인 정보 callback 처리 후 accessToken 이 성공적으로 발급된 경우.
     */
    protected void onUserAuthenticated(WebView webView) {
    }

    /**
     * 회원 가입 혹은 SNS 로그인인 경우 최종 callback 처리 완료 받은 경우 발동됨.
     */
    protected void onUserSignupCompleted(WebView webView) {
    }
    
    /**
     * 로그 아웃 시 보유하고 있던 accessToken 을 삭제한 후 호출됨.
     */
    protected void onUserLogout(WebView webView) {
    }
    
    /**
     * 접근 거부(forbidden) 에러 페이지 요청 시 호출됨.
     */
    protected void onAccessDeniedError(WebView webView) {
    }

    /**
     * 인증 실패(unauthorized) 에러 페이지 요청 시 accessToken refresh 후 호출됨.
     */
    protected void onUserTokenRefreshed(WebView webView) {
    }

    /**
     * Receives token grant and refresh failures on the UI thread, along with WebViewErrorException
     * from onReceivedError.
     */
    protected void onError(WebView webView, Throwable e) {
    }
	
	@Override
	final public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (DefaultHomepackbuzzClient.isInsecure())
			handler.proceed();
		else
			super.onReceivedSslError(view, handler, error);
	}
	
	/**
	 * This method is final, so the base handling always runs before onError is called.
	 */
	@Override
	final public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		onError(view, new WebViewErrorException(errorCode, description, failingUrl));
	}
	
	/**
	 * Carries the three values reported to onReceivedError, so that onError receives them as one
	 * Throwable.
	 */
	public static class WebViewErrorException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		
		private final int errorCode;
		private final String description;
		private final String failingUrl;
		
		public WebViewErrorException(int errorCode, String description, String failingUrl) {
			this.errorCode = errorCode;
			this.description = description;
			this.failingUrl = failingUrl;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getDescription() {
			return description;
		}

		public String getFailingUrl() {
			return failingUrl;
		}

		@Override
		public String toString() {
			return super.toString() + "[errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl + "]";
		}
		
	}
	
}
