/*
 * Edits the folder decoration style and saves every change at once. onCreate loads the current
 * FolderDecorStyle and binds each settings row to it. The preset grid, switches, color picker and
 * shape dialog all mutate that one object, then run the same updateButtons, redrawPreview,
 * saveStyle sequence. Only one dialog can be open at a time: onClick records it in the dialog
 * field, and a back-stack listener registered between onStart and onStop clears that field once
 * the fragment tagged "dialog" is gone.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.decor.DecorPreferenceRegistry;
import com.quabevik.aqua.launcher.app.decor.FolderDecorStyle;
import com.quabevik.aqua.launcher.app.dialog.ColorPickerDialog;
import com.quabevik.aqua.launcher.app.dialog.FolderShapeDialog;
import com.quabevik.aqua.launcher.app.view.decor.DecorPreview;
import com.quabevik.aqua.launcher.app.view.decor.FolderDecorPreview;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;

public class FolderDesignSettingActivity extends AbsSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ColorPickerDialog.OnColorPickedListener, FolderShapeDialog.OnShapeChangedListener {
    private FixedGridAdapterView shapeGrid;
    private Button shapeButton;

    private BuzzSwitch fullScreenSwitch;

    private ImageButton bgColorButton;
    private ImageButton frameColorButton;
    private ImageButton textColorButton;

    private BuzzSwitch textShadowSwitch;

    // Color the picker edits: 0 = background, 1 = text, 2 = frame
    private int pickerTarget;
    /**
     * Style object that every handler edits in place and saveStyle persists.
     */
    private FolderDecorStyle folderStyle;

    private DecorPreview preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.folder_design_setting_activity);
        // Must be loaded before initViews and updateButtons, which read the switch states and
        // colors from it.
        folderStyle = FolderDecorStyle.getCurrentFolderDecorStyle();
        initViews();
        updateButtons();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so dismissing a dialog can clear the guard; onStop
        // removes it to pair with this call.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    /**
     * Non-null while a dialog opened by onClick is showing; onClick ignores every click until
     * backStackListener resets it.
     */
    private DialogFragment dialog = null;

    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // A dismissed dialog pops its back-stack entry, which triggers this check; once no
            // fragment carries the "dialog" tag, clicks are accepted again.
            if (getFragmentManager().findFragmentByTag("dialog") == null)
                dialog = null;
        }
    };

    /**
     * Each settings row reuses a common layout whose title, button and switch children are found
     * by shared ids and made visible as needed. Both the whole row and its inner control use this
     * activity as click listener, so tapping either one reaches the same branch of onClick.
     */
    private void initViews() {
        preview = (FolderDecorPreview) findViewById(ResourceIds.Id.preview);

        shapeGrid = (FixedGridAdapterView) findViewById(ResourceIds.Id.default_type_grid);
        setupShapeGrid();

        View shapeLayout = findViewById(ResourceIds.Id.folder_shape_selector);
        shapeLayout.setOnClickListener(this);
        ((TextView)shapeLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.folder_design_setting_shape_edit_title);
        shapeButton = (Button) shapeLayout.findViewById(ResourceIds.Id.button);
        shapeButton.setText(ResourceIds.StringIds.folder_design_setting_shape_edit_btn_title);
        shapeButton.setVisibility(View.VISIBLE);
        shapeButton.setOnClickListener(this);

        View fullSwitchLayout = findViewById(ResourceIds.Id.fullscreen_folder_on_off);
        fullSwitchLayout.setOnClickListener(this);
        ((TextView)fullSwitchLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.folder_design_setting_full_screen_title);
        fullScreenSwitch = (BuzzSwitch) fullSwitchLayout.findViewById(ResourceIds.Id.shadow_switch);
        fullScreenSwitch.setChecked(folderStyle.isFullScreen());
        fullScreenSwitch.setVisibility(View.VISIBLE);
        fullScreenSwitch.setOnCheckedChangeListener(this);

        View bgColorLayout = findViewById(ResourceIds.Id.folder_bg_color);
        bgColorLayout.setOnClickListener(this);
        ((TextView)bgColorLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.badge_design_setting_bg_color_title);
        bgColorLayout.findViewById(ResourceIds.Id.image_button_layout).setVisibility(View.VISIBLE);
        bgColorButton = (ImageButton) bgColorLayout.findViewById(ResourceIds.Id.image_button);
        bgColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        bgColorButton.setOnClickListener(this);

        View frameColorLayout = findViewById(ResourceIds.Id.folder_frame_color);
        frameColorLayout.setOnClickListener(this);
        ((TextView)frameColorLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.folder_design_setting_frame_color_title);
        frameColorLayout.findViewById(ResourceIds.Id.image_button_layout).setVisibility(View.VISIBLE);
        frameColorButton = (ImageButton) frameColorLayout.findViewById(ResourceIds.Id.image_button);
        frameColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        frameColorButton.setOnClickListener(this);

        View textColorLayout = findViewById(ResourceIds.Id.folder_text_color);
        textColorLayout.setOnClickListener(this);
        ((TextView)textColorLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.app_title_color);
        textColorLayout.findViewById(ResourceIds.Id.image_button_layout).setVisibility(View.VISIBLE);
        textColorButton = (ImageButton) textColorLayout.findViewById(ResourceIds.Id.image_button);
        textColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        textColorButton.setOnClickListener(this);

        View textShadowLayout = findViewById(ResourceIds.Id.text_shadow_on_off);
        textShadowLayout.setOnClickListener(this);
        ((TextView)textShadowLayout.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.app_title_shadow);
        textShadowSwitch = (BuzzSwitch) textShadowLayout.findViewById(ResourceIds.Id.shadow_switch);
        textShadowSwitch.setChecked(folderStyle.isTextShadow());
        textShadowSwitch.setVisibility(View.VISIBLE);
        textShadowSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * A tapped cell resets the style to that preset's default background, frame and text colors
     * and its shadow flag, then refreshes and saves. The position indexes FolderType.values(), the
     * same array given to the adapter below, so cell N is preset N. Full-screen mode keeps its
     * value.
     */
    private void setupShapeGrid() {
        shapeGrid.setOnListItemClickListener(new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final Context context = FolderDesignSettingActivity.this;
                FolderDecorStyle.FolderType type = FolderDecorStyle.FolderType.values()[position];
                folderStyle.setTextShadow(type.isTextShadow());
                folderStyle.setBgColor(type.getDefaultBgColor(context));
                folderStyle.setFrameColor(type.getDefaultFrameColor(context));
                folderStyle.setTextColor(type.getDefaultTextColor(context));
                folderStyle.setTextShadow(type.isTextShadow());

                updateButtons();
                redrawPreview();
                saveStyle();
            }
        });

        shapeGrid.setListAdapter(new FolderTypeAdapter(this, FolderDecorStyle.FolderType.values()));
    }

    /**
     * Syncs the three color swatches and the shadow switch with folderStyle. The full-screen
     * switch is left alone; in this class only that switch changes the flag.
     */
    private void updateButtons() {
        bgColorButton.setImageDrawable(new ColorDrawable(folderStyle.getBgColor()));
        frameColorButton.setImageDrawable(new ColorDrawable(folderStyle.getFrameColor()));
        textColorButton.setImageDrawable(new ColorDrawable(folderStyle.getTextColor()));
        textShadowSwitch.setChecked(folderStyle.isTextShadow());
    }

    private void redrawPreview() {
        preview.refresh();
    }

    private void saveStyle() {
        DecorPreferenceRegistry.save(getApplicationContext(), folderStyle);
    }

    /**
     * Reached from a direct toggle and also from onClick, which flips a switch when its row is
     * tapped. The new value goes into folderStyle before the shared refresh and save.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == fullScreenSwitch) {
            folderStyle.setIsFullScreen(isChecked);
        } else if (buttonView == textShadowSwitch) {
            folderStyle.setTextShadow(isChecked);
        }
        updateButtons();
        redrawPreview();
        saveStyle();
    }

    /**
     * Ignored while a dialog is showing. The transaction goes on the back stack so that dismissing
     * the dialog pops it and fires backStackListener; DialogFragment.show commits it. The switch
     * branches open no dialog; they only flip the switch, which then calls onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
        if (null != dialog)
            return;

        FragmentManager fm = getFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        tr.addToBackStack(null);
        if (v == shapeButton || v.getId() == ResourceIds.Id.folder_shape_selector) {
            dialog = new FolderShapeDialog();
            dialog.show(tr, "dialog");

        } else if (v == fullScreenSwitch || v.getId() == ResourceIds.Id.fullscreen_folder_on_off) {
            fullScreenSwitch.setChecked( !fullScreenSwitch.isChecked() );

        } else if (v == bgColorButton || v.getId() == ResourceIds.Id.folder_bg_color) {
            // Records which color the picker result will replace and seeds the picker with the
            // current value under the "color" key.
            pickerTarget = 0;
            dialog = new ColorPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color", folderStyle.getBgColor());
            dialog.setArguments(bundle);

            dialog.show(tr, "dialog");

        } else if (v == frameColorButton || v.getId() == ResourceIds.Id.folder_frame_color) {
            pickerTarget = 2;
            dialog = new ColorPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color", folderStyle.getFrameColor());
            dialog.setArguments(bundle);
            dialog.show(tr, "dialog");

        } else if (v == textColorButton || v.getId() == ResourceIds.Id.folder_text_color) {
            pickerTarget = 1;
            dialog = new ColorPickerDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("color", folderStyle.getTextColor());
            dialog.setArguments(bundle);
            dialog.show(tr, "dialog");

        } else if (v == textShadowSwitch || v.getId() == ResourceIds.Id.text_shadow_on_off) {
            textShadowSwitch.setChecked( !textShadowSwitch.isChecked() );
        }
    }


    /**
     * Applies the picked color according to pickerTarget; any value other than 0 or 2 falls
     * through to the text color.
     */
    @Override
    public void onColorPicked(int argbColor) {
        if (pickerTarget == 0)
            folderStyle.setBgColor(argbColor);
        else if (pickerTarget == 2)
            folderStyle.setFrameColor(argbColor);
        else
            folderStyle.setTextColor(argbColor);
        updateButtons();
        redrawPreview();
        saveStyle();
    }

    @Override
    public void onShapeChanged() {
        updateButtons();
        redrawPreview();
        saveStyle();
    }

    /**
     * Supplies one grid cell per FolderType preset, each drawn as a sample of that preset's
     * default colors and shadow.
     */
    private class FolderTypeAdapter extends BaseAdapter {
        private Context context;
        private FolderDecorStyle.FolderType[] types;

        public FolderTypeAdapter(Context context, FolderDecorStyle.FolderType[] types) {
            this.context = context;
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return getFolderType(position);
        }

        public FolderDecorStyle.FolderType getFolderType(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given, otherwise inflates the item layout, whose root is cast to
         * TextView. The cell becomes an oval with a stroke in the preset's frame color, a fill in
         * its background color and text in its text color.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView typeView;
            if (convertView == null)
                typeView = (TextView) LayoutInflater.from(context).inflate(ResourceIds.Layout2.folder_decor_default_type_item, parent, false);
            else
                typeView = (TextView) convertView;

            FolderDecorStyle.FolderType type = getFolderType(position);
            typeView.setText(type.getType());
            typeView.setTextColor(type.getDefaultTextColor(context));

            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setStroke(getResources().getDimensionPixelSize(ResourceIds.DimenIds.folder_deco_default_theme_bg_line), type.getDefaultFrameColor(context));
            background.setColor(type.getDefaultBgColor(context));
            typeView.setBackgroundDrawable(background);

            // Presets with a shadow get radius 2, offset 1 px right and down; radius 0 clears any
            // shadow left on a reused view.
            if (type.isTextShadow())
                typeView.setShadowLayer(2, 1, 1, context.getResources().getColor(ResourceIds.Color2.text_simple_shadow_color));
            else
                typeView.setShadowLayer(0, 0, 0, 0);

            return typeView;
        }
    }
}
