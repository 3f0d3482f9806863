/*
 * Coordinates the overlay windows of a floating launcher button around one shared view status,
 * such as HIDE, BUTTON, PANEL, SEARCH or STATUS_BAR. Callbacks from the overlays, the toggle and
 * icon managers, the action executor, the fullscreen detector and three broadcast receivers all
 * end in setViewStatus. That method filters each request and, on a real change, logs analytics and
 * pushes the new status to every overlay and to the toggle manager. The constructor builds and
 * registers the managers and the status receiver. start shows the overlays and registers two more
 * receivers, and stop undoes both and empties the overlay list.
 */
package com.quabevik.aqua.launcher.app.floating.manager;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.analytics.AnalyticsEvents.FloatingIconOffEvents;
import com.quabevik.aqua.launcher.analytics.EventTracker;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.LauncherPrefs.SettingsPrefs;
import com.quabevik.aqua.launcher.app.floating.FloatingFavoriteEditActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingIconEditActivity;
import com.quabevik.aqua.launcher.app.floating.FloatingRequestPermissionActivity;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingBalloonCoachMarkUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingBalloonUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingButtonUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingButtonUI.GestureActionType;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingFullscreenDetectUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingNotificationUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingPanelUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingPopupUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingUI;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingUI.FloatingViewStatus;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.app.search.SearchEntryView;
import com.quabevik.aqua.launcher.app.search.data.SearchHistoryManager;
import com.quabevik.aqua.launcher.model.ApplicationItem;
import com.quabevik.aqua.launcher.model.ShortcutItem;
import com.quabevik.aqua.launcher.util.AsyncTaskExecutor;
import com.quabevik.aqua.launcher.util.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements every listener interface its overlays and managers call back through, so each of them
 * is wired to this one object in the constructor and createUIs.
 */
public class FloatingUIManager implements FloatingActionExecutorManager.ActionCallback, FloatingToggleManager.ToggleListener, FloatingIconManager.OnFloatingChangedListener, FloatingButtonUI.ButtonActionListener, FloatingPopupUI.PopupActionListener, FloatingBalloonUI.BalloonActionListener, FloatingPanelUI.FloatingPanelListener, FloatingFullscreenDetectUI.FullscreenListener {

    private Context context;
    private WindowManager windowManager;
    private FloatingActionExecutorManager actionExecutor;
    private FloatingToggleManager toggleManager;
    private FloatingIconManager iconManager;
    private ChangeViewReceiver changeViewReceiver;
    /**
     * Created in start, not the constructor, so this and notificationReceiver stay null until
     * start runs.
     */
    private SystemDialogReceiver closeDialogReceiver;
    private FloatingNotificationReceiver notificationReceiver;

    /**
     * The single status all overlays display; it changes only through setViewStatus.
     */
    private FloatingUI.FloatingViewStatus viewStatus = FloatingUI.FloatingViewStatus.HIDE;
    /**
     * True after a HIDE status broadcast and false after any other; while true, setViewStatus
     * accepts only HIDE.
     */
    private boolean statusHidden = false;

    private FloatingButtonUI buttonUI;
    private FloatingPopupUI popupUI;
    /**
     * Holds the balloon overlay that shows the toggle and shortcut menus.
     */
    private FloatingBalloonUI panelUI;
    /**
     * Holds the panel overlay with history, toggles, badge counts and settings marks.
     */
    private FloatingPanelUI historyUI;
    private FloatingBalloonCoachMarkUI coachMarkUI;
    /**
     * Holds the notification overlay, refreshed whenever the icons change.
     */
    private FloatingNotificationUI balloonUI;
    /**
     * Holds the fullscreen detector; its isFullscreen result feeds shouldShowButton.
     */
    private FloatingFullscreenDetectUI settingsUI;

    /**
     * The order of insertion in createUIs is the order of show, remove and status dispatch.
     */
    private List<FloatingUI> floatingUIs = new ArrayList<>();

