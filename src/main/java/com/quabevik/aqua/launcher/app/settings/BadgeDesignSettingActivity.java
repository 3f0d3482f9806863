/*
 * Lets the user edit the count badge style and stores each edit at once. onCreate reads the
 * current InfoBadgeStyle, initViews finds the preview, shape grid, size row and two colour rows
 * and wires their clicks, and updateViews copies the style into them. A click opens a size or
 * colour dialog, whose callback builds a changed style and hands it to applyStyle; applyStyle
 * stores it and refreshes the views. The dialog field, cleared by a back stack listener, lets only
 * one dialog be open at a time.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BadgeSizeDialog;
import com.quabevik.aqua.launcher.app.dialog.ColorPickerDialog;
import com.quabevik.aqua.launcher.app.infobadge.InfoBadgeStyle;
import com.quabevik.aqua.launcher.app.view.infobadge.InfoBadgeDesignPreview;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

/**
 * Count badge design editor: a grid of shapes, the badge size and the background and text
 * colours, with a preview. Every change is stored at once (InfoBadgeStyle) and shown on the icons.
 */
public class BadgeDesignSettingActivity extends AbsSettingsActivity implements View.OnClickListener, ColorPickerDialog.OnColorPickedListener, BadgeSizeDialog.OnSizeSelectedListener {
    /**
     * Number drawn in the main preview and in every shape cell, so each badge looks like a count
     * of one.
     */
    private static final String PREVIEW_TEXT = "1";

    private InfoBadgeDesignPreview preview;
    private FixedGridAdapterView shapeGrid;
    private TextView sizeText;
    private ImageButton bgColorButton;
    private ImageButton textColorButton;

    // Color the picker edits: 0 = background, 1 = text
    private int pickerTarget;
    /**
     * Style shown and edited here; each change assigns the object returned by a with... call,
     * which applyStyle then stores.
     */
    private InfoBadgeStyle style;

    /**
     * Non-null while a dialog is open; clicks are ignored until it closes.
     */
    private DialogFragment dialog = null;

