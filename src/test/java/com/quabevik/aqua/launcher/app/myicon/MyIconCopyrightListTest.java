package com.quabevik.aqua.launcher.app.myicon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import com.quabevik.aqua.homepackbuzz.client.api.response.ProhibitedMyicon;
import com.quabevik.aqua.launcher.app.myicon.MyIconCopyrightListView.CategorizedMyIcons;
import com.quabevik.aqua.launcher.app.myicon.MyIconCopyrightListView.ExtendedProhibitedMyicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The my-icon copyright list, as MyIconCopyrightListPopupView fills it once the server's answer
 * is categorized (nothing in this version opens that popup, so the list is driven directly): 13 icons from other users' homepacks and 15 panel backgrounds give two sections,
 * each under its header. Scrolled into a section, that section's header stays pinned at the top
 * of the list (PinnedSectionListView), drawn as the list draws it when the header row itself is
 * at the top.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyIconCopyrightListTest {

    @Test
    public void sectionHeaderStaysPinnedWhileItsIconsScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyIconCopyrightListView list = new MyIconCopyrightListView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        CategorizedMyIcons categorized = new CategorizedMyIcons();
        add(categorized.foreignHomepackIcons, 13);   // header at row 0, icon rows 1-4
        add(categorized.foreignPanelIcons, 15);      // header at row 5, panel rows 6-10
        list.setCategorizedMyIcon(categorized);

        Bitmap homepackHeader = topStrip(list, 0, null);
        Bitmap panelHeader = topStrip(list, 5, null);
        assertFalse(homepackHeader.sameAs(panelHeader));
        assertTrue("homepack header pinned over its icons", topStrip(list, 2, homepackHeader).sameAs(homepackHeader));
        assertTrue("panel header pinned over its icons", topStrip(list, 7, panelHeader).sameAs(panelHeader));
    }

    private static void add(List<ExtendedProhibitedMyicon> icons, int count) {
        for (int i = 0; i < count; i++)
            icons.add(new ExtendedProhibitedMyicon(new ProhibitedMyicon(), "image://copyright/" + icons.size()));
    }

    /** The list scrolled to put row position at the top, drawn; its top strip as high as like (or as row 0 when null). */
    private static Bitmap topStrip(MyIconCopyrightListView list, int position, Bitmap like) {
        list.setSelectionFromTop(position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(screen));
        int height = like != null ? like.getHeight() : list.getChildAt(0).getHeight();
        return Bitmap.createBitmap(screen, 0, 0, list.getWidth(), height);
    }
}
