/*
 * Lists locally stored images in two modes, chosen by comparing getIconType() with TYPE_MYICON:
 * icons, or panel backgrounds. The loading callback builds the rows. For icons, these are a
 * fundamental row, rows of root-folder images and folder items holding two folders each; for
 * backgrounds, there is one item per folder. Every image is wrapped in EditableImageData, whose
 * editable flag is cleared when its URI is among the used icons. In edit mode, taps toggle checked
 * state and keep the activity's selected-item count in step, adding or removing one per image.
 * Outside edit mode, taps go to the superclass listener.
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

import com.quabevik.aqua.launcher.analytics.UserEventTrackingHelper;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.myicon.UsedIcon;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.model.dao.ImageDataDao;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * An always-editable list whose items, empty message and root header title all switch on whether
 * getIconType() equals TYPE_MYICON.
 */
public class LocalIconListFragment extends ItemIconListFragment {
    
    @Override
    public boolean isEditable() {
        // Returning true means callers consulting isEditable treat this list as supporting edit
        // mode.
        return true;
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        super.setEditMode(isEditMode);
        
        // The cast relies on createItemAdatper having installed an EditableListItemAdapter; the
        // null check covers the case where no adapter has been set yet.
        EditableListItemAdapter editableAdapter = (EditableListItemAdapter)getListView().getAdapter();
        
        if (null != editableAdapter) {
            // Clearing every check whenever the mode changes means each entry into or exit from
            // edit mode starts with nothing selected.
            editableAdapter.setAllUnChecked();
        }
    }
    
