package com.quabevik.aqua.launcher.app.homepack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.UserToken;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.Event;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.DeviceHomepackAppEventBase;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppAlreadyInstalledEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppFakeClickEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.device.homepack.app.HomepackAppLaunchEvent;
import com.quabevik.aqua.homepackbuzz.stats.domain.event.transport.EventsSerializedForm;
import com.quabevik.aqua.homepackbuzz.stats.service.client.HomepackbuzzStatsServiceClient;
import com.quabevik.aqua.homepackbuzz.stats.service.client.android.AndroidHomepackbuzzStatsServiceClient;
import com.quabevik.aqua.launcher.DeviceWallpaper;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.AppMatchingResultSelectDialog;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.app.service.stats.HomepackbuzzStatsDelegator;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.app.view.DesktopPanelsPreview;
import com.quabevik.aqua.launcher.app.view.FakeAppIconDrawable;
import com.quabevik.aqua.launcher.app.view.FloatingGuideView;
import com.quabevik.aqua.launcher.app.view.PanelSettingView;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.FakePackageDataDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.File;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipEntry;
import java.util.regex.Pattern;
import java.util.regex.Matcher;
import java.util.Set;
import java.util.HashSet;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A homepack on the Homepackbuzz store (the stand-in server) is downloaded and applied. The
 * homepack is made with the project's own exporter on a home screen that shows Mail and Chat, and
 * uploaded by its maker; then the user's first panel is emptied. The web store's intent link
 * (ACTION_APPLY_HPB with the homepack id) reaches the home activity: the server says it can be
 * downloaded, the user picks "overwrite", the preview downloads homepack.xml and files.zip and shows
 * its panels, and "finish" applies it: the first panel shows Mail and Chat again, matched to the
 * installed apps, and the server counts the apply. The user uploads their own home screen
 * from the home menu and it applies back. The revert button brings back the home screen
 * saved before the apply. An app of the homepack that is not installed comes as a
 * placeholder (FakePackageData) until it is installed. The apply's stats and taps on the
 * homepack's items reach the stats server; the app statistics reach the apps server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceWallpaper.class)
