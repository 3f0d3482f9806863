/*
 * Shows local icons as a selectable list: ShowcaseDataSource.loadItems builds the rows, and the
 * click listener made here turns icon clicks into selection changes. For imageType the list starts
 * with a fundamental row (transparent, default and current icon plus an add button). A separator,
 * header, grid rows and footer follow for icons outside any folder, or an empty-notice item if
 * there are none, and then one row per folder or folder pair. Each icon is copied into
 * ShowcaseImageData, with enabled cleared for icons found in the used-icon list. When
 * isAdapterEmpty() is true, clicks toggle selection here and the activity is notified once per
 * affected icon; otherwise they go to the base listener.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.launcher.analytics.AnalyticsHelper;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ShowcaseFragment extends ItemIconListFragment{
	
	private View addIconButton = null;
	
	@Override
	public boolean isSelectionEnabled() {
		return true;
	}
	
	@Override
	public void setAdapterFlag(boolean experienceTooltipIsNew) {
		super.setAdapterFlag(experienceTooltipIsNew);
		// The cast assumes the adapter built by createAdapter; after the flag is reset, every
		// selection is cleared.
		ShowcaseAdapter adapter = (ShowcaseAdapter) getListView().getAdapter();
		if (adapter != null) 
			adapter.deselectAll();
	}
	
	@Override
	protected AbsListItem.ItemIconActionListener createItemClickListener() {
		// The base listener is kept so clicks can be forwarded to it when isAdapterEmpty() returns
		// false.
		final AbsListItem.ItemIconActionListener listener = super.createItemClickListener();
		
		return new AbsListItem.ItemIconActionListener() {
			@Override
			public void onIconClick(View view, AbsListItem item, ImageData data) {
			
				final ItemIconSelectActivity activity = (ItemIconSelectActivity) getActivity();
				if (isAdapterEmpty()) {				
					if (data instanceof ShowcaseImageData) {					
						ShowcaseImageData myicon = (ShowcaseImageData) data;
						// Icons found in the used list had enabled set to false by wrapSelectable,
						// so clicking them only shows a toast and changes no state.
						if(myicon.getEnabled() == true) {
							myicon.setSelected(!myicon.getSelected());
							view.setSelected(myicon.getSelected());
							if (myicon.getSelected())
								activity.onIconSelected();
							else 
								activity.onIconDeselected();
						} else {
							LauncherUtils.showLongToast(getActivity(), getString(R.string.toast_msg_currently_used_item));
						}
					} else {
						if (item instanceof LocalFolderItem) {
							// The clicked view's tag must be the FolderData; if any child's URI is
							// among the used icons, the whole folder is left unchanged.
							LocalFolderItem.FolderData fd = (LocalFolderItem.FolderData) view.getTag();
							boolean error = false;
							List<UsedIcon> usedIconList =  getIconAdapter().getUsedIcons();
							for (ShowcaseImageData myicon : fd.checkState.getChildren()) {
								if (usedIconList.contains(new UsedIcon(myicon.getUri()))) {
									error = true;
									break;
								}
							}
							if (error) {
								LauncherUtils.showLongToast(getIconAdapter().context, getString(R.string.toast_msg_currently_used_item));
							} else {
								fd.checkState.setAllSelected(!fd.checkState.isAllSelected());
								if (fd.checkState.isAllSelected()) {
									// The loop runs once per child, so toggling a folder of five
									// icons sends five onIconSelected or onIconDeselected calls to
									// the activity.
									for (int i=0; i<fd.checkState.getChildren().size(); i++)
										activity.onIconSelected();
								} else {
									for (int i=0; i<fd.checkState.getChildren().size(); i++)
										activity.onIconDeselected();
								}
							}
						} else if (item instanceof ContainerItem) {
							ContainerItem container = (ContainerItem) item;
							List<ImageData> list = container.getItems();
							SelectionState sstate = container.getSelection();
							boolean error = false;
							// A size mismatch between the container's items and its selection
							// children is treated like a used icon: only the toast is shown.
							if (list.size() != sstate.getChildren().size()) {
								error = true;
							}
							if (error) {
								LauncherUtils.showLongToast(getIconAdapter().context, getString(R.string.toast_msg_currently_used_item));
							} else {
								sstate.setAllSelected(!sstate.isAllSelected());
								if (sstate.isAllSelected()) {
									for (int i=0; i<sstate.getChildren().size(); i++)
										activity.onIconSelected();
								}
								else {
									for (int i=0; i<sstate.getChildren().size(); i++)
										activity.onIconDeselected();
								}
							}
						}					    
					}					
				} else if (listener != null) { 
					listener.onIconClick(view, item, data);	
				}
			}

			@Override
			public void onTitleClick(View view, String folderName) {	
			}

			@Override
			public void onTitleLongClick(View view, String folderName) {
			}
		};
	}

	
	public View getAddIconButton() {
		return addIconButton;
	}
	
	@Override
	protected ListLoadingCallback createLoadingCallback() {
		return new ShowcaseDataSource();
	}
	
	@Override
	protected ItemIconListAdapter createAdapter(List<AbsListItem> items, ListLoadingCallback callback) {
		return new ShowcaseAdapter(getActivity(), items, LocalFolderItem.class, IconGridRowItem.class,
			       RootFolderHeaderItem.class, RootFolderFooterItem.class, LocalIconEmptyItem.class);
	}
	
	@Override
	protected void setupListView(ListView listView, ListLoadingCallback loadingCallback) {
		finishActivity();
	}

	@Override
	protected void showLoadError(Throwable error, ViewGroup rootView, ListLoadingCallback callback) {	
		Context context = rootView.getContext();
		String errorMsg = null;
		// A null error means the load produced nothing rather than failed; the message text
		// depends on which icon type is showing.
		if(error == null) {
			if (getIconType().equals(MyIconUris.imageType)) 
				errorMsg = getString(R.string.itemicon_select_no_icons);
			else 
				errorMsg = getString(R.string.itemicon_select_no_icons_bg);
			
			if (errorMsg != null) {
				LayoutInflater.from(context).inflate(R.layout.itemicon_list_error_or_empty_view, rootView);
				TextView errorTextView = (TextView) rootView.findViewById(R.id.itemicon_error_text);
				errorTextView.setText(errorMsg);
			}
			
		} else {
			// A non-null error always shows the generic local-icon error, whatever its cause.
			showError(context, rootView, ErrorTap.LocalIcon, ErrorType.ServerUnknownError);
		}
		finishActivity();
	}			
	
	class LocalIconEmptyItem extends AbsListItem {
		public LocalIconEmptyItem(ShowcaseConfig config) {
			super(config);			
		}

		@Override
		public int getViewType() {
			return R.layout.itemicon_list_localicon_error_or_empty_view;
		}

		@Override
		public void bindView(View view, ViewGroup root) {
			TextView errorMsg = (TextView) view.findViewById(R.id.itemicon_error_text);
			if (getIconType().equals(MyIconUris.imageType)) 
				errorMsg.setText(R.string.itemicon_has_no_myicon);
			else 
				errorMsg.setText(R.string.itemicon_has_no_mypanelbg);
		}
	}
	
	class ShowcaseDataSource implements ListLoadingCallback {
		private Throwable error;
		
		private String[] toPairs(Set<String> set) {
			// Joins names two at a time in the set's iteration order, e.g. {a, b, c} gives
			// pairSize 2 and the entries "a,b" and "c".
			String[] sets = set.toArray(new String[0]);
			int pairSize = 0;
			switch (sets.length%2){
			case 0:
				pairSize = sets.length/2;
				break;
			case 1:
				pairSize = sets.length/2+1;
				break;
			}
			String[] folderPairs = new String[pairSize];
			for (int i=0; i<pairSize; i++) {
				StringBuilder sb = new StringBuilder();
				if (i==(pairSize-1) && (sets.length%2==1)) {
					sb.append(sets[i*2]);
				} else {
					sb.append(sets[i*2]);
					sb.append(",");
					sb.append(sets[i*2+1]);
				}
				folderPairs[i] = sb.toString();
			}
			return folderPairs;
		}

		@Override
		public List<AbsListItem> loadItems() {
			ImageDataDao dao = getMyIconManager().getImageDataDao(); 
			String iconType = getIconType();
			List<AbsListItem> itemList = new ArrayList<AbsListItem>();
			
			if (iconType.equals(MyIconUris.imageType)) {
				// 마이 아이콘 탭일 때만 추가
				addFundamentalRow(iconType, itemList);
			}
			
			// isEmpty reflects only icons outside any folder; the empty notice sits after the root
			// rows and before the folder rows.
			boolean isEmpty = addFolderRows(iconType, itemList);
			if(isEmpty)
				itemList.add(new LocalIconEmptyItem(getIconAdapter()));
									
			Set<String> folderNames = dao.getAllFolderNameByContentType(iconType, "image");
			if (iconType.equals(MyIconUris.imageType)) {
				String[] folderPairs = toPairs(folderNames);
				for (int i=0; i<folderPairs.length; i++) {
					String folderString = folderPairs[i];					
					// A joined pair becomes one LocalFolderItem showing two folders; the odd name
					// left at the end gets an item with a single folder.
					if (folderString.contains(",")) {
						String[] names = folderString.split(",");
						List<ImageData> list1 = dao.findByTypesAndFolder(iconType, "image", names[0]);
						List<ImageData> list2 = dao.findByTypesAndFolder(iconType, "image", names[1]);
						
						list1 = wrapSelectable(list1);
						list2 = wrapSelectable(list2);
						final LocalFolderItem.FolderData fd1 = new LocalFolderItem.FolderData(names[0], list1);
						final LocalFolderItem.FolderData fd2 = new LocalFolderItem.FolderData(names[1], list2);
						itemList.add(new LocalFolderItem(getIconAdapter(), fd1, fd2));
					} else {
						List<ImageData> list1 = dao.findByTypesAndFolder(iconType, "image", folderString);
						list1 = wrapSelectable(list1);
						LocalFolderItem.FolderData fd = new LocalFolderItem.FolderData(folderString, list1);
						itemList.add(new LocalFolderItem(getIconAdapter(), fd));
					}					
				}				
			} else {				
				Iterator<String> folders = folderNames.iterator();			
				while(folders.hasNext()) {
					String folderString = folders.next();
					List<ImageData> list1 = dao.findByTypesAndFolder(
							iconType, "image", folderString);
					list1 = wrapSelectable(list1);

					itemList.add(new ContainerItem(getIconAdapter(), folderString, list1));
				}				
			}

			return itemList;
		}
		
		private List<ImageData> wrapSelectable(List<ImageData> list) {
			List<UsedIcon> usedIconList = getUsedIcons();
			final List<ImageData> selectableList = new ArrayList<ImageData>();
			for (ImageData item : list) {
				final ShowcaseImageData data = new ShowcaseImageData(item);
				if (data.getEnabled()) {
					// Membership is tested with a new UsedIcon built from the URI, so the used
					// list must match UsedIcon by URI; icons already disabled stay disabled.
					boolean isUsed = usedIconList.contains(new UsedIcon(data.getUri()));			
					data.setEnabled(!isUsed);
				}
				// Adds a second ShowcaseImageData built from the first, so the returned list holds
				// no objects from the DAO list.
				selectableList.add(new ShowcaseImageData(data));
			}
			return selectableList;
		}

		private void addFundamentalRow(String iconType, List<AbsListItem> itemList) {
			itemList.add(new FundamentalRowItem(
					getIconAdapter(), iconType, getCurrentOriginIcon(), getCurrentCustomIcon(), getCurrentAnimatedIcon()));
		}

		private boolean addFolderRows(String iconType, List<AbsListItem> itemList) {
			java.util.List<AbsListItem> rowItemList = new ArrayList<AbsListItem>();
			// Passing null as the folder fetches the icons that belong to no folder.
			java.util.List<ImageData> iconDatas = getMyIconManager().getImageDataDao().findByTypesAndFolder(
				iconType, "image", null);
			
			boolean isEmpty = iconDatas.isEmpty();
			
			java.util.List<ImageData> currentRows = null;
			final int iconsPerRow = IconGridRowItem.getIconsPerRow(iconType);
			
			// Chunks icons into rows, e.g. seven icons at three per row give rows of three and
			// three, and the leftover one is flushed after the loop.
			for (ImageData data : iconDatas) {				
				if (currentRows == null) {
					currentRows = new java.util.ArrayList<ImageData>();
				}
				
				currentRows.add(data);
				if (currentRows.size() == iconsPerRow) {
					java.util.List<ImageData> wrappedRows = wrapSelectable(currentRows);
					rowItemList.add(new IconGridRowItem(getIconAdapter(), iconType, wrappedRows));
					currentRows = null;
				}
			}
			
			if (currentRows != null){
				java.util.List<ImageData> wrappedRows = wrapSelectable(currentRows);
				rowItemList.add(new IconGridRowItem(getIconAdapter(), iconType, wrappedRows));
			}
			
			// Nothing is added when there are no root icons; otherwise the header goes first, the
			// footer last and a separator before the whole block.
			if (!rowItemList.isEmpty()) {
				String str;
				if(getIconType().equals(MyIconUris.imageType))
					str = getString(R.string.itemicon_tab_title_myicon);
				else 
					str = getString(R.string.itemicon_tab_title_mypanelbg);
				RootFolderHeaderItem folderRowItem = new RootFolderHeaderItem(str);
				
				rowItemList.add(0, folderRowItem);
				rowItemList.add(new RootFolderFooterItem());
				
				itemList.add(new SeparatorItem());
				
				itemList.addAll(rowItemList);
			}
			return isEmpty;
		}
		@Override
		public void onLoadError(Throwable error) {
			this.error = error;
		}

		@Override
		public Throwable getEmptyItems() {
			// Returns the error stored by onLoadError, or null if loading never failed.
			return error;
		}
		
		class FundamentalRowItem extends AbsListItem implements ItemLabelProvider {
			/**
			 * Only the default and current icons use these two slots; the transparent icon has its
			 * own view.
			 */
			private final int[] rowIconIds = new int[]{
					R.id.itemicon_row_icon_0, 
					R.id.itemicon_row_icon_1
			};
			private View.OnClickListener clickListener = new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					ImageData imageData = (ImageData) view.getTag();
					if (imageData != null) {
						final ShowcaseImageData data = 
							(imageData instanceof ShowcaseImageData) ? (ShowcaseImageData) imageData : null;
						if (data != null) {
							data.getSelected();
						}
						
						// Every tagged click is forwarded unchanged to the config listener with
						// this row as the item.
						getConfig().listener.onIconClick(view, FundamentalRowItem.this, imageData);
					}
				}
			};
			
			private String contentType;
			private String defaultUri;
			private String currentUri;
			private String animatedUri;

			public FundamentalRowItem(ShowcaseConfig config, String contentType, String defaultUri, String currentUri, String animatedUri) {
				super(config);
				this.contentType = contentType;
				this.defaultUri = defaultUri;
				this.currentUri = currentUri;
				this.animatedUri = animatedUri;
			}

			@Override
			public int getViewType() {
				return R.layout.itemicon_list_item_fundamental;
			}

			@Override
			public void bindView(View view, ViewGroup root) {
				int index = 0;
				
				{
	        		// Stores the bound button in the fragment field, so getAddIconButton returns
	        		// null until this row has been bound and afterwards the last bound button.
	        		addIconButton = (ImageButton) view.findViewById(R.id.itemicon_add_icon_btn);
	        		addIconButton.setOnClickListener(new View.OnClickListener() {		
						@Override
						public void onClick(View view) {
			        		ItemIconSelectActivity activity = (ItemIconSelectActivity) ShowcaseFragment.this.getActivity();
			        		activity.onAddIconClicked();
						}
					});
				}

				{
					// first icon should be 'transparent'
					
					final ImageData transparentData = new ImageData();
					transparentData.setUri(MyIconUris.transparentUri.toString());
					transparentData.setWidth(-1);
					transparentData.setHeight(-1);
					transparentData.setType(MyIconUris.imageType);
					
					final View iconLayout = view.findViewById(R.id.itemicon_row_icon_transparent);
					bindIconWithUsed(transparentData, iconLayout, clickListener, false);
				}
				
				// index counts filled slots: with both URIs present, default takes slot 0 and
				// current slot 1; with only currentUri, current takes slot 0.
				if (defaultUri != null) {
					// second icon should be 'default'
					
					final View iconLayout = view.findViewById(rowIconIds[index++]);
					
					final ImageData defaultData = new ImageData();
					defaultData.setUri(defaultUri);
					defaultData.setWidth(-1);
					defaultData.setHeight(-1);
					defaultData.setType(contentType);
					
					iconLayout.setVisibility(View.VISIBLE);
					
					final TextView iconTitle = (TextView)iconLayout.findViewById(R.id.icon_menu_text);
					iconTitle.setText(R.string.icon_menu_default_icon);
					
					bindIconWithUsed(defaultData, iconLayout, clickListener, false);
				}
				
				if (currentUri != null) {
					// next icon should be 'current'
					
					final View iconLayout = view.findViewById(rowIconIds[index++]);
					
					final ImageData currentData = new ImageData();
					currentData.setUri(currentUri);
					
					if (animatedUri != null) {
						currentData.setAnimatedUri(animatedUri);
					}
					
					currentData.setWidth(-1);
					currentData.setHeight(-1);
					currentData.setType(contentType);
					// The content type is "image" when MyIconUtils.isImageString accepts the URI
					// and "myicon" otherwise.
					currentData.setContentType(MyIconUtils.isImageString(currentUri) ? 
														"image" : 
														"myicon");

					iconLayout.setVisibility(View.VISIBLE);
					
					final TextView iconTitle = (TextView)iconLayout.findViewById(R.id.icon_menu_text);
					iconTitle.setText(R.string.icon_menu_current_icon);				

					bindIconWithUsed(currentData, iconLayout, clickListener, false);
				}
				
				// Unused slots become INVISIBLE rather than GONE, so the row keeps its layout
				// width.
				for (int i=index; i<rowIconIds.length; ++i) {
					final View iconLayout = view.findViewById(rowIconIds[i]);
					iconLayout.setVisibility(View.INVISIBLE);
				}
				
				{
					final TextView iconStyleLink = (TextView)view.findViewById(R.id.itemicon_icon_style_link);
					iconStyleLink.setPaintFlags(iconStyleLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
					
					iconStyleLink.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Context context = ShowcaseFragment.this.getActivity();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The intent is limited to this app's own package; if startActivity
							// throws, the exception is printed and the analytics event is not
							// sent.
							intent.setData(Uri.parse("aqua://launcher/home/decoration/iconstyle"));
							intent.setPackage(ShowcaseFragment.this.getActivity().getPackageName());
							
							try {
								context.startActivity(intent);
								AnalyticsHelper.sendEventWithLabel(context, "ue_press", "view_icon_style", "myicon");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			
			@Override
			public String getName() {
				return contentType;
			}

			@Override
			public String getLabel(ImageData data) {
				return null;
			}
		}
	}
	
	@Override
	public IconSelectionProvider getPageConfig() {
		ListAdapter adapter = getListView().getAdapter();
		// Returns null when the list has no adapter or its adapter does not provide icon
		// selection.
		return adapter instanceof IconSelectionProvider ? (IconSelectionProvider) adapter : null;
	}
}
