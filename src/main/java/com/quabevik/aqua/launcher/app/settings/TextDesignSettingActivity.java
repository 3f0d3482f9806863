/*
 * Edits the text color and shadow used for app titles on the home screen and in the app drawer,
 * starting from the current TextDecorStyle. Tapping a color row or its button opens a
 * ColorPickerDialog. The picked color is written to the style for the area chosen in selectedType.
 * After every color or shadow change the color buttons are updated, both previews are refreshed
 * and the style is saved through IconDecorObserver. colorDialog keeps a second picker from
 * opening; a back-stack listener, registered only between onStart and onStop, clears it once the
 * dialog is gone.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.decor.IconDecorObserver;
import com.quabevik.aqua.launcher.app.decor.TextDecorStyle;
import com.quabevik.aqua.launcher.app.dialog.ColorPickerDialog;
import com.quabevik.aqua.launcher.app.view.decor.DecorPreview;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

public class TextDesignSettingActivity extends AbsSettingsActivity
    implements View.OnClickListener, ColorPickerDialog.OnColorPickedListener {

    private DecorPreview desktopPreview;
    private DecorPreview appDrawerPreview;
    private ImageButton desktopColorButton;
    private ImageButton appDrawerColorButton;
    private BuzzSwitch desktopShadowSwitch;
    private BuzzSwitch appDrawerShadowSwitch;

    private TextDecorStyle textDecorStyle;
    /**
     * Set in onClick just before a picker opens, so that onColorPicked knows which area the
     * returned color belongs to.
     */
    private TextDecorStyle.Type selectedType;
    /**
     * Non-null while a picker is showing; onClick ignores every tap until backStackListener sets
     * it back to null.
     */
    private DialogFragment colorDialog = null;

    /**
     * Shared by both shadow switches and told apart by identity; any switch other than the desktop
     * one is treated as the app drawer switch.
     */
    private CompoundButton.OnCheckedChangeListener shadowCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == desktopShadowSwitch)
                textDecorStyle.setTextShadow(TextDecorStyle.Type.DESKTOP, isChecked);
            else
                textDecorStyle.setTextShadow(TextDecorStyle.Type.APPDRAWER, isChecked);

            updateColorButtons();
            refreshPreviews();
            // The style is saved on every toggle, so there is no separate save step when the
            // activity closes.
            saveTextDecorStyle();
        }
    };

    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Dismissing the dialog pops the back-stack entry added in onClick. Once no fragment
            // tagged "dialog" remains, a new picker may be opened.
            if (getFragmentManager().findFragmentByTag("dialog") == null)
                colorDialog = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.text_design_setting_activity);
        // Loaded before initViews because the switches take their initial state from it.
        this.textDecorStyle = TextDecorStyle.getCurrentTextDecorStyle();
        initViews();
        // initViews gives the color buttons only a background; this call fills them with the
        // current colors.
        updateColorButtons();
    }

    private void initViews() {
        desktopPreview = (DecorPreview)findViewById(ResourceIds.Id.desktop_preview);
        appDrawerPreview = (DecorPreview)findViewById(ResourceIds.Id.appdrawer_preview);

        View desktopColor = findViewById(ResourceIds.Id.desktop_text_color);
        desktopColor.setOnClickListener(this);
        ((TextView)desktopColor.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.home_screen);
        desktopColor.findViewById(ResourceIds.Id.image_button_layout).setVisibility(View.VISIBLE);
        desktopColorButton = (ImageButton)desktopColor.findViewById(ResourceIds.Id.image_button);
        desktopColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        desktopColorButton.setOnClickListener(this);

        View desktopShadow = findViewById(ResourceIds.Id.desktop_text_shadow_on_off);
        desktopShadow.setOnClickListener(this);
        ((TextView)desktopShadow.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.home_screen_app_title_shadow);
        desktopShadowSwitch =  (BuzzSwitch)desktopShadow.findViewById(ResourceIds.Id.shadow_switch);
        // The checked state is set before the listener is attached, so that restoring it does not
        // trigger a save.
        desktopShadowSwitch.setChecked(textDecorStyle.isTextShadow(TextDecorStyle.Type.DESKTOP));
        desktopShadowSwitch.setVisibility(View.VISIBLE);
        desktopShadowSwitch.setOnCheckedChangeListener(shadowCheckedListener);

        View appdrawerColor = findViewById(ResourceIds.Id.appdrawer_text_color);
        appdrawerColor.setOnClickListener(this);
        ((TextView)appdrawerColor.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.error_report_activity_category_value_appdrawer);
        appdrawerColor.findViewById(ResourceIds.Id.image_button_layout).setVisibility(View.VISIBLE);
        appDrawerColorButton = (ImageButton)appdrawerColor.findViewById(ResourceIds.Id.image_button);
        appDrawerColorButton.setBackgroundResource(ResourceIds.Drawable2.bg_color_picker_preview);
        appDrawerColorButton.setOnClickListener(this);

        View appdrawerShadow = findViewById(ResourceIds.Id.appdrawer_text_shadow_on_off);
        appdrawerShadow.setOnClickListener(this);
        ((TextView)appdrawerShadow.findViewById(ResourceIds.Id.title)).setText(ResourceIds.StringIds.appdrawer_app_title_shadow);
        appDrawerShadowSwitch =  (BuzzSwitch)appdrawerShadow.findViewById(ResourceIds.Id.shadow_switch);
        appDrawerShadowSwitch.setChecked(textDecorStyle.isTextShadow(TextDecorStyle.Type.APPDRAWER));
        appDrawerShadowSwitch.setVisibility(View.VISIBLE);
        appDrawerShadowSwitch.setOnCheckedChangeListener(shadowCheckedListener);
    }

    private void updateColorButtons() {
        this.desktopColorButton.setImageDrawable(new ColorDrawable(textDecorStyle.getTextColor(TextDecorStyle.Type.DESKTOP)));
        this.appDrawerColorButton.setImageDrawable(new ColorDrawable(textDecorStyle.getTextColor(TextDecorStyle.Type.APPDRAWER)));
    }

    private void refreshPreviews() {
        this.desktopPreview.refresh();
        this.appDrawerPreview.refresh();
    }

    private void saveTextDecorStyle() {
        IconDecorObserver.save(getApplicationContext(), textDecorStyle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the listener is registered only while the activity
        // is started.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onClick(View v) {
        // Ignores every click while a picker is open, including the shadow rows.
        if (colorDialog != null) return;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // The back-stack entry is what lets backStackListener notice when the dialog is dismissed.
        ft.addToBackStack(null);

        // The whole row and the button inside it both open the same picker; the button is matched
        // by identity and the row by its id.
        if (v == desktopColorButton || v.getId() == ResourceIds.Id.desktop_text_color) {
            selectedType = TextDecorStyle.Type.DESKTOP;
            colorDialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            // The "color" argument seeds the picker with the area's current color.
            args.putInt("color", textDecorStyle.getTextColor(TextDecorStyle.Type.DESKTOP));
            colorDialog.setArguments(args);
            colorDialog.show(ft, "dialog");
        } else if (v == appDrawerColorButton || v.getId() == ResourceIds.Id.appdrawer_text_color) {
            selectedType = TextDecorStyle.Type.APPDRAWER;
            colorDialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt("color", textDecorStyle.getTextColor(TextDecorStyle.Type.APPDRAWER));
            colorDialog.setArguments(args);
            colorDialog.show(ft, "dialog");
        } else if (v == desktopShadowSwitch || v.getId() == ResourceIds.Id.desktop_text_shadow_on_off) {
            // Toggling here fires shadowCheckedListener, which updates, refreshes and saves just
            // as a direct tap on the switch does.
            this.desktopShadowSwitch.setChecked(!this.desktopShadowSwitch.isChecked());
        } else if (v == appDrawerShadowSwitch|| v.getId() == ResourceIds.Id.appdrawer_text_shadow_on_off) {
            this.appDrawerShadowSwitch.setChecked(!this.appDrawerShadowSwitch.isChecked());
        }
    }

    @Override
    public void onColorPicked(int color) {
        // selectedType still holds the value set when this dialog was opened, because colorDialog
        // blocked any other click meanwhile.
        this.textDecorStyle.setTextColor(selectedType, color);

        updateColorButtons();
        refreshPreviews();
        saveTextDecorStyle();
    }
}
