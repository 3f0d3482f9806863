/*
 * A WebView subclass that sends every page load through one routing method, which checks the
 * target against fixed OAuth, signup, error and logout paths. Depending on the match, it swaps the
 * URL for an authorize URL, runs token requests on a serial background executor, or hands an event
 * to the attached HomepackbuzzWebViewClient. A plain page load gets Authorization, custom and
 * device-id headers before it is passed to the platform WebView. The view holds two collaborators:
 * the HomepackbuzzClient for REST and token storage, and the HomepackbuzzWebViewClient for
 * callbacks. Both must be set before any load, and callbacks are always posted back to the UI
 * thread.
 */
package com.quabevik.aqua.homepackbuzz.client.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quabevik.aqua.homepackbuzz.client.DeviceId;
import com.quabevik.aqua.homepackbuzz.client.HomepackbuzzClient;
import com.quabevik.aqua.homepackbuzz.client.UserToken;
import com.quabevik.aqua.homepackbuzz.client.error.NoRefreshTokenException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@SuppressLint("NewApi")
public class HomepackbuzzWebView extends WebView {
	
	static final String TAG = "AquaWebView";

    /**
     * The login redirect is matched with startsWith against the full URL, because this scheme
     * fails HTTP parsing and so never produces a request path. The other constants here are
     * compared against the extracted request path.
     */
    static final String OAUTH_LOGIN_REDIRECT_URI = "aqua:/oauth/code";
    static final String OAUTH_SIGNUP_REDIRECT_URI = "/user/signup/oauth/complete";

    static final String OAUTH_ERROR_PATH_UNAUTHORIZED = "/oauth/error/unauthorized";
    static final String OAUTH_ERROR_PATH_FORBIDDEN = "/oauth/error/forbidden";

    /**
     * Package-visible so it can be set directly; setWebViewClient fills it from the web view
     * client only while it is still null.
     */
    HomepackbuzzClient client;
    
    /**
     * True from the moment a login or signup page starts the OAuth flow until a redirect carrying
     * the code is seen.
     */
    private boolean authenticationInProgress;

    /**
     * Static, so turning it off silences the debug logging of every instance at once.
     */
    public static boolean DEBUG = true;
    
    /**
     * Merged into the headers of each load that has a request path, after the Authorization
     * header, so an identical key here replaces the bearer token.
     */
    private Map<String, String> customHttpHeaders;

