/*
 * Dialog that recommends making a target shortcut's app the preferred app for a kind. Its message
 * names both the target's title and the kind's title. OK stores the target component for the kind.
 * Either button then resets the change count for the source and target pair and dismisses the
 * dialog. A link-style text opens AppPreferenceListActivity.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;

public class AppPreferenceSettingDialog extends BuzzAlertDialog {

	private final ComponentName sourceComponentName;
	private final ComponentName targetComponentName;
	private final String appKind;
	private final String targetTitle;
	
	/**
	 * Both buttons share this listener. Only the positive button writes the preference, but the
	 * count reset and the dismiss run for both.
	 */
	private DialogInterface.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				setupWindow();
			}
			
			LauncherApplication.getInstance().getAppChangeCountDao().resetCount(sourceComponentName, targetComponentName);
			
			DialogUtils.dismissQuietly(AppPreferenceSettingDialog.this);
		}
	};

	public AppPreferenceSettingDialog(Context context, ShortcutItem sourceItem,	ShortcutItem targetItem, String appKind) {
		super(context);
		this.sourceComponentName = sourceItem.getComponentName();
		this.targetComponentName = targetItem.getComponentName();
		this.appKind = appKind;
		this.targetTitle = targetItem.getOriginalTitle();
		// The null check runs after the fields are assigned but before any view is built, so a
		// null kind fails construction with a RuntimeException.
		if (appKind == null) {
			throw new RuntimeException("Appkind has not null");
		}
		setupViews();
	}
	
	private void setupViews() {
		View view = LayoutInflater
				.from(getContext())
				.inflate(
						ResourceIds.Layout2.apppreference_setting_dialog,
						null, false);

		setTitle(ResourceIds.StringIds.apppreference_setting_dlg_title);
		
		setCustomView(view);
		setButtonFromResource(BUTTON_POSITIVE, ResourceIds.StringIds.ok, clickListener);
		setButtonFromResource(BUTTON_NEGATIVE, ResourceIds.StringIds.next_time, clickListener);
		
		TextView title = (TextView) view
				.findViewById(ResourceIds.Id.apppreference_recommend_msg);
		String kindTitle = LauncherApplication.getInstance().getAppMatchingPrefsDao().getAppKindTitle(appKind);
		// The format string takes two arguments, in order: the target's original title and the
		// kind title looked up from the DAO.
		title.setText(getContext().getResources().getString(ResourceIds.StringIds.apppreference_setting_dlg_recommend_msg, targetTitle, kindTitle));
		
		final TextView goToApppreferenceSetting = (TextView) view
				.findViewById(ResourceIds.Id.go_to_preference_activity);
		// The resource text is parsed as HTML, so its markup is rendered as styled text.
		goToApppreferenceSetting.setText(Html.fromHtml(getContext().getResources().getString(ResourceIds.StringIds.apppreference_setting_dlg_move_to_preference_activity)));
		goToApppreferenceSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inflateViews();
			}
		});
	}

	/**
	 * Stores targetComponentName as the preferred component for appKind.
	 */
	private void setupWindow() {
		LauncherApplication.getInstance().getAppMatchingPrefsDao().updatePrefsValue(appKind, targetComponentName);
	}
	
	/**
	 * Opens the preference list without dismissing this dialog. If startActivity throws, the stack
	 * trace is printed and the dialog stays open.
	 */
	private void inflateViews() {
		Context context = getContext();
		Intent intent = new Intent(getContext(), AppPreferenceListActivity.class);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
