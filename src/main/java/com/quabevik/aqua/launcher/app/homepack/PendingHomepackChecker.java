/*
 * Checks whether the install referrer saved in preferences names a homepack that exists on the
 * server, and reports the result through ReferrerCheckerListener. checkReferrer runs one
 * ReferrerExistsChecker work on a SequentialWorkExecuter. The work stores the parsed Referrer and
 * a validation flag in the execute context under the two keys, and the executer's listener reads
 * them back to choose the success or failure callback. A cancelled run is reported as a failure.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.referrer.Referrer;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public class PendingHomepackChecker {
    /**
     * Result keys shared by ReferrerExistsChecker, which writes them, and the completion listener,
     * which reads them back.
     */
    private static final String KEY_HOMEPACK_ID_VALIDATION_CHECK_RESULT = "key_ID_VALIDATION_CHECK_RESULT";
    private static final String KEY_HOMEPACK_REFERRER = "key_referrer";
    
    private final Context context;
    private final ReferrerCheckerListener referrerCheckerListener;

    public PendingHomepackChecker(Context context, ReferrerCheckerListener referrerCheckerListener) {
        this.context = context;
        this.referrerCheckerListener = referrerCheckerListener;
    }

    /**
     * Returns the started executer so the caller keeps a handle on the running check.
     */
    public SequentialWorkExecuter checkReferrer() {
        SequentialWorkExecuter executer = new SequentialWorkExecuter();
        executer.queueWork(new ReferrerExistsChecker());
        executer.setWorkExecuterListener(new SequentialWorkExecuter.WorkExecuterListener() {
            @Override
            public void onComplete(SequentialWorkExecuter.ExecuteContext executeContext) {
                boolean idValidationCheckResult = (Boolean) executeContext.getPreviousWorkResult(KEY_HOMEPACK_ID_VALIDATION_CHECK_RESULT);                
                Referrer referrer = (Referrer) executeContext.getPreviousWorkResult(KEY_HOMEPACK_REFERRER);
                
                // The work stores a referrer only when a non-empty referrer string was found, so
                // an empty preference ends in onFailedReferrerCheck even though the flag was
                // written.
                if (referrer != null) {
                    referrerCheckerListener.onCompleteReferrerCheck(referrer, idValidationCheckResult);
                } else {
                    referrerCheckerListener.onFailedReferrerCheck();
                }
            }

            @Override
            public void onCancel(Throwable cancelCause) {
                referrerCheckerListener.onFailedReferrerCheck();
            }
        });
        executer.startWorks();
        return executer;
    }

    class ReferrerExistsChecker implements SequentialWorkExecuter.Work {
        public void run(SequentialWorkExecuter.ExecuteContext executeContext) {
            
            // Stays false unless the network is up, the id is non-zero and the server confirms the
            // id exists.
            boolean result = false;
            String referrerString = HomePrefs.InstallReferrerPrefs.INSTALL_REFERRER.getValue(context);
            if (!TextUtils.isEmpty(referrerString)) {
                Referrer referrer = new Referrer(referrerString);
                long homepackId = referrer.getHomepackId();
                
                if (LauncherApplication.isNetworkAvailable(context) && (homepackId != 0)){
                    try {                    
                        
                        HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
                        if (api.checkHomepackExists(String.valueOf(homepackId)))
                            result = true;
                        
                    } catch (Throwable t) {
                        // A failed lookup is only logged, so the check still completes with the
                        // flag false.
                        t.printStackTrace();
                    }
                }
                
                // Stored whenever a string exists, even if validation failed, so the listener can
                // still act on the referrer.
                executeContext.setResult(KEY_HOMEPACK_REFERRER, referrer);
            }
            
            // Written in every case so the listener always finds the flag.
            executeContext.setResult(KEY_HOMEPACK_ID_VALIDATION_CHECK_RESULT, result);
        }
    }

    public interface ReferrerCheckerListener {
        public void onCompleteReferrerCheck(Referrer referrer, boolean isContainHomepackId);
        public void onFailedReferrerCheck();
    }
}
