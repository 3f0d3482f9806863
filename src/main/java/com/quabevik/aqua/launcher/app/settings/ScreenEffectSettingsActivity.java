/*
 * Lists the screen effects held by ScreenEffectManager and stores the one the user switches on as
 * the selected id in ScreenEffectPrefs, where -1 means none. The activity registers as a manager
 * listener in onCreate and removes itself in onDestroy. If the manager already has a cached map,
 * it is shown at once. Otherwise a load starts, and its result arrives through onLoaded or
 * onError. Turning an effect on for the first time shows a battery warning before anything is
 * saved.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.settings.adapter.ScreenEffectListItem;
import com.quabevik.aqua.launcher.gl.screeneffect.controller.ScreenEffectManager;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.gl.screeneffect.view.ScreenEffectSettingsLayout;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class ScreenEffectSettingsActivity extends AbsSettingsActivity
        implements ScreenEffectManager.ScreenEffectDataListener, ScreenEffectSettingsLayout.ScreenEffectSettingsListener {

    private ScreenEffectSettingsLayout screenEffectLayout;
    /**
     * Holds only what the manager had cached at creation. Null means no data had been loaded yet.
     */
    private Map<Long/*id*/, ScreenEffectData> screenEffects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.screen_effect_settings_activity);

        screenEffectLayout = (ScreenEffectSettingsLayout) findViewById(ResourceIds.Id.screen_effect_settings_layout);
        screenEffectLayout.setOnScreenEffectItemClickListener(this);

        // The listener is added before loadEffectData runs, so the result of that load reaches
        // this activity.
        ScreenEffectManager.getInstance().addListener(this);
        screenEffects = ScreenEffectManager.getInstance().getEffectDataMap();
        if (screenEffects == null) {
            ScreenEffectManager.getInstance().loadEffectData();
        } else {
            onLoaded(screenEffects);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ScreenEffectManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoaded(Map<Long, ScreenEffectData> effectDataMap) {
        screenEffectLayout.showEffectItems(effectDataMap);
    }

    @Override
    public void onError(Throwable e) {
        // After a load failure, the error view still receives the effect saved in preferences if
        // the manager can resolve its id. Otherwise it receives an empty map.
        Map<Long, ScreenEffectData> temp = new HashMap<Long, ScreenEffectData>();
        ScreenEffectData selected = ScreenEffectManager.getInstance().getEffectData(ScreenEffectPrefs.ScreenEffectIdPrefs.get(this));

        if (selected != null)
            temp.put(selected.getId(), selected);

        screenEffectLayout.showError(e, temp);
    }

    @Override
    public void onItemToggled(final ScreenEffectListItem item, CompoundButton buttonView, boolean isChecked) {
        final long id =  item.getId();
        // The warning appears only while the warning preference is false and the switch is being
        // turned on. Turning an effect off never asks.
        boolean showWarning = !ScreenEffectPrefs.ScreenEffectWarningPrefs.get(this) && isChecked;
        if (showWarning) {
            showBatteryWarning(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The id is saved only when OK is pressed.
                    ScreenEffectPrefs.ScreenEffectIdPrefs.set(ScreenEffectSettingsActivity.this, id);
                    screenEffectLayout.refreshList();
                }
            });
            return;
        }

        // With no warning to show, checking an item saves its id and unchecking saves -1. For
        // example, unchecking id 7 leaves no effect selected.
        ScreenEffectPrefs.ScreenEffectIdPrefs.set(this, isChecked ? id : -1);
        screenEffectLayout.refreshList();
    }

    @Override
    public void onRetry() {
        ScreenEffectManager.getInstance().loadEffectData();
    }

    @Override
    public void onItemTextClick(View v, CharSequence description) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void showBatteryWarning(DialogInterface.OnClickListener positiveListener) {
        final BuzzAlertDialog dialog = new BuzzAlertDialog(this);
        dialog.setMessage(getResources().getString(ResourceIds.StringIds.screen_effect_battery_dialog_msg));
        dialog.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.ok, positiveListener);
        dialog.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.cancel, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The list is redrawn from the stored id on every dismissal, so after Cancel the
                // toggled switch returns to its saved state.
                screenEffectLayout.refreshList();
            }
        });
        dialog.show();

        // The flag is set as soon as the dialog is shown, so the warning appears only once,
        // whichever button is pressed.
        ScreenEffectPrefs.ScreenEffectWarningPrefs.set(this, true);
    }
}
