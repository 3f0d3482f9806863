/*
 * Builds one controller per floating-panel toggle, becomes the listener of each, and forwards
 * their callbacks to a single ToggleListener, tagged with a ToggleType. Callers build it, set the
 * listener, then call start() to register the controllers' receivers and observers and stop() to
 * release them; toggle() and the read methods are used in between. Flash and auto rotation are
 * checked here for the camera permission and for write-settings access, so a missing grant is
 * reported to the listener instead of reaching the controller.
 */
package com.quabevik.aqua.launcher.app.floating.manager;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.quabevik.aqua.launcher.app.floating.toggle.AutoRotationManager;
import com.quabevik.aqua.launcher.app.floating.toggle.BlueLightController;
import com.quabevik.aqua.launcher.app.floating.toggle.DataToggleController;
import com.quabevik.aqua.launcher.app.floating.toggle.FlashController;
import com.quabevik.aqua.launcher.app.floating.toggle.RingerController;
import com.quabevik.aqua.launcher.app.floating.toggle.WifiToggler;
import com.quabevik.aqua.launcher.app.floating.ui.FloatingUI;
import com.quabevik.aqua.launcher.util.PermissionUtils;

/**
 * Owns the controllers behind the floating panel's toggles (Wi-Fi, mobile data, flash, auto
 * rotation, ringer mode, blue light filter), switches them on request and reports their changes to
 * one listener.
 */
