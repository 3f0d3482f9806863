/*
 * Fetches the per-country default homepacks on the network pool, then on the main thread stores up
 * to nine of them in the shared HomepackSelection and tells the Callback it is done. start()
 * clears the cancel flag and launches one CountryLoadTask. cancel() sets the flag and cancels the
 * task without interrupting it. On a device with a Korean SIM, the same background pass also reads
 * a skip policy into the selection. A failed fetch leaves the selection's country list as it was
 * and still ends in onFinished.
 */
package com.quabevik.aqua.launcher.app.installwizard.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.homepackbuzz.client.api.HomepackbuzzClientApi;
import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.installwizard.model.DefaultHomepackSkipPolicy;
import com.quabevik.aqua.launcher.app.installwizard.model.HomepackSelection;
import com.quabevik.aqua.launcher.app.search.KakaoSearchUrlHelper;
import com.quabevik.aqua.launcher.util.ThreadPools;

import java.util.List;

public class DefaultHomepackLoader {
    private final Context context;
    private final Callback callback;
    /**
     * True from start() until the callback fires or the task is cancelled; isRunning() reports it.
     */
    private boolean running = false;
    /**
     * Checked on the main thread in showCountries, so a cancelled load neither writes to the
     * selection nor calls the callback.
     */
    private boolean cancelled = false;
    private final HomepackSelection state;

    private AsyncTask<?, ?, ?> loadTask;

    public DefaultHomepackLoader(Context context, HomepackSelection state, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.state = state;
    }
    
    public void start() {
        running = true;
        cancelled = false;
        launchLoadTask();
    }
    
    public boolean isRunning() {
    	return running;
    }
    
    private void launchLoadTask() {
        CountryLoadTask task = new CountryLoadTask();
        task.executeOnExecutor(ThreadPools.getNetworkPool());
        this.loadTask = task;
    }

    private void notifyFinished() {
        // The callback runs before running is cleared, so isRunning() still reports true inside
        // onFinished.
        callback.onFinished();
        running = false;
    }
    
    public void cancel() {
    	cancelled = true;
    	// With false, a fetch already in progress is not interrupted; AsyncTask then calls
    	// onCancelled instead of onPostExecute.
    	if(loadTask != null)
    		loadTask.cancel(false);
    }

    class CountryLoadTask extends AsyncTask<Void, Void, List<CountryDefaultHomepackResponse>> {
        Throwable error;
        
        @Override
        protected List<CountryDefaultHomepackResponse> doInBackground(Void... params) {
            return fetchCountries(params);
        }

        @Override
        protected void onPostExecute(List<CountryDefaultHomepackResponse> countries) {
            showCountries(countries);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clears running without calling the callback, so a cancelled load never reaches
            // onFinished.
            running = false;
        }

        protected List<CountryDefaultHomepackResponse> fetchCountries(Void... params) {
            List<CountryDefaultHomepackResponse> countries = null;
            try {
                HomepackbuzzClientApi api = LauncherApplication.getInstance().getHomepackbuzzClient().getApi();
                countries = api.getCountryDefaultHomepacks();
                if (KakaoSearchUrlHelper.isKoreanSim(context)) {
                    DefaultHomepackSkipPolicy skipPolicy = api.getRestTemplate()
                            .getForObject("https:/assets/default_homepack_event_check", DefaultHomepackSkipPolicy.class);
                    state.setSkipPolicy(skipPolicy);
                }
            } catch (Throwable t) {
                LauncherApplication.getInstance().reportError(t);
                error = t;
                countries = null;
            }
            return countries;
        }

        protected void showCountries(List<CountryDefaultHomepackResponse> countries) {
            if (cancelled) return;
            
            // A null or empty result keeps the selection's existing list.
            if (countries != null && countries.size() > 0) {

                // Keeps at most nine: with 12 countries, subList(0, 9) stores entries 0 to 8 as a
                // view backed by the fetched list.
                if (countries.size() > 9) {
                    state.setCountries(countries.subList( 0, 9));
                } else {
                    state.setCountries(countries);
                }
            }

            notifyFinished();
        }
    }

    public interface Callback {
        public void onFinished();
    }
}
