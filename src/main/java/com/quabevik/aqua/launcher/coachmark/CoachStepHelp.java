/*
 * A coach item tied to an Instruction category instead of a page list. Its title is looked up
 * through instructionId among the time-condition categories, and its confirmed flag and last-shown
 * time live in the preference keys passed to the constructor. getId returns coachId, which is
 * separate from instructionId.
 */
package com.quabevik.aqua.launcher.coachmark;

import android.content.Context;

import com.quabevik.aqua.launcher.app.Instruction;
import com.quabevik.aqua.launcher.app.PrefsHelper;

import java.util.List;

public class CoachStepHelp implements CoachItem {
    private final int coachId;
    private final int instructionId;
    private final PrefsHelper.BoolKey isConfirmedKey;
    private final PrefsHelper.LongKey lastShownTimeKey;

    public CoachStepHelp(int coachId, int instructionId, PrefsHelper.BoolKey isConfirmedKey,
            PrefsHelper.LongKey lastShownTimeKey) {
        this.coachId = coachId;
        this.instructionId = instructionId;
        this.lastShownTimeKey = lastShownTimeKey;
        this.isConfirmedKey = isConfirmedKey;
    }

    @Override
    public boolean isConfirmed(Context context) {
        return isConfirmedKey.getValue(context);
    }

    @Override
    public PrefsHelper.LongKey getLastShownTime() {
        return lastShownTimeKey;
    }

    @Override
    public void setShownLastTime(Context context) {
        // Stores the current wall-clock time in milliseconds under the given key.
        lastShownTimeKey.setValue(context, System.currentTimeMillis());
    }


    public int getInstructionId() {
        return instructionId;
    }

    @Override
    public int getId() {
        return coachId;
    }

    @Override
    public int getTitleResId() {
        // A linear search where the first category with a matching id supplies the title. If
        // nothing matches it returns -1, which callers must not use as a resource id.
        List<Instruction.Category> categories = Instruction.getInstance().getTimeConditionCategories();
        for (Instruction.Category category : categories) {
            if (category.getId() == instructionId) {
                return category.getTitleResId();
            }
        }
        return -1;
    }

    @Override
    public void confirmedCoachStep(Context context) {
        isConfirmedKey.setValue(context, true);
    }


}
