/*
 * Background task that asks the homepack API for a short share URL for one homepack, optionally
 * tagged with a referrer medium. The callback then receives whether it worked, and either the URL
 * or an error code.
 */
package com.quabevik.aqua.launcher.app.homepack.works;

import android.os.AsyncTask;

import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusNotFoundException;
import com.quabevik.aqua.launcher.app.LauncherApplication;

public class SharedHomepackShortURLWork extends AsyncTask<Void, Void, Boolean> {
    public enum ReferrerMedium {
        /**
         * The string passed in each constant is what value() returns, and value() is what the API
         * call receives.
         */
        SHARE("share"), SHARE_APPLIED("share_applied"), SHARE_DOWNLOADED("share_downloaded"), SHARE_BUZZ("share_buzz");

        private String value;

        private ReferrerMedium(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    /**
     * Starts as OTHER_ERROR. doInBackground overwrites it with the short URL on success, or with
     * an error code on failure.
     */
    private String errorCode;
    private long homepackId;
    private ReferrerMedium referrerMedium;

    public interface ResultCallback2 {
        public void onResult(boolean success, String errorCode);
    }
    private ResultCallback2 callback;

    public SharedHomepackShortURLWork(long homepackId, ResultCallback2 callback, ReferrerMedium referrerMedium) {
        this.homepackId = homepackId;
        this.callback = callback;
        this.errorCode = "OTHER_ERROR";
        this.referrerMedium = referrerMedium;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // On success the short URL is stored in errorCode and passed to the callback
            errorCode = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getShareHomepackShortUrl(homepackId,
                    referrerMedium == null ? null : referrerMedium.value());
            // A null URL counts as failure, and the callback then gets a null code rather than
            // OTHER_ERROR.
            return errorCode != null;
        } catch (HttpStatusNotFoundException e) {
            // error code 404
            errorCode = "INVALID_HOMEPACK_STATUS";
        } catch (Throwable t) {
            errorCode = "OTHER_ERROR";
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        notifyResult(success);
    }

    protected void notifyResult(Boolean success) {
        if (callback == null)
            return ;

        // A cancelled task always reports CANCELLED, whatever code it has stored.
        if (isCancelled())
            callback.onResult(false, "CANCELLED");
        else
            callback.onResult(success, errorCode);
    }
}
