/*
 * Follows help from the home screen's command to the pages it opens. The home activity is started
 * as the HOME app and receives SHOW_HELP through newIntent, the way an already running launcher
 * gets it. Every page after that is built from the exact intent the page before it started. Row 0
 * of the help list leads to the quick tips, and row 2 leads to an instruction. The instruction
 * page loads its picture asynchronously, so the test polls until the loading view hides.
 */
package com.quabevik.aqua.launcher.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.app.InstructionActivity;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Help: the SHOW_HELP command sent to the home screen opens HelpActivity; its quick tips
 * row opens QuickTipsActivity and an instruction row opens that instruction, with its pictures, in
 * InstructionActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void showHelpOpensHelpAndItsTopics() throws Exception {
        // Runs before the home activity is built, so whatever installApps sets up is already in
        // place when LauncherActivity starts.
        LaunchApp.installApps();
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Pops and discards the start recorded during setup, so the next pop returns only what
        // SHOW_HELP starts.
        shadowOf(home.get()).getNextStartedActivity();
        // newIntent delivers the action through onNewIntent on the running activity instead of
        // creating a second one.
        home.newIntent(new Intent("com.quabevik.aqua.launcher.home.intent.action.SHOW_HELP"));
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        ListView list = help.findViewById(ResourceIds.Id.help_list);
        // Row 0 is the quick tips entry; the detached view from getView is enough for
        // performItemClick.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent tips = shadowOf(help).getNextStartedActivity();
        assertEquals(QuickTipsActivity.class.getName(), tips.getComponent().getClassName());
        QuickTipsActivity quickTips = Robolectric.buildActivity(QuickTipsActivity.class, tips).setup().get();
        View tip = quickTips.findViewById(ResourceIds.Id.quick_tip_buzzmenu);
        assertEquals(quickTips.getString(ResourceIds.StringIds.quick_tips_start_buzzmenu_title),
                ((TextView) tip.findViewById(ResourceIds.Id.title)).getText().toString());
        // Opened from the help list, the tips page keeps its close control GONE, not merely
        // invisible.
        assertEquals(View.GONE, quickTips.findViewById(ResourceIds.Id.close).getVisibility());

        // Row 1 is the first category's header, row 2 its first instruction.
        assertTrue(list.getAdapter().getCount() > 2);
        // The same help list is reused after the tips page; its adapter still answers for row 2.
        View row = list.getAdapter().getView(2, null, list);
        list.performItemClick(row, 2, 2);
        Intent instruction = shadowOf(help).getNextStartedActivity();
        assertEquals(InstructionActivity.class.getName(), instruction.getComponent().getClassName());

        // The instruction shows its pictures: fetched from the service (none here: the not-found picture).
        InstructionActivity page = Robolectric.buildActivity(InstructionActivity.class, instruction).setup().get();
        // Polls at most 100 times with settle(1) between checks, and stops as soon as the loading
        // view is no longer visible.
        for (int i = 0; i < 100 && page.findViewById(ResourceIds.Id.loading).getVisibility() == View.VISIBLE; i++)
            LaunchApp.settle(1);
        // The page hides the loader with INVISIBLE, so an exact match is asserted, not just "not
        // VISIBLE".
        assertEquals(View.INVISIBLE, page.findViewById(ResourceIds.Id.loading).getVisibility());
        // A drawable is set even though no picture was found, so the image view is never left
        // empty.
        assertNotNull(((ImageView) page.findViewById(ResourceIds.Id.image)).getDrawable());
    }
}
