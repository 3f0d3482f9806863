package com.quabevik.aqua.launcher.app.infobadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.BadgeItem;
import com.quabevik.aqua.launcher.model.ItemContainer;
import com.quabevik.aqua.launcher.view.IconLabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A badge count set for an app (InfoBadgeManager.setBadgeCount) reaches the app's item in the
 * drawer the home screen loaded, the item its icon view draws the badge from; the views
 * registered for the drawer are told and the icon draws differently while the count shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BadgeCountTest {

    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.MainActivity");

    /** The home screen loads its items on worker threads and posts back: waits as a user would. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void collect(AbsItem root, ComponentName component, List<ApplicationItem> found) {
        if (root instanceof ItemContainer) {
            for (AbsItem child : ((ItemContainer) root).children())
                collect(child, component, found);
        } else if (root instanceof ApplicationItem && component.equals(((ApplicationItem) root).getComponentName())) {
            found.add((ApplicationItem) root);
        }
    }

    private static void iconViews(View view, List<IconLabelView> found) {
        if (view instanceof IconLabelView)
            found.add((IconLabelView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                iconViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The icon view as it draws itself on screen. */
    private static Bitmap draw(View icon) {
        if (icon.getWidth() == 0) {
            icon.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
            icon.layout(0, 0, 200, 240);
        }
        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void badgeCountReachesTheAppsIcon() throws Exception {
        Activity home = LaunchApp.startHome();
        settle();
        LauncherApplication application = LauncherApplication.getInstance();

        // The Mail item of the drawer the home screen loaded, and the icon view that shows it; the
        // drawer loads on worker threads, so this waits (up to 20 s) for both.
        List<ApplicationItem> items = new ArrayList<ApplicationItem>();
        IconLabelView mailIcon = null;
        for (int i = 0; i < 200 && mailIcon == null; i++) {
            items.clear();
            collect(application.getAllApps(), MAIL, items);
            collect(application.getWorkspace(), MAIL, items);
            List<IconLabelView> views = new ArrayList<IconLabelView>();
            iconViews(home.getWindow().getDecorView(), views);
            for (IconLabelView view : views) {
                if (items.contains(view.getTag()))
                    mailIcon = view;
            }
            if (mailIcon == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
        }
        assertFalse("the loaded drawer holds no item for Mail", items.isEmpty());
        assertNotNull("no icon view shows Mail's item", mailIcon);
        assertEquals(0, ((BadgeItem) mailIcon.getTag()).getBadgeCount());
        Bitmap plain = draw(mailIcon);

        final List<BadgeItem> told = new ArrayList<BadgeItem>();
        BadgeCountController.getInstance().register(BadgeViewModelController.ContainerType.AllApps,
                new BadgeViewModelController.BadgeListener() {
                    @Override
                    public void onBadgesChanged(List<BadgeItem> changed) {
                        told.addAll(changed);
                    }
                });

        application.getInfoBadgeManager().setBadgeCount(MAIL, 3);
        // The count is handed on through worker threads: up to 30 s.
        for (int i = 0; i < 10 && !(((BadgeItem) mailIcon.getTag()).getBadgeCount() == 3 && told.containsAll(items)); i++)
            settle();

        // The icon view draws its count badge from its tagged item's getBadgeCount().
        assertEquals(3, ((BadgeItem) mailIcon.getTag()).getBadgeCount());
        for (ApplicationItem item : items)
            assertEquals(3, item.getBadgeCount());
        assertTrue("the drawer's registered views were not told", told.containsAll(items));
        assertFalse("the icon draws no badge for the count", draw(mailIcon).sameAs(plain));

        application.getInfoBadgeManager().setBadgeCount(MAIL, 0);
        for (int i = 0; i < 10 && ((BadgeItem) mailIcon.getTag()).getBadgeCount() != 0; i++)
            settle();
        assertEquals(0, ((BadgeItem) mailIcon.getTag()).getBadgeCount());
        assertTrue(draw(mailIcon).sameAs(plain));
    }
}
