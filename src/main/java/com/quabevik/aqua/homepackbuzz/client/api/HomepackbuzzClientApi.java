/*
 * Declares the client side of the Homepackbuzz service as one interface, so screens and services
 * code against these calls and not against the HTTP details. The calls fall into a few groups.
 * File transfers take a destination File plus a ProgressListener and return a File. Paged queries
 * take a PageRequest (zero-based page and size) and return a PageResponse or a named page type.
 * Lookups and counters return response beans or primitives, and void calls register ids or report
 * actions. Several calls come as overload families in which the shorter form drops optional
 * arguments such as from/source, language or medium.
 */
package com.quabevik.aqua.homepackbuzz.client.api;

import android.graphics.Bitmap;
import android.net.Uri;
import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackbuzz.client.api.response.ActivityResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.AnimatedMyIconPageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ApplicationInfoResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.BaiduPushExtraData;
import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.DetailedHomepackListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.FloatingIconItemData;
import com.quabevik.aqua.homepackbuzz.client.api.response.GcmExtraData;
import com.quabevik.aqua.homepackbuzz.client.api.response.HBCategoryResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackColorResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadData;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackDownloadabilityResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackInfoListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsPageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackPanelsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackWithOneMyIconResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleInfo;
import com.quabevik.aqua.homepackbuzz.client.api.response.IconStyleListWithUpdateResult;
import com.quabevik.aqua.homepackbuzz.client.api.response.IdAndLabelListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.IdLabelAndStatusListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyHomepackStatsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconPageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyIconStatsResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.MyPrivateHomepackResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationData;
import com.quabevik.aqua.homepackbuzz.client.api.response.NotificationDataWithFilter;
import com.quabevik.aqua.homepackbuzz.client.api.response.PingResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ProhibitedMyicon;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ServiceUrlPattern;
import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.TimeDeterminatedServiceData;
import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateCardData;
import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.UserNotificationDataPageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.UserResponse;
import java.io.File;
import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * The Homepackbuzz REST calls, all made through the client's RestTemplate (relative paths are
 * resolved against the client's host, ports and context path).
 */
public interface HomepackbuzzClientApi {

    /**
     * Generic download by address. It takes an android.net.Uri, while uploadHomepack below returns
     * a java.net.URI; the two types do not convert into each other implicitly, so callers moving
     * between them must go through the string form.
     */
    File downloadFile(Uri uri, File file, ProgressListener listener);

    /**
     * First of three overloads: this one takes only the homepack id, the next adds from and source
     * strings, and the last also adds a download flag. The values the shorter forms use for the
     * missing arguments are set by the implementation, not by this interface.
     */
    File downloadHomepackXmlFile(String id, File file, ProgressListener listener);

    File downloadHomepackXmlFile(String id, File file, String from, String source, ProgressListener listener);

    File downloadHomepackXmlFile(String id, File file, String from, String source, boolean download, ProgressListener listener);

    /**
     * Zip-archive counterpart of the XML downloads above, with the same id, File and listener
     * parameters.
     */
    File downloadHomepackFilesZipFile(String id, File file, ProgressListener listener);

    /**
     * The upload parts go in a Spring MultiValueMap, where one key may hold several values. The
     * call returns a java.net.URI rather than a File, and it reports progress through the same
     * listener type as the downloads.
     */
    URI uploadHomepack(MultiValueMap<String, Object> map, ProgressListener listener);

    File downloadMyIconFile(String id, File file, ProgressListener listener);

    File downloadMyIconThumbnailFile(String id, File file, ProgressListener listener);

    File downloadAnimatedMyIconFile(String id, File file, ProgressListener listener);

    /**
     * params is an extra string sent with the screenshot id; this interface does not define its
     * format, so match what existing callers pass.
     */
    File downloadScreenshotFile(String id, String params, File file, ProgressListener listener);

    File downloadHomepackThumbnail(String id, String params, File file, ProgressListener listener);

    /**
     * Same as downloadHomepackThumbnail, but addressed by a delivery URL string instead of a
     * homepack id; downloadPhoto below takes a delivery URL the same way.
     */
    File downloadHomepackThumbnailByUrl(String deliveryUrl, String params, File file, ProgressListener listener);

    /**
     * The homepack id is a long here, while most homepack ids in this interface are Strings. type
     * is a boxed Integer, which, unlike the int parameters elsewhere, admits null.
     */
    MyIconPageResponse getHomepackMyIcons(long id, Integer type, PageRequest pageRequest);

