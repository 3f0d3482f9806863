/*
 * Shows a dialog with two agreement rows and a policy link, and keeps the positive button disabled
 * until both checkboxes are ticked. setupContent builds the view and disables that button. A click
 * on either row toggles its checkbox and re-checks whether both boxes are ticked, and a click on
 * the link text opens the URL from a string resource through an ACTION_VIEW intent.
 */
package com.quabevik.aqua.launcher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.resources.ResourceIds.Id;
import com.quabevik.aqua.launcher.resources.ResourceIds.Layout;
import com.quabevik.aqua.launcher.resources.ResourceIds.StringIds;

public class GpsPolicyAgreementDialog extends BuzzAlertDialog implements View.OnClickListener {

	private CheckBox firstCheckBox, secondCheckBox;
	
	public GpsPolicyAgreementDialog(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		View view = getLayoutInflater().inflate(Layout.gps_policy_agreement_dialog, null, false);
		// The rows take the clicks rather than the checkboxes themselves, and onClick toggles the
		// matching checkbox.
		view.findViewById(Id.gps_policy_agreement_check1).setOnClickListener(this);
		view.findViewById(Id.gps_policy_agreement_check2).setOnClickListener(this);

		TextView tv = (TextView)view.findViewById(Id.goto_gps_service_policy);
		// The string resource is parsed as HTML, so its markup shows in the link text.
		tv.setText(Html.fromHtml(getContext().getString(StringIds.gps_service_policy)));
		tv.setOnClickListener(this);

		firstCheckBox = (CheckBox)view.findViewById(Id.check1);
		secondCheckBox = (CheckBox)view.findViewById(Id.check2);

		setTitle(StringIds.gps_policy_agreement_title);
		// The button is disabled until onClick finds both boxes ticked.
		setButtonEnabled(Dialog.BUTTON_POSITIVE, false);
		setCustomView(view);
	}

	private boolean isAllChecked() {
		return firstCheckBox.isChecked() && secondCheckBox.isChecked();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.gps_policy_agreement_check1) {
			firstCheckBox.setChecked(!firstCheckBox.isChecked());
			// Re-evaluated on every toggle, so unticking either box disables the button again.
			setButtonEnabled(Dialog.BUTTON_POSITIVE, isAllChecked());

		} else if (id == Id.gps_policy_agreement_check2) {
			secondCheckBox.setChecked(!secondCheckBox.isChecked());
			setButtonEnabled(Dialog.BUTTON_POSITIVE, isAllChecked());

		} else if (id == Id.goto_gps_service_policy) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(StringIds.gps_service_policy_url))));
		}
	}
}
