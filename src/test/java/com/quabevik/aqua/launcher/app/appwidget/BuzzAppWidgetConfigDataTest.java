package com.quabevik.aqua.launcher.app.appwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;

import com.quabevik.aqua.buzzappwidget.BuzzAppWidgetProvider;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.util.ThreadPools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * The buzz-widget config-data protocol: a homepack export (WorkspaceExporter, the first step of
 * an upload) asks each widget on the exported panels for its settings with the ordered
 * GET_CONFIG_DATA broadcast (BuzzAppWidgetConfigDataLoader). The widget's provider writes its
 * data into the file the intent names and answers 300; the loader hands back those bytes for that
 * widget. The loader is started here as the exporter starts it: the export's next step, the panel
 * screenshots, stops under Robolectric 4.18 on SDK 35 (WallpaperManager.getWallpaperInfo needs
 * the missing android.app.wallpaper.WallpaperDescription). The other way: a homepack leaves a
 * partner widget unbound with the config data it exported; the user taps it, it is bound and the
 * data goes to its provider with the ordered SET_CONFIG_DATA broadcast; the provider's 100
 * finishes the bind and the item is stored with its widget id, no longer a placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAppWidgetConfigDataTest {

    /**
     * The same bytes travel both ways and are compared byte for byte.
     */
    private static final byte[] CONFIG = {'c', 'i', 't', 'y', '=', '1'};

    @After
    public void freshDatabases() throws Exception {
        FreshDatabases.reset();
    }

    @Test
    public void exportReadsWidgetConfigData() throws Exception {
        HomeActivity home = (HomeActivity) LaunchApp.startHome();
        // The workspace loads on worker threads: up to 30 s.
        for (int i = 0; i < 15 && home.getWorkspaceView().getDesktopView().getChildCount() == 0; i++)
            settle();
        // One more settle after the first panel appears, so loading finishes before the widget is
        // added.
        settle();
        ComponentName provider = new ComponentName("com.example.maps", TrafficWidget.class.getName());
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = provider.getPackageName();
        // Id 9 is bound to the provider in the shadow manager and given to the item, so the
        // broadcast carries 9.
        shadowOf(AppWidgetManager.getInstance(home)).addBoundWidget(9, info);
        AppWidgetItem widget = new AppWidgetItem(9, provider);
        widget.getCellRect().set(0, 0, 2, 1);
        ((Panel) home.getWorkspaceView().getDesktopView().getChildAt(0).getTag()).addChild(widget);
        // The widget is in the panel model and in the database before the silent reload.
        LauncherApplication.getInstance().getItemDao().save(widget);
        home.reloadModelSilently();
        settle();

        // Registered at runtime on the application context, where the ordered GET_CONFIG_DATA
        // broadcast reaches it. An export flag is required for a runtime receiver of a non-system
        // action.
        home.getApplicationContext().registerReceiver(new TrafficWidget(),
                new IntentFilter("com.quabevik.aqua.appwidget.GET_CONFIG_DATA"), Context.RECEIVER_EXPORTED);

        // As WorkspaceExporter.loadWidgetConfigData starts it for the widgets of the exported panels.
        @SuppressWarnings("unchecked")
        final Map<AppWidgetItem, byte[]>[] done = new Map[1];
        // done is a one-element array so that the anonymous callback can store the map in it.
        new BuzzAppWidgetConfigDataLoader(home, Collections.singletonList(widget), new BuzzAppWidgetConfigDataLoader.LoaderCallback() {
            @Override
            public void onProgressUpdate(int progress, int progressMax) {
            }

            @Override
            public void onCompleted(BuzzAppWidgetConfigDataLoader loader, Map<AppWidgetItem, byte[]> configDataMap) {
                done[0] = configDataMap;
            }

            @Override
            public void onCancelled(BuzzAppWidgetConfigDataLoader loader) {
                // A cancelled load fails the test, with the loader's failure as the cause.
                throw new AssertionError(loader.getFailure());
            }
        }).executeOnExecutor(ThreadPools.getGeneralPool());
        // The callback is delivered on the main looper, so the looper is idled while waiting: up
        // to 300 rounds, 30 s.
        for (int i = 0; i < 300 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        assertEquals(provider, TrafficWidget.asked.getComponent());
        assertEquals(9, TrafficWidget.asked.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertArrayEquals(CONFIG, done[0].get(widget));
    }

    /** The widget's provider: writes its config into the file the intent names. */
    public static class TrafficWidget extends BroadcastReceiver {
        /**
         * Static, so the test can read the intent after the receiver has run.
         */
        static Intent asked;

        @Override
        public void onReceive(Context context, Intent intent) {
            asked = intent;
            // This is the file named by the intent's data URI; the loader reads its bytes
            // afterwards.
            try (FileOutputStream out = new FileOutputStream(intent.getData().getPath())) {
                out.write(CONFIG);
            } catch (Exception e) {
                // Rethrown so that a write failure fails the test rather than answering 300.
                throw new RuntimeException(e);
            }
            // 300 is the answer the loader takes to mean the data was written.
            setResultCode(300);
        }
    }

    /** The partner app's widget, as the Buzz widget SDK base class makes it: it takes the data and answers 100. */
    public static class PartnerWidget extends BuzzAppWidgetProvider {
        static byte[] received;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Reads the file the SET_CONFIG_DATA intent names.
                received = Files.readAllBytes(new File(intent.getData().getPath()).toPath());
                setResultCode(100);
            } catch (Exception e) {
                // On failure, received stays null and the answer is not 100, so the wait below
                // runs out and the assertion fails.
                setResultCode(400);
            }
        }
    }

    @Test
    public void tappedBuzzWidgetGetsItsConfigDataAndIsBound() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // In the app's own package, so the provider class loads in the test process.
        ComponentName provider = new ComponentName(app.getPackageName(), PartnerWidget.class.getName());
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = provider;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = provider.getPackageName();
        info.providerInfo.name = provider.getClassName();
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = provider.getPackageName();
        info.label = "Weather";
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        // Registered before home starts, so the receiver is in place when the placeholder is
        // tapped.
        app.registerReceiver(new PartnerWidget(), new IntentFilter("com.quabevik.aqua.appwidget.SET_CONFIG_DATA"), Context.RECEIVER_EXPORTED);
        LauncherActivity home = LaunchApp.startHomeController().get();
        // The workspace loads on a worker thread: wait for the homepack's icons on the panel.
        for (int i = 0; i < 30 && (panel(home) == null || ((Panel) panel(home).getTag()).getChildCount() == 0); i++)
            settle();

        // The widget as a homepack's apply leaves it: a placeholder holding the exported config data.
        AppWidgetItem widget = new AppWidgetItem();
        // The placeholder holds the provider and the exported bytes; setFakeData makes the item
        // fake until it is bound.
        FakeItemData fake = new FakeItemData();
        fake.setAppComponentName(provider);
        fake.setExtraDatas(CONFIG);
        widget.setFakeData(fake);
        // Row 1, below the homepack's icons.
        widget.setCellRect(new CellRect(0, 1, 2, 1));
        DesktopPanelView panel = panel(home);
        ((Panel) panel.getTag()).addChild(widget);
        LauncherApplication.getInstance().getItemDao().save(widget);
        // The view is made and added by hand, as the panel is not reloaded; the tap goes to this
        // view.
        View placeholder = home.getWorkspaceView().getDesktopView().createItemView(widget);
        panel.addView(placeholder);

        LaunchApp.passCoachMark(home);
        placeholder.performClick();
        // The config data is handed over and the widget bound on worker threads: up to 30 s.
        for (int i = 0; i < 15 && (PartnerWidget.received == null || LauncherApplication.getInstance().getItemDao().query()
                .type(AppWidgetItem.class).id(widget.getId()).<AppWidgetItem>list().get(0).isFake()); i++)
            settle();

        // Both the handed-over bytes and the bound item must be present.
        assertArrayEquals(CONFIG, PartnerWidget.received);
        AppWidgetItem stored = (AppWidgetItem) LauncherApplication.getInstance().getItemDao().query().type(AppWidgetItem.class).id(widget.getId()).list().get(0);
        assertTrue("no longer a placeholder", !stored.isFake());
        // The stored widget id is bound to PartnerWidget's provider.
        assertEquals(provider, AppWidgetManager.getInstance(app).getAppWidgetInfo(stored.getAppWidgetId()).provider);
    }

    private static DesktopPanelView panel(LauncherActivity home) {
        return home.getWorkspaceView().getDesktopView().getCurrentPageView();
    }

    /**
     * Each call idles the main looper for 2 s and sleeps 2 s, so 15 calls make the 30 s waits
     * above.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