    @Deprecated
    PageResponse<HomepackWithOneMyIconResponse> getDownloadedHomepackAndMyiconByMyiconType(int iconType, PageRequest pageRequest);

    IdLabelAndStatusListResponse getCategoriesByType(int type);

    IdAndLabelListResponse getAuthenticatedUserBoards();

    UserResponse getAuthenticatedUserInfo();

    /**
     * versionCode is passed as a String, not an int; the overload below adds a language argument.
     */
    UpdateResponse checkAppUpdate(String packageName, String versionCode);

    UpdateResponse checkAppUpdate(String packageName, String versionCode, String language);

    /**
     * Paired with removeGcmRegistrationId, and both take the same registration id string, so a
     * caller must keep the id it added in order to remove it later.
     */
    void addGcmRegistrationId(String registrationId);

    void removeGcmRegistrationId(String registrationId);

    void sendHomepackApplyAction(String homepackId, boolean applied, String from, String source);

    void updateGcmExtraData(GcmExtraData extraData);

    void removeBaiduPushId(String channelId);

    void updateBaiduPushExtraData(BaiduPushExtraData extraData);

    /**
     * Three ways to read a notification: by a key, as the current pulled notification, or as a
     * pulled notification that carries filters (NotificationDataWithFilter extends
     * NotificationData).
     */
    NotificationData getNotificationData(String notificationKey);

    NotificationData getPullingNotificationData();

    NotificationDataWithFilter getPulling();

    /**
     * This counter and the ones below return a primitive long, so the result is never null and 0
     * is an ordinary count.
     */
    long getUserNotificationCount();

    UserNotificationDataPageResponse getUserNotification(PageRequest pageRequest);

    long getServiceNoticeCount();

    long getHomepackCountByUser();

    long getDownloadedHomepackCountByUser();

    PingResponse ping(String version);

    CountryDefaultHomepackListResponse getCountryDefaultHomepacks();

    /**
     * Two ways to report downloads: ids alone, or ids with their datetimes wrapped in
     * HomepackDownloadData. Both return a boolean for the outcome.
     */
    boolean addDownloadedHomepackIds(List<Long> ids);

    boolean addDownloadedHomepackIdsAndDatetimes(List<HomepackDownloadData> homepackDownloadDatas);

    MyHomepackStatsResponse getMyHomepackStats();

    /**
     * Same result type as the next method: this one selects downloaded homepacks by a type string,
     * the next one by an explicit collection of String ids.
     */
    HomepackPageResponse getMyIconsContainingDownloadedHomepacksByType(String homepackType, String projection, PageRequest pageRequest);

    HomepackPageResponse getMyIconsContainingDownloadedHomepacksByIds(Collection<String> homepackIds, String projection, PageRequest pageRequest);

    ApplicationInfoResponse getApplicationInfo(String packageName, String projection);

    void postReferrerInfo(String deviceId, String referrerInfo);

    MyIconStatsResponse getMyIconStats(String myIconType);

    boolean checkHomepackExists(String id);

    HomepackPageResponse getStaffpickHomepacks(String projection, PageRequest pageRequest);

    /**
     * Takes homepack ids as a List<Long>, while the lookup calls above take a Collection<String>;
     * convert the ids when passing them between the two.
     */
    boolean deleteDownloadedHomepacks(List<Long> homepackIds);

    ServiceUrlPattern[] getServiceUrlPatterns();

    String[] getServiceFamilyHosts();

    MyPrivateHomepackResponse getMyPrivateHomepackCount();

    HomepackListResponse getHomepackAndMyIcons(Collection<String> homepackIds, String projection);

    HomepackPanelsPageResponse getPanelsContainingDownloadedHomepacks(String projection, PageRequest pageRequest);

    HomepackPanelsListResponse getPanelsFromHomepacks(Collection<String> homepackIds, String projection);

    HomepackPanelsListResponse getPanelsContainingDownloadedHomepacksByIds(Collection<String> homepackIds, String projection);

    String getServiceRegion();

    /**
     * The one-argument form omits medium; both forms return the short link as a plain String.
     */
    String getShareHomepackShortUrl(long homepackId);

    String getShareHomepackShortUrl(long homepackId, String medium);

    void logout();

    TimeDeterminatedServiceData getTimeDeterminatedServiceData(String name);

    IconStyleInfo getIconStyleById(String id);

    /**
     * recentUpdatedTime is a long, and the result type pairs the icon styles with an update
     * result.
     */
    IconStyleListWithUpdateResult getIconStyleWithUpdateResult(long recentUpdatedTime);

