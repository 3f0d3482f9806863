/*
 * Holds the preference entries used by coach marks as shared static constants. Each entry is built
 * from a string that differs from every other entry's and a default value.
 */
package com.quabevik.aqua.launcher.app.coachmark;

import com.quabevik.aqua.launcher.app.PrefManager.BooleanPref;
import com.quabevik.aqua.launcher.app.PrefManager.IntPref;
import com.quabevik.aqua.launcher.app.PrefManager.LongPref;

public class CoachMarkPrefs {

    /**
     * An IntPref entry whose default is 0.
     */
    public static final IntPref homemenuIntroduceStatus = new IntPref("coachmark_homemenu_introduce_status", 0);

    /**
     * The 0l default is a long literal, matching LongPref; the shown time and shown count here sit
     * beside the firstHomescreenShownPassed flag below.
     */
    public static final LongPref firstHomescreenLastShownTime = new LongPref("coachmark_first_homescreen_last_shown_time", 0l);
    public static final IntPref firstHomescreenShownCount = new IntPref("coachmark_first_hoemscreen_shown_count", 0);
    @Deprecated
    public static final BooleanPref secondHomescreenShownPassed = new BooleanPref("coachmark_second_homescreen_shown_passed", false);

    public static final BooleanPref firstAppdrawerShownPassed = new BooleanPref("coachmark_first_appdrawer_shown_passed", false);
    @Deprecated
    public static final BooleanPref appdrawerSearchPassed = new BooleanPref("coachmark_appdrawer_search_passed", false);

    public static final IntPref homescreenSearchShownCount = new IntPref("coachmark_homescreen_search_shown_count", 0);
    public static final BooleanPref firstHomescreenShownPassed = new BooleanPref("coachmark_first_homescreen_shown_passed", false);
    public static final BooleanPref homemenuSearchPassed = new BooleanPref("coachmark_homemenu_search_passed", false);

    /**
     * Both axes default to -1, which differs from any coordinate of 0 or more.
     */
    public static final IntPref floatingGuidePositionX = new IntPref("coachmark_floating_guide_position_x", -1);
    public static final IntPref floatingGuidePositionY = new IntPref("coachmark_floating_guide_position_y", -1);
    public static final BooleanPref floatingGuideShownPassed = new BooleanPref("coachmark_floating_guide_shown_passed", false);
    
    /**
     * appPreferenceHint, recommandedIconHint and gestureSettingsHint default to true, while the
     * shown and passed flags default to false.
     */
    public static final BooleanPref appPreferenceHint = new BooleanPref("coachmark_apppreference_hint", true);
    public static final BooleanPref recommandedIconHint = new BooleanPref("coachmark_recommanded_icon_hint", true);
    public static final BooleanPref wsEditIconstyleHelpShown = new BooleanPref("coachmark_ws_edit_iconstyle_help_shown", false);
    public static final BooleanPref gestureSettingsHint = new BooleanPref("coachmark_gesture_settings_hint", true);
    /**
     * animatedMyiconHint is an IntPref starting at 0, unlike the boolean hint flags beside it.
     */
    public static final IntPref animatedMyiconHint = new IntPref("coachmark_animated_myicon_hint", 0);
    public static final BooleanPref workspaceEditBackgroundPanelShown = new BooleanPref("coachmark_workpsace_edit_background_panel_shown", false);
}
