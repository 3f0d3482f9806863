/*
 * Shows lock-screen notifications in a swipeable list. Ongoing items become list header views
 * built from their content views, and the rest are adapter rows. show() registers with a
 * NotiDispatcher, queues the currently active notifications as add events and drains them. Later
 * onMessage events join the same queue; they are applied at once unless a swipe is running, in
 * which case onSwipeFinished applies them. Every change ends in updateContent, which syncs
 * headers, refreshes rows and the remove-all button, and tells the background view whether
 * anything is shown. show must run before onMessage, since show creates the queue, adapter and
 * header manager.
 */
package com.quabevik.aqua.launcher.app.lockscreen.view.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quabevik.aqua.launcher.app.lockscreen.controller.LSNotiData;
import com.quabevik.aqua.launcher.app.lockscreen.controller.NotiDispatcher;
import com.quabevik.aqua.launcher.app.lockscreen.prefs.LockScreenPrefs;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.notification.LSNotificationListHeaderView;
import com.quabevik.aqua.launcher.app.lockscreen.view.child.notification.LSNotificationListItemView;
import com.quabevik.aqua.launcher.app.lockscreen.view.swipe.LSNotiSwipeListView;
import com.quabevik.aqua.launcher.resources.R;
import com.quabevik.aqua.launcher.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class LSNotificationView extends RelativeLayout implements NotiDispatcher.Listener, LSChildView {
	
	public interface OnNotificationSelectedListener {
		public void onNotificationSelected(LSNotiData notiData);
	}
	
	/**
	 * A dispatcher event held in the queue until drainPendingQueue can apply it without disturbing
	 * a running swipe.
	 */
	private class PendingNotification {
		private int type;
		private LSNotiData data;
		PendingNotification(final int aType, final LSNotiData aData) {
			type = aType;
			data = aData;
		}
		
		public int getType() {
			return type;
		}
		
		public LSNotiData getData() {
			return data;
		}
	}
	
	private NotificationAdapter adapter;
	private HeaderViewManager headerManager;
	private ImageButton removeNotiButton;
	private LSNotiSwipeListView notiListView;
	private NotiDispatcher controller;
	private View topDivider;
	private View bottomDivider;
	private View headerSpacer;
	private OnNotificationSelectedListener notificationListener;
	private Queue<PendingNotification> pendingQueue;
	
	/**
	 * Combined height of the top and bottom dividers, read in onFinishInflate and subtracted in
	 * onMeasure.
	 */
	private int dividerHeight = 0;
	/**
	 * True while a single swipe or the dismiss-all animation runs; while it is set, onMessage only
	 * queues events and the remove button ignores clicks.
	 */
	private boolean swiping = false;
	/**
	 * Read from the privacy preference in show and passed to every row's bindData.
	 */
	private boolean showPreview = false;
	
	private LSBackgroundView backgroundView;

	public LSNotificationView(Context context) {
		super(context);
	}

	public LSNotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LSNotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		notiListView = (LSNotiSwipeListView) findViewById(R.id.noti_list_view);

		topDivider = findViewById(R.id.top_divider);
		bottomDivider = findViewById(R.id.bottom_divider);
		removeNotiButton = (ImageButton) findViewById(R.id.remove_noti_btn);
		// Clicks are ignored while a swipe is in progress; setting swiping here also makes
		// incoming messages wait until onSwipeFinished.
		removeNotiButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!swiping) {
					swiping = true;
					notiListView.dismissVisibleItems();
				}
			}
		});

		notiListView.setDividerViews(topDivider, bottomDivider);

		dividerHeight = (getResources().getDimensionPixelSize(R.dimen.ls_notification_divider_height) * 2);
		
		controller = new NotiDispatcher();

		// Invisible placeholder that show adds to the list as a non-selectable header.
		headerSpacer = new View(getContext());
		headerSpacer.setVisibility(View.GONE);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int heightMsize = MeasureSpec.getSize(heightMeasureSpec);
		// The list may use whatever height remains after the remove button, its top and bottom
		// margins and both dividers; e.g. a 1000 px spec with a 48 px button, 8 px margins each
		// and a dividerHeight of 4 leaves 932 px.
		if (heightMsize > 0 || notiListView != null) {
			LayoutParams lp = (LayoutParams) removeNotiButton.getLayoutParams();
			final int marginHeight = lp.height + lp.topMargin + dividerHeight;
			final int others = marginHeight + lp.bottomMargin;
			int maxnotiListHeight = heightMsize - others;
			notiListView.setMaxHeight(maxnotiListHeight);
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public void setLsNotificationViewListener(final OnNotificationSelectedListener listener) {
		notificationListener = listener;
	}

	@Override
	public boolean isFeatureEnabled() {
		return LockScreenPrefs.notiEnabled.getValue(getContext());
	}

	@Override
	public void show() {
		controller.init(getContext(), this);
		
		showPreview = LockScreenPrefs.notiProtectPrivacy.getValue(getContext());
		
		headerManager = new HeaderViewManager(notiListView);
		
		adapter = new NotificationAdapter(getContext(), new ArrayList<LSNotiData>());
		// Swipe callbacks tie list gestures to the adapter, the dispatcher and the selection
		// listener; the ones that change rows end with updateContent so headers, the button and
		// the background stay current.
		notiListView.setSwipeListViewListener(new LSNotiSwipeListView.SwipeListViewListener() {
			@Override
			public boolean canSwipe(final int position) {
				// Only non-ongoing items may be swiped, and the answer also sets swiping so that
				// events queue during the gesture.
				LSNotiData notiData = (LSNotiData) notiListView.getItemAtPosition(position);
				swiping = !notiData.isOngoing();
				return swiping;
			}

			@Override
			public void onItemSwiped(final int position, final boolean swipedToRight) {
				// A right swipe opens the item through the listener and records the coachmark
				// preference; the row itself is not removed here.
				if (swipedToRight) {
					LSNotiData notiData = (LSNotiData) notiListView.getItemAtPosition(position);
					if (notificationListener != null) {
						notificationListener.onNotificationSelected(notiData);
						if (!LockScreenPrefs.notiSwipeCoachmarkPassed.getValue(getContext())) {
							LockScreenPrefs.notiSwipeCoachmarkPassed.setValue(getContext(), true);
						}
					}
				} else {
					// A left swipe hands the item to controller.dispatch and drops its row.
					LSNotiData notiData = (LSNotiData) notiListView.getItemAtPosition(position);
					controller.dispatch(notiData);
					adapter.remove(notiData);
				}
				updateContent();
			}

			@Override
			public void onAnimationsFinished() {
				// Runs after dismissVisibleItems finishes animating: every remaining row is
				// dispatched, then the adapter is emptied.
				for (int i = 0; i < adapter.getCount(); i++) {
					LSNotiData notiData = adapter.getItem(i);
					controller.dispatch(notiData);
				}
				adapter.clear();
				updateContent();
			}

			@Override
			public void onSwipeFinished() {
				swiping = false;
				// Posted so the queued events are applied after the swipe callback has returned
				// rather than inside it.
				notiListView.post(new Runnable() {
					@Override
					public void run() {
						drainPendingQueue();
						updateContent();
					}
				});
			}
		});
		
		// Active notifications are queued as type 1 events so they take the same path as live
		// ones; a null list leaves the queue empty.
		pendingQueue = new LinkedList<PendingNotification>();
		final List<LSNotiData> activeNotis = controller.getActiveNotis();
		if (activeNotis != null) {
			for (LSNotiData activeNoti : activeNotis) {
				pendingQueue.add(new PendingNotification(1, activeNoti));
			}
		}
		
		// Removing first keeps a repeated show from adding the spacer twice; it goes in before
		// setAdapter because older ListView versions accept headers only before an adapter is set.
		notiListView.removeHeaderView(headerSpacer);
		notiListView.addHeaderView(headerSpacer, null, false);
		notiListView.setAdapter(adapter);
		
		drainPendingQueue();
		updateContent();
		
		setVisibility(View.VISIBLE);
	}

	@Override
	public void refresh() {
		updateContent();
	}

	@Override
	public void hide() {
		// Tears down what show built; afterwards the view is INVISIBLE, so onMessage ignores
		// further events and never touches the null queue.
		controller.release();
		swiping = false;
		
		if (pendingQueue != null) {
			pendingQueue.clear();
			pendingQueue = null;
		}
		
		if (headerManager != null) {
			headerManager.release();
			headerManager = null;
		}
		
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		
		notiListView.removeHeaderView(headerSpacer);
		notiListView.setAdapter(null);
		notiListView.setOnItemClickListener(null);
		setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void update() {
		// Replaces headers and rows with a single LSNotiData built from app resources, its message
		// text picked by the privacy preference; the dispatcher is not initialised here, and
		// visibility follows isFeatureEnabled.
		Context context = getContext();
		String needAuthNoti = LockScreenPrefs.notiProtectPrivacy.getValue(getContext()) ? 
				getContext().getString(R.string.lockscreen_new_notification_message) : 
				getContext().getString(R.string.notification_message_share_homepackbuzz);

		LSNotiData notiData = new LSNotiData(0, context.getString(R.string.app_name), context.getPackageName(), null, null, null,
				context.getResources().getDrawable(R.drawable.notification_icon),
				getContext().getString(R.string.notification_title_share_homepackbuzz),
				needAuthNoti, System.currentTimeMillis(), "text");
		
		headerManager = new HeaderViewManager(notiListView);
		adapter = new NotificationAdapter(context, new ArrayList<LSNotiData>(Arrays.asList(notiData)));
		notiListView.setAdapter(adapter);
		
		updateContent();
		if (isFeatureEnabled()) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.INVISIBLE);
		}
	}
	
	public void setBackgroundView(final LSBackgroundView bg) {
		backgroundView = bg;
	}

	@Override
	public void onMessage(final int type, final LSNotiData notiData) {
		// Events are dropped while the view is invisible; otherwise they queue, and they are
		// applied right away only when no swipe is running.
		if (getVisibility() != View.INVISIBLE) {
			pendingQueue.add(new PendingNotification(type, notiData));
			if (!swiping) {
				drainPendingQueue();
				updateContent();
			}
		}
	}

	private void drainPendingQueue() {
		// Events are applied in arrival order until the queue is empty.
		if (pendingQueue != null && !pendingQueue.isEmpty()) {
			while (pendingQueue.size() > 0) {
				final PendingNotification pending = pendingQueue.poll();
				final int type = pending.getType();
				final LSNotiData data = pending.getData();
				// type 1 adds the item (or moves it to the top); any other type removes it
				if (type == 1) {
					// Ongoing items go to the header manager; the others are rows, and moveItem(0)
					// puts the item first after dropping an earlier equal entry, so a repeated
					// post moves to the top instead of appearing twice.
					if (data.isOngoing()) {
						headerManager.addHeader(data);
					} else {
						adapter.moveItem(0, data);
					}
				} else {
					if (data.isOngoing()) {
						headerManager.removeHeader(data);
					} else {
						adapter.remove(data);
					}
				}
			}
		}
	}

	private void updateContent() {
		// The background is told a notification is shown only when an adapter exists, at least one
		// header view or row is present and the feature is enabled; in every other case it gets
		// false, including when there is no adapter.
		boolean show = false;
		if (adapter != null) {
			updateRemoveButton();
			// Headers are synced before headerCount is read, since the count reflects only views
			// already attached.
			headerManager.syncHeaders();
			adapter.notifyDataSetChanged();
			if ((headerManager.headerCount() > 0 || adapter.getCount() > 0) && isFeatureEnabled()) {
				show = true;
			}
		}
		if (backgroundView != null) {
			backgroundView.setNotificationShown(show);
		}
	}

	private void updateRemoveButton() {
		// The remove-all button appears only for two or more rows; for zero or one row it stays
		// INVISIBLE and keeps its layout space.
		if (adapter != null && adapter.getCount() > 1) {
			removeNotiButton.setVisibility(View.VISIBLE);
		} else {
			removeNotiButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Row adapter that keeps its backing list in items so moveItem can reorder it directly; such
	 * edits reach the list only through the notifyDataSetChanged call in updateContent.
	 */
	private class NotificationAdapter extends ArrayAdapter<LSNotiData> {
		private LayoutInflater inflater;
		private List<LSNotiData> items;

		public NotificationAdapter(Context context, List<LSNotiData> objects) {
			// Resource id 0 is passed because getView inflates its own layout.
			super(context, 0, objects);
			items = objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void moveItem(final int newPosition, final LSNotiData data) {
			items.remove(data);
			items.add(newPosition, data);
		}
		
		@Override
		public void clear() {
			super.clear();
			items.clear();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View ret = convertView;
			// Recycled views are reused; the layout root is cast to LSNotificationListItemView, so
			// the layout must have that type as its root.
			if (ret == null) {
				ret = inflater.inflate(R.layout.ls_notification_item_view, null);
			}

			LSNotiData notiData = getItem(position);
			((LSNotificationListItemView) ret).bindData(notiData, showPreview);
			return ret;
		}
	}

	/**
	 * Tracks ongoing notifications as list header views. headerData holds the items newest first,
	 * headerViews maps each item to its attached view, and syncHeaders builds views for items that
	 * lack one.
	 */
	private class HeaderViewManager {
		private ListView listView;
		private List<LSNotiData> headerData;
		private Map<LSNotiData, View> headerViews;
		private float headerHeight = 0;
		private boolean headersChanged = false;

		public HeaderViewManager(ListView anList) {
			listView = anList;
			headerHeight = DimensionUtils.dpToPx(30);
			headerData = new ArrayList<LSNotiData>();
			headerViews = new HashMap<LSNotiData, View>();
		}

		public void addHeader(final LSNotiData data) {
			// A repeated post is removed first, which also detaches its old view, then reinserted
			// at the front so that syncHeaders rebuilds it.
			if (headerData.contains(data)) {
				removeHeader(data);
			}
			headerData.add(0, data);
			headersChanged = true;
		}

		public void removeHeader(final LSNotiData data) {
			headerData.remove(data);
			// Keys are copied so that entries can be removed from the map while looping; matching
			// is by equals.
			List<LSNotiData> keys = new ArrayList<LSNotiData>(headerViews.keySet());
			for (LSNotiData key : keys) {
				if (key.equals(data)) {
					listView.removeHeaderView(headerViews.remove(key));
				}
			}
		}

		public void syncHeaders() {
			if (headersChanged) {
				// Iterates over a copy because items whose view can't be built are removed from
				// headerData inside the loop; the item itself is passed as header data, so
				// getItemAtPosition returns it.
				List<LSNotiData> data = new ArrayList<LSNotiData>(headerData);
				for (LSNotiData notidata : data) {
					if (!headerViews.containsKey(notidata)) {
						View header = createHeaderView(notidata);
						if (header != null) {
							headerViews.put(notidata, header);
							listView.addHeaderView(header, notidata, true);
						} else {
							headerData.remove(notidata);
						}
					}
				}
			}
		}
		
		
		public int headerCount() {
			return headerViews.size();
		}

		/**
		 * Detaches all header views and drops the list reference; the manager must not be used
		 * afterwards, and the next show creates a fresh one.
		 */
		public void release() {
			for (View view : headerViews.values()) {
				listView.removeHeaderView(view);
			}
			listView = null;
			headerData.clear();
			headerViews.clear();
		}

		public View createHeaderView(final LSNotiData notiData) {
			View header = null;
			// Returns null when the item or its content view is missing or apply yields nothing,
			// which makes syncHeaders drop the item.
			if (notiData != null && notiData.getContentView() != null) {
				View view = notiData.getContentView().apply(getContext(), null);
				if (view != null) {
					// Inflated against the list to get its layout params but not attached;
					// addHeaderView attaches it later.
					LSNotificationListHeaderView container = (LSNotificationListHeaderView) LayoutInflater.from(getContext()).inflate(
							R.layout.ls_notification_header_view, listView, false);
					container.addItemView(view);
					header = container;
				}
			}
			return header;
		}
	}
}
