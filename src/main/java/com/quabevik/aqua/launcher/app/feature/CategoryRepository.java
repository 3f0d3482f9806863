/*
 * Supplies instruction categories, either looked up by integer type, listed in full, or only the
 * recent ones.
 */
package com.quabevik.aqua.launcher.app.feature;

import com.quabevik.aqua.launcher.app.Instruction;

import java.util.List;

public interface CategoryRepository {

    Instruction.InstructionCategory findCategoryByType(int type);

    List<Instruction.InstructionCategory> getCategories();

    List<Instruction.InstructionCategory> getRecentInstructions();

}
