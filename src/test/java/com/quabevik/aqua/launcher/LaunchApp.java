package com.quabevik.aqua.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.app.EntryPointActivity;
import com.quabevik.aqua.launcher.app.installwizard.InstallWizardActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): Robolectric creates BuzzLauncherApplication, a few apps are installed
 * in the shadow package manager, LauncherActivity opens (on the first run through the install
 * wizard, see startHome) and the home screen is written to target/shot.png. Not picked up by
 * surefire: its name has no "Test".
 */
public final class LaunchApp {

    /**
     * Each entry is a package name and a label. installApps gives each package one activity named
     * <package>.MainActivity.
     */
    static final String[][] APPS = {
            {"com.example.mail", "Mail"}, {"com.example.camera", "Camera"},
            {"com.example.music", "Music"}, {"com.example.maps", "Maps"}};

    /** Installs each app with one MAIN/LAUNCHER activity, as a device would list it. */
    public static void installApps() {
        // Robolectric's native graphics set up their JNI class references (java.io.FileDescriptor,
        // java.nio buffers) on the first call that takes a file descriptor, keeping the calling
        // thread's JNIEnv in a static: two image-decoding threads making that first call at once
        // deadlock the JVM. The test thread makes it first, on an empty file.
        try {
            File empty = File.createTempFile("empty", ".png");
            android.graphics.BitmapFactory.decodeFile(empty.getPath());
            empty.delete();
        } catch (java.io.IOException e) {
            // If the temp file can't be made, the run fails here rather than leaving that first
            // native call to the worker threads.
            throw new AssertionError(e);
        }
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String[] app : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = app[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app[0];
            info.applicationInfo.name = app[1];
            // nonLocalizedLabel gives the label directly, without a string resource.
            info.applicationInfo.nonLocalizedLabel = app[1];
            // Preinstalled on the device, as a phone's own camera or music app is.
            info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
            pm.installPackage(info);
            // The same component is added and filtered below, so a MAIN/LAUNCHER query resolves to
            // it.
            ComponentName component = new ComponentName(app[0], app[0] + ".MainActivity");
            pm.addActivityIfNotPresent(component);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Opens the home screen as a user does after installing the launcher. On the first run the
     * home screen starts the install wizard: the user taps start on the intro, then on the
     * homepack list picks the first country default homepack the server offers and applies it,
     * or, with none offered, passes the list (the basic homepack). The wizard returns through the
     * entry point to the home screen.
     */
    public static Activity startHome() throws Exception {
        return startHomeController().get();
    }

    /** startHome, keeping the controller (to send the home activity new intents). */
    public static ActivityController<LauncherActivity> startHomeController() throws Exception {
        installApps();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the home screen is built, as for a user who has
        // allowed them.
        shadowOf(app).grantPermissions(com.quabevik.aqua.launcher.util.PermissionUtils.REQUIRED_PERMISSIONS);
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // getNextStartedActivity takes the intent off the queue. Only an install wizard intent
        // (the first run) leads to the wizard steps; otherwise the home screen is returned as set
        // up.
        Intent wizard = shadowOf(app).getNextStartedActivity();
        if (wizard == null || !InstallWizardActivity.class.getName().equals(wizard.getComponent().getClassName()))
            return home;
        // Home goes to the background while the wizard is in front, as on a device.
        home.pause().stop();
        Activity entry = runInstallWizard(wizard);
        // This is the intent the entry point started as it was set up. It is taken before the
        // entry point finishes.
        Intent back = shadowOf(app).getNextStartedActivity();
        entry.finish();
        // The lifecycle order of a stopped activity brought back with a new intent: restart,
        // start, new intent, resume.
        home.restart().start().newIntent(back).resume();
        return home;
    }

    /** Goes through the wizard; returns the entry point activity it finishes into. */
    private static Activity runInstallWizard(Intent intent) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityController<InstallWizardActivity> controller = Robolectric.buildActivity(InstallWizardActivity.class, intent).setup();
        InstallWizardActivity wizard = controller.get();
        // The intro fades its start button in; the splash waits for the default homepack list.
        wait(wizard, 5);
        wizard.findViewById(ResourceIds.Id.start_buzzlauncher).performClick();
        wait(wizard, 2);
        View first = wizard.findViewById(ResourceIds.Id.item_0);
        // item_0 is taken only when it is shown and clickable. Otherwise the list is passed, which
        // gives the basic homepack.
        if (first != null && first.getVisibility() == View.VISIBLE && first.hasOnClickListeners()) {
            first.performClick();
            wait(wizard, 2);
            wizard.findViewById(ResourceIds.Id.finish).performClick();
        } else {
            wizard.findViewById(ResourceIds.Id.pass_list_button).performClick();
        }
        // The wizard gets up to 120 more seconds to finish.
        for (int i = 0; i < 120 && !wizard.isFinishing(); i++)
            wait(wizard, 1);
        if (!wizard.isFinishing())
            throw new IllegalStateException("install wizard did not finish");
        controller.pause().stop().destroy();
        // After the wizard's teardown, the next started activity is the entry point it finished
        // into.
        Intent entry = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(EntryPointActivity.class, entry).setup().get();
    }

    /** Real time for the worker threads, and the same time on the main looper's clock. */
    private static void wait(Activity activity, int seconds) throws InterruptedException {
        // Each round is 250 ms, so seconds * 4 rounds gives that many seconds of sleep for the
        // workers and of looper time. For example, 2 gives 8 rounds.
        for (int i = 0; i < seconds * 4; i++) {
            Thread.sleep(250);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        // The window is laid out at 1080x1920 after each wait, so the views found and clicked next
        // have sizes and positions.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The workspace, the apps and their icons load on worker threads and post back to the main
     * thread: gives them time, as a user waits for the home screen to fill.
     */
    static void settle() throws InterruptedException {
        // 30 rounds take about 3 s of real time. idle() runs only what is already due and does not
        // move the looper clock.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** Gives worker threads and the main looper rounds x 100 ms of real and looper time. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Unlike settle(), the looper clock moves too, so delayed posts come due. settle(5)
            // gives 500 ms of each.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The first home screen after the install shows the gesture coach mark over the workspace
     * once the workspace is loaded (it takes the touches until it goes): the user presses its OK.
     * Waits up to a minute of real and looper time for it.
     */
    public static void passCoachMark(Activity home) throws InterruptedException {
        // 240 rounds of 250 ms is 60 s. If the OK never appears, findViewById below gives null and
        // the test fails there.
        for (int i = 0; i < 240 && home.findViewById(ResourceIds.Id.coachmark_gesture_ok) == null; i++) {
            Thread.sleep(250);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        }
        home.findViewById(ResourceIds.Id.coachmark_gesture_ok).performClick();
        // One second of looper time lets the press take effect before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** One touch event at (x, y) of the window, as the screen sends it, then the main looper idles. */
    public static void touch(View root, int action, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        // Down time and event time are the same; the meta state is 0.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(t, t, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The first view under view that is a TextView showing text, or null. */
    public static View findText(View view, String text) {
        // The search is depth-first, with children in order. contentEquals compares characters, so
        // styled (Spanned) text matches too.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText()))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Lays out the window at 1080x1920, draws it and writes it to file as a PNG, making the parent
     * folders. Returns file.
     */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Native graphics mode gives real pixels in the drawn bitmap.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            Activity home = startHome();
            settle();
            // Icons start loading when they are first drawn (AsyncIconDrawable loads on its first
            // bounds): a first frame, time to load, then the picture.
            File shot = screenshot(home, new File(System.getProperty("shot.path", "target/shot.png")));
            settle();
            screenshot(home, shot);
            System.out.println("screenshot: " + shot.getAbsolutePath());
        }
    }

    public static void main(String[] args) throws Exception {
        // The string resources point the app at localhost:18089/18443: the stand-in server answers there.
        StandInServer server = new StandInServer(18089, 18443).start();
        server.installClientTrust();
        server.registerClient("launcher", "launcher-secret"); // homepackbuzz_service_clientId/Secret
        // The service offers the basic homepack of the assets as a country default, with a plain
        // screenshot: the install wizard lists it, and the start picks it.
        java.util.Map<String, byte[]> basic = new java.util.LinkedHashMap<String, byte[]>();
        for (String name : new String[] {"homepack.xml", "files.zip"})
            basic.put(name, java.nio.file.Files.readAllBytes(new File("src/main/assets/homepack", name).toPath()));
        java.io.ByteArrayOutputStream screenshot = new java.io.ByteArrayOutputStream();
        // 108x192 is a tenth of 1080x1920. A new TYPE_INT_RGB image is all black.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(108, 192, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", screenshot);
        server.publishCountryDefaultHomepack(server.signUp("homepackbuzz", "pw", "Homepackbuzz"), basic, screenshot.toByteArray());
        // The JDK's TLS classes are set up here, before Robolectric adds its security provider to
        // the JVM: set up afterwards on the server's threads, their static init fails.
        javax.net.ssl.SSLContext.getDefault().createSSLEngine();
        // The test runs in this JVM, so the server's threads answer it.
        Result r = new JUnitCore().run(Start.class);
        server.stop();
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // Robolectric keeps a non-daemon "SDK 35 Main Thread" alive: exit explicitly.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
