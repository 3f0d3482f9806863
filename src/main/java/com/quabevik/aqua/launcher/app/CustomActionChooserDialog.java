/*
 * Shows a popup list of four choices (apps, app drawer folders, shortcuts and remove) for giving a
 * target item a custom action, and reports the choice through OnChangeTargetShortcutInfoListener.
 * Choosing remove builds a ShortcutItem for an empty-action command intent at once. Any other
 * choice opens a full-screen grid dialog whose adapter is built on a background executor, and
 * whose click listener is attached later through the handler. A click in the grid becomes one
 * listener call, and then both the grid dialog and this chooser are dismissed.
 */
package com.quabevik.aqua.launcher.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.quabevik.aqua.launcher.app.art.ActivityResultTemplate;
import com.quabevik.aqua.launcher.app.view.folder.FolderIconDrawable;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.AbsItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Folder;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.AbsItemTitleComparator;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.IconLabelView;
import com.quabevik.aqua.launcher.view.PopupListDialog;
import com.quabevik.aqua.launcher.view.PreloadFixedGridAdapterView;

import java.util.Collections;
import java.util.List;

public class CustomActionChooserDialog extends PopupListDialog {

	/**
	 * The four menu items are later matched by identity (==), so each must stay a single final
	 * instance; getContext() works here because field initializers run after super(context).
	 */
	private final PopupListItem APP = new PopupTextItem(getContext().getString(R.string.apps), getContext().getResources().getDrawable(R.drawable.list_icon_app_selector));
	private final PopupListItem CHANGE_TO_ALLAPPSFOLDER = new PopupTextItem(getContext().getString(R.string.appdrawers_folder), getContext().getResources().getDrawable(R.drawable.popup_menu_ic_folder));
	private final PopupListItem SHORTCUT = new PopupTextItem(getContext().getString(R.string.shortcut), getContext().getResources().getDrawable(R.drawable.list_icon_shortcut_selector));
	private final PopupListItem REMOVE_CUSTOM_ACTION = new PopupTextItem(getContext().getString(R.string.remove_custom_action), getContext().getResources().getDrawable(R.drawable.list_icon_none_selector));
	
	private AllApps allApps;
	private AbsItem targetItem;
	private ActivityResultTemplate activityResultTemplate;
	/**
	 * Created on the thread that constructs the dialog, so the runnables posted to it from the
	 * background loader run back on that thread.
	 */
	private Handler handler = new Handler();
	
	public CustomActionChooserDialog(Context context, ActivityResultTemplate activityResultTemplate, AllApps allApps) {
		this(context, activityResultTemplate, allApps, null);
	}
	
	/**
	 * targetItem may be null, as with the three-argument constructor; it is passed unchanged to
	 * every listener callback.
	 */
	public CustomActionChooserDialog(Context context, ActivityResultTemplate activityResultTemplate, AllApps allApps, AbsItem targetItem) {
		super(context);
		this.allApps = allApps;
		this.targetItem = targetItem;
		this.activityResultTemplate = activityResultTemplate;
		
		// The check runs after super(context) and the field assignments; a null template still
		// fails construction.
		if (activityResultTemplate == null)
			throw new IllegalArgumentException();
	}
	
