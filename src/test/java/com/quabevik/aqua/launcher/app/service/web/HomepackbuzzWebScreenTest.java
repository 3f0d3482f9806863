package com.quabevik.aqua.launcher.app.service.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.kakao.auth.Session;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.KakaoLoginActivity;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.usermgmt.KakaoLoginButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The user taps the home menu's Homepackbuzz entry (the HOMEPACKBUZZ command the home activity
 * runs for it): the Homepackbuzz web screen opens and its WebView loads the service's main page
 * (over HTTPS) from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepackbuzzWebScreenTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(0, 0).start();
        StandInMaker.pointClientAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
        Session.getCurrentSession().setUser(null);
    }

    @Test
    public void homeMenuEntryOpensTheServicePage() throws Exception {
        LaunchApp.installApps();
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        home.newIntent(new Intent(LauncherIntent.ACTION_HOMEPACKBUZZ));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), started.getComponent().getClassName());
        HomepackbuzzActivity web = Robolectric.buildActivity(HomepackbuzzActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        assertNotNull("web view shown", view);
        // The service pages go over HTTPS.
        assertEquals("https://localhost:" + server.getHttpsPort() + "/", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * A Homepackbuzz page's Kakao sign-in link opens the Kakao login screen; with no Kakao account
     * on the device (the SDK stand-in) its button signs nobody in, with one it hands the token to
     * the service's /kakao/callback page in the web screen.
     */
    @Test
    public void kakaoLoginPassesTheTokenOnlyWhenSignedIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aqua://launcher/kakao/login?state=s1&from=web"));
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(KakaoLoginActivity.class.getName(), resolved.activityInfo.name);
        KakaoLoginActivity login = Robolectric.buildActivity(KakaoLoginActivity.class, link).setup().get();

        KakaoLoginButton button = find(login.getWindow().getDecorView(), KakaoLoginButton.class);
        button.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());

        Session.getCurrentSession().setUser("kakao-token");
        find(login.getWindow().getDecorView(), KakaoLoginButton.class).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomepackbuzzActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("/kakao/callback?token=kakao-token&state=s1", web.getDataString());
        assertTrue(login.isFinishing());
    }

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
