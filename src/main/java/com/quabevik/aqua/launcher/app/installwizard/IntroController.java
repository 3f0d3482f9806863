/*
 * Decides when the install wizard's intro may end by waiting on independent events: a
 * referrer-check timeout, the user finishing the intro, and the country default homepack load. The
 * timeout and the referrer check run as Handler posts. Each event updates its flag or clears its
 * worker reference and then calls tryIntroComplete, which notifies the listener only when
 * isIntroCompleted finds every condition met. The referrer check is posted only by
 * markIntroCompleteByUserEvent, and its executer holds completion back while it runs.
 * reserveReferrerChecking must be called, because only the timeout runnable and cancel ever set
 * the timeout flag.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quabevik.aqua.launcher.app.HomePrefs;
import com.quabevik.aqua.launcher.app.homepack.PendingHomepackChecker;
import com.quabevik.aqua.launcher.app.installwizard.DefaultHomepackLoader;
import com.quabevik.aqua.launcher.referrer.Referrer;
import com.quabevik.aqua.launcher.util.SequentialWorkExecuter;

public class IntroController implements DefaultHomepackLoader.OnLoadingCompleteListener {
    private static final String TAG = "IntroController";
    private static final boolean DEBUG = false;
    private boolean referrerCheckTimeoutInvoked;
    private boolean introIntroCompleteByUserEvent;

    /**
     * Milliseconds, since it is passed to postDelayed: 5 * 1000 = 5 seconds.
     */
    private static final long TIMEOUT_REFERRER_CHECK = 5 * 1000;

    private Context context;
    private Handler handler;

    private InstallWizardModel wizardModel;
    private DefaultHomepackLoader countryDefaultHomepackLoader;

    private SequentialWorkExecuter referrerCheckWorkExecuter;

    private OnIntroCompleteListener introCompleteListener;

    public interface OnIntroCompleteListener {
        public void onIntroComplete();
    }

    public IntroController(Context context, Handler handler, InstallWizardModel wizardModel) {
        this.referrerCheckTimeoutInvoked = false;
        this.introIntroCompleteByUserEvent = false;
        this.context = context;
        this.handler = handler;
        this.wizardModel = wizardModel;
    }

    public void markIntroCompleteByUserEvent() {
        this.introIntroCompleteByUserEvent = true;
        // The referrer check runs on the handler after the user event, not at construction, so a
        // stored referrer is only checked once the user has finished the intro.
        this.handler.post(referrerCheckRunnable);
    }

    private final Runnable referrerCheckTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            referrerCheckTimeoutInvoked = true;
            tryIntroComplete();
        }
    };

    /**
     * Resets the timeout flag before posting, so calling this again adds another delayed post of
     * the same runnable; cancel removes all of them.
     */
    public void reserveReferrerChecking() {
        referrerCheckTimeoutInvoked = false;
        handler.postDelayed(referrerCheckTimeoutRunnable, TIMEOUT_REFERRER_CHECK);
    }

    /**
     * The loader is kept so isIntroCompleted can see it running; if this is never called, the null
     * loader counts as finished.
     */
    public void startCountryDefaultHomepackLoading() {
        countryDefaultHomepackLoader = new DefaultHomepackLoader(context, wizardModel, this);
        countryDefaultHomepackLoader.load();
    }

    final Runnable referrerCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // With no stored install referrer there is nothing to check, so completion is tried at
            // once.
            if (hasReferrer()) {
                PendingHomepackChecker referrerChecker = new PendingHomepackChecker(context, new PendingHomepackChecker.ReferrerCheckerListener() {
                    @Override
                    public void onFailedReferrerCheck() {
                        // Cleared before tryIntroComplete, as in the success path, so
                        // isIntroCompleted sees the check as finished.
                        referrerCheckWorkExecuter = null;
                        tryIntroComplete();
                    }

                    @Override
                    public void onCompleteReferrerCheck(Referrer referrer, boolean validStatus) {
                        wizardModel.setReferrer(referrer);
                        wizardModel.setReferrerIdValidated(validStatus);
                        referrerCheckWorkExecuter = null;

                        tryIntroComplete();
                    }
                });

                // The returned executer is kept so isIntroCompleted waits while it runs; both
                // listener callbacks clear it again.
                referrerCheckWorkExecuter = referrerChecker.checkReferrer();
            } else {
                tryIntroComplete();
            }
        }
    };

    public void setOnIntroCompleteListener(OnIntroCompleteListener listener) {
        this.introCompleteListener = listener;
    }

    /**
     * Clearing the reference satisfies the loader condition in isIntroCompleted regardless of the
     * loader's own running state.
     */
    public void onLoadingComplete(InstallWizardModel installWizardModel) {
        countryDefaultHomepackLoader = null;
        tryIntroComplete();
    }

    /**
     * Needs all four: the timeout fired, no referrer check running, the user event marked, and no
     * homepack load running. For example, a user who finishes the intro with the load already done
     * still waits for the timeout, which fires 5 seconds after reserveReferrerChecking.
     */
    public boolean isIntroCompleted() {
        boolean ret = this.referrerCheckTimeoutInvoked &&
                (referrerCheckWorkExecuter == null || !referrerCheckWorkExecuter.isRunning()) &&
                this.introIntroCompleteByUserEvent &&
                (countryDefaultHomepackLoader == null || !countryDefaultHomepackLoader.isRunning());

        return ret;
    }

    public void cancel() {
        // Setting both flags makes isIntroCompleted true once the workers are cleared below, but
        // cancel never calls tryIntroComplete, so cancelling does not notify the listener.
        referrerCheckTimeoutInvoked = true;
        introIntroCompleteByUserEvent = true;
        handler.removeCallbacks(referrerCheckRunnable);
        handler.removeCallbacks(referrerCheckTimeoutRunnable);

        if (countryDefaultHomepackLoader != null) {
            countryDefaultHomepackLoader.cancel();
            countryDefaultHomepackLoader = null;
        }

        if (referrerCheckWorkExecuter != null) {
            referrerCheckWorkExecuter.requestCancel();
            referrerCheckWorkExecuter = null;
        }
    }

    private boolean hasReferrer() {
        return HomePrefs.InstallReferrerPrefs.INSTALL_REFERRER.getValue(context) != null;
    }

    /**
     * Called from every event path; with no listener set, completion is simply not reported.
     */
    private void tryIntroComplete() {
        if (isIntroCompleted()) {
            if (introCompleteListener != null) {
                introCompleteListener.onIntroComplete();
            }
        }
    }

    private void logStatus() {
        String logMessage = "";
        logMessage += "[referrerCheckTimeoutInvoked=" + referrerCheckTimeoutInvoked + "]";
        logMessage += ", [referrerCheckWorkExecuter=";
        if (referrerCheckWorkExecuter != null && referrerCheckWorkExecuter.isRunning()) {
            logMessage += "running";
        } else {
            logMessage += "idle or null";
        }
        logMessage += "]";

        logMessage += ", [introIntroCompleteByUserEvent=" + introIntroCompleteByUserEvent + "]";
        logMessage += ", [countryDefaultHomepackLoader=";
        if (countryDefaultHomepackLoader != null && countryDefaultHomepackLoader.isRunning()) {
            logMessage += "running";
        } else {
            logMessage += "idle or null";
        }
        logMessage += "]";
        logMessage += ", [countryDefaultHomepackLoader=" + countryDefaultHomepackLoader + "]";

        Log.d(TAG, logMessage);
    }
}
