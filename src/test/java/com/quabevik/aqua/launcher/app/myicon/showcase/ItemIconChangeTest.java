package com.quabevik.aqua.launcher.app.myicon.showcase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.quabevik.aqua.homepackbuzz.client.android.HomepackbuzzLauncherClient;
import com.quabevik.aqua.homepackbuzz.client.UserToken;
import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.DevicePhotos;
import com.quabevik.aqua.launcher.FreshDatabases;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.crop.AnimatedPngCropTest;
import com.quabevik.aqua.launcher.app.myicon.HomepackIconFileStorageTrimPolicy;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.view.DesktopView;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.Dock;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.Panel;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.model.dao.ItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user long-presses the Mail icon on the workspace and picks "Change icon" in its
 * popup (ItemEditController); the icon picker (ItemIconSelectActivity) opens on its recommended
 * page. Each case picks from one source and, back on the home screen, the Mail item shows that
 * icon and is stored with it: the my-icon the Homepackbuzz stand-in recommends for Mail
 * (/api/v0/icon/recommend; tapped, then Apply in its detail dialog); an animated my-icon it
 * recommends (recommendAnimatedMyicon: Mail gets the still icon and the animation); a photo
 * added on the my-icon page with its add button (the gallery's pick, saved as a my-icon, then
 * tapped and applied); a my-icon of a homepack the signed-in user downloaded, on the downloaded
 * page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DevicePhotos.class)
