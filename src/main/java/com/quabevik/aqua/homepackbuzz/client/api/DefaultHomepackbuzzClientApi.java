/*
 * Maps each client API call onto one RestTemplate request and converts the reply into a response
 * type, a boolean, a count, or a File. Downloads stream the response body into a File supplied by
 * the caller through ProgressiveFileDownloadResponseExtractor, which reports to a
 * ProgressListener, and then return that same File. Paged queries build their URI variables from a
 * PageRequest with PageableUriVariables and append PAGE_REQUEST_URI_TEMPLATE. Requests that send a
 * list put each id under one repeated key in a LinkedMultiValueMap body. Some methods call the
 * static HomepackbuzzClient.TimeoutConfig.setReadTimeout before their request, and the methods
 * that do not call it leave that setting alone.
 */
package com.quabevik.aqua.homepackbuzz.client.api;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.HomepackbuzzClient;
import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressContext;
import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressListener;
import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressUtils;
import com.quabevik.aqua.homepackbuzz.client.api.progress.ProgressiveFileDownloadResponseExtractor;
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
import com.quabevik.aqua.homepackbuzz.client.api.response.HomepackWithOneMyIconPageResponse;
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
import com.quabevik.aqua.homepackbuzz.client.api.response.PageableMultiValueMap;
import com.quabevik.aqua.homepackbuzz.client.api.response.PageableUriVariables;
import com.quabevik.aqua.homepackbuzz.client.api.response.PingResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ProhibitedMyicon;
import com.quabevik.aqua.homepackbuzz.client.api.response.ProhibitedMyiconListReponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ServiceUrlPattern;
import com.quabevik.aqua.homepackbuzz.client.api.response.ThemeWizardTemplateResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.TimeDeterminatedServiceData;
import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateCardData;
import com.quabevik.aqua.homepackbuzz.client.api.response.UpdateResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.UserNotificationDataPageResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.UserResponse;
import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusNotFoundException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class DefaultHomepackbuzzClientApi implements HomepackbuzzClientApi {
    /**
     * Read timeout of 30 * 1000 = 30000. It is set before the homepack XML, homepack zip, myicon
     * file and animated myicon downloads, and before downloadFile, which downloadResource also
     * goes through.
     */
    private static final int HOMEPACK_FILE_READ_TIMEOUT = 30 * 1000;
    /**
     * Read timeout of 10 * 1000 = 10000. It is used by getCountryDefaultHomepacks and
     * getBitmapByUrl, and so also by getHomepackScreenshotBitmap. downloadScreenshotFile does not
     * set it.
     */
    private static final int HOMEPACK_SCREENSHOT_FILE_READ_TIMEOUT = 10 * 1000;

    /**
     * Shared paging query fragment with four placeholders. Callers append it after "?" or "&", so
     * any map passed with it must hold values for page.page, page.size, page.sort and
     * page.sort.dir. Spring's map-based URI expansion throws IllegalArgumentException when a named
     * variable has no value.
     */
    private static final String PAGE_REQUEST_URI_TEMPLATE = "page.page={page.page}" +
                                            "&page.size={page.size}" +
                                            "&page.sort={page.sort}" +
                                            "&page.sort.dir={page.sort.dir}";

    /**
     * Taken from the client at construction and handed out by getRestTemplate, so callers share
     * this exact instance and its converters.
     */
    private final RestTemplate restTemplate;
    /**
     * Used only by createJsonEntity to turn request objects into JSON bytes.
     */
    private ObjectMapper objectMapper = new ObjectMapper();

    public DefaultHomepackbuzzClientApi(HomepackbuzzClient homepackbuzzClient) {
        this.restTemplate = homepackbuzzClient.getRestTemplate();
    }

    @Override
    public File downloadFile(Uri uri, File file, ProgressListener listener) {
        // The timeout is set before execute so that this download runs with the longer value.
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_FILE_READ_TIMEOUT);
        // The extractor writes the body into file and reports progress to listener. The result of
        // execute is discarded and the method returns the same File object it was given.
        restTemplate.execute(uri.toString(), HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener));

        return file;
    }

    @Override
    public File downloadHomepackXmlFile(String id, File file, ProgressListener listener) {
        // Passing null for from and source makes both TextUtils.isEmpty checks true, so no utm
        // parameters are added.
        return downloadHomepackXmlFile(id, file, null, null, listener);
    }

    @Override
    public File downloadHomepackXmlFile(String id, File file, String from, String source, ProgressListener listener) {
        // download defaults to true, which adds no download parameter at all.
        return downloadHomepackXmlFile(id, file, from, source, true, listener);
    }

    @Override
    public File downloadHomepackXmlFile(String id, File file, String from, String source, boolean download, ProgressListener listener) {
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_FILE_READ_TIMEOUT);
        // The path already carries "?version=14", so every optional parameter after it starts with
        // "&". For example, with from "home page", an empty source and download false, the
        // template becomes
        // "/homepack/{id}/xml?version=14&utm_campaign={campaign}&download={download}", and
        // campaign maps to "home+page" because URLEncoder turns the space into "+".
        StringBuilder uri = new StringBuilder("/homepack/{id}/xml?version=14");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);

        if (!TextUtils.isEmpty(from)) {
            // Every Java platform must support UTF-8, so this catch is not expected to run. If it
            // did, the unencoded value would be used.
            try {
                from = URLEncoder.encode(from, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {}
            uri.append("&utm_campaign={campaign}");
            params.put("campaign", from);
        }

        if (!TextUtils.isEmpty(source)) {
            try {
                source = URLEncoder.encode(source, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {}
            uri.append("&utm_source={source}");
            params.put("source", source);
        }

        // The parameter is sent only as download=false. The default true case leaves it out of the
        // request.
        if (!download) {
            uri.append("&download={download}");
            params.put("download", "false");
        }

        // Each placeholder in the assembled template has a matching key in params, and these keys
        // are added in the same branches that append the placeholders.
        restTemplate.execute(uri.toString(), HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), params);

        return file;
    }

    @Override
    public File downloadHomepackFilesZipFile(String id, File file, ProgressListener listener) {
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_FILE_READ_TIMEOUT);
        // The single varargs value id fills the {id} placeholder by position.
        restTemplate.execute("/homepack/download/files?id={id}", HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), id);

        return file;
    }

    @Override
    public URI uploadHomepack(MultiValueMap<String, Object> map, ProgressListener listener) {
        // Wraps the multipart map so that writing its parts reports to listener through the
        // ProgressContext. The method sets no read timeout, and it returns the Location header of
        // the response, which Spring gives as null when that header is missing.
        ProgressContext progressContext = new ProgressContext(listener);
        return restTemplate.postForLocation("/homepack/new", ProgressUtils.makeProgressive(map, progressContext));
    }

    @Override
    public File downloadMyIconFile(String id, File file, ProgressListener listener) {
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_FILE_READ_TIMEOUT);
        // Asks for file version 2 and uses the 30000 read timeout.
        restTemplate.execute("/myicon/{id}/file?version=2", HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), id);

        return file;
    }

    @Override
    public File downloadMyIconThumbnailFile(String id, File file, ProgressListener listener) {
        // Unlike downloadMyIconFile, this method does not call setReadTimeout before its request.
        restTemplate.execute("/myicon/{id}/thumbnail/file?version=2", HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), id);

        return file;
    }

    @Override
    public File downloadAnimatedMyIconFile(String id, File file, ProgressListener listener) {
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_FILE_READ_TIMEOUT);
        restTemplate.execute("/animatedmyicon/{id}/file", HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), id);

        return file;
    }

    @Override
    public File downloadScreenshotFile(String id, String params, File file, ProgressListener listener) {
        // params is raw query text appended after "&". It is not encoded here, and any braces in
        // it would be read as template placeholders. For example, id "5" with params "w=320&h=480"
        // gives "/homepack/download/screenshot?id={id}&w=320&h=480". A null params sends only the
        // id.
        StringBuilder builder = new StringBuilder("/homepack/download/screenshot?id={id}");
        if (params != null)
            builder.append("&").append(params);
        restTemplate.execute(builder.toString(), HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), id);

        return file;
    }

    @Override
    public File downloadHomepackThumbnail(String id, String params, File file, ProgressListener listener) {
        // Builds its URL the same way as downloadScreenshotFile, but against the thumbnail path.
        StringBuilder builder = new StringBuilder("/homepack/download/thumbnail?id={id}");
        if (params != null)
            builder.append("&").append(params);
        restTemplate.execute(builder.toString(), HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener), id);

        return file;
    }

    @Override
    public File downloadHomepackThumbnailByUrl(String deliveryUrl, String params, File file, ProgressListener listener) {
        // deliveryUrl is used as the whole base URL, and params is appended after "?". The method
        // therefore expects a deliveryUrl with no query of its own. With a null params the URL is
        // requested unchanged.
        StringBuilder builder = new StringBuilder(deliveryUrl);
        if (params != null)
            builder.append("?").append(params);
        restTemplate.execute(builder.toString(), HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener));

        return file;
    }

    @Override
    public MyIconPageResponse getHomepackMyIcons(long id, Integer type, PageRequest pageRequest) {
        // PageableUriVariables supplies the page.* entries built from pageRequest. The id and type
        // entries are added to the same map so that one map can expand the whole template.
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("id", id);
        uriVariables.put("type", type);
        return restTemplate.getForObject("https:/api/v0/getHomepackMyIcons?id={id}&type={type}&" + PAGE_REQUEST_URI_TEMPLATE, MyIconPageResponse.class, uriVariables);
    }

    @Override
    @Deprecated
    public PageResponse<HomepackWithOneMyIconResponse> getDownloadedHomepackAndMyiconByMyiconType(int iconType, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("type", iconType);
        // Generic types cannot be passed as a Class, so the concrete
        // HomepackWithOneMyIconPageResponse is named for deserialization and returned as the
        // declared PageResponse type.
        return restTemplate.getForObject("https:/api/v0/auth/getDownloadedHomepackAndMyiconByMyiconType?type={type}&" + PAGE_REQUEST_URI_TEMPLATE, HomepackWithOneMyIconPageResponse.class, uriVariables);
    }

    @Override
    public IdLabelAndStatusListResponse getCategoriesByType(int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // The one map entry fills {type}. getHBCategoriesByType calls this same endpoint but reads
        // the reply into a different class.
        return restTemplate.getForObject("https:/api/v0/getCategoriesByType?type={type}", IdLabelAndStatusListResponse.class, params);
    }

    @Override
    public IdAndLabelListResponse getAuthenticatedUserBoards() {
        return this.restTemplate.getForObject("https:/api/v0/auth/getBoards", IdAndLabelListResponse.class);
    }

    @Override
    public UserResponse getAuthenticatedUserInfo() {
        return this.restTemplate.getForObject("https:/api/v0/auth/getUser", UserResponse.class);
    }

    @Override
    public UpdateResponse checkAppUpdate(String packageName, String versionCode) {
        // A null language fails the isEmpty check in the overload, so no language parameter is
        // sent.
        return checkAppUpdate(packageName, versionCode, null);
    }

    @Override
    public UpdateResponse checkAppUpdate(String packageName, String versionCode, String language) {
        // The language placeholder is appended only when language is non-empty. For example, "en"
        // gives "...&packageName={packageName}&language={language}", and an empty or null value
        // keeps just the two base parameters.
        String url = "https:/api/checkAppUpdate?versionCode={versionCode}&packageName={packageName}";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("versionCode", versionCode);
        params.put("packageName", packageName);
        if (!TextUtils.isEmpty(language)) {
            params.put("language", language);
            url = url + "&language={language}";
        }
        return this.restTemplate.getForObject(url, UpdateResponse.class, params);
    }

    @Override
    public void addGcmRegistrationId(String registrationId) {
        // The null response type means the body is not read into an object. The returned entity is
        // dropped, so only the request itself matters to the caller.
        this.restTemplate.getForEntity("https:/gcm/addRegistrationId?id={id}", null, registrationId);
    }

    @Override
    public void removeGcmRegistrationId(String registrationId) {
        // Mirrors addGcmRegistrationId against the remove path, with the id passed by position.
        this.restTemplate.getForEntity("https:/gcm/removeRegistrationId?id={id}", null, registrationId);
    }

    @Override
    public void sendHomepackApplyAction(String homepackId, boolean applied, String from, String source){
        // The last path segment is "apply" when applied is true and "cancel" otherwise, so the id
        // is the only path placeholder.
        StringBuilder uri = new StringBuilder("/homepack/{id}/action/");
        Map <String, String> params = new HashMap<String, String>();

        if (applied) {
            uri.append("apply");
        } else {
            uri.append("cancel");;
        }
        params.put("id", homepackId);

        if (!TextUtils.isEmpty(from)) {
            try {
                from = URLEncoder.encode(from, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {}
            // The first query parameter opens with "?", because this path has no query of its own,
            // unlike the XML download path.
            uri.append("?utm_campaign={campaign}");
            params.put("campaign", from);
        }

        if (!TextUtils.isEmpty(source)) {
            try {
                source = URLEncoder.encode(source, "UTF-8");
            } catch (UnsupportedEncodingException ignore) {}
            // Encoding a non-empty value never makes it empty, so checking from again here still
            // tells whether "?utm_campaign" was appended. For example, with an empty from and
            // source "feed", the template becomes
            // "/homepack/{id}/action/apply?utm_source={source}".
            if (TextUtils.isEmpty(from))
                uri.append("?utm_source={source}");
            else
                uri.append("&utm_source={source}");
            params.put("source", source);
        }

        // A PUT with no request callback and no extractor sends no body and ignores the response
        // content.
        restTemplate.execute(uri.toString(), HttpMethod.PUT, null, null, params);
    }

    /**
     * Serializes object to JSON bytes and wraps any serialization failure in
     * IllegalArgumentException. It sets the Content-Type to application/json and the
     * Content-Length to the byte count. The body is a byte[], so the template's byte-array
     * converter writes those bytes as they are.
     */
    private HttpEntity<byte[]> createJsonEntity(Object object) {
        final byte[] json;
        try {
            json = objectMapper.writeValueAsBytes(object);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        final HttpHeaders jsonContentHeaders = new HttpHeaders();
        jsonContentHeaders.setContentType(MediaType.APPLICATION_JSON);
        jsonContentHeaders.setContentLength(json.length);
        return new HttpEntity<byte[]>(json, jsonContentHeaders);
    }

    @Override
    public void updateGcmExtraData(GcmExtraData extraData) {
        // The body is the object returned by extraData.newCopy(), serialized by createJsonEntity.
        // The Location result of postForLocation is discarded.
        this.restTemplate.postForLocation("https:/api/v0/updateGcmeExtraData",
                createJsonEntity(extraData.newCopy()));
    }

    @Override
    public void removeBaiduPushId(String channelId) {
        // The channel id fills {id} by position. The response entity is dropped, as in the GCM
        // registration calls.
        this.restTemplate.getForEntity("https:/api/v0/removeBaiduPushId?id={id}", null, channelId);
    }

    @Override
    public void updateBaiduPushExtraData(BaiduPushExtraData extraData) {
        // Same pattern as updateGcmExtraData: the newCopy() result is sent as a JSON body and the
        // Location result is ignored.
        this.restTemplate.postForLocation("https:/api/v0/updateBaiduPushExtraData",
                createJsonEntity(extraData.newCopy()));
    }

    @Override
    public NotificationData getNotificationData(String notificationKey) {
        // notificationKey itself is used as the request URL template.
        return this.restTemplate.getForObject(notificationKey, NotificationData.class);
    }

    @Override
    public NotificationData getPullingNotificationData() {
        return this.restTemplate.getForObject("https:/api/v0/getPullingNotification", NotificationData.class);
    }

    @Override
    public NotificationDataWithFilter getPulling() {
        return this.restTemplate.getForObject("https:/api/v0/getPulling", NotificationDataWithFilter.class);
    }

    @Override
    public long getUserNotificationCount() {
        // The Long reply is unboxed into a primitive long. If the converter yields null, the
        // unboxing throws NullPointerException. The other count methods below behave the same way.
        return this.restTemplate.getForObject("https:/api/v0/auth/getUserNotificationCount", Long.class);
    }

    @Override
    public UserNotificationDataPageResponse getUserNotification(PageRequest pageRequest) {
        PageableUriVariables pageableUriVariables = new PageableUriVariables(pageRequest);
        // Only the page.* variables are needed, because the template holds nothing else.
        return this.restTemplate.getForObject("https:/api/v0/auth/getUserNotification?" + PAGE_REQUEST_URI_TEMPLATE, UserNotificationDataPageResponse.class, pageableUriVariables);
    }

    @Override
    public long getServiceNoticeCount() {
        return this.restTemplate.getForObject("https:/api/v0/auth/getServiceNoticeCount", Long.class);
    }

    @Override
    public long getHomepackCountByUser() {
        return this.restTemplate.getForObject("https:/api/v0/auth/getHomepackCountByUser", Long.class);
    }

    @Override
    public long getDownloadedHomepackCountByUser() {
        return this.restTemplate.getForObject("https:/api/v0/auth/getDownloadedHomepackCountByUser", Long.class);
    }

    @Override
    public PingResponse ping(String version) {
        // The version argument is passed as the request URL itself, not as a parameter.
        return this.restTemplate.getForObject(version, PingResponse.class);
    }

    @Override
    public CountryDefaultHomepackListResponse getCountryDefaultHomepacks() {
        // Sets the 10000 read timeout before this list request.
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_SCREENSHOT_FILE_READ_TIMEOUT);
        return this.restTemplate.getForObject("https:/api/v0/getCountryDefaultHomepacks", CountryDefaultHomepackListResponse.class);
    }

    @Override
    public boolean addDownloadedHomepackIds(List<Long> ids) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // Each id becomes one "id" entry in a form body, so the ids [5, 9] post as id=5&id=9. The
        // Boolean reply is unboxed on return.
        for (Long id : ids) uriVariables.add("id", id.toString());
        return this.restTemplate.postForObject("https:/api/v0/auth/addDownloadedHomepackIds", uriVariables, Boolean.class);
    }

    @Override
    public boolean addDownloadedHomepackIdsAndDatetimes(List<HomepackDownloadData> homepackDownloadDatas) {
        // The whole list is serialized into one JSON array body, unlike the form-encoded id list
        // used by addDownloadedHomepackIds.
        return this.restTemplate.postForObject("https:/api/v0/auth/addDownloadedHomepackIdsAndDatetimes", createJsonEntity(homepackDownloadDatas), Boolean.class);
    }

    @Override
    public MyHomepackStatsResponse getMyHomepackStats() {
        return this.restTemplate.getForObject("https:/api/v0/auth/getMyHomepackStats", MyHomepackStatsResponse.class);
    }

    @Override
    public HomepackPageResponse getMyIconsContainingDownloadedHomepacksByType(String homepackType, String projection, PageRequest pageRequest) {
        // The projection and type entries join the paging entries in the same map so the query can
        // be fully expanded.
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        uriVariables.put("type", homepackType);
        return this.restTemplate.getForObject("https:/api/v0/auth/getMyIconsContainingDownloadedHomepacksByType?projection={projection}&type={type}&" + PAGE_REQUEST_URI_TEMPLATE, HomepackPageResponse.class, uriVariables);
    }

    @Override
    public HomepackPageResponse getMyIconsContainingDownloadedHomepacksByIds(Collection<String> homepackIds, String projection, PageRequest pageRequest) {
        // The paging values and ids travel in the POST body as form fields, not in the URL, and
        // projection is added after the ids.
        MultiValueMap<String, String> uriVariables = new PageableMultiValueMap(pageRequest);
        // id 목록은 같은 requestParam을 반복해서 보낸다
        for (String homepackId : homepackIds) {
            uriVariables.add("id", homepackId);
        }
        uriVariables.add("projection", projection);
        return this.restTemplate.postForObject("https:/api/v0/auth/getMyIconsContainingDownloadedHomepacksByIds", uriVariables, HomepackPageResponse.class);
    }

    @Override
    public ApplicationInfoResponse getApplicationInfo(String packageName, String projection) {
        // packageName and projection fill the two placeholders in the order they appear.
        return this.restTemplate.getForObject("https:/api/v0/getApplicationInfo?packageName={packageName}&projection={projection}", ApplicationInfoResponse.class, packageName, projection);
    }

    @Override
    public void postReferrerInfo(String deviceId, String referrerInfo) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // Posted as the form fields device_id and referrer. The Location result is ignored.
        uriVariables.add("device_id", deviceId);
        uriVariables.add("referrer", referrerInfo);
        this.restTemplate.postForLocation("https:/api/v0/analytics/ReferrerInfo", uriVariables);
    }

    @Override
    public MyIconStatsResponse getMyIconStats(String myIconType) {
        // myIconType fills {type} by position.
        return this.restTemplate.getForObject("https:/api/v0/auth/getMyIconStats?type={type}", MyIconStatsResponse.class, myIconType);
    }

    @Override
    public boolean checkHomepackExists(String id) {
        // The method starts from true and turns false only on HttpStatusNotFoundException from the
        // HEAD request. Any other exception propagates to the caller, and no response body is
        // fetched.
        boolean exist = true;
        try {
            restTemplate.headForHeaders("/homepack/{id}", id);
        } catch (HttpStatusNotFoundException e) {
            exist = false;
        }
        return exist;
    }

    @Override
    public HomepackPageResponse getStaffpickHomepacks(String projection, PageRequest pageRequest) {
        Map<String, Object> uriVariable = new PageableUriVariables(pageRequest);
        uriVariable.put("projection", projection);
        // projection is expanded alongside the paging variables from the same map.
        String requestUri = "https:/api/v0/getStaffpickHomepacks?projection={projection}&" + PAGE_REQUEST_URI_TEMPLATE;
        return this.restTemplate.getForObject(requestUri, HomepackPageResponse.class, uriVariable);
    }

    @Override
    public boolean deleteDownloadedHomepacks(List<Long> homepackIds) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // Same form-body shape as addDownloadedHomepackIds, posted to the delete path, with the
        // Boolean reply unboxed.
        for (Long id : homepackIds) uriVariables.add("id", id.toString());
        return this.restTemplate.postForObject("https:/api/v0/auth/deleteDownloadedHomepacks", uriVariables, Boolean.class);
    }

    @Override
    public ServiceUrlPattern[] getServiceUrlPatterns() {
        // Array classes can be passed directly as the response type, so no wrapper class is needed
        // here.
        return this.restTemplate.getForObject("https:/api/v0/getServiceUrlPatterns", ServiceUrlPattern[].class);
    }

    @Override
    public String[] getServiceFamilyHosts() {
        return this.restTemplate.getForObject("https:/api/v0/getServiceFamilyHosts", String[].class);
    }

    @Override
    public MyPrivateHomepackResponse getMyPrivateHomepackCount() {
        // Returns the response object as deserialized, with no extra processing.
        return this.restTemplate.getForObject("https:/api/v0/auth/getMyPrivateHomepackCount", MyPrivateHomepackResponse.class);
    }

    @Override
    public HomepackListResponse getHomepackAndMyIcons(Collection<String> homepackIds, String projection) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // The ids are repeated under "id" and projection is added last. This path has no /auth/
        // segment, unlike the downloaded-homepack queries.
        for (String id : homepackIds) uriVariables.add("id", id);
        uriVariables.add("projection", projection);
        return this.restTemplate.postForObject("https:/api/v0/getHomepackAndMyIcons", uriVariables, HomepackListResponse.class);
    }

    @Override
    public HomepackPanelsPageResponse getPanelsContainingDownloadedHomepacks(String projection, PageRequest pageRequest) {
        // Paged GET that expands projection and the page.* entries from one map.
        Map<String, Object> uriVariable = new PageableUriVariables(pageRequest);
        uriVariable.put("projection", projection);
        return this.restTemplate.getForObject("https:/api/v0/auth/getPanelsContainingDownloadedHomepacks?projection={projection}&" + PAGE_REQUEST_URI_TEMPLATE, HomepackPanelsPageResponse.class, uriVariable);
    }

    @Override
    public HomepackPanelsListResponse getPanelsFromHomepacks(Collection<String> homepackIds, String projection) {
        Map<String, Object> uriVariable = new HashMap<String, Object>();
        uriVariable.put("projection", projection);
        StringBuilder builder = new StringBuilder();
        // The ids are concatenated into the template text as raw "&id=<value>" pairs, while
        // projection is expanded from the map. For example, ["3", "8"] gives
        // "...?projection={projection}&id=3&id=8". An empty collection sends only projection.
        for (String id: homepackIds) {
            builder.append("&id=").append(id);
        }
        String ids = builder.toString();
        return this.restTemplate.getForObject("https:/api/v0/getPanelsFromHomepacks?projection={projection}" + ids, HomepackPanelsListResponse.class, uriVariable);
    }

    @Override
    public HomepackPanelsListResponse getPanelsContainingDownloadedHomepacksByIds(Collection<String> homepackIds, String projection) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // The homepack ids are posted under the key "myicon" here, not "id".
        for (String id : homepackIds) uriVariables.add("myicon", id);
        uriVariables.add("projection", projection);
        return this.restTemplate.postForObject("https:/api/v0/auth/getPanelsContainingDownloadedHomepacksByIds", uriVariables, HomepackPanelsListResponse.class);
    }

    @Override
    public String getServiceRegion() {
        // The reply body is read as a plain String.
        return this.restTemplate.getForObject("https:/api/v0/getRegion", String.class);
    }

    @Override
    public String getShareHomepackShortUrl(long homepackId) {
        // Passing null for medium drops that parameter from the URL.
        return this.getShareHomepackShortUrl(homepackId, null);
    }

    @Override
    public String getShareHomepackShortUrl(long homepackId, String medium) {
        // homepackId and medium are concatenated into the URL text without placeholders or
        // encoding. For example, id 42 with medium "sms" gives
        // "...getShareHomepackShortUrl?id=42&medium=sms".
        String url = "https:/api/v0/getShareHomepackShortUrl?id=" + homepackId + (medium != null ? "&medium=" + medium : "");
        return this.restTemplate.getForObject(url, String.class);
    }

    @Override
    public void logout() {
        // A GET with no callback and no extractor, so the response content is ignored.
        this.restTemplate.execute("/logout", HttpMethod.GET, null, null);
    }

    @Override
    public TimeDeterminatedServiceData getTimeDeterminatedServiceData(String name) {
        // name is appended to the path as it stands, with no encoding.
        String url = "https:/api/v0/parameter/" + name;
        return restTemplate.getForObject(url, TimeDeterminatedServiceData.class);
    }

    @Override
    public IconStyleInfo getIconStyleById(String id) {
        return this.restTemplate.getForObject("https:/api/v0/icon/style/{id}", IconStyleInfo.class, id);
    }

    @Override
    public IconStyleListWithUpdateResult getIconStyleWithUpdateResult(long recentUpdatedTime) {
        // The long value fills {recentUpdatedTime}, which is sent as dateUpdated.
        return this.restTemplate.getForObject("https:/api/v0/icon/styles?dateUpdated={recentUpdatedTime}", IconStyleListWithUpdateResult.class, recentUpdatedTime);
    }

    @Override
    public MyIconPageResponse getRecommendedMyIcons(String packageName, String className, long panelId, long[] ids, PageRequest pageRequest) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // Paging is sent as form fields, with the page number sent as getPage() + 1. For example,
        // a request for page 0 posts page.page=1.
        uriVariables.add("page.page", String.valueOf(pageRequest.getPage() + 1));
        uriVariables.add("page.size", String.valueOf(pageRequest.getSize()));
        uriVariables.add("page.sort", pageRequest.getSort());
        uriVariables.add("page.sort.dir", pageRequest.getSortDir());
        // Optional fields are sent only when present: a null packageName or className is skipped,
        // a panelId of -1 omits backgroundMyiconid, and a null ids array adds no myiconIds
        // entries.
        if (packageName != null) {
            uriVariables.add("componentName", packageName);
        }
        if (className != null) {
            uriVariables.add("intent", className);
        }
        if (panelId != -1) {
            uriVariables.add("backgroundMyiconid", String.valueOf(panelId));
        }
        if (ids != null) {
            for (long id : ids) {
                uriVariables.add("myiconIds", Long.valueOf(id).toString());
            }
        }

        String url = "https:/api/v0/icon/recommend";
        return this.restTemplate.postForObject(url, uriVariables, MyIconPageResponse.class);
    }

    @Override
    public AnimatedMyIconPageResponse getRecommendAnimatedMyicons(String packageName, String className, PageRequest pageRequest) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // Uses the same paging form fields as getRecommendedMyIcons, including the +1 on the page
        // number, but has no panel or id filters.
        uriVariables.add("page.page", String.valueOf(pageRequest.getPage() + 1));
        uriVariables.add("page.size", String.valueOf(pageRequest.getSize()));
        uriVariables.add("page.sort", pageRequest.getSort());
        uriVariables.add("page.sort.dir", pageRequest.getSortDir());
        if (packageName != null) {
            uriVariables.add("componentName", packageName);
        }
        if (className != null) {
            uriVariables.add("intent", className);
        }

        String url = "https:/api/v0/icon/recommendAnimatedMyicon";
        return this.restTemplate.postForObject(url, uriVariables, AnimatedMyIconPageResponse.class);
    }

    @Override
    public PageResponse<HomepackResponse> getMyIconsContainingBuzzedHomepacksByType(String homepackType, String projection, PageRequest pageRequest) {
        // Same query shape as the downloaded-homepack variant, sent to the buzzed path.
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        uriVariables.put("type", homepackType);
        return this.restTemplate.getForObject("https:/api/v0/auth/getMyIconsContainingBuzzedHomepacksByType?projection={projection}&type={type}&" + PAGE_REQUEST_URI_TEMPLATE, HomepackPageResponse.class, uriVariables);
    }

    @Override
    public PageResponse<HomepackResponse> getMyIconsContainingBuzzedHomepacksByIds(Collection<String> homepackIds, String projection, PageRequest pageRequest) {
        // The paging values and repeated ids go in the POST body, as in
        // getMyIconsContainingDownloadedHomepacksByIds.
        MultiValueMap<String, String> uriVariables = new PageableMultiValueMap(pageRequest);
        for (String homepackId : homepackIds) {
            uriVariables.add("id", homepackId);
        }
        uriVariables.add("projection", projection);
        return this.restTemplate.postForObject("https:/api/v0/auth/getMyIconsContainingBuzzedHomepacksByIds", uriVariables, HomepackPageResponse.class);
    }

    @Override
    public PageResponse<HomepackPanelsResponse> getPanelsContainingBuzzedHomepacks(String projection, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        // Deserialized as HomepackPanelsPageResponse and returned through the generic PageResponse
        // type.
        return this.restTemplate.getForObject("https:/api/v0/auth/getPanelsContainingBuzzedHomepacks?projection={projection}&" + PAGE_REQUEST_URI_TEMPLATE, HomepackPanelsPageResponse.class, uriVariables);
    }

    @Override
    public List<HomepackPanelsResponse> getPanelsContainingBuzzedHomepacksByIds(Collection<String> homepackIds, String projection ) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        for (String homepackId : homepackIds) uriVariables.add("myicon", homepackId);
        uriVariables.add("projection", projection);
        // HomepackPanelsListResponse is returned as the declared List, so the response class
        // itself serves as that list.
        return this.restTemplate.postForObject("https:/api/v0/auth/getPanelsContainingBuzzedHomepacksByIds", uriVariables, HomepackPanelsListResponse.class);
    }

    @Override
    public HomepackDownloadabilityResponse checkHomepackDownloadablility(String packageId) {
        // The language comes from the default locale's toString(). For example, a Korean locale
        // for Korea gives "ko_KR". When toString() is empty, no language parameter is added.
        String lang = null;
        Locale locale = Locale.getDefault();
        if (locale != null && locale.getLanguage() != null) {
            lang = locale.toString();
        }

        // The language text is concatenated into the template, not passed as a variable. The
        // xml_version value 14 matches the version=14 sent by downloadHomepackXmlFile.
        String url = "https:/api/checkHomepackDownloadability?homepack_id={id}&xml_version={version}"
                + (TextUtils.isEmpty(lang) ? "" : "&language=" + lang);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", packageId);
        params.put("version", 14);
        return restTemplate.getForObject(url, HomepackDownloadabilityResponse.class, params);
    }

    @Override
    public Bitmap getHomepackScreenshotBitmap(String url) {
        return this.getBitmapByUrl(url);
    }

    @Override
    public Bitmap getBitmapByUrl(String url) {
        // Sets the 10000 read timeout before the image request.
        HomepackbuzzClient.TimeoutConfig.setReadTimeout(HOMEPACK_SCREENSHOT_FILE_READ_TIMEOUT);
        // Reading a Bitmap depends on the template having a message converter for Bitmap. Without
        // one, getForObject throws.
        return this.restTemplate.getForObject(url, Bitmap.class);
    }

    @Override
    public String getPromotionHomepackShortUrl(long id, String homepackId) {
        // id fills {id} and homepackId fills {params}, by position.
        return this.restTemplate.getForObject("https:/api/v0/promotionHomepackShortUrl?id={id}&params={params}", String.class, id, homepackId);
    }

    @Override
    public HomepackInfoListResponse getDownloadedHomepacks(PageRequest pageRequest) {
        PageableUriVariables pageableUriVariables = new PageableUriVariables(pageRequest);
        // Only paging variables are needed for this template.
        return this.restTemplate.getForObject("https:/api/v0/auth/getDownloadedHomepacks?" + PAGE_REQUEST_URI_TEMPLATE, HomepackInfoListResponse.class, pageableUriVariables);
    }

    @Override
    public DetailedHomepackListResponse getDetailedHomepack(Collection<Long> ids, String projection) {
        // An empty collection leaves the string empty and sends an empty id value.
        String homepackIds = new String();
        for(Long id : ids)
        {
            homepackIds += id + ",";            // 쉼표(,)로 구분된 문자열로 바꿔준다.
        }

        if(homepackIds.length() > 0) {
            homepackIds = homepackIds.substring(0, homepackIds.length() - 1);           // 마지막 쉼표(,)는 제거한다.
        }

        // The joined string goes in as one value, so [4, 7, 9] is sent as id "4,7,9".
        return this.restTemplate.getForObject("https:/api/v0/getDetailedHomepack?id={id}&projection={projection}", DetailedHomepackListResponse.class, homepackIds, projection);
    }

    @Override
    public File downloadPhoto(String deliveryUrl, File file, ProgressListener listener) {
        StringBuilder builder = new StringBuilder(deliveryUrl);
        // Unlike downloadFile, this method sets no read timeout before downloading from
        // deliveryUrl.
        restTemplate.execute(builder.toString(), HttpMethod.GET, null, new ProgressiveFileDownloadResponseExtractor(file, listener));
        return file;
    }

    @Override
    public  List<ProhibitedMyicon> getProhibitedMyIcons(Collection<String> ids){
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        for (String id : ids) uriVariables.add("id", id);

        // The list-type response is returned directly as the declared List.
        ProhibitedMyiconListReponse prohibitedIcons =  this.restTemplate.postForObject("https:/api/v0/getProhibitedMyicons", uriVariables, ProhibitedMyiconListReponse.class);
        return prohibitedIcons;
    }

    @Override
    public File downloadResource(File file, String name, ProgressListener listener) {
        // name is appended to the path unencoded.
        String url = "https:/api/v0/launcher_res/" + name;
        try {
            // Goes through downloadFile, which applies the 30000 read timeout.
            downloadFile(Uri.parse(url), file, listener);
        } catch (Exception e) {
            // Any failure becomes a null return instead of an exception, so callers must check for
            // null.
            file = null;
        }
        return file;
    }

    @Override
    public PageResponse<HomepackResponse> getSearchHomepacks(String query, String projection, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        uriVariables.put("query", query);
        // The query is sent as the q parameter, expanded from the map along with projection and
        // the paging values.
        return this.restTemplate.getForObject("https:/api/v0/searchHomepacks?q={query}&projection={projection}&" + PAGE_REQUEST_URI_TEMPLATE, HomepackPageResponse.class, uriVariables);
    }

    @Override
    public List<HomepackColorResponse> getHomepackColorPalette() {
        String requestUri = "https:/api/v0/getHomepackColorPalette";
        // The nested list class is returned directly as the declared List.
        return this.restTemplate.getForObject(requestUri, HomepackColorResponse.HomepackColorListResponse.class);
    }

    @Override
    public PageResponse<HomepackResponse> getColorCategoryHomepacks(String color, String country, String projection, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        uriVariables.put("color", color);
        uriVariables.put("country", country);

        String requestUri = "https:/api/v0/getColorCategoryHomepacks?color={color}&projection={projection}";
        // The country placeholder is added only when country is non-empty. The map always holds a
        // country entry, and an unused entry is ignored during expansion. For example, color "red"
        // with an empty country gives "...?color={color}&projection={projection}&page.page=...".
        if (!TextUtils.isEmpty(country))
            requestUri += "&country={country}";
        requestUri += "&" + PAGE_REQUEST_URI_TEMPLATE;
        return this.restTemplate.getForObject(requestUri, HomepackPageResponse.class, uriVariables);
    }

    @Override
    public HomepackPageResponse getBgRecHomepacksAndPanels(String projection, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        String requestUri = "https:/api/v0/getBgRecHomepacksAndPanels?projection={projection}&" + PAGE_REQUEST_URI_TEMPLATE;
        // Paged GET expanding projection and the page.* entries.
        return this.restTemplate.getForObject(requestUri, HomepackPageResponse.class, uriVariables);
    }

    @Override
    public String[] getBgRecommendKeyworkds() {
        // The reply is read directly as a String array.
        return this.restTemplate.getForObject("https:/api/v0/getBgRecKeywords", String[].class);
    }

    @Override
    public List<HBCategoryResponse> getHBCategoriesByType(int type) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        // Same endpoint as getCategoriesByType, read into a list class that is returned as the
        // declared List.
        return restTemplate.getForObject("https:/api/v0/getCategoriesByType?type={type}", HBCategoryResponse.HBCategoryListResponse.class, params);
    }

    @Override
    public PageResponse<ActivityResponse> getUserActivities(String type, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("type", type);
        // Deserialized into the nested page class and returned as PageResponse.
        return this.restTemplate.getForObject("https:/api/v0/auth/getActivities?type={type}&" + PAGE_REQUEST_URI_TEMPLATE, ActivityResponse.ActivityPageResponse.class, uriVariables);
    }

    @Override
    public PageResponse<HomepackResponse> getCategoryHomepacks(long categoryId, String projection, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("projection", projection);
        uriVariables.put("categoryId", categoryId);
        // The template already ends in "&", so the paging fragment is appended directly after it.
        String requestUri = "https:/api/v0/getCategoryHomepacks?category={categoryId}&projection={projection}&";
        requestUri += PAGE_REQUEST_URI_TEMPLATE;
        return restTemplate.getForObject(requestUri, HomepackPageResponse.class, uriVariables);
    }

    @Override
    public RestTemplate getRestTemplate() {
        // Hands out the shared template, so any change made through it affects every call in this
        // class.
        return this.restTemplate;
    }

    @Override
    public UpdateCardData.UpdateCardDataResponse getUpdateCardResponse(String clientId, String version, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        uriVariables.put("client_id", clientId);
        uriVariables.put("version_code", version);
        String requestUri = "https:/api/v0/getContentCard?client_id={client_id}&version_code={version_code}&" + PAGE_REQUEST_URI_TEMPLATE;
        // client_id and version_code are expanded from the same map as the paging values.
        return this.restTemplate.getForObject(requestUri, UpdateCardData.UpdateCardDataResponse.class, uriVariables);
    }

    @Override
    public byte[] getSearchType(String name) {
        Map<String, String> variables =new HashMap<String,String>();
        variables.put("name", name);
        String requestUri = "https:/api/v0/abtest?name={name}";

        // The reply is returned as raw bytes, with no conversion.
        return this.restTemplate.getForObject(requestUri, byte[].class,variables);
    }

    @Override
    public Map<String, String> getMySearchWord(String deviceId) {
        Map<String, String> variables =new HashMap<String,String>();
        variables.put("device_id", deviceId);
        String requestUri = "https:/api/v0/mysearchword/{device_id}";

        // Map.class is raw, so the declared String value type is not checked when this returns. A
        // non-string value would fail only where it is read as a String.
        return this.restTemplate.getForObject(requestUri, Map.class,variables);
    }

    @Override
    public FloatingIconItemData.FloatingIconItemDataResponse getLiveDecorations(String host, PageRequest pageRequest) {
        Map<String, Object> uriVariables = new PageableUriVariables(pageRequest);
        // An absolute URL built from host, with only the paging variables expanded.
        String requestUri = "https://" + host + "/api/getLiveDecorations?" + PAGE_REQUEST_URI_TEMPLATE;
        return this.restTemplate.getForObject(requestUri, FloatingIconItemData.FloatingIconItemDataResponse.class, uriVariables);
    }

    @Override
    public FloatingIconItemData.FloatingIconItemDataResponse getDecorationsByHomepack(String host, long homepackId) {
        // Uses a fixed PageRequest(0, 2) instead of one supplied by the caller. homepackId is
        // concatenated into the URL text.
        PageRequest pageRequest = new PageRequest(0, 2);
        PageableUriVariables pageableUriVariables = new PageableUriVariables(pageRequest);
        String requestUri = "https://" + host + "/api/getDecorationsByHomepack?id=" + homepackId + "&" + PAGE_REQUEST_URI_TEMPLATE;
        return this.restTemplate.getForObject(requestUri, FloatingIconItemData.FloatingIconItemDataResponse.class, pageableUriVariables);
    }

    @Override
    public Map<String, String> getCustomVariables(String domain) {
        // An absolute URL built from domain, read into a raw Map as in getMySearchWord.
        String uri = "https://" + domain + "/api/getCustomVariables";
        return this.restTemplate.getForObject(uri, Map.class);
    }

    @Override
    public boolean sendUserPatternMail(String type,String to,String subject,String content) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        uriVariables.add("subject", subject);
        uriVariables.add("content", content);
        uriVariables.add("to", to);
        uriVariables.add("type", type);

        // The language is the default locale's toString(), URL-encoded before it is added as a
        // form field. URLEncoder leaves letters and underscores as they are, so "en_US" stays
        // "en_US". No language field is sent when the locale check fails.
        Locale locale = Locale.getDefault();
        if (locale != null && locale.getLanguage() != null) {
            String lang = locale.toString();
            try {
                lang = URLEncoder.encode(lang, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            uriVariables.add("language", lang);
        }


        // The Boolean reply is unboxed into the boolean return value.
        return this.restTemplate.postForObject("https:/api/v0/sendUserPatternMail", uriVariables, Boolean.class);

    }

    @Override
    public ScreenEffectResponse.ScreenEffectListResponse getScreenEffect() {
        // Returns the nested list response class as deserialized.
        return this.restTemplate.getForObject("https:/api/v0/launcher-effect", ScreenEffectResponse.ScreenEffectListResponse.class);
    }

    @Override
    public String getScreenEffectInviteUrl(long id) {
        // id is concatenated into the URL text without a placeholder.
        String url = "https:/api/v0/auth/launcher-effect/mission-url?id=" + id;
        return this.restTemplate.getForObject(url, String.class);
    }

    @Override
    public String getScreenEffectShareUrl(long id) {
        String url = "https:/api/v0/launcher-effect/share-url?id=" + id;
        return this.restTemplate.getForObject(url, String.class);
    }

    @Override
    public Boolean sendNewUserScreenEffectAcquire(long id,long start) {
        MultiValueMap<String, String> uriVariables = new LinkedMultiValueMap<String, String>();
        // id and start are sent as decimal strings in the form body.
        uriVariables.add("id", String.valueOf(id));
        uriVariables.add("start", String.valueOf(start));

        return this.restTemplate.postForObject("https:/api/v0/auth/launcher-effect/invite-data", uriVariables, Boolean.class);
    }

    @Override
    public NotificationData getNewUserScreenEffectAcquireNotification(long id) {
        String url = "https:/api/v0/launcher-effect/get-notification?id=" + id;
        // id is concatenated into the URL text, and the reply is read as NotificationData.
        return this.restTemplate.getForObject(url, NotificationData.class);
    }

    @Override
    public Boolean sendScreenEffectNewAdid() {
        // Returns the boxed Boolean without unboxing, so a null reply reaches the caller as null.
        return this.restTemplate.getForObject("https:/api/v0/newAdid", Boolean.class);
    }

    @Override
    public List<ThemeWizardTemplateResponse> getThemeWizardTemplates() {
        // The nested list class is returned directly as the declared List.
        return this.restTemplate.getForObject("https:/api/v0/themewizard/templates", ThemeWizardTemplateResponse.List.class);
    }
}
