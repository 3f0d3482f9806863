/*
 * Lets the user choose between the shortcut's previous app and the app it was matched to after a
 * workspace change. setupContent binds originalItem to the old-app views and a new ShortcutItem
 * for originalComponent to the new-app views. Both containers share one click listener that tells
 * the sides apart by tag. Choosing the old app removes the stored match and updates change counts
 * and app-kind preferences. Either choice may then open a preference dialog through
 * AppMatchingDialogHelper, and finishMatching runs after it closes or at once. finishMatching
 * reruns ShortcutMatcher for originalItem and reports back with sourceIcon.
 */
package com.quabevik.aqua.launcher.app.appmatching;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.appmatching.apppreference.AppMatchingDialogHelper;
import com.quabevik.aqua.launcher.app.dialog.BuzzAlertDialog;
import com.quabevik.aqua.launcher.app.view.WorkspaceView;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.Workspace;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.FakeItemUtils;
import com.quabevik.aqua.launcher.view.IconLabelView;

public class AppMatchingResultSelectDialog extends BuzzAlertDialog {

	private final ShortcutItem originalItem;
	private final View.OnClickListener resultListener;
	private IconLabelView oldAppIcon;
	private IconLabelView newAppIcon;
	private View oldAppContainer;
	private View newAppContainer;
	private ImageView selectedAppIcon;
	private ShortcutItem newShortcut;
	private final String appKind;
	private final WorkspaceView workspaceView;
	private final IconLabelView sourceIcon;
	/**
	 * Holds the constructor's newApp argument: the matched component shown on the new-app side.
	 */
	private final ComponentName originalComponent;

	private View.OnClickListener iconClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Object tag = view.getTag();
			if (!(tag instanceof  ShortcutItem))
				return;

