/*
 * Reports the install referrer to the homepack service once per install, off the main thread. The
 * constructor parses the string into a Referrer. doInBackground checks a saved flag, asks the
 * service whether the referred homepack exists, posts the raw referrer with the device's
 * ANDROID_ID and then sets the flag. onPostExecute hands the outcome to the optional listener on
 * the main thread.
 */
package com.quabevik.aqua.launcher.referrer;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;

public class ReferrerSender extends AsyncTask<Void, Void, Boolean> {
	private static final String TAG = ReferrerSender.class.getSimpleName();
	private static final boolean DEBUG = true;

	public interface OnCompleteListener {
		void onCompleted(Referrer referrer);
		void onFailed();
	}

    private final Context context;
    private final String referrerString;
    private Referrer referrer;

    private OnCompleteListener onCompleteListener;

    public ReferrerSender(Context context, String referrerString) {
        this(context, referrerString, null);
    }

    public ReferrerSender(Context context, String referrerString, OnCompleteListener onCompleteListener) {
        this.context = context;
        this.referrerString = referrerString;
        this.onCompleteListener = onCompleteListener;

        this.referrer = new Referrer(this.referrerString);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // referrer 정보를 이미 보냈다면 처리하지 않는다.
        if(HomePrefs.InstallReferrerPrefs.IS_SENDED_REFERRER.getValue(context)) {
            return false;
        }

        boolean result = false;
        try {
            long homepackIdLongValue = referrer.getHomepackId();
            if(homepackIdLongValue != 0) {
                String recommendedHomepackId = String.valueOf(homepackIdLongValue);
                if (recommendedHomepackId != null) {
                    result = LauncherApplication.getInstance().getHomepackbuzzClient().getApi().checkHomepackExists(recommendedHomepackId);
                }
            }

            // The referrer is posted whether or not an id was found or the homepack exists. The
            // flag is set only after the post returns, so a throw from either call leaves it unset
            // for a later attempt and yields false.
            sendReferrerInfo(referrer);

        } catch(Throwable t) {
            result = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(onCompleteListener != null) {
            // result is true only when an id was found, the service confirmed it and the post did
            // not throw.
            if (result) {
                onCompleteListener.onCompleted(referrer);
            } else {
                onCompleteListener.onFailed();
            }
        }
    }

    private void sendReferrerInfo(Referrer referrer) {
        if (referrer != null) {
            Log.d(TAG, "try to send referrer : " + referrer.getReferrerString());
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            LauncherApplication.getInstance().getHomepackbuzzClient().getApi().postReferrerInfo(androidId, referrer.getReferrerString());
            HomePrefs.InstallReferrerPrefs.IS_SENDED_REFERRER.setValue(context, true);
            Log.d(TAG, "send referrer complete!!");
        }
    }
}
