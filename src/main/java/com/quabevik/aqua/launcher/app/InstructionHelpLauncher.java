/*
 * Opens InstructionActivity for one instruction: an explicit Intent carries the category id and
 * title index as extras, plus a flag marking the launch as coming from help, and is started with
 * the given context.
 */
package com.quabevik.aqua.launcher.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quabevik.aqua.launcher.app.Instruction.InstructionCategory;
import com.quabevik.aqua.launcher.app.PrefManager.BooleanPref;

import java.util.HashMap;
import java.util.Map;

/**
 * 버즈런처 Instruction을 보여주는 로직을 담당하는 클래스입니다.
 */
public class InstructionHelpLauncher {

	public static Map<BooleanPref, Integer> shownCounts = new HashMap<BooleanPref, Integer>();

	public static void showInstruction(Context context, InstructionCategory cate, int titleIndex) {

		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, InstructionActivity.class));

		intent.setAction("action_show_instruction");
		intent.putExtra(Instruction.categoryIndexKey, cate.getCategoryId());
		intent.putExtra(Instruction.titlesIndexKey, titleIndex);
		intent.putExtra("show_from_help_activity", true);
		// The caller's context starts the activity as is; no new-task flag is added here.
		context.startActivity(intent);
	}
}
