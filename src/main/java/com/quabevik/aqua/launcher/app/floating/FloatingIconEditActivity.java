/*
 * Lets the user choose, resize and fade the floating button icon across three pager tabs: a paged
 * list of icons fetched from the server, a grid of icons already stored on the device, and two
 * sliders. A server icon is downloaded and added to the stored grid when prepareItem allows it;
 * otherwise a promotion dialog opens and its action is handled in onEventAction. Choosing an icon
 * writes its id to currentIconNamePref at once, while the scale and alpha stay in the preview
 * fields until saveChanges runs from onStop. saveChanges then broadcasts a bit mask of what
 * changed. The shared state is currentIcon, mode, previewAlpha, previewScale, and the three
 * adapters built in initViews before the pager wraps them.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconAdResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconAppsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconImageDataResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconItemData;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.analytics.AnalyticsEvents;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.PrefManager;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.crop.CropInfo;
import com.quabevik.aqua.launcher.app.dialog.BuzzProgressDialog;
import com.quabevik.aqua.launcher.app.dialog.BuzzToast;
import com.quabevik.aqua.launcher.app.dialog.OnceAlertDialogBuilder;
import com.quabevik.aqua.launcher.app.floating.item.DownloadedFloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.item.FloatingIconRowAdapter;
import com.quabevik.aqua.launcher.app.floating.loader.FloatingIconFileTask;
import com.quabevik.aqua.launcher.app.floating.loader.ItemListLoadTask;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingIconManager;
import com.quabevik.aqua.launcher.app.floating.model.FloatingIconItem;
import com.quabevik.aqua.launcher.app.floating.model.FloatingPreference;
import com.quabevik.aqua.launcher.app.floating.widget.FloatingEventPromotionDialog;
import com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListFragment;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.service.web.HomepackbuzzActivity;
import com.quabevik.aqua.launcher.app.view.workspaceedit.CustomViewPager;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerIndicator;
import com.quabevik.aqua.launcher.model.dao.FloatingIconItemDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.DialogUtils;
import com.quabevik.aqua.launcher.util.LauncherUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.util.WorkQueue;
import com.quabevik.aqua.launcher.view.ProgressButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class FloatingIconEditActivity extends ActivityResultTemplateActivity implements FloatingEventPromotionDialog.OnEventActionListener {

	/**
	 * Id of the selected icon, matched against IconEntry.id and passed to every downloaded row so
	 * it can mark the icon in use; applyIcon writes it the moment an icon is chosen, unlike scale
	 * and alpha.
	 */
	public static final PrefManager.StringPref currentIconNamePref = new PrefManager.StringPref("current_floating_icon_name", FloatingDefaultIconResIds.getDefaultType().name());
	/**
	 * Scale and alpha are written only by saveChanges, which compares them with previewScale and
	 * previewAlpha and sets change bits 2 and 4 when they differ.
	 */
	public static final PrefManager.FloatPref currentIconScalePref = new PrefManager.FloatPref("current_floating_icon_scale", 1f);
	public static final PrefManager.IntPref currentIconAlphaPref = new PrefManager.IntPref("current_floating_icon_alpha", 174);
	// The names under which the backup keeps the three prefs above.
	public static final PrefManager.StringPref ICON_PATH = currentIconNamePref;
	public static final PrefManager.FloatPref ICON_SIZE = currentIconScalePref;
	public static final PrefManager.IntPref ICON_ALPHA = currentIconAlphaPref;

	private CustomViewPager viewPager;
	private ViewPagerIndicator pagerIndicator;

	/**
	 * A mutable copy of the chosen icon's bitmap that this activity owns; applyIcon recycles the
	 * old copy before making a new one, and onDestroy recycles the last one.
	 */
	private Bitmap previewBitmap;
	private ImageView previewIcon;
	private TextView pixelGuideText;

	private View actionBarNormal;
	private View actionBarTrash;
	private View addButton;
	private View removeButton;

	private View checkButton;
	private TextView checkCountText;
	private View deleteButton;

	private DownloadedIconAdapter downloadedAdapter;
	private IconListAdapter iconAdapter;
	private OptionListAdapter optionAdapter;

	/**
	 * Side length in pixels of the square crop output, also shown in the guide text as "size x
	 * size".
	 */
	private int cropSize;
	/**
	 * Pending, unsaved alpha and scale; the sliders change only these fields and the preview view
	 * until saveChanges persists them.
	 */
	private int previewAlpha;
	private float previewScale;

	private String selectedCountPostfix;

	/**
	 * Set by applyIcon and cleared after the initial selection, so only a user's choice makes
	 * saveChanges log the theme event and set change bit 1.
	 */
	private boolean iconChanged = false;
	private IconEntry currentIcon;
	private Mode mode = Mode.IDLE;

	/**
	 * Non-null while a promotion dialog is shown or pending; showEventDialog opens a new one only
	 * when this is null, and backStackListener and onStop clear it once the fragment tagged
	 * "floatingEventDialog" is gone.
	 */
	private DialogFragment eventDialog = null;
	/**
	 * The first server load, kept so onStop can cancel it; page loads started by
	 * DownloadedIconAdapter are kept by that adapter instead.
	 */
	private ItemListLoadTask iconLoader;
	private boolean slideAnimationOnFinish = false;
	/**
	 * True between onSaveInstanceState and the next resume or restore; showEventDialog skips its
	 * fragment transaction while it is set, because committing after state is saved throws
	 * IllegalStateException.
	 */
	private boolean stateSaved;
	private String fromSource = null;

	/**
	 * Reads the launch extras and the saved scale and alpha into the preview fields before
	 * initViews, because initViews applies those fields to the preview view.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent != null) {
			slideAnimationOnFinish = intent.getBooleanExtra("extra_slide_animation_when_finish", false);
			fromSource = intent.getStringExtra("extra_from");
		}
		setContentView(ResourceIds.Layout2.floating_icon_edit_activity);
		cropSize = getResources().getDimensionPixelSize(ResourceIds.DimenIds.flating_icon_crop_size);
		previewAlpha = currentIconAlphaPref.get(this);
		previewScale = currentIconScalePref.get(this);
		initViews();
		stateSaved = false;
	}

	/**
	 * Order matters: the action bar views must exist before updateSelectionCount touches them,
	 * previewIcon must be found before selectCurrentIcon calls applyIcon, and the pager is built
	 * last because it takes the three adapters already created.
	 */
	private void initViews() {
		initActionBar();
		previewIcon = (ImageView)findViewById(ResourceIds.Id.preview_icon);
		previewIcon.setAlpha(previewAlpha);
		previewIcon.setScaleX(previewScale);
		previewIcon.setScaleY(previewScale);
		
		pixelGuideText = (TextView)findViewById(ResourceIds.Id.pixel_guide_txt);
		pixelGuideText.setText(getString(ResourceIds.StringIds.floating_icon_edit_guide_size, cropSize, cropSize));

		initDownloadedAdapter();
		initIconAdapter();
		selectCurrentIcon();
		initOptionAdapter();
		initViewPager();
	}

	/**
	 * Builds three pages in a fixed order (server list, stored grid, options); updateForTab and
	 * trackTabOpened depend on that order through positions 0, 1 and 2.
	 */
	private void initViewPager() {
		viewPager = (CustomViewPager)findViewById(ResourceIds.Id.pager);
		pagerIndicator = (ViewPagerIndicator)findViewById(ResourceIds.Id.pager_indicator);
		pagerIndicator.setTitleViewRes(ResourceIds.Layout2.ws_edit_tab_indicator, true);
		pagerIndicator.setIndicatorResource(ResourceIds.Drawable2.tab_indicator_icon);
		pagerIndicator.setViewPager(viewPager);

		viewPager.setIndicatorPagerListener(pagerIndicator.getPagerListener());
		viewPager.setTouchIntercept(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				updateForTab(pos);
				trackTabOpened(pos);
			}

			@Override
			public void onPageScrolled(int pos, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		List<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(ResourceIds.StringIds.floating_icon_edit_tab_recommend));
		titles.add(getResources().getString(ResourceIds.StringIds.floating_icon_edit_tab_diy));
		titles.add(getResources().getString(ResourceIds.StringIds.floating_icon_edit_tab_option));

		List<BaseAdapter> pages = new ArrayList<BaseAdapter>();
		pages.add(downloadedAdapter);
		pages.add(iconAdapter);
		pages.add(optionAdapter);

		// A limit equal to the page count keeps all three pages alive, so instantiateItem, and the
		// network load it starts for page 0, runs once and not on every swipe.
		viewPager.setOffscreenPageLimit(pages.size());
		viewPager.setAdapter(new TabPagerAdapter(this, titles, pages));

		// The page-change listener does not fire for the page shown first, so the opening of tab 0
		// is logged here by hand.
		trackTabOpened(0);
	}

	/**
	 * Two bars share one slot: the normal bar with back, add and remove, and the trash bar with
	 * select-all, a count and delete. The trash bar starts GONE and is shown only by
	 * setMode(DELETE).
	 */
	private void initActionBar() {
		actionBarNormal = findViewById(ResourceIds.Id.actionbar_normal);
		actionBarTrash = findViewById(ResourceIds.Id.actionbar_trash);
		actionBarTrash.setVisibility(View.GONE);

		View backButton = actionBarNormal.findViewById(ResourceIds.Id.back);
		TextView titleView = (TextView)actionBarNormal.findViewById(ResourceIds.Id.title);
		addButton = actionBarNormal.findViewById(ResourceIds.Id.add_button);
		removeButton = actionBarNormal.findViewById(ResourceIds.Id.remove_button);

		titleView.setText(ResourceIds.StringIds.floating_icon_edit_title);
		backButton.setOnClickListener(actionClickListener);
		addButton.setOnClickListener(actionClickListener);
		removeButton.setOnClickListener(actionClickListener);

		checkButton = actionBarTrash.findViewById(ResourceIds.Id.check);
		checkCountText = (TextView)actionBarTrash.findViewById(ResourceIds.Id.check_count_tv);
		deleteButton = actionBarTrash.findViewById(ResourceIds.Id.delete_button);

		checkButton.setOnClickListener(actionClickListener);
		deleteButton.setOnClickListener(actionClickListener);

		// Starts the trash bar with the delete button disabled and the count text reading 0
		// followed by the postfix.
		updateSelectionCount(0);
	}

	/**
	 * The remove button shows only on the stored-icon tab (position 1); leaving that tab while in
	 * delete mode drops back to IDLE, which also unchecks every entry.
	 */
	private void updateForTab(int pos) {
		if(pos == 1) {
			removeButton.setVisibility(View.VISIBLE);
		} else {
			removeButton.setVisibility(View.GONE);
			if(mode == Mode.DELETE) {
				setMode(Mode.IDLE);
			}
		}
	}

	/**
	 * List adapter for the server tab whose items are rows of up to four icons. It pages on
	 * scroll: when the list nears its end and pageIndex + 1 is below the source's page count, it
	 * appends a LoadingItem row, runs an ItemListLoadTask on the general pool, and on completion
	 * removes that row and appends the new rows. It is also the list's recycler listener so
	 * off-screen rows can cancel their image loads.
	 */
	static class DownloadedIconAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AbsListView.RecyclerListener {
		private Context context;
		private PageSource pageSource;
		private List<Class<? extends FloatingIconRowAdapter>> viewTypes;
		private List<FloatingIconRowAdapter> items;

		/**
		 * Index of the last page loaded successfully; page 0 comes from loadDownloadedItems, so
		 * paging starts at page 1.
		 */
		private int pageIndex = 0;

		/**
		 * Keeps one page load in flight at a time; it is set in loadNextPage and cleared in
		 * completePageLoading, both under this adapter's lock.
		 */
		private boolean loading = false;
		private FloatingIconRowAdapter loadingItem;

		private ItemListLoadTask pageLoader;

		class ItemViewHolder {
			int viewType = -1;
			int position = -1;
			FloatingIconRowAdapter item;
		}

		/**
		 * Placeholder row with its own layout and no bound data, added to the end of the list
		 * while a page is loading.
		 */
		class LoadingItem extends FloatingIconRowAdapter {

			public LoadingItem() {
				super(null, null);
			}

			@Override
			public int getLayoutId() {
				return ResourceIds.Layout2.itemicon_list_item_loading;
			}

			@Override
			public void bindRows(View rowView, ViewGroup rowParent, String currentItemName) {
			}
		}

		/**
		 * A ListSource that also knows its page count and is told which page the next loadList
		 * call must fetch.
		 */
		public interface PageSource extends ItemListLoadTask.ListSource {
			int getPageCount();
			void loadPage(int pageIndex);
		}


		/**
		 * Empty placeholder used before the server answers; viewTypes stays null, so
		 * notifyDataSetChanged does nothing until setViewTypes is called.
		 */
		public DownloadedIconAdapter(Context context) {
			this.context = context;
			items = new ArrayList<FloatingIconRowAdapter>();
		}

		public DownloadedIconAdapter(Context context, List<FloatingIconRowAdapter> adapters, PageSource pageSource, Class<? extends FloatingIconRowAdapter>... viewTypes) {
			this.context = context;
			items = adapters;
			this.pageSource = pageSource;
			this.viewTypes = Arrays.asList(viewTypes);
		}

		public void setItems(List<FloatingIconRowAdapter> items) {
			this.items = items;
		}

		public void setPageSource(PageSource pageSource) {
			this.pageSource = pageSource;
		}

		public void setViewTypes(Class<? extends FloatingIconRowAdapter>... viewTypes) {
			this.viewTypes = Arrays.asList(viewTypes);
		}

		/**
		 * One view type per class given in viewTypes, so ListView recycles a row only into a row
		 * of the same class and layout.
		 */
		@Override
		public int getViewTypeCount() {
			return viewTypes.size();
		}

		/**
		 * The type is the item's class position in viewTypes: with (FloatingIconRowAdapter,
		 * LoadingItem) a normal row gives 0 and the loading row gives 1; a class that is not
		 * listed gives -1.
		 */
		@Override
		public int getItemViewType(int position) {
			FloatingIconRowAdapter item = getItemAt(position);
			return viewTypes.indexOf(item.getClass());
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public FloatingIconRowAdapter getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItemAt(position).getItemId();
		}

		/**
		 * Inflates only when no recycled view is passed; this relies on getItemViewType, which
		 * makes a recycled view always carry the same layout as the item being bound.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FloatingIconRowAdapter item = getItemAt(position);

			if(convertView == null) {
				int layoutId = item.getLayoutId();
				convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
			}

			ItemViewHolder viewHolder = (ItemViewHolder)convertView.getTag();

			if(viewHolder == null) {
				viewHolder = new ItemViewHolder();
				convertView.setTag(viewHolder);
			}

			// Each bind passes the current icon name read from prefs, so calling
			// notifyDataSetChanged after applyIcon is enough to move the in-use mark.
			item.bindRows(convertView, parent, currentIconNamePref.get(context));

			viewHolder.viewType = getItemViewType(position);
			viewHolder.item = item;
			viewHolder.position = position;

			return convertView;
		}

		/**
		 * Called when a row scrolls out of view; it tells the row's item to stop loading into that
		 * view and clears the holder, so a late image cannot land in a view that has been reused.
		 */
		@Override
		public void onMovedToScrapHeap(View view) {
			ItemViewHolder viewHolder = (ItemViewHolder)view.getTag();

			if(viewHolder != null && viewHolder.item != null) {
				viewHolder.item.cancelLoading(view);
				viewHolder.item = null;
				viewHolder.position = -1;
			}
		}

		public void addItem(FloatingIconRowAdapter item) {
			items.add(item);
			notifyDataSetChanged();
		}

		public void appendItems(List<FloatingIconRowAdapter> items) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		public void removeItem(FloatingIconRowAdapter item) {
			items.remove(item);
			notifyDataSetChanged();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		/**
		 * Every scroll event checks this; loadNextPage ignores the request while a load is
		 * running, so repeated events near the end start only one page.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			final boolean nearEnd = isNearEnd(firstVisibleItem, visibleItemCount, totalItemCount);

			if(nearEnd && hasNextPage()) {
				loadNextPage();
			}
		}

		/**
		 * With a page count of 3, pageIndex 0 allows page 1 and pageIndex 1 allows page 2, but
		 * pageIndex 2 stops, since 3 < 3 is false.
		 */
		private final boolean hasNextPage() {
			return canLoadPage(pageIndex + 1);
		}

		/**
		 * A page count of 0 or below, including -1 before the source has loaded anything, never
		 * allows a page.
		 */
		private final boolean canLoadPage(int pageIndex) {
			return (pageSource.getPageCount() > 0) && (pageIndex < pageSource.getPageCount());
		}

		/**
		 * Near the end means the first visible row is at least total minus visible: with 10 rows
		 * and 4 visible, firstVisibleItem 6 qualifies and 5 does not. An empty list never
		 * qualifies.
		 */
		private boolean isNearEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			return (firstVisibleItem >= (totalItemCount - visibleItemCount)) && (totalItemCount != 0);
		}

		/**
		 * The target index is chosen under the lock together with setting loading, so two callers
		 * cannot both start the same page; the load itself starts outside the lock.
		 */
		private void loadNextPage() {
			int targetPageIndex = -1;

			synchronized (this) {
				if(!loading) {
					loading = true;
					targetPageIndex = pageIndex + 1;
				}
			}

			if(targetPageIndex != -1) {
				startPageLoad(targetPageIndex);
			}
		}

		/**
		 * Only one loading row may exist; a second call before hideLoadingItem throws instead of
		 * adding a duplicate.
		 */
		private void showLoadingItem() {
			if(loadingItem != null) {
				throw new IllegalStateException();
			}

			loadingItem = new LoadingItem();
			addItem(loadingItem);
		}

		public void hideLoadingItem() {
			if(loadingItem == null) {
				throw new IllegalStateException();
			}

			removeItem(loadingItem);
			loadingItem = null;
		}

		/**
		 * loadPage must run before the task starts, because the task's loadList reads the page
		 * index that loadPage stored.
		 */
		private void startPageLoad(int targetPageIndex) {
			showLoadingItem();

			pageSource.loadPage(targetPageIndex);

			pageLoader = new ItemListLoadTask(pageSource, new ItemListLoadTask.ListCallback() {
				@Override
				public void onLoaded(List<FloatingIconRowAdapter> pageList) {
					// The loading flag and the loading row are cleared before the new rows are
					// appended, so the loading row never ends up between old and new rows.
					completePageLoading(true);
					onPageLoaded(pageList);
				}

				@Override
				public void onError(Throwable t) {
					if(t != null) {
						t.printStackTrace();
					}
					completePageLoading(false);
				}
			});

			// Each page load replaces pageLoader; completePageLoading clears it again on success
			// and on error.
			pageLoader.executeOnExecutor(ThreadPools.getGeneralPool());
		}

		protected void onPageLoaded(List<FloatingIconRowAdapter> pageList) {
			appendItems(pageList);
		}

		/**
		 * Advances pageIndex only on success, so after a failed load the next scroll near the end
		 * asks for the same page again. It throws if no load was in progress.
		 */
		private void completePageLoading(boolean success) {
			pageLoader = null;

			if(!loading) {
				throw new IllegalStateException("completePageLoading() has called not loading state, Please call after appendListPage() was occurred");
			}

			synchronized (this) {
				loading = false;
				if(success) {
					pageIndex++;
				}
			}

			hideLoadingItem();
		}

		/**
		 * Skipped while viewTypes is null, which is the case only for the placeholder adapter made
		 * by the one-argument constructor.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (viewTypes != null) {
				super.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Placeholder so the pager has an object for page 0; createDownloadedAdapter later fills this
	 * same instance, which keeps the pager's page list valid.
	 */
	private void initDownloadedAdapter() {
		downloadedAdapter = new DownloadedIconAdapter(this);
	}

	/**
	 * Builds the stored-icon grid from the dao: position 0 is always the ADD tile, followed by
	 * stored icons with the newest id first. With no stored items it writes the default icon's
	 * resource to a PNG in the icon directory, stores it as a LOCAL item and makes it current. Any
	 * exception there is printed, leaving only the ADD tile.
	 */
	private void initIconAdapter() {
		FloatingIconItemDao dao = LauncherApplication.getInstance().getFloatingIconItemDao();
		List<FloatingIconItem> items = dao.findAllItem();
		List<IconEntry> entries = new ArrayList<IconEntry>();
		// The ADD tile has no id and no drawable, so code that compares ids checks type first or
		// uses currentIcon.id as the receiver.
		entries.add(new IconEntry(FloatingIconDataType.ADD, null, null));
		if(items != null && items.size() > 0) {
			// Sorts by id in descending order: for ids 5 and 3, compare(5, 3) returns -1, so 5
			// comes first. insertItem(1, ...) keeps new icons at the front in the same way.
			Collections.sort(items, new Comparator() {
				@Override
				public int compare(Object lhs, Object rhs) {
					return compareById((FloatingIconItem)lhs, (FloatingIconItem)rhs);
				}

				public int compareById(FloatingIconItem lhs, FloatingIconItem rhs) {
					long lhsId = lhs.getId();
					long rhsId = rhs.getId();
					return (lhsId < rhsId) ? 1 : ((lhsId > rhsId) ? -1 : 0);
				}
			});
			for (FloatingIconItem item : items) {
				String buttonIconPath = item.getButtonIconPath();
				Drawable drawable = Drawable.createFromPath(buttonIconPath);

				// A null drawable means the file is missing or cannot be decoded; such an item
				// stays in the dao but gets no tile.
				if (drawable != null) {
					entries.add(new IconEntry(FloatingIconDataType.CUSTOM, item.getName(), drawable));
				}
			}
		} else {
			try {
				FloatingDefaultIconResIds type = FloatingDefaultIconResIds.getDefaultType();
				File iconFile = new File(FloatingIconManager.getIconDirectory(this), type.name());
				FileOutputStream fos = new FileOutputStream(iconFile);
				Bitmap src = BitmapFactory.decodeResource(getResources(), type.getIconResId());
				src.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				src.recycle();
				fos.close();

				FloatingIconItem item = new FloatingIconItem();
				item.setName(type.name());
				item.setType(FloatingIconItem.IconType.LOCAL);
				item.setDescription(type.name());
				item.setButtonIconPath(iconFile.getAbsolutePath());
				dao.addItem(item);
				// The seeded icon becomes current, so selectCurrentIcon finds and previews it
				// right away.
				currentIconNamePref.set(this, type.name());
				Drawable drawable = Drawable.createFromPath(iconFile.getAbsolutePath());
				entries.add(new IconEntry(FloatingIconDataType.CUSTOM, type.name(), drawable));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		iconAdapter = new IconListAdapter(this, entries);
	}

	/**
	 * Finds the entry whose id equals the saved name (the last match wins) and previews it. With
	 * no match, applyIcon(null) returns and currentIcon stays null. iconChanged is reset because
	 * restoring the saved choice is not a change.
	 */
	private void selectCurrentIcon() {
		String selectedIconId = currentIconNamePref.get(this);
		IconEntry selectedEntry = null;

		for (int i = 0;i < iconAdapter.getCount();i++) {
			IconEntry entry = iconAdapter.getItemAt(i);
			if (selectedIconId != null && selectedIconId.equals(entry.id)) {
				selectedEntry = entry;
			}
		}
		applyIcon(selectedEntry);
		iconChanged = false;
	}

	/**
	 * The keys here must equal the literals OptionListAdapter compares against; an unknown key
	 * gets progress 0 and its slider changes nothing.
	 */
	private void initOptionAdapter() {
		List<OptionItem> options = new ArrayList<OptionItem>();
		options.add(new OptionItem("key_option_scale", ResourceIds.StringIds.floating_icon_edit_size));
		options.add(new OptionItem("key_option_opacity", ResourceIds.StringIds.floating_icon_edit_opacity));
		optionAdapter = new OptionListAdapter(this, options);
	}

	/**
	 * Registers a crop result: the file must already exist in the icon directory under this name.
	 * The dao record is added before the drawable is decoded, so a null drawable only skips the
	 * grid entry and the return value. The new entry goes to index 1, just after the ADD tile.
	 */
	private IconEntry addLocalIconFile(String filename) {
		IconEntry newEntry = null;
		File savedFile = new File(FloatingIconManager.getIconDirectory(this), filename);
		if (savedFile.exists()) {
			FloatingIconItem item = new FloatingIconItem();
			item.setName(filename);
			item.setType(FloatingIconItem.IconType.LOCAL);
			item.setDescription(filename);
			item.setButtonIconPath(savedFile.getAbsolutePath());

			FloatingIconItemDao dao = LauncherApplication.getInstance().getFloatingIconItemDao();
			dao.addItem(item);

			String buttonIconPath = item.getButtonIconPath();
			Drawable drawable = Drawable.createFromPath(buttonIconPath);
			if (drawable != null) {
				newEntry = new IconEntry(FloatingIconDataType.CUSTOM, item.getName(), drawable);
				iconAdapter.insertItem(1, newEntry);
			}
		}
		return newEntry;
	}

	/**
	 * Registers a downloaded icon once its button image exists at the stored path. Unlike
	 * addLocalIconFile, it skips the grid insert when an entry with the same id is present, but it
	 * still returns a new entry, which applyIcon then matches by id.
	 */
	private IconEntry addIconItem(FloatingIconItem item) {
		IconEntry newEntry = null;
		File savedFile = new File(item.getButtonIconPath());
		if (savedFile.exists()) {
			FloatingIconItemDao dao = LauncherApplication.getInstance().getFloatingIconItemDao();
			dao.addItem(item);

			String buttonIconPath = item.getButtonIconPath();
			Drawable drawable = Drawable.createFromPath(buttonIconPath);
			if (drawable != null) {
				newEntry = new IconEntry(FloatingIconDataType.CUSTOM, item.getName(), drawable);
				if (!iconAdapter.containsItem(newEntry)) {
					iconAdapter.insertItem(1, newEntry);
				}
			}
		}
		return newEntry;
	}

	/**
	 * Makes an entry current: null and the already-current id are ignored. Otherwise it replaces
	 * the preview with a fresh bitmap copy, saves the id to prefs at once and marks iconChanged
	 * for saveChanges.
	 */
	private void applyIcon(IconEntry entry) {
		if (entry == null)
			return;
		if (entry != null && currentIcon != null && entry.id.equals(currentIcon.id))
			return;
		currentIcon = entry;

		if (previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
		// Precondition: entry.icon must be a BitmapDrawable, which Drawable.createFromPath gives
		// for bitmap image files; any other drawable type throws ClassCastException here.
		BitmapDrawable selectedDrawable = (BitmapDrawable)entry.icon;
		Bitmap original = selectedDrawable.getBitmap();
		// A mutable copy keeps the preview independent of the grid's drawable, so recycling
		// previewBitmap later leaves the tile's bitmap intact.
		previewBitmap = original.copy(original.getConfig(), true);
		previewIcon.setImageBitmap(previewBitmap);

		currentIconNamePref.set(this, entry.id);
		iconChanged = true;
	}

	/**
	 * Switches between IDLE and DELETE by sliding the two bars by the height of their parent.
	 * Entering DELETE places the trash bar one height above and slides it to 0, while the normal
	 * bar moves down by the same amount. Leaving it unchecks all and reverses the slide. The grid
	 * is refreshed because check marks show only in DELETE.
	 */
	private void setMode(Mode modeTo) {
		if(mode == modeTo) {
			return;
		}
		mode = modeTo;
		int ah = ((View)actionBarNormal.getParent()).getHeight();

		if(modeTo == Mode.IDLE) {
			iconAdapter.uncheckAll();
			actionBarNormal.animate().translationY(0).start();
			actionBarTrash.animate().translationY(-ah).start();
		} else {
			actionBarNormal.animate().translationY(ah).start();

			actionBarTrash.setVisibility(View.VISIBLE);
			actionBarTrash.setTranslationY(-ah);
			actionBarTrash.animate().translationY(0).start();
		}

		updateSelectionCount(iconAdapter.getSelectedCount());
		iconAdapter.notifyDataSetChanged();
	}

	/**
	 * Enables delete and marks select-all only when something is checked; for a count of 2 the
	 * text is "2 " followed by the postfix string, which is loaded once and cached.
	 */
	private void updateSelectionCount(int count) {
		deleteButton.setEnabled(count > 0);
		deleteButton.setSelected(count > 0);

		checkButton.setSelected(count > 0);

		if(selectedCountPostfix == null) {
			selectedCountPostfix = getString(ResourceIds.StringIds.itemicon_menu_selected_count_postfix);
		}
		String countText = count + " " + selectedCountPostfix;
		checkCountText.setText(countText);
	}

	/**
	 * Shared by both action bars and dispatched by view id.
	 */
	private View.OnClickListener actionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId() == ResourceIds.Id.back) {
				onBackPressed();
			}
			else if(v.getId() == ResourceIds.Id.add_button) {
				pickImage();
			}
			else if(v.getId() == ResourceIds.Id.remove_button) {
				setMode(Mode.DELETE);
			}
			else if(v.getId() == ResourceIds.Id.check) {
				// Select-all toggles: with 3 deletable entries and all 3 checked, it unchecks
				// everything; with 0, 1 or 2 checked, it checks all of them.
				if(iconAdapter.getSelectedCount() > 0 && iconAdapter.getSelectedCount() == iconAdapter.countDeletable()) {
					iconAdapter.uncheckAll();
				} else {
					iconAdapter.checkAll();
				}
				updateSelectionCount(iconAdapter.getSelectedCount());
			} else if(v.getId() == ResourceIds.Id.delete_button) {
				confirmDelete();
			}
		}
	};

	/**
	 * Handles taps on the stored-icon grid only. In DELETE mode a tap toggles the entry's check;
	 * otherwise the ADD tile opens the picker and any other tile becomes current. Both lists are
	 * refreshed so their in-use marks follow.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(parent.getAdapter() instanceof IconListAdapter) {
				IconListAdapter adapter = (IconListAdapter)parent.getAdapter();
				IconEntry item = adapter.getItemAt(position);
				if (mode == Mode.DELETE) {
					adapter.setItemChecked(position, !adapter.getItemAt(position).checked);
					updateSelectionCount(adapter.getSelectedCount());
				} else {
					if(item.type == FloatingIconDataType.ADD) {
						pickImage();
					} else {
						applyIcon(item);
						downloadedAdapter.notifyDataSetChanged();
						iconAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * A server icon is downloaded and applied only when prepareItem allows it. An item that is not
	 * allowed but has an event type opens the promotion dialog instead. An item that is not
	 * allowed and has no event type does nothing.
	 */
	private FloatingIconRowAdapter.ItemClickListener downloadedItemClickListener = new FloatingIconRowAdapter.ItemClickListener() {
		@Override
		public void onItemClick(View view, final DownloadedFloatingIconItem item) {
			if (prepareItem(item)) {
				final BuzzProgressDialog dialog = new BuzzProgressDialog(FloatingIconEditActivity.this);
				dialog.setProgressMessage(getResources().getString(ResourceIds.StringIds.itemicon_progress_apply_icon));
				// The dialog cannot be cancelled; only the WorkQueue's onCancel or onComplete
				// dismisses it, and onComplete then registers the downloaded files through
				// addIconItem.
				dialog.setCancelable(false);
				DialogUtils.showQuietly(dialog);
				WorkQueue downloadQueue = new WorkQueue();
				FloatingIconFileTask floatingIconFileTask = new FloatingIconFileTask(item);
				downloadQueue.addWork(floatingIconFileTask);
				downloadQueue.setListener(new WorkQueue.CompletionListener() {
					@Override
					public void onCancel(Throwable e) {
						DialogUtils.dismissQuietly(dialog);
						LauncherUtils.showShortToast(getApplicationContext(), getResources().getString(ResourceIds.StringIds.itemicon_toast_failed_download_icon));
					}
					@Override
					public void onComplete(WorkQueue.WorkContext context) {
						DialogUtils.dismissQuietly(dialog);
						IconEntry newEntry = addIconItem(item);
						if (newEntry != null) {
							applyIcon(newEntry);
							downloadedAdapter.notifyDataSetChanged();
							iconAdapter.notifyDataSetChanged();
						}
					}
				});
				downloadQueue.start();
			} else if (item.getEventType() != null) {
				showEventDialog(item);
			}
		}
	};

	/**
	 * Request code 7777 ties the picker's result to the crop step in onActivityResult. With no
	 * picker app installed, the tap does nothing.
	 */
	private void pickImage() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 7777);
		} catch(ActivityNotFoundException e) {
			return;
		}
	}

	/**
	 * Asks the crop screen for a square image of cropSize by cropSize pixels saved into the icon
	 * directory; its result comes back under request code 8888.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent(this, FloatingIconCropActivity.class);
		CropInfo crop = new CropInfo();
		crop.setTargetPath(FloatingIconManager.getIconDirectory(this).getAbsolutePath());
		crop.setUri(uri);
		crop.setFixedAspect(true);
		crop.setAspectY(cropSize);
		crop.setAspectX(cropSize);
		crop.setOutputHeight(cropSize);
		crop.setOutputWidth(cropSize);
		intent.putExtra("crop_info", crop);
		startActivityForResult(intent, 8888);
	}

	/**
	 * Two-step flow: a picked image (7777) goes on to cropping, and a crop result (8888) is
	 * registered as a local icon and applied. A cancelled or empty pick stops the flow.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 7777) {
			if(resultCode == RESULT_OK && data != null && data.getData() != null) {
				cropImage(data.getData());
			}
		} else if (requestCode == 8888) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					// The last path segment of the returned URI is taken as the file name inside
					// the icon directory, which is where cropImage told the crop screen to save.
					IconEntry newEntry = addLocalIconFile(uri.getLastPathSegment());
					if (newEntry != null) {
						applyIcon(newEntry);
					}
				}
			}
		}
	}

	/**
	 * Back first leaves delete mode and only then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (mode == Mode.DELETE) {
			setMode(Mode.IDLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The positive button deletes the checked entries, then returns to IDLE, which also resets the
	 * selection count.
	 */
	private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE) {
				iconAdapter.deleteSelected();
				setMode(Mode.IDLE);
			} else {
				dialog.dismiss();
			}
		}
	};

	/**
	 * Deletion happens only after this confirmation; the cancel button has no listener and just
	 * closes the dialog.
	 */
	private void confirmDelete() {
		OnceAlertDialogBuilder builder = new OnceAlertDialogBuilder(this);
		builder.setMessage(getString(ResourceIds.StringIds.itemicon_ask_delete_local_icons));
		builder.setPositiveButton(ResourceIds.StringIds.ok, deleteConfirmListener);
		builder.setNegativeButton(ResourceIds.StringIds.cancel, null);

		DialogUtils.showQuietly(builder.create());
	}

	private void showMessage(int resid) {
		BuzzToast.createToast(this, resid, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Wraps the three list adapters as pager pages. The server page gets a list with loading and
	 * empty views. The other two get a GridView, and only the stored-icon grid receives
	 * itemClickListener.
	 */
	private class TabPagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;
		private List<String> titles;
		private List<BaseAdapter> pages;

		public TabPagerAdapter(Context context, List<String> titles, List<BaseAdapter> pages) {
			this.inflater = LayoutInflater.from(context);
			this.titles = titles;
			this.pages = pages;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		/**
		 * The downloaded page starts its server load here, so every time the page is built a new
		 * load begins and a new adapter state is filled.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BaseAdapter adapter = pages.get(position);
			View view;

			if(adapter instanceof DownloadedIconAdapter) {
				view = inflater.inflate(ResourceIds.Layout2.floating_downloaded_icon_list_view, null);
				ListView iconList = (ListView)view.findViewById(ResourceIds.Id.preview_icon_list);
				View emptyText = view.findViewById(ResourceIds.Id.icon_page_loading);
				ViewGroup emptyContainer = (ViewGroup) view.findViewById(ResourceIds.Id.icon_page_empty_container);

				loadDownloadedItems(emptyText, iconList, emptyContainer);
				container.addView(view);
			} else {
				GridView iconList = (GridView)inflater.inflate(ResourceIds.Layout2.floating_icon_list_view, null);
				view = iconList;

				if(adapter instanceof OptionListAdapter) {
					// The options page reuses the grid layout as a single column with no spacing,
					// so each slider row spans the full width.
					iconList.setNumColumns(1);
					iconList.setVerticalSpacing(0);
					iconList.setHorizontalSpacing(0);
				} else {
					iconList.setOnItemClickListener(itemClickListener);
				}

				iconList.setAdapter(adapter);
				container.addView(view);
			}

			return view;
		}

		@Override
		public int getCount() {
			return pages.size();
		}
	}

	/**
	 * Pairs a key, which OptionListAdapter uses to choose scale or opacity, with the label's
	 * string resource.
	 */
	static class OptionItem {
		private String key;
		private int titleResId;

		public OptionItem(String key, int titleResId) {
			this.key = key;
			this.titleResId = titleResId;
		}

		public String getKey() {
			return key;
		}

		public int getTitleResId() {
			return titleResId;
		}
	}

	/**
	 * Shows one slider row per option and turns slider progress into preview scale or alpha. Its
	 * fixed mappings cover both directions between the stored value and the slider position.
	 */
	class OptionListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<OptionItem> options;
		/**
		 * Scale at progress 0; each progress step adds 0.005.
		 */
		private final float minScale = .75f;
		private final float defaultRatio = .20f;

		class OptionViewHolder {
			TextView label;
			SeekBar seekBar;
			TextView valueText;
		}

		public OptionListAdapter(Context context, List<OptionItem> options) {
			this.context = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.options = options;
		}

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return getOptionAt(position);
		}

		public OptionItem getOptionAt(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Each bind starts the slider at the stored pref value and then attaches a new listener
		 * bound to this row's option and value label, replacing the listener of any earlier bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(ResourceIds.Layout2.floating_icon_option_view, null);
				OptionViewHolder holder = new OptionViewHolder();
				holder.label = (TextView)convertView.findViewById(ResourceIds.Id.seekbar_txt);
				holder.seekBar = (SeekBar)convertView.findViewById(ResourceIds.Id.seekbar);
				holder.valueText = (TextView)convertView.findViewById(ResourceIds.Id.seekbar_current_value);
				convertView.setTag(holder);
			}

			OptionViewHolder holder = (OptionViewHolder)convertView.getTag();
			final TextView valueText = holder.valueText;
			SeekBar seekBar = holder.seekBar;
			TextView label = holder.label;
			final OptionItem option = getOptionAt(position);

			label.setText(option.getTitleResId());
			// The start position comes from the saved prefs, not from previewScale or
			// previewAlpha.
			int progress = getProgressFor(option);
			seekBar.setProgress(progress);
			valueText.setText(progress + "%");
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					valueText.setText(progress + "%");
					if ("key_option_scale".equals(option.getKey())) {
						setPreviewScale(progressToScale(progress));
					} else if ("key_option_opacity".equals(option.getKey())) {
						// Despite its name, updateSelectedScale sets the preview alpha.
						updateSelectedScale(progressToOpacity(progress));
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});

			return convertView;
		}

		/**
		 * Chooses the mapping by key; an unrecognised key gives 0.
		 */
		private int getProgressFor(OptionItem option) {
			int progress = 0;
			if ("key_option_scale".equals(option.getKey())) {
				progress = scaleToProgress(currentIconScalePref.get(context));
			} else if ("key_option_opacity".equals(option.getKey())) {
				progress = opacityToProgress(currentIconAlphaPref.get(context));
			}
			return progress;
		}

		// progress 0..100 maps to alpha 51..255
		private int opacityToProgress(int opacity) {
			// Truncates toward zero: the default alpha 174 gives (174 - 51) / 2.04 = 60.29, so the
			// slider shows 60.
			return (int)((opacity - getOpacityBase()) / 2.04f);
		}

		private float getOpacityBase() {
			return 51f;
		}

		/**
		 * Truncates too: progress 60 gives 51 + 122.4 = 173.4, so alpha 173; progress 100 gives
		 * 255.
		 */
		private int progressToOpacity(int progress) {
			return (int)(getOpacityBase() + (2.04f * progress));
		}

		// progress 0..100 maps to scale 0.75..1.25
		private int scaleToProgress(float value) {
			// Rounds to the nearest step: scale 1.0 gives (1.0 - 0.75) / 0.005 = 50.
			return (int)Math.round(((value - minScale) / 0.005));
		}

		/**
		 * Progress 50 gives 0.75 + 0.25 = 1.0; progress 100 gives 1.25.
		 */
		private float progressToScale(int progress) {
			return minScale + (progress * 0.005f);
		}
	}

	/**
	 * One grid tile. The id is the stored item's name and also the value kept in
	 * currentIconNamePref. checked is meaningful only in DELETE mode.
	 */
	class IconEntry {
		FloatingIconDataType type;
		String id;
		Drawable icon;
		boolean checked = false;

		public IconEntry(FloatingIconDataType type, String id, Drawable icon) {
			this.type = type;
			this.id = id;
			this.icon = icon;
		}
	}

	/**
	 * Adapter for the stored-icon grid, which also tracks which entries are checked for deletion.
	 * Position 0 holds the ADD tile. Only CUSTOM entries that are not current can be checked, and
	 * selectedCount follows every change made through applyItemChecked.
	 */
	class IconListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<IconEntry> items;
		/**
		 * Number of checked entries, kept in step by applyItemChecked and reset by checkAll and
		 * uncheckAll.
		 */
		private int selectedCount;

		class IconViewHolder {
			ImageView icon;
			ImageView add;
			ImageView usedMark;
			ImageView check;
		}

		public IconListAdapter(Context context, List<IconEntry> items) {
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.items = items;
			this.selectedCount = 0;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public IconEntry getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Matches by id only, not by drawable or type; entry.id must be non-null.
		 */
		public boolean containsItem(IconEntry entry) {
			boolean found = false;
			for (IconEntry other : items) {
				if (entry.id.equals(other.id)) {
					found = true;
					break;
				}
			}
			return found;
		}

		/**
		 * An index past the end appends: with 3 items, insertItem(5, e) adds at position 3, while
		 * insertItem(1, e) places e right after the ADD tile.
		 */
		public void insertItem(int index, IconEntry entry) {
			if (getCount() < index) {
				index = -1;
			}
			if (index < 0) {
				items.add(entry);
			} else {
				items.add(index, entry);
			}
			notifyDataSetChanged();
		}

		/**
		 * Refuses to check the icon in use and shows a toast instead; unchecking, and any other
		 * entry, goes to applyItemChecked.
		 */
		public void setItemChecked(int position, boolean checked) {
			if (items.size() > position) {
				IconEntry entry = items.get(position);
				if (currentIcon.id.equals(entry.id) && checked) {
					showMessage(ResourceIds.StringIds.toast_msg_currently_used_item);
				} else {
					applyItemChecked(position, checked);
				}
			}
		}
		/**
		 * Changes only CUSTOM entries that are not current, so the ADD tile and DEFAULT entries
		 * never count. Each call moves selectedCount by one, even if the entry already had that
		 * state.
		 */
		private void applyItemChecked(int position, boolean checked) {
			IconEntry entry = items.get(position);
			if(entry.type == FloatingIconDataType.CUSTOM && (currentIcon == null || !entry.id.equals(currentIcon.id))) {
				entry.checked = checked;
				selectedCount = checked ? selectedCount + 1 : selectedCount - 1;
				notifyDataSetChanged();
			}
		}

		/**
		 * Starts the count at zero, so after this call selectedCount equals countDeletable.
		 */
		public void checkAll() {
			selectedCount = 0;
			for(int i = 0; i < getCount(); i++) {
				applyItemChecked(i, true);
			}
			notifyDataSetChanged();
		}

		/**
		 * Calls applyItemChecked for every deletable entry, checked or not, so the count can pass
		 * through wrong values; setting it to zero afterwards makes the result correct.
		 */
		public void uncheckAll() {
			for(int i = 0; i < getCount(); i++) {
				applyItemChecked(i, false);
			}
			selectedCount = 0;
			notifyDataSetChanged();
		}

		public int getSelectedCount() {
			return selectedCount;
		}

		/**
		 * Uses the same rule as applyItemChecked, which lets the select-all button compare the two
		 * counts.
		 */
		public int countDeletable() {
			int result = 0;
			for(int i = 0; i < getCount(); i++) {
				IconEntry entry = getItemAt(i);

				if(entry.type == FloatingIconDataType.CUSTOM && (currentIcon == null || !entry.id.equals(currentIcon.id))) {
					result++;
				}
			}
			return result;
		}

		/**
		 * For each checked entry, removes the dao record found by its id and deletes its button,
		 * left, drag and panel image files. Entries are collected first and removed after the
		 * loop, because removing from items while iterating it would throw
		 * ConcurrentModificationException.
		 */
		public void deleteSelected() {
			FloatingIconItemDao dao = LauncherApplication.getInstance().getFloatingIconItemDao();
			List<IconEntry> willbeDeleted = new ArrayList<IconEntry>();
			for (IconEntry entry : items) {
				if (entry.checked) {
					willbeDeleted.add(entry);
					FloatingIconItem item = dao.findItem(entry.id);
					if (item != null) {
						dao.remove(item.getName());
						deleteFile(item.getButtonIconPath());
						deleteFile(item.getLeftIconPath());
						deleteFile(item.getDragIconPath());
						deleteFile(item.getPanelIconPath());
					}
				}
			}
			// Every checked entry leaves the grid, even one with no matching dao record.
			items.removeAll(willbeDeleted);
			notifyDataSetChanged();
		}

		/**
		 * Empty or null paths and files that are already gone are skipped; a failed delete is
		 * ignored.
		 */
		private void deleteFile(String filePath) {
			if (!TextUtils.isEmpty(filePath)) {
				File willbeRemoved = new File(filePath);
				if (willbeRemoved.exists()) {
					willbeRemoved.delete();
				}
			}
		}

		/**
		 * The ADD tile shows only its plus image. Other tiles show their drawable, an in-use mark
		 * when the id equals currentIcon's, and a check mark only in DELETE mode and never for
		 * DEFAULT entries.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(ResourceIds.Layout2.floating_edit_item_view, null);
				IconViewHolder holder = new IconViewHolder();

				holder.icon = (ImageView)convertView.findViewById(ResourceIds.Id.icon);
				holder.add = (ImageView)convertView.findViewById(ResourceIds.Id.add);
				holder.usedMark = (ImageView)convertView.findViewById(ResourceIds.Id.used_mark);
				holder.check = (ImageView)convertView.findViewById(ResourceIds.Id.check);

				convertView.setTag(holder);
			}

			IconViewHolder holder = (IconViewHolder)convertView.getTag();
			ImageView icon = holder.icon;
			ImageView add = holder.add;
			ImageView usedMark = holder.usedMark;
			ImageView check = holder.check;

			IconEntry entry = getItemAt(position);

			if(entry.type == FloatingIconDataType.ADD) {
				add.setVisibility(View.VISIBLE);
				icon.setVisibility(View.GONE);
				usedMark.setVisibility(View.GONE);
				check.setVisibility(View.GONE);
			} else {
				icon.setImageDrawable(entry.icon);
				icon.setVisibility(View.VISIBLE);
				if (currentIcon == null || currentIcon.id == null) {
					usedMark.setVisibility(View.GONE);
				} else {
					usedMark.setVisibility(currentIcon.id.equals(entry.id) ? View.VISIBLE : View.GONE);
				}
				add.setVisibility(View.GONE);

				if(mode == Mode.IDLE || entry.type == FloatingIconDataType.DEFAULT) {
					check.setVisibility(View.GONE);
				} else {
					if (entry.checked){
						check.setSelected(true);
					} else {
						check.setSelected(false);
					}
					check.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}
	}

	/**
	 * Tile kinds: CUSTOM covers every dao-backed icon, including the seeded default and downloaded
	 * icons; ADD is the picker tile; DEFAULT is checked for in several places, but this file never
	 * creates an entry of that type.
	 */
	enum FloatingIconDataType {
		DEFAULT,
		CUSTOM,
		ADD,
	}

	/**
	 * IDLE taps apply icons; DELETE taps toggle checks and show the trash bar.
	 */
	enum Mode {
		IDLE,
		DELETE,
	}

	/**
	 * Sets alpha despite its name; the value is persisted only by saveChanges.
	 */
	private void updateSelectedScale(int alpha) {
		this.previewAlpha = alpha;
		previewIcon.setAlpha(previewAlpha);
	}

	/**
	 * Scales the preview uniformly on both axes.
	 */
	private void setPreviewScale(float scale) {
		this.previewScale = scale;
		previewIcon.setScaleX(previewScale);
		previewIcon.setScaleY(previewScale);
	}

	/**
	 * Built-in button icons by resource. Their name() is used as the default pref value, as the
	 * seeded file name and as the seeded item's name.
	 */
	public static enum FloatingDefaultIconResIds {
		TYPE_1(ResourceIds.Drawable2.default_btn_icon_01),
		TYPE_2(ResourceIds.Drawable2.default_btn_icon_02),
		TYPE_3(ResourceIds.Drawable2.default_btn_icon_03),
		TYPE_4(ResourceIds.Drawable2.default_btn_icon_04),
		TYPE_5(ResourceIds.Drawable2.default_btn_icon_05),
		TYPE_6(ResourceIds.Drawable2.default_btn_icon_06),
		TYPE_7(ResourceIds.Drawable2.default_btn_icon_07),
		TYPE_8(ResourceIds.Drawable2.default_btn_icon_08),
		TYPE_9(ResourceIds.Drawable2.default_btn_icon_09),
		TYPE_10(ResourceIds.Drawable2.default_btn_icon_10),
		TYPE_11(ResourceIds.Drawable2.default_btn_icon_11),
		TYPE_12(ResourceIds.Drawable2.default_btn_icon_12),
		TYPE_13(ResourceIds.Drawable2.default_btn_icon_13),
		TYPE_14(ResourceIds.Drawable2.default_btn_icon_14),
		TYPE_15(ResourceIds.Drawable2.default_btn_icon_15),
		TYPE_16(ResourceIds.Drawable2.default_btn_icon_16),
		TYPE_17(ResourceIds.Drawable2.default_btn_icon_17),
		TYPE_18(ResourceIds.Drawable2.default_btn_icon_18),
		TYPE_19(ResourceIds.Drawable2.default_btn_icon_19),
		TYPE_20(ResourceIds.Drawable2.default_btn_icon_20),
		TYPE_21(ResourceIds.Drawable2.default_btn_icon_21),
		TYPE_22(ResourceIds.Drawable2.default_btn_icon_22),
		TYPE_23(ResourceIds.Drawable2.default_btn_icon_23),
		TYPE_24(ResourceIds.Drawable2.default_btn_icon_24),
		TYPE_25(ResourceIds.Drawable2.default_btn_icon_25),
		TYPE_26(ResourceIds.Drawable2.default_btn_icon_26),
		TYPE_27(ResourceIds.Drawable2.default_btn_icon_27),
		TYPE_28(ResourceIds.Drawable2.default_btn_icon_28),
		TYPE_29(ResourceIds.Drawable2.default_btn_icon_29),
		TYPE_30(ResourceIds.Drawable2.default_btn_icon_30),
		TYPE_31(ResourceIds.Drawable2.default_btn_icon_31),
		TYPE_32(ResourceIds.Drawable2.default_btn_icon_32),
		TYPE_33(ResourceIds.Drawable2.default_btn_icon_33),
		TYPE_34(ResourceIds.Drawable2.default_btn_icon_34),
		TYPE_35(ResourceIds.Drawable2.default_btn_icon_35),
		TYPE_36(ResourceIds.Drawable2.default_btn_icon_36),
		TYPE_37(ResourceIds.Drawable2.default_btn_icon_37),
		TYPE_38(ResourceIds.Drawable2.default_btn_icon_38),
		TYPE_39(ResourceIds.Drawable2.default_btn_icon_39),
		TYPE_40(ResourceIds.Drawable2.default_btn_icon_40),
		TYPE_41(ResourceIds.Drawable2.default_btn_icon_41),
		TYPE_42(ResourceIds.Drawable2.default_btn_icon_42),
		TYPE_43(ResourceIds.Drawable2.default_btn_icon_43),
		TYPE_44(ResourceIds.Drawable2.default_btn_icon_44),
		TYPE_45(ResourceIds.Drawable2.default_btn_icon_45),
		TYPE_46(ResourceIds.Drawable2.default_btn_icon_46),
		TYPE_47(ResourceIds.Drawable2.default_btn_icon_47),
		TYPE_48(ResourceIds.Drawable2.default_btn_icon_48),
		;

		int iconResId;

		/**
		 * TYPE_23 is the default used by currentIconNamePref and by the seeding step in
		 * initIconAdapter.
		 */
		public static FloatingDefaultIconResIds getDefaultType() {

			return TYPE_23;
		}

		FloatingDefaultIconResIds(int iconResId) {
			this.iconResId = iconResId;
		}

		public int getIconResId() {
			return iconResId;
		}
	}

	/**
	 * Fetches one page of server icons and turns them into rows of four. It is an inner class, so
	 * every instance reads and writes the activity's shared pageSize, and each load changes the
	 * size the next request will use. The page index set by loadPage is what loadList requests.
	 */
	class DecorationPageSource implements DownloadedIconAdapter.PageSource {

		private int pageIndex = 0;
		/**
		 * -1 means no page has loaded yet; canLoadPage treats any count of 0 or below as nothing
		 * to load.
		 */
		private int pageCount = -1;
		private Throwable error;

		/**
		 * Page 0 resets the shared pageSize to 32, so a fresh first load never inherits the size
		 * left by paging.
		 */
		@Override
		public void loadPage(int pageIndex) {
			this.pageIndex = pageIndex;
			if (this.pageIndex == 0) {
				pageSize = 8 * 4;
			}
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		@Override
		public int getPageCount() {
			return pageCount;
		}

		/**
		 * Runs on a worker thread inside ItemListLoadTask. It requests pageIndex with the current
		 * pageSize, builds the rows, trims a short last row unless this is the last page, resizes
		 * pageSize and records the total page count.
		 */
		@Override
		public List<FloatingIconRowAdapter> loadList() throws Throwable {
			List<FloatingIconRowAdapter> floatingList = new ArrayList<>();
			FloatingIconItemData.FloatingIconItemDataResponse responses =
					LauncherApplication.getInstance().getHomepackbuzzClient().getApi()
							.getLiveDecorations(getResources().getString(ResourceIds.StringIds.quick_access_service_host),
									new PageRequest(pageIndex, pageSize));
			List<FloatingIconRowAdapter> rowAdapters = buildItems(responses);
			int totalPages = responses.getTotalPages();
			int lastRowSize = 0;
			// Trim example: 30 usable items make 7 full rows and a row of 2. On any page before
			// the last, the row of 2 is dropped and 7 rows are returned; on the last page it is
			// kept.
			if (rowAdapters.size() > 0 && pageIndex < (totalPages - 1)) {
				lastRowSize = rowAdapters.get(rowAdapters.size() - 1).getItems().size();
				if (lastRowSize < 4) {
					rowAdapters.remove(rowAdapters.size() - 1); //last row removed
				}
			}
			if (rowAdapters.size() > 0) {
				// Continuing the example, pageSize becomes 2 + 7 * 4 = 30. When the last row is
				// full, it is 4 plus four times the row count; a page with no rows leaves pageSize
				// unchanged.
				pageSize = lastRowSize + (rowAdapters.size() * 4);
			}
			setPageCount(totalPages);
			floatingList.addAll(rowAdapters);
			return floatingList;
		}

		/**
		 * Turns server records into DownloadedFloatingIconItems with local target paths under the
		 * icon directory and groups them into rows of four. Records are skipped when they are
		 * promoted items and isKoreanSim is false, when they have no image base URL, or when the
		 * STANDARD image has no URL or local path.
		 */
		private List<FloatingIconRowAdapter> buildItems(FloatingIconItemData.FloatingIconItemDataResponse responses) {
			boolean isDisplayAdItem = KakaoSearchUrlHelper.isKoreanSim(FloatingIconEditActivity.this);
			List<FloatingPreference> enables = LauncherApplication.getInstance().getFloatingIconItemDao().findAllAdItem();
			List<FloatingIconRowAdapter> floatings = new ArrayList<>();
			List<DownloadedFloatingIconItem> floatingItems = new ArrayList<>();
			String dirPath = FloatingIconManager.getIconDirectory(FloatingIconEditActivity.this).getAbsolutePath();

			for (FloatingIconItemData itemData : responses) {
				DownloadedFloatingIconItem item = new DownloadedFloatingIconItem();
				item.setName(String.valueOf(itemData.getId()));
				item.setRevision(itemData.getVersion());
				item.setType(FloatingIconItem.IconType.DOWNLOADED);
				item.setBadgeType(itemData.getDisplay());
				// Display value 1 is logged as shown before the isKoreanSim check, so it is logged
				// even when the item is then skipped.
				if (itemData.getDisplay() == 1) {
					AnalyticsEvents.FloatingShowIconEvents.logShowIcon(itemData.getId());
					if (!isDisplayAdItem) {
						continue;
					} else {
						applyAdStatus(enables, item);
					}
				}
				item.setIconUrl(itemData.getUi_color());
				String baseUrl = itemData.getImage_base_url();
				// An item without a base URL is dropped before any image lookups.
				if (TextUtils.isEmpty(baseUrl)) {
					continue;
				}

				Map<String, FloatingIconImageDataResponse> imageMap = itemData.getImages();
				// The STANDARD image is required; its URL and local path decide whether the item
				// is kept, while the other three images may be missing and give null.
				String defaultIcon = imageUrl(baseUrl, imageMap.get("STANDARD"));
				String buttonIconPath = imagePath(dirPath, imageMap.get("STANDARD"));
				if (defaultIcon != null && buttonIconPath != null) {
					item.setDescription(defaultIcon);
					item.setButtonIconPath(buttonIconPath);
					item.setHidden(imageMap.get("STANDARD").isReverse_status());
					item.setShadowIconPath(imageUrl(baseUrl, imageMap.get("STANDARD_LEFT")));
					item.setLeftIconPath(imagePath(dirPath, imageMap.get("STANDARD_LEFT")));
					item.setHighlightIconPath(imageUrl(baseUrl, imageMap.get("MOVING")));
					item.setDragIconPath(imagePath(dirPath, imageMap.get("MOVING")));
					item.setShortcutPath(imageUrl(baseUrl, imageMap.get("EXTEND")));
					item.setPanelIconPath(imagePath(dirPath, imageMap.get("EXTEND")));
					fillEventFields(baseUrl, itemData, item);
				} else {
					continue;
				}

				floatingItems.add(item);
				// Each full group of four becomes one row, using a copy so that clearing
				// floatingItems leaves the row intact.
				if (floatingItems.size() >= 4) {
					List<DownloadedFloatingIconItem> creatingFloatingRowItems = new ArrayList<>(floatingItems);
					floatings.add(new FloatingIconRowAdapter(creatingFloatingRowItems, downloadedItemClickListener));
					floatingItems.clear();
				}
			}

			// Leftover items, from 1 to 3, form a short final row, which loadList may then trim.
			if (floatingItems.size() > 0) {
				List<DownloadedFloatingIconItem> creatingFloatingRowItems = new ArrayList<>(floatingItems);
				floatings.add(new FloatingIconRowAdapter(creatingFloatingRowItems, downloadedItemClickListener));
				floatingItems.clear();
			}
			return floatings;
		}

		/**
		 * Clears the badge of an item whose stored preference, matched by title against the item
		 * name, is enabled; only the first match counts.
		 */
		private void applyAdStatus(List<FloatingPreference> enables, DownloadedFloatingIconItem item) {
			for (FloatingPreference preference : enables) {
				if (!item.getName().equals(preference.getTitle())) {
					continue;
				}
				if (preference.isEnabled()) {
					item.setBadgeType(0);
				}
				return;
			}
		}

		/**
		 * Copies the ad or app fields into the item, and showEventDialog later reads them back:
		 * thumbnailUrl becomes the dialog title, packageName the event title, linkUrl the
		 * description and imagePath the button label. For ads, title holds the link. For apps,
		 * summary holds the package name that prepareItem checks. Ad takes precedence when both
		 * are present.
		 */
		public void fillEventFields(String baseUrl, FloatingIconItemData itemData, DownloadedFloatingIconItem item) {
			FloatingIconAdResponse ad = itemData.getAd();
			FloatingIconAppsResponse apps = itemData.getApp();
			if (ad != null) {
				item.setEventType(DownloadedFloatingIconItem.EventType.AD);
				item.setThumbnailUrl(ad.getLabel());
				item.setPackageName(ad.getDescription1());
				item.setLinkUrl(ad.getDescription2());
				item.setTitle(ad.getUrl());
				String filename = ad.getImage_filename();
				if (!TextUtils.isEmpty(filename)) {
					item.setLabel(baseUrl + File.separator + filename);
				}
				item.setImagePath(ad.getButton_label());
			} else if (apps != null) {
				item.setEventType(DownloadedFloatingIconItem.EventType.APPS);
				item.setThumbnailUrl(apps.getName());
				item.setPackageName(apps.getDescription1());
				item.setLinkUrl(apps.getDescription2());
				item.setSummary(apps.getPackage_name());
				String filename = apps.getImage_filename();
				if (!TextUtils.isEmpty(filename)) {
					item.setLabel(baseUrl + File.separator + filename);
				}
				item.setImagePath(apps.getButton_label());
			}
		}

		/**
		 * Joins the base URL and file name with File.separator; a missing image or empty name
		 * gives null.
		 */
		private String imageUrl(String baseUrl, FloatingIconImageDataResponse imageData) {
			if (imageData != null) {
				String defaultIcon = imageData.getImage_filename();
				if (!TextUtils.isEmpty(defaultIcon)) {
					return baseUrl + File.separator + defaultIcon;
				}
			}
			return null;
		}

		/**
		 * Gives the local save path, or null when the name is empty or resolves outside the icon
		 * directory.
		 */
		private String imagePath(String dirPath, FloatingIconImageDataResponse imageData) {
			if (imageData != null) {
				String defaultIcon = imageData.getImage_filename();
				if (!TextUtils.isEmpty(defaultIcon) && isInsideDirectory(dirPath, defaultIcon)) {
					return dirPath + File.separator + defaultIcon;
				}
			}
			return null;
		}

		/**
		 * Compares canonical paths: with directory /d, "a.png" resolves to /d/a.png and passes,
		 * while "../a.png" resolves to /a.png and fails. The trailing separator also rejects a
		 * sibling such as /d2/x. An IOException counts as outside.
		 */
		private boolean isInsideDirectory(String dirPath, String filename) {
			try {
				String basePath = new File(dirPath).getCanonicalPath();
				String targetPath = new File(dirPath, filename).getCanonicalPath();
				return targetPath.startsWith(basePath + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		/**
		 * Only stored here for getError to return.
		 */
		@Override
		public void onError(Throwable t) {
			error = t;
		}

		@Override
		public Throwable getError() {
			return error;
		}
	}

	/**
	 * Clears stateSaved once the activity is fully resumed, allowing fragment transactions again.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		stateSaved = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		stateSaved = false;
	}

	/**
	 * Marks state as saved so showEventDialog will not commit a fragment transaction until the
	 * next resume.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	/**
	 * Listens for the dialog fragment leaving the back stack so eventDialog can be cleared.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	/**
	 * Runs on every stop, not only on finish: it drops a stale dialog reference, cancels the first
	 * server load and persists pending changes.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(getFragmentManager().findFragmentByTag("floatingEventDialog") == null) {
			eventDialog = null;
		}
		if (iconLoader != null) {
			iconLoader.cancel(true);
		}
		saveChanges();
	}

	/**
	 * Builds a bit mask: 1 for a new icon (also logged with type "user.custom" for CUSTOM, or the
	 * id for DEFAULT), 2 for scale and 4 for alpha, each set only when the value differs from the
	 * stored pref. A non-zero mask is broadcast; a changed icon plus alpha sends 5.
	 */
	private void saveChanges() {
		int changeFlags = 0;
		if(iconChanged) {
			String themeName = null;
			if (currentIcon.type == FloatingIconDataType.CUSTOM) {
				themeName = "user.custom";
			} else if (currentIcon.type == FloatingIconDataType.DEFAULT) {
				themeName = currentIcon.id;
			}

			if(themeName != null) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", themeName);
				EventTracker.logEvent("change.floating.theme", params);
			}
			changeFlags |= 1;
		}

		// Scale and alpha are written to prefs here and nowhere else in this class.
		float scale = currentIconScalePref.get(this);
		if (scale != previewScale) {
			currentIconScalePref.set(this, previewScale);
			changeFlags |= 2;
		}

		int alpha = currentIconAlphaPref.get(this);
		if (alpha != previewAlpha) {
			currentIconAlphaPref.set(this, previewAlpha);
			changeFlags |= 4;
		}

		// No broadcast when nothing changed, so stopping the activity repeatedly stays quiet.
		if (changeFlags != 0) {
			Intent intent = new Intent("action_floating_changed");
			intent.putExtra("extra_floating_changed_flags", changeFlags);
			sendBroadcast(intent);
		}
	}

	/**
	 * Recycles the preview copy; the grid drawables are left alone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(previewBitmap != null) {
			previewBitmap.recycle();
			previewBitmap = null;
		}
	}

	/**
	 * The slide-out transition applies only when the launcher asked for it through the extra read
	 * in onCreate.
	 */
	@Override
	public void finish() {
		super.finish();
		if(slideAnimationOnFinish) {
			overridePendingTransition(ResourceIds.Anim.slide_in_right, ResourceIds.Anim.slide_out_right);
		}
	}

	/**
	 * Decides whether a server icon may be downloaded and applied. Items with no event type always
	 * may. An ad item may when its stored preference is enabled. An app item may when its package
	 * is installed, which also records or enables its preference, or, if not installed, when a
	 * preference is already enabled. The other paths fall to the bottom, which records an
	 * installed package's install time and answers false.
	 */
	private boolean prepareItem(DownloadedFloatingIconItem item) {
		DownloadedFloatingIconItem.EventType eventType = item.getEventType();
		// An ad with no stored preference falls through to the bottom block.
		if (eventType == DownloadedFloatingIconItem.EventType.AD) {
			FloatingPreference preference = LauncherApplication.getInstance().getFloatingIconItemDao().findAdItem(item.getName());
			if (preference != null) {
				return preference.isEnabled();
			}
		} else if (eventType == DownloadedFloatingIconItem.EventType.APPS) {
			String packageName = item.getSummary();
			if (packageName != null) {
				boolean installedApp = false;
				long installedTime = 0;
				try {
					PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
					installedTime = packageInfo.firstInstallTime;
					installedApp = true;
				} catch (PackageManager.NameNotFoundException e) {
				}
				// A missing package, or one with no install time, depends only on an
				// already-enabled preference.
				if (!installedApp || installedTime <= 0) {
					FloatingPreference preference = LauncherApplication.getInstance().getFloatingIconItemDao().findAdItem(item.getName());
					if (preference != null && preference.isEnabled()) {
						return true;
					}
					return false;
				}
				// The package is installed: a disabled preference is enabled and saved, and with
				// no preference a new enabled one is stored with the current time.
				FloatingPreference preference = LauncherApplication.getInstance().getFloatingIconItemDao().findAdItem(item.getName());
				if (preference != null) {
					if (!preference.isEnabled()) {
						preference.setEnabled(true);
						long updateAt = preference.getUpdatedAt();
						// Completion is logged when the install time is earlier than ten minutes
						// after the recorded time: recorded at T, an install at T+5 min is logged
						// and one at T+15 min is not.
						if (updateAt > 0 && installedTime < updateAt + 10*60*1000/** 10 min */) {
							AnalyticsEvents.FloatingEventCompleteEvents.logEventComplete(preference.getTitle());
						}
						LauncherApplication.getInstance().getFloatingIconItemDao().updateAdItem(preference);
					}
				} else {
					FloatingPreference info = new FloatingPreference();
					info.setTitle(item.getName());
					info.setEnabled(true);
					info.setSummary(packageName);
					info.setUpdatedAt(System.currentTimeMillis());
					LauncherApplication.getInstance().getFloatingIconItemDao().addAdItem(info);
				}
				return installedApp;
			}
		} else {
			// Any item without an AD or APPS event type is always allowed.
			return true;
		}
		// record the install time when the item's package is already installed
		String packageName = item.getSummary();
		// Stores an enabled preference stamped with the package's first install time if it is
		// installed, yet still returns false, so this tap shows the dialog.
		if (packageName != null) {
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
				FloatingPreference info = new FloatingPreference();
				info.setTitle(item.getName());
				info.setEnabled(true);
				info.setSummary(packageName);
				info.setUpdatedAt(packageInfo.firstInstallTime);
				LauncherApplication.getInstance().getFloatingIconItemDao().addAdItem(info);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}

	/**
	 * Clears eventDialog once the tagged fragment is gone, which allows the next dialog to open.
	 */
	private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
		@Override
		public void onBackStackChanged() {
			if(getFragmentManager().findFragmentByTag("floatingEventDialog") == null) {
				eventDialog = null;
			}
		}
	};

	/**
	 * Opens at most one promotion dialog and never after state is saved; the arguments come from
	 * the fields fillEventFields filled in. The item is also handed to the dialog directly so
	 * onEventAction gets it back.
	 */
	private void showEventDialog(DownloadedFloatingIconItem item) {
		if (eventDialog == null && !stateSaved) {
			eventDialog = new FloatingEventPromotionDialog();
			Bundle bundle = new Bundle();
			bundle.putString("dialog_title", item.getThumbnailUrl());
			bundle.putString("dialog_color", item.getIconUrl());
			bundle.putString("icon_uri", item.getLabel());
			bundle.putString("event_title", item.getPackageName());
			bundle.putString("event_description", item.getLinkUrl());
			bundle.putString("EVENT_TYPE", item.getEventType().name());
			if (item.getEventType() == DownloadedFloatingIconItem.EventType.AD) {
				bundle.putString("event_link", item.getTitle());
			} else if (item.getEventType() == DownloadedFloatingIconItem.EventType.APPS) {
				bundle.putString("event_package_name", item.getSummary());
			}
			bundle.putString("ICON_ID", item.getName());
			bundle.putString("BUTTON_LABEL", item.getImagePath());

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Adding to the back stack lets back dismiss the dialog and fires backStackListener,
			// which clears eventDialog.
			transaction.addToBackStack(null);
			eventDialog.setArguments(bundle);
			((FloatingEventPromotionDialog)eventDialog).setItem(item);
			eventDialog.show(transaction, "floatingEventDialog");

			AnalyticsEvents.FloatingShowPopupEvents.logShowPopup(item.getName());
		}
	}

	/**
	 * Handles the dialog's button. For an ad, when online, it stores an enabled preference and
	 * downloads and applies the icon, then opens the link either way. For an app, it stores a
	 * disabled preference stamped now and opens the store page, so that prepareItem can enable it
	 * once the package is installed.
	 */
	@Override
	public void onEventAction(final DownloadedFloatingIconItem item, String iconId, DownloadedFloatingIconItem.EventType eventType, String detailUrl) {
		AnalyticsEvents.FloatingClickButtonEvents.logClickButton(iconId);

		FloatingPreference info = null;
		if (eventType == DownloadedFloatingIconItem.EventType.AD) {
			// Offline, no preference is stored and nothing is downloaded, so info stays null and
			// only the link opens.
			if (LauncherApplication.isNetworkConnected(this)) {
				info = new FloatingPreference();
				info.setTitle(iconId);
				info.setUpdatedAt(System.currentTimeMillis());
				info.setEnabled(true);
				WorkQueue downloadQueue = new WorkQueue();
				FloatingIconFileTask floatingIconFileTask = new FloatingIconFileTask(item);
				downloadQueue.addWork(floatingIconFileTask);
				downloadQueue.setListener(new WorkQueue.CompletionListener() {
					@Override
					public void onCancel(Throwable e) {
						LauncherUtils.showShortToast(getApplicationContext(), getResources().getString(ResourceIds.StringIds.itemicon_toast_failed_download_icon));
					}
					@Override
					public void onComplete(WorkQueue.WorkContext context) {
						IconEntry newEntry = addIconItem(item);
						if (newEntry != null) {
							applyIcon(newEntry);
							downloadedAdapter.notifyDataSetChanged();
							iconAdapter.notifyDataSetChanged();
							// Persists and broadcasts right away instead of waiting for onStop.
							saveChanges();
						}
					}
				});
				downloadQueue.start();
			}
			openLink(detailUrl);
		} else if (eventType == DownloadedFloatingIconItem.EventType.APPS) {
			// detailUrl holds the package name here; it is stored as the summary and passed to the
			// store.
			info = new FloatingPreference();
			info.setTitle(iconId);
			info.setSummary(detailUrl);
			info.setUpdatedAt(System.currentTimeMillis());
			info.setEnabled(false);
			reportDownload(detailUrl);
		}
		if (info != null) {
			LauncherApplication.getInstance().getFloatingIconItemDao().addAdItem(info);
		}
	}

	/**
	 * Uses the imported web activity's helper when it supports the URL; otherwise it tries any app
	 * that can view the URI and ignores failures.
	 */
	private void openLink(String url) {
		if (HomepackbuzzActivity.Helper.isSupportedOnInHomepackbuzzBrowser(this, url)) {
			HomepackbuzzActivity.Helper.startHomepackbuzz(this, url);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens the store page for the package through the application's openMarketWithUtm.
	 */
	private void reportDownload(String packageName) {
		LauncherApplication.getInstance().openMarketWithUtm(packageName, "buzzlauncher", "floating_icon");
	}

	/**
	 * First load of the server tab: a fresh source set to page 0, run on the network pool. Success
	 * fills the list, and failure shows the error view, whose retry button calls this method
	 * again.
	 */
	private void loadDownloadedItems(final View promotionProgressbar, final ListView iconList, final ViewGroup promotionEmptyContainer) {
		final DecorationPageSource dataSource = createPageSource();
		iconLoader = new ItemListLoadTask(dataSource, new ItemListLoadTask.ListCallback() {
			@Override
			public void onLoaded(List<FloatingIconRowAdapter> list) {
				showLoadedItems(list, promotionProgressbar, iconList, promotionEmptyContainer, dataSource);
			}

			@Override
			public void onError(Throwable t) {
				showLoadError(t, promotionProgressbar, iconList, promotionEmptyContainer, dataSource);
			}
		});
		iconLoader.executeOnExecutor(ThreadPools.getNetworkPool());
	}

	/**
	 * Shows the list and hides the loading and empty views. The adapter also serves as recycler
	 * and scroll listener, which is what drives paging and cancels image loads.
	 */
	private void showLoadedItems(List<FloatingIconRowAdapter> items, View promotionProgressbar, ListView iconList, View promotionEmptyContainer, ItemListLoadTask.ListSource adapterSource) {
		DownloadedIconAdapter loadedAdapter = createDownloadedAdapter(items, adapterSource);
		iconList.setVisibility(View.VISIBLE);
		promotionProgressbar.setVisibility(View.GONE);
		promotionEmptyContainer.setVisibility(View.GONE);
		iconList.setAdapter(loadedAdapter);
		iconList.setRecyclerListener(loadedAdapter);
		iconList.setOnScrollListener(loadedAdapter);
	}

	/**
	 * Hides the list and loading view and shows the empty container, which classifyError then
	 * fills.
	 */
	private void showLoadError(Throwable t, View promotionProgressbar, ListView iconList,
							   ViewGroup promotionEmptyContainer, ItemListLoadTask.ListSource adapterSource) {
		iconList.setAdapter(null);
		iconList.setVisibility(View.GONE);
		promotionProgressbar.setVisibility(View.GONE);
		promotionEmptyContainer.setVisibility(View.VISIBLE);

		classifyError(t, promotionProgressbar, iconList, promotionEmptyContainer, adapterSource);
	}

	/**
	 * Picks the error kind in order: no throwable, no network, an upgrade the application handles
	 * itself (which returns and leaves the container empty), then exception type, where the first
	 * match wins. The tab is always RecommendedIcon here.
	 */
	private void classifyError(Throwable error, View promotionProgressbar, ListView iconList, ViewGroup promotionEmptyContainer, ItemListLoadTask.ListSource adapterSource) {
		Context context = promotionEmptyContainer.getContext();

		ItemIconListFragment.ErrorTap errorTap = ItemIconListFragment.ErrorTap.RecommendedIcon;
		ItemIconListFragment.ErrorType errorType;
		if(error == null) {
			errorType = ItemIconListFragment.ErrorType.ServerUnknownError;
		} else if(!LauncherApplication.isNetworkConnected(context)) {
			errorType = ItemIconListFragment.ErrorType.NetworkDisconnect;
		} else if (LauncherApplication.getInstance().handleUpgradeRequired(error)) {
			return;
		} else {
			if(error instanceof ServiceUnavailableException) {
				errorType = ItemIconListFragment.ErrorType.ServerChecking;
			} else if(error instanceof RestClientException) {
				errorType = ItemIconListFragment.ErrorType.ServerNotResponse;
			} else if(error instanceof ResourceAccessException) {
				Throwable cause = error.getCause();
				if(cause instanceof SocketException) {
					errorType = ItemIconListFragment.ErrorType.ServerNotResponse;
				} else if(cause instanceof SocketTimeoutException) {
					errorType = ItemIconListFragment.ErrorType.ServerNotResponse;
				} else if(cause instanceof UnknownHostException) {
					errorType = ItemIconListFragment.ErrorType.ServerNotResponse;
				} else {
					errorType = ItemIconListFragment.ErrorType.ServerUnknownError;
				}
			} else {
				errorType = ItemIconListFragment.ErrorType.ServerUnknownError;
			}
		}

		renderErrorView(context, promotionProgressbar, iconList, promotionEmptyContainer, errorTap, errorType);
	}

	/**
	 * Fills the empty container with the error layout. A resource id of 0 hides that part:
	 * ServerChecking has no title, and LocalIcon has no title and no retry button. Retry reloads
	 * the first page and shows progress on the button.
	 */
	protected void renderErrorView(Context context, final View promotionProgressbar, final ListView iconList, final ViewGroup promotionEmptyContainer,
									ItemIconListFragment.ErrorTap errorTap, ItemIconListFragment.ErrorType errorType) {
		if(promotionEmptyContainer != null) {
			promotionEmptyContainer.removeAllViews();
		}

		LayoutInflater.from(context).inflate(ResourceIds.Layout2.itemicon_list_error_view, promotionEmptyContainer);

		int titleResId = 0;
		int imageResId = 0;
		int messageResId = 0;
		int buttonText = 0;

		imageResId = errorType.getImageResId();
		titleResId = errorTap.getTitleResId();
		messageResId = errorType.getErrorMessageResId();
		buttonText = errorType.getButtonTextResId();

		if(errorType == ItemIconListFragment.ErrorType.ServerChecking) {
			titleResId = 0;
		}

		if(errorTap == ItemIconListFragment.ErrorTap.LocalIcon) {
			titleResId = 0;
			buttonText = 0;
		}

		ImageView errorImage = (ImageView)promotionEmptyContainer.findViewById(ResourceIds.Id.itemicon_error_image);
		if(imageResId != 0) {
			errorImage.setImageResource(imageResId);
		} else {
			errorImage.setVisibility(View.GONE);
		}

		TextView errorTitle = (TextView)promotionEmptyContainer.findViewById(ResourceIds.Id.itemicon_error_title);
		if(titleResId != 0) {
			errorTitle.setText(titleResId);
		} else {
			errorTitle.setVisibility(View.GONE);
		}

		TextView errorMessage = (TextView)promotionEmptyContainer.findViewById(ResourceIds.Id.itemicon_error_message);
		if(messageResId != 0) {
			errorMessage.setText(messageResId);
		} else {
			errorMessage.setVisibility(View.GONE);
		}

		final ProgressButton retryButton = (ProgressButton)promotionEmptyContainer.findViewById(ResourceIds.Id.itemicon_retry_button);
		if(buttonText != 0) {
			retryButton.setText(buttonText);
			retryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The loading check and disabling the button keep a second tap from starting
					// another load.
					if (!retryButton.isLoading()) {
						loadDownloadedItems(promotionProgressbar, iconList, promotionEmptyContainer);
						retryButton.startLoading();
						retryButton.setEnabled(false);
					}
				}
			});
		} else {
			retryButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Refills the existing adapter instance, which the pager already holds, with the first page.
	 * It gets a new source that carries over the page count, and the view types that enable
	 * notifications. The new source keeps page index 0 and the pageSize left by the first load.
	 */
	private DownloadedIconAdapter createDownloadedAdapter(List<FloatingIconRowAdapter> items, ItemListLoadTask.ListSource adapterSource) {
		DecorationPageSource source = (DecorationPageSource)adapterSource;
		DecorationPageSource pageSource = new DecorationPageSource();
		pageSource.setPageCount(source.getPageCount());
		if (downloadedAdapter != null) {
			downloadedAdapter.setItems(items);
			downloadedAdapter.setPageSource(pageSource);
			downloadedAdapter.setViewTypes(FloatingIconRowAdapter.class, DownloadedIconAdapter.LoadingItem.class);
		} else {
			downloadedAdapter = new DownloadedIconAdapter(this, items, pageSource,
					FloatingIconRowAdapter.class, DownloadedIconAdapter.LoadingItem.class);
		}
		return downloadedAdapter;
	}

	/**
	 * Request size shared by every DecorationPageSource: 32 for page 0, then changed by each
	 * loadList.
	 */
	private int pageSize = 8 * 4;

	/**
	 * Page 0 also resets pageSize to 32.
	 */
	private DecorationPageSource createPageSource() {
		DecorationPageSource pageSource = new DecorationPageSource();
		pageSource.loadPage(0);
		return pageSource;
	}

	/**
	 * Logs the tab by position (0 suggested, 1 my, 2 decor) along with the launch source, which
	 * may be null.
	 */
	private void trackTabOpened(int pos) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("from", fromSource);
		if(pos == 0) {
			params.put("type", "suggested");
		} else if(pos == 1) {
			params.put("type", "my");
		} else if(pos == 2) {
			params.put("type", "decor");
		}
		EventTracker.logEvent("open.floating.theme", params);
	}
}
