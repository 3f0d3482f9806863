/*
 * Builds a help screen for one instruction group: it inflates a layout with a title and an action
 * bar, and turns the group's tips into a vertical list of inflated text, image and spacer views.
 * The back button finishes the hosting Activity, so the view's context must be an Activity.
 * setContent picks the group by index, fills the item list, and only then attaches the list to the
 * main view.
 */
package com.quabevik.aqua.launcher.app.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.Instruction;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.List;

public class HelpFaqView extends FrameLayout {

    private TextView titleView;
    private BuzzActionBarLayout actionBar;
    private LinearLayout contentLayout;
    private LinearLayout itemsLayout;

    public HelpFaqView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.instruction_help_main_view, this, true);
        contentLayout = (LinearLayout) findViewById(ResourceIds.Id.main_view);
        titleView = (TextView) findViewById(ResourceIds.Id.title);
        actionBar = (BuzzActionBarLayout) findViewById(ResourceIds.Id.actionbar);
        actionBar.setOnBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });

        // The item list is created here but stays detached until setContent adds it to the main
        // view.
        itemsLayout = new LinearLayout(getContext());
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(ResourceIds.DimenIds.help_view_padding);
        itemsLayout.setPadding(padding, padding, padding, padding);
    }

    /**
     * A null category does nothing. Call at most once per view: a second call would add
     * itemsLayout again while it already has a parent, which ViewGroup rejects.
     */
    public void setContent(Instruction.InstructionCategory instructionCategory, int index) {
        if(instructionCategory != null) {
            // Assumes the child at this index is an InstructionGroup; any other type fails the
            // cast.
            Instruction.InstructionGroup group = (Instruction.InstructionGroup) instructionCategory.getChild(index);
            addHelpItems(itemsLayout, group.getChildren());

            titleView.setText(group.getId());
            contentLayout.addView(itemsLayout);
        }
    }

    private void addHelpItems(LinearLayout content, List<Instruction.Selectable> selectables) {

        // Children that are not tips are skipped. For each tip, a zero resource id or an empty
        // image name leaves that view out, so a tip yields between none and five views, always in
        // this order.
        for (Instruction.Selectable s : selectables) {
            if (s instanceof Instruction.InstructionTip) {
                Instruction.InstructionTip tip = (Instruction.InstructionTip) s;

                int title = tip.getId();
                if(title != 0){
                    // Inflating with the parent but without attaching gives the view its layout
                    // params from the list before it is added.
                    TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.help_title_textview, content, false);
                    titleView.setText(title);
                    content.addView(titleView);
                }

                int place = tip.getPosition();
                if(place != 0){
                    TextView placeView = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.help_content_textview, content, false);
                    placeView.setText(place);
                    content.addView(placeView);
                }

                int message = tip.getTypeId();
                if(message != 0){
                    TextView messageView = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.help_description_textview, content, false);
                    messageView.setText(message);
                    content.addView(messageView);
                }

                String imageName = tip.getTitle();
                if(!TextUtils.isEmpty(imageName)){
                    HelpResourceImageView imageView = (HelpResourceImageView) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.help_resource_image_view, content, false);
                    imageView.setResourceName(imageName);
                    content.addView(imageView);
                }

                if(tip.isEnabled()){
                    View spaceView = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.help_item_space, content, false);
                    content.addView(spaceView);
                }
            }

        }
    }
}
