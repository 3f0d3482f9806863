/*
 * Hosts a WebView for search result pages in a FrameLayout, together with its navigation bar,
 * progress bar, error page, fullscreen video container and overflow menu. init() inflates the
 * layout, wires every view and seeds the search-domain cookies. loadPage() supplies the Listener
 * and the first URL; from then on the WebViewClient and WebChromeClient built here drive the UI.
 * Navigation is intercepted in three ways: search URLs are reloaded with a brq=BZ marker, other
 * schemes go to external activities, and daumglue: URIs act as a small bridge that reads and edits
 * the search history and answers through a JavaScript callback. The flags loadError and
 * customViewShown are written by the clients and read by goBack(), onPause() and hideCustomView().
 */
package com.quabevik.aqua.launcher.app.search.widget;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.JsonWriter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.data.SearchHistoryManager;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.GpsPolicyAgreementDialog;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owners must call loadPage() before any navigation can reach the listener, because listener is
 * only assigned there, and close(), onCloseWindow and the search-URL branch all call it. Call
 * onResume() and onPause() from the host lifecycle, and destroyWebView() last, since webView is
 * null after it.
 */
public class KakaoSearchWebViewLayout extends FrameLayout {
    private static final String DAUM_WEB_DOMAIN = "daum.net";
    private static final String DAUM_SEARCH_URL = "m.search.daum.net";

    private View errorPage;
    private ProgressBar progressBar;
    private Context context;

    private TextView addressText;
    private CommonWebViewTitle titleView;
    private View backButton;
    private View moreButton;
    private View closeButton;
    private TextView refreshButton;

    /**
     * True from onReceivedError until the next onPageStarted. While it is set, onPageFinished
     * keeps the error page showing and goBack() closes the layout instead of navigating.
     */
    private boolean loadError;

	private WebView webView;
    private WebChromeClient chromeClient;
	
	private BuzzDialog alertDialog;
	
	private FrameLayout fullscreenContainer;
	/**
	 * Set by onShowCustomView and cleared only once the fullscreen container has no children.
	 * onPause() and hideCustomView() read it to decide whether there is a custom view to hide.
	 */
	private boolean customViewShown;

    private PopupWindow menuPopup;

    private Listener listener;
    /**
     * When true, the next finished page is reported once by trackLandingPage(), which then clears
     * it.
     */
    private boolean trackLanding;

    public KakaoSearchWebViewLayout(Context context) {
        super(context);
        init(context);
    }