    /**
     * Set by onConfigurationChanged; while true, shouldShowButton returns false.
     */
    private boolean landscape = false;
    /**
     * Package the overlay was opened over, used only for the menu-open analytics event; null skips
     * that event.
     */
    private String sourcePackage = null;
    /**
     * Last value passed to setFloatingEnabled, reused when fullscreen changes.
     */
    private boolean enabled = true;

    /**
     * Receivers and managers are registered here, but nothing is shown until start; stop releases
     * what both of them registered.
     */
    public FloatingUIManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        toggleManager = new FloatingToggleManager(context);
        toggleManager.start();
        toggleManager.setListener(this);

        iconManager = new FloatingIconManager(context);
        iconManager.register();
        iconManager.setListener(this);

        changeViewReceiver = new ChangeViewReceiver();
        changeViewReceiver.registerStatusReceiver(context);

        actionExecutor = new FloatingActionExecutorManager(context, SearchEntryView.FloatingAction);
        actionExecutor.setListener(this);

        createUIs();
    }

    /**
     * Only the notification and coach mark overlays get no listener here; all the others report
     * back to this object.
     */
    private void createUIs() {
        balloonUI = new FloatingNotificationUI(context, windowManager);
        settingsUI = new FloatingFullscreenDetectUI(context, windowManager);
        settingsUI.setListener(this);
        historyUI = new FloatingPanelUI(context, windowManager);
        historyUI.setPanelListener(this);
        buttonUI = new FloatingButtonUI(context, windowManager);
        buttonUI.setListener(this);
        coachMarkUI = new FloatingBalloonCoachMarkUI(context, windowManager);
        popupUI = new FloatingPopupUI(context, windowManager);
        popupUI.setPopupListener(this);
        panelUI = new FloatingBalloonUI(context, windowManager);
        panelUI.setListener(this);

        floatingUIs.add(balloonUI);
        floatingUIs.add(settingsUI);
        floatingUIs.add(historyUI);
        floatingUIs.add(buttonUI);
        floatingUIs.add(coachMarkUI);
        floatingUIs.add(popupUI);
        floatingUIs.add(panelUI);
    }

    /**
     * Copies each toggle's current state from the toggle manager into the panel, then redraws
     * once; Ring is sent as a count from getToggleValue rather than as an on/off flag.
     */
    private void refreshToggles() {
        if (historyUI != null) {
            historyUI.updateToggleState(FloatingToggleManager.ToggleType.Wifi,
                    toggleManager.isToggleEnabled(FloatingToggleManager.ToggleType.Wifi));
            historyUI.updateToggleState(FloatingToggleManager.ToggleType.Data,
                    toggleManager.isToggleEnabled(FloatingToggleManager.ToggleType.Data));
            historyUI.updateToggleState(FloatingToggleManager.ToggleType.Rotation,
                    toggleManager.isToggleEnabled(FloatingToggleManager.ToggleType.Rotation));
            historyUI.updateToggleState(FloatingToggleManager.ToggleType.Flash,
                    toggleManager.isToggleEnabled(FloatingToggleManager.ToggleType.Flash));
            historyUI.updateToggleCount(FloatingToggleManager.ToggleType.Ring,
                    toggleManager.getToggleValue(FloatingToggleManager.ToggleType.Ring));
            historyUI.updateToggleState(FloatingToggleManager.ToggleType.BlueLight,
                    toggleManager.isToggleEnabled(FloatingToggleManager.ToggleType.BlueLight));
            historyUI.refreshToggles();
        }
    }

    /**
     * Shows every overlay built by createUIs, then applies the stored icon scale and alpha to the
     * button.
     */
    public void start() {
        for (FloatingUI ui : floatingUIs) {
            ui.show();
        }

        float scaleValue = FloatingIconEditActivity.currentIconScalePref.get(context);
        int alphaValue =  FloatingIconEditActivity.currentIconAlphaPref.get(context);
        buttonUI.updateAppearance(FloatingIconManager.getAllIcons(context), scaleValue, alphaValue);

        // Listens for system dialog closes, such as home or recents, to collapse the overlay.
        closeDialogReceiver = new SystemDialogReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(closeDialogReceiver, filter);

        notificationReceiver = new FloatingNotificationReceiver();
        // Clicks on the floating notification arrive as this custom action.
        IntentFilter notificationFilter = new IntentFilter("floating_notification_click");
        context.registerReceiver(notificationReceiver, notificationFilter);

        updateButtonVisibility(historyUI.countTotalBadges());

        // viewStatus is still HIDE here, so the stored mode is a real transition that reaches
        // every overlay, unless the gate in setViewStatus rejects it.
        applyInitialStatus();
        refreshToggles();
    }

    /**
     * With the status-bar pref on, only STATUS_BAR could pass setViewStatus, so BUTTON is
     * requested only when the pref is off.
     */
    private void applyInitialStatus() {
        if (SettingsPrefs.floatingButtonOnStatusBar.get(context)) {
            setViewStatus(FloatingUI.FloatingViewStatus.STATUS_BAR);
        } else {
            setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        }
    }

    /**
     * Any orientation other than portrait counts as landscape and hides everything. landscape is
     * set before shouldShowButton runs because that method reads it; in portrait, a passing check
     * also collapses an open PANEL or SEARCH to BUTTON.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            if (shouldShowButton()) {
                setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
            } else {
                setViewStatus(FloatingUI.FloatingViewStatus.HIDE);
            }
        } else {
            landscape = true;
            setViewStatus(FloatingUI.FloatingViewStatus.HIDE);
        }
    }

    /**
     * Reverses the constructor and start. The two start-time receivers are null if start never
     * ran, hence the checks. Once floatingUIs is cleared, later status changes reach no overlay.
     */
    public void stop() {
        toggleManager.stop();
        iconManager.unregister();
        changeViewReceiver.unregisterStatusReceiver(context);
        if (closeDialogReceiver != null) {
            context.unregisterReceiver(closeDialogReceiver);
        }
        if (notificationReceiver != null) {
            context.unregisterReceiver(notificationReceiver);
        }
        for (FloatingUI ui : floatingUIs) {
            ui.remove();
        }
        floatingUIs.clear();
    }

    @Override
    public void onGesture(GestureActionType gestureActionType) {
        switch (gestureActionType) {
            // A single tap switches between BUTTON and PANEL; in any other status it does nothing.
            case CLICK:
                if (viewStatus == FloatingUI.FloatingViewStatus.BUTTON) {
                    setViewStatus(FloatingUI.FloatingViewStatus.PANEL);
                } else if (viewStatus == FloatingUI.FloatingViewStatus.PANEL) {
                    setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
                }
                break;
            // Double tap and long press run the action stored in the matching pref, and collapse
            // to BUTTON only when the executor returns true.
            case DOUBLE_CLICK:
                if (actionExecutor.handleGestureAction(SettingsPrefs.floatingGestureActionDoubleClick)) {
                    setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
                }
                break;
            case LONG_PRESSED:
                if (actionExecutor.handleGestureAction(SettingsPrefs.floatingGestureActionLongPress)) {
                    setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
                }
                break;
        }
    }

    public void onIconEditRequested() {
        setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        actionExecutor.openFloatingIconEdit();
    }

    @Override
    public void onSettingsClicked() {
        setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        actionExecutor.openFloatingSettings();
    }

    @Override
    public void onOffSwitchClicked() {
        setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        actionExecutor.resetDetectService();
        FloatingIconOffEvents.logFrom("floating.menu");
    }

    @Override
    public void onUnpin() {
        setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
    }

    /**
     * Passes the new panel size so the coach mark is shown for the PANEL status at that size.
     */
    @Override
    public void onPanelSizeChanged(int width, int height) {
        coachMarkUI.showCoachMark(FloatingViewStatus.PANEL, width, height);
    }

    @Override
    public void onEditClicked() {
        Intent intent = new Intent(context, FloatingFavoriteEditActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onSearchOpened() {
        // With a Korean SIM, the overlay's own SEARCH status is used, and its transition opens the
        // search screen. Otherwise the system global search starts and the overlay collapses to
        // BUTTON.
        if (KakaoSearchUrlHelper.isKoreanSim(context)) {
            setViewStatus(FloatingUI.FloatingViewStatus.SEARCH);
        } else {
            SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
            searchManager.startSearch(null, false, null, null, true);
            setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        }
    }

    /**
     * Works as a back step: SEARCH returns to PANEL, PANEL to BUTTON, and any other status is left
     * alone.
     */
    @Override
    public void onCloseRequested() {
        if (viewStatus == FloatingUI.FloatingViewStatus.PANEL) {
            setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        } else if (viewStatus == FloatingUI.FloatingViewStatus.SEARCH) {
            setViewStatus(FloatingUI.FloatingViewStatus.PANEL);
        }
    }

    @Override
    public void onStateChanged(FloatingToggleManager.ToggleType type, boolean enabled) {
        // The toggle manager gets this listener in the constructor before createUIs runs, so the
        // panel may still be null when a callback arrives.
        if (historyUI != null) {
            historyUI.updateToggleState(type, enabled);
            historyUI.refreshToggles();
        }
    }

    @Override
    public void onValueChanged(FloatingToggleManager.ToggleType type, int value) {
        if (historyUI != null) {
            historyUI.updateToggleCount(type, value);
            historyUI.refreshToggles();
        }
    }

    @Override
    public void onToggleRequested(FloatingToggleManager.ToggleType type) {
        setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        actionExecutor.handleToggle(type);
    }

    @Override
    public void onPanelClosed() {
        popupUI.showPopup(FloatingPopupUI.PopupType.REQUEST_WRITE_SYSTEM_SETTINGS_PERMISSION_POPUP);
    }

    @Override
    public void onPermissionRequired() {
        popupUI.showPopup(FloatingPopupUI.PopupType.REQUEST_CAMERA_PERMISSION_POPUP);
    }

    @Override
    public void onToggleItemClick(View view, FloatingToggleManager.ToggleType type) {
        // Only asks the manager to flip the toggle; the panel changes through the onStateChanged
        // and onValueChanged callbacks, not here.
        toggleManager.toggle(type);
    }

    @Override
    public void onToggleItemLongClick(View view, int index, FloatingToggleManager.ToggleType type) {
        panelUI.showToggleMenu(view, index, type);
    }

    @Override
    public void showPopup(FloatingPopupUI.PopupType type) {
        popupUI.showPopup(type);
    }

    @Override
    public void onIconsChanged(Map<FloatingButtonUI.ButtonIconType, Drawable> icons, float scale, int alpha) {
        // The button's look and the notification both follow the icon set, so both are refreshed
        // together.
        buttonUI.updateAppearance(icons, scale, alpha);
        balloonUI.updateNotification();
    }

    @Override
    public void onSearchRequested(String query, KakaoSearchUrlHelper.SearchType type) {
        actionExecutor.startSearch(query, type);
        setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
    }

    @Override
    public void onAppClick(ApplicationItem item) {
        // A null item is ignored. The overlay collapses only when launchItem returns true, so a
        // failed launch leaves the search panel open.
        if (item == null) {
            return;
        }
        if (actionExecutor.launchItem(item, FloatingActionExecutorManager.ExecuteAppFrom.FLOATING_SEARCH_PANEL)) {
            setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        }
    }

    @Override
    public void onFavoriteClick(View view) {
        Object tag = view.getTag();
        // Only views tagged with a ShortcutItem launch anything; the instanceof test also rejects
        // a null tag.
        if (tag != null && tag instanceof ShortcutItem) {
            if (actionExecutor.launchItem((ShortcutItem) tag, FloatingActionExecutorManager.ExecuteAppFrom.FAVORITE_PANEL)) {
                setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
            }
        }
    }

    @Override
    public void onFavoriteLongPressed(View view) {
        panelUI.showShortcutMenu(view);
    }

    public void onResume() {
        // With the status-bar pref on, this re-enters STATUS_BAR; otherwise the current status is
        // kept. The button then re-reads its prefs and the badge is recomputed.
        if (SettingsPrefs.floatingButtonOnStatusBar.get(context)) {
            setViewStatus(FloatingUI.FloatingViewStatus.STATUS_BAR);
        }
        if (buttonUI != null) {
            buttonUI.onPrefChanged();
            updateButtonVisibility(historyUI.countTotalBadges());
        }
    }

    // A status broadcast of HIDE blocks every other status, and the status bar mode only allows STATUS_BAR.
    private void setViewStatus(FloatingUI.FloatingViewStatus status) {
        // Example: after a HIDE broadcast, a BUTTON request is dropped and only HIDE passes; with
        // the status-bar pref on, even HIDE is dropped and only STATUS_BAR passes.
        if ((!statusHidden || status == FloatingUI.FloatingViewStatus.HIDE) && (!SettingsPrefs.floatingButtonOnStatusBar.get(context) || status == FloatingUI.FloatingViewStatus.STATUS_BAR)) {
            FloatingUI.FloatingViewStatus oldStatus = viewStatus;
            viewStatus = status;
            // Requesting the current status again does nothing: no analytics and no overlay
            // updates.
            if (oldStatus != viewStatus) {
                onStatusTransition(oldStatus, status);
                notifyStatusChanged();
            }
        }
    }

    private void onStatusTransition(FloatingUI.FloatingViewStatus oldStatus, FloatingUI.FloatingViewStatus newStatus) {
        // Search analytics and the search screen apply only with a Korean SIM. Entering SEARCH
        // opens a tracking session and the search screen; leaving it closes the session.
        if (KakaoSearchUrlHelper.isKoreanSim(context)) {
            if (oldStatus != FloatingUI.FloatingViewStatus.SEARCH && newStatus == FloatingUI.FloatingViewStatus.SEARCH) {
                EventTracker.open();
                EventTracker.tagScreen("floating.menu");
                actionExecutor.openSearchScreen();
            } else if (oldStatus == FloatingUI.FloatingViewStatus.SEARCH && newStatus != FloatingUI.FloatingViewStatus.SEARCH) {
                EventTracker.close();
            }
        }
        // Opening the panel from the button logs where it was opened, off the calling thread. For
        // example, a sourcePackage equal to this app's package is logged as from=home.screen, and
        // any other package is logged as it is.
        if (oldStatus == FloatingUI.FloatingViewStatus.BUTTON && newStatus == FloatingUI.FloatingViewStatus.PANEL) {
            AsyncTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sourcePackage != null) {
                        String value = sourcePackage.equals(context.getApplicationContext().getPackageName()) ? "home.screen" : sourcePackage;
                        if (value != null) {
                            Map<String, String> properties = new HashMap<>();
                            properties.put("from", value);
                            EventTracker.logEvent("open.floating.menu", properties);
                        }
                    }
                }
            });
        }
    }

    private void notifyStatusChanged() {
        // Every overlay gets the new status in list order, then the toggle manager gets it.
        for (FloatingUI ui : floatingUIs) {
            ui.onStatusChanged(viewStatus);
        }
        if (toggleManager != null) {
            toggleManager.onFloatingViewStatusChanged(viewStatus);
        }
    }

    /** The popup's OK: the action it asked to confirm. */
    @Override
    public void onPopupItemClicked(FloatingPopupUI.PopupType popupType) {
        if (popupType == FloatingPopupUI.PopupType.REMOVE_ALL_HISTORY_POPUP) {
            historyUI.clearAllHistory();
        } else if (popupType == FloatingPopupUI.PopupType.HISTORY_TOGGLE_POPUP) {
            // Flips the stored history flag and reloads the shown history.
            SearchHistoryManager.setHistoryEnabled(context, !SearchHistoryManager.isHistoryEnabled(context));
            historyUI.refreshHistory();
        } else if (popupType == FloatingPopupUI.PopupType.REQUEST_WRITE_SYSTEM_SETTINGS_PERMISSION_POPUP) {
            // Only the write-settings case collapses the overlay; the camera and device-admin
            // activities launch with the status left as it is.
            PermissionUtils.openWriteSettings(context);
            setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
        } else if (popupType == FloatingPopupUI.PopupType.REQUEST_CAMERA_PERMISSION_POPUP) {
            Intent intent = new Intent(context, FloatingRequestPermissionActivity.class);
            intent.putExtra("extra_floating_permission_type", "camera_permission");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (popupType == FloatingPopupUI.PopupType.REQUEST_DEVICE_ADMIN_ACTIVE_POPUP) {
            Intent intent = new Intent(context, FloatingRequestPermissionActivity.class);
            intent.putExtra("extra_floating_permission_type", "device_admin_permission");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onDeleteRequested(View view) {
        if (view != null && historyUI != null) {
            // Removes the item from the panel and logs it as an app-edit remove event.
            historyUI.onItemDeleteClicked(view);
            Map<String, String> props = new HashMap<>();
            props.put("type", "remove");
            EventTracker.logEvent("floating.menu.edit.apps", props);
        }
    }

    @Override
    public void onAppInfoRequested(View view) {
        if (view != null && view.getTag() != null) {
            // The view tag is cast to ShortcutItem; the system details screen for its package
            // opens and the overlay collapses.
            ShortcutItem item = (ShortcutItem) view.getTag();
            String packageName = item.getApplicationData().getComponentName().getPackageName();
            if (packageName != null) {
                LauncherApplication.getInstance().openAppDetailsSettings(packageName);
                setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
            }
        }
    }

    @Override
    public void onToggleChanged() {
        if (historyUI != null) {
            // The panel's toggle set has changed, so it is cleared and then filled again from the
            // manager's current values.
            historyUI.resetToggles();
            refreshToggles();
        }
    }

    @Override
    public void onScrollStarted() {
        // Scrolling the panel closes any open toggle or shortcut menu on the balloon overlay.
        if (panelUI != null && panelUI.isShowing()) {
            panelUI.dismissMenu();
        }
    }

    @Override
    public void onPanelOffsetChanged(int yOffset) {
        if (buttonUI != null) {
            // Keeps the button's bottom edge in line with the panel's offset.
            buttonUI.setBottomY(yOffset);
        }
    }

    @Override
    public void onFavoritesChanged() {
        // Sent by the favourites' add button: favourites are added on the edit screen.
        onEditClicked();
    }

    @Override
    public void onBadgeCountChanged(int count) {
        updateButtonVisibility(count);
    }

    private void updateButtonVisibility(int badgeCount) {
        if (buttonUI != null) {
            // A settings new mark or a new badge always shows the badge; the count adds to that
            // only when floatingShowAlarmBadge is on. Example: pref off, count 5, no marks gives
            // GONE; pref on, count 5 gives VISIBLE.
            boolean shouldShow = SettingsPrefs.floatingShowAlarmBadge.get(context) ?
                    (badgeCount > 0 || historyUI.isSettingsNewMarkEnabled() || historyUI.isNewBadgeEnabled()) : (historyUI.isSettingsNewMarkEnabled() || historyUI.isNewBadgeEnabled());
            buttonUI.setBadgeVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Read later on a background thread, when the panel opens from the button.
     */
    public void setSourcePackage(String sourcePackage) {
        this.sourcePackage = sourcePackage;
    }

    /**
     * When the button may show, this only lifts HIDE to BUTTON, so an open PANEL or SEARCH stays.
     * Otherwise everything is hidden, still subject to the gates in setViewStatus.
     */
    public void setFloatingEnabled(boolean enabled) {
        this.enabled = enabled;
        if (shouldShowButton()) {
            if (viewStatus == FloatingUI.FloatingViewStatus.HIDE) {
                setViewStatus(FloatingUI.FloatingViewStatus.BUTTON);
            }
        } else {
            setViewStatus(FloatingUI.FloatingViewStatus.HIDE);
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullScreen) {
        // Re-runs the check with the stored flag, so a fullscreen change alone can hide or restore
        // the button.
        setFloatingEnabled(enabled);
    }

    /**
     * Landscape always returns false. Otherwise the expression is (not fullscreen and not
     * home-only) or enabled. With enabled=false, a fullscreen app gives false and a normal screen
     * without home-only gives true; with enabled=true, the result is always true.
     */
    private boolean shouldShowButton() {
        boolean onlyShowHome = SettingsPrefs.floatingOnlyShowHome.get(context);
        boolean fullscreen = settingsUI.isFullscreen();
        if (landscape) {
            return false;
        }
        return !fullscreen && !onlyShowHome || enabled;
    }

    @Override
    public void onRequestDeviceAdmin() {
        if (popupUI != null) {
            popupUI.showPopup(FloatingPopupUI.PopupType.REQUEST_DEVICE_ADMIN_ACTIVE_POPUP);
        }
    }

    @Override
    public void onMoveToStatusBar() {
        setViewStatus(FloatingViewStatus.STATUS_BAR);
    }

    /**
     * Lets other components switch the status by broadcast. A HIDE broadcast also sets
     * statusHidden, so requests other than HIDE are ignored until a broadcast with another status
     * arrives.
     */
    public class ChangeViewReceiver extends BroadcastReceiver {
        // One action per status: the common prefix followed by the status name.
        public void registerStatusReceiver(Context context) {
            IntentFilter filter = new IntentFilter();
            for (FloatingUI.FloatingViewStatus type : FloatingUI.FloatingViewStatus.values()) {
                filter.addAction("floating_view_status_change_to" + type.name());
            }
            context.registerReceiver(this, filter);
        }

        public void unregisterStatusReceiver(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            // The filter holds only prefix-plus-name actions, so the suffix is a status name that
            // valueOf accepts.
            String action = intent.getAction();
            if (action.startsWith("floating_view_status_change_to")) {
                FloatingViewStatus newStatus = FloatingViewStatus.valueOf(
                        action.substring("floating_view_status_change_to".length()));
                // statusHidden is updated first so the broadcast's own status can pass the gate:
                // HIDE passes anyway, and any other status needs the flag cleared.
                if (newStatus == FloatingViewStatus.HIDE) {
                    statusHidden = true;
                } else {
                    statusHidden = false;
                }
                setViewStatus(newStatus);
            }
        }
    }

    private class SystemDialogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only closes caused by home, recents, lock or assist collapse the overlay; a
                // missing or different reason is ignored.
                String reason = intent.getStringExtra("reason");
                if (!"homekey".equals(reason) &&
                        !"recentapps".equals(reason) &&
                        !"lock".equals(reason) &&
                        !"assist".equals(reason)) {
                    return;
                }

                // A hidden overlay stays hidden; any visible status falls back to BUTTON.
                if (viewStatus != FloatingUI.FloatingViewStatus.HIDE) {
                    setViewStatus(FloatingViewStatus.BUTTON);
                }
            }
        }
    }

    public class FloatingNotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("floating_notification_click".equals(intent.getAction())) {
                // The pref is cleared first because, while it is on, setViewStatus would reject
                // both BUTTON and HIDE.
                SettingsPrefs.floatingButtonOnStatusBar.set(context, false);
                if (shouldShowButton()) {
                    setViewStatus(FloatingViewStatus.BUTTON);
                } else {
                    setViewStatus(FloatingViewStatus.HIDE);
                }
            }
        }
    }
}
