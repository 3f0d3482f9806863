/*
 * Runs as a sticky background service that hosts three optional features, a floating UI, an app
 * lock and a blue light filter, each switched on or off by its stored preference. onCreate and
 * onStartCommand read those preferences, create or tear down each manager to match, and stop the
 * service once all three are off. While floating UI or app lock is on, a ForegroundAppMonitor
 * polls the foreground package and calls onForegroundChanged, which hands it to the floating UI
 * and lock managers. A screen on/off receiver pauses and resumes that polling, and activity
 * lifecycle callbacks enable the floating UI only while HomeActivity is resumed.
 */
package com.quabevik.aqua.launcher.app.detect;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.WindowManager;

import com.quabevik.aqua.launcher.app.HomeActivity;
import com.quabevik.aqua.launcher.app.LauncherPrefs.SettingsPrefs;
import com.quabevik.aqua.launcher.app.bluellightfilter.BlueLightFilterPrefs;
import com.quabevik.aqua.launcher.app.bluellightfilter.manager.BlueLightFilterManager;
import com.quabevik.aqua.launcher.app.floating.manager.FloatingUIManager;
import com.quabevik.aqua.launcher.app.lock.manager.AppLockManager;
import com.quabevik.aqua.launcher.app.lock.prefs.LockPrefs;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.util.LauncherUtils;

/**
 * Floating UI를 포함한 전체 백그라운드 기능을 관리하는 서비스
 */
public class DetectService extends Service implements ForegroundAppMonitor.ForegroundListener {
    private static final String TAG = DetectService.class.getSimpleName();

    /**
     * Created and registered together with foregroundMonitor in startMonitoring; null before that
     * and again after onDestroy unregisters it.
     */
    private ScreenStateReceiver screenStateReceiver;
    /**
     * Non-null only while polling is set up; its presence is what stops startMonitoring from
     * creating a second monitor and registering a second receiver.
     */
    private ForegroundAppMonitor foregroundMonitor;

    /**
     * Each manager field is non-null only while its feature is on and its start succeeded, so null
     * checks throughout stand for "feature off".
     */
    private FloatingUIManager floatingUIManager;
    private AppLockManager lockManager;
    private BlueLightFilterManager blueLightFilterManager;

    // HomeActivity의 resume/pause 상태를 Floating UI에 전달한다.
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        public void onActivityStarted(Activity activity) { }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        public void onActivityStopped(Activity activity) { }
        public void onActivityDestroyed(Activity activity) { }

