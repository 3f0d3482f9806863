/*
 * Runs one address search through the app's shared API service and reports the outcome. checkState
 * performs the fetch and keeps the response, and onStateChanged passes the success flag and that
 * same response to the callback.
 */
package com.quabevik.aqua.launcher.app.weather.work;

import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.api.MainThreadNotifier;
import com.quabevik.aqua.launcher.app.api.daum.DaumApiService;
import com.quabevik.aqua.launcher.app.weather.response.AddressSearchResponse;

public class AddressSearchWork extends MainThreadNotifier {

    private ResultCallback2 callback;
    private DaumApiService dataSource;
    private AddressSearchResponse addressResponse;

    private String address;

    public AddressSearchWork(String address, ResultCallback2 callback) {
        this.callback = callback;
        this.dataSource = LauncherApplication.getInstance().getAppStateStore();
        this.address = address;
    }

    private boolean fetchAddressData() {
        addressResponse = dataSource.getAddressSearch(address);
        // Success needs a non-null response that passes isValidData, so a reply with total_count 0
        // counts as failure; the response is kept either way.
        return addressResponse != null && addressResponse.isValidData();
    }

    @Override
    protected boolean checkState() {
        return fetchAddressData();
    }

    @Override
    protected void onStateChanged(boolean result) {
        // A null callback is allowed, in which case the result is dropped.
        if (callback != null)
            callback.onResult(result, addressResponse);
    }

}
