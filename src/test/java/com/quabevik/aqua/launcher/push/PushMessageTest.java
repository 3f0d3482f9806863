package com.quabevik.aqua.launcher.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.GCMIntentService;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.ServiceWebActivity;
import com.quabevik.aqua.launcher.app.settings.HelpActivity;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A GCM push message (broadcast to the GCM library's receiver, which hands it to GCMIntentService)
 * names the notification's URL on the Homepackbuzz server; GCMIntentService fetches it there and
 * shows it, and tapping it opens the notified page: the launcher
 * (LauncherActivity, a HomeActivity) starts its web activity on the notification link. A message
 * that carries an intent URI starts that intent instead. The registration id that GCM hands the
 * service is registered with the Homepackbuzz server, and dropped there when GCM unregisters it
 * (on this host no Play services answer GCMRegistrar, so the test delivers GCM's answer itself).
 * Signing in on the Homepackbuzz screen sends the device's push data (updateGcmExtraData).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, started before the launcher's client is pointed at it.
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushMessageShowsTheNotificationAndItsTapOpensThePage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The ua_ query parameters belong to the expected link. The tap and the web page must
        // carry it whole.
        String link = "http://localhost/event/summer?ua_c=noti&ua_a=push&ua_l=summer";
        server.sendNotification(null, "Summer homepacks", "New homepacks are here", link);

        // GCM (which holds the SEND permission the receiver asks for) broadcasts the received
        // message to the receiver the manifest declares; the receiver hands it to the service.
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName())
                .putExtra("type", "newBuzz")
                .putExtra("url", "https:/api/v0/getPullingNotification"));
        // Idling delivers the broadcast. The receiver only asks to start the service, so the
        // started-service intent is taken and run by hand below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), message.getComponent().getClassName());
        // Robolectric records startService without running it, so the intent service is built and
        // handleIntent is called here, on this thread.
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        // This runs whatever the service posted to the main looper, such as showing the
        // notification.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Summer homepacks", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New homepacks are here", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap
        n.contentIntent.send();
        // The tap's PendingIntent names an action, not a class.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LauncherIntent.ACTION_SHOW_NOTIFIED_PAGE, started.getAction());
        assertEquals(link, started.getStringExtra(LauncherIntent.EXTRA_URL));
        // Resolving through the package manager checks that the manifest routes this action to
        // LauncherActivity.
        ResolveInfo target = context.getPackageManager().resolveActivity(started, 0);
        assertNotNull(target);
        assertEquals(LauncherActivity.class.getName(), target.activityInfo.name);

        // The launcher opens the notified page in its web activity.
        started.setClassName(context, target.activityInfo.name);
        // (created only: the page is opened from onCreate, before the home screen loads)
        Robolectric.buildActivity(LauncherActivity.class, started).create();
        // LauncherActivity's onCreate starts ServiceWebActivity with the link as its data.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(ServiceWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getDataString());
    }

    @Test
    public void pushMessageWithAnIntentUriStartsThatIntent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The URI_INTENT_SCHEME form carries the component, so the service can rebuild the exact
        // intent.
        String intentUri = new Intent(context, HelpActivity.class).toUri(Intent.URI_INTENT_SCHEME);
        // The message goes straight to the service; the receiver path is covered by the test
        // above.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("intentUri", intentUri);
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a service, not an activity, and the platform requires
        // FLAG_ACTIVITY_NEW_TASK there.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with an intent URI shows no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void registrationIdFromGcmIsRegisteredWithTheServer() throws Exception {
        // This is GCM's answer to a register request, delivered by hand.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("registration_id", "reg-42")).create().handleIntent();
        // The registration reaches the server on another thread, so this polls up to 30 s.
        for (int i = 0; i < 300 && !server.getPushRegistrations().containsKey("reg-42"); i++)
            Thread.sleep(100);
        // Registered without push data, the entry's value is the id itself.
        assertEquals("reg-42", server.getPushRegistrations().get("reg-42"));

        // The "unregistered" extra is GCM's answer to an unregister request.
        Robolectric.buildIntentService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
                .putExtra("unregistered", "reg-42")).create().handleIntent();
        for (int i = 0; i < 300 && server.getPushRegistrations().containsKey("reg-42"); i++)
            Thread.sleep(100);
        assertFalse(server.getPushRegistrations().containsKey("reg-42"));
    }

    @Test
    public void signingInOnTheServiceScreenSendsThePushData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HomepackbuzzLauncherClient client = LauncherApplication.getInstance().getHomepackbuzzClient();
        // The launcher's OAuth client, as the service knows it.
        client.setClientId("launcher");
        client.setClientSecret("secret");
        // The server is given the same id and secret, so it accepts the launcher's client.
        server.registerClient("launcher", "secret");
        server.signUp("ann", "pw", "Ann");
        // This only records the start. The activity is built from the recorded intent.
        HomepackbuzzActivity.Helper.startHomepackbuzz(context, "/login");
        HomepackbuzzActivity web = Robolectric.buildActivity(HomepackbuzzActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView view = topWebView(web.getWindow().getDecorView());
        String authorizeUrl = shadowOf(view).getLastLoadedUrl();

        // The page's part: the user signs in, and the authorize page redirects to the app's code URI.
        HttpURLConnection login = (HttpURLConnection) new URL(client.getAbsoluteHttpUrl("http:/login")).openConnection();
        // Redirects are not followed, so the session cookie and the Location header are read from
        // the first response.
        login.setInstanceFollowRedirects(false);
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.getOutputStream().write("username=ann&password=pw".getBytes("UTF-8"));
        // Only the name=value part before the first ';' is sent back.
        String cookie = login.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection authorize = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        authorize.setInstanceFollowRedirects(false);
        authorize.setRequestProperty("Cookie", cookie);
        // The Location is the app's code URI, which only the web view client handles.
        String redirect = authorize.getHeaderField("Location");
        // Handing the redirect to the web view client stands in for the page navigating. The
        // client takes the code and finishes the sign-in.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);

        Map<?, ?> data = null;
        // Polls up to 30 s for a registration whose value is a Map, which is push data rather than
        // a bare id. The main looper is idled so the sign-in's posted work runs.
        for (int i = 0; i < 300 && data == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Object value : server.getPushRegistrations().values())
                if (value instanceof Map) data = (Map<?, ?>) value;
        }
        assertNotNull("push data sent", data);
        assertEquals(Build.MODEL, data.get("phoneModel"));
    }

    /**
     * A depth-first search in which a later match replaces an earlier one, so the last WebView in
     * child order wins. Returns null if there is none.
     */
    private static WebView topWebView(View view) {
        WebView found = view instanceof WebView ? (WebView) view : null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView child = topWebView(((ViewGroup) view).getChildAt(i));
                if (child != null) found = child;
            }
        return found;
    }
}
