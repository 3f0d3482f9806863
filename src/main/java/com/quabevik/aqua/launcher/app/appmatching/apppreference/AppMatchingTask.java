/*
 * Runs off the main thread to assign one installed app to each preference kind loaded by
 * AppPreferenceLoader. It loads the entries, maps installed components to kinds with
 * AppKindMatcher and groups them by kind. matchStage1 then settles every kind that narrows to one
 * candidate. Any kinds left take the auto-select subset when the helper returns one, else the
 * alphabetically first title. Results are written into the AppPreferenceItem objects themselves.
 * On success the stored flags are updated on the main thread and the listener gets the entries.
 * Cancellation is checked between stages and turns the run into a failure.
 */
package com.quabevik.aqua.launcher.app.appmatching.apppreference;

import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import com.quabevik.aqua.launcher.app.appmatching.kind.AppKindMatcher;
import com.quabevik.aqua.launcher.model.AllApps;
import com.quabevik.aqua.launcher.model.Desktop;
import com.quabevik.aqua.launcher.model.FakeItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AppMatchingTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private boolean forceMatch = false;
    /**
     * Set when the stored country differs from the current one; it forces a reload and limits
     * matching to entries that have no component yet.
     */
    private boolean countryChanged = false;

    private AppMatchingHelper matcher;
    /**
     * Optional; if not supplied before the task runs, matchStage1 builds it from the package
     * manager.
     */
    private FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo;

    /**
     * Still null when the run returns before loading, and the listener receives it as it is.
     */
    private List<AppPreferenceItem> matchedEntries = null;
    private MatchingListener listener;

    public AppMatchingTask(Context context, AllApps allApps, Desktop desktop, MatchingListener listener, boolean forceMatch) {
        this.context = context;
        this.listener = listener;
        this.forceMatch = forceMatch;
        this.matcher = new AppMatchingHelper(context, allApps, desktop);
    }


    /**
     * Takes effect only if called before the task runs, because matchStage1 reads it on the
     * background thread.
     */
    public void setCachedActivityInfo(FakeItemData.SystemAppKind.CachedActivityInfo cachedActivityInfo) {
        this.cachedActivityInfo = cachedActivityInfo;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return matchApps(voids);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        notifyResult(success);
    }

    protected Boolean matchApps(Void... voids) {
        try {
            String currentLocale = Locale.getDefault().getCountry();
            if (!AppPreferenceSettings.appPreferenceLocale.getValue(context).equals(currentLocale)) {
                countryChanged = true;
            }

            // Already set up and neither forced nor relocated: skip the work and report false, so
            // nothing is persisted.
            if (!countryChanged && !forceMatch && (boolean) AppPreferenceSettings.appPreferenceSet.getValue(context))
                return false;

            matchedEntries = AppPreferenceLoader.loadAppPreferences(context, countryChanged | forceMatch);
            if (matchedEntries == null || matchedEntries.size() == 0)
                return false;

            Map<String, AppPreferenceItem> matchedEntriesMap = new HashMap<String, AppPreferenceItem>();
            for (AppPreferenceItem item : matchedEntries) {
                // After a country change, entries that already have a component are left out of
                // the map and keep their component; they are still in matchedEntries for the
                // listener.
                if (countryChanged && item.getComponentName() != null)
                    continue;
                // Keyed by kind, so with duplicate kinds the later entry wins.
                matchedEntriesMap.put(item.getKind(), item);
            }

            if (isCancelled())
                return false;

            Map<ComponentName, AppMatchingHelper.AppInfo> appInfoMap = matcher.getAppInfoMap();
            if (appInfoMap == null || appInfoMap.isEmpty())
                return false;

            if (isCancelled())
                return false;

            // Components are resolved to kind strings; a null result is treated below as no
            // matches.
            Map<ComponentName, String> appsMatchedKinds = AppKindMatcher.resolveAppKinds(context, appInfoMap.keySet(), false);

            if (isCancelled())
                return false;

            // A LinkedHashMap keeps kinds in the order their first component was seen, which fixes
            // the order they are resolved in.
            Map<String, List<ComponentName>> reverseMatchedKinds = new LinkedHashMap<String, List<ComponentName>>();
            if (appsMatchedKinds != null) {
                for (ComponentName cn : appsMatchedKinds.keySet()) {
                    String kind = appsMatchedKinds.get(cn);
                    // Components of kinds that no entry asks for are ignored.
                    if (!matchedEntriesMap.containsKey(kind))
                        continue;
                    List<ComponentName> candidates = reverseMatchedKinds.get(kind);
                    if (candidates == null)
                        candidates = new ArrayList<ComponentName>();
                    candidates.add(cn);
                    reverseMatchedKinds.put(kind, candidates);
                }
            }

            if (isCancelled())
                return false;

            // matchStage1 fails only on cancellation; it removes every kind it resolves from
            // reverseMatchedKinds.
            if (!matchStage1(appInfoMap, matchedEntriesMap, reverseMatchedKinds))
                return false;

            if (reverseMatchedKinds.size() == 0) {
                return true;
            }

            // When any kind has auto-select candidates, only those kinds are resolved further, and
            // the rest stay without a component.
            Map<String, List<ComponentName>> autoSelectAvailable = matcher.filterAutoSelect(reverseMatchedKinds);
            if (autoSelectAvailable.size() != 0)
                reverseMatchedKinds = autoSelectAvailable;
            Set<String> keySet = reverseMatchedKinds.keySet();
            for (String kind : keySet) {
                if (isCancelled())
                    return false;

                List<ComponentName> candidates = reverseMatchedKinds.get(kind);
                // A list narrowed to nothing in stage 1 is skipped, leaving that entry unassigned.
                if (candidates == null || candidates.size() <= 0) continue;

                if (candidates.size() == 1) {
                    matchedEntriesMap.get(kind).setComponentName(candidates.get(0));
                    continue;
                }
                ComponentName bestMatched = pickBestComponent(appInfoMap, candidates);
                matchedEntriesMap.get(kind).setComponentName(bestMatched);
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    // Resolves kinds that can be narrowed to one app; resolved kinds are removed from the map.
    // Returns false if the task was cancelled.
    private boolean matchStage1(Map<ComponentName, AppMatchingHelper.AppInfo> appInfoMap, Map<String, AppPreferenceItem> matchedEntriesMap, Map<String, List<ComponentName>> reverseMatchedKinds) {
        // The kinds are copied to an array because the loop removes keys from the map, which would
        // break iteration over its key set.
        String[] kinds = reverseMatchedKinds.keySet().toArray(new String[0]);

        Set<FakeItemData.SystemAppKind> set = new HashSet<FakeItemData.SystemAppKind>();
        for (String kind : kinds) {
            try {
                // valueOf throws for names that are not SystemAppKind constants, so those kinds
                // simply get no cached activity info.
                set.add(FakeItemData.SystemAppKind.valueOf(kind));
            } catch (Throwable t) {
            }
        }
        // Built at most once per task and reused for every kind.
        if (cachedActivityInfo == null)
            cachedActivityInfo = FakeItemData.SystemAppKind.createCachedActivityInfo(context.getPackageManager(), set);

        for (String kind : kinds) {
            if (isCancelled())
                return false;

            List<ComponentName> candidates = reverseMatchedKinds.get(kind);
            ComponentName bestMatched;
            // The cascade stops at the first step that leaves one candidate. For three candidates,
            // removeLessLaunched may leave two, the desktop filter may leave one, and otherwise
            // the system-app lookup decides. The size checks rely on these helpers shrinking the
            // same list stored in reverseMatchedKinds, so an unresolved kind carries its narrowed
            // list into the next stage.
            if (candidates.size() == 1) {
                bestMatched = candidates.get(0);
                matchedEntriesMap.get(kind).setComponentName(bestMatched);
                reverseMatchedKinds.remove(kind);
                continue;
            } else {
                matcher.removeLessLaunched(candidates);
                if (candidates.size() == 1) {
                    bestMatched = candidates.get(0);
                    matchedEntriesMap.get(kind).setComponentName(bestMatched);
                    reverseMatchedKinds.remove(kind);
                    continue;
                } else {
                    List<ComponentName> desktopAppNames = matcher.getDesktopComponentNames();
                    matcher.retainCandidates(candidates, desktopAppNames);
                    if (candidates.size() == 1) {
                        bestMatched = candidates.get(0);
                        matchedEntriesMap.get(kind).setComponentName(bestMatched);
                        reverseMatchedKinds.remove(kind);
                        continue;
                    } else {
                        ComponentName systemApp = matcher.findSystemAppComponent(cachedActivityInfo, kind);
                        if (systemApp != null) {
                            matchedEntriesMap.get(kind).setComponentName(systemApp);
                            reverseMatchedKinds.remove(kind);
                            continue;
                        }
                    }
                }
            }

        }
        return true;
    }

    /**
     * Flags are stored only for a successful, uncancelled run, so the next run skips matching
     * until the country changes or it is forced. The listener is called either way.
     */
    protected void notifyResult(Boolean success) {
        if (success && !isCancelled()) {
            AppPreferenceSettings.appPreferenceSet.setValue(context, true);
            AppPreferenceSettings.appPreferenceLocale.setValue(context, Locale.getDefault().getCountry());
        }
        if (listener != null) {
            listener.onMatchingFinished(success, matchedEntries);
        }
    }

    /**
     * Picks the component whose title sorts lowest by case-sensitive String.compareTo; with titles
     * "Mail" and "Gmail", "Gmail" wins.
     */
    private ComponentName pickBestComponent(final Map<ComponentName, AppMatchingHelper.AppInfo> appInfoMap, List<ComponentName> componentNames) {
        return Collections.min(componentNames, new Comparator<ComponentName>() {
            @Override
            public int compare(ComponentName lhs, ComponentName rhs) {
                return appInfoMap.get(lhs).getTitle().compareTo(appInfoMap.get(rhs).getTitle());
            }
        });
    }

    /**
     * Receives the outcome on the main thread along with the loaded entries, whose components have
     * been filled in where a match was found.
     */
    public interface MatchingListener {

        void onMatchingFinished(boolean success, List<AppPreferenceItem> result);
    }

}
