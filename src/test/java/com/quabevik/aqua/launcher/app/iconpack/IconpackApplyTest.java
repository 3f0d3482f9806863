package com.quabevik.aqua.launcher.app.iconpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.intent.LauncherIntent;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.ModelTreeUtil;
import com.quabevik.aqua.launcher.model.Panel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A third-party icon pack (its activity answering com.quabevik.iconpack.intent.action.MAIN,
 * its res/xml/appfilter and drawables built from src/test/iconpack with the build's aapt) is
 * installed. The pack asks the home screen to apply it to all screens (ACTION_APPLY_ICON_PACK):
 * the launcher lists it among the installed packs, the preview opens with the dock's app drawer
 * button already showing the pack's ic_allapps, and after the user confirms, the button's icon and
 * every screen's pack are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class IconpackApplyTest {
    static final String PACK = "com.example.iconpack";

    @Test
    public void installedPackIsListedPreviewedAndAppliedToAllScreens() throws Exception {
        applyToAllScreensOnHome();
        for (int i = 0; i < 15 && !(LauncherApplication.getInstance().getIconpackModelCache().getCachedModelPackageNames().contains(PACK)
                && ShadowDialog.getLatestDialog() instanceof IconpackApplyPreview && ShadowDialog.getLatestDialog().isShowing()); i++)
            settle();

        assertTrue("pack listed", LauncherApplication.getInstance().getIconpackModelCache().getCachedModelPackageNames().contains(PACK));
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue("preview shown", preview instanceof IconpackApplyPreview && preview.isShowing());
        ShortcutItem drawerButton = drawerButton();
        assertEquals("ic_allapps", ((Icon.IconPackIcon) drawerButton.getCustomIcon()).getResourceName());

        preview.findViewById(com.quabevik.aqua.launcher.resources.ResourceIds.Id.finish).performClick();
        for (int i = 0; i < 15 && preview.isShowing(); i++)
            settle();
        assertFalse(preview.isShowing());
        List<ShortcutItem> stored = LauncherApplication.getInstance().getItemDao().query().id(drawerButton.getId()).list();
        Icon.IconPackIcon icon = (Icon.IconPackIcon) stored.get(0).getCustomIcon();
        assertEquals(PACK, icon.getPackageInfoData().getPackageName());
        assertEquals("ic_allapps", icon.getResourceName());
        for (AbsItem panel : items(Panel.class)) {
            List<Panel> storedPanel = LauncherApplication.getInstance().getItemDao().query().id(panel.getId()).list();
            assertEquals(PACK, storedPanel.get(0).getIconpackPackageInfo().getPackageName());
        }
    }

    @Test
    public void previewTakesTheUsersTouchOnFinish() throws Exception {
        // The user taps finish on the screen (a touch, not a click from code): the pack is stored.
        applyToAllScreensOnHome();
        for (int i = 0; i < 15 && !(ShadowDialog.getLatestDialog() instanceof IconpackApplyPreview && ShadowDialog.getLatestDialog().isShowing()); i++)
            settle();
        settle();
        Dialog preview = ShadowDialog.getLatestDialog();
        View decor = preview.getWindow().getDecorView(), finish = decor.findViewById(com.quabevik.aqua.launcher.resources.ResourceIds.Id.finish);
        int[] at = new int[2];
        finish.getLocationInWindow(at);
        LaunchApp.touch(decor, MotionEvent.ACTION_DOWN, at[0] + finish.getWidth() / 2f, at[1] + finish.getHeight() / 2f);
        LaunchApp.touch(decor, MotionEvent.ACTION_UP, at[0] + finish.getWidth() / 2f, at[1] + finish.getHeight() / 2f);
        for (int i = 0; i < 15 && preview.isShowing(); i++)
            settle();
        assertFalse(preview.isShowing());
        List<ShortcutItem> stored = LauncherApplication.getInstance().getItemDao().query().id(drawerButton().getId()).list();
        assertEquals(PACK, ((Icon.IconPackIcon) stored.get(0).getCustomIcon()).getPackageInfoData().getPackageName());
    }

    /** Builds the pack's apk with aapt (as the build compiles the app's resources) and installs it. */
    /** Installs the pack, starts the home screen and sends it the pack's apply-to-all-screens link. */
    private static void applyToAllScreensOnHome() throws Exception {
        installIconpack();
        ActivityController<LauncherActivity> controller = LaunchApp.startHomeController();
        // The workspace and then the pack's preview load on worker threads: up to 30 s each.
        for (int i = 0; i < 15 && LauncherApplication.getInstance().getWorkspaceView().getTag() == null; i++)
            settle();
        settle();
        controller.newIntent(new Intent(LauncherIntent.ACTION_APPLY_ICON_PACK)
                .putExtra(LauncherIntent.EXTRA_ICONPACK_PACKAGENAME, PACK)
                .putExtra(LauncherIntent.EXTRA_APPLY_ALL_SCREENS, true));
    }

    private static void installIconpack() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "iconpack.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/test/iconpack/AndroidManifest.xml",
                "-S", "src/test/iconpack/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.getAbsolutePath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.nonLocalizedLabel = "Square icons";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PACK, PACK + ".MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(main, new IntentFilter("com.quabevik.iconpack.intent.action.MAIN"));
    }

    private static ShortcutItem drawerButton() {
        for (AbsItem item : items(ShortcutItem.class)) {
            Intent intent = ((ShortcutItem) item).getIntent();
            if (intent != null && LauncherIntent.ACTION_SHOW_APPDRAWER.equals(intent.getAction()))
                return (ShortcutItem) item;
        }
        throw new AssertionError("no app drawer button");
    }

    /** The workspace's items of one kind (every screen and the dock). */
    private static List<AbsItem> items(final Class<?> type) {
        final List<AbsItem> found = new ArrayList<AbsItem>();
        Workspace workspace = (Workspace) LauncherApplication.getInstance().getWorkspaceView().getTag();
        ModelTreeUtil.traverse(workspace, new ModelTreeUtil.OnTraverseListener() {
            @Override
            public void onTravel(ModelTreeUtil.TraverseContext ctx, AbsItem item) {
                if (type.isInstance(item))
                    found.add(item);
            }
        });
        assertFalse(found.isEmpty());
        return found;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
