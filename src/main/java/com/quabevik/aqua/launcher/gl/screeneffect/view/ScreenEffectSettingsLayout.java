/*
 * Drives a settings panel that shows one of three states: a loading indicator, a list of screen
 * effects, or an error panel with a retry button, plus a fourth state where the list and error
 * panel are visible together. The child views come from an inflated layout, and updateVisibility
 * sets the visibility of all three for each state. Effect data arrives as a map keyed by id, is
 * sorted by order, and is written into listItems after a header row; the adapter then re-renders.
 * The registered listener goes to the adapter for item text and toggle events and is also kept
 * here for the retry button. The panel starts in the loading state.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.settings.adapter.ScreenEffectListAdapter;
import com.quabevik.aqua.launcher.app.settings.adapter.ScreenEffectListItem;
import com.quabevik.aqua.launcher.gl.screeneffect.data.ScreenEffectData;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.ProgressButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ScreenEffectSettingsLayout extends FrameLayout {

    public interface ScreenEffectSettingsListener {
        public void onItemTextClick(View view, CharSequence text);
        public void onItemToggled(ScreenEffectListItem item, CompoundButton compoundButton, boolean isChecked);
        public void onRetry();
    }

    /**
     * EFFECT_ITEM_AND_ERROR keeps the list visible under the error panel; showError uses it when
     * the map it receives is non-empty.
     */
    private static enum ViewStatus {
        EFFECT_ITEMS, LOADING, ERROR, EFFECT_ITEM_AND_ERROR
    }

    private ScreenEffectSettingsListener listener;

    private ListView listView;
    private ScreenEffectListAdapter adapter;
    private ViewGroup errorContainer;
    private View loadingView;

    /**
     * Given to the adapter at construction, then cleared and refilled in place by
     * setEffectListItems rather than replaced, with the adapter notified after each refill.
     */
    private List<ScreenEffectListItem> listItems = new ArrayList<ScreenEffectListItem>();

    public ScreenEffectSettingsLayout(Context context) {
        this(context, null);
    }

    public ScreenEffectSettingsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenEffectSettingsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.screen_effect_settings_layout, this, true);

        listView = (ListView) findViewById(android.R.id.list);

        // A non-selectable footer whose only job is to draw the divider drawable below the last
        // row.
        View footer = new View(getContext());
        footer.setBackgroundResource(ResourceIds.Drawable2.listview_white_divider);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footer, null, false);

        adapter = new ScreenEffectListAdapter(getContext(), 0, listItems);
        // The adapter is also the row click handler, so clicks and rendering share its item state.
        listView.setOnItemClickListener(adapter);
        listView.setAdapter(adapter);

        errorContainer = (ViewGroup) findViewById(ResourceIds.Id.errorview_container);

        loadingView = findViewById(ResourceIds.Id.loading_view);
        // Until showEffectItems or showError is called, only the loading view is visible.
        showLoading();
    }

    /**
     * The listener is needed for retry: if it is null, retry clicks do nothing.
     */
    public void setOnScreenEffectItemClickListener(ScreenEffectSettingsListener listener) {
        adapter.setOnItemActionListener(listener);
        this.listener = listener;
    }

    public void showEffectItems(Map<Long, ScreenEffectData> list) {
        updateVisibility(ViewStatus.EFFECT_ITEMS);
        setEffectListItems(list);
    }

    /**
     * Each call removes the old error views and inflates a fresh set, so repeated errors never
     * stack and each one starts with a new, enabled retry button.
     */
    public void showError(Throwable error, Map<Long, ScreenEffectData> list) {
        errorContainer.removeAllViews();

        if (!list.isEmpty()) {
            updateVisibility(ViewStatus.EFFECT_ITEM_AND_ERROR);
            setEffectListItems(list);
        } else {
            updateVisibility(ViewStatus.ERROR);
        }

        LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.screen_effect_settings_list_error_view, errorContainer);

        ImageView errorIcon = (ImageView) errorContainer.findViewById(ResourceIds.Id.error_image);
        TextView errorMsg = (TextView) errorContainer.findViewById(ResourceIds.Id.error_message);
        final ProgressButton retryButton = (ProgressButton) errorContainer.findViewById(ResourceIds.Id.retry_button);

        // Connectivity is checked before the error type, so an offline device always gets the
        // network message, whatever error was passed; only the service-unavailable case hides the
        // retry button.
        if (!LauncherApplication.isNetworkConnected(getContext())) {
            errorIcon.setImageResource(ResourceIds.Drawable2.noti_icon_1);
            errorMsg.setText(ResourceIds.StringIds.itemicon_network_connection_error_msg);
        } else if (error instanceof ServiceUnavailableException) {
            errorIcon.setImageResource(ResourceIds.Drawable2.noti_icon_2);
            errorMsg.setText(ResourceIds.StringIds.error_msg_service_unavailable);
            retryButton.setVisibility(View.GONE);
        } else {
            errorIcon.setImageResource(ResourceIds.Drawable2.noti_icon_3);
            errorMsg.setText(ResourceIds.StringIds.error_msg_unknown);
        }

        retryButton.setText(ResourceIds.StringIds.itemicon_error_retry_button_title);
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during loading are ignored; the button stays busy and disabled until the
                // next showError inflates a new one.
                if (!retryButton.isLoading()) {
                    if (listener != null) {
                        retryButton.startLoading();
                        retryButton.setEnabled(false);
                        listener.onRetry();
                    }
                }
            }
        });
    }

    /**
     * Sorts ascending by getOrder: for orders 3 and 1 the comparison returns 1, so the item with
     * order 1 comes first.
     */
    private Comparator<ScreenEffectData> effectComparator = new Comparator<ScreenEffectData>() {
        @Override
        public int compare(ScreenEffectData data1, ScreenEffectData data2) {
            return data1.getOrder() > data2.getOrder() ? 1 : -1;
        }
    };

    /**
     * The header item always sits at position 0, followed by the sorted effects; a map of 3
     * effects produces 4 list items.
     */
    private void setEffectListItems(Map<Long, ScreenEffectData> map) {
        listItems.clear();

        List<ScreenEffectData> list = new ArrayList<ScreenEffectData>(map.values());
        Collections.sort(list, effectComparator);
        Resources res = getContext().getResources();
        listItems.add(new ScreenEffectListItem.HeaderListItem(res.getString(ResourceIds.StringIds.screen_effect_setting_header_list)));

        for (ScreenEffectData data : list)
            listItems.add(new ScreenEffectListItem(data));

        adapter.notifyDataSetChanged();
    }

    /**
     * Re-renders the current items without rebuilding them, for when item state has changed but
     * the set of effects has not.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void showLoading() {
        updateVisibility(ViewStatus.LOADING);
    }

    /**
     * Each branch sets all three views explicitly, so no visibility is left over from an earlier
     * state.
     */
    private void updateVisibility(ViewStatus status) {
        if (status == ViewStatus.EFFECT_ITEMS) {
            listView.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        } else if (status == ViewStatus.LOADING) {
            listView.setVisibility(View.GONE);
            errorContainer.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else if (status == ViewStatus.ERROR) {
            listView.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else if (status == ViewStatus.EFFECT_ITEM_AND_ERROR) {
            listView.setVisibility(View.VISIBLE);
            errorContainer.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }
}
