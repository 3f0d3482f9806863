/*
 * Shows GPS policy consent as one of two layouts, chosen by the stored isGpsPolicyAgreement pref.
 * In the not-agreed layout, the agree button opens a dialog whose positive button saves the
 * agreement and swaps the layout. In the agreed layout, the policy link opens its URL, and the
 * disagree button is enabled only while the cancel checkbox is ticked; pressing it shows an alert,
 * saves false and swaps back.
 */
package com.quabevik.aqua.launcher.app.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherSettings;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.view.GpsPolicyAgreementDialog;

public class GpsPolicyAgreementSettings extends AbsSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    
    private View disagreementLayout;
    private View disagreeButton;
    private View agreementLayout;
    private View agreementButton;
    private CheckBox cancelCheck;
    private TextView gpsPolicyLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout2.gps_settings_activity);

        initViews();
        updateViews();
    }

    private void initViews() {
        disagreementLayout = findViewById(ResourceIds.Id.gps_policy_disagreement);
        // The agree button lives inside the not-agreed layout, and the disagree controls live
        // inside the agreed layout, so each is only reachable in its own state.
        agreementButton = disagreementLayout.findViewById(ResourceIds.Id.gps_policy_agreement_btn);
        agreementButton.setOnClickListener(this);
        
        agreementLayout = findViewById(ResourceIds.Id.gps_policy_agreement);
        gpsPolicyLink = (TextView) agreementLayout.findViewById(ResourceIds.Id.goto_gps_policy);
        cancelCheck = (CheckBox) agreementLayout.findViewById(ResourceIds.Id.gps_policy_agreement_cancel_check);
        disagreeButton = agreementLayout.findViewById(ResourceIds.Id.gps_policy_disagreement_btn); 
        
        // The policy string holds HTML markup, which is rendered as styled text for the link.
        gpsPolicyLink.setText(Html.fromHtml(getString(ResourceIds.StringIds.gps_service_policy)));
        gpsPolicyLink.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        cancelCheck.setOnCheckedChangeListener(this);
    }
    
    private void updateViews() {
        // Called after creation and after every change to the pref, so the visible layout always
        // follows the stored value.
        boolean isAgreement = LauncherSettings.SettingsPrefs.isGpsPolicyAgreement.get(this);
        if (isAgreement) {
            agreementLayout.setVisibility(View.VISIBLE);
            disagreementLayout.setVisibility(View.GONE);
        } else {
            agreementLayout.setVisibility(View.GONE);
            disagreementLayout.setVisibility(View.VISIBLE);
            // Resetting here means that after a later agreement the checkbox starts cleared and
            // the disagree button starts disabled.
            cancelCheck.setChecked(false);
            disagreeButton.setEnabled(false);
        }
    }

    private void showAgreementDialog() {
        GpsPolicyAgreementDialog result = new GpsPolicyAgreementDialog(this);
        DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button saves consent; the negative button has no listener and
                // just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LauncherSettings.SettingsPrefs.isGpsPolicyAgreement.set(GpsPolicyAgreementSettings.this, true);
                    updateViews();
                }
            }
        };
        
        result.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.gps_policy_agree, callback);
        result.setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, ResourceIds.StringIds.cancel, null);
        
        DialogUtils.showQuietly(result);
    }

    private void showDisagreementAlert() {
        BuzzAlertDialog dlg = new BuzzAlertDialog(this);
        dlg.setMessage(getString(ResourceIds.StringIds.setting_gps_policy_disagreement_alert));
        dlg.setButtonFromResource(DialogInterface.BUTTON_POSITIVE, ResourceIds.StringIds.ok, null);
        
        DialogUtils.showQuietly(dlg);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check limits this to the cancel checkbox; ticking it is what enables the disagree
        // button.
        if (buttonView.getId() == ResourceIds.Id.gps_policy_agreement_cancel_check) {
            if (isChecked) {
                disagreeButton.setEnabled(true);
            } else {
                disagreeButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        if (id == ResourceIds.Id.goto_gps_policy) {
            // The policy URL comes from a string resource and is handed to whatever app handles
            // ACTION_VIEW for it.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(ResourceIds.StringIds.gps_service_policy_url)));
            startActivity(browserIntent);
        } else if (id == ResourceIds.Id.gps_policy_disagreement_btn) {
            // The alert is shown and the pref is then saved false, so the layout switches to the
            // not-agreed view behind the alert.
            showDisagreementAlert();
            LauncherSettings.SettingsPrefs.isGpsPolicyAgreement.set(this, false);
            updateViews();
        } else if (id == ResourceIds.Id.gps_policy_agreement_btn) {
            showAgreementDialog();
        }
    }

}
