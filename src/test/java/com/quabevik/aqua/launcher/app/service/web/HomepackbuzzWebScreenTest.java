/*
 * Exercises the Homepackbuzz web screens against a StandInServer started fresh for each test.
 * setUp starts it, installs its client trust and points the launcher's client at it; tearDown
 * stops it and clears the Kakao session user so no signed-in state carries over. Tests build
 * activities with Robolectric and pump the main looper through idle, which sleeps briefly and then
 * lays the decor view out at a fixed size so clicks and lookups see measured views. find walks a
 * view tree depth-first to reach the WebView, menu or button each test drives.
 */
package com.quabevik.aqua.launcher.app.service.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.kakao.auth.Session;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.KakaoLoginActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.ServiceWebActivity;
import com.quabevik.aqua.launcher.app.crop.CropActivity;
import com.quabevik.aqua.launcher.app.view.HomeMenuView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.app.usermgmt.KakaoLoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.springframework.util.LinkedMultiValueMap;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Homepackbuzz web screens. The user opens the home menu with the menu key and taps
 * its Homepackbuzz entry: the Homepackbuzz web screen opens and its WebView loads the service's
 * main page (over HTTPS) from the stand-in server. The user signs in on the login screen (the
 * theme wizard's sign-in step opens it): the app keeps the token, the screen closes with OK, and
 * HomepackbuzzReceiver hears the sign-in and sends the homepacks downloaded before it to the
 * service. A page's picture input goes through the crop screen. A page's Kakao sign-in link signs in only a Kakao user the test signs in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomepackbuzzWebScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The expected page URL is built from getHttpsPort rather than a fixed port, so the tests
        // do not depend on which port the server ends up on.
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the user that kakaoLoginPassesTheTokenOnlyWhenSignedIn sets, so a later test
        // starts with no Kakao user.
        Session.getCurrentSession().setUser(null);
    }

    @Test
    public void homeMenuEntryOpensTheServicePage() throws Exception {
        HomeActivity home = LaunchApp.startHomeController().get();
        // Waits up to 300 idle rounds of about 100 ms each (about 30 s) for the workspace view to
        // get a tag, which the test takes as the home screen having loaded.
        for (int i = 0; i < 300 && home.getWorkspaceView().getTag() == null; i++)
            idle(home);
        // The menu key goes straight to onKeyUp as an up event; ten idle rounds then let the menu
        // show and lay out.
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        for (int i = 0; i < 10; i++)
            idle(home);
        HomeMenuView menu = find(home.getWindow().getDecorView(), HomeMenuView.class);
        assertTrue("home menu shown", menu.isShown());
        View entry = LaunchApp.findText(menu, home.getString(ResourceIds.StringIds.home_menu_homepack_buzz));
        // The text found is a label inside the entry, so the walk climbs parents until one has a
        // click listener; clicking the bare label would do nothing.
        while (!entry.hasOnClickListeners())
            entry = (View) entry.getParent();
        entry.performClick();

        // The entry starts the activity through the application, so the intent is read from the
        // application's shadow and replayed into a built HomepackbuzzActivity.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), started.getComponent().getClassName());
        HomepackbuzzActivity web = Robolectric.buildActivity(HomepackbuzzActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        assertNotNull("web view shown", view);
        // The service pages go over HTTPS.
        assertEquals("https://localhost:" + server.getHttpsPort() + "/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void signingInOnTheLoginScreenKeepsTheTokenAndSendsEarlierDownloads() throws Exception {
        HomepackbuzzLauncherClient client = LauncherApplication.getInstance().getHomepackbuzzClient();
        // The launcher's OAuth client (its string resources), as the service knows it.
        server.registerClient(client.getClientId(), client.getClientSecret());
        // A multipart upload with a single homepack.xml part gives the server one homepack, whose
        // id is returned.
        LinkedMultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("homepack.xml", StandInMaker.file("homepack.xml", "<homepack/>".getBytes("UTF-8")));
        long homepackId = StandInMaker.upload(server, parts);
        // downloaded before sign-in, as the install wizard records its homepack
        LauncherApplication.getInstance().getDownloadHomepackIdDao().add(homepackId, true);
        // The account whose credentials the form post below sends; its full name, Ann, is what the
        // assertion after sign-in reads back.
        server.signUp("ann", "pw", "Ann");

        // Opens the login screen directly with the show action and a /login path; the WebView's
        // last loaded URL is then the authorize URL the test replays.
        Intent show = new Intent(ServiceWebActivity.ACTION_SHOW, Uri.parse("/login"))
                .setClass(RuntimeEnvironment.getApplication(), HomepackbuzzLoginActivity.class);
        HomepackbuzzLoginActivity login = Robolectric.buildActivity(HomepackbuzzLoginActivity.class, show).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = find(login.getWindow().getDecorView(), WebView.class);
        String authorizeUrl = shadowOf(view).getLastLoadedUrl();

        // The page's part: the user signs in, and the authorize page redirects to the app's code URI.
        HttpURLConnection form = (HttpURLConnection) new URL(client.getAbsoluteHttpUrl("http:/login")).openConnection();
        // Redirects stay off so that this response's own Set-Cookie header can be read, not the
        // headers of the page it points to.
        form.setInstanceFollowRedirects(false);
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.getOutputStream().write("username=ann&password=pw".getBytes("UTF-8"));
        // Redirects stay off here too, so the Location header can be read and handed to the
        // WebViewClient.
        HttpURLConnection authorize = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        authorize.setInstanceFollowRedirects(false);
        // Only the cookie's name=value part, everything before the first semicolon, is sent;
        // reading the form's header is also what sends the form request.
        authorize.setRequestProperty("Cookie", form.getHeaderField("Set-Cookie").split(";")[0]);
        // Hands the app's code URI to the WebViewClient as if the page had navigated there; the
        // screen then finishes with a result, which the loop below waits for.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, authorize.getHeaderField("Location"));

        // Up to 300 idle rounds for the login screen to start finishing; the result code is read
        // only after that.
        for (int i = 0; i < 300 && !login.isFinishing(); i++)
            idle(login);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Ann", client.getApi().getAuthenticatedUserInfo().getFullName());
        // The earlier downloads are sent after the login has finished, so the server's count is
        // polled until it leaves zero, for up to 300 rounds.
        for (int i = 0; i < 300 && client.getApi().getDownloadedHomepackCountByUser() == 0; i++)
            idle(login);
        assertEquals(1, client.getApi().getDownloadedHomepackCountByUser());
    }

    /** A page's picture input: the user picks a picture and crops it; the page receives the cropped one. */
    @Test
    public void pagePictureInputGetsTheCroppedPicture() throws Exception {
        // startHomepackbuzz only starts an activity, so its intent is taken from the application's
        // queue and built here.
        HomepackbuzzActivity.Helper.startHomepackbuzz(RuntimeEnvironment.getApplication(), "/mypage");
        HomepackbuzzActivity web = Robolectric.buildActivity(HomepackbuzzActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        // A one-slot array lets the anonymous callback store the URIs it receives; the slot stays
        // null until the page is answered.
        final Uri[][] received = new Uri[1][];
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            // Minimal chooser params: open mode, images only, no capture, and no intent of their
            // own.
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });

        // The screen starts a chooser for result; its EXTRA_INTENT holds the inner GET_CONTENT
        // request that the assertion checks.
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A real 300 by 300 PNG in the cache directory gives the crop screen a picture it can
        // decode.
        File photo = new File(web.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with the file's URI, after which the screen starts the crop screen
        // for result; that intent is built into a CropActivity.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(web).getNextStartedActivityForResult().intent;
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // Each round idles and then clicks confirm, for up to 300 rounds, and the loop stops as
        // soon as the crop screen is finishing.
        for (int i = 0; i < 300 && !cropper.isFinishing(); i++) {
            idle(cropper); // the picture loads on a worker thread; confirm acts once it is shown
            cropper.findViewById(ResourceIds.Id.confirm).performClick();
        }
        // Feeds the crop screen's result back to the web screen; the assertions require the page
        // to receive the cropped URI, not the original file.
        shadowOf(web).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull("page got a picture", received[0]);
        assertEquals(shadowOf(cropper).getResultIntent().getData(), received[0][0]);
    }

    /**
     * A Homepackbuzz page's Kakao sign-in link opens the Kakao login screen; with no Kakao account
     * on the device (the SDK stand-in) its button signs nobody in, with one it hands the token to
     * the service's /kakao/callback page in the web screen.
     */
    @Test
    public void kakaoLoginPassesTheTokenOnlyWhenSignedIn() throws Exception {
        // The link must resolve to KakaoLoginActivity through the package manager; its state s1
        // must come back in the callback URL.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aqua://launcher/kakao/login?state=s1&from=web"));
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(KakaoLoginActivity.class.getName(), resolved.activityInfo.name);
        KakaoLoginActivity login = Robolectric.buildActivity(KakaoLoginActivity.class, link).setup().get();

        KakaoLoginButton button = find(login.getWindow().getDecorView(), KakaoLoginButton.class);
        // With no session user, the tap starts nothing and the login screen stays open.
        button.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // With a user set, the tap starts the web screen on a callback path that carries the token
        // and the link's state, and the login screen finishes.
        Session.getCurrentSession().setUser("kakao-token");
        find(login.getWindow().getDecorView(), KakaoLoginButton.class).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/kakao/callback?token=kakao-token&state=s1", web.getDataString());
        assertTrue(login.isFinishing());
    }

    /**
     * One waiting round: a 100 ms real sleep for other threads, a drain of the main looper, then a
     * measure and layout of the decor at 1080 by 1920.
     */
    private static void idle(Activity activity) throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Pre-order depth-first search that can return the root itself; it returns null when nothing
     * matches, and callers assert on or use that result.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