    public KakaoSearchWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KakaoSearchWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KakaoSearchWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflation must come first, because every later step finds its views among the inflated
     * children. The WebView clients are attached here, before loadPage() can start a load, so
     * their callbacks find the navigation views already bound.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(ResourceIds.Layout2.kakaosearch_webview_layout, this, true);
        bindProgressBar();
        setupWebView();
        setupErrorPage();
        bindFullscreenView();
        bindNavigationViews();
        setupCookies();
    }

    /**
     * Sets two cookies scoped to DAUM_SEARCH_URL, each in the "name=value; expires=...;
     * domain=..." form: daumGlueApp carries userAgent (glueId + "/" + glueVersion) and
     * daumGlueFFlag carries MARKET.
     */
    private void setupCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        String glueId = "BuzzLauncherDaumApp";
        String glueVersion = "5.1.0";
        String userAgent = glueId + "/" + glueVersion;

        // If a daumGlueApp cookie is already visible for DAUM_WEB_DOMAIN, every cookie in the
        // CookieManager is removed, not only this one, before the pair is written again.
        String cookie = cookieManager.getCookie(DAUM_WEB_DOMAIN);
        if (cookie != null && cookie.contains("daumGlueApp")) {
            cookieManager.removeAllCookie();

            CookieSyncManager syncManager = CookieSyncManager.getInstance();
            syncManager.sync();
        }

        final String EXPIRE = "Fri, 20-Aug-2221 08:03:03 GMT";
        final String MARKET = "8192";

        String glueAppCookie = String.format("%s=%s; expires=%s; domain=%s", "daumGlueApp", userAgent, EXPIRE, DAUM_SEARCH_URL);
        String glueFlagCookie = String.format("%s=%s; expires=%s; domain=%s", "daumGlueFFlag", MARKET, EXPIRE, DAUM_SEARCH_URL);
        cookieManager.setCookie(DAUM_SEARCH_URL, glueAppCookie);
        cookieManager.setCookie(DAUM_SEARCH_URL, glueFlagCookie);

        // Flushes the new cookies through CookieSyncManager so they persist.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Dispatches a daumglue: URI by host and path. Only host "daum.recentKeyword" is handled, with
     * paths /insert, /select, /delete and /status; any other host or path is ignored silently.
     * Each branch makes its SearchHistoryManager change and then calls the page's onSuccess
     * function through runJavascript.
     */
    private void handleGlueUri(WebView view, Uri uri) {
        String authority = uri.getHost();
        String path = uri.getPath();

        // Both checks run before any history access. The page currently loaded must be on
        // DAUM_WEB_DOMAIN or a subdomain, and onSuccess must look like a plain or dotted
        // JavaScript name, since it is pasted straight into the script text.
        if (!isTrustedGlueCaller(view) || !isValidCallbackName(uri.getQueryParameter("onSuccess")))
            return;

        if ("daum.recentKeyword".equals(authority)) {
            if ("/insert".equals(path)) {
                String q = uri.getQueryParameter("q");
                String onSuccess = uri.getQueryParameter("onSuccess");

                SearchHistoryManager.getInstance().addTerm(q);

                String script = onSuccess + "()";
                runJavascript(view, script);

            } else if ("/select".equals(path)) {
                String onSuccess = uri.getQueryParameter("onSuccess");
                String limitString = uri.getQueryParameter("limit");
                int limit;
                // Without a limit parameter the reply holds up to 10 keywords; a given limit is
                // parsed as a decimal int.
                if (limitString != null)
                    limit = Integer.valueOf(limitString);
                else
                    limit = 10;

                String json = buildRecentKeywordsJson(limit);
                // escape for embedding inside a single-quoted JavaScript string
                String escapedJson = json.replace("\\", "\\\\").replace("'", "\\'");
                // For example a term it's becomes it\'s, and a JSON escape \" becomes \\", so the
                // page gets the original JSON text back once the literal is parsed.
                String script = onSuccess + "('" + escapedJson + "')";
                runJavascript(view, script);

            } else if ("/delete".equals(path)) {
                String q = uri.getQueryParameter("q");
                String onSuccess = uri.getQueryParameter("onSuccess");

                SearchHistoryManager manager = SearchHistoryManager.getInstance();

                // A missing or empty q clears the whole history; otherwise only that term is
                // removed.
                if (TextUtils.isEmpty(q))
                    manager.clearHistory();
                else
                    manager.removeTerm(q);

                String script = onSuccess + "()";
                runJavascript(view, script);

            } else if ("/status".equals(path)) {
                // Boolean.valueOf yields true only for the text "true" in any letter case, so a
                // missing parameter disables history.
                boolean enabled = Boolean.valueOf(uri.getQueryParameter("usingRecentSearchQuery"));
                String onSuccess = uri.getQueryParameter("onSuccess");

                SearchHistoryManager.getInstance().setHistoryEnabled(context, enabled);

                // Replies with a one-field JSON string, for example
                // onSuccess('{"usingRecentSearchQuery":false}') when history is disabled.
                String script = onSuccess + "('{\"usingRecentSearchQuery\":" + enabled + "}')";
                runJavascript(view, script);
            }
        }
    }

    /**
     * Checks the page currently loaded in the WebView, not the glue URI itself. A host equal to
     * DAUM_WEB_DOMAIN, or ending in "." followed by it, passes; a host that only ends with the
     * same letters without the dot fails. A null URL or host also fails.
     */
    private boolean isTrustedGlueCaller(WebView view) {
        String current = view.getUrl();
        if (current == null)
            return false;
        String host = Uri.parse(current).getHost();
        return host != null && (host.equals(DAUM_WEB_DOMAIN) || host.endsWith("." + DAUM_WEB_DOMAIN));
    }

    /**
     * Accepts dotted identifiers such as cb or app.cb_1, and rejects anything with parentheses,
     * quotes, spaces or a leading digit. A null name passes.
     */
    private boolean isValidCallbackName(String name) {
        return name == null || name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    /**
     * Formats each history timestamp as a two-digit month, a dot, then a two-digit day.
     */
    final DateFormat dateFormat = new SimpleDateFormat("MM.dd");

    /**
     * Builds {"usingRecentSearchQuery":<bool>,"keywords":[{"q":term,"d":"MM.dd","t":"t"},...]}
     * with up to limit entries; a null history map gives an empty keywords array. Entries follow
     * the key iteration order of the map returned by getHistory, and each map value is read as
     * epoch milliseconds.
     */
    private String buildRecentKeywordsJson(int limit) {
        SearchHistoryManager manager = SearchHistoryManager.getInstance();

        StringWriter writer = new StringWriter();

        JsonWriter jWriter = new JsonWriter(writer);
        try {
            jWriter.beginObject()
                    .name("usingRecentSearchQuery").value(SearchHistoryManager.isHistoryEnabled(context))
                    .name("keywords").beginArray();

            Map<String, Long> historyMap = manager.getHistory(limit);
            if (historyMap != null) {
                for (String term : historyMap.keySet()) {
                    String d = dateFormat.format(new Date(historyMap.get(term)));
                    jWriter.beginObject().name("q").value(term).name("d").value(d).name("t").value("t").endObject();
                }
            }

            jWriter.endArray().endObject();
            // Flushing pushes buffered JsonWriter output into the StringWriter before toString()
            // reads it.
            jWriter.flush();
        } catch (IOException e) {
        }

        return writer.toString();
    }

    /**
     * Before KitKat the script runs by loading a javascript: URL. From KitKat on,
     * evaluateJavascript runs it, and the result is discarded because no callback is passed.
     */
    private void runJavascript(WebView view, String script) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            view.loadUrl("javascript:" + script);
        else
            view.evaluateJavascript(script, null);
    }

	/**
	 * Back calls goBack(), which closes the layout instead while the error page is up. More opens
	 * the overflow menu, and close stops loading and notifies the listener.
	 */
	private void bindNavigationViews() {
	    addressText = (TextView) findViewById(ResourceIds.Id.webview_navi_address);
        titleView = (CommonWebViewTitle) findViewById(ResourceIds.Id.webview_navi_title);
		backButton = findViewById(ResourceIds.Id.webview_navi_back);
		backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

		moreButton = findViewById(ResourceIds.Id.webview_navi_more_button);
		moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

		closeButton = findViewById(ResourceIds.Id.webview_navi_close_button);
		closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
		        close();
            }
        });
	}

	private void bindFullscreenView() {
		fullscreenContainer = (FrameLayout)findViewById(ResourceIds.Id.custom_fullscreen_view);
		customViewShown = false;
	}

	private void bindProgressBar() {
		progressBar = (ProgressBar)findViewById(ResourceIds.Id.webview_loading_progress);
	}

	/**
	 * Loads bypass the cache through LOAD_NO_CACHE. JavaScript and DOM storage are on for the
	 * search pages and the glue bridge, and geolocation requests are routed to
	 * onGeolocationPermissionsShowPrompt below.
	 */
	private void setupWebView() {
		webView = (WebView) findViewById(ResourceIds.Id.webview);
        WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setBuiltInZoomControls(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setGeolocationEnabled(true);

        // Mixed content and third-party cookie settings exist only from Lollipop, hence the
        // version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        PackageManager pm = context.getPackageManager();
		// On-screen zoom buttons are shown only when the device reports no multitouch; otherwise
		// pinch zoom covers zooming.
		boolean hasMultiTouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)
				|| pm.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
		try {
			settings.setDisplayZoomControls(!hasMultiTouch);
		} catch (NullPointerException e) {
            // ignored
        }
		settings.setEnableSmoothTransition(true);
        settings.setAllowContentAccess(false);

        settings.setPluginState(WebSettings.PluginState.ON);

        // Kept in a field so onPause() and hideCustomView() call onHideCustomView() on the same
        // instance that holds the custom view callback.
        chromeClient = getWebChromeClient();

        webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(getWebViewClient());
		webView.setWebChromeClient(chromeClient);
	}

	private void setupErrorPage() {
		errorPage = findViewById(ResourceIds.Id.webview_error_page);
		errorPage.setBackgroundResource(ResourceIds.Color2.gray_eaeaea);
		refreshButton = (TextView) errorPage.findViewById(ResourceIds.Id.refresh_button);
		// The button stays disabled, showing its in-progress label, until onPageFinished
		// re-enables it, so taps during the reload are not accepted.
		refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRefreshEnabled(false);
                webView.reload();
            }
        });
	}

	/**
	 * shouldOverrideUrlLoading returns true when this code has handled the URL itself, and false
	 * to let the WebView load it normally.
	 */
	private WebViewClient getWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isConsumed = false;

                Uri uri = Uri.parse(url);

                // Allowed-scheme URLs that are not search URLs fall through with false and load in
                // place.
                if (KakaoSearchUrlHelper.isAllowedScheme(url)) {
                    if (KakaoSearchUrlHelper.isSearchUrl(url)) {
                        String query = uri.getQueryParameter("q");
                        // The listener gets the raw q value, which is null if the search URL has
                        // none.
                        listener.onSearchQuery(query);

                        String brq = uri.getQueryParameter("brq");
                        // Marks search loads with brq=BZ. A URL with brq=XX has that parameter
                        // removed and brq=BZ appended, and one already carrying brq=BZ is kept as
                        // is. The result is loaded here, so the original navigation is cancelled.
                        if (brq == null || !brq.equals("BZ"))
                            url = Uri.parse(KakaoSearchUrlHelper.removeQueryParameter(url, "brq")).buildUpon().appendQueryParameter("brq", "BZ").toString();

                        webView.loadUrl(url);
                        isConsumed = true;
                    }

                } else {

                    String scheme = uri.getScheme();
                    // intent: URIs are parsed into an Intent limited to the browsable category,
                    // with component and selector cleared, so only activities that accept
                    // browsable links can be picked.
                    if ("intent".equals(scheme)) {
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(url, 0);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                                intent.setSelector(null);
                            context.startActivity(intent);
                        } catch (URISyntaxException e) {
                        } catch (ActivityNotFoundException e) {
                            if (intent != null && intent.getPackage() != null)
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                        }

                        isConsumed = true;
                    } else if ("tel".equals(scheme)) {
                        // Dial intents are sent explicitly to the first default handler found.
                        // With no handler, isConsumed stays false and the tel: URL falls through
                        // to the generic ACTION_VIEW attempt below.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(uri);
                        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (!apps.isEmpty()) {
                            intent.setClassName(apps.get(0).activityInfo.packageName, apps.get(0).activityInfo.name);
                            context.startActivity(intent);
                            isConsumed = true;
                        }
                    }

                    if (!isConsumed) {
                        // daumglue: URIs never leave the app: handleGlueUri answers them and the
                        // navigation is always cancelled.
                        if ("daumglue".equals(scheme)) {
                            handleGlueUri(view, uri);
                            isConsumed = true;
                        }
                    }

                    if (!isConsumed) {
                        // Any remaining scheme is offered to the system. If nothing can open it
                        // and no package is set, a dialog tells the user the URL cannot be opened.
                        // Either way the WebView does not load it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            if (intent.getPackage() != null) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()));
                                context.startActivity(marketIntent);
                            } else {
                                new BuzzAlertDialog.Builder(context)
                                        .setMessage(ResourceIds.StringIds.kakaosearch_unable_to_open_url)
                                        .setPositiveButton(ResourceIds.StringIds.confirm, null).createAndShow();

                            }
                        }

                        isConsumed = true;
                    }

                }

				return isConsumed;
            }
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

                // A new load clears the previous error flag and hides the address until
                // onPageFinished fills it in again.
                loadError = false;

                addressText.setVisibility(View.GONE);
                titleView.showLoading();

                // Progress is reset and hidden here; onProgressChanged shows it again while
                // progress is under 100.
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);

                updateBackButton();
			}

			@Override
            public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// trackLandingPage clears trackLanding, so only the first finished page after
				// loadPage(..., true) is reported.
				if (trackLanding)
					trackLandingPage(url);

                try {
                    if (titleView != null && webView != null)
                        titleView.setTitle(webView.getTitle());

                    // The address line shows only the host of the finished URL.
                    addressText.setText(new URL(url).getHost());
                    addressText.setVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    // fall back to extracting the host part by hand
                    if (addressText != null && url != null) {
                        // Takes the text between "://" and the next slash. When "://" is missing
                        // or sits at index 0, the whole string is kept; when no slash follows at
                        // an index above 0, the rest is shown whole.
                        int idxBegin = url.indexOf("://");
                        if (idxBegin > 0)
                            url = url.substring(idxBegin + 3);

                        int idx = url.indexOf("/");
                        if (idx > 0)
                            addressText.setText(url.substring(0, idx));
                        else
                            addressText.setText(url);
                        addressText.setVisibility(View.VISIBLE);
                    }
                }

                // The WebView is shown again only when no error arrived during this load, so a
                // failed page keeps the error page visible.
                if (!loadError && webView != null && errorPage != null) {
                    webView.setVisibility(View.VISIBLE);
                    errorPage.setVisibility(View.GONE);
                }

                setRefreshEnabled(true);
                updateBackButton();

                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
			}

			@Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // An unsupported scheme is handed to an external activity. On success the layout
                // steps back in history, or closes if there is no history, and returns before the
                // error page is shown.
                if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                        view.getContext().startActivity(intent);
                        if (canGoBack())
                            goBack();
                        else
                            close();
                        return;
                    } catch (Exception e) {
                        class UnSupportedSchemeException extends Exception {
                            UnSupportedSchemeException(Exception e) {
                                super("UnSupportedSchemeException : " + e.getMessage());
                            }
                        }

                        // If launching fails, the wrapped exception is reported through
                        // LauncherApplication and the error page is shown, as for any other error.
                        LauncherApplication.getInstance().reportError(new UnSupportedSchemeException(e));
                    }
                }

                // Setting loadError here makes the following onPageFinished leave the error page
                // up and makes back close the layout.
                loadError = true;
				webView.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
            }

		};
	}

	/**
	 * Classifies the landing page as "query" for search URLs and "link" otherwise, and sends that
	 * to both AnalyticsHelper and EventTracker.
	 */
	private void trackLandingPage(String url) {
		String type;
		if (KakaoSearchUrlHelper.isSearchUrl(url))
			type = "query";
		else
			type = "link";

		AnalyticsHelper.sendEventWithLabel(context, "ue_press", "buzzcard.landing", type);

        Map<String, String> eventData = new HashMap<>();
        eventData.put("type", type);

        EventTracker.logEvent("buzzcard.web.landing", eventData);

		trackLanding = false;
	}

    private void updateBackButton() {
        if (canGoBack())
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.GONE);
    }

    /**
     * The disabled state pairs with the in-progress label and the enabled state with the normal
     * refresh label. Returns early if no refresh button is bound.
     */
    private void setRefreshEnabled(boolean enabled) {
        if (refreshButton == null)
            return;

        refreshButton.setEnabled(enabled);
        if (enabled)
            refreshButton.setText(ResourceIds.StringIds.kakaosearch_refresh_button);
        else
            refreshButton.setText(ResourceIds.StringIds.kakaosearch_refresh_button_ing);
    }

    /**
     * Forward these calls from the host lifecycle; the null checks make them no-ops after
     * destroyWebView().
     */
    public void onResume() {
        if (webView != null)
            webView.onResume();
    }

    /**
     * Any fullscreen custom view is closed before the WebView pauses.
     */
    public void onPause() {
        if (chromeClient != null && customViewShown) {
            chromeClient.onHideCustomView();
        }

        if (webView != null)
            webView.onPause();
    }

	/**
	 * Closes the latest JavaScript alert or confirm dialog, the only one kept in alertDialog.
	 */
	public void dismissDialog() {
		DialogUtils.dismissQuietly(alertDialog);
	}

	/**
	 * Stops and blanks the page, removes the WebView from its parent before destroy(), and nulls
	 * the field so the null-checked methods become no-ops. The layout cannot load pages
	 * afterwards.
	 */
	public void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.destroyDrawingCache();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
	}

    private WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {

            // Saved by onShowCustomView. Below KitKat, onHideCustomView reports the hidden view
            // through it.
            private WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                // A page calling window.close() closes the whole layout through the listener.
                listener.onClose();
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                customViewShown = true;
                // The view supplied by the WebView, such as a fullscreen video, is added to the
                // fullscreen container, which is raised above the other children.
                fullscreenContainer.addView(view);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.bringToFront();

                this.customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {
                try {
                    if (customViewShown) {
                        // Removes only the first child; the flag and the container's visibility
                        // are reset once the container is empty.
                        View view = fullscreenContainer.getChildAt(0);
                        view.setVisibility(View.GONE);
                        fullscreenContainer.removeView(view);
                        if (fullscreenContainer.getChildCount() == 0) {
                            fullscreenContainer.setVisibility(View.GONE);
                            customViewShown = false;
                        }

                        // From KitKat the callback is simply dropped; below KitKat,
                        // onCustomViewHidden() tells the WebView the view is gone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            customViewCallback = null;
                        else
                            customViewCallback.onCustomViewHidden();
                    }
                } catch (IllegalStateException e) {
                    // ignored
                } catch (NullPointerException e) {
                    // ignored
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Until the location policy has been agreed, each request shows the agreement
                // dialog and answers the page only after a choice. Agreeing stores the preference,
                // notifies the listener and grants the origin; the negative button or cancelling
                // denies it. Once agreed, every origin is granted at once. The last invoke
                // argument, false, means the WebView does not remember the answer.
                if (!LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.get(context)) {
                    GpsPolicyAgreementDialog dialog = new GpsPolicyAgreementDialog(context);
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                LauncherPrefs.SettingsPrefs.isGpsPolicyAgreement.set(context, Boolean.valueOf(true));
                                KakaoSearchWebViewLayout.this.listener.onLocationAgreed();
                                callback.invoke(origin, true, false);
                            } else {
                                callback.invoke(origin, false, false);
                            }
                        }
                    };
                    dialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.gps_policy_agree, listener);
                    dialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.cancel, listener);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    });
                    DialogUtils.showQuietly(dialog);
                } else
                    callback.invoke(origin, true, false);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, progress 40 shows the bar at 40, while 100 hides it; INVISIBLE
                // keeps the bar's space in the layout.
                int visibility = newProgress < 100 ? View.VISIBLE : View.INVISIBLE;

                progressBar.setProgress(newProgress);
                progressBar.setVisibility(visibility);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Uses the WebView's own title rather than the passed one, so it matches what
                // onPageFinished sets.
                if (titleView != null && webView != null)
                    titleView.setTitle(webView.getTitle());
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog is kept in alertDialog so dismissDialog() can close it. Returning
                // true tells the WebView that this code resolves the JsResult, and the page script
                // waits until confirm() or cancel() runs.
                alertDialog = new BuzzAlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create();
                DialogUtils.showQuietly(alertDialog);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Works like onJsAlert but adds a cancel button. OK calls confirm(), while the
                // cancel button, a cancel or a dismiss each call cancel().
                alertDialog = new BuzzAlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                result.cancel();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                result.cancel();
                            }
                        })
                        .create();
                DialogUtils.showQuietly(alertDialog);
                return true;
            }
        };
    }

    /**
     * Returns true when a fullscreen custom view was open and has been hidden, so a caller can
     * tell whether anything was closed.
     */
    public boolean hideCustomView() {
        boolean consumed = false;

        if (chromeClient != null && customViewShown) {
            chromeClient.onHideCustomView();
            consumed = true;
        }

        return consumed;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    /**
     * After a failed load, back closes the layout rather than returning to the page before the
     * error.
     */
    public void goBack() {
        if (loadError)
            close();
        else if (webView != null)
            webView.goBack();
    }

    /**
     * Stores the listener and the tracking flag even when url is null or empty, in which case
     * nothing is loaded. The headers go with this first request only.
     */
    public void loadPage(Listener listener, String url, Map<String, String> httpHeaders, boolean trackLanding) {
        this.listener = listener;
        this.trackLanding = trackLanding;

        if (url != null && !url.isEmpty())
            webView.loadUrl(url, httpHeaders);
    }

    /**
     * Stops any load before notifying the listener; the listener decides what closing means.
     */
    public void close() {
        if (webView != null)
            webView.stopLoading();

        listener.onClose();
    }

    /**
     * The popup is created on first use, then reused and shown full screen over this layout.
     */
    private void showMenu() {
        if (menuPopup == null)
            createMenuPopup();

        menuPopup.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    private void dismissMenu() {
        if (menuPopup != null)
            menuPopup.dismiss();
    }

    private void createMenuPopup() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.Layout2.webview_menu_popup_layout, null, false);

        contentView.findViewById(ResourceIds.Id.webview_share_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                trackMenuAction("share.kakaotalk");

                Intent intent = getKakaoTalkIntent();
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (intent.getPackage() != null) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage()));
                        context.startActivity(marketIntent);
                    }
                }
                dismissMenu();
            }
        });

        contentView.findViewById(ResourceIds.Id.webview_open_web).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuAction("open.browser");

                openInBrowser();
                dismissMenu();
            }
        });

        contentView.findViewById(ResourceIds.Id.webview_copy_url).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuAction("copy.link");

                // On a null or empty URL the handler returns before dismissMenu, so the popup
                // stays open.
                final String url = webView.getUrl();
                if (url == null || url.isEmpty())
                    return;

                ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("", url));

                Toast.makeText(context, ResourceIds.StringIds.kakaosearch_menu_copy_url_message, Toast.LENGTH_SHORT).show();
                dismissMenu();
            }
        });

        contentView.findViewById(ResourceIds.Id.webview_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuAction("share.other.apps");

                final String url = webView.getUrl();
                if (url == null || url.isEmpty())
                    return;

                context.startActivity(getShareIntent());

                dismissMenu();
            }
        });

        menuPopup = new PopupWindow(context);
        // The popup fills the screen with a translucent backdrop; being focusable lets it take key
        // events.
        menuPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ResourceIds.Color2.black_66000000)));
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        menuPopup.setContentView(contentView);
        menuPopup.setFocusable(true);

        // A touch that reaches the content view itself, outside the items that handle their own
        // clicks, dismisses the menu.
        menuPopup.getContentView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismissMenu();
                return true;
            }
        });
    }

    /**
     * Every menu item logs its action under the same event name.
     */
    private void trackMenuAction(String action) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("action", action);

        EventTracker.logEvent("search.screen.webview.menu", eventData);
    }

    /**
     * A plain-text ACTION_SEND bound to one package, carrying the current URL.
     */
    private Intent getKakaoTalkIntent() {
        String url = webView.getUrl();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.kakao.talk");

        intent.putExtra(Intent.EXTRA_TEXT, url);
        return intent;
    }

    /**
     * Sends the page title as the subject and the URL as the text to any app that accepts plain
     * text; FLAG_ACTIVITY_NEW_DOCUMENT opens the target as its own document in recents.
     */
    private Intent getShareIntent() {
        String url = webView.getUrl();
        String title = webView.getTitle();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, url);

        return intent;
    }

    /**
     * Opens the current URL with ACTION_VIEW in a new task. Any launch failure is swallowed, and a
     * null or empty URL does nothing.
     */
    private void openInBrowser() {
        final String url = webView.getUrl();
        if (url == null || url.isEmpty())
            return;

        try {
            Uri webUri = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Reports whether the page now shown is a search result page by KakaoSearchUrlHelper's rules,
     * and false when no URL is loaded.
     */
    public boolean isSearchUrl() {
        String url = webView.getUrl();
        if (url == null || url.isEmpty())
            return false;

        return KakaoSearchUrlHelper.isSearchUrl(url);
    }

    /**
     * Implemented by the owner: onClose on every close path, onSearchQuery with the q of each
     * intercepted search URL, and onLocationAgreed when the user agrees to the location policy.
     */
    public interface Listener {
        void onClose();
        void onSearchQuery(String query);
        boolean onLocationAgreed();
    }
}
