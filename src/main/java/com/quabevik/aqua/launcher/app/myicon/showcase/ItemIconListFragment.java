/*
 * Runs one page of an icon picker: it reads the icon type, used icons and current icon names from
 * the fragment arguments, builds a shared ShowcaseConfig, then inflates a page holding a loading
 * view, a list and an empty/error container. Loading goes through ItemIconLoadTask on the general
 * thread pool, which runs a subclass-supplied ListLoadingCallback off the main thread and passes
 * the outcome to a LoadResultListener. A non-empty result becomes a subclass-built
 * ItemIconListAdapter; anything else ends in showLoadError. Each state change makes one of the
 * three views visible and hides the other two, and retries or resetAndReload start a fresh task
 * through loadItems.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.app.myicon.UsedPanelIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.res.R;
import com.quabevik.aqua.launcher.util.ExceptionHandler;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.ProgressButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ItemIconListFragment extends Fragment {

	/**
	 * Title string shown above the error message for each tab; 0 means no title, and showError
	 * hides the title view in that case.
	 */
	public static enum ErrorTap {
		LocalIcon(0),
		UsedIcon(0),
		RecommendedIcon(R.string.itemicon_network_connection_error_msg_recommand_title),
		DownloadedIcon(R.string.itemicon_network_connection_error_msg_download_title),
		BuzzedIcon(R.string.itemicon_network_connection_error_msg_buzz_title);

		final int titleResId;

		ErrorTap(int titleResId) {
			this.titleResId = titleResId;
		}

		public int getTitleResId() {
			return titleResId;
		}
	}

	/**
	 * Image, message and retry-button text for each failure kind; a 0 button text, as for
	 * ServerChecking, makes showError hide the retry button.
	 */
	public static enum ErrorType {
		NetworkDisconnect(R.drawable.noti_icon_1, R.string.itemicon_network_connection_error_msg, R.string.itemicon_network_error_retry_button_title),
		ServerChecking(R.drawable.noti_icon_2, R.string.error_msg_service_unavailable, 0),
		ServerNotResponse(R.drawable.noti_icon_3, R.string.error_msg_server_not_response, R.string.itemicon_error_retry_button_title),
		ServerUnknownError(R.drawable.noti_icon_3, R.string.error_msg_unknown, R.string.itemicon_error_retry_button_title);

		ErrorType(int imageResId, int errorMessageResId, int buttonTextResId) {
			this.imageResId = imageResId;
			this.errorMessageResId = errorMessageResId;
			this.buttonTextResId = buttonTextResId;
		}

		final int imageResId;
		final int errorMessageResId;
		final int buttonTextResId;

		public int getButtonTextResId() {
			return buttonTextResId;
		}

		public int getErrorMessageResId() {
			return errorMessageResId;
		}

		public int getImageResId() {
			return imageResId;
		}
	}

	/**
	 * Layout inflated by showEmptyTab when a tab has nothing to list; each layout must contain a
	 * view with id itemicon_homepackbuzz_button or showEmptyTab fails on the click listener.
	 */
	public static enum EmptyTab {
		DownloadedIcon(R.layout.itemicon_list_empty_download_icon_view),
		BuzzedIcon(R.layout.itemicon_list_empty_buzzed_icon_view);

		final int layoutResId;

		EmptyTab(int layoutResId) {
			this.layoutResId = layoutResId;
		}
	}

	/**
	 * Built once in onCreateView from the activity, icon manager, icon type and click listener;
	 * isAdapterEmpty and setAdapterFlag only read and write its loaded flag.
	 */
	private AbsListItem.ShowcaseConfig iconAdapter;
	private MyIconManager myIconManager;

	// resource 관련
	private ListView listView;
	private View loadingView;
	private ViewGroup emptyContainer;

	private String iconType;
	/**
	 * Never null once onCreateView has run; a missing or wrongly typed argument becomes an empty
	 * list.
	 */
	private List<UsedIcon> usedIcons;
	private String currentAnimatedIcon;
	private String currentCustomIcon;
	private String currentOriginIcon;

	/**
	 * Holds only the most recently started task; loadItems replaces it and onDestroyView cancels
	 * whatever it holds then.
	 */
	protected ItemIconLoadTask loadTask;
	private AbsListItem.ItemIconActionListener itemClickListener;

	public AbsListItem.ShowcaseConfig getIconAdapter() {
		return this.iconAdapter;
	}

	public MyIconManager getMyIconManager() {
		return this.myIconManager;
	}

	public ListView getListView() {
		return this.listView;
	}

	public View getLoadingView() {
		return this.loadingView;
	}

	public ViewGroup getEmptyContainer() {
		return this.emptyContainer;
	}

	/**
	 * Requires an "arg_icon_type" string argument and throws IllegalArgumentException without it;
	 * the other arguments are optional.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		this.iconType = args.getString("arg_icon_type");

		if(this.iconType == null)
			throw new IllegalArgumentException();

		try {
			// Only an ArrayList passes the cast; any other serialized type throws
			// ClassCastException, which is swallowed so the null check below substitutes an empty
			// list.
			this.usedIcons = (ArrayList<UsedIcon>)args.getSerializable("arg_used_icons");
		} catch(ClassCastException e) {
		}

		if(this.usedIcons == null)
			this.usedIcons = new ArrayList<UsedIcon>();

		this.currentOriginIcon = args.getString("arg_cur_origin_icon");
		this.currentCustomIcon = args.getString("arg_cur_custom_icon");
		this.currentAnimatedIcon = args.getString("arg_cur_custom_animated_icon");

		this.myIconManager = LauncherApplication.getInstance().getMyIconManager();
		// getItemClickListener is first called here, so the click listener exists before initViews
		// starts any load.
		this.iconAdapter = new AbsListItem.ShowcaseConfig(getActivity(), this.myIconManager, this.iconType, getItemClickListener());

		// usedIcons & editIcons 를 따로 관리하도록 한다
		this.iconAdapter.setUsedIcons(getUsedIcons());
		// Both lists come from the same usedIcons: edit-flagged panel icons go to the applied set,
		// every other icon to the used set.
		this.iconAdapter.setAppliedIcons(getEditIcons());

		View root = inflater.inflate(R.layout.itemicon_page, container, false);
		initViews(root);

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With cancel(true) AsyncTask runs onCancelled instead of onPostExecute, so a late result
		// cannot touch the views being destroyed.
		if(this.loadTask != null)
			this.loadTask.cancel(true);
	}

	/**
	 * Creates the listener once per fragment instance and returns the cached one afterwards;
	 * subclasses change behaviour only by overriding createItemClickListener.
	 */
	public final AbsListItem.ItemIconActionListener getItemClickListener() {
		// fragment 에서만 리스너를 관리하되, create!
		if(this.itemClickListener == null)
			this.itemClickListener = createItemClickListener();

		return this.itemClickListener;
	}

	protected AbsListItem.ItemIconActionListener createItemClickListener() {
		return new AbsListItem.ItemIconActionListener() {
			@Override
			public void onIconClick(View view, final AbsListItem item, final ImageData image) {

				// containerName becomes the folder name for a FolderItem, the image's container
				// name for an IconRowItem (this wins if an item is both), and stays null for other
				// items.
				String containerName = null;

				// icon pack name 을 넘기는데...
				// folder item 인 경우에는 folder item 의 이름을, row item 인 경우에는 data 로 넘어온 container name 을 넘겨준다

				if(item instanceof FolderItem) {
					FolderItem folder = (FolderItem) item;
					containerName = folder.getFolderName();
				}

				boolean isRowIcon = false;

				if(item instanceof IconRowItem) {
					containerName = image.getContainerName();
					isRowIcon = true;
				}

				// A null image does nothing; a root folder item opens the detail dialog labelled
				// with its label, and any other item selects the icon directly on the host
				// activity.
				if(image != null) {
					if(isRootFolderItem(item))
						showItemDetail(item, image, ((ItemLabelProvider)item).getLabel(image));
					else
						((ItemIconSelectActivity)getActivity()).selectIcon(image, containerName, isRowIcon);
				}
			}

			@Override
			public void onTitleClick(View view, String title) { }

			@Override
			public void onTitleLongClick(View view, String title) { }
		};
	}

	/**
	 * True only for an ItemLabelProvider whose name equals MyIconUris.imageType.
	 */
	private boolean isRootFolderItem(final AbsListItem item) {
		return item instanceof ItemLabelProvider
				&& MyIconUris.imageType.equals(((ItemLabelProvider)item).getName());
	}

	/**
	 * The containerName received here is the item's label from onIconClick; the dialog's apply
	 * callback forwards the chosen image with that label to the host activity, which must be an
	 * ItemIconSelectActivity for the cast to succeed.
	 */
	private void showItemDetail(final AbsListItem item, ImageData image, final String containerName) {
		item.showDetailDialog(containerName, null, getActivity(), this.myIconManager, image, image.getType(),
				new ItemIconDetailDialog.OnIconSelectListener() {
					@Override
					public void onIconApplied(ImageData image) {
						((ItemIconSelectActivity)getActivity()).applyIcon(image, containerName);
					}
				});
	}

	public String getIconType() {
		return this.iconType;
	}

	/**
	 * Builds a new list on every call. Panel icons flagged as edit icons are skipped and panel
	 * icons are de-duplicated by equals, but other UsedIcon kinds are added every time they occur.
	 * Example: [A panel, A panel, B panel edit, C, C] gives [A, C, C].
	 */
	public List<UsedIcon> getUsedIcons() {
		List<UsedIcon> usedIconList = new ArrayList<UsedIcon>();

		if(this.usedIcons != null) {
			for(UsedIcon each : usedIcons) {
				if(each instanceof UsedPanelIcon) {
					if(!((UsedPanelIcon)each).isEditIcon() && !usedIconList.contains(each))
						usedIconList.add(each);
				} else
					usedIconList.add(each);
			}
		}

		return usedIconList;
	}

	/**
	 * Keeps only edit-flagged panel icons, without duplicates; for the example above the result is
	 * [B].
	 */
	public List<UsedIcon> getEditIcons() {
		List<UsedIcon> editIconList = new ArrayList<UsedIcon>();

		if(this.usedIcons != null) {
			for(UsedIcon each : usedIcons) {
				if(each instanceof UsedPanelIcon) {
					if(((UsedPanelIcon)each).isEditIcon() && !editIconList.contains(each))
						editIconList.add(each);
				}
			}
		}

		return editIconList;
	}

	public String getCurrentOriginIcon() {
		return currentOriginIcon;
	}

	public String getCurrentCustomIcon() {
		return currentCustomIcon;
	}

	public String getCurrentAnimatedIcon() {
		return currentAnimatedIcon;
	}

	/**
	 * Sets the starting state: loading visible, list and empty container INVISIBLE so they keep
	 * their layout space. The listener captures these local views, so this first load always
	 * reports to the views of this root.
	 */
	protected void initViews(View root) {
		final View loadingView = root.findViewById(R.id.itemicon_page_loading);
		loadingView.setVisibility(View.VISIBLE);
		this.loadingView = loadingView;

		final ListView listView = (ListView) root.findViewById(R.id.itemicon_page_list);
		listView.setVisibility(View.INVISIBLE);
		this.listView = listView;

		final ViewGroup emptyContainer = (ViewGroup) root.findViewById(R.id.itemicon_page_empty_container);
		emptyContainer.setVisibility(View.INVISIBLE);
		this.emptyContainer = emptyContainer;

		// Subclasses must return a non-null callback; a null one throws here before any task is
		// created.
		final ListLoadingCallback callback = createLoadingCallback();
		if(callback == null)
			throw new IllegalArgumentException("ListLoadingCallback can't not be null!!");

		this.loadTask = new ItemIconLoadTask(callback, new LoadResultListener() {
			@Override
			public void onLoaded(List<AbsListItem> items) {
				onItemsLoaded(items, loadingView, listView, emptyContainer, callback);
			}

			@Override
			public void onError(Throwable e) {
				onLoadFailed(e, loadingView, listView, emptyContainer, callback);
			}
		});

		this.loadTask.executeOnExecutor(ThreadPools.getGeneralPool());
	}

	/**
	 * Returns the config's loaded flag unchanged.
	 */
	public boolean isAdapterEmpty() {
		return getIconAdapter().isLoaded();
	}

	public void setAdapterFlag(boolean flag) {
		getIconAdapter().setLoaded(flag);
	}

	/**
	 * The adapter is also registered as the recycler listener so items can release scrapped views;
	 * setupListView runs only after the adapter is in place.
	 */
	private void onItemsLoaded(List<AbsListItem> items, View loadingView, ListView listView, View emptyContainer, ListLoadingCallback callback) {
		ItemIconListAdapter adapter = createAdapter(items, callback);

		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		emptyContainer.setVisibility(View.GONE);

		listView.setAdapter(adapter);
		listView.setRecyclerListener(adapter);
		setupListView(listView, callback);
	}

	/**
	 * Clears the adapter before showing the container, leaves the message content to
	 * showLoadError, then reports the error tagged with the callback's string form.
	 */
	private void onLoadFailed(Throwable error, View loadingView, ListView listView, ViewGroup emptyContainer, ListLoadingCallback callback) {
		listView.setAdapter(null);
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		emptyContainer.setVisibility(View.VISIBLE);
		showLoadError(error, emptyContainer, callback);
		ExceptionHandler.reportError("IconListLoadingFailed, loader:" + callback, error);
	}

	public boolean isLoadingShown() {
		// Also true before initViews has stored the loading view, so callers treat a page without
		// views yet as still loading.
		return this.loadingView == null || this.loadingView.getVisibility() == View.VISIBLE;
	}

	protected void finishActivity() {
		FragmentActivity activity = getActivity();
		// Does nothing once the fragment is detached and getActivity() returns null.
		if (activity != null)
			((ItemIconSelectActivity)activity).finishSelection();
	}

	protected abstract void setupListView(ListView listView, ListLoadingCallback callback);

	/**
	 * Needs the views from initViews, since the fields are used without null checks; it drops any
	 * error or empty content and returns to the loading state before loading again.
	 */
	public void resetAndReload() {
		this.emptyContainer.removeAllViews();
		this.listView.setVisibility(View.INVISIBLE);
		this.emptyContainer.setVisibility(View.INVISIBLE);
		this.loadingView.setVisibility(View.VISIBLE);

		loadItems();
	}

	/**
	 * Creates a new callback and task for every call and stores it in loadTask. The listener reads
	 * the view fields when the result arrives rather than capturing them, unlike initViews.
	 */
	public void loadItems() {
		final ListLoadingCallback callback = createLoadingCallback();
		if(callback == null)
			throw new IllegalArgumentException("ListLoadingCallback can't not be null!!");

		this.loadTask = new ItemIconLoadTask(callback, new LoadResultListener() {
			@Override
			public void onLoaded(List<AbsListItem> items) {
				onItemsLoaded(items, loadingView, listView, getEmptyContainer(), callback);
			}

			@Override
			public void onError(Throwable e) {
				onLoadFailed(e, getLoadingView(), getListView(), getEmptyContainer(), callback);
			}
		});

		this.loadTask.executeOnExecutor(ThreadPools.getGeneralPool());
	}

	protected abstract void showLoadError(Throwable error, ViewGroup emptyContainer, ListLoadingCallback callback);

	/**
	 * Hides the list and loading view and inflates the tab's layout into the emptyContainer
	 * parameter; the field checks guard only the visibility changes. The button opens the buzz
	 * page at "/".
	 */
	protected void showEmptyTab(Context context, ViewGroup emptyContainer, EmptyTab tab) {
		if(this.emptyContainer != null)
			this.emptyContainer.removeAllViews();

		if(this.listView != null)
		this.listView.setVisibility(View.INVISIBLE);

		if(this.emptyContainer != null)
			this.emptyContainer.setVisibility(View.VISIBLE);

		if(this.loadingView != null)
			this.loadingView.setVisibility(View.INVISIBLE);

		if(tab.layoutResId != 0) {
			LayoutInflater.from(context).inflate(tab.layoutResId, emptyContainer);

			Button button = (Button)emptyContainer.findViewById(R.id.itemicon_homepackbuzz_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ItemIconSelectActivity)getActivity()).openHomepackBuzz("/");
				}
			});
		}
	}

	/**
	 * Resolves the shown parts in this order: values from both enums, then ServerChecking drops
	 * the title, then LocalIcon drops title and button. Example: RecommendedIcon with
	 * ServerChecking shows the second image and the service-unavailable message, no title, and a
	 * hidden retry button.
	 */
	protected void showError(Context context, ViewGroup emptyContainer, ErrorTap errorTap, ErrorType errorType) {
		if(this.emptyContainer != null)
			this.emptyContainer.removeAllViews();

		if(this.listView != null)
			this.listView.setVisibility(View.INVISIBLE);

		if(this.emptyContainer != null)
			this.emptyContainer.setVisibility(View.VISIBLE);

		if(this.loadingView != null)
			this.loadingView.setVisibility(View.INVISIBLE);

		LayoutInflater.from(context).inflate(R.layout.itemicon_list_error_view, emptyContainer);

		int imageResId = errorType.getImageResId();
		int titleResId = errorTap.getTitleResId();
		int errorMessageResId = errorType.getErrorMessageResId();
		int buttonTextResId = errorType.getButtonTextResId();

		// 서버 비정상: 타이틀 없이 메세지만
		if(errorType == ErrorType.ServerChecking)
			titleResId = 0;

		if(errorTap == ErrorTap.LocalIcon) {
			buttonTextResId = 0;
			titleResId = 0;
		}

		ImageView errorImage = (ImageView) emptyContainer.findViewById(R.id.itemicon_error_image);
		if(imageResId != 0)
			errorImage.setImageResource(imageResId);
		else
			errorImage.setVisibility(View.GONE);

		TextView title = (TextView) emptyContainer.findViewById(R.id.itemicon_error_title);
		if(titleResId != 0)
			title.setText(titleResId);
		else
			title.setVisibility(View.GONE);

		TextView message = (TextView) emptyContainer.findViewById(R.id.itemicon_error_message);
		if(errorMessageResId != 0)
			message.setText(errorMessageResId);
		else
			message.setVisibility(View.GONE);

		final ProgressButton retryButton = (ProgressButton) emptyContainer.findViewById(R.id.itemicon_retry_button);
		if(buttonTextResId != 0) {
			retryButton.setText(buttonTextResId);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The isLoading check keeps repeated taps from starting several loads; the
					// button stays disabled and spinning until the next result hides the container
					// or refills it.
					if(!retryButton.isLoading()) {
						loadItems();
						retryButton.startLoading();
						retryButton.setEnabled(false);
					}
				}
			});
		} else {
			retryButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		// Detaches the adapter from the list before the fragment goes away.
		if((ItemIconListAdapter) getListView().getAdapter() != null) {
			getListView().setAdapter(null);
		}
		super.onDestroy();
	}

	/**
	 * Both methods are called on the main thread from onPostExecute.
	 */
	public interface LoadResultListener {
		void onLoaded(List<AbsListItem> items);
		void onError(Throwable e);
	}

	/**
	 * loadItems of the callback runs on a worker thread; delivery happens in onPostExecute on the
	 * main thread, and a cancelled task delivers nothing.
	 */
	public static class ItemIconLoadTask extends AsyncTask<Void, Void, List<AbsListItem>> {
		private ListLoadingCallback callback;
		private LoadResultListener listener;

		public ItemIconLoadTask(ListLoadingCallback callback, LoadResultListener listener) {
			this.callback = callback;
			this.listener = listener;
		}

		@Override
		protected List<AbsListItem> doInBackground(Void... params) {
			return loadIcons();
		}

		/**
		 * Any Throwable from the callback is passed to onLoadError on the worker thread and the
		 * result stays null.
		 */
		protected List<AbsListItem> loadIcons() {
			List<AbsListItem> items = null;

			try {
				items = this.callback.loadItems();
			} catch (Throwable e) {
				this.callback.onLoadError(e);
			}

			return items;
		}

		@Override
		protected void onPostExecute(List<AbsListItem> items) {
			deliverResult(items);
		}

		/**
		 * A null or empty list is never delivered as loaded. Both go to onError with the
		 * callback's empty error, so a Throwable thrown by loadItems() reaches the listener only
		 * through getEmptyItems().
		 */
		protected final void deliverResult(List<AbsListItem> items) {
			if(this.listener != null) {
				if(items != null && items.size() > 0)
					this.listener.onLoaded(items);
				else
					this.listener.onError(this.callback.getEmptyItems());
			}
		}
	}

	/**
	 * onLoadError runs on the worker thread; getEmptyItems runs on the main thread and supplies
	 * the Throwable handed to onError.
	 */
	public interface ListLoadingCallback {
		List<AbsListItem> loadItems() throws Throwable;
		void onLoadError(Throwable error);
		Throwable getEmptyItems();
	}

	/**
	 * Passes null to the base constructor; its layout id is the layout the adapter inflates when
	 * no view is recycled.
	 */
	class RootFolderHeaderItem extends AbsListItem {
		private String text;

		public RootFolderHeaderItem(String text) {
			super(null);
			this.text = text;
		}

		@Override
		public int getViewType() {
			return R.layout.itemicon_list_item_rootfolder_new_header;
		}

		@Override
		public void bindView(View convertView, ViewGroup parent) {
			TextView title = ((TextView) convertView.findViewById(R.id.itemicon_list_item_header_text));
			title.setText(text);
		}
	}

	class RootFolderFooterItem extends AbsListItem {
		public RootFolderFooterItem() {
			super(null);
		}

		@Override
		public int getViewType() {
			// The image icon type gets the plain footer layout; any other icon type gets the
			// panel-background footer.
			return getIconType().equals(MyIconUris.imageType) ? R.layout.itemicon_list_item_rootfolder_new_footer : R.layout.itemicon_list_item_rootfolder_new_footer_panelbg;
		}

		@Override
		public void bindView(View convertView, ViewGroup parent) {
		}
	}

	public class HeaderItem extends AbsListItem {
		private String text;

		public HeaderItem(String text) {
			super(null);
			this.text = text;
		}

		@Override
		public int getViewType() {
			return R.layout.itemicon_list_item_header;
		}

		@Override
		public void bindView(View convertView, ViewGroup parent) {
			TextView title = ((TextView) convertView.findViewById(R.id.itemicon_list_item_header_text));
			title.setText(this.text);
		}
	}

	public class FooterItem extends AbsListItem {
		public FooterItem() {
			super(null);
		}

		@Override
		public int getViewType() {
			return R.layout.itemicon_list_item_footer;
		}

		@Override
		public void bindView(View convertView, ViewGroup parent) {
		}
	}

	protected abstract ItemIconListAdapter createAdapter(List<AbsListItem> items, ListLoadingCallback callback);

	/**
	 * View types are the positions of the item classes in the constructor's varargs, matched by
	 * exact class. An item whose class is not listed gets -1, which ListView treats as an ignored
	 * type and does not recycle. The item list is kept by reference, so the add and remove methods
	 * change the caller's list.
	 */
	public static class ItemIconListAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
		private LayoutInflater inflater;
		private List<AbsListItem> items;
		private List<Class<? extends AbsListItem>> viewTypeClasses;

		public ItemIconListAdapter(Context context, List<AbsListItem> items, Class<? extends AbsListItem> ... viewTypes) {
			this.viewTypeClasses = Arrays.asList(viewTypes);
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getViewTypeCount() {
			return this.viewTypeClasses.size();
		}

		@Override
		public int getItemViewType(int position) {
			AbsListItem item = getItemAt(position);
			return this.viewTypeClasses.indexOf(item.getClass());
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		public AbsListItem getItemAt(int position) {
			return this.items.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return getItemAt(position).getItemId();
		}

		public void addItems(List<AbsListItem> moreItems) {
			this.items.addAll(moreItems);
			notifyDataSetChanged();
		}

		public void addItem(AbsListItem item) {
			this.items.add(item);
			notifyDataSetChanged();
		}

		public void removeItem(AbsListItem item) {
			this.items.remove(item);
			notifyDataSetChanged();
		}

		/**
		 * A recycled convertView is reused as is and only fresh views are inflated from the item's
		 * layout, so classes that use different layouts must be separate view-type entries.
		 * bindView runs on every call, and the holder records the item so it can be recycled
		 * later.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AbsListItem item = getItemAt(position);
			View retVal = convertView;

			if(retVal == null) {
				int layoutResId = item.getViewType();
				retVal = this.inflater.inflate(layoutResId, parent, false);
			}

			ViewHolder holder = (ViewHolder) retVal.getTag();
			if(holder == null) {
				holder = new ViewHolder();
				retVal.setTag(holder);
			}

			item.bindView(retVal, parent);
			holder.viewType = getItemViewType(position);
			holder.item = item;
			holder.position = position;

			return retVal;
		}

		/**
		 * Lets the bound item release the view, then clears the holder so a second scrap of the
		 * same view does not recycle it again.
		 */
		@Override
		public void onMovedToScrapHeap(View view) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if(holder != null && holder.item != null) {
				holder.item.recycle(view);
				holder.item = null;
				holder.position = -1;
			}
		}

		/**
		 * -1 in viewType or position marks a holder that is not bound to a row.
		 */
		class ViewHolder {
			int viewType = -1;
			AbsListItem item;
			int position = -1;
		}
	}

	public abstract boolean isSelectionEnabled();
	public abstract IconSelectionProvider getPageConfig();
	/**
	 * Called at the start of every load and must not return null.
	 */
	protected abstract ListLoadingCallback createLoadingCallback();
}