public class FloatingToggleManager implements WifiToggler.WifiStateListener,
        DataToggleController.DataToggleListener, FlashController.FlashListener,
        AutoRotationManager.RotationListener, RingerController.RingerListener,
        BlueLightController.BlueLightListener {

    /**
     * The names are stored in the toggle list preference, so they must not change.
     */
    public enum ToggleType {
        Wifi, Data, Flash, Rotation, Ring, BlueLight
    }

    /**
     * Receives every toggle change; all calls are skipped while no listener is set.
     */
    public interface ToggleListener {
        void onStateChanged(ToggleType type, boolean enabled);

        /** Ring reports its AudioManager ringer mode here. */
        void onValueChanged(ToggleType type, int value);

        /** A toggle that could not switch itself (mobile data) asks for its settings screen. */
        void onToggleRequested(ToggleType type);

        /** Writing the system settings was refused (auto rotation). */
        void onPanelClosed();

        /** The camera permission is needed before the flash can be switched. */
        void onPermissionRequired();
    }

    private Context context;
    private ToggleListener listener;

    /**
     * Created in the constructor and never replaced, so start() and stop() always act on the same
     * instances.
     */
    private WifiToggler wifiToggler;
    private DataToggleController dataController;
    private FlashController flashController;
    private AutoRotationManager rotationManager;
    private RingerController ringerController;
    private BlueLightController blueLightController;

    public FloatingToggleManager(Context context) {
        this.context = context;

        // Only listeners are wired here; start() is what calls the registration methods.
        wifiToggler = new WifiToggler(context);
        wifiToggler.setListener(this);
        dataController = new DataToggleController(context);
        dataController.setListener(this);
        flashController = new FlashController();
        flashController.setListener(this);
        rotationManager = new AutoRotationManager(context);
        rotationManager.setListener(this);
        ringerController = new RingerController(context);
        ringerController.setListener(this);
        blueLightController = new BlueLightController(context);
        blueLightController.setListener(this);
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Data and flash are not started here: data polling follows the panel status, and the flash
     * acts only through toggle().
     */
    public void start() {
        wifiToggler.registerReceiver();
        rotationManager.registerObserver();
        ringerController.start();
        blueLightController.start();
    }

    /**
     * Follows start(); the flash is turned off, because the camera is held only while it is on.
     */
    public void stop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // ignored so stop() still runs to the end without a matching start().
        try {
            wifiToggler.unregisterReceiver();
        } catch (IllegalArgumentException e) {}
        rotationManager.unregisterObserver();
        dataController.stopRefresh();
        try {
            ringerController.stop();
        } catch (IllegalArgumentException e) {}
        try {
            blueLightController.stop();
        } catch (IllegalArgumentException e) {}
        // Any failure while turning the flash off is swallowed so stop() completes.
        if (flashController.isFlashOn()) {
            try {
                flashController.turnOff();
            } catch (Exception e) {}
        }
    }

    /**
     * Mobile data has no broadcast, so its state is polled only while the panel is open.
     */
    public void onFloatingViewStatusChanged(FloatingUI.FloatingViewStatus status) {
        if (status == FloatingUI.FloatingViewStatus.PANEL) {
            dataController.requestRefresh();
        } else {
            dataController.stopRefresh();
        }
    }

    public void toggle(ToggleType type) {
        switch (type) {
            case Wifi:
                wifiToggler.toggleWifi();
                break;
            case Data:
                dataController.toggleMobileData();
                break;
            case Flash:
                // Without the camera permission the flash is not touched; the listener is asked to
                // obtain it.
                if (!PermissionUtils.hasPermission(context, Manifest.permission.CAMERA)) {
                    if (listener != null) listener.onPermissionRequired();
                } else {
                    flashController.toggle();
                }
                break;
            case Rotation:
                // From API 23, changing rotation needs write-settings access; without it the
                // listener gets onPanelClosed and the rotation stays as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                    if (listener != null) listener.onPanelClosed();
                } else {
                    rotationManager.toggleRotation();
                }
                break;
            case Ring:
                // Ring has no on or off: each call moves to the next ringer mode, which comes back
                // through onValueChanged.
                ringerController.cycleRingerMode();
                break;
            case BlueLight:
                blueLightController.toggle();
                break;
        }
    }

    /**
     * Ring falls to default and answers false, since its state is read with getToggleValue.
     */
    public boolean isToggleEnabled(ToggleType type) {
        switch (type) {
            case Wifi:
                return wifiToggler.isWifiOn();
            case Data:
                return dataController.isMobileDataEnabled();
            case Flash:
                return flashController.isFlashOn();
            case Rotation:
                return rotationManager.isRotationEnabled();
            case BlueLight:
                return blueLightController.isEnabled();
            default:
                return false;
        }
    }

    /**
     * Only Ring has a value: its ringer mode. Other types answer -1.
     */
    public int getToggleValue(ToggleType type) {
        if (type == ToggleType.Ring) {
            return ringerController.getRingerMode();
        }
        return -1;
    }

    /**
     * Null-checked so controller callbacks that arrive while no listener is set are dropped.
     */
    private void notifyState(ToggleType type, boolean enabled) {
        if (listener != null) listener.onStateChanged(type, enabled);
    }

    @Override
    public void onWifiStateChanged(boolean enabled) {
        notifyState(ToggleType.Wifi, enabled);
    }

    @Override
    public void onDataStateChanged(boolean enabled) {
        notifyState(ToggleType.Data, enabled);
    }

    /**
     * A controller that could not switch itself reports here; this becomes a request to open that
     * toggle's settings.
     */
    @Override
    public void onToggleFailed(ToggleType type) {
        if (listener != null) listener.onToggleRequested(type);
    }

    @Override
    public void onFlashChanged(boolean isOn) {
        notifyState(ToggleType.Flash, isOn);
    }

    /**
     * A refused write to system settings is reported the same way as the write-settings check in
     * toggle().
     */
    @Override
    public void onWriteFailed() {
        if (listener != null) listener.onPanelClosed();
    }

    @Override
    public void onRotationChanged(boolean enabled) {
        notifyState(ToggleType.Rotation, enabled);
    }

    @Override
    public void onRingerModeChanged(int mode) {
        if (listener != null) listener.onValueChanged(ToggleType.Ring, mode);
    }

    /**
     * BlueLightController's callback; not the ToggleListener method of the same name, which takes
     * a ToggleType.
     */
    @Override
    public void onStateChanged(boolean enabled) {
        notifyState(ToggleType.BlueLight, enabled);
    }
}
