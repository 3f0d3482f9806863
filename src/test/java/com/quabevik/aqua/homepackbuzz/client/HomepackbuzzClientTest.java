package com.quabevik.aqua.homepackbuzz.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzWebView;
import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzWebViewClient;
import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPageResponse;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusUnauthorizedException;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.StandInMaker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The launcher's Homepackbuzz client (the running app's, pointed at the stand-in server): sign-in,
 * token refresh, paging, failures mapped to the client's exceptions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepackbuzzClientTest {
    private StandInServer server;
    private HomepackbuzzLauncherClient client;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        server.signUp("ann", "pw", "Ann");
        // pointClientAt changes the application's single client in place, so the id and secret
        // registered next are exactly the ones its token requests send.
        client = StandInMaker.pointClientAt(server);
        server.registerClient(client.getClientId(), client.getClientSecret()); // the app's OAuth client
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Signs in as the app's web view does: /login leads to /oauth/authorize, whose code the view exchanges. */
    private void signIn() throws Exception {
        HomepackbuzzWebView view = new HomepackbuzzWebView(RuntimeEnvironment.getApplication());
        view.setHomepackbuzzClient(client);
        view.setWebViewClient(new HomepackbuzzWebViewClient(client));
        view.loadUrl(client.getAbsoluteHttpUrl("http:/login"));
        // The shadow records the last URL the view was told to load; going by signIn's comment,
        // loading /login sends the view on to the authorize URL with the client's parameters.
        String authorizeUrl = shadowOf(view).getLastLoadedUrl();

        // the browser's part: sign in at /login, then follow the authorize URL the view loaded
        HttpURLConnection login = open(client.getAbsoluteHttpUrl("http:/login"), null);
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        try (OutputStream os = login.getOutputStream()) {
            os.write("username=ann&password=pw".getBytes(StandardCharsets.UTF_8));
        }
        // Only the leading name=value pair of the session cookie is kept, because a Cookie request
        // header carries just that pair and not attributes such as Path.
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection authorize = open(authorizeUrl, cookie);
        assertEquals(302, authorize.getResponseCode());
        String redirect = authorize.getHeaderField("Location");
        assertTrue(redirect, redirect.startsWith("aqua:/oauth/code?code="));

        view.loadUrl(redirect); // exchanges the code for a token on a background thread
        // Polls up to 500 × 20 ms, about 10 s, for the background code exchange to put an access
        // token in the store.
        for (int i = 0; i < 500 && client.getUserTokenStore().get().getAccessToken() == null; i++)
            Thread.sleep(20);
        assertNotNull("signed in", client.getUserTokenStore().get().getAccessToken());
    }

    private static HttpURLConnection open(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so signIn can assert the 302 itself and read its Location.
        c.setInstanceFollowRedirects(false);
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        return c;
    }

    private void upload(String description) {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("description", description);
        // The anonymous subclass gives the part a filename; without one, Spring's multipart writer
        // sends the part as a plain form field rather than as a file.
        parts.add("homepack.xml", new ByteArrayResource("<homepack/>".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return "homepack.xml";
            }
        });
        client.getApi().uploadHomepack(parts, null);
    }

    @Test
    public void signedInUserIsAnsweredByAuthenticatedCall() throws Exception {
        signIn();
        assertEquals("Ann", client.getApi().getAuthenticatedUserInfo().getFullName());
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndTheCallRetried() throws Exception {
        // A 1 ms lifetime makes the token issued at sign-in expire after the 5 ms sleep. Raising
        // the lifetime to 60 s afterwards keeps the refreshed token valid for the retried call and
        // for the isAccessTokenValid check.
        server.setAccessTokenLifetimeMillis(1);
        signIn();
        server.setAccessTokenLifetimeMillis(60000);
        String expired = client.getUserTokenStore().get().getAccessToken();
        Thread.sleep(5);

        assertEquals("Ann", client.getApi().getAuthenticatedUserInfo().getFullName());
        String fresh = client.getUserTokenStore().get().getAccessToken();
        assertNotEquals(expired, fresh);
        assertTrue(server.isAccessTokenValid(fresh));
    }

    @Test
    public void pagesThroughUploadedHomepacks() throws Exception {
        signIn();
        upload("first");
        upload("second");

        // Page size 1, so the two uploads make two pages: page 0 holds "first" and page 1 holds
        // "second".
        HomepackPageResponse page0 = client.getApi().getStaffpickHomepacks("summary", new PageRequest(0, 1));
        HomepackPageResponse page1 = client.getApi().getStaffpickHomepacks("summary", new PageRequest(1, 1));
        assertEquals(2, page0.getTotalPages());
        assertEquals("first", page0.getContent().get(0).getDescription());
        assertEquals("second", page1.getContent().get(0).getDescription());
    }

    @Test
    public void failuresAreMappedToTheClientsExceptions() throws Exception {
        // Before any sign-in, an id with no homepack answers false rather than throwing.
        assertFalse(client.getApi().checkHomepackExists("999"));

        signIn();
        String accessToken = client.getUserTokenStore().get().getAccessToken();
        // signed out elsewhere: the server revokes the access and refresh tokens the client holds
        open(client.getAbsoluteHttpUrl("http:/logout?access_token=" + accessToken), null).getResponseCode();
        try {
            client.getApi().getAuthenticatedUserInfo();
            fail("revoked token answered");
        } catch (HttpStatusUnauthorizedException expected) {
        }
        // After the 401, the client has cleared the stored access token.
        assertNull(client.getUserTokenStore().get().getAccessToken());
    }
}