    /**
     * Besides the app's package and class name, it takes a panel id, a long[] of ids and the usual
     * PageRequest.
     */
    MyIconPageResponse getRecommendedMyIcons(String packageName, String className, long panelId, long[] ids, PageRequest pageRequest);

    AnimatedMyIconPageResponse getRecommendAnimatedMyicons(String packageName, String className, PageRequest pageRequest);

    /**
     * The Buzzed variants here mirror the Downloaded variants above, but they return the generic
     * PageResponse or a plain List instead of the named page and list response classes.
     */
    PageResponse<HomepackResponse> getMyIconsContainingBuzzedHomepacksByType(String homepackType, String projection, PageRequest pageRequest);

    PageResponse<HomepackResponse> getMyIconsContainingBuzzedHomepacksByIds(Collection<String> homepackIds, String projection, PageRequest pageRequest);

    PageResponse<HomepackPanelsResponse> getPanelsContainingBuzzedHomepacks(String projection, PageRequest pageRequest);

    List<HomepackPanelsResponse> getPanelsContainingBuzzedHomepacksByIds(Collection<String> homepackIds, String projection );

    HomepackDownloadabilityResponse checkHomepackDownloadablility(String packageId);

    /**
     * These two return an android.graphics.Bitmap directly instead of writing to a File.
     */
    Bitmap getHomepackScreenshotBitmap(String url);

    Bitmap getBitmapByUrl(String url);

    String getPromotionHomepackShortUrl(long id, String homepackId);

    HomepackInfoListResponse getDownloadedHomepacks(PageRequest pageRequest);

    DetailedHomepackListResponse getDetailedHomepack(Collection<Long> ids, String projection);

    File downloadPhoto(String deliveryUrl, File file, ProgressListener listener);

    List<ProhibitedMyicon> getProhibitedMyIcons(Collection<String> ids);

    /**
     * downloadResource takes the destination File first and the resource name second, the reverse
     * of the id-then-File order used by the other downloads.
     */
    File downloadResource(File file, String name, ProgressListener listener);

    PageResponse<HomepackResponse> getSearchHomepacks(String query, String projection, PageRequest pageRequest);

    List<HomepackColorResponse> getHomepackColorPalette();

    PageResponse<HomepackResponse> getColorCategoryHomepacks(String color, String country, String projection, PageRequest pageRequest);

    HomepackPageResponse getBgRecHomepacksAndPanels(String projection, PageRequest pageRequest);

    String[] getBgRecommendKeyworkds();

    List<HBCategoryResponse> getHBCategoriesByType(int type);

    PageResponse<ActivityResponse> getUserActivities(String type, PageRequest pageRequest);

    PageResponse<HomepackResponse> getCategoryHomepacks(long categoryId, String projection, PageRequest pageRequest);

    /**
     * Exposes the underlying Spring RestTemplate, so callers can send requests that this interface
     * does not cover through the same configured template.
     */
    RestTemplate getRestTemplate();

    UpdateCardData.UpdateCardDataResponse getUpdateCardResponse(String clientId, String version, PageRequest pageRequest);

    /**
     * Returns raw bytes, not a response bean; turning them into anything else is left to the
     * caller.
     */
    byte[] getSearchType(String name);

    Map<String, String> getMySearchWord(String deviceId);

    FloatingIconItemData.FloatingIconItemDataResponse getLiveDecorations(String host, PageRequest pageRequest);

    FloatingIconItemData.FloatingIconItemDataResponse getDecorationsByHomepack(String host, long homepackId);

    Map<String, String> getCustomVariables(String domain);

    boolean sendUserPatternMail(String type,String to,String subject,String content);

    ScreenEffectResponse.ScreenEffectListResponse getScreenEffect();

    String getScreenEffectInviteUrl(long id);

    String getScreenEffectShareUrl(long id);

    /**
     * Returns a boxed Boolean, like sendScreenEffectNewAdid below. Unlike the primitive boolean
     * results above, it can hold null, and unboxing a null into boolean throws
     * NullPointerException.
     */
    Boolean sendNewUserScreenEffectAcquire(long id,long start);

    NotificationData getNewUserScreenEffectAcquireNotification(long id);

    Boolean sendScreenEffectNewAdid();

    /**
     * List here is java.util.List from the imports, not the nested
     * ThemeWizardTemplateResponse.List array type.
     */
    List<ThemeWizardTemplateResponse> getThemeWizardTemplates();
}