	@Override
	protected void setupContent() {
		setShowIcons(true);
		setDismissOnItemClick(true);
		
		addItem(APP);
		addItem(CHANGE_TO_ALLAPPSFOLDER);
		addItem(SHORTCUT);
		addItem(REMOVE_CUSTOM_ACTION);
		
		setOnItemClickListener(new OnPopupItemSelectedListener() {
			@Override
			public void onItemSelected(PopupListItem item) {
				// Remove needs no picker, so it builds a ShortcutItem for the empty command action
				// at once, with its label and icon looked up by that action string.
				if (item == REMOVE_CUSTOM_ACTION) {
					Intent originalIntent = new Intent("com.quabevik.aqua.launcher.home.intent.action.EMPTY_ACTION").addCategory("com.quabevik.aqua.launcher.home.intent.category.COMMAND");
					String title = getContext().getResources().getString(LauncherActionsAdapter.getLabelResId(getContext(), originalIntent.getAction()));
					Icon icon = new Icon.ResourceIcon(getContext(), LauncherActionsAdapter.getIconResId(getContext(), originalIntent.getAction()));
					
					ShortcutItem si = new ShortcutItem();
					si.setOriginalIntent(originalIntent);
					si.setOriginalTitle(title);
					si.setOriginalIcon(icon);
					changeTargetShortcutItemInfo(si);
				} else {
					// For the other choices, the chooser stays open until the picker dialog
					// reports that it is finished.
					createActionPickDialog(item, new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							CustomActionChooserDialog.this.dismiss();
						}
					});
				}
			}
		});
		
		setTitle(R.string.select_action);
		setButtonFromResource(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, null);
		
		// The base setup is called last, after the items, the click listener, the title and the
		// cancel button are all configured.
		super.setupContent();
	}
	
	private void createActionPickDialog(final PopupListItem action, final DialogInterface.OnDismissListener onDismissListener) {
		final Context context = getContext();
		final Dialog dialog = new Dialog(context, R.style.Theme_BuzzDialog_FullScreen_NoTitle);
		dialog.setContentView(R.layout.add_popup_container);
		final FixedGridAdapterView pages = (FixedGridAdapterView)dialog.findViewById(R.id.grid_adapter_view);
		
		// The first element is taken as the row count and the second as the column count, as the
		// folder branch shows by putting the Y cell count before the X count; {5, 4} is the
		// default.
		int[] grids = new int[] { 5, 4 };
		Resources res = context.getResources();
		
		if (action == APP) {
			grids = res.getIntArray(R.array.custom_app_grids);
		} else if (action == SHORTCUT) {
			grids = res.getIntArray(R.array.custom_shortcut_grids);
		} else if (action == CHANGE_TO_ALLAPPSFOLDER) {
			grids = new int[] { HomePrefs.ALLAPPS_GRID_NUM_Y_CELLS.getValue(context), HomePrefs.ALLAPPS_GRID_NUM_X_CELLS.getValue(context)};
		} else
			onDismissListener.onDismiss(dialog);
		
		pages.setGridSize(grids[0], grids[1]);
		
		// A preloading grid shows a loading state until an adapter is set later, in
		// setupItemClickListener.
		if (pages instanceof PreloadFixedGridAdapterView) {
			PreloadFixedGridAdapterView _pages = (PreloadFixedGridAdapterView)pages;
			_pages.setAsLoading();
		}
		
		dialog.show();
		
		// Adapters are built off the UI thread; the click listener is attached back on it.
		Runnable loadAdapterRunnable = new Runnable() {
			@Override
			public void run() {
				// This runs on the executor thread, so all list sorting and shortcut loading in
				// getListAdapter happen off the UI thread.
				final ListAdapter adapter = getListAdapter(action);
				
				if (adapter != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setupItemClickListener(dialog, adapter, pages, onDismissListener);
						}
					});
				} else {
					// A null adapter happens when there are no app drawer folders, or when the
					// action matches none of the three pickers.
					dialog.cancel();
				}
			}
		};
		
		AsyncTaskExecutor.execute(loadAdapterRunnable);
	}
	
	/**
	 * Builds the adapter for one picker: apps and folders are sorted by title and wrapped in
	 * simple BaseAdapters, while shortcuts come from a LauncherActionAndShortcutAdapter whose
	 * items are loaded right here. It returns null if the folder list is empty or the action is
	 * not recognised.
	 */
	private ListAdapter getListAdapter(final PopupListItem action) {
		ListAdapter adapter = null;
		
		if (action == APP) {
			final List<ApplicationItem> appItems = allApps.getAllApplicationItems();
			Collections.sort(appItems, new AbsItemTitleComparator());
			
			adapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					IconLabelView view = null;
					
					// Recycles convertView when given, and otherwise inflates a new item view.
					if (convertView != null)
						view = (IconLabelView)convertView;
					else
						view = (IconLabelView)LayoutInflater.from(getContext()).inflate(R.layout.add_popup_item, parent, false);
					
					ApplicationItem applicationItem = (ApplicationItem)getItem(position);
					view.setStandardIconSize();
					view.setIcon(applicationItem.getIcon());
					view.setText(applicationItem.getTitle());

					return view;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return appItems.get(position);
				}
				
				@Override
				public int getCount() {
					return appItems.size();
				}
			};
		} else if (action == SHORTCUT) {
			final ActivityResultTemplate art = activityResultTemplate;
			final LauncherActionAndShortcutAdapter actionAdapter = new LauncherActionAndShortcutAdapter(getContext(), R.layout.add_popup_item, art);
			// The items are loaded here, on the background thread, before the adapter is handed
			// back to the UI side.
			actionAdapter.loadItems();
			adapter = actionAdapter;
		} else if (action == CHANGE_TO_ALLAPPSFOLDER) {
			final List<Folder> allAppsFolder = allApps.getFolders();
			
			if (allAppsFolder.size() == 0) {
				// The empty-folder toast goes through the handler because this code runs on the
				// executor thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						LauncherUtils.showShortToast(getContext(), R.string.app_drawers_folder_nothing);
					}
				});
			} else {
				Collections.sort(allAppsFolder, new AbsItemTitleComparator());
				
				adapter = new BaseAdapter() {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						Folder folder = (Folder) getItem(position);
						
						// A new IconLabelView is built on every call, and convertView is never
						// reused.
						IconLabelView iconLabel = new IconLabelView(getContext());
						iconLabel.setIcon(new FolderIconDrawable(getContext(), folder));
						iconLabel.setText(folder.getTitle());
						iconLabel.setIconScaleMode(folder.getScaleMode());
						return iconLabel;
					}
					
					@Override
					public long getItemId(int position) {
						return position;
					}
					
					@Override
					public Object getItem(int position) {
						return allAppsFolder.get(position);
					}
					
					@Override
					public int getCount() {
						return allAppsFolder.size();
					}
				};
			}
		}

		return adapter;
	}
	
	/**
	 * Sets the adapter only after the click listener, so any click already maps its position back
	 * through this same adapter.
	 */
	private void setupItemClickListener(final Dialog dialog,
			final ListAdapter adapter,
			final FixedGridAdapterView pages,
			final DialogInterface.OnDismissListener onDismissListener) {
		
		if (adapter != null) {
			pages.setOnListItemClickListener(new FixedGridAdapterView.OnListItemClickListener() {
				@Override
				public void onItemClick(View view, final int position) {
					Object item = adapter.getItem(position);
					
					// The item's type decides the callback: an app is wrapped in a new
					// ShortcutItem, a shortcut entry is created by the adapter, and a folder
					// reports its title.
					if (item instanceof ApplicationItem) {
						ApplicationItem appItem = (ApplicationItem)item;
						ShortcutItem dummyItem = new ShortcutItem();
						dummyItem.setApplicationData(appItem.getApplicationData());
						
						changeTargetShortcutItemInfo(dummyItem);
					} else if (item instanceof LauncherActionAndShortcutAdapter.Item) {
						LauncherActionAndShortcutAdapter actionAdapter = (LauncherActionAndShortcutAdapter)adapter;
						// Shortcut creation reports back through a callback; a null result leaves
						// the target item unchanged.
						actionAdapter.requestCreateShortcutItem(position, new LauncherActionAndShortcutAdapter.CreateItemResultCallback() {
							@Override
							public void onResult(ShortcutItem item) {
								if (item != null)
									changeTargetShortcutItemInfo(item);
							}
						});
					} else if (item instanceof Folder) {
						Folder selectedFolder = (Folder)item;
						String title = selectedFolder.getTitle();
						changeSelectedFolderAndIconAndName(selectedFolder, title);
					}
					
					// The picker is dismissed first, and then the listener, which dismisses this
					// chooser when it was given by setupContent.
					dialog.dismiss();
					onDismissListener.onDismiss(dialog);
				}
			});
			
			pages.setListAdapter(adapter);
		} else {
			onDismissListener.onDismiss(dialog);
		}
	}
	
	/**
	 * There is only one listener; setting a new one replaces the old, and with none set, each
	 * choice is simply dropped.
	 */
	private OnChangeTargetShortcutInfoListener onChangeTargetInfoListener;
	
	public static interface OnChangeTargetShortcutInfoListener {
		void onChangeTargetShortcutItemInfo(AbsItem targetItem, ShortcutItem shortcutItem);
		void onChangeSelectedFolderAndIconAndName(AbsItem targetItem, Folder folderInfo, String title);
	}

	public void setOnChangeTargetShortcutInfoListener(OnChangeTargetShortcutInfoListener l) {
		onChangeTargetInfoListener = l;
	}
	
	private void changeTargetShortcutItemInfo(ShortcutItem shortcutItem) {
		if (onChangeTargetInfoListener != null)
			onChangeTargetInfoListener.onChangeTargetShortcutItemInfo(targetItem, shortcutItem);
	}
	
	private void changeSelectedFolderAndIconAndName(Folder folderInfo, String title) {
		if (onChangeTargetInfoListener != null)
			onChangeTargetInfoListener.onChangeSelectedFolderAndIconAndName(targetItem, folderInfo, title);
	}
	
}
