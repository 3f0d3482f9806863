/*
 * Reads and switches mobile data through reflective calls on ConnectivityManager and watches for
 * changes by polling. The constructor caches the current state. requestRefresh starts a handler
 * loop that compares the live state with that cache every 2000 ms and notifies the listener when
 * they differ, until stopRefresh clears the queue. toggleMobileData flips the state directly and
 * reports either the new state or a failure. When airplane mode is on, data reads as off and
 * toggling does nothing.
 */
package com.quabevik.aqua.launcher.app.floating.toggle;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.quabevik.aqua.launcher.app.floating.manager.FloatingToggleManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint("HandlerLeak")
public class DataToggleController {
    /**
     * Every polling message carries this code, so removing messages by it cancels the loop.
     */
    private static final int MESSAGE_REFRESH_DATA_STATE = 2000;

    private ContentResolver contentResolver;
    private ConnectivityManager connectivityManager;

    private DataToggleListener listener;
    private Context context;

    /**
     * Last state seen by the polling handler, used to detect a change between polls.
     */
    private boolean mobileDataEnabled;

    public DataToggleController(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);;
        this.contentResolver = context.getContentResolver();

        // Seeds the cache so that the first poll reports only changes made after construction.
        mobileDataEnabled = isMobileDataEnabled();
    }

    public void setListener(DataToggleListener listener) {
        this.listener = listener;
    }

    /**
     * 핸들러로 데이터 상태 확인 메시지를 주기적으로 날린다.
     */
    public void requestRefresh() {
        Message msg = handler.obtainMessage(MESSAGE_REFRESH_DATA_STATE);
        // Clearing pending refreshes first keeps a single polling chain, so repeated calls don't
        // multiply the checks.
        handler.removeMessages(MESSAGE_REFRESH_DATA_STATE);
        handler.sendMessage(msg);
    }

    /**
     * 전송 중지
     */
    public void stopRefresh() {
        handler.removeMessages(MESSAGE_REFRESH_DATA_STATE);
    }

    /**
     * 데이터 on/off
     */
    public void toggleMobileData() {
        // Without a ConnectivityManager, or while airplane mode is on, nothing is switched and no
        // listener call is made.
        if (connectivityManager == null) return;
        if (isAirplaneModeOn()) return;

        boolean openedEx = false;

        // Both branches call setMobileDataEnabled with the opposite of the current state, and any
        // reflective failure marks the toggle as failed.
        if (isMobileDataEnabled()) {
            try {
                final Class<?> conmanClass = Class.forName(connectivityManager.getClass().getName());
                final Method iConnectivityManagerMethod = conmanClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                iConnectivityManagerMethod.setAccessible(true);
                iConnectivityManagerMethod.invoke(connectivityManager, false);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                openedEx = true;
            }
        } else {
            try {
                final Class<?> conmanClass = Class.forName(connectivityManager.getClass().getName());
                final Method iConnectivityManagerMethod = conmanClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                iConnectivityManagerMethod.setAccessible(true);
                iConnectivityManagerMethod.invoke(connectivityManager, true);
            } catch (ClassNotFoundException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                openedEx = true;
            }
        }

        // On success the listener gets a fresh read rather than the requested value. The cached
        // field is left untouched, so a running poll also sees the change on its next pass and
        // reports it to the listener as well.
        if (openedEx) {
            if (listener != null) {
                listener.onToggleFailed(FloatingToggleManager.ToggleType.Data);
            }
        } else {
            if (listener != null) {
                listener.onDataStateChanged(isMobileDataEnabled());
            }
        }
    }

    /**
     * 데이터가 켜져 있는지 알려준다.
     * @return 데이터 켜짐 여부
     */
    public boolean isMobileDataEnabled() {
        boolean mobileDataEnabled = false; // Assume disabled

        // Airplane mode, or any failure of the reflective lookup or call, yields false, so false
        // covers both "off" and "unknown".
        if (isAirplaneModeOn()) return mobileDataEnabled;

        try {
            final Class<?> conmanClass = Class.forName(connectivityManager.getClass().getName());
            final Method iConnectivityManagerMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
            iConnectivityManagerMethod.setAccessible(true);
            mobileDataEnabled = (Boolean) iConnectivityManagerMethod.invoke(connectivityManager);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return mobileDataEnabled;
    }

    /**
     * 비행기 모드가 켜져있는지 알려줌
     * @return 비행기 모드 켜짐 여부
     */
    @TargetApi(17)
    public boolean isAirplaneModeOn() {
        // Without a ContentResolver, airplane mode counts as off.
        if(contentResolver == null) {
            return false;
        }

        boolean isEnabled = false;

        // The setting counts as on only when it reads exactly 1, and a missing value defaults to
        // 0. The branch chooses which settings class's constant to pass based on the SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isEnabled = (Settings.System.getInt(contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) == 1);
        } else {
            isEnabled = (Settings.System.getInt(contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
        }

        return isEnabled;
    }

    /**
     * Built with the no-argument constructor, the handler runs on the Looper of the thread that
     * creates this controller, so polls and listener calls happen on that thread. Example: the
     * cache is true and the live read is false, so the cache becomes false, the listener gets
     * false and the next poll is queued.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isEnabled = isMobileDataEnabled();
            // With no change, the handler queues the next poll and skips the listener.
            if (mobileDataEnabled == isEnabled) {
                Message nextMsg = obtainMessage(MESSAGE_REFRESH_DATA_STATE);
                removeMessages(MESSAGE_REFRESH_DATA_STATE);
                sendMessageDelayed(nextMsg, 2000);
                return;
            }

            // Negating the cache is enough, because the live value is known to differ from it.
            mobileDataEnabled = !mobileDataEnabled;
            if (listener != null) {
                listener.onDataStateChanged(mobileDataEnabled);
            }

            Message nextMsg = obtainMessage(MESSAGE_REFRESH_DATA_STATE);
            removeMessages(MESSAGE_REFRESH_DATA_STATE);
            sendMessageDelayed(nextMsg, 2000);
        }
    };

    public interface DataToggleListener {
        void onDataStateChanged(boolean enabled);
        void onToggleFailed(FloatingToggleManager.ToggleType type);
    }
}
