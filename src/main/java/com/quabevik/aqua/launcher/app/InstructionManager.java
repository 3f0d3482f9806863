/*
 * Opens the help guide. showInstruction packs a category id, a sub-screen index and a from-help
 * flag into an explicit intent for InstructionActivity and starts it. The class also holds a
 * public static map from BoolKey to Integer that any code can read or fill.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class InstructionManager {
    public static Map<PrefsHelper.BoolKey, Integer> instructionMap= new HashMap<PrefsHelper.BoolKey, Integer>();

    /**
     * Because the component is set explicitly, this action does not decide which activity runs; it
     * only labels the intent so InstructionActivity can check it.
     */
    private static final String ACTION_SHOW_INSTRUCTION = "action_show_instruction";

    // instructionDialog sub indicator를 보여야 되는 경우
    public static final String INSTRUCTION_SUB_INDEX = "instruction_sub_index";
    public static final String SHOW_FROM_HELP_ACTIVITY = "show_from_help_activity";

    // 사용자 가이드를 보여준다. category id, instruction sub index가 필요하다.
    public static void showInstruction(Context context, Instruction.Category category, int subPosition) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so Android requires an Activity context here; a
        // non-Activity context makes startActivity throw.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, InstructionActivity.class));
        intent.setAction(ACTION_SHOW_INSTRUCTION);
        intent.putExtra(Instruction.CATEGORY_ID, category.getId());
        // The sub index goes out under Instruction.TITLES_INDEX rather than under
        // INSTRUCTION_SUB_INDEX.
        intent.putExtra(Instruction.TITLES_INDEX, subPosition);
        // This method always sets the flag to true, so InstructionActivity can tell that it was
        // opened through this path.
        intent.putExtra(SHOW_FROM_HELP_ACTIVITY, true);
        context.startActivity(intent);
    }
}