    public HomepackbuzzWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        // Every constructor ends in init(), so settings are identical however the view is
        // inflated.
        init();
    }

    public HomepackbuzzWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public HomepackbuzzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomepackbuzzWebView(Context context) {
        super(context);
        init();
    }
    
    public void setHomepackbuzzClient(HomepackbuzzClient client) {
    	this.client = client;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
	private void init() {
    	WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Fixing text zoom at 100 stops the system font scale from resizing page text.
        webSettings.setTextZoom(100);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The remote-debugging API exists only from KitKat on, so older devices skip the
            // config lookup entirely.
            boolean webContentsDebuggingEnabled = new HomepackbuzzWebViewConfig(this.getContext()).isWebContentsDebuggingEnabled();

            setWebContentsDebuggingEnabled(webContentsDebuggingEnabled);
            Log.d(TAG, "WebContentsDebuggingEnabled : " + webContentsDebuggingEnabled);
        }
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		// scroll by one pixel and back on touch down
    		int oldy = getScrollY();
            int newy = oldy + 1;
            scrollTo(getScrollX(), newy);
            scrollTo(getScrollX(), oldy);
    	}
    	// The scroll nudge never consumes the event; normal WebView touch handling always follows.
    	return super.onTouchEvent(event);
    }

    public boolean isAuthenticationInProgress() {
        return authenticationInProgress;
    }

    private HomepackbuzzWebViewClient webViewClient;
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Any other client type is rejected, because internalLoadUrl depends on the callbacks only
        // this subclass provides.
        if (client instanceof HomepackbuzzWebViewClient) {
            this.webViewClient = (HomepackbuzzWebViewClient) client;
            // The back-reference lets the client reach this view, so it should be set before the
            // client starts receiving navigation events.
            this.webViewClient.webView = this;
            
            // A HomepackbuzzClient set earlier through setHomepackbuzzClient is kept; the web view
            // client's instance is only a fallback.
            if (this.client == null) {
            	this.client = this.webViewClient.client;
            }
            
            super.setWebViewClient(client);
        } else {
            throw new IllegalArgumentException("must set a HomepackbuzzWebViewClient instance.");
        }
    }

    private void runOnNetworkThread(Runnable runnable) {
        // SERIAL_EXECUTOR runs queued tasks one at a time in submission order, so token grants,
        // refreshes and logout requests never overlap.
        AsyncTask.SERIAL_EXECUTOR.execute(runnable);
    }

    private synchronized void runOnUiThread(Runnable runnable) {
        // Posting to the view's handler moves callbacks from the network thread back to the UI
        // thread.
        this.post(runnable);
    }

    public Map<String, String> getCustomHttpHeaders() {
        return customHttpHeaders;
    }

    public void setCustomHttpHeaders(Map<String, String> customHttpHeaders) {
        this.customHttpHeaders = customHttpHeaders;
    }

    @Override
    public void loadUrl(String url) {
        // Both public overloads go through the routing with overrideUrlLoading false, so they
        // always end in an actual load unless a special path consumes the URL.
        internalLoadUrl(false, url, null);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        internalLoadUrl(false, url, additionalHttpHeaders);
    }

    /**
     * Returns false only when overrideUrlLoading is true and no branch consumed the URL, leaving
     * the load to the caller; every other path returns true. A caller-supplied header map is
     * modified in place.
     */
    boolean internalLoadUrl(boolean overrideUrlLoading, String url, Map<String, String> additionalHttpHeaders) {
		if (client == null) {
			throw new IllegalStateException("HomepackbuzzClient must be set.");
		}

		if (webViewClient == null) {
			throw new IllegalStateException("HomepackbuzzWebViewClient must be set.");
		}

        if (DEBUG) {
            if (overrideUrlLoading) {
                Log.d(TAG, "overrideUrlLoading - " + url);
            } else {
                Log.d(TAG, "loadUrl - " + url);
            }
        }
        
        String requestPath = null;
        MultiValueMap<String, String> queryParams = null;
        try {
        	// fromHttpUrl throws for non-http(s) URLs such as the aqua: redirect or javascript:,
        	// leaving requestPath null. Such URLs skip every path branch and get no added headers.
        	UriComponents uriComponents = UriComponentsBuilder.fromHttpUrl(url).build();
    		requestPath = client.extractRequestPathFromUri(uriComponents);
    		queryParams = uriComponents.getQueryParams();
        } catch (Exception e) {
            requestPath = null;
        }

        // Checked before the path branches, since this URL has no request path. Authentication is
        // marked ended even when the code parameter is missing, and the token grant completes
        // later on the network thread.
        if (url.startsWith(OAUTH_LOGIN_REDIRECT_URI)) {
        	String authorizationCode = getOAuthCodeParameter(url);
        	if (authorizationCode != null) {
                grantOauthToken(authorizationCode, OAUTH_LOGIN_REDIRECT_URI, new Runnable() {
                    @Override
                    public void run() {
                        webViewClient.onUserAuthenticated(HomepackbuzzWebView.this);
                    }
                });
        	}

            authenticationInProgress = false;
            if (DEBUG) Log.d(TAG, "Authentication ended.");
            
            return true;
        }

        String redirectTo = url;
        if (requestPath != null) {
            if (requestPath.equals(OAUTH_ERROR_PATH_FORBIDDEN)) {
                // The forbidden error page is never loaded; the client callback replaces it.
                webViewClient.onAccessDeniedError(this);
                return true;
            }
            if (requestPath.equals(OAUTH_ERROR_PATH_UNAUTHORIZED)) {
                // The unauthorized page is not loaded either. A refresh runs in the background:
                // success reports onUserTokenRefreshed, a missing refresh token ends silently with
                // no callback, and any other failure goes to onError.
                runOnNetworkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            client.refreshUserAcessToken();
                            if (DEBUG)
                                Log.d(TAG, "REFRESHED accessToken");
                        } catch (NoRefreshTokenException e) {
                            // nothing to do
                            return;
                        } catch (final Exception e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webViewClient.onError(HomepackbuzzWebView.this, e);
                                }
                            });
                            return;
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webViewClient.onUserTokenRefreshed(HomepackbuzzWebView.this);
                            }
                        });
                    }
                });

                return true;
            }
            if (requestPath.equals("/user/signup/complete")) {
                // Leaving signup starts a fresh authorize request whose redirect is the absolute
                // signup-complete URL. Forcing overrideUrlLoading false makes this view load it
                // itself, with headers, instead of returning false.
                redirectTo = getOauthAuthorizeUrl(client.getAbsoluteHttpUrl(OAUTH_SIGNUP_REDIRECT_URI), "code");
                overrideUrlLoading = false;
            } else if (requestPath.equals(OAUTH_SIGNUP_REDIRECT_URI)) {
                String authorizationCode = getOAuthCodeParameter(url);
                if (authorizationCode != null) {
                	// After the grant, loadUrl(redirectUri) runs this method again. The same path
                	// now has no code parameter, so it is loaded normally and carries the new
                	// bearer token.
                	final String redirectUri = client.getAbsoluteHttpUrl(OAUTH_SIGNUP_REDIRECT_URI);
                    grantOauthToken(authorizationCode, redirectUri, new Runnable() {
                        @Override
                        public void run() {
                            webViewClient.onUserSignupCompleted(HomepackbuzzWebView.this);
                            loadUrl(redirectUri);
                        }
                    });
            		authenticationInProgress = false;
            		if (DEBUG) Log.d(TAG, "Authentication ended.");
            		return true;
            	}
                // Without a code, the signup redirect page loads like any other page.
                overrideUrlLoading = false;
            } else if (requestPath.equals("/logout")) {
                // The access token is read before the store is cleared, so the server-side logout
                // can still name it. Local logout and onUserLogout happen at once, without waiting
                // for the network call, whose failures are ignored.
                final String accessToken = client.getUserTokenStore().get().getAccessToken();
                client.getUserTokenStore().remove();
                runOnNetworkThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String logoutUrl = "/logout?access_token=" + accessToken;
                            client.getRestTemplate().execute(logoutUrl, HttpMethod.GET, null, null);
                        } catch (Exception e) {
                            // nothing to do
                        }
                    }
                });
                webViewClient.onUserLogout(this);
                return true;
            }
        }

        if (overrideUrlLoading) {
        	// The client can veto a navigation by returning true; otherwise routing continues so
        	// headers are still computed.
        	if (webViewClient.onUrlLoading(this, redirectTo, requestPath)) {
        		return true;
        	}
        }
            
        if (requestPath != null) {
            if (requestPath.equals("/login") || requestPath.equals("/user/signup/sns/already")) {
                // For example, "/login?error=denied" passes through and shows the login page,
                // while plain "/login" is replaced by an authorize URL that redirects to the aqua:
                // scheme.
                if (queryParams == null || !queryParams.containsKey("error")) {
                    webViewClient.onUserLogin(this);
                    redirectTo = getOauthAuthorizeUrl(OAUTH_LOGIN_REDIRECT_URI, "code");
                    authenticationInProgress = true;
                    if (DEBUG) Log.d(TAG, "Authentication started.");
                }
            } else if (requestPath.equals("/user/signup")) {
            	authenticationInProgress = true;
                if (DEBUG) Log.d(TAG, "Authentication started.");
            }
        
            // Headers are added in a fixed order: bearer token, then custom headers, then the
            // device id. A later entry with an identical key replaces an earlier one.
            UserToken userToken = this.client.getUserTokenStore().get();
            if (userToken.getAccessToken() != null) {
                if (DEBUG)
                    Log.d(TAG, "USING accessToken");
                if (additionalHttpHeaders == null) {
                    additionalHttpHeaders = new HashMap<String, String>();
                }
                additionalHttpHeaders.put("Authorization", "Bearer " + userToken.getAccessToken());
            }

            if (customHttpHeaders != null) {
                if (additionalHttpHeaders == null) {
                    additionalHttpHeaders = new HashMap<String, String>();
                }
                additionalHttpHeaders.putAll(customHttpHeaders);
            }

            DeviceId deviceId = this.client.getDeviceIdStore().get();
            if (!deviceId.isNull()) {
                if (additionalHttpHeaders == null) {
                    additionalHttpHeaders = new HashMap<String, String>();
                }
                additionalHttpHeaders.put("X-BUZZ-DEVICE-ID", deviceId.getValue());
            }
        }
        
        if (DEBUG) {
            if (!url.equals(redirectTo)) {
                Log.d(TAG, "redirectTo - " + redirectTo);
            }
        }
        
		if (overrideUrlLoading) {
			return false;
		} else {
	        try {
                boolean isJavaScriptURL = false;
                // On KitKat and later, javascript: URLs are run with evaluateJavascript, which
                // takes no headers. Older versions pass them to loadUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && redirectTo.startsWith("javascript")) {
                    isJavaScriptURL = true;
                }


                if (additionalHttpHeaders == null) {
                    if (isJavaScriptURL) {
                        super.evaluateJavascript(redirectTo, null);
                    } else {
                        super.loadUrl(redirectTo);
                    }
                } else {
                    // header key 값을 소문자로 변환
                    Map<String, String> additionalHttpHeadersToLowerKey = new HashMap<String, String>();
                    for(Map.Entry<String, String> header : additionalHttpHeaders.entrySet()) {
                        // Keys are lowercased with Locale.US so the result does not depend on the
                        // device language; keys differing only in case end up as a single entry.
                        additionalHttpHeadersToLowerKey.put(header.getKey().toLowerCase(Locale.US), header.getValue());
                    }

                    if (isJavaScriptURL) {
                        super.evaluateJavascript(redirectTo, null);
                    } else {
                        super.loadUrl(redirectTo, additionalHttpHeadersToLowerKey);
                    }
                }
            } catch (Exception e) {
                // ignore
            }

	        // Load exceptions are swallowed above, so this path reports the URL as handled even
	        // when loading failed.
	        return true;
		}
    }


    private String getOAuthCodeParameter(String url) {
    	// fromUriString is used here instead of fromHttpUrl, because the aqua: redirect must also
    	// parse. Only the first "code" value is returned, or null when it is absent.
    	MultiValueMap<String, String> queryParams = UriComponentsBuilder.fromUriString(url).build().getQueryParams();
    	return queryParams.getFirst("code");
    }
    
    /**
     * The code is exchanged on the network thread, and the resulting token is stored before
     * successHandler is posted. The handler can therefore rely on the new token already being in
     * the store.
     */
    private void grantOauthToken(final String code, final String redirectUri, final Runnable successHandler) {
        if (DEBUG)
            Log.d(TAG, "GOT oauth code");

        runOnNetworkThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> variables = new HashMap<String, String>();
                variables.put("code", code);
                variables.put("redirect_uri", redirectUri);

                try {
                    HomepackbuzzClient.OAuthTokenResponse response = client.getRestTemplate().getForObject("/oauth/token?grant_type=authorization_code&redirect_uri={redirect_uri}&code={code}",
                            HomepackbuzzClient.OAuthTokenResponse.class, variables);
                    UserToken userToken = new UserToken(response);
                    client.getUserTokenStore().store(userToken);
                    if (DEBUG)
                        Log.d(TAG, "GOT accessToken by code");

                    runOnUiThread(successHandler);
                } catch (final Exception e) {
                    if (DEBUG)
                        Log.w(TAG, "ERROR on granting token", e);
                    // A 400 response, such as a rejected or reused code, is only logged. Every
                    // other failure reaches onError on the UI thread.
                    if (e instanceof HttpClientErrorException && HttpStatus.BAD_REQUEST.equals(((HttpClientErrorException) e).getStatusCode())) {
                        // nothing to do
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webViewClient.onError(HomepackbuzzWebView.this, e);
                            }
                        });
                    }
                }
            }
        });
    }
    
    private String getOauthAuthorizeUrl(String oauthRedirectUri, String responseType) {
        Map<String, String> uriVariables = new HashMap<String, String>();
        uriVariables.put("client_id", client.getClientId());
        uriVariables.put("redirect_uri", oauthRedirectUri);
        uriVariables.put("response_type", responseType);

        String uriTemplate = "/oauth/authorize?client_id={client_id}&redirect_uri={redirect_uri}&response_type={response_type}";
        // The template is used as a path and then expanded. For client id "abc" and redirect
        // "aqua:/oauth/code", it yields
        // "/oauth/authorize?client_id=abc&redirect_uri=aqua:/oauth/code&response_type=code", which
        // getAbsoluteHttpUrl then resolves against the client's base.
        String uri = UriComponentsBuilder.newInstance().path(uriTemplate).build().expand(uriVariables).toUriString();
        return client.getAbsoluteHttpUrl(uri);
    }
    
}
