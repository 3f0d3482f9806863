/*
 * Receives the system's package install, change and removal broadcasts, plus the external-storage
 * app availability broadcasts, and turns each into per-package callbacks. register builds a
 * receiver and registers it. onReceive maps each action to a PackageUpdateOperations value, and
 * dispatchOperation delivers it to every PackageListener in the order they were added.
 * External-storage broadcasts also reach every ExternalAppsListener with the raw intent.
 */
package com.quabevik.aqua.launcher.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class AppStatusChangeReceiver extends BroadcastReceiver {

    public interface PackageListener {
    	public  void onPackageAdded(String packageName);
    	public  void onPackageUpdated(String packageName);
    	public  void onPackageRemoved(String packageName);
    }

    public interface ExternalAppsListener {
        public void onExternalAppsChanged(Intent intent);
    }

    private List<PackageListener> packageListeners = new ArrayList<PackageListener>();
    private List<ExternalAppsListener> externalListeners = new ArrayList<ExternalAppsListener>();

    public static AppStatusChangeReceiver register(Context context) {
        AppStatusChangeReceiver receiver = new AppStatusChangeReceiver();

        // Package broadcasts carry a package: data URI, so this filter must declare that scheme to
        // match them.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");

        // The external-storage broadcasts carry no data URI, and a filter that declares a data
        // scheme does not match intents without data, so they need a second filter with no scheme.
        IntentFilter sdCardIntentFilter = new IntentFilter();
        sdCardIntentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        sdCardIntentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);

        // Both registrations use the same receiver, so one onReceive serves both filters. The
        // returned receiver is the object to pass to unregisterReceiver.
        context.registerReceiver(receiver, intentFilter);
        context.registerReceiver(receiver, sdCardIntentFilter);

        return receiver;
    }

    public void addPackageListener(PackageListener listener) {
    	packageListeners.add(listener);
    }

    public void addExternalListener(ExternalAppsListener listener) {
        externalListeners.add(listener);
    }

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PackageUpdateOperations operation = PackageUpdateOperations.None;

        // SD 카드 인스톨 모드로 전환시 Packagename을 받을 수 없으므로 따로 처리한다.
        if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action) ||
                Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
            String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            // Every package in the changed list is reported as an update, whether the apps became
            // available or unavailable.
            handlePackages(packages, PackageUpdateOperations.Update);

            for (ExternalAppsListener listener : externalListeners) {
                listener.onExternalAppsChanged(intent);
            }
        } else {
            // The scheme-specific part of a URI such as package:com.example.app is the bare
            // package name com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            // CHANGED gives Update; ADDED gives Add, or Update when EXTRA_REPLACING is true;
            // REMOVED gives Remove, or stays None when replacing. So during a replace the removal
            // is never reported, and the following add arrives as Update.
            if (packageName != null && packageName.length() != 0) {
                if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                    operation = PackageUpdateOperations.Update;
                }
                else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                    if (!replacing) {
                        operation = PackageUpdateOperations.Remove;
                    } // else, we are replacing the package, so a PACKAGE_ADDED will be sent later
                }
                else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    if (!replacing) {
                        operation = PackageUpdateOperations.Add;
                    }
                    else {
                        operation = PackageUpdateOperations.Update;
                    }
                }

                dispatchOperation(operation, packageName);
            }
        }
    }

    private void handlePackages(String[] packages, PackageUpdateOperations operation) {
        for (int i = 0; i < packages.length; i++) {
            String packageName = packages[i];
            dispatchOperation(operation, packageName);
        }
    }

    private void dispatchOperation(PackageUpdateOperations operation, String packageName) {
        // None means there is nothing to report, so no listener is called.
        if (operation != PackageUpdateOperations.None) {
            for (PackageListener listener : packageListeners) {
                if (operation == PackageUpdateOperations.Add) {
                    listener.onPackageAdded(packageName);
                }
                else if (operation == PackageUpdateOperations.Update) {
                    listener.onPackageUpdated(packageName);
                }
                else if (operation == PackageUpdateOperations.Remove) {
                    listener.onPackageRemoved(packageName);
                }
            }
        }
    }

    /**
     * None is the default for actions or replace steps that must not reach listeners.
     */
    enum PackageUpdateOperations {
        None,
        Update,
        Add,
        Remove
    }
}