public class ItemIconChangeTest {
    private StandInServer server;
    private HomeActivity home;
    private DesktopView desktop;
    private ShadowActivity.IntentForResult started;
    private ItemIconSelectActivity picker;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        FreshDatabases.reset();
        // process-wide like the databases: the next case's server numbers its icons from 1 again
        ThumbnailLoader.bitmapCache.evictAll();
    }

    @Test
    public void recommendedIconShowsOnWorkspaceItem() throws Exception {
        long myIconId = server.publishMyIcon("com.example.mail", png(Color.MAGENTA));
        openPicker();

        // The recommended page (where the picker opens for an item on a screen) lists the icon
        // the server recommends for Mail (fetched on a worker thread, up to 30 s): the user taps
        // it and Apply in its detail dialog.
        View recommended = page(StringIds.itemicon_tab_title_recommand, RecommendedIconFragment.class, ResourceIds.Id.itemicon_row_icon_0);
        tap(recommended.findViewById(ResourceIds.Id.itemicon_row_icon_0).findViewById(ResourceIds.Id.itemicon_icon_selector_view));
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_applied).performClick();

        Icon.MyIcon icon = (Icon.MyIcon) chosenIcon(Icon.MyIcon.class);
        assertEquals("myicon:/" + myIconId, icon.getUri().toString());
    }

    @Test
    public void recommendedAnimatedIconShowsOnWorkspaceItem() throws Exception {
        File apng = AnimatedPngCropTest.writeApng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "anim.png"));
        long animatedId = server.publishAnimatedMyIcon("com.example.mail", png(Color.MAGENTA), Files.readAllBytes(apng.toPath()));
        openPicker();

        // The recommended page lists the animated my-icon the server recommends for Mail first:
        // the user taps it and Apply in its detail dialog; Mail gets its still icon and plays the
        // animated one.
        View recommended = page(StringIds.itemicon_tab_title_recommand, RecommendedIconFragment.class, ResourceIds.Id.itemicon_row_icon_0);
        View animated = selectorOf(recommended, "myicon", true);
        assertNotNull("animated icon listed", animated);
        tap(animated);
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_applied).performClick();

        chosenIcon(Icon.MyIcon.class);
        ShortcutItem changed = (ShortcutItem) iconView().getTag();
        assertEquals("animatedmyicon:/" + animatedId, ((Icon.AnimatedIcon) changed.getCustomAnimatedIcon()).getUri().toString());
    }

    @Test
    public void photoAddedOnMyIconPageShowsOnWorkspaceItem() throws Exception {
        openPicker();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(Color.CYAN));
        }

        // The my-icon page's add button opens the gallery; the picked photo is saved as a my-icon
        // and listed on the page, where the user taps it and Apply in its detail dialog.
        View myIcons = page(StringIds.itemicon_tab_title_myicon, ShowcaseFragment.class, ResourceIds.Id.itemicon_add_icon_btn);
        myIcons.findViewById(ResourceIds.Id.itemicon_add_icon_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        View saved = null;
        for (int i = 0; i < 15 && saved == null; i++) {
            settle();
            saved = selectorOf(myIcons, "image", false);
        }
        assertNotNull("photo listed", saved);
        saved.performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_applied).performClick();

        Icon.MyIcon icon = (Icon.MyIcon) chosenIcon(Icon.MyIcon.class);
        assertEquals("image", icon.getUri().getScheme());
        Bitmap shown = LauncherApplication.getInstance().getMyIconManager().loadThumbnail(icon.getUri().toString());
        assertEquals(Color.CYAN, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void storageTrimKeepsUsedIconFilesWhenAUsedIconHasNoRecord() throws Exception {
        MyIconManager manager = LauncherApplication.getInstance().getMyIconManager();
        Workspace workspace = new Workspace(new Desktop(), new Dock());
        Panel panel = new Panel();
        workspace.getDesktop().addChild(panel);
        List<File> used = new ArrayList<File>();
        for (int i = 1; i <= 6; i++) {
            ShortcutItem item = new ShortcutItem();
            item.setCustomIcon(new Icon.MyIcon(Uri.parse("image:/" + i)));
            panel.addChild(item);
            // The workspace also uses image:/1, which has no image record.
            if (i == 1)
                continue;
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "icon" + i + ".png");
            Files.write(file.toPath(), png(Color.RED));
            manager.registerImageFile("image:/" + i, file, "image");
            used.add(file);
        }

        HomepackIconFileStorageTrimPolicy policy = new HomepackIconFileStorageTrimPolicy(manager, workspace,
                HomepackIconFileStorageTrimPolicy.TrimIconTarget.MYICON);
        policy.prepare();
        for (File file : used)
            assertFalse(file.getName() + " kept", policy.accept(file));
    }

    @Test
    public void downloadedHomepacksIconShowsOnWorkspaceItem() throws Exception {
        MultiValueMap<String, Object> parts = new LinkedMultiValueMap<String, Object>();
        parts.add("description", "Mail icon");
        HttpHeaders image = new HttpHeaders();
        image.setContentType(MediaType.IMAGE_PNG);
        parts.add("mail.png", new HttpEntity<Object>(StandInMaker.file("mail.png", png(Color.YELLOW)), image));
        long homepackId = StandInMaker.upload(server, parts);
        HomepackbuzzLauncherClient client = LauncherApplication.getInstance().getHomepackbuzzClient();
        client.getUserTokenStore().store(new UserToken(StandInMaker.signIn(server, "me"), null));
        client.getApi().addDownloadedHomepackIds(Arrays.asList(homepackId));
        openPicker();

        // The downloaded page lists the signed-in user's downloaded homepack with its my-icon;
        // the homepack opens all its icons, where the user taps the icon and Apply in its detail.
        View downloaded = page(StringIds.itemicon_tab_title_downloaded, DownloadedIconFragment.class, ResourceIds.Id.itemicon_folder_thumb);
        downloaded.findViewById(ResourceIds.Id.itemicon_row_folder_0).performClick();
        settle();
        GridView all = (GridView) ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_allicon_grid);
        tap(all.getChildAt(0).findViewById(ResourceIds.Id.itemicon_icon_selector_view));
        settle();
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.itemicon_applied).performClick();

        Icon.MyIcon icon = (Icon.MyIcon) chosenIcon(Icon.MyIcon.class);
        long myIconId = client.getApi().getMyIconsContainingDownloadedHomepacksByType("0", "all", new PageRequest(0, 20))
                .iterator().next().getMyicons().get(0).getId();
        assertEquals("myicon:/" + myIconId, icon.getUri().toString());
    }

    @Test
    public void checkedFolderIsListedOnceHoweverOftenTheSelectionIsRead() {
        ShowcaseImageData image = new ShowcaseImageData(null);
        image.setUri("image:/1");
        LocalFolderItem row = new LocalFolderItem(new AbsListItem.ShowcaseConfig(RuntimeEnvironment.getApplication(), null, "image", null),
                new LocalFolderItem.FolderData("Photos", Arrays.<ImageData>asList(image)));
        row.selectAll();
        row.getSelectedItems();
        assertEquals(Arrays.asList(image), row.getSelectedItems());
    }

    /** Starts the home screen with Mail on it and picks "Change icon" in Mail's popup. */
    private void openPicker() throws Exception {
        home = (HomeActivity) LaunchApp.startHome();
        // The workspace and the apps load on worker threads: up to 30 s.
        for (int i = 0; i < 15 && (home.getWorkspaceView().getTag() == null
                || LauncherApplication.getInstance().getAllApps().getAllApplicationItems().isEmpty()); i++)
            settle();
        settle();
        desktop = home.getWorkspaceView().getDesktopView();
        Panel panel = (Panel) desktop.getCurrentPageView().getTag();
        ApplicationItem mail = null;
        for (ApplicationItem app : LauncherApplication.getInstance().getAllApps().getAllApplicationItems())
            if (app.getComponentName().getPackageName().equals("com.example.mail"))
                mail = app;
        ShortcutItem icon = new ShortcutItem(mail);
        icon.getCellRect().set(1, 1, 1, 1);
        panel.addChild(icon);
        LauncherApplication.getInstance().getItemDao().save(icon);
        home.reloadModelSilently();
        for (int i = 0; i < 15 && iconView() == null; i++)
            settle();
        LaunchApp.passCoachMark(home);

        choose(iconView(), StringIds.desktop_item_menu_iconchange);
        started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ItemIconSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        picker = Robolectric.buildActivity(ItemIconSelectActivity.class, started.intent).setup().get();
    }

    /** Swipes the picker to the page with that title and waits (up to 30 s) until it shows the view. */
    private View page(int title, Class<? extends Fragment> kind, int shownId) throws Exception {
        ViewPager pager = (ViewPager) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            if (picker.getString(title).equals(pager.getAdapter().getPageTitle(i)))
                pager.setCurrentItem(i);
        View view = null;
        for (int i = 0; i < 15 && (view == null || view.findViewById(shownId) == null); i++) {
            settle();
            for (Fragment page : picker.getSupportFragmentManager().getFragments())
                if (kind.isInstance(page))
                    view = page.getView();
        }
        assertNotNull(kind.getSimpleName() + " shown", view.findViewById(shownId));
        return view;
    }

    /** Taps the icon once it shows (its thumbnail loads on a worker thread, up to 30 s). */
    private static void tap(View selector) throws Exception {
        ImageView image = (ImageView) ((View) selector.getParent()).findViewById(ResourceIds.Id.itemicon_icon_image);
        for (int i = 0; i < 15 && image.getDrawable() == null; i++)
            settle();
        assertNotNull("icon shown", image.getDrawable());
        selector.performClick();
    }

    /** The selector of the first icon the page shows whose uri has that scheme (and is animated). */
    private static View selectorOf(View view, String scheme, boolean animated) {
        if (view.getId() == ResourceIds.Id.itemicon_icon_selector_view && view.getTag() instanceof ImageData
                && ((ImageData) view.getTag()).getUri().startsWith(scheme + ":")
                && animated == (((ImageData) view.getTag()).getAnimatedUri() != null))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = selectorOf(((ViewGroup) view).getChildAt(i), scheme, animated);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * The picker closes with the chosen icon, which the home screen puts on Mail (up to 30 s):
     * Mail shows it and is stored with it.
     */
    private Icon chosenIcon(Class<? extends Icon> kind) throws Exception {
        for (int i = 0; i < 15 && !picker.isFinishing(); i++)
            settle();
        assertTrue("picker closed", picker.isFinishing());
        shadowOf(home).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 15 && !(iconView() != null && kind.isInstance(((ShortcutItem) iconView().getTag()).getCustomIcon())); i++)
            settle();
        ShortcutItem changed = (ShortcutItem) iconView().getTag();
        assertEquals("Mail", changed.getTitle());
        ItemDao dao = LauncherApplication.getInstance().getItemDao();
        List<ShortcutItem> stored = dao.query().type(ShortcutItem.class).id(changed.getId()).list();
        assertEquals(changed.getCustomIcon(), stored.get(0).getCustomIcon());
        return changed.getCustomIcon();
    }

    private static byte[] png(int color) {
        Bitmap png = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        png.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private View iconView() {
        for (int i = 0; i < desktop.getCurrentPageView().getChildCount(); i++)
            if (desktop.getCurrentPageView().getChildAt(i).getTag() instanceof ShortcutItem
                    && ((ShortcutItem) desktop.getCurrentPageView().getChildAt(i).getTag()).getCellRect().getCellX() == 1
                    && ((ShortcutItem) desktop.getCurrentPageView().getChildAt(i).getTag()).getCellRect().getCellY() == 1)
                return desktop.getCurrentPageView().getChildAt(i);
        return null;
    }

    /** Long-presses the item (held past the timeout, lifted in place) and clicks the entry. */
    private void choose(View item, int entry) throws Exception {
        assertNotNull(item);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        View root = home.getWindow().getDecorView();
        int x = at[0] + item.getWidth() / 2, y = at[1] + item.getHeight() / 2;
        LaunchApp.touch(root, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        LaunchApp.touch(root, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View button = LaunchApp.findText(home.findViewById(ResourceIds.Id.popup_layer), home.getString(entry));
        assertNotNull("popup entry " + home.getString(entry), button);
        button.performClick();
        settle();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }
}
