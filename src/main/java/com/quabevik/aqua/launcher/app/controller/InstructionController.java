/*
 * Maps instruction categories to indexes and back, and lists either all categories or only the
 * time-condition ones.
 */
package com.quabevik.aqua.launcher.app.controller;

import com.quabevik.aqua.launcher.app.Instruction;

import java.util.List;

public interface InstructionController {

    int getIndexOf(Instruction.Category category);
    Instruction.Category getCategory(int index);
    List<Instruction.Category> getCategories();
    List<Instruction.Category> getTimeConditionCategories();

}
