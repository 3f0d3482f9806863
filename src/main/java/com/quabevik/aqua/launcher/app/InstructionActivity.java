/*
 * Shows the help screen for one instruction category chosen through intent extras. It reads a
 * category id and a title index, then takes either the recommended or the full category list from
 * Instruction depending on a boolean extra. It finds the category with a matching id and passes it
 * to a HelpFaqView, and it sets slide animations on resume and pause.
 */
package com.quabevik.aqua.launcher.app;

import android.content.Intent;
import android.os.Bundle;

import com.quabevik.aqua.launcher.app.Instruction.InstructionCategory;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.view.HelpFaqView;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class InstructionActivity extends ActivityResultTemplateActivity {

    private int categoryIndex;
    private int titleIndex;
    private InstructionCategory selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        categoryIndex = intent.getIntExtra(Instruction.categoryIndexKey, -1);
        titleIndex = intent.getIntExtra(Instruction.titlesIndexKey, -1);

        // A missing category extra falls back to id 0.
        if (categoryIndex == -1) categoryIndex = 0;

        Instruction insEngineer = Instruction.getInstance();
        List<InstructionCategory> recommendedCategories = intent.getBooleanExtra(Instruction.isTimeConditionKey, false) ?
                insEngineer.getRecommendedCategories() :
                insEngineer.getCategories();

        // The loop doesn't stop at a match, so if two categories share the id the last one wins;
        // with no match selectedCategory stays null.
        for (InstructionCategory category : recommendedCategories) {
            if (category.getCategoryId() == categoryIndex) {
                selectedCategory = category;
            }
        }

        HelpFaqView helpFaqView = new HelpFaqView(this);
        // Without a title index the view is shown without any content set.
        if (titleIndex != -1)
            helpFaqView.setContent(selectedCategory, titleIndex);
        setContentView(helpFaqView);
    }


    @Override
    protected void onResume() {
        overridePendingTransition(ResourceIds.Anim.slide_in_right, ResourceIds.Anim.slide_out_right);
        super.onResume();
    }

    @Override
    protected void onPause() {
        overridePendingTransition(ResourceIds.Anim.slide_in_left, ResourceIds.Anim.slide_out_left);
        super.onPause();
    }

}
