/*
 * Builds the "used icons" list, which groups the icons or panel backgrounds currently applied in
 * the launcher. The fragment sorts the applied URIs into three lists and hands them to
 * UsedIconLoader. Its loadItems fetches the matching homepacks from the Homepackbuzz server,
 * builds local rows and folders from the image database, and adds a row of edited panel
 * backgrounds. It returns these as one flat list of sections, each a header, its items and a
 * divider. A failed server fetch becomes an inline ErrorItem when local sections still exist;
 * otherwise it becomes null plus a stored error that showLoadError turns into a full-screen
 * message. Both showLoadError and setupListView finish the activity, except on the
 * upgrade-required path.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.PageRequest;
import com.quabevik.aqua.homepackbuzz.client.api.PageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.myicon.MyIconManager;
import com.quabevik.aqua.launcher.app.myicon.MyIconUris;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.app.myicon.UsedPanelIcon;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class UsedIconListFragment extends ItemIconListBase {

	@Override
	public boolean isSelectionEnabled() {
		return false;
	}

	@Override
	public IconSelectionProvider getPageConfig() {
		return null;
	}

	/**
	 * Sorts the applied URIs by kind. Image strings go to the loader's usedIcons, my-icon strings
	 * go to usedPanelIcons, and the edited list keeps both kinds. Any other URI is dropped. A URI
	 * that passes both checks counts as an image, because the else-if tests that first.
	 */
	@Override
	protected ItemIconListFragment.ListLoadingCallback createLoadingCallback() {
		
		List<UsedIcon> usedHomepackIcons = new ArrayList<UsedIcon>();
		List<UsedIcon> usedPanelbgIcons = new ArrayList<UsedIcon>();
		List<UsedIcon> usedIcons = getUsedIcons();
		List<UsedIcon> editedIcons = new ArrayList<UsedIcon>();
		List<UsedIcon> usedEditIcons = getEditIcons();
		for (UsedIcon usedIcon : usedIcons) {
			String uriString = usedIcon.getIconUriString();
			if (MyIconUtils.isImageString(uriString))
				usedHomepackIcons.add(usedIcon);
			else if (MyIconUtils.isMyIconString(uriString))
				usedPanelbgIcons.add(usedIcon);
		}
		for (UsedIcon usedIcon : usedEditIcons) {
			String uriString = usedIcon.getIconUriString();
			if (MyIconUtils.isImageString(uriString) || MyIconUtils.isMyIconString(uriString))
				editedIcons.add(usedIcon);
		}
		return new UsedIconLoader(getMyIconManager(), usedHomepackIcons, usedPanelbgIcons, editedIcons);
	}
	
	@Override
	protected ItemIconListFragment.ItemIconListAdapter createAdapter(List<AbsListItem> loadedItems, ListLoadingCallback loadingCallback) {
		// Passes the item classes this list can contain, including the ErrorItem, header and
		// footer items that UsedIconLoader emits.
		return new ItemIconListFragment.ItemIconListAdapter(getActivity(), loadedItems, HomepackItem.class, FolderItem.class, com.quabevik.aqua.launcher.app.myicon.showcase.ItemIconListAdapter.ItemIconViewHolder.class, IconGridRowItem.class, IconRowItem.class, RootFolderHeaderItem.class, RootFolderFooterItem.class, HeaderItem.class, ErrorItem.class);
	}
	
	/**
	 * Builds the list items off the applied-icon lists captured when the loader is created, so
	 * later changes to the applied icons are not seen by this loader.
	 */
	class UsedIconLoader implements ItemIconListFragment.ListLoadingCallback {
		private List<UsedIcon> usedIcons;
		private List<UsedIcon> usedPanelIcons;
		private List<UsedIcon> editedIcons;
		private MyIconManager iconRepository;
		private ImageDataDao imageDataDao;
		/**
		 * Set by each loadItems call to the number of local rows and folders, and used to decide
		 * where headers and dividers go.
		 */
		private int myIconCount;
		/**
		 * Stays null until a server fetch fails; getEmptyItems returns this value.
		 */
		private Throwable error = null;
		
		public UsedIconLoader(MyIconManager iconRepository, List<UsedIcon> usedIcons, List<UsedIcon> usedPanelIcons, List<UsedIcon> editedIcons) {
			this.usedIcons = usedIcons;
			this.usedPanelIcons = usedPanelIcons;
			this.editedIcons = editedIcons;
			this.iconRepository = iconRepository;
			this.imageDataDao = iconRepository.getImageDataDao();
			
		}
		
		/**
		 * Returns the server-side homepack section, or an empty list when there are no used icons.
		 * Network and server exceptions from the API calls are not caught here, so they reach
		 * loadItems.
		 */
		private List<AbsListItem> buildHomepackItems(List<UsedIcon> usedPanelIcons) {
			List<AbsListItem> items = new ArrayList<AbsListItem>();
			
			if (usedPanelIcons.size() > 0) {
				final String iconType = getIconType();
				final MyIconManager myIconManager = getMyIconManager();
				Set<String> orphanUris = new HashSet<String>();
				final Map<String, Long> containerNameCountMap = new HashMap<String, Long>();
				
				// build contain list
				for (UsedIcon usedIcon : usedPanelIcons) {
					String containerName = null;
					// The container name comes from the UsedPanelIcon itself, and only when that
					// is empty from the stored ImageData. An icon with no ImageData record is
					// dropped entirely.
					if (usedIcon instanceof UsedPanelIcon) {
						containerName = ((UsedPanelIcon)usedIcon).getContainerName();
					}
					if (TextUtils.isEmpty(containerName)) {
						String uriString = usedIcon.getIconUriString();
						
						ImageData findData = myIconManager.findImageData(uriString);
						if (findData != null) {
							containerName = findData.getContainerName();
							if (TextUtils.isEmpty(containerName)) {
								// The icon has a record but no container, so it can only be
								// matched through the user's downloaded or buzzed homepacks
								// further down.
								orphanUris.add(uriString);
							} else {
								containerNameCountMap.put(containerName, 0L);
							}
						}
					} else {
						containerNameCountMap.put(containerName, 0L);
					}
				}
				
				List<String> orderedContainerNames = new ArrayList<String>();
				orderedContainerNames.addAll(containerNameCountMap.keySet());
				Collections.sort(orderedContainerNames, new Comparator<String>() {
					public int compare(String lhs, String rhs) {
						// Sorts by descending stored count. Every entry is put as 0, so all pairs
						// compare equal and the list keeps the key set's iteration order.
						return (int)((containerNameCountMap.get(lhs) - containerNameCountMap.get(rhs)) * -1L);
					}
				});
				
				HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
				if (iconType.equals(MyIconUris.myIconType)) {
					if (!orderedContainerNames.isEmpty()) {
						List<HomepackPanelsResponse> response = api.getPanelsFromHomepacks(orderedContainerNames, "all");
						
						addPanelRows(response, iconType, items);
					}
					// Orphan URIs are only looked up for a logged-in user, because the two lookups
					// query that user's downloaded and buzzed homepacks.
					if (!orphanUris.isEmpty() && LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin()) {
						List<HomepackPanelsResponse> downloadedResponse = api.getPanelsContainingDownloadedHomepacksByIds(orphanUris, "all");
						// using linked hashmap for remain the order of downloadedResponse. same homepackId will replace existing item and keep his order.
						LinkedHashMap<Long, HomepackPanelsResponse> uniqueResponseMap = new LinkedHashMap<Long, HomepackPanelsResponse>();
						if (downloadedResponse != null) {
							for (HomepackPanelsResponse response : downloadedResponse) {
								// Keyed by homepack id, so a pack present in both answers appears
								// once.
								uniqueResponseMap.put(response.getHomepackId(), response);
							}
						}
						List<HomepackPanelsResponse> buzzedResponse = api.getPanelsContainingBuzzedHomepacksByIds(orphanUris, "all");
						// buzzed responses with the same homepackId override the downloaded ones
						if (buzzedResponse != null) {
							for (HomepackPanelsResponse response : buzzedResponse) {
								uniqueResponseMap.put(response.getHomepackId(), response);
							}
						}
						if (!uniqueResponseMap.isEmpty()) {
							// A LinkedHashMap is a HashMap, so it fits addPanelIcons, and its
							// values() keeps insertion order.
							addPanelIcons(uniqueResponseMap, iconType, items);
						}
					}
				} else {
					if (!orderedContainerNames.isEmpty()) {
						// addHomepackRows throws IllegalArgumentException for any type other than
						// the image type. For such a type with named containers, loadItems
						// receives that exception as a load error.
						List<HomepackResponse> response = api.getHomepackAndMyIcons(orderedContainerNames, "all");
						
						addHomepackRows(response, iconType, items);
					}
					if (!orphanUris.isEmpty() && LauncherApplication.getInstance().getHomepackbuzzClient().isUserLogin()) {
						Set<String> idSet = new HashSet<String>();
						for (String uriString : orphanUris) {
							// The lookup takes homepack ids, which are the first path segment of
							// each orphan URI. Several URIs from one pack collapse into a single
							// id in the set.
							idSet.add(MyIconUtils.getFirstPathSegment(uriString));
						}
						// A page from 0 with Integer.MAX_VALUE as its size asks for every match in
						// a single page.
						PageResponse<HomepackResponse> downloadedResponse = api.getMyIconsContainingDownloadedHomepacksByIds(idSet, "all", new PageRequest(0, Integer.MAX_VALUE));
						// using linked hashmap for remain the order of downloadedResponse. same homepackId will replace existing item and keep his order.
						LinkedHashMap<Long, HomepackResponse> uniqueResponseMap = new LinkedHashMap<Long, HomepackResponse>();
						if (downloadedResponse != null) {
							List<HomepackResponse> downloadedList = downloadedResponse.getContent();
							if (downloadedList != null) {
								for (HomepackResponse response : downloadedList) {
									uniqueResponseMap.put(response.getId(), response);
								}
							}
						}
						PageResponse<HomepackResponse> buzzedResponse = api.getMyIconsContainingBuzzedHomepacksByIds(idSet, "all", new PageRequest(0, Integer.MAX_VALUE));
						// buzzed responses with the same id override the downloaded ones
						if (buzzedResponse != null) {
							List<HomepackResponse> buzzedList = buzzedResponse.getContent();
							if (buzzedList != null) {
								for (HomepackResponse response : buzzedList) {
									uniqueResponseMap.put(response.getId(), response);
								}
							}
						}
						if (!uniqueResponseMap.isEmpty()) {
							// Keyed by getId() here rather than getHomepackId(); buzzed entries
							// replace downloaded ones with the same id but keep the earlier
							// position.
							addHomepackIcons(uniqueResponseMap, iconType, items);
						}
					}
				}
			}
			
			return items;
		}
		
		/**
		 * Builds up to three sections in order: server homepacks (or the error item in their
		 * place), local icons, and edited panels. A server failure does not stop the local
		 * sections from being built.
		 */
		@Override
		public List<AbsListItem> loadItems() {
			AbsListItem errorListItem = null;
			List<AbsListItem> homepackItems = null;
			List<AbsListItem> allLoadedItems = new ArrayList<AbsListItem>();
			boolean loadFailed = false;
			
			try {
				homepackItems = buildHomepackItems(usedPanelIcons);
				
			} catch (Throwable e) {
				// Records the throwable so that getEmptyItems can report it when this method
				// returns null.
				onLoadError(e);
				
				if (e != null) {
					int imageResId = 0;
					int textResId = 0;
					// Being offline is checked first, so any exception is reported as a connection
					// problem while the device has no network, whatever its type.
					if (!LauncherApplication.isNetworkConnected(getIconAdapter().context)) {
						imageResId = ResourceIds.Drawable2.noti_icon_1;
						if (getIconType().equals(MyIconUris.imageType)) {
							textResId = ResourceIds.StringIds.itemicon_network_connection_error_msg_used_myicon_title;
						} else {
							textResId = ResourceIds.StringIds.itemicon_network_connection_error_msg_used_bg_title;
						}
					} else {
						if (e instanceof ServiceUnavailableException) {
							imageResId = ResourceIds.Drawable2.noti_icon_2;
							textResId = ResourceIds.StringIds.error_msg_service_unavailable;
						} else if (e instanceof RestClientException) {
							imageResId = ResourceIds.Drawable2.noti_icon_3;
							textResId = ResourceIds.StringIds.error_msg_server_not_response;
						} else if (e instanceof ResourceAccessException) {
							Throwable cause = e.getCause();
							// Socket, timeout and unknown-host causes are shown as "server not
							// responding"; any other cause is shown as an unknown error.
							if (cause instanceof SocketException || cause instanceof SocketTimeoutException
									|| cause instanceof UnknownHostException) {
								imageResId = ResourceIds.Drawable2.noti_icon_3;
								textResId = ResourceIds.StringIds.error_msg_server_not_response;
							} else {
								imageResId = ResourceIds.Drawable2.noti_icon_3;
								textResId = ResourceIds.StringIds.error_msg_unknown;
							}
						} else {
							imageResId = ResourceIds.Drawable2.noti_icon_3;
							textResId = ResourceIds.StringIds.error_msg_unknown;
						}
					}
					errorListItem = new ErrorItem(imageResId, textResId);
				}
				loadFailed = true;
			}
			
			List<AbsListItem> myIconItems = buildMyIconItems();
			myIconCount = myIconItems.size();
			int homepackItems_count = 0;
			if (homepackItems != null) homepackItems_count = homepackItems.size();
		
			// A failure leaves homepackItems null, so the error section can only appear when the
			// fetch failed. When the fetch succeeded but found nothing, the homepack section is
			// left out.
			if (homepackItems_count > 0) {
				allLoadedItems.add(new HeaderItem(getString(ResourceIds.StringIds.itemicon_homepackicon_button_title)));
				allLoadedItems.addAll(homepackItems);
				allLoadedItems.add(new DividerItem());
			} else if (loadFailed && errorListItem != null) {
				allLoadedItems.add(new HeaderItem(getString(ResourceIds.StringIds.itemicon_homepackicon_button_title)));
				allLoadedItems.add(errorListItem);
				allLoadedItems.add(new DividerItem());
			}
			if (myIconCount > 0) {
				String title = null;
				if (getIconType().equals(MyIconUris.imageType)) {
					title = getString(ResourceIds.StringIds.itemicon_tab_title_myicon);
				} else if (getIconType().equals(MyIconUris.myIconType)) {
					title = getString(ResourceIds.StringIds.itemicon_tab_title_mypanelbg);
				}
				allLoadedItems.add(new HeaderItem(title));
				allLoadedItems.addAll(myIconItems);
			}

			AbsListItem editedItem = buildEditedItems();
			if (editedItem != null) {
				// A divider goes in only after the local section. The homepack section already
				// ends with its own divider.
				if (myIconCount > 0) allLoadedItems.add(new DividerItem());
				allLoadedItems.add(new HeaderItem(getString(ResourceIds.StringIds.itemicon_tab_title_editedbg)));
				allLoadedItems.add(editedItem);
			}

			int allCount = homepackItems_count + myIconCount;

			// null when loading failed and there is nothing to show
			return !(loadFailed && allCount == 0 && editedItem == null) ? allLoadedItems : null;
		}
		
		@Override
		public void onLoadError(Throwable throwable) {
			this.error = throwable;
		}
		
		@Override
		public Throwable getEmptyItems() {
			return error;
		}
		
		/**
		 * Builds the local section: loose icons as grid rows, and icons that belong to a container
		 * as one folder or panel item per distinct container. Only image-string URIs and the
		 * transparent URI are used; URIs without a stored record are skipped.
		 */
		private List<AbsListItem> buildMyIconItems() {
			String iconType = getIconType();
			Set<String> noFolderList = new HashSet<String>();
			List<ImageData> imageDataList = new ArrayList<ImageData>();
			for (UsedIcon usedIcon : usedIcons) {
				String uriString = usedIcon.getIconUriString();
				// The transparent entry has no database record, so a placeholder ImageData with
				// width and height -1 is made for it. It is inserted at index 0 to put it first in
				// the grid.
				if (uriString.equals(MyIconUris.transparentUri.toString())) {
					ImageData imageData = new ImageData();
					imageData.setUri(MyIconUris.transparentUri.toString());
					imageData.setWidth(-1);
					imageData.setHeight(-1);
					imageData.setType(MyIconUris.imageType);
					imageDataList.add(0, imageData);
				} else {
					if (MyIconUtils.isImageString(uriString)) {
						ImageData imageData = iconRepository.findImageData(uriString);
						if (imageData == null) continue;
						
						String containerName = imageData.getContainerName();
						if (!TextUtils.isEmpty(containerName)) {
							// A set, so a container holding several used icons yields only one
							// folder item.
							noFolderList.add(containerName);
						} else {
							imageDataList.add(imageData);
						}
					}
				}
			}
			
			List<AbsListItem> result = new ArrayList<AbsListItem>();
			addRows(iconType, result, imageDataList);
			
			if (iconType.equals(MyIconUris.imageType)) {
				// For the image type, folders are shown two per item. For example, containers {a,
				// b, c} become "a,b" and "c", that is, one two-sided folder and one single folder.
				String[] containerNames = pairContainerNames(noFolderList);
				for (int i = 0; i < containerNames.length; i++) {
					String containerName = containerNames[i];
					
					LocalFolderItem folderItem = null;
					if (containerName.contains(",")) {
						// Relies on the comma added by pairContainerNames to split the pair back
						// into its left and right folder names.
						String[] folderNames = containerName.split(",");
						List<ImageData> leftFolderImageDatas = imageDataDao.findByTypesAndFolder(iconType, "image", folderNames[0]);
						List<ImageData> rightFolderImageDatas = imageDataDao.findByTypesAndFolder(iconType, "image", folderNames[1]);
						
						folderItem = new LocalFolderItem(getIconAdapter(),
								new LocalFolderItem.FolderData(folderNames[0], leftFolderImageDatas),
								new LocalFolderItem.FolderData(folderNames[1], rightFolderImageDatas));
					} else {
						List<ImageData> imageDatas = imageDataDao.findByTypesAndFolder(iconType, "image", containerName);
						
						folderItem = new LocalFolderItem(getIconAdapter(), 
								new LocalFolderItem.FolderData(containerName, imageDatas));
					}
					result.add(folderItem);
				}
			} else {
				// Other types get one ContainerItem per container, listing every image in that
				// container rather than only the used ones.
				for (String containerName : noFolderList) {
					List<ImageData> panelImageDatas = imageDataDao.findByTypesAndFolder(iconType, "image", containerName);

					ContainerItem panelItem = new ContainerItem(getIconAdapter(), containerName, panelImageDatas);
		        	result.add(panelItem);
				}
			}
			
			return result;
		}
		
		/**
		 * Returns a single IconRowItem holding the edited panel backgrounds, but only for the
		 * my-icon type. Any other type, or no matching records, gives null and loadItems then
		 * leaves out the edited section.
		 */
		private AbsListItem buildEditedItems() {
			List<String> usedUriStrings = new ArrayList<String>();
			List<ImageData> singleImageDataList = new ArrayList<ImageData>();
			if (!getIconType().equals(MyIconUris.myIconType)) return null;

			for (UsedIcon usedIcon : editedIcons) {
				String uriString = usedIcon.getIconUriString();
				
				ImageData upt = iconRepository.findImageData(uriString);
				if (upt != null) {
					usedUriStrings.add(uriString);
					// Sets the URI to the used icon's string and fills in a missing container name
					// from the UsedPanelIcon. This changes the ImageData object returned by
					// findImageData before it is put in the row.
					upt.setUri(uriString);
					if (TextUtils.isEmpty(upt.getContainerName()) && usedIcon instanceof UsedPanelIcon) {
						String containerName = ((UsedPanelIcon)usedIcon).getContainerName();
						upt.setContainerName(containerName);
					}
					singleImageDataList.add(upt);
				}
			}
			
			IconRowItem iconRowItem = new IconRowItem(getIconAdapter(), usedUriStrings, singleImageDataList);
			return (iconRowItem.getIconPaths().size() > 0) ? iconRowItem : null;
		}
		
		// joins container names two by two as "left,right"; an odd last one stays alone
		private String[] pairContainerNames(Set<String> container) {
			// The pairing order follows the set's iteration order, so which containers end up
			// paired is not fixed. An empty set gives a zero-length array.
			String[] result = null;
			String[] chainLists = container.toArray(new String[0]);
	
			int peerLength = 0;
			switch (chainLists.length % 2) {
			case 0:
				peerLength = chainLists.length / 2;
				break;
			case 1:
				// An odd count needs one extra slot for the last, unpaired name. For example, 5
				// names give 5 / 2 + 1 = 3 slots.
				peerLength = (chainLists.length / 2) + 1;
				break;
			}
			result = new String[peerLength];
			for (int i = 0; i < peerLength; i++) {
				StringBuilder container_name = new StringBuilder();
				if (i == peerLength - 1 && chainLists.length % 2 == 1) {
					container_name.append(chainLists[i * 2]);
				} else {
					container_name.append(chainLists[i * 2]);
					container_name.append(",");
					container_name.append(chainLists[(i * 2) + 1]);
				}
				result[i] = container_name.toString();
			}
			
			return result;
		}
		
		/**
		 * Splits the images into grid rows of IconGridRowItem.getIconsPerRow(iconType) icons, the
		 * last row holding the remainder. For example, with 4 per row, 10 images give rows of 4, 4
		 * and 2.
		 */
		private void addRows(String iconType, List<AbsListItem> items,
				List<ImageData> rowDataList) {

			List<AbsListItem> rowList = new ArrayList<AbsListItem>();
			List<ImageData> inDataList = null;
			int maxIconCount = IconGridRowItem.getIconsPerRow(iconType);

			for (ImageData rowData : rowDataList) {
				if (inDataList == null) inDataList = new ArrayList<ImageData>();
				inDataList.add(rowData);
				if (inDataList.size() == maxIconCount) {
					rowList.add(new IconGridRowItem(getIconAdapter(), iconType, inDataList));
					inDataList = null;
				}
			}
			if (inDataList != null) {
				rowList.add(new IconGridRowItem(getIconAdapter(), iconType, inDataList));
			}

			if(!rowList.isEmpty()) {		
				String tabTitle = null;
				if(getIconType().equals(MyIconUris.imageType)) {
					tabTitle = getString(ResourceIds.StringIds.itemicon_tab_title_myicon);
				} else {
					tabTitle = getString(ResourceIds.StringIds.itemicon_tab_title_mypanelbg);
				}
				
				// The header is inserted at 0 and the divider at 0 after it, so the result reads
				// divider, header, rows, footer. With no images, nothing is added.
				rowList.add(0, new RootFolderHeaderItem(tabTitle));
				rowList.add(new RootFolderFooterItem());
				rowList.add(0, new DividerItem());
			}

			items.addAll(rowList);
		}
	}
	
	/**
	 * One-row error placeholder shown in place of the homepack section when the server fetch fails
	 * but other sections exist.
	 */
	public class ErrorItem extends AbsListItem {
		private int imageResId;
		private int textResId;
		
		public ErrorItem(int imageResId, int textResId) {
			super(null);
			this.imageResId = imageResId;
			this.textResId = textResId;
		}
		
		@Override
		public int getViewType() {
			return ResourceIds.Layout2.itemicon_list_item_error;
		}
		
		@Override
		public void bindView(View view, ViewGroup listView) {
			ImageView image = (ImageView) view.findViewById(ResourceIds.Id.itemicon_item_error_image);
			// A resource id of 0 means none was chosen, so the view is hidden instead of being
			// given an invalid resource.
			if (imageResId != 0)
				image.setImageResource(imageResId);
			else 
				image.setVisibility(View.GONE);
			TextView textView = (TextView) view.findViewById(ResourceIds.Id.itemicon_item_error_text);
			if (textResId != 0)
				textView.setText(textResId);
			else
				textView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void showLoadError(Throwable throwable, ViewGroup loadingView, ListLoadingCallback loadingCallback) {
		Context context = loadingView.getContext();
		
		if (throwable == null) {
			int emptyMsgRes = getIconType().equals(MyIconUris.imageType) ? ResourceIds.StringIds.itemicon_no_applied_icons :
				ResourceIds.StringIds.itemicon_no_applied_panelbg;
			String emptyMsg = getString(emptyMsgRes);
			LayoutInflater.from(context).inflate(ResourceIds.Layout2.itemicon_list_error_or_empty_view, loadingView);
			TextView textView = (TextView) loadingView.findViewById(ResourceIds.Id.itemicon_error_text);
			textView.setText(emptyMsg);
		} else {				
			ErrorTap errorTap = ErrorTap.UsedIcon;
			ErrorType errorType = null;
			// Uses the same order as loadItems: being offline wins over the exception type, and
			// the other types map onto ErrorType values instead of resource ids.
			if (!LauncherApplication.isNetworkConnected(context))
				errorType = ErrorType.NetworkDisconnect;
			else {
				// When the application handles the exception as upgrade-required, the method
				// returns before finishActivity, so the activity is left open.
				if (LauncherApplication.getInstance().handleUpgradeRequired(throwable))
					return;
				
				if (throwable instanceof ServiceUnavailableException) {
					errorType = ErrorType.ServerChecking;
				} else if (throwable instanceof RestClientException) {
					errorType = ErrorType.ServerNotResponse;
				} else if (throwable instanceof ResourceAccessException) {
					Throwable cause = throwable.getCause();
					if (cause instanceof SocketException || cause instanceof SocketTimeoutException ||
							cause instanceof UnknownHostException) {
						errorType = ErrorType.ServerNotResponse;
					} else {
						errorType = ErrorType.ServerUnknownError;
					}
				} else {
					errorType = ErrorType.ServerUnknownError;
				}
			}
			showError(context, loadingView, errorTap, errorType);
		}
		finishActivity();
	}
	
	@Override
	protected void setupListView(ListView listView,
			ListLoadingCallback loadingCallback) {
		// Does nothing to the list view itself; it only calls finishActivity once the list has
		// been set up.
		finishActivity();
	}
	
	/**
	 * Takes the map's values in iteration order, which for the LinkedHashMap passed in by
	 * buildHomepackItems is first-insertion order.
	 */
	private void addHomepackIcons(HashMap<Long, HomepackResponse> responseMap, String iconType, List<AbsListItem> allLoadedItems) {
		addHomepackRows(responseMap.values(), iconType, allLoadedItems);
	}
	
	/**
	 * Lays out the homepacks two per HomepackItem, using rows = ceil(n / 2). For example, 5 packs
	 * give 3 rows, and the last row holds only the fifth pack.
	 */
	private void addHomepackRows(Collection<HomepackResponse> responsesCollection, String iconType, List<AbsListItem> allLoadedItems) {
		if (!iconType.equals(MyIconUris.imageType))
			throw new IllegalArgumentException("unknown iconType");
		List<HomepackItem.HomepackData> dataList = new ArrayList<HomepackItem.HomepackData>();
		for (HomepackResponse response : responsesCollection) {
			HomepackItem.HomepackData homepackData = super.buildMyIconData(response, getIconAdapter(), iconType);
			dataList.add(homepackData);
		}
		int rows = 0;
		if (dataList.size() > 0) rows = (dataList.size() / 2) + (dataList.size() % 2);
		for (int i = 0; i < rows; i++) {
			boolean lastRownum = (i == (rows - 1));
			HomepackItem item;
			if (lastRownum && dataList.size() % 2 == 1) {
				item = new HomepackItem(getIconAdapter(), dataList.get(i * 2));
			} else {
				item = new HomepackItem(getIconAdapter(), dataList.get(i * 2), dataList.get((i * 2) + 1));
			}
			allLoadedItems.add(item);
		}
	}
	
	private void addPanelIcons(HashMap<Long, HomepackPanelsResponse> responseMap, String iconType, List<AbsListItem> allLoadedItems) {
		addPanelRows(responseMap.values(), iconType, allLoadedItems);
	}
	
	/**
	 * Accepts only the my-icon type and makes one item per response, with no pairing, unlike
	 * addHomepackRows.
	 */
	private void addPanelRows(Collection<HomepackPanelsResponse> responsesCollection, String iconType, List<AbsListItem> allLoadedItems) {
		if (!iconType.equals(MyIconUris.myIconType))
			throw new IllegalArgumentException("unknown iconType");
		for (HomepackPanelsResponse response : responsesCollection) {
			AbsListItem item = super.buildPanelsData(response, getIconAdapter(), iconType);
			allLoadedItems.add(item);
		}
	}
}
