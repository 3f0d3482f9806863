/*
 * Declares the remote operations of the apps service: queries that return typed response objects
 * for preferences, kinds, categories, recommendations, stats policy, auto-selection and app info,
 * plus one call that uploads usage stats and returns nothing.
 * RestTemplateHomepackbuzzAppsServiceClient implements each as one HTTP request.
 */
package com.quabevik.aqua.homepackbuzz.apps.service;

import com.quabevik.aqua.homepackbuzz.apps.service.response.AppCategoryMapResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.AppPreferenceAutoSelectResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.ApplicationInfoResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.ComponentKindMapResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.RecommendedAppListResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.StatsPolicyResponse;
import com.quabevik.aqua.homepackbuzz.apps.service.response.UserAppPreferenceListResponse;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface HomepackbuzzAppsServiceApi {
    UserAppPreferenceListResponse getAllAppPreferences();
    ComponentKindMapResponse getKindsOfApps(Collection<String> packageNames);
    AppCategoryMapResponse getAppCategories(Collection<String> packageNames);
    /**
     * iconWidth is sent as the icon_width query value; the REST client takes the locale from the
     * device default, not from a parameter.
     */
    RecommendedAppListResponse getRecommendAppList(String appId, String kind, int iconWidth);
    StatsPolicyResponse getStatsPolicyResponse();
    /**
     * The REST client copies these into one StatsRequest body, with phoneIdentifier as the device
     * id and the four maps as execution, activation, relation and preference.
     */
    void postUsedAppsStats(String phoneIdentifier, Map<String, Integer> consumeTimeMap, Map<String, Integer> intentExecutedCountMap, Map<String, Integer> relationAppPackageSizeMap, Map<String, Integer> userPerferenceMap);
    AppPreferenceAutoSelectResponse getAutoSelect(Map<String, List<String>> autoSelectRequest);
    ApplicationInfoResponse getApplicationInfo(String packageName, int iconWidth);
}
