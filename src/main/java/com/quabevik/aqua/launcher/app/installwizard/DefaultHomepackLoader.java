/*
 * Gathers install wizard data in two chained async steps and reports to a listener when they
 * finish. load first runs an OtherLauncherProviderGetter on the general executor; on success it
 * stores the launcher list in the model. On success or failure it then starts
 * DefaultHomepackFinder on the network executor. The finder fetches country default homepacks,
 * stores them in the model if at least one is non-null, and then calls the listener. cancel sets a
 * flag that every callback checks, and cancels whichever task curWork holds.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherProviderGetter;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherSelectView;
import com.quabevik.aqua.launcher.util.ThreadPoolManager;

import java.util.List;

public class DefaultHomepackLoader {

    public interface OnLoadingCompleteListener {
        void onLoadingComplete(InstallWizardModel installWizardModel);
    }

    private final Context context;
    private final OnLoadingCompleteListener loadingCompleteListener;
    private final InstallWizardModel installWizardModel;
    /**
     * Set in load and cleared after the listener call, or when the finder is cancelled.
     */
    private boolean running = false;
    /**
     * Checked first in each callback, so results that arrive after cancel never touch the model or
     * the listener.
     */
    private boolean cancelMarked = false;
    /**
     * Replaced as each step starts, so cancel reaches the step now in flight.
     */
    private AsyncTask<?, ?, ?> curWork;
    
    public DefaultHomepackLoader(Context context, InstallWizardModel installWizardModel, OnLoadingCompleteListener loadingCompleteListener) {
        this.context = context;
        this.loadingCompleteListener = loadingCompleteListener;
        this.installWizardModel = installWizardModel;
    }
    
    public void load() {
        running = true;
        // Cleared so the same loader can be started again after an earlier cancel.
        cancelMarked = false;
        getImportOtherLauncher();
    }
    
    public boolean isRunning() {
        return running;
    }

    private void getImportOtherLauncher() {
        OtherLauncherProviderGetter getter = new OtherLauncherProviderGetter(context, new OtherLauncherProviderGetter.Listener() {
            @Override
            public void onLoadingFailed(boolean networkError) {
                if (cancelMarked)
                    return ;
                
                // A failure, including a network error, still goes on to the country defaults; the
                // model's launcher list is simply left as it was.
                loadCountryDefaultHomepacks();
            }
            
            @Override
            public void onLoadingCompleted(List<OtherLauncherSelectView.LauncherInfo> launcherInfoList) {
                if (cancelMarked)
                    return ;
                
                installWizardModel.setLauncherInfoList(launcherInfoList);
                
                loadCountryDefaultHomepacks();
            }
        });
        getter.executeOnExecutor(ThreadPoolManager.getGeneralExecutor());
        curWork = getter;
    }

    private void loadCountryDefaultHomepacks() {
        DefaultHomepackFinder finder = new DefaultHomepackFinder();
        finder.executeOnExecutor(ThreadPoolManager.getNetworkExecutor());
        curWork = finder;
    }

    private void onLoadingComplete() {
        loadingCompleteListener.onLoadingComplete(installWizardModel);
        // Cleared only after the listener returns, so isRunning still reports true inside the
        // listener.
        running = false;
    }
    
    public void cancel() {
        cancelMarked = true;
        
        if (curWork != null) {
            // cancel(false) does not interrupt a running request; AsyncTask then skips
            // onPostExecute and calls onCancelled instead.
            curWork.cancel(false);
        }
    }

    class DefaultHomepackFinder extends AsyncTask<Void, Void, List<CountryDefaultHomepackResponse>>{
        Throwable e;

        @Override
        protected List<CountryDefaultHomepackResponse> doInBackground(Void... params) {
            List<CountryDefaultHomepackResponse> countryDefaultHomepackResponses = null;
            try {
                HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
                countryDefaultHomepackResponses = api.getCountryDefaultHomepacks();
            } catch (final Throwable e) {
                // The error is reported and null is returned; onPostExecute then leaves the model
                // alone but still completes the load.
                LauncherApplication.getInstance().sendErrorReport(e);
                this.e = e;
            }
            return countryDefaultHomepackResponses;
        }

        @Override
        protected void onPostExecute(List<CountryDefaultHomepackResponse> countryDefaultHomepackResponses) {
            if (cancelMarked)
                return ;
            
            // Counts null entries. For [null, null] the count 2 equals the size, so the model is
            // not updated and an error is sent. For [null, x] the count 1 differs from 2, so the
            // whole list, null included, is stored.
            if (countryDefaultHomepackResponses != null && countryDefaultHomepackResponses.size() > 0) {
                int count = 0;
                for (CountryDefaultHomepackResponse response : countryDefaultHomepackResponses) {
                    if (response == null)
                        count++;
                }
                
                if (count != countryDefaultHomepackResponses.size()) {
                    installWizardModel.setCountryHomepackList(countryDefaultHomepackResponses);
                } else {
                    LauncherApplication.getInstance().sendErrorReport("Default homepack array contains all null items", new Exception());
                }
            } else if(countryDefaultHomepackResponses != null && countryDefaultHomepackResponses.size() == 0) {
                LauncherApplication.getInstance().sendErrorReport("The number of default home is zero", new Exception());
            }
            // Reached for every non-cancelled outcome, including a null result, so the listener
            // always hears back unless cancel was called.
            onLoadingComplete();
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears the flag without calling the listener.
            running = false;
        }
    }

}
