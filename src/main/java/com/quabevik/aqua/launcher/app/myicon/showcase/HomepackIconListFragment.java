/*
 * Base list fragment for homepack icon pages. Static builders turn server responses into list
 * items, and instance code handles load completion, the login promotion panel and item clicks.
 * createHomepackPanelBgItem orders a homepack's panels by index and keeps one image per distinct
 * background URI. createNewHomepackIconItem filters a homepack's icons by type into a folder item.
 * In edit mode the click listener only keeps the hosting activity's selected-item counter in step
 * with item check states, and several paths cast getActivity() to ItemIconSelectActivity, so that
 * activity must host the fragment.
 */
package com.quabevik.aqua.launcher.app.myicon.showcase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.PanelResponse;
import com.quabevik.aqua.launcher.app.myicon.IconManagerConstants;
import com.quabevik.aqua.launcher.app.service.ServiceRegionState;
import com.quabevik.aqua.launcher.libcore.R;
import com.quabevik.aqua.launcher.model.ImageData;
import com.quabevik.aqua.launcher.util.LauncherUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class HomepackIconListFragment extends ItemIconListFragment {
	
    /**
     * Orders panels by ascending getPanelIndex; panels with indexes 2, 0, 1 sort to 0, 1, 2.
     */
    private static final Comparator<PanelResponse> panelResponseComparator = new Comparator<PanelResponse>() {
		@Override
		public int compare(PanelResponse lhs, PanelResponse rhs) {
			return lhs.getPanelIndex() < rhs.getPanelIndex() ? -1 : 1;
		}
	};	
    
    /**
     * Builds one panel-background item for a homepack. Only panels that have a background icon
     * contribute. Each becomes an ImageData whose URI is MYICON_URI with the icon id as its path,
     * plus the panel's query string when there is one.
     */
    protected static final NewHomePackPanelBGItem createHomepackPanelBgItem(HomepackPanelsResponse homepack, AbsListItem.ListItemContext itemContext, String iconType) {

        long homepackId = homepack.getHomepackId();
        List<String> homeapckIconNames = new ArrayList<String>();
        List<ImageData> homepackIcons = new ArrayList<ImageData>();
        
    	List<PanelResponse> panelResponses = homepack.getPanels();
    	
    	// Sorting first makes the icon order follow panel order.
    	Collections.sort(panelResponses, panelResponseComparator);
    	
        for (PanelResponse panelnRes : panelResponses) {
        	
        	MyIconResponse myiconRes = panelnRes.getBackgroundMyicon();
        	String query = panelnRes.getBackgroundMyiconQuery();

        	if ( myiconRes != null) {
		        ImageData imageData = new ImageData();
		        // The path is the numeric icon id as text; id 42 gives MYICON_URI with path "42".
		        String uriString = IconManagerConstants.MYICON_URI.buildUpon().path("" + myiconRes.getId()).build().toString();
		        imageData.setUri(uriString);
		        imageData.setWidth(myiconRes.getWidth());
		        imageData.setHeight(myiconRes.getHeight());
		        imageData.setDpi(myiconRes.getDpi());
		        imageData.setType("" + myiconRes.getType());
		        imageData.setContentType("myicon");
		        // The query goes only into the local string; the stored URI is replaced with it
		        // below only when this URI is new.
		        if ( query != null ) {
		        	uriString += "?" + query;
		        }
				// Panels that share the same background and query collapse into one entry. The
				// first occurrence wins and later ones are dropped, so the name list and icon list
				// stay parallel and equal in length.
				if ( !homeapckIconNames.contains(uriString) ) {
		        	homeapckIconNames.add(uriString);
		            imageData.setUri(uriString);
		            homepackIcons.add(imageData);
				}
        	}
			
        }
        NewHomePackPanelBGItem homepackIconItem = new NewHomePackPanelBGItem( 
        																	itemContext, 
        																	String.valueOf(homepackId),  
        																	homeapckIconNames,
        																	homepackIcons);
        return homepackIconItem;
	}
    
    /**
     * Builds a folder item holding only the icons whose type, as a string, equals iconType; an
     * icon of type 3 is kept when iconType is "3". Unlike the panel builder, it keeps duplicates
     * and adds no query string.
     */
    protected static final NewHomepackIconItem.NewHomepackIconFolder createNewHomepackIconItem(HomepackResponse homepack, AbsListItem.ListItemContext itemContext, String iconType) {
        long homepackId = homepack.getId();
        List<ImageData> homepackIcons = new ArrayList<ImageData>();
        
        for (MyIconResponse myiconRes : homepack.getMyicons()) {
        	String myiconType = String.valueOf(myiconRes.getType());
        	if ( myiconType.equals(iconType) ) {
        		ImageData imageData = new ImageData();
	            String uriString = IconManagerConstants.MYICON_URI.buildUpon().path("" + myiconRes.getId()).build().toString();
	            imageData.setUri(uriString);
	            imageData.setWidth(myiconRes.getWidth());
	            imageData.setHeight(myiconRes.getHeight());
	            imageData.setDpi(myiconRes.getDpi());
	            imageData.setType("" + myiconRes.getType());
	            imageData.setContentType("myicon");
	            homepackIcons.add(imageData);
        	}
        }
        return new NewHomepackIconItem.NewHomepackIconFolder(String.valueOf(homepackId), homepack.getThumbnail(), homepack.getDescription(), homepackIcons);
    }
    
	/**
	 * Makes the adapter the list's scroll listener, which requires the adapter to be a
	 * LoadableListItemAdapter, then refreshes the action bar for the current fragment.
	 */
	@Override
	protected void onLoadingComplete(ListView listView, ItemIconListFragment.ItemListLoadingCallback loadingCallback) {
    	LoadableListItemAdapter adapter = (LoadableListItemAdapter)listView.getAdapter();
		listView.setOnScrollListener(adapter);
		
    	updateActionBarStateByCurFragment();
	}
    
	protected void showEmptyIconView(final Context context, final ViewGroup parent, final ErrorTap errorTap, ErrorType errorType) {
		
	}
    
    /**
     * Inflates the login promotion layout into parent and wires every link and sign-up button to
     * the one shared click listener. Every id looked up below must exist in the inflated layout.
     */
    protected void showLoginPromotion(final Context context, final ViewGroup parent) {
    	LayoutInflater inflater = LayoutInflater.from(context);
    	inflater.inflate(R.layout.itemicon_list_login_view, parent);
    	
    	TextView showDetailText1 = (TextView)parent.findViewById(R.id.itemicon_list_benefit1_btn);
    	makeTextViewUnderline(showDetailText1);
    	showDetailText1.setOnClickListener(loginPageButtonClickListener);
    	
    	TextView showDetailText2 = (TextView)parent.findViewById(R.id.itemicon_list_benefit2_btn);
    	makeTextViewUnderline(showDetailText2);
    	showDetailText2.setOnClickListener(loginPageButtonClickListener);
    	
    	
    	TextView serviceIntroText = (TextView)parent.findViewById(R.id.itemicon_list_introduction_buzz);
    	makeTextViewUnderline(serviceIntroText);
    	serviceIntroText.setOnClickListener(loginPageButtonClickListener);
    	
    	TextView loginText = (TextView)parent.findViewById(R.id.itemicon_list_login);
    	makeTextViewUnderline(loginText);
    	loginText.setOnClickListener(loginPageButtonClickListener);

    	LinearLayout facebookBtn = (LinearLayout)parent.findViewById(R.id.itemicon_list_register_facebook_btn);
    	facebookBtn.setOnClickListener(loginPageButtonClickListener);
    	
    	LinearLayout gmailBtn = (LinearLayout)parent.findViewById(R.id.itemicon_list_register_gmail_btn);
    	gmailBtn.setOnClickListener(loginPageButtonClickListener);
    	
    	LinearLayout sinaweiboBtn = (LinearLayout)parent.findViewById(R.id.itemicon_list_register_sinaweibo_btn);
    	sinaweiboBtn.setOnClickListener(loginPageButtonClickListener);

    	LinearLayout qqBtn = (LinearLayout)parent.findViewById(R.id.itemicon_list_register_qq_btn);
    	qqBtn.setOnClickListener(loginPageButtonClickListener);
    	
    	LinearLayout otherLoginBtn = (LinearLayout)parent.findViewById(R.id.itemicon_list_register_othersocial_btn);
    	otherLoginBtn.setOnClickListener(loginPageButtonClickListener);
    	
    	// In REGION_1 the first two social sign-up buttons are hidden and the other two are shown;
    	// in other regions their visibility stays as the layout defines it.
    	if ( ServiceRegionState.isCurrentRegion(ServiceRegionState.Region.REGION_1) ) {
    		facebookBtn.setVisibility(View.GONE);
    		gmailBtn.setVisibility(View.GONE);
    		
    		sinaweiboBtn.setVisibility(View.VISIBLE);
    		qqBtn.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
     * The bitwise OR adds the underline flag while keeping every paint flag already set.
     */
    private TextView makeTextViewUnderline(TextView tv) {
    	tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    	
    	return tv;
    }
	
    /**
     * Dispatches on view id. The login link, the introduction link and the sign-up buttons open
     * views in the hosting activity. The two benefit links open an ACTION_VIEW intent on a URL
     * taken from string resources.
     */
    View.OnClickListener loginPageButtonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.itemicon_list_login) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzzLogin();
				} else if (id == R.id.itemicon_list_benefit1_btn || id == R.id.itemicon_list_benefit2_btn) {
					String targetUrl = "";
					if(id == R.id.itemicon_list_benefit1_btn)
						targetUrl = getActivity().getString(R.string.itemicon_login_benefit_1_detail_link);
					else if(id == R.id.itemicon_list_benefit2_btn)
						targetUrl = getActivity().getString(R.string.itemicon_login_benefit_2_detail_link);
					
					if (targetUrl != null) {
				    	// If startActivity throws, for example because no activity can handle the
				    	// URL, a short toast is shown instead.
				    	try {
				    		Intent intent = new Intent(Intent.ACTION_VIEW);
					    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    		intent.setData(Uri.parse(targetUrl));
				    		getActivity().startActivity(intent);
				    	} catch (Exception e) {
				    		LauncherUtils.showToastShort(getActivity(), R.string.activity_not_found);
				    	}
					}
				} else if (id == R.id.itemicon_list_introduction_buzz) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzz("/about");
				} else if (id == R.id.itemicon_list_register_facebook_btn) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzzSingupViewWithUrl("/facebook/signup");
				} else if (id == R.id.itemicon_list_register_gmail_btn) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzzSingupViewWithUrl("/google/signup");
				} else if (id == R.id.itemicon_list_register_sinaweibo_btn) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzzSingupViewWithUrl("/sinaweibo/signup");
				} else if (id == R.id.itemicon_list_register_qq_btn) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzzSingupViewWithUrl("/qq/signup");
				} else if (id == R.id.itemicon_list_register_othersocial_btn) {
					((ItemIconSelectActivity)getActivity()).showHomepackbuzzSignupView();
				}
			}
    };
    
	/**
	 * Editing is offered only once the list has an adapter with at least one row.
	 */
	@Override
	public boolean isEditable() {
		ListAdapter adapter = getListView().getAdapter();
		
		return adapter != null && adapter.getCount() > 0;
	}
	
	/**
	 * Wraps the superclass listener. In edit mode a click only adjusts the activity's
	 * selected-item count; otherwise the click is passed through unchanged.
	 */
	@Override
	protected AbsListItem.OnItemImageClickListener createDefaultItemClickListener() {
		final AbsListItem.OnItemImageClickListener superItemImageClickListener = 
				super.createDefaultItemClickListener();

		AbsListItem.OnItemImageClickListener listener = new AbsListItem.OnItemImageClickListener() {
			
			@Override
			public void onItemClicked(View itemView, AbsListItem absListItem, ImageData imageData) {
		
				ItemIconSelectActivity activity =  (ItemIconSelectActivity) getActivity();
				
				if(isEditMode()) {
					if(absListItem instanceof NewHomepackIconItem) {
						// The folder is read from the item view's tag, so row binding must store a
						// NewHomepackIconFolder there. A checked folder adds one to the count and
						// an unchecked one removes one.
						NewHomepackIconItem.NewHomepackIconFolder folder = 
								(NewHomepackIconItem.NewHomepackIconFolder)itemView.getTag();

						if(!folder.editableDatafolder.isChecked())
							activity.removeOneFromSelectedItemCount();
						else
							activity.addOneFromSelectedItemCount();
						
					} else if(absListItem instanceof NewHomePackPanelBGItem) {
						
						NewHomePackPanelBGItem panelBgItem = (NewHomePackPanelBGItem)absListItem;
						
						// A panel item counts as selected when any of its backgrounds is checked:
						// 2 of 5 checked adds one, 0 checked removes one.
						boolean newCheckState = (panelBgItem.getCheckedItemCount() > 0) ? true : false;							
						if(newCheckState) {
							activity.addOneFromSelectedItemCount();
						} else {
							activity.removeOneFromSelectedItemCount();
						}
					}
				} else {
					// When the superclass gives no listener, clicks outside edit mode do nothing.
					if(superItemImageClickListener != null) {
						superItemImageClickListener.onItemClicked(
								itemView, absListItem, imageData);
					}
				}
			}
		};
		
		return listener;
	}
}
