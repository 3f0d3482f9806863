/*
 * Checks that choices made on the design settings screens reach what they style: label colour,
 * badge shape, folder type and folder shape. Each screen is opened with the intent fromHub gets by
 * tapping the settings hub's row. The screens are then driven by clicks on views found by the tree
 * walks iconViews, clickable and radios. Results are read back either by drawing views into
 * bitmaps and counting or sampling pixels, or from the stored style objects. settle pumps the main
 * looper with real sleeps so work from other threads can land between checks.
 */
package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.app.decor.DecorPreferenceRegistry;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeStyle;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Design settings, each screen opened from its row of the settings hub: a label colour
 * picked for the home screen in the label design screen (TextDesignSettingActivity, through its
 * colour picker dialog) is the colour the desktop's labels draw in; a badge shape picked in the
 * badge design screen (BadgeDesignSettingActivity) is stored as the style the icons draw their
 * badges with; a folder type picked in the folder design screen (FolderDesignSettingActivity) is
 * stored as the folders' style; its shape dialog marks the current shape apart from the others.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignSettingsTest {

    private static void settle(int tenths) throws InterruptedException {
        // Each round drains the main looper and then sleeps 100 ms, so settle(10) waits about one
        // second.
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * Taps the settings hub's row titled by the string, as a user does, and gives the intent it
     * starts (the design, badge, effect and home screen entries).
     */
    public static Intent fromHub(int titleId) {
        // The hub list is laid out 20000 pixels tall so that every row exists as a child; only
        // laid-out children are searched, so a shorter list could leave the wanted row out.
        SettingsMainActivity hub = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        ListView list = hub.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Every child whose title view reads the string is clicked with the adapter's item id for
        // that position; the first activity started is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(ResourceIds.Id.title);
            if (title instanceof TextView && hub.getString(titleId).contentEquals(((TextView) title).getText()))
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
        // Fails here if no row matched or the matched row started nothing.
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertNotNull("the hub's row started nothing", started);
        return started;
    }

    /**
     * Collects every IconLabelView in pre-order, and still searches inside a match if it is also a
     * group.
     */
    private static void iconViews(View view, List<IconLabelView> found) {
        if (view instanceof IconLabelView)
            found.add((IconLabelView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                iconViews(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * Collects the outermost views with click listeners: a matching view's children are not
     * searched, so each grid cell is counted once.
     */
    private static void clickable(View view, List<View> found) {
        if (view.hasOnClickListeners())
            found.add(view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickable(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Pixels of the label area, below the icon, that are clearly red. */
    private static int redLabelPixels(View icon) {
        // The icon is laid out and drawn at a fixed 240 by 300, so counts from different calls
        // compare like for like.
        icon.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        icon.layout(0, 0, 240, 300);
        Bitmap bitmap = Bitmap.createBitmap(240, 300, Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        int red = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 240; x++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as red when it is mostly opaque, has red above 160 and has green
                // and blue below 60; the typed #ff0000, drawn opaque, passes, while grey or black
                // label text does not.
                if (Color.alpha(c) > 128 && Color.red(c) > 160 && Color.green(c) < 60 && Color.blue(c) < 60)
                    red++;
            }
        }
        return red;
    }

    @Test
    public void labelColourPickedShowsOnTheDesktopLabels() throws Exception {
        Activity home = LaunchApp.startHome();
        // The Camera icon the basic homepack put on the desktop (up to 20 s to load).
        IconLabelView label = null;
        // Rescans the whole window each round; the last Camera label whose item's grandparent is a
        // Desktop wins, which leaves out Camera labels placed elsewhere.
        for (int i = 0; i < 200 && label == null; i++) {
            settle(1);
            List<IconLabelView> views = new ArrayList<IconLabelView>();
            iconViews(home.getWindow().getDecorView(), views);
            for (IconLabelView view : views) {
                if (view.getTag() instanceof AbsItem && "Camera".contentEquals(view.getText())
                        && ((AbsItem) view.getTag()).getParent().getParent() instanceof Desktop)
                    label = view;
            }
        }
        assertNotNull("the desktop shows no Camera icon", label);
        // Baseline: before the pick, no label pixel passes the red test, so any red found later
        // comes from the picked colour.
        assertEquals(0, redLabelPixels(label));

        // The label design screen: the home screen's colour row opens the picker; the user types a
        // colour code and confirms.
        Intent started = fromHub(ResourceIds.StringIds.setting_app_decor);
        TextDesignSettingActivity screen = Robolectric.buildActivity(TextDesignSettingActivity.class, started).setup().get();
        // The home screen's colour button opens the picker as a dialog, which is read back as the
        // latest dialog after two settle rounds.
        screen.findViewById(ResourceIds.Id.desktop_text_color).performClick();
        settle(2);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertNotNull("no colour picker opened", picker);
        EditText code = picker.findViewById(ResourceIds.Id.color_code_editor);
        code.setText("#ff0000");
        picker.findViewById(ResourceIds.Id.positiveButton).performClick();
        // The new design reaches the home screen through the stored style: up to 30 s.
        for (int i = 0; i < 300 && redLabelPixels(label) == 0; i++)
            settle(1);

        assertTrue("the desktop label does not draw in the picked colour", redLabelPixels(label) > 0);
    }

    @Test
    public void badgeShapePickedIsTheIconsBadgeStyle() throws Exception {
        BadgeDesignSettingActivity screen = Robolectric.buildActivity(BadgeDesignSettingActivity.class,
                fromHub(ResourceIds.StringIds.badge_design_setting_title)).setup().get();
        FixedGridAdapterView grid = screen.findViewById(ResourceIds.Id.infobadge_style_grid);
        // Measured at most 1000 pixels tall and laid out at its own measured height, so the cells
        // exist before clickable walks them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        // Read before the click so the pick always differs from it.
        InfoBadgeStyle.Shape before = InfoBadgeStyle.getCurrentInfoBadgeStyle().getShape();
        // If the current shape is values()[2], pick is 3; otherwise it is 2. The assertions then
        // need the cells' tree order to match Shape.values().
        int pick = before == InfoBadgeStyle.Shape.values()[2] ? 3 : 2;
        List<View> cells = new ArrayList<View>();
        clickable(grid, cells);
        assertTrue("the shape grid shows " + cells.size() + " cells", cells.size() > pick);
        cells.get(pick).performClick();

        assertEquals(InfoBadgeStyle.Shape.values()[pick], InfoBadgeStyle.getCurrentInfoBadgeStyle().getShape());
        assertFalse(before == InfoBadgeStyle.getCurrentInfoBadgeStyle().getShape());
    }

    @Test
    public void folderTypePickedIsTheFoldersStyle() throws Exception {
        // Opened over the home screen, whose look its preview copies.
        LaunchApp.startHome();
        // About one second for the home screen to load before the folder screen opens over it.
        settle(10);
        pickSecondFolderType();
    }

    @Test
    public void folderTypePickedWithoutTheHomeScreen() throws Exception {
        // Opened while no home screen exists, so the preview has no look to copy.
        pickSecondFolderType();
    }

    /** Opens the folder design screen and picks its second folder type: that type's background is stored. */
    private static void pickSecondFolderType() throws Exception {
        FolderDesignSettingActivity screen = Robolectric.buildActivity(FolderDesignSettingActivity.class,
                fromHub(ResourceIds.StringIds.setting_folder_decor)).setup().get();
        // Same measure and layout as the badge grid, so the cells exist before they are collected.
        FixedGridAdapterView grid = screen.findViewById(ResourceIds.Id.default_type_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        List<View> cells = new ArrayList<View>();
        clickable(grid, cells);
        assertTrue("the folder type grid shows " + cells.size() + " cells", cells.size() > 1);
        // The second cell stands for FolderType.values()[1]; the stored decor's background must
        // equal that type's default colour for this screen.
        cells.get(1).performClick();

        FolderDecorStyle.FolderType picked = FolderDecorStyle.FolderType.values()[1];
        assertEquals(picked.getDefaultBgColor(screen), DecorPreferenceRegistry.load(screen).getBgColor());
    }

    @Test
    public void folderShapeDialogMarksTheCurrentShape() throws Exception {
        LaunchApp.startHome();
        settle(10);
        FolderDesignSettingActivity screen = Robolectric.buildActivity(FolderDesignSettingActivity.class,
                fromHub(ResourceIds.StringIds.setting_folder_decor)).setup().get();
        // The button inside folder_shape_selector opens a dialog with one radio button per shape,
        // three here.
        screen.findViewById(ResourceIds.Id.folder_shape_selector).findViewById(ResourceIds.Id.button).performClick();
        settle(3);
        List<View> buttons = new ArrayList<View>();
        radios(ShadowDialog.getLatestDialog().getWindow().getDecorView(), buttons);
        assertEquals(3, buttons.size());
        List<Integer> checked = new ArrayList<Integer>(), unchecked = new ArrayList<Integer>();
        for (View button : buttons) {
            // The radio mark is the bottom compound drawable, drawn at its own bounds.
            android.graphics.drawable.Drawable mark = ((RadioButton) button).getCompoundDrawables()[3];
            // Sized to the drawable's right and bottom bounds so that drawing at its own bounds
            // stays inside the bitmap; the bitmap's centre pixel is then sampled.
            Bitmap bitmap = Bitmap.createBitmap(mark.getBounds().right, mark.getBounds().bottom, Bitmap.Config.ARGB_8888);
            mark.draw(new Canvas(bitmap));
            int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            (((RadioButton) button).isChecked() ? checked : unchecked).add(centre);
        }
        // Exactly one shape must be checked, and its centre colour must differ from that of every
        // unchecked button.
        assertEquals(1, checked.size());
        assertFalse("the current shape's mark looks like the others'", unchecked.contains(checked.get(0)));
    }

    /**
     * Collects RadioButtons in tree order and does not search inside a match.
     */
    private static void radios(View view, List<View> found) {
        if (view instanceof RadioButton)
            found.add(view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                radios(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
