/*
 * Shows a popup with three tabs (apps, shortcuts, starred contacts) from which the user picks one
 * item to add to the floating favorites panel. Each pick becomes a ShortcutItem, which addShortcut
 * packs into an "add_favorite" broadcast before finishing the activity. Status broadcasts keep the
 * floating view in step: it is hidden while this screen is started, set back to its button when
 * the screen stops without an add, and switched to the panel after an add or a dismiss. The
 * isPickingContact and permissionRequested flags keep the screen alive across pickers and
 * permission requests, which onStop would otherwise end.
 */
package com.quabevik.aqua.launcher.app.floating;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.ShortcutAdapter;
import com.quabevik.aqua.launcher.app.art.ActivityResultCallback;
import com.quabevik.aqua.launcher.app.art.ActivityResultTemplateActivity;
import com.quabevik.aqua.launcher.app.dialog.BuzzDialog;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingUI;
import com.quabevik.aqua.launcher.app.myicon.MyIconUtils;
import com.quabevik.aqua.launcher.app.view.addeditview.AddEditViews;
import com.quabevik.aqua.launcher.app.view.addeditview.CheckableItemAdapter;
import com.quabevik.aqua.launcher.app.view.addeditview.LoadBalanceFixedGridAdapterView;
import com.quabevik.aqua.launcher.app.view.addeditview.PagerContainerPopupView;
import com.quabevik.aqua.launcher.app.view.workspaceedit.ViewPagerTap.TapItem;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.ApplicationData;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.Icon;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.model.dao.mapper.types.ComponentNameMapper;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.PermissionUtils;
import com.quabevik.aqua.launcher.util.ThreadPools;
import com.quabevik.aqua.launcher.view.FixedGridAdapterView;
import com.quabevik.aqua.launcher.view.PopupLayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FloatingFavoriteEditActivity extends ActivityResultTemplateActivity implements ActivityResultCallback {

    private PopupLayerView popupLayerView;
    private PopupLayerView.Popup currentPopup;

    /**
     * True while a picker started from here (contact picker or shortcut picker) is in front. While
     * it is true, onStop skips finish so the result can still arrive.
     */
    private boolean isPickingContact = false;
    /**
     * True from a READ_CONTACTS request until its result arrives. It is saved into the instance
     * state, so an activity re-created during the request closes itself.
     */
    private boolean permissionRequested = false;

    /**
     * Either button of the tab views hides the popup. Once the popup is dismissed, its listener
     * finishes the activity.
     */
    private AddEditViews.OnButtonClickListener popupCloseListener = new AddEditViews.OnButtonClickListener() {
        @Override
        public void onButtonClicked(View v, boolean leftOrRight) {
            if (currentPopup != null) {
                currentPopup.hide();
            }
        }
    };
    /**
     * Set once PANEL has been sent, so onStop does not send BUTTON over it. It is reset in onStart
     * and again when the popup's enter animation ends.
     */
    private boolean shortcutAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout2.floating_favorite_edit_activity);
        initViews();

        // When the activity is re-created while a permission request is pending, it finishes
        // instead of building the popup again. The flag comes from onSaveInstanceState.
        final boolean isReCreated = (savedInstanceState != null ? savedInstanceState.getBoolean("key_instance_re_create", false) : false);
        if (isReCreated) {
            finish();
            return;
        }

        Map<TapItem, View> tabs = createTabs();
        showPopup(tabs, HomeActivity.AddPopupAnimationType.BOTTOM_TO_TOP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("key_instance_re_create", permissionRequested);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        popupLayerView = (PopupLayerView) findViewById(ResourceIds.Id.popup_layer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hides the floating view while this screen is visible.
        sendFloatingStatus(FloatingUI.FloatingViewStatus.HIDE);
        shortcutAdded = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without an add, the floating view returns to its button form.
        if (!shortcutAdded) {
            sendFloatingStatus(FloatingUI.FloatingViewStatus.BUTTON);
        }

        // The activity is single-use, so leaving it finishes it. The exception is while a picker
        // started from here is expected to return.
        if (!isPickingContact) {
            finish();
        }
    }

    /**
     * LinkedHashMap keeps insertion order, so the tabs appear as apps, shortcuts, contacts. This
     * is also the order in which showPopup's indicators line up with them.
     */
    private Map<TapItem, View> createTabs() {
        Map<TapItem, View> tabViews = new LinkedHashMap<TapItem, View>();
        tabViews.put(TapItem.APP, createAppTab());
        tabViews.put(TapItem.SHORTCUT, createShortcutTab());
        tabViews.put(TapItem.CONTACTS, createContactsTab());
        return tabViews;
    }

    private View createShortcutTab() {
        final ShortcutAdapter adapter = new ShortcutAdapter(this, ResourceIds.Layout2.add_popup_item, this);
        final View editView = AddEditViews.createFlaggedView(this, false, adapter, new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The flag is set before pickItem because the adapter may start another activity.
                // The callback clears it whether or not an item came back.
                isPickingContact = true;
                adapter.pickItem(position, new ShortcutAdapter.ShortcutCallback() {
                    @Override
                    public void onPicked(ShortcutItem item) {
                        if (item != null)
                            addShortcut(item);

                        isPickingContact = false;
                    }
                });
            }
        }, popupCloseListener);
        return editView;
    }

    private View createAppTab() {
        // When the application has no cached app list, allItems is null and AppListLoader fills
        // the grid later.
        AllApps initializeData = LauncherApplication.getInstance().getAllApps();
        List<ApplicationItem> allItems = (initializeData == null ? null : initializeData.getAllApplicationItems());

        final CheckableItemAdapter adapter = new CheckableItemAdapter(this, allItems, false);
        final FixedGridAdapterView.ItemClickListener itemClickListener = new FixedGridAdapterView.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A click may report the whole cell, whose tag is a view holder. In that case the
                // holder's icon view carries the ApplicationItem tag.
                if (view.getTag() instanceof CheckableItemAdapter.ItemViewHolder) {
                    view = ((CheckableItemAdapter.ItemViewHolder) view.getTag()).icon;
                }
                if (view.getTag() instanceof ApplicationItem) {
                    ApplicationItem item = (ApplicationItem) view.getTag();

                    // App entries are stored as a ShortcutItem that holds only the application
                    // data.
                    ShortcutItem shortcutItem = new ShortcutItem();
                    shortcutItem.setApplicationData(item.getApplicationData());
                    addShortcut(shortcutItem);
                }
            }
        };

        View v = AddEditViews.createEditView(this, adapter, false, false, popupCloseListener, itemClickListener);
        // The grid shows a loading state on one page while the app list is built on the general
        // thread pool.
        if (initializeData == null) {
            LoadBalanceFixedGridAdapterView gridView = (LoadBalanceFixedGridAdapterView) v.findViewById(ResourceIds.Id.grid_adapter_view);
            gridView.setAsLoading();
            gridView.addPage();

            ThreadPools.getGeneralPool().execute(new AppListLoader(gridView, adapter));
        }
        return v;
    }

    private View createContactsTab() {
        // The starred-contacts query runs synchronously while the tab is built. Without
        // READ_CONTACTS it yields an empty list, which shows the message view instead of a grid.
        List<ContactsLoader.ContactsItem> contactList = ContactsLoader.getInstance().getStarredContacts(this);

        View contactsView = null;
        if (contactList.size() == 0) {
            // 즐겨찾기 연락처 없는 경우
            contactsView = AddEditViews.createMessageView(this, ResourceIds.StringIds.floating_add_popup_no_starred_contacts,
                    ResourceIds.StringIds.floating_add_popup_other_contacts, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickContact();
                        }
                    });
        } else {
            final ContactsAdapter adapter = new ContactsAdapter(this, ResourceIds.Layout2.add_popup_item, contactList);
            contactsView = AddEditViews.createFloatingView(this, adapter, new FixedGridAdapterView.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ContactsLoader.ContactsItem contactsItem = adapter.getVisibleItem(position).getValue();
                    // Any entry that is not a contact, such as the "more" kind, opens the system
                    // contact picker instead.
                    if (contactsItem.getType() == ContactsLoader.ContactsItem.ContactsItemType.CONTACTS_ITEM) {
                        // 연락처 클릭
                        ShortcutItem shortcutItem = ContactsLoader.getInstance().toShortcutItem(contactsItem);
                        addShortcut(shortcutItem);

                    } else {
                        pickContact();
                    }
                }
            }, popupCloseListener);
        }

        return contactsView;
    }

    /**
     * With READ_CONTACTS granted, opens the contact picker with request code 5555, whose result
     * arrives in onResultOK. Otherwise it requests the permission with code 7777 and marks the
     * request as pending. A grant does not start the picker by itself.
     */
    private void pickContact() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
            isPickingContact = true;
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            startActivityForResultTemplate(intent, 5555, this);
        } else {
            PermissionUtils.requestPermission(this, Manifest.permission.READ_CONTACTS, 7777);
            permissionRequested = true;
        }
    }

    /**
     * Packs the shortcut into an "add_favorite" broadcast. The extras are the call or app intent,
     * the marshalled component name, the icon, and the title when it is non-empty. Each extra is
     * added only when present, and a null item does nothing.
     */
    private void addShortcut(final ShortcutItem item) {

        if (item != null) {
            Intent intent = new Intent("add_favorite");

            if (item.getOriginalIntent() != null)
                intent.putExtra("added_intent", item.getOriginalIntent());

            if (item.getComponentName() != null)
                intent.putExtra("added_component_name", ComponentNameMapper.marshall(item.getComponentName()));

            Icon originIcon = item.getOriginalIcon();
            // Resource icons are sent as a URI built from the package and resource names. Bitmap
            // icons and contact photos are sent as a Bitmap under the "shorcut_icon_bitmap" key as
            // it stands.
            if (originIcon instanceof Icon.ResourceIcon) {
                Icon.ResourceIcon icon = (Icon.ResourceIcon) originIcon;
                intent.putExtra("shortcut_icon_res", MyIconUtils.buildResUri(icon.getPackageName(), icon.getResourceName()));

            } else if (originIcon instanceof Icon.BitmapIcon) {
                intent.putExtra("shorcut_icon_bitmap", ((Icon.BitmapIcon) originIcon).getBitmap());

            } else if (originIcon instanceof Icon.ContactsPhotoDrawable) {

                Bitmap bitmap = ((BitmapDrawable) ((Icon.ContactsPhotoDrawable) originIcon).getDrawable()).getBitmap();
                intent.putExtra("shorcut_icon_bitmap", bitmap);
            }

            if (!TextUtils.isEmpty(item.getOriginalTitle()))
                intent.putExtra("shortcut_title", item.getOriginalTitle());

            sendBroadcast(intent);

            // After the broadcast, the activity finishes and the floating view switches to its
            // panel. shortcutAdded then keeps onStop from sending BUTTON.
            finish();
            sendFloatingStatus(FloatingUI.FloatingViewStatus.PANEL);
            shortcutAdded = true;
        }
    }

    /**
     * The action name is the prefix plus the enum name, so HIDE gives
     * "floating_view_status_change_toHIDE".
     */
    private void sendFloatingStatus(FloatingUI.FloatingViewStatus status) {
        Intent intet = new Intent("floating_view_status_change_to" + status.name());
        sendBroadcast(intet);
    }

    /**
     * Builds the app list off the main thread when the application had none cached, then hands it
     * to the adapter on the UI thread.
     */
    class AppListLoader implements Runnable {
        CheckableItemAdapter adapter;
        LoadBalanceFixedGridAdapterView gridView;

        public AppListLoader(LoadBalanceFixedGridAdapterView gridView, CheckableItemAdapter adapter) {
            this.gridView = gridView;
            this.adapter = adapter;
        }

        @Override
        public void run() {
            List<ResolveInfo> list = queryLauncherActivities(FloatingFavoriteEditActivity.this);
            // For a null or empty result nothing is posted, so the grid is left as it was.
            if (list != null && !list.isEmpty()) {
                // build the sorted application list
                Collections.sort(list, new ResolveInfo.DisplayNameComparator(getPackageManager()));
                // The list is sorted by display label through the package manager. Each entry's
                // ApplicationData is refreshed here on the pool thread, before it reaches the UI.
                final List<ApplicationItem> items = new LinkedList<ApplicationItem>();
                for (ResolveInfo info : list) {
                    ApplicationData applicationData = new ApplicationData(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    applicationData.refresh(FloatingFavoriteEditActivity.this);
                    ApplicationItem appItem = new ApplicationItem();
                    appItem.setApplicationData(applicationData);
                    items.add(appItem);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Guards against the captured views being null when the posted runnable
                        // runs.
                        if (gridView == null || adapter == null)
                            return;

                        // Pages are bound first, then the items are swapped in and the adapter is
                        // notified.
                        gridView.bindVisiblePages();
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();

                    }
                });
            }
        }
    }

    /**
     * Inflates one text indicator per tab and a pager popup inside the popup layer. With a single
     * tab the title strip is hidden. The tab content is attached only when the enter animation
     * ends.
     */
    public void showPopup(Map<TapItem, View> tabs, HomeActivity.AddPopupAnimationType addPopupAnimationType) {
        List<View> tabIndicators = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {
            View tabIndicator = LayoutInflater.from(this).inflate(ResourceIds.Layout2.pager_indicator_text_view, null);
            tabIndicators.add(tabIndicator);
        }

        final PagerContainerPopupView pagerContainerPopupView = (PagerContainerPopupView) getLayoutInflater().inflate(ResourceIds.Layout2.pager_container_popup_view, popupLayerView, false);
        if (tabs.size() == 1)
            pagerContainerPopupView.setTitleVisibility(View.GONE);

        this.currentPopup = popupLayerView.createPopup(pagerContainerPopupView);
        int color = getResources().getColor(ResourceIds.Color2.bg_simple_dim_window_background);
        currentPopup.setDimColor(color);
        // Dismissing the popup ends the session the same way an add does: the activity finishes,
        // the floating view shows its panel, and shortcutAdded stops onStop from sending BUTTON.
        currentPopup.addListener(new PopupLayerView.OnPopupListener() {
            @Override
            public void onDismiss() {
                currentPopup = null;
                finish();
                sendFloatingStatus(FloatingUI.FloatingViewStatus.PANEL);
                shortcutAdded = true;
            }

            @Override
            public void onHide() {
                if (currentPopup != null) {
                    currentPopup.hide();
                }
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }
        });

        Animation enterAnimation = AnimationUtils.loadAnimation(this, addPopupAnimationType.getShowAnimationResId());
        currentPopup.setEnterAnimation(enterAnimation, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Tabs and indicators are attached only after the enter animation. HIDE is then
                // sent again and shortcutAdded is cleared, so a later onStop without an add
                // restores the button.
                pagerContainerPopupView.setTitleWithContentViews(tabs, tabIndicators);
                sendFloatingStatus(FloatingUI.FloatingViewStatus.HIDE);
                shortcutAdded = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        Animation exitAnimation = AnimationUtils.loadAnimation(this, addPopupAnimationType.getDismissAnimationResId());
        currentPopup.setExitAnimation(exitAnimation, null);

        currentPopup.setTouchBehavior(1);
        currentPopup.show();
    }

    @Override
    public void onBackPressed() {
        // Hides the popup before the default back handling, which finishes the activity.
        if (currentPopup != null)
            currentPopup.hide();
        super.onBackPressed();
    }

    /**
     * Returns every activity that has the MAIN action and the LAUNCHER category. It returns null
     * if the package manager query throws anything.
     */
    private static List<ResolveInfo> queryLauncherActivities(Context context) {
        List<ResolveInfo> ret;
        try {
            Intent mainIntent = new Intent(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ret = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Explains why contacts access is needed. Pressing OK requests READ_CONTACTS again with code
     * 7777 and marks the request as pending.
     */
    private void showContactPermissionDialog() {
        DialogInterface.OnClickListener okBtnListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.requestPermission(FloatingFavoriteEditActivity.this, Manifest.permission.READ_CONTACTS, 7777);
                permissionRequested = true;
            }
        };
        BuzzDialog dlg = PermissionUtils.createOkCancelDialog(this,
                ResourceIds.StringIds.request_permission_dlg_read_contact, okBtnListener);
        if (dlg != null) {
            dlg.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only results for request code 7777, and clears the pending flag. The explanation
        // dialog appears when READ_CONTACTS was requested and is still not held. A grant leads to
        // no further action here.
        if (permissions != null && 7777 == requestCode) {
            permissionRequested = false;

            for (String permission : permissions) {
                if (!PermissionUtils.hasPermission(FloatingFavoriteEditActivity.this, permission)
                        && Manifest.permission.READ_CONTACTS.equals(permission)) {
                    // read contact permission required
                    showContactPermissionDialog();
                    break;
                }
            }

        }
    }

    @Override
    public void onResultOK(int requestCode, int resultCode, Intent data) {
        // The picker returns a contact URI whose last path segment is the contact id.
        // getContactById returns null for a contact with no phone number, and in that case nothing
        // is added.
        if (requestCode == 5555 && data != null && data.getData() != null) {
            String conId = data.getData().getLastPathSegment();
            ContactsLoader.ContactsItem contactsItem = ContactsLoader.getInstance().getContactById(this, conId);

            if (contactsItem != null) {
                ShortcutItem item = ContactsLoader.getInstance().toShortcutItem(contactsItem);
                addShortcut(item);
            }
        }
        // Cleared whatever the outcome, so a later onStop finishes the activity.
        isPickingContact = false;
    }

    @Override
    public void onResultCancelled(int requestCode, Intent data) {

    }
}
