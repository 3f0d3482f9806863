package com.quabevik.aqua.launcher.app.appwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;

import com.quabevik.aqua.buzzappwidget.BuzzAppWidgetProvider;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.view.DesktopPanelView;
import com.quabevik.aqua.launcher.model.AppWidgetItem;
import com.quabevik.aqua.launcher.model.CellRect;
import com.quabevik.aqua.launcher.model.FakeItemData;
import com.quabevik.aqua.launcher.model.Panel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * A homepack leaves a partner (buzz) widget on the home screen unbound, with the config data it
 * exported. The user taps it: the widget is bound and its config data is handed to its provider
 * in a SET_CONFIG_DATA ordered broadcast (the data in a file named by the intent's data); the
 * provider's answer 100 finishes the bind, and the item is stored with its widget id, no longer
 * a placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzWidgetConfigDataTest {

    private static final byte[] CONFIG = "city=Seoul".getBytes();
    static byte[] received;

    /** The partner app's widget, as the Buzz widget SDK base class makes it: it takes the data and answers 100. */
    public static class PartnerWidget extends BuzzAppWidgetProvider {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                received = Files.readAllBytes(new File(intent.getData().getPath()).toPath());
                setResultCode(100);
            } catch (Exception e) {
                setResultCode(400);
            }
        }
    }

    @Test
    public void tappedBuzzWidgetGetsItsConfigDataAndIsBound() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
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
        app.registerReceiver(new PartnerWidget(), new IntentFilter("com.quabevik.aqua.appwidget.SET_CONFIG_DATA"));
        LaunchApp.installApps();
        LauncherActivity home = LaunchApp.startHomeController().get();
        // The workspace loads on a worker thread: wait for the homepack's icons on the panel.
        for (int i = 0; i < 30 && (panel(home) == null || ((Panel) panel(home).getTag()).getChildCount() == 0); i++)
            settle();

        // The widget as a homepack's apply leaves it: a placeholder holding the exported config data.
        AppWidgetItem widget = new AppWidgetItem();
        FakeItemData fake = new FakeItemData();
        fake.setAppComponentName(provider);
        fake.setExtraDatas(CONFIG);
        widget.setFakeData(fake);
        widget.setCellRect(new CellRect(0, 1, 2, 1));
        DesktopPanelView panel = panel(home);
        ((Panel) panel.getTag()).addChild(widget);
        LauncherApplication.getInstance().getItemDao().save(widget);
        View placeholder = home.getWorkspaceView().getDesktopView().createItemView(widget);
        panel.addView(placeholder);

        placeholder.performClick();
        settle();

        assertArrayEquals(CONFIG, received);
        AppWidgetItem stored = (AppWidgetItem) LauncherApplication.getInstance().getItemDao().query().type(AppWidgetItem.class).id(widget.getId()).list().get(0);
        assertTrue("no longer a placeholder", !stored.isFake());
        assertNotNull(AppWidgetManager.getInstance(app).getAppWidgetInfo(stored.getAppWidgetId()));
        assertEquals(provider, AppWidgetManager.getInstance(app).getAppWidgetInfo(stored.getAppWidgetId()).provider);
    }

    private static DesktopPanelView panel(LauncherActivity home) {
        return home.getWorkspaceView().getDesktopView().getCurrentPageView();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