    @Override
    protected AbsListItem.OnItemImageClickListener createDefaultItemClickListener() {
        // Captured once so that taps outside edit mode can still reach the superclass behaviour.
        final AbsListItem.OnItemImageClickListener superItemImageClickListener = super.createDefaultItemClickListener();
        return new AbsListItem.OnItemImageClickListener() {
            @Override
            public void onItemClicked(View itemView, AbsListItem absListItem, ImageData imageData) {
                // The activity owns the selected-item counter that every toggle below adjusts.
                ItemIconSelectActivity activity = (ItemIconSelectActivity)getActivity();
                
                if (isEditMode()) {
                    // Single-image path: only EditableImageData carries a checked flag that can be
                    // toggled.
                    if(imageData instanceof EditableImageData) {
                        EditableImageData editableData = (EditableImageData)imageData;
                        // Images whose URI matched a used icon lost their editable flag in
                        // getEditableImageDataList, so they cannot be selected and a toast
                        // explains why.
                        if (editableData.isEditable()) {
                            editableData.setChecked(!editableData.isChecked());
                            // The view's selected state mirrors the data's checked flag, and the
                            // counter moves by exactly one in the matching direction.
                            itemView.setSelected(editableData.isChecked());
                            
                            if (editableData.isChecked()) {
                                activity.addOneFromSelectedItemCount();
                            } else {
                                activity.removeOneFromSelectedItemCount();
                            }
                        } else {
                            LauncherUtils.showToastShort(getActivity(), getString(R.string.toast_msg_currently_used_item));
                        }
                    } else {
                    	
                    	if(absListItem instanceof NewLocalFolderIconItem) {
	                    	// For a paired folder item, the tapped view's tag holds the folder
	                    	// under the finger, not the whole two-folder item.
	                    	NewLocalFolderIconItem.NewLocalFolderIconItemFolder folder = (NewLocalFolderIconItem.NewLocalFolderIconItemFolder)itemView.getTag();
	                    	
	                    	boolean isUsed = false;
	                    	List<UsedIcon> usedIcons = getItemContext().getUsedIcons();
                    		
	                    	// If any image in the folder is currently used, the whole folder is
	                    	// refused; the loop breaks at the first match so only one toast
	                    	// appears.
	                    	for (ImageData data : folder.editableDatafolder.getAllCheckableImageData()) {
	                    	
	                    		UsedIcon icon = new UsedIcon(data.getUri());
	                    		if (usedIcons.contains(icon)) {
	                    			LauncherUtils.showToastShort(getItemContext().appContext, getString(R.string.toast_msg_currently_used_item));
	                    			isUsed = true;
	                    			break;
	                    		}
	                    	}
	                    	
	                    	if(!isUsed) {
	                    		
	                    		// The whole folder toggles as one unit, and the counter moves by
	                    		// its checkable image count; for example, checking a folder of 5
	                    		// images calls addOneFromSelectedItemCount 5 times.
	                    		folder.editableDatafolder.setChecked(!folder.editableDatafolder.isChecked());
		                    	
		                    	if(!folder.editableDatafolder.isChecked()) {
		                    		for(int i = 0 ; i<folder.editableDatafolder.getAllCheckableImageData().size() ; i++) {
		                    			activity.removeOneFromSelectedItemCount();
		                    		}
		                    	} else {
		                    		for(int i = 0 ; i<folder.editableDatafolder.getAllCheckableImageData().size() ; i++) {
		                    			activity.addOneFromSelectedItemCount();
		                    		}
		                    	}
		                    	
	                    	}
                    	}
                    	else if(absListItem instanceof NewLocalFolderPanelBGItem) {
	                    	NewLocalFolderPanelBGItem item = (NewLocalFolderPanelBGItem) absListItem;
	                    	boolean isUsed = false;
	                    	List<ImageData> allBGList = item.getAllBGList();
	                    	LocalFolderEditableData editableData = ((NewLocalFolderPanelBGItem) absListItem).getEditableData();
	                    	
	                    	// A size mismatch between the folder's full background list and its
	                    	// checkable list is taken to mean some background is in use, so the
	                    	// toggle is refused with the same toast.
	                    	if(allBGList.size() !=editableData.getAllCheckableImageData().size()) {
	                    		LauncherUtils.showToastShort(getItemContext().appContext, getString(R.string.toast_msg_currently_used_item));
	                    		isUsed = true;
	                    	}
	                    	
	                    	if(!isUsed) {
	                    		// Same counting rule as folder icons: one counter step per
	                    		// checkable background, e.g. 3 steps down when a folder of 3 is
	                    		// unchecked.
	                    		editableData.setChecked(!editableData.isChecked());
		                    	
		                    	if(!editableData.isChecked()) {
		                    		for(int i = 0 ; i<editableData.getAllCheckableImageData().size() ; i++) {
		                    			activity.removeOneFromSelectedItemCount();
		                    		}
		                    	} else {
		                    		for(int i = 0 ; i<editableData.getAllCheckableImageData().size() ; i++) {
		                    			activity.addOneFromSelectedItemCount();
		                    		}
		                    	}
	                    	}
                    	}
                    }
                } else {
                    // Outside edit mode the tap is passed unchanged to the superclass listener, if
                    // it supplied one.
                    if (null != superItemImageClickListener)
                        superItemImageClickListener.onItemClicked(itemView, absListItem, imageData);
                }

            }
        };
    }
    
    @Override
    protected ItemListLoadingCallback getItemListLoadingCallback() {
        // Each call yields a fresh callback with its own failedCause, starting as null.
        return new ItemListLoadingCallbackImpl();
    }
    
    @Override
    protected ListItemAdatper createItemAdatper(List<AbsListItem> itemList, ItemListLoadingCallback loadingCallback) {
        // setEditMode casts the list's adapter to EditableListItemAdapter, so this concrete type
        // is required here.
        ListItemAdatper adatper = new EditableListItemAdapter(getActivity(), itemList,
                new Class[] {
                    NewLocalFolderIconItem.class,
                    LocalRootFolderIconsItem.class,
                    RootHeaderItem.class,
                    RootFooterItem.class,
                    MyIconEmptyListItem.class
                });
        return adatper;
    }

    @Override
    protected void onLoadingComplete(ListView listView, ItemListLoadingCallback loadingCallback) {
        // Only the action bar needs refreshing once the list has loaded.
        updateActionBarStateByCurFragment();
    }