        @Override
        public void onActivityResumed(Activity activity) {
            // The null check covers resumes that arrive after onStartCommand stopped and dropped
            // the floating UI, because these callbacks stay registered.
            if (activity instanceof HomeActivity && floatingUIManager != null) {
                floatingUIManager.setFloatingEnabled(true);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity instanceof HomeActivity && floatingUIManager != null) {
                floatingUIManager.setFloatingEnabled(false);
            }
        }
    };

    /**
     * 서비스가 생성될 때 백그라운드 기능들을 시작한다. 모든 기능이 비활성화되어 있으면 서비스를 중단한다.
     */
    @Override
    public void onCreate() {
        // The features start independently, and a failed start clears its own preference inside
        // startFloatingUI or startBlueLightFilter, so the isAllDisabled check below already sees
        // that outcome.
        if (isFloatingEnabled()) {
            startFloatingUI();
        }
        if (isLockEnabled()) {
            startLockManager();
        }
        if(isBlueLightFilterEnabled()){
            startBlueLightFilter();
        }

        // With every preference off, including ones turned off by failed starts just above, the
        // service stops without ever starting monitoring.
        if (isAllDisabled()) {
            stopService(new Intent(getApplicationContext(), DetectService.class));
        } else {
            startMonitoring();
        }
    }

    /**
     * Reads the preferences on each call rather than the manager fields, so it reflects
     * preferences changed elsewhere.
     */
    private boolean isAllDisabled() {
        return !isFloatingEnabled()
                && !isLockEnabled()
                && !isBlueLightFilterEnabled();
    }

    /**
     * 서비스가 시작되면 UI 토글 값, Floating UI가 활성상태에 따라 동작하도록 한다.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Re-syncs each manager to the current preferences on every start command: a feature
        // turned on gets a manager if it has none, a running floating UI is resumed rather than
        // recreated, and a feature turned off is stopped and dropped.
        if (isFloatingEnabled()) {
            if (floatingUIManager == null) {
                startFloatingUI();
            } else {
                floatingUIManager.onResume();
            }
        } else {
            if (floatingUIManager != null) {
                floatingUIManager.stop();
                floatingUIManager = null;
            }
        }

        if (isLockEnabled()) {
            if(lockManager == null){
                startLockManager();
            }
        } else {
            // Only the reference is cleared; no stop method is called on the lock manager.
            if(lockManager != null){
                lockManager = null;
            }
        }

        if(isBlueLightFilterEnabled()){
            if(blueLightFilterManager == null){
                startBlueLightFilter();
            }
        } else {
            if(blueLightFilterManager != null){
                blueLightFilterManager.stop();
                blueLightFilterManager = null;
            }
        }

        // Runs on every start command; it returns early when monitoring already exists or when
        // neither floating UI nor app lock is on.
        startMonitoring();

        if (isAllDisabled()) {
            stopSelf();
        } else {
            handleToggleIntent(intent);
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that
        // restart delivers a null intent, which handleToggleIntent tolerates.
        return START_STICKY;
    }

    /**
     * Floating UI와 App Lock 기능을 포그라운드 변경 모니터링하도록 시작한다.
     */
    private void startMonitoring() {
        // The blue light filter needs no foreground tracking, so monitoring is skipped when it is
        // the only feature on.
        if (!isFloatingEnabled() && !isLockEnabled()) return;
        if (foregroundMonitor != null) return;

        // The service is its own listener, so each poll result comes back to onForegroundChanged
        // on the thread that called start, here the service's main thread.
        foregroundMonitor = new ForegroundAppMonitor(this);
        foregroundMonitor.setListener(this);
        foregroundMonitor.start();

        // Registered at runtime so screen-off can pause polling and screen-on can resume it.
        screenStateReceiver = new ScreenStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, intentFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarded to each running manager so it can react to the new configuration, such as a
        // rotation.
        super.onConfigurationChanged(newConfig);
        if (floatingUIManager != null) {
            floatingUIManager.onConfigurationChanged(newConfig);
        }
        if(blueLightFilterManager != null){
            blueLightFilterManager.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 서비스가 종료될 때 각종 백그라운드 기능을 중지시킨다.
     */
    @Override
    public void onDestroy() {
        // The receiver is unregistered first so no late screen-on broadcast can restart the
        // monitor, then polling stops and the listener is cleared before the managers are stopped.
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
            screenStateReceiver = null;
        }

        if (foregroundMonitor != null) {
            foregroundMonitor.stop();
            foregroundMonitor.setListener(null);
            foregroundMonitor = null;
        }

        if(floatingUIManager != null){
            floatingUIManager.stop();
            floatingUIManager = null;
        }
        if(lockManager != null) {
            lockManager = null;
        }
        if(blueLightFilterManager != null){
            blueLightFilterManager.stop();
            blueLightFilterManager = null;
        }

        getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not a bound service; clients reach it only through start intents.
        return null;
    }

    /**
     * 포그라운드 앱이 변경될 때 호출되는 콜백 메소드
     */
    @Override
    public void onForegroundChanged(boolean permissionError, String packageName) {
        // The floating UI receives every poll result, including a null package name.
        if (floatingUIManager != null) {
            floatingUIManager.setSourcePackage(packageName);
        }

        // Lock handling needs a known package, so null results are ignored here.
        if (packageName!=null && lockManager != null) {
            if (permissionError) {
                // Turns the lock off through the manager, then stops the service if isAllDisabled
                // reports every preference off.
                lockManager.setLockEnabled(false);
                if (isAllDisabled()) {
                    stopSelf();
                }
            } else {
                lockManager.onForegroundPackageChanged(packageName);
            }
        }
    }

    /**
     * 활성,비활성에 따른 Floating UI 동작을 처리한다.
     */
    private void handleToggleIntent(Intent intent){
        // A null intent, as on a sticky restart, gives a null action that matches neither branch.
        String action = intent != null ? intent.getAction() : null;
        // Both toggle actions set the floating UI to the opposite of the home-screen-only
        // preference: with home-only on it is disabled here and re-enabled by the lifecycle
        // callbacks when HomeActivity resumes.
        if ("com.quabevik.aqua.launcher.ACTION_FLOATING_ENABLE_TOGGLE_CHANGED".equals(action)) {
            if (floatingUIManager != null) {
                floatingUIManager.setFloatingEnabled(!SettingsPrefs.floatingOnlyShowHome.getValue(this).booleanValue());
            }
        } else if ("com.quabevik.aqua.launcher.ACTION_FLOATING_SHOW_HOMESCREEN_ONLY_TOGGLE_CHANGED".equals(action)) {
            if (floatingUIManager != null) {
                floatingUIManager.setFloatingEnabled(!SettingsPrefs.floatingOnlyShowHome.getValue(this).booleanValue());
            }
        }
    }

    private boolean isFloatingEnabled(){
        return SettingsPrefs.floatingEnabled.getValue(this).booleanValue();
    }

    private boolean isLockEnabled(){
        return LockPrefs.appLockEnabled.getValue(this).booleanValue();
    }

    private boolean isBlueLightFilterEnabled(){
        // Any one of the three filter preferences keeps the feature on; the non-short-circuit |
        // reads all three every time.
        return BlueLightFilterPrefs.filterShow.getValue(this).booleanValue() | BlueLightFilterPrefs.notificationEnabled.getValue(this) | BlueLightFilterPrefs.scheduleReserveEnabled.getValue(this).booleanValue();
    }

    /**
     * Construction or start can throw BadTokenException or SecurityException; either one switches
     * the floating preference off so later checks treat the feature as disabled.
     */
    private void startFloatingUI(){
        try{
            floatingUIManager = new FloatingUIManager(this);
            floatingUIManager.start();
            // Callbacks are registered only after start succeeds.
            getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (WindowManager.BadTokenException e) {
            // Only this path shows an error toast; the SecurityException path fails silently.
            SettingsPrefs.floatingEnabled.setValue(this, false);

            floatingUIManager = null;
            LauncherUtils.showShortToast(this, ResourceIds.StringIds.toast_error_message_floating_addview);
        }catch (SecurityException e){
            SettingsPrefs.floatingEnabled.setValue(this, false);

            floatingUIManager = null;
        }
    }

    private void startLockManager(){
        // Constructing the manager is the whole start for app lock; it is then driven by the
        // foreground and screen-state callbacks.
        lockManager = new AppLockManager(this);
    }

    private void startBlueLightFilter(){
        try{
            // On either failure filterShow and notificationEnabled are cleared;
            // scheduleReserveEnabled is not touched here.
            blueLightFilterManager = new BlueLightFilterManager(this);
            blueLightFilterManager.start();
        }catch (SecurityException e){
            BlueLightFilterPrefs.filterShow.setValue(this, false);
            BlueLightFilterPrefs.notificationEnabled.setValue(this, false);
            blueLightFilterManager = null;
        }catch (WindowManager.BadTokenException e){
            BlueLightFilterPrefs.filterShow.setValue(this, false);
            BlueLightFilterPrefs.notificationEnabled.setValue(this, false);

            LauncherUtils.showShortToast(this, ResourceIds.StringIds.toast_error_message_floating_addview);
            blueLightFilterManager = null;
        }
    }

    /**
     * An inner class so it can reach the monitor and lock manager directly; it exists only
     * alongside foregroundMonitor, since startMonitoring creates both together.
     */
    private class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                // Monitor start and stop ignore repeat calls, so repeated screen broadcasts never
                // stack polling loops.
                foregroundMonitor.start();
                if(lockManager != null) lockManager.onScreenStateChanged(true);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                foregroundMonitor.stop();
                if(lockManager != null) lockManager.onScreenStateChanged(false);
            }
        }
    }
}
