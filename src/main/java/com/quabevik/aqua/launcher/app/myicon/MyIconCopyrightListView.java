package com.quabevik.aqua.launcher.app.myicon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.DetailedHomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ProhibitedMyicon;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.service.UserInfo;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyIconCopyrightListView extends PinnedSectionListView {

	public MyIconCopyrightListView(Context context) {
		this(context, null);
	}

	public MyIconCopyrightListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyIconCopyrightListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Hides the shadow that the pinned-section base class draws under a pinned header.
		setShadowVisible(false);
	}

	public void setCategorizedMyIcon(CategorizedMyIcons categorized) {
		// Each call replaces the adapter, and the constructor reads the lists at once, so
		// categorized must be non-null; buildFromUris returns null when nothing is restricted.
		setAdapter(new CategorizedIconAdapter(getContext(), categorized));
	}
	
	public static class CategorizedIconAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
		/**
		 * viewType 2 is a section header that uses textResId and has no icons, 0 is a homepack
		 * icon row, and 1 is a panel background row.
		 */
		class Row {
			int viewType;
			int textResId;
			ExtendedProhibitedMyicon[] icons;
		}

		private CategorizedMyIcons categorized;
		private List<Row> rows;
		private Context context;
		
		/**
		 * Homepack rows fill all four slots, and panel background rows fill only the first three.
		 */
		private static final int[] iconViewIds = { ResourceIds.Id.icon_1, ResourceIds.Id.icon_2, ResourceIds.Id.icon_3, ResourceIds.Id.icon_4 };
		
		/**
		 * Only the foreign lists become rows, homepack section first; a section and its header are
		 * added only when its list is non-empty.
		 */
		public CategorizedIconAdapter(Context context, CategorizedMyIcons categorized) {
			rows = new ArrayList<Row>();
			this.context = context;
			this.categorized = categorized;
			if (!categorized.foreignHomepackIcons.isEmpty()) {
				Row row = new Row();
				row.viewType = 2;
				row.textResId = ResourceIds.StringIds.icon_copyright_list_header_icon_from_otheruser;
				rows.add(row);
				// Homepack icons are laid out four per row with viewType 0.
				appendRows(rows, categorized.foreignHomepackIcons, 4, 0);
			}
			if (!categorized.foreignPanelIcons.isEmpty()) {
				Row row = new Row();
				row.viewType = 2;
				row.textResId = ResourceIds.StringIds.icon_copyright_list_header_panelbg_from_otheruser;
				rows.add(row);
				// Panel backgrounds are laid out three per row with viewType 1.
				appendRows(rows, categorized.foreignPanelIcons, 3, 1);
			}
		}
		
		// 각 row는 그 위치부터 남은 아이콘 전체를 담고, getView에서 앞의 몇 개만 보여준다.
		private void appendRows(List<Row> rows, List<ExtendedProhibitedMyicon> icons, int iconPerRow, int viewType) {
			// Example: 10 icons at 4 per row give countPages 3, and the rows get icon indices 0–9,
			// 4–9 and 8–9. The size guard means countPages' zero branch is never reached from
			// here.
			if (icons.size() > 0) {
				int rowCount = countPages(icons.size(), iconPerRow);
				for (int i = 0; i < rowCount; i++) {
					Row row = new Row();
					row.viewType = viewType;
					row.icons = new ExtendedProhibitedMyicon[icons.size()-(i*iconPerRow)];
					for (int j = 0; j < row.icons.length; j++)
						row.icons[j] = icons.get((i*iconPerRow)+j);
					rows.add(row);
				}
			}
		}

		/**
		 * Ceiling division, for example 7 items at 3 per page gives 7/3 = 2 with remainder 1, so
		 * 3; zero items still count as one page.
		 */
		private int countPages(int itemSize, int pagingCount) {
			int count;
			if (itemSize == 0) {
				count = 1;
			} else {
				count = itemSize/pagingCount;
				if (itemSize % pagingCount != 0)
					count++;
			}
			return count;
		}
		
		@Override
		public int getCount() {
			return rows.size();
		}

		public Row getRow(int position) {
			return rows.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getRow(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must cover every viewType value (0, 1 and 2), because ListView expects types in the
			// range from 0 to this count.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return getRow(position).viewType;
		}
		
		@Override
		public boolean isItemViewTypePinned(int viewType) {
	        // Only header rows stay pinned at the top while scrolling.
	        return viewType == 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = getRow(position);
			
			View view;
			// Reuse is valid because getItemViewType separates the three layouts, so ListView only
			// passes back a view of this row's type.
			if (convertView != null) {
				view = convertView;
			} else {
				if (row.viewType == 2) {
					view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.icon_copyright_list_header, parent, false);
				} else if (row.viewType == 0) {
					view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.icon_copyright_list_icon_item, parent, false);
				} else if (row.viewType == 1) {
					view = LayoutInflater.from(context).inflate(ResourceIds.Layout2.icon_copyright_list_panelbg_item, parent, false);
				} else {
					view = null;
				}
			}
			
			if (row.viewType == 2) {
				((TextView)view.findViewById(ResourceIds.Id.header_text)).setText(row.textResId);
			} else if (row.viewType == 0) {
				for (int i = 0; i < iconViewIds.length; i++) {
					ImageView iconView = (ImageView)view.findViewById(iconViewIds[i]);
					if (i < row.icons.length) {
						iconView.setVisibility(View.VISIBLE);
						// The drawable is replaced only when its URI differs from the icon's, so a
						// recycled view showing the same icon is not reloaded.
						Drawable iconDrawable = iconView.getDrawable();
						String uriString =  null;
						if (iconDrawable instanceof MyIconDrawable) {
							uriString = ((MyIconDrawable)iconDrawable).getUri();
						} 
						if (!TextUtils.equals(uriString, row.icons[i].getIconUri())) {
							iconView.setImageDrawable(new MyIconDrawable(row.icons[i].getIconUri()));
						}
					} else {
						// INVISIBLE keeps the slot's space, so a short last row keeps its icons in
						// the same columns.
						iconView.setVisibility(View.INVISIBLE);
					}
				}
			} else if (row.viewType == 1) {
				// Panel rows reuse the first three ids of iconViewIds, so their layout must define
				// icon_1 to icon_3.
				final int panelbgIconViewCount = 3;
				for (int i = 0; i < panelbgIconViewCount; i++) {
					ImageView iconView = (ImageView)view.findViewById(iconViewIds[i]);
					if (i < row.icons.length) {
						iconView.setVisibility(View.VISIBLE);
						Drawable iconDrawable = iconView.getDrawable();
						String uriString =  null;
						if (iconDrawable instanceof MyIconDrawable) {
							uriString = ((MyIconDrawable)iconDrawable).getUri();
						} 
						if (!TextUtils.equals(uriString, row.icons[i].getIconUri())) {
							iconView.setImageDrawable(new MyIconDrawable(row.icons[i].getIconUri()));
						}
					} else {
						iconView.setVisibility(View.INVISIBLE);
					}
				}
			}
			
			return view;
		}
		
	}
	
	/**
	 * copyright 목록 보여주기용으로 사용하기 위한, getIconUri()를 추가한 ProhibitedMyicon object
	 */
	public static class ExtendedProhibitedMyicon extends ProhibitedMyicon {
		private String iconUri;
		
		public ExtendedProhibitedMyicon(ProhibitedMyicon pm, String iconUri) {
			super(pm);
			setIconUri(iconUri);
		}
		
		public String getIconUri() {
			return iconUri;
		}
		public void setIconUri(String iconUri) {
			this.iconUri = iconUri;
		}
	}
	
	/**
	 * 사용자 저작권 accept가 필요한 myicon 들을 카테고라이징한 클래스
	 * homepack icon과 panelbg icon을 구분하고
	 * 각각을 자기 homepack의 것(own)과 다른 사용자의 것(foreign)으로 나눈다.
	 */
	public static class CategorizedMyIcons {
		/**
		 * allIcons holds every entry, and the four category lists hold the same objects; a URI
		 * present in both input collections is added to both a homepack list and a panel list.
		 */
		public List<ExtendedProhibitedMyicon> ownHomepackIcons;
		public List<ExtendedProhibitedMyicon> foreignHomepackIcons;
		public List<ExtendedProhibitedMyicon> ownPanelIcons;
		public List<ExtendedProhibitedMyicon> foreignPanelIcons;
		public List<ExtendedProhibitedMyicon> allIcons;
		
		public CategorizedMyIcons() {
			allIcons = new ArrayList<ExtendedProhibitedMyicon>();
			ownHomepackIcons = new ArrayList<ExtendedProhibitedMyicon>();
			foreignHomepackIcons = new ArrayList<ExtendedProhibitedMyicon>();
			ownPanelIcons = new ArrayList<ExtendedProhibitedMyicon>();
			foreignPanelIcons = new ArrayList<ExtendedProhibitedMyicon>();
		}

		/**
		 * Blocks the calling thread on two server calls and on up to about ten seconds of polling
		 * for user info. Returns null when no URI is a my-icon or the server reports none
		 * restricted.
		 */
		public static CategorizedMyIcons buildFromUris(Collection<Uri> homepackAppliedUris, Collection<Uri> panelbgUri) {
			HomepackbuzzClientApi buzzClientApi = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
			
			Map<String, List<Uri>> myiconidToUris = new HashMap<String, List<Uri>>();
			
			// Both inputs are merged so that one server request covers homepack icons and panel
			// backgrounds together.
			List<Uri> allAppliedUris = new ArrayList<Uri>(homepackAppliedUris);
			allAppliedUris.addAll(panelbgUri);
			
			// 적용된 icon 목록에서 unique한 myiconId 정보와 uri를 모으고
			for (Uri uri : allAppliedUris) {
				if (MyIconUtils.isMyIconUri(uri)) {
					// The first path segment is the my-icon id, so URIs of the same icon fall into
					// one group.
					String myiconId = MyIconUtils.getFirstPathSegment(uri);
					List<Uri> uris = myiconidToUris.get(myiconId);
					if (uris == null) {
						uris = new ArrayList<Uri>();
						myiconidToUris.put(myiconId, uris);
					}
					uris.add(uri);
				}
			}
			
			if (!myiconidToUris.isEmpty()) {
				// 그 myiconId들로 서버에서 copyright 정보를 가져온다.
				List<ProhibitedMyicon> prohibitedMyicons = buzzClientApi.getProhibitedMyIcons(myiconidToUris.keySet());
				if (prohibitedMyicons != null && !prohibitedMyicons.isEmpty()){
					CategorizedMyIcons categoriezed = new CategorizedMyIcons();

					// myiconId에 해당하는 uri마다 ExtendedProhibitedMyicon을 만든다.
					for (ProhibitedMyicon pm : prohibitedMyicons) {
						// The map is keyed by the id as a string, so the server's numeric id is
						// converted with String.valueOf before lookup.
						List<Uri> uris = myiconidToUris.get(String.valueOf(pm.getMyiconId()));
						for (Uri uri : uris) {
							ExtendedProhibitedMyicon epm = new ExtendedProhibitedMyicon(pm, uri.toString());
							categoriezed.allIcons.add(epm);
						}
					}
					
					// 해당 아이콘에 대한 copyright 정보들이 가지고 있는 originalHomepackId 목록을 모아
					Set<Long> originalHomepackIds = new HashSet<Long>();
					for (ProhibitedMyicon pm : prohibitedMyicons) {
						originalHomepackIds.add(pm.getOriginalHomepackId());
					}
					
					if (!originalHomepackIds.isEmpty()) {
						long userId;
						
						// 해당 originalHomepackId번호들이 자기 것인지 판별해서 구분한다.
						long userFetchWaitingTime = System.currentTimeMillis();
						UserInfo userInfo = LauncherApplication.getInstance().getUserInfo();
						while (userInfo.isInvalidating()) {
							if (System.currentTimeMillis() - userFetchWaitingTime > 10*1000) 
								throw new IllegalStateException("We can't find user-id");
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						userId = userInfo.getUserId();
						// Requests creator details so that a homepack counts as own exactly when
						// its creator id equals the current user id.
						List<DetailedHomepackResponse> detailedHomepacks = buzzClientApi.getDetailedHomepack(originalHomepackIds, "creator");
						Set<Long> ownHomepackIdSet = new HashSet<Long>();
						for (DetailedHomepackResponse detailedHomepack : detailedHomepacks) {
							if (userId == detailedHomepack.getCreator().getId())
								ownHomepackIdSet.add(detailedHomepack.getId());
						}
						
						// Ownership picks own or foreign, and membership of the parsed URI in each
						// input collection picks the homepack list, the panel list or both.
						for (ExtendedProhibitedMyicon pm : categoriezed.allIcons) {
							long targetHompackId = pm.getOriginalHomepackId();
							Uri iconUri = Uri.parse(pm.getIconUri());
							if (ownHomepackIdSet.contains(targetHompackId)) {
								if (homepackAppliedUris.contains(iconUri)) {
									categoriezed.ownHomepackIcons.add(pm);
								}
								if (panelbgUri.contains(iconUri)) {
									categoriezed.ownPanelIcons.add(pm);
								}
							} else {
								if (homepackAppliedUris.contains(iconUri)) {
									categoriezed.foreignHomepackIcons.add(pm);
								}
								if (panelbgUri.contains(iconUri)) {
									categoriezed.foreignPanelIcons.add(pm);
								}
							}
						}
					}
					
					return categoriezed;
				}
			}
			return null;
		}
	};

}
