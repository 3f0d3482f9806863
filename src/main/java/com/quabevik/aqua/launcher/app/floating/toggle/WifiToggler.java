/*
 * Toggles Wi-Fi through WifiManager and reports the state to a WifiStateListener by two routes.
 * Once registered, the receiver reports isWifiOn on every WIFI_STATE_CHANGED broadcast. toggleWifi
 * also reports the requested state at once when setWifiEnabled returns true. A successful toggle
 * can therefore notify more than once, including the transitional ENABLING broadcast.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

public class WifiToggler {
    private Context context;
    private WifiManager wifiManager = null;
    private BroadcastReceiver receiver;
    private WifiStateListener listener;

    public WifiToggler(Context context) {
        this.context = context;
        // getSystemService may return null. toggleWifi checks for that, but isWifiOn dereferences
        // wifiManager directly.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (listener != null) {
                    // The state is re-read rather than taken from the intent extras. ENABLING
                    // already counts as on.
                    listener.onWifiStateChanged(isWifiOn());
                }
            }
        };
    }

    public void setListener(WifiStateListener listener) {
        this.listener = listener;
    }

    public void registerReceiver() {
        try {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            // Registration failures are swallowed, so the listener then hears only from
            // toggleWifi.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            //nop
        }
    }

    public void unregisterReceiver() {
        // Nothing is caught here. Android throws IllegalArgumentException when the receiver was
        // never registered, so register and unregister must be paired.
        context.unregisterReceiver(receiver);
    }

    public void toggleWifi() {
        if (wifiManager != null) {
            boolean res = false;
            boolean enabled = false;
            // In the ENABLING and DISABLING states no request is made, res stays false, and the
            // listener is not called.
            switch (wifiManager.getWifiState()) {
            case WifiManager.WIFI_STATE_ENABLING:
            case WifiManager.WIFI_STATE_DISABLING:
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                res = wifiManager.setWifiEnabled(false);
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                res = wifiManager.setWifiEnabled(true);
                enabled = true;
                break;
            // In the UNKNOWN state the choice falls back to isWifiEnabled. For example, false
            // leads to an enable request and enabled = true.
            case WifiManager.WIFI_STATE_UNKNOWN:
                if(wifiManager.isWifiEnabled()){
                    res = wifiManager.setWifiEnabled(false);
                } else{
                    res = wifiManager.setWifiEnabled(true);
                    enabled = true;
                }
            }
            // The reported value is the requested target, not a fresh read, and it is sent only
            // when the manager accepted the request.
            if (res && listener != null) {
                listener.onWifiStateChanged(enabled);
            }
        }
    }

    public boolean isWifiOn() {
        int state = wifiManager.getWifiState();
        // DISABLING and UNKNOWN count as off, while ENABLING counts as on.
        return state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING;
    }

    public interface WifiStateListener {
        void onWifiStateChanged(boolean enabled);
    }
}