    @Override
    protected void onLoadingFailed(Throwable t, ViewGroup emptyViewContinaer, ItemListLoadingCallback loadingCallback) {
        Context context = emptyViewContinaer.getContext();
        // A null throwable is read as a load that succeeded but found nothing, so an empty message
        // is shown rather than an error.
        if (null == t) {
            String msg = null;
            
            // The message names icons or panel backgrounds according to the current type.
            if(getIconType().equals(IconManagerConstants.TYPE_MYICON)) {
            	msg = getString(R.string.itemicon_select_no_icons);
            } else {
            	msg = getString(R.string.itemicon_select_no_icons_bg);
            }
            
            if (null != msg) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // The empty layout is inflated straight into the container, and its text view is
                // then looked up inside that container.
                inflater.inflate(R.layout.itemicon_list_error_or_empty_view, emptyViewContinaer);
                TextView tv = (TextView) emptyViewContinaer.findViewById(R.id.itemicon_error_text);
                tv.setText(msg);
            }
        } else {
            // Any real throwable gets the generic error view for this tab.
            showErrorView(context, emptyViewContinaer, ErrorTap.LocalIcon, ErrorType.ServerUnknownError);

        }
        
        // Runs in both branches, so the action bar reflects the failed or empty state too.
        updateActionBarStateByCurFragment();
    }
    
    @Override
    public EditableImageItem getListEditableItem() {
        ListAdapter adapter = getListView().getAdapter();
        // Returns null instead of throwing when the adapter does not implement EditableImageItem.
        return (adapter instanceof EditableImageItem) ? (EditableImageItem)adapter : null;
    }

    /**
     * Placeholder row added by getItemList when the root folder holds no images.
     */
    class MyIconEmptyListItem extends AbsListItem {
        public MyIconEmptyListItem(ListItemContext itemContext) {
            super(itemContext);
        }
        @Override
        public int getItemLayoutResId() {
            return R.layout.itemicon_list_localicon_error_or_empty_view;
        }

        @Override
        public void onSetupView(View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView.findViewById(R.id.itemicon_error_text);
            // The text depends on the outer fragment's type, so the same row serves both icons and
            // backgrounds.
            if(LocalIconListFragment.this.getIconType().equals(IconManagerConstants.TYPE_MYICON)) {
            	tv.setText(R.string.itemicon_has_no_myicon);
            } else {
            	tv.setText(R.string.itemicon_has_no_mypanelbg);
            }
        }
    }

    /**
     * Builds the rows for this fragment; failedCause records whatever throwable the loader
     * reports.
     */
    class ItemListLoadingCallbackImpl implements ItemListLoadingCallback {

        private Throwable failedCause;
        
        // Joins the folder names pairwise with "," (the last entry stands alone when the count is odd)
        private String[] getStringPairFromGivenSet(Set<String> stringSet) {
        	// Pairing follows the set's iteration order. For example, five names a, b, c, d, e
        	// give "a,b", "c,d", "e"; an empty set gives an empty array.
        	String[] arr = stringSet.toArray(new String[0]);
        	
        	int index = 0;
        	// The switch sets index to the length rounded up to a whole number of pairs: 4 names
        	// give 2 slots, 5 give 3.
        	switch(arr.length%2) 
        	{
        		case 0:
        			index = arr.length/2;
        			break;
        		case 1:
        			index = (arr.length+1)/2;
        			break;
        	}
        	
        	String [] out = new String[index];
        	
        	for(int i=0 ; i<out.length ; i++) {
        		
        		StringBuilder builder = new StringBuilder();
        		
        		// Only the last slot of an odd-sized array holds a single name with no comma.
        		if(i==out.length-1 && arr.length%2 == 1) {
        			builder.append(arr[i*2]);
        		}
        		else {
        			builder.append(arr[i*2]);
            		builder.append(",");
            		builder.append(arr[i*2 + 1]);
        		}
        		
        		out[i] = builder.toString();
        	}
        	return out;
        }

        @Override
        public List<AbsListItem> getItemList() {
            ImageDataDao imageDataDao = getIconManager().getImageDataDao();
            String iconType = getIconType();

            // Rows are appended in a fixed order: the fundamental row (icons only), then
            // root-folder rows or the empty row, then folders.
            List<AbsListItem> iconItemList = new ArrayList<AbsListItem>();
            
            // 0. load local fundamental default icon, current registered icon
            if (iconType.equals(IconManagerConstants.TYPE_MYICON))
                loadLocalFundamentalFolderIcons(iconType, iconItemList);
            
            // 1. load local root folder icons
            if (loadLocalRootFolderIcons(iconType, iconItemList)) {
                //create no images data list item
                iconItemList.add(new MyIconEmptyListItem(getItemContext()));
            }

            // 2. load folders icons
            Set<String> folders = imageDataDao.getAllFolderNameByContentType(iconType, "image");
            
            // For icons, two folders share one row item; the comma added in
            // getStringPairFromGivenSet tells a pair apart from a lone last folder.
            if(iconType.equals(IconManagerConstants.TYPE_MYICON)) {
            	String [] out =getStringPairFromGivenSet(folders);
            	
            	for(int i=0 ; i<out.length ; i++) {
            		String str = out[i];
            		AbsListItem folderIconItem;
            		
            		if(str.contains(",")) {
            			// Each name in the pair is queried separately, so each half of the item
            			// gets its own editable image list.
            			String[] splitStr = str.split(",");
            			
            			List<ImageData> folderImageDataList1 = imageDataDao.findByTypesAndFolder(iconType, "image", splitStr[0]);
                        List<ImageData> folderImageDataList2 = imageDataDao.findByTypesAndFolder(iconType, "image", splitStr[1]);
                        
                        folderIconItem = new NewLocalFolderIconItem(getItemContext(),
                				  new NewLocalFolderIconItem.NewLocalFolderIconItemFolder(splitStr[0], getEditableImageDataList(folderImageDataList1)),
                				  new NewLocalFolderIconItem.NewLocalFolderIconItemFolder(splitStr[1], getEditableImageDataList(folderImageDataList2)));
            		} else {
            			List<ImageData> folderImageDataList = imageDataDao.findByTypesAndFolder(iconType, "image", str);
            			folderIconItem = new NewLocalFolderIconItem(getItemContext(),
            												new NewLocalFolderIconItem.NewLocalFolderIconItemFolder(str, getEditableImageDataList(folderImageDataList)));
            		}
            		
            		iconItemList.add(folderIconItem);
            	}
            } else {
            	// Backgrounds get one item per folder, with no pairing.
            	for (String folder : folders) {
            		List<ImageData> folderImageDataList = imageDataDao.findByTypesAndFolder(iconType, "image", folder);
                    AbsListItem folderIconItem = new NewLocalFolderPanelBGItem(getItemContext(), folder, getEditableImageDataList(folderImageDataList));
                    iconItemList.add(folderIconItem);
            	}
            	
            }
            
            return iconItemList;
        }
        
        private List<ImageData> getEditableImageDataList(List<ImageData> originList) {
            // Used icons are fetched once per call and matched against each image by UsedIcon
            // equality.
            List<UsedIcon> usedIcons = getUsedIcons();

            List<ImageData> editableItems = new ArrayList<ImageData>();
            for (ImageData data : originList) {
            	
                EditableImageData editableData = new EditableImageData(data);
                
                // Only images that start out editable are checked against the used icons; one
                // already marked non-editable stays that way.
                if(editableData.isEditable()) {
	                UsedIcon icon = new UsedIcon(editableData.getUri());
	                editableData.setEditable(!usedIcons.contains(icon));
                }
                
                // Each entry added is built by EditableImageData's copy constructor from the
                // wrapper whose flag was just set.
                editableItems.add(new EditableImageData(editableData));
            }
            
            return editableItems;
        }
        
        private void loadLocalFundamentalFolderIcons(String iconType, List<AbsListItem> iconItemList) {
        	// Carries the current origin and custom icon URIs so the row can show them next to the
        	// transparent icon.
        	LocalFundamentalFolderIconsItem item = new LocalFundamentalFolderIconsItem(getItemContext(), iconType, getCurOriginIconUri(), getCurCustomIconUri());
        	iconItemList.add(item);
        }
        
        /**
         * Loads the icons stored directly in the root folder, grouped into rows,
         * and adds them to the list with a header and footer.
         * 
         * @param iconType
         * @param iconItemList  list the row items are added to
         * @return  true if the root folder has no icons
         */
        private boolean  loadLocalRootFolderIcons(String iconType, List<AbsListItem> iconItemList) {
            // Rows are collected apart from the main list so the header and footers can be added
            // only when at least one row exists.
            List<AbsListItem> localRootFolderIcons = new ArrayList<AbsListItem>();

            /// 1. root folder icons
            List<ImageData> rootFolderIconList = getIconManager().getImageDataDao().findByTypesAndFolder(iconType, "image", null);
            // Computed before grouping; this is the value returned to getItemList.
            boolean hasNoLocalIcons = rootFolderIconList.isEmpty();
            
            /// 2. devide icons by icon count per row 
            List<ImageData> rowIconList = null;
            int numberOfIconsPerRow = LocalRootFolderIconsItem.getNumberOfIconsByIconType(iconType);
            // Images are chunked into rows of numberOfIconsPerRow. With 4 per row and 10 images,
            // two full rows are made here and the remaining 2 form a last row below. A null
            // rowIconList means no row is currently being filled.
            for (ImageData imageData : rootFolderIconList) {
                if (null == rowIconList)
                    rowIconList = new ArrayList<ImageData>();
    
                rowIconList.add(imageData);
                
                if (rowIconList.size() == numberOfIconsPerRow ) {
                    // create item
                    LocalRootFolderIconsItem item = new LocalRootFolderIconsItem(getItemContext(), iconType, getEditableImageDataList(rowIconList));
                    localRootFolderIcons.add(item);
                    rowIconList = null;
                }
            }
            
            // Flushes a final partial row; this is skipped when the count divides evenly.
            if (null != rowIconList) {
                // create item
                LocalRootFolderIconsItem item = new LocalRootFolderIconsItem(getItemContext(), iconType, getEditableImageDataList(rowIconList));
                localRootFolderIcons.add(item);
            }
            
            if (!localRootFolderIcons.isEmpty()) {
            	
            	String title = null;
            	if(getIconType().equals(IconManagerConstants.TYPE_MYICON)) {
            		title = getString(R.string.itemicon_tab_title_myicon);
                } else {
                	title = getString(R.string.itemicon_tab_title_mypanelbg);
                }
                
                // The header goes at index 0 and the root footer at the end; a FooterItem is also
                // put into the main list just before this block.
                localRootFolderIcons.add(0, new RootHeaderItem(title));
                localRootFolderIcons.add(new RootFooterItem());
                iconItemList.add(new FooterItem());
                iconItemList.addAll(localRootFolderIcons);
            }
            
            // True exactly when the root query returned nothing, which makes the caller add
            // MyIconEmptyListItem.
            return hasNoLocalIcons;
        }
      
        @Override
        public void setFailedCause(Throwable t) {
            // Stored so the fragment can later tell a failed load from an empty one.
            this.failedCause = t;
        }

        @Override
        public Throwable getFailedCause() {
            return this.failedCause;
        }
        
        /**
         * Fixed top row for icons: a transparent icon, up to two slots for the origin and current
         * icons, an add button and an icon-style link.
         */
        class LocalFundamentalFolderIconsItem extends AbsListItem {
            /**
             * Slots fill in order, so the first non-null URI of origin and custom takes slot 0.
             */
            private final int[] ICON_CONTAINER_IDS = new int[] {
                R.id.itemicon_row_icon_0,
                R.id.itemicon_row_icon_1,
            };
            
            private View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every icon view filled in this row carries its ImageData as the tag; a view
                    // without a tag is ignored.
                    ImageData imageData = (ImageData) v.getTag();
                    if (null != imageData) {
                        EditableImageData editableData = null;
                        
                        if (imageData instanceof EditableImageData)
                            editableData = (EditableImageData) imageData;
                        
                        if (null != editableData) {
                            editableData.isChecked();
                        }
                        
                        // Forwards to the shared item-image listener with this row as the item, so
                        // edit-mode and normal handling stay in one place.
                        LocalFundamentalFolderIconsItem.this.getItemContext().itemImageClicklistener.onItemClicked(v, LocalFundamentalFolderIconsItem.this, imageData);
                    }
                }
                
            };
            
            private String iconType;
            private String originIconUri;
            private String customIconUri;
            
            public LocalFundamentalFolderIconsItem(ListItemContext itemContext, String iconType, String originIconUri, String customIconUri) {
                super(itemContext);
                this.iconType = iconType;
                this.originIconUri = originIconUri;
                this.customIconUri = customIconUri;
            }
            
            @Override
            public int getItemLayoutResId() {
                return R.layout.itemicon_list_item_fundamental;
            }

            @Override
            public void onSetupView(View convertView, ViewGroup parent) {
                ImageButton addItemBtn = (ImageButton) convertView.findViewById(R.id.itemicon_add_icon_btn);
                addItemBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemIconSelectActivity activity = (ItemIconSelectActivity)LocalIconListFragment.this.getActivity();
                        // The add button hands off to the activity's image-pick flow.
                        activity.addImageWithPickIntent();
                    }
                });
                
                // The transparent icon is built fresh on each setup, typed as TYPE_MYICON, with
                // width and height set to -1 like the other slots.
                ImageData trasparentIconData = new ImageData();
                trasparentIconData.setUri(IconManagerConstants.TRANSPARENTICON_URI.toString());
                trasparentIconData.setWidth(-1);
                trasparentIconData.setHeight(-1);
                trasparentIconData.setType(IconManagerConstants.TYPE_MYICON);
                
                fillImageContent(trasparentIconData,
                        convertView.findViewById(R.id.itemicon_row_icon_transparent), itemClickListener, false);

                // iconIndex is the next free slot. For example, with origin null and custom set,
                // the custom icon takes slot 0 and slot 1 is hidden.
                int iconIndex = 0;
                if (null != originIconUri) {
                    View iconView = convertView.findViewById(ICON_CONTAINER_IDS[iconIndex++]);
                    ImageData imageData = new ImageData();
                    imageData.setUri(originIconUri);
                    imageData.setWidth(-1);
                    imageData.setHeight(-1);
                    imageData.setType(iconType);
                    // Made visible here because recycled views may carry INVISIBLE from an earlier
                    // setup.
                    iconView.setVisibility(View.VISIBLE);
                    
                    TextView textView = (TextView)iconView.findViewById(R.id.icon_menu_text);
                    textView.setText(R.string.icon_menu_default_icon);
                    
                    fillImageContent(imageData, iconView, itemClickListener, false);
                }

                if (null != customIconUri) {
                    View iconView = convertView.findViewById(ICON_CONTAINER_IDS[iconIndex++]);
                    ImageData imageData = new ImageData();
                    imageData.setUri(customIconUri);
                    imageData.setWidth(-1);
                    imageData.setHeight(-1);
                    imageData.setType(iconType);

                    iconView.setVisibility(View.VISIBLE);
                    TextView textView = (TextView)iconView.findViewById(R.id.icon_menu_text);
                    textView.setText(R.string.icon_menu_current_icon);
                    fillImageContent(imageData, iconView, itemClickListener, false);
                }
                
                // Unused slots become INVISIBLE rather than GONE, so they keep their space in the
                // layout.
                for (int i=iconIndex; i<ICON_CONTAINER_IDS.length; i++) {
                    View iconView = convertView.findViewById(ICON_CONTAINER_IDS[i]);
                    iconView.setVisibility(View.INVISIBLE);
                }
                
                TextView iconStyleLinkBtn = (TextView)convertView.findViewById(R.id.itemicon_icon_style_link);
                // OR-ing the flag adds an underline while keeping the view's existing paint flags.
                iconStyleLinkBtn.setPaintFlags(iconStyleLinkBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                iconStyleLinkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Context context = LocalIconListFragment.this.getActivity();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // An implicit VIEW intent for an in-app URI; setting the package restricts
                        // resolution to this app's own activities.
                        intent.setData(Uri.parse("aqua://launcher/home/decoration/iconstyle"));
                        
                        intent.setPackage(LocalIconListFragment.this.getActivity().getPackageName());
                        
                        // If startActivity throws, e.g. when no activity handles the URI, the
                        // trace is printed and the analytics event is not pushed.
                        try {
                            context.startActivity(intent);
                            
                            //Analytics UETM
                            UserEventTrackingHelper.pushGeneralEvent(context, "ue_press", "view_icon_style", "myicon");
                            
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
