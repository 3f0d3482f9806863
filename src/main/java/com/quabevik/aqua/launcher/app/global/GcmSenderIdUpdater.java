/*
 * Keeps the messaging sender id that the data-updater service supplies, caching it in a small text
 * file together with its save and expiry times. When service data arrives, the expiry is computed
 * from its time-to-live and the id and times are written out. On later starts the same three
 * values are read back in the same order. Whenever no id has been loaded, the id from the app's
 * string resources is returned instead.
 */
package com.quabevik.aqua.launcher.app.global;

import android.content.Context;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.api.response.TimeDeterminatedServiceData;
import com.quabevik.aqua.launcher.app.error.InvalidTimeDeterminateDataFileException;
import com.quabevik.aqua.launcher.app.service.dataupdater.DataUpdater;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class GcmSenderIdUpdater extends DataUpdater<String> {
    /**
     * Null until a write or a read succeeds; getSenderIdOrDefault relies on that to pick the
     * resource fallback.
     */
    private String senderId;

    public GcmSenderIdUpdater(Context context) {
        super(context);
    }

    @Override
    protected String getFileName() {
        return "gcm_sender_id.file";
    }

    @Override
    protected String getServiceRequestParameter() {
        return "gcm_sender_id";
    }

    @Override
    protected void writeDataToFile(File file, TimeDeterminatedServiceData serviceData) throws InvalidTimeDeterminateDataFileException {
        // The time-to-live is in seconds and the stored times are in milliseconds; with a ttl of
        // 3600 and a save time of 1,000,000 ms, expiredTime is 4,600,000. The 1000L factor keeps
        // the product in long arithmetic.
        fileSavedTime = System.currentTimeMillis();
        expiredTime = fileSavedTime + serviceData.getTtl() * 1000L;
        // The value is cast before the try, so a non-String value throws ClassCastException
        // unwrapped.
        senderId = (String)serviceData.getValue();
        Log.d("GCMSenderIDUpdater", "senderId updated in writeData: "+ senderId +" / fileSavedTime="+ fileSavedTime +"/expiredTime="+ expiredTime);

        try {
            // The layout is expiry, save time, then id, one per line; readDataFromFile depends on
            // this exact order.
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write("" + expiredTime); bw.newLine();
            bw.write("" + fileSavedTime); bw.newLine();
            bw.write(senderId);

            bw.close();
        } catch (Exception e) {
            // Any I/O failure is rethrown as the updater's own file exception for the base class
            // to handle.
            throw new InvalidTimeDeterminateDataFileException(e);
        }
    }

    @Override
    protected void readDataFromFile(File file) throws InvalidTimeDeterminateDataFileException {
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            // A missing or non-numeric line makes parseLong throw, which is wrapped below; a
            // missing third line leaves senderId null, so the default is used.
            expiredTime = Long.parseLong(br.readLine());
            fileSavedTime = Long.parseLong(br.readLine());
            senderId = br.readLine();
            br.close();
        } catch (Exception e) {
            throw new InvalidTimeDeterminateDataFileException(e);
        }
    }

    @Override
    protected String internalGetData() {
        return getSenderIdOrDefault();
    }

    protected String getSenderIdOrDefault() {
        // Returns the cached id when one was loaded, otherwise the id built into the app's
        // resources.
        return senderId != null ? senderId : getContext().getString(ResourceIds.StringIds.gcm_sender_id);
    }
}