public class HomepackApplyTest {
    private StandInServer server;
    private ActivityController<LauncherActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Frames come as the clock moves (settle): the apply dialog's illustrations loop for as long as it shows.
        ShadowChoreographer.setPaused(true);
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a device always has a wallpaper
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888));
        install("com.example.chat", "Chat");
        controller = LaunchApp.startHomeController(); // the first run passes the install wizard
        home = controller.get();
        for (int i = 0; i < 300 && home.getWorkspaceView().getTag() == null; i++)
            LaunchApp.settle(1); // the workspace loads
        settle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        FreshDatabases.reset();
    }

    @Test
    public void downloadedHomepackIsAppliedWithItsPanels() throws Exception {
        place("Mail", "Chat");
        DesktopPanelView panelView = (DesktopPanelView) home.getWorkspaceView().getDesktopView().getChildAt(0);
        int padding = panelView.getPaddingLeft(), gap = panelView.getHorizontalGap(); // a new panel's margins, 2
        Panel panel = (Panel) ((Workspace) home.getWorkspaceView().getTag()).getDesktop().getChildAt(0);
        panel.setOutMargin(3);
        panel.setInMargin(0);
        LauncherApplication.getInstance().getItemDao().save(panel);
        long homepackId = upload(exportHome());
        place(); // the user's own home: an empty first panel

        apply(homepackId);
        Map<String, Boolean> shown = firstPanelItems();
        assertEquals(2, shown.size());
        assertTrue("Mail matched to the installed app", shown.get("Mail"));
        assertTrue("Chat matched to the installed app", shown.get("Chat"));
        panelView = (DesktopPanelView) home.getWorkspaceView().getDesktopView().getChildAt(0);
        assertTrue("the homepack's outer margin widens the padding", panelView.getPaddingLeft() > padding);
        assertTrue("its inner margin 0 takes the gaps away", gap > 0 && panelView.getHorizontalGap() == 0);
        assertEquals("apply", server.getHomepackActions().get(0).get("action"));
    }

    /** A folder on the exported home screen: each preview that homepack.xml names is in files.zip. */
    @Test
    public void exportedFolderPreviewIsInTheArchive() throws Exception {
        place("Mail");
        Panel panel = (Panel) ((Workspace) home.getWorkspaceView().getTag()).getDesktop().getChildAt(0);
        Folder folder = new Folder();
        folder.setTitle("Apps");
        folder.setCellRect(new CellRect(1, 0, 1, 1));
        panel.addChild(folder);
        LauncherApplication.getInstance().getItemDao().save(folder);
        home.reloadModelSilently();
        settle();
        Map<String, byte[]> files = exportHome();
        Set<String> entries = new HashSet<String>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(files.get("files.zip")));
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())
            entries.add(entry.getName());
        Matcher preview = Pattern.compile("<preview>file:/(\\w+)</preview>").matcher(new String(files.get("homepack.xml"), "UTF-8"));
        while (preview.find())
            assertTrue(preview.group() + " in files.zip", entries.contains(preview.group(1)));
    }

    /**
     * The signed-in user picks "upload" in the home menu, ticks the first panel in the
     * panel previews and uploads it through the form; the homepack's page opens, and the uploaded
     * homepack applies back.
     */
    @Test
    public void ownHomepackIsUploadedAndAppliesBack() throws Exception {
        place("Mail", "Chat");
        LauncherApplication.getInstance().getHomepackbuzzClient().getUserTokenStore().store(new UserToken(StandInMaker.signIn(server, "me"), null));
        home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
        View upload = findText(home.getWindow().getDecorView(), home.getString(ResourceIds.StringIds.home_menu_upload));
        while (!upload.hasOnClickListeners())
            upload = (View) upload.getParent();
        upload.performClick();
        settle();
        DesktopPanelsPreview previews = home.getWorkspaceView().getPanelsPreview();
        previews.getGridView().getChildAt(0).performClick();
        previews.findViewById(ResourceIds.Id.upload_button).performClick();
        Dialog form = null;
        for (int i = 0; i < 300 && !(form instanceof HomepackUploadFormPanel); i++) {
            LaunchApp.settle(1); // the chosen panels are exported
            form = ShadowDialog.getLatestDialog();
        }
        findText(form.getWindow().getDecorView(), home.getString(ResourceIds.StringIds.preview_upload)).performClick();
        Intent page = null;
        for (int i = 0; i < 300 && page == null; i++) {
            LaunchApp.settle(1);
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        List<Long> ids = server.getHomepackIds();
        assertEquals("/homepack/" + ids.get(ids.size() - 1), page.getDataString());

        place();
        apply(ids.get(ids.size() - 1));
        Map<String, Boolean> shown = firstPanelItems();
        assertEquals(2, shown.size());
        assertTrue(shown.get("Mail") && shown.get("Chat"));
    }

    /**
     * Applying a homepack saves the earlier home screen first and shows the floating revert
     * button; a tap on it brings the earlier first panel back.
     */
    @Test
    public void revertButtonRestoresTheEarlierHomeScreen() throws Exception {
        place("Mail", "Chat");
        long homepackId = upload(exportHome());
        place("Camera");
        apply(homepackId);
        assertEquals(2, firstPanelItems().size());

        // The first homepack applied brings the coach mark pointing at the revert button: closed.
        home.findViewById(ResourceIds.Id.coachmark_close).performClick();
        LaunchApp.settle(20);
        FloatingGuideView guide = (FloatingGuideView) home.getWorkspaceView().getFloatingGuideView();
        assertTrue("revert button shown", guide.isShown());
        guide.getChildAt(0).performClick();
        for (int i = 0; i < 30 && !firstPanelItems().containsKey("Camera"); i++)
            LaunchApp.settle(5);
        assertEquals(1, firstPanelItems().size());
        assertTrue(firstPanelItems().containsKey("Camera"));
    }

    /**
     * FakePackageData matching: the homepack names Chat, which this device has uninstalled
     * since (the package-removed broadcast reaches the launcher). Applied, Chat is a placeholder and
     * the launcher keeps its package data (label); installing Chat (the package-added broadcast)
     * turns the placeholder into the app and drops that data.
     */
    @Test
    public void appNotInstalledIsAPlaceholderUntilInstalled() throws Exception {
        place("Mail", "Chat");
        long homepackId = upload(exportHome());
        place();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(new ComponentName("com.example.chat", "com.example.chat.MainActivity")); // removePackage keeps its filter
        pm.removePackage("com.example.chat");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.chat", null)));
        apply(homepackId);
        assertFalse("Chat is a placeholder", firstPanelItems().get("Chat"));
        FakePackageDataDao fakePackages = LauncherApplication.getInstance().getFakePackageDataDao();
        assertEquals("Chat", fakePackages.findOne("com.example.chat").getLabel());

        install("com.example.chat", "Chat");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.chat", null)));
        for (int i = 0; i < 30 && !firstPanelItems().get("Chat"); i++)
            LaunchApp.settle(5);
        assertTrue("Chat is the installed app", firstPanelItems().get("Chat"));
        assertNull(fakePackages.findOne("com.example.chat"));
    }

    /**
     * The homepack names Snap, a camera app this device has uninstalled since, and the
     * user's app for the camera kind is Camera (as picked in the app preference, AppPreferenceTest).
     * Applied, Snap's place has Camera as its match; the user taps it, the dialog asks to keep it or
     * take the match, and Camera, picked, takes Snap's place.
     */
    @Test
    public void matchPickedInTheDialogTakesTheItemsPlace() throws Exception {
        install("com.other.camera", "Snap");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.other.camera", null)));
        settle();
        place("Snap");
        long homepackId = upload(exportHome());
        place();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(new ComponentName("com.other.camera", "com.other.camera.MainActivity"));
        pm.removePackage("com.other.camera");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.other.camera", null)));
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.MainActivity");
        LauncherApplication.getInstance().getAppMatchingPrefsDao().updatePrefsValue("CAMERA", camera);
        apply(homepackId);
        home.findViewById(ResourceIds.Id.coachmark_close).performClick(); // the revert button's coach mark
        settle();

        DesktopPanelView panelView = (DesktopPanelView) home.getWorkspaceView().getDesktopView().getChildAt(0);
        View snap = findText(panelView, "Snap");
        assertNotNull(snap);
        snap.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppMatchingResultSelectDialog);
        dialog.findViewById(ResourceIds.Id.newapp_icon_container).performClick();
        settle();
        ShortcutItem item = (ShortcutItem) snap.getTag();
        assertEquals(camera, item.getComponentName());
        assertTrue("Camera is in Snap's place", firstPanelItems().get("Camera"));
    }

    /**
     * The stats client (its server setting pointed at the stand-in) keeps the apply's events,
     * Mail and Chat already installed under the homepack's id, and posts them to the stats server when
     * its hourly check finds the last post over an hour old. The app reads the wall clock, which
     * Robolectric does not move, so the stored time of the last post is set an hour back.
     */
    @Test
    public void appliedHomepackIsReportedToTheStatsServerWhenDue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c"); // a device has one
        pointStatsClientAtServer(context);
        place("Mail", "Chat");
        long homepackId = upload(exportHome());
        place();
        apply(homepackId);
        settle();
        assertTrue("kept until due", server.getStatsEvents().isEmpty());

        context.getSharedPreferences("stats-client.prefs", 0).edit().putLong("lastFlushTime", System.currentTimeMillis() - 61 * 60 * 1000L).apply();
        ShadowSystemClock.advanceBy(Duration.ofHours(1)); // the hourly check
        for (int i = 0; i < 300 && server.getStatsEvents().isEmpty(); i++)
            LaunchApp.settle(1);
        Map<String, Long> installed = new HashMap<String, Long>();
        for (Event event : EventsSerializedForm.deserialize(new ObjectMapper().convertValue(
                Collections.singletonMap("items", server.getStatsEvents()), EventsSerializedForm.class)))
            installed.put(((HomepackAppAlreadyInstalledEvent) event).getPackageName(), ((HomepackAppAlreadyInstalledEvent) event).getHomepackId());
        assertEquals(2, installed.size());
        assertEquals(homepackId, (long) installed.get("com.example.mail"));
        assertEquals(homepackId, (long) installed.get("com.example.chat"));
    }

    /**
     * Taps on a homepack's items on the home screen are counted for the homepack: its app
     * Mail launched and its placeholder Chat (uninstalled) tapped reach the stats server's /event
     * when the stats client posts (see above for the hour).
     */
    @Test
    public void tappedHomepackAppAndPlaceholderAreReportedToTheStatsServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        pointStatsClientAtServer(context);
        place("Mail", "Chat");
        long homepackId = upload(exportHome());
        place();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.removeActivity(new ComponentName("com.example.chat", "com.example.chat.MainActivity"));
        pm.removePackage("com.example.chat");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.chat", null)));
        apply(homepackId);
        home.findViewById(ResourceIds.Id.coachmark_close).performClick(); // the revert button's coach mark (above)
        LaunchApp.settle(20);

        DesktopPanelView panelView = (DesktopPanelView) home.getWorkspaceView().getDesktopView().getChildAt(0);
        for (int i = 0; i < panelView.getChildCount(); i++)
            if (panelView.getChildAt(i).getTag() instanceof ShortcutItem)
                panelView.getChildAt(i).performClick(); // Mail opens; Chat's placeholder opens its dialog
        settle();
        context.getSharedPreferences("stats-client.prefs", 0).edit().putLong("lastFlushTime", System.currentTimeMillis() - 61 * 60 * 1000L).apply();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        Map<String, Long> tapped = new HashMap<String, Long>();
        for (int i = 0; i < 300 && tapped.size() < 2; i++) {
            LaunchApp.settle(1);
            for (Event event : EventsSerializedForm.deserialize(new ObjectMapper().convertValue(
                    Collections.singletonMap("items", server.getStatsEvents()), EventsSerializedForm.class)))
                if (event instanceof HomepackAppLaunchEvent || event instanceof HomepackAppFakeClickEvent)
                    tapped.put(event.getClass().getSimpleName() + " " + ((DeviceHomepackAppEventBase) event).getPackageName(),
                            ((DeviceHomepackAppEventBase) event).getHomepackId());
        }
        assertEquals(2, tapped.size());
        assertEquals(homepackId, (long) tapped.get("HomepackAppLaunchEvent com.example.mail"));
        assertEquals(homepackId, (long) tapped.get("HomepackAppFakeClickEvent com.example.chat"));
    }

    /**
     * The apps server's app statistics: each time the home screen shows it asks the apps
     * server's policy and, the post interval having passed, posts the counts it keeps: the apps the
     * first run placed on the home screen (the basic homepack's camera and music).
     */
    @Test
    public void appStatisticsArePostedWhenTheHomeScreenShowsAndTheyAreDue() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        StandInMaker.pointAppsClientAt(server);
        Map<String, Long> policy = new HashMap<String, Long>();
        policy.put("launchCountUniquePeriod", 60 * 1000L);
        policy.put("statsUpdateInterval", 60 * 60 * 1000L);
        policy.put("policyUpdateInterval", 24 * 60 * 60 * 1000L);
        server.setStatsPolicy(policy);

        controller.pause().resume(); // the home screen shows again
        for (int i = 0; i < 300 && server.getAppStats().isEmpty(); i++)
            LaunchApp.settle(1);
        Map<?, ?> posted = (Map<?, ?>) server.getAppStats().get(0);
        assertEquals("9774d56d682e549c", posted.get("deviceId"));
        assertTrue(((Map<?, ?>) posted.get("activation")).containsKey("com.example.camera"));
    }

    /** A placeholder's badged icon, drawn once, asks for no further frame. */
    @Test
    public void placeholderIconDrawnOnceAsksForNoRedraw() {
        Context context = RuntimeEnvironment.getApplication();
        FakeAppIconDrawable icon = new FakeAppIconDrawable(context, new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)), FakeAppIconDrawable.FakeType.DownloadApp);
        final int[] redraws = { 0 };
        icon.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { redraws[0]++; }
            public void scheduleDrawable(Drawable who, Runnable what, long when) {}
            public void unscheduleDrawable(Drawable who, Runnable what) {}
        });
        icon.setBounds(0, 0, 48, 48);
        icon.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        assertEquals(0, redraws[0]);
    }

    /** The stats client (its server setting) pointed at the stand-in, which knows its credentials. */
    private void pointStatsClientAtServer(Context context) throws Exception {
        server.registerClient(context.getString(ResourceIds.StringIds.homepackbuzz_stats_service_clientId),
                context.getString(ResourceIds.StringIds.homepackbuzz_stats_service_clientSecret));
        Field stats = HomepackbuzzStatsDelegator.class.getDeclaredField("serviceClient");
        stats.setAccessible(true);
        ((AndroidHomepackbuzzStatsServiceClient) stats.get(LauncherApplication.getInstance().getStatsDelegator())).setServerConfiguration(
                new HomepackbuzzStatsServiceClient.ServerConfiguration("localhost", server.getHttpPort(), server.getHttpsPort(), null));
    }

    /** The web store's link for this homepack reaches the home activity; the user picks overwrite and finishes the preview. */
    private void apply(long homepackId) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        controller.newIntent(new Intent(LauncherIntent.ACTION_APPLY_HPB).putExtra(LauncherIntent.EXTRA_HOMEPACK_ID, String.valueOf(homepackId)));
        Dialog choice = before;
        for (int i = 0; i < 300 && (choice == before || !choice.isShowing()); i++) {
            LaunchApp.settle(1);
            choice = ShadowDialog.getLatestDialog();
        }
        LaunchApp.settle(1); // shown late in a round, the dialog is laid out in the next frame
        // The choices show with their illustrations and labels; the update notice's buttons are hidden.
        assertTrue("overwrite and append shown", choice.findViewById(ResourceIds.Id.overwrite).isShown()
                && choice.findViewById(ResourceIds.Id.overwrite).getHeight() > 0 && choice.findViewById(ResourceIds.Id.append).getHeight() > 0);
        assertFalse("update notice hidden", choice.findViewById(ResourceIds.Id.continue_download).isShown()
                || choice.findViewById(ResourceIds.Id.update_launcher).isShown());
        choice.findViewById(ResourceIds.Id.overwrite).performClick();
        settle();
        HomepackPreviewPanel preview = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof HomepackPreviewPanel)
                preview = (HomepackPreviewPanel) d;
        assertTrue("preview shown", preview.isShowing());
        PanelSettingView buttons = (PanelSettingView) preview.findViewById(ResourceIds.Id.panel_setting_view);
        assertEquals(home.getString(ResourceIds.StringIds.cancel), ((TextView) buttons.getCancelButton()).getText().toString());
        View finish = buttons.getFinishButton();
        for (int i = 0; i < 30 && !finish.isEnabled(); i++)
            LaunchApp.settle(5); // downloading homepack.xml and files.zip, then the preview of its panels
        finish.performClick();
        for (int i = 0; i < 20 && preview.isShowing(); i++)
            LaunchApp.settle(5);

        assertFalse("preview closed", preview.isShowing());
    }

    /** Puts the installed apps with these titles on the first panel, in a row, instead of what is there. */
    private void place(String... titles) throws Exception {
        Workspace workspace = (Workspace) home.getWorkspaceView().getTag();
        Panel panel = (Panel) workspace.getDesktop().getChildAt(0);
        for (ShortcutItem old : new ArrayList<ShortcutItem>(toList(panel.children(ShortcutItem.class)))) {
            panel.removeChild(old);
            LauncherApplication.getInstance().getItemDao().delete(old);
        }
        for (int i = 0; i < titles.length; i++)
            for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems())
                if (titles[i].equals(app.getTitle())) {
                    ShortcutItem item = app.convertToShortcut();
                    item.setCellRect(new CellRect(i, 0, 1, 1));
                    panel.addChild(item);
                    LauncherApplication.getInstance().getItemDao().save(item);
                }
        home.reloadModelSilently();
        settle();
    }

    /** The home screen as a homepack, written by the exporter the revert backup uses. */
    private Map<String, byte[]> exportHome() throws Exception {
        final HomePackManager manager = LauncherApplication.getInstance().getHiddenAppsManager();
        final boolean[] done = new boolean[1];
        manager.setCallback(new HomePackManager.HomePackCallback() {
            public void onNoBackup() {
            }

            public void onError(Throwable t) {
                throw new AssertionError(t);
            }

            public void onComplete() {
                done[0] = true;
            }
        });
        manager.exportHomePack(true);
        for (int i = 0; i < 300 && !done[0]; i++)
            LaunchApp.settle(1);
        manager.setCallback(null);
        assertTrue("exported", done[0]);
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        for (String name : new String[] {"homepack.xml", "files.zip"})
            files.put(name, Files.readAllBytes(new File(manager.getBackupDir(), name).toPath()));
        return files;
    }

    /** The homepack's maker uploads it; the server's new homepack id. */
    private long upload(Map<String, byte[]> files) throws Exception {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("description", "Mail and Chat");
        for (Map.Entry<String, byte[]> file : files.entrySet())
            parts.add(file.getKey(), StandInMaker.file(file.getKey(), file.getValue()));
        return StandInMaker.upload(server, parts);
    }

    private Map<String, Boolean> firstPanelItems() {
        DesktopPanelView panelView = (DesktopPanelView) home.getWorkspaceView().getDesktopView().getChildAt(0);
        Map<String, Boolean> items = new LinkedHashMap<String, Boolean>();
        for (int i = 0; i < panelView.getChildCount(); i++) {
            Object tag = panelView.getChildAt(i).getTag();
            if (tag instanceof ShortcutItem)
                items.put(((ShortcutItem) tag).getTitle(), ((ShortcutItem) tag).isApplication());
        }
        return items;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static <T> List<T> toList(Iterable<T> items) {
        List<T> list = new ArrayList<T>();
        for (T t : items)
            list.add(t);
        return list;
    }

    static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    static void settle() throws InterruptedException {
        LaunchApp.settle(20);
    }

}