    /**
     * Runs on every back stack change. Once no fragment tagged "dialog" remains, because the
     * dialog was dismissed and its entry popped, it clears dialog so the next click can open
     * another one.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            if (getFragmentManager().findFragmentByTag("dialog") == null)
                dialog = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.badge_design_setting_activity);
        style = InfoBadgeStyle.getCurrentInfoBadgeStyle();
        initViews();
        updateViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the listener here matches the add in onStart, so it is attached only between
        // onStart and onStop.
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    private void initViews() {
        preview = (InfoBadgeDesignPreview) findViewById(ResourceIds.Id.badge_preview);
        preview.setText(PREVIEW_TEXT);

        shapeGrid = (FixedGridAdapterView) findViewById(ResourceIds.Id.infobadge_style_grid);
        shapeGrid.setOnListItemClickListener(new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes Shape.values(), the array the adapter shows.
                applyStyle(style.withShape(InfoBadgeStyle.Shape.values()[position]));
            }
        });
        // Cells read the style field when they are drawn, so they show the colours and size
        // current at that moment.
        shapeGrid.setListAdapter(new ShapeAdapter(this));

        View sizeLayout = findViewById(ResourceIds.Id.badge_size);
        sizeLayout.setOnClickListener(this);
        ((TextView) sizeLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.badge_design_setting_size_selector_dialog_title);
        sizeText = (TextView) sizeLayout.findViewById(ResourceIds.Id.text);

        View bgColorLayout = findViewById(ResourceIds.Id.badge_bg_color);
        bgColorLayout.setOnClickListener(this);
        ((TextView) bgColorLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.badge_design_setting_bg_color_title);
        bgColorButton = (ImageButton) bgColorLayout.findViewById(ResourceIds.Id.image_button);
        // The picker preview drawable is the background; updateViews puts the colour itself on top
        // of it as the image.
        bgColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        // Both the row and its button listen; onClick accepts either the button itself or the row
        // id, so both open the same picker.
        bgColorButton.setOnClickListener(this);

        View textColorLayout = findViewById(ResourceIds.Id.badge_text_color);
        textColorLayout.setOnClickListener(this);
        ((TextView) textColorLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.badge_design_setting_text_color_title);
        textColorButton = (ImageButton) textColorLayout.findViewById(ResourceIds.Id.image_button);
        textColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        textColorButton.setOnClickListener(this);
    }

    private void updateViews() {
        preview.setInfoBadgeStyle(style);
        preview.invalidate();
        bgColorButton.setImageDrawable(new ColorDrawable(style.getBgColor()));
        textColorButton.setImageDrawable(new ColorDrawable(style.getTextColor()));
        // getSize() is used as an index into this array and must be 0, 1 or 2, standing for small,
        // medium and large.
        int[] sizeNames = { ResourceIds.StringIds.badge_design_setting_size_small,
                ResourceIds.StringIds.badge_design_setting_size_medium,
                ResourceIds.StringIds.badge_design_setting_size_large };
        sizeText.setText(sizeNames[style.getSize()]);
    }

    private void applyStyle(InfoBadgeStyle newStyle) {
        style = newStyle;
        // The style is stored first so the icons use it, and then the views on this screen are
        // redrawn from the same object.
        InfoBadgeStyle.setCurrentInfoBadgeStyle(getApplicationContext(), style);
        updateViews();
    }

    @Override
    public void onClick(View v) {
        // Only one dialog at a time: a second click before the first dialog is dismissed, such as
        // a quick double tap, returns here.
        if (null != dialog)
            return;

        FragmentTransaction tr = getFragmentManager().beginTransaction();
        // The back stack entry makes dismissing the dialog pop the stack, which fires
        // backStackListener to clear dialog.
        tr.addToBackStack(null);
        if (v.getId() == ResourceIds.Id.badge_size) {
            dialog = new BadgeSizeDialog();
            Bundle bundle = new Bundle();
            // The current size goes to the dialog as an argument, and the choice comes back
            // through onSizeSelected.
            bundle.putInt("arguments_infobadge_size", style.getSize());
            dialog.setArguments(bundle);
            // show commits the transaction under the tag "dialog" that backStackListener looks
            // for.
            dialog.show(tr, "dialog");
        } else if (v == bgColorButton || v.getId() == ResourceIds.Id.badge_bg_color) {
            // Records which colour the shared ColorPickerDialog edits, and onColorPicked reads it
            // back. Example: tapping the text colour row sets 1, so the picked colour goes to
            // withTextColor.
            pickerTarget = 0;
            dialog = new ColorPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color", style.getBgColor());
            dialog.setArguments(bundle);
            dialog.show(tr, "dialog");
        } else if (v == textColorButton || v.getId() == ResourceIds.Id.badge_text_color) {
            pickerTarget = 1;
            dialog = new ColorPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color", style.getTextColor());
            dialog.setArguments(bundle);
            dialog.show(tr, "dialog");
        }
    }

    @Override
    public void onColorPicked(int argbColor) {
        // 0 means background; any other value is taken as the text colour.
        if (pickerTarget == 0)
            applyStyle(style.withBgColor(argbColor));
        else
            applyStyle(style.withTextColor(argbColor));
    }

    @Override
    public void onSizeSelected(int size) {
        // Skips storing and redrawing when the chosen size equals the current one; picked colours
        // are applied without such a check.
        if (size != style.getSize())
            applyStyle(style.withSize(size));
    }

    /**
     * Each grid cell previews one shape in the current colours and size.
     */
    private class ShapeAdapter extends BaseAdapter {
        private final Context context;

        ShapeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // One cell per Shape constant in declaration order, the same order the grid's click
            // listener indexes with its position.
            return InfoBadgeStyle.Shape.values().length;
        }

        @Override
        public Object getItem(int position) {
            return InfoBadgeStyle.Shape.values()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when one is given, otherwise inflates one without attaching
            // it; either way the preview is looked up and filled again.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(ResourceIds.Layout2.badge_design_select_listitem, parent, false);
            InfoBadgeDesignPreview shapePreview = (InfoBadgeDesignPreview) view.findViewById(ResourceIds.Id.badge_preview2);
            shapePreview.setText(PREVIEW_TEXT);
            // Each cell shows the current style with only the shape swapped; for example, position
            // 0 shows Shape.values()[0] in the chosen colours and size.
            shapePreview.setInfoBadgeStyle(style.withShape(InfoBadgeStyle.Shape.values()[position]));
            return view;
        }
    }
}