			ShortcutItem tagItem = (ShortcutItem)tag;
			final LauncherApplication app = LauncherApplication.getInstance();
			// True for the old-app views, whose tag is originalItem itself; newShortcut is a
			// separate object created in setupContent.
			final boolean isMatched = originalItem.equals(tagItem);
			final boolean hasDownloaded;
			if (isMatched) {
				ComponentName comp = originalItem.getComponentName();
				boolean isFake = FakeItemUtils.isFakeItem(originalItem);
				app.getAppMatchingResultDao().delete(comp);
				// Recorded with the matched component first and the kept one second; fake items
				// are not counted.
				if (!isFake)
					app.getAppChangeCountDao().addOrIncrement(originalComponent, comp);
				int cnt = LauncherApplication.getInstance().getDownloadHomepackIdDao().count();
				// With more than one downloaded homepack id the preferences stay as they are;
				// otherwise a fake item's package prefs are deleted, and a real item's component
				// becomes the preference for appKind. Example: count 1 and not fake, so
				// updatePrefsValue runs.
				if (cnt > 1) {
					hasDownloaded = true;
				} else if ( isFake ) {
					LauncherApplication.getInstance().getAppMatchingPrefsDao().deleteByPackageName(comp.getPackageName());
					hasDownloaded = false;
				} else {
					LauncherApplication.getInstance().getAppMatchingPrefsDao().updatePrefsValue(appKind, comp);
					hasDownloaded = false;
				}
				AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "app_matching_pop", "original");
			} else {
				hasDownloaded = false;
				AnalyticsHelper.sendEventWithLabel(getContext(), "ue_press", "app_matching_pop", "matching");
			}

			// The helper returns whether it showed a dialog; if so, finishMatching waits for that
			// dialog's dismissal, otherwise it runs right away below.
			boolean presentPrefsDialog = AppMatchingDialogHelper.showMatchingDialogIfNeeded(
					getContext(), newShortcut, originalItem, appKind, new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finishMatching(isMatched);
				}
			}, hasDownloaded);
			if ( !presentPrefsDialog ) {
				finishMatching(isMatched);
			}
			// This dialog closes in both cases.
			dismiss();
		}
	};

	public AppMatchingResultSelectDialog(Context context, IconLabelView sourceIcon, ShortcutItem oldApp, ComponentName newApp, WorkspaceView workspaceView,
										 View.OnClickListener resultListener) {
		super(context);
		this.originalItem = oldApp;
		this.resultListener = resultListener;
		this.originalComponent = newApp;
		this.workspaceView = workspaceView;
		this.sourceIcon = sourceIcon;
		// Read at construction, so the value survives the delete of this component's match row
		// when the old app is chosen.
		this.appKind = LauncherApplication.getInstance().getAppMatchingResultDao().getAppKind(originalItem.getComponentName());
	}

	@Override
	protected void setupContent() {
		setTitle(ResourceIds.StringIds.appmatching_result_select_dlg_title);
		View layout = getLayoutInflater().inflate(ResourceIds.Layout2.appmatching_result_select_dialog, null, false);
		setCustomView(layout);

		selectedAppIcon = (ImageView) layout.findViewById(ResourceIds.Id.selected_app_icon);
		oldAppIcon = (IconLabelView)layout.findViewById(ResourceIds.Id.oldapp_icon);
		newAppIcon = (IconLabelView)layout.findViewById(ResourceIds.Id.newapp_icon);
		oldAppContainer = layout.findViewById(ResourceIds.Id.oldapp_icon_container);
		newAppContainer = layout.findViewById(ResourceIds.Id.newapp_icon_container);

		oldAppIcon.setUseDecorStyle(false);
		newAppIcon.setUseDecorStyle(false);

		Drawable icon = originalItem.getIcon();
		Drawable bg;
		// Falls back to a transparent drawable when the item has no icon; otherwise any color
		// filter is cleared before the icon is wrapped.
		if (icon == null) {
			bg = getContext().getResources().getDrawable(ResourceIds.Drawable2.icon_transparency);
		} else {
			icon.clearColorFilter();
			bg = new ApplicationData.AppIconDrawable(getContext(), icon);
		}
		
		selectedAppIcon.setImageDrawable(bg);
		
		ShortcutItem item = originalItem;
		oldAppContainer.setTag(item);
		oldAppIcon.setTag(item);
		
		IconBinder.bindIcon(getContext(), oldAppIcon, true);
		
		LauncherApplication app = LauncherApplication.getInstance();
		// Looks up cached app data for the matched component so the new-app side can be bound.
		ApplicationData ad = app.getApplicationDataCache().get(originalComponent, 1);
		newShortcut = new ShortcutItem();
		newShortcut.setApplicationData(ad);
		newAppContainer.setTag(newShortcut);
		newAppIcon.setTag(newShortcut);
		IconBinder.bindIcon(getContext(), newAppIcon);
		
		oldAppContainer.setOnClickListener(iconClickListener);
		newAppContainer.setOnClickListener(iconClickListener);
		
		TextView textView = (TextView) layout.findViewById(ResourceIds.Id.select_appprefs_app);
		CharSequence text = Html.fromHtml(getContext().getResources().getString(ResourceIds.StringIds.apppreference_setting_dlg_show_app_list));
		textView.setText(text);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the app-list text do nothing until setListener has been called.
				if(listener != null){
					listener.onAppSelected(appKind);
				}
			}
		});
	}

	private OnAppSelectedListener listener;
	public void setListener(OnAppSelectedListener onAppSelectedListener) {
		this.listener = onAppSelectedListener;
	}

	private void finishMatching(boolean isMatched) {
		// Fake package data is dropped only when the user picked the matched app for a fake item
		// that has a component name.
		if (!isMatched && originalItem.isFake() && originalItem.getComponentName() != null) {
			LauncherApplication app = LauncherApplication.getInstance();
			app.getFakePackageDataDao().delete(originalItem.getComponentName().getPackageName());
		}

		// workspaceView's tag must be the Workspace to update; the matcher is limited to
		// originalItem.
		ShortcutMatcher matcher = new ShortcutMatcher(getContext(), (Workspace) workspaceView.getTag(), true);
		matcher.setFilterItem(originalItem);
		matcher.updateAll();

		// resultListener, when set, receives sourceIcon as the clicked view.
		if (resultListener != null)
			resultListener.onClick(sourceIcon);
	}

	public interface OnAppSelectedListener{
		void onAppSelected(String appKind);
	}
}
