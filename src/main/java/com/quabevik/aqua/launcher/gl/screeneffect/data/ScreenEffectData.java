/*
 * Holds one screen effect's settings, notification, sharing, image and schedule fields as a plain
 * Serializable value. An instance is built either field by field through setters or in one step
 * from a ScreenEffectResponse. createScreenEffectDataList produces the whole list: it asks
 * loadEffectDataStream for the bundled asset, then parses it with Jackson or falls back to the
 * service, and wraps each response with the response constructor. The four localized text getters
 * choose between the Korean and English copies each time they are called, through LocaleUtils, so
 * the same instance returns different text if the default locale changes.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.data;

import android.content.Context;
import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse.Mission;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse.Owner;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse.Schedule;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse.ScreenEffect;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse.ScreenEffectListResponse;
import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse.TypeValues;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.gl.screeneffect.util.LocaleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class ScreenEffectData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Marker for an effect with no real id. A fresh no-arg instance carries it until setId is
	 * called, and ScreenEffectPlayManager stores it when the remembered id matches no loaded
	 * effect.
	 */
	public static final long INVALID_EFFECT_ID = -1L;

	/**
	 * Starts at INVALID_EFFECT_ID rather than 0, so an instance filled only through setters can be
	 * told apart from an effect whose id really is 0.
	 */
	private long id = INVALID_EFFECT_ID;
	private int order;
	private long dateUpdated;
	private long datePublish;
	private boolean liveForceOn;

	private String settingIconUrl;
	private String settingTitleKo;
	private String settingTitleEn;
	private String settingSubscriptKo;
	private String settingSubscriptEn;

	private String notificationTitleKo;
	private String notificationTitleEn;
	private String notificationSubscriptKo;
	private String notificationSubscriptEn;
	private String notificationLink;

	private String shareMessage;
	private String shareBtn;
	private String shareImgUrl;
	private int shareImgWidth;
	private int shareImgHeight;

	private int effectType;
	private String previewBgImgUrl;
	private String relationThemeLink;

	private long versionCode;
	private List<Schedule> scheduleList;
	private List<String> effectMainImgUrls, effectSubImgUrls;
	private TypeValues effectOptions;
	private Mission mission;
	private Owner owner;

	/**
	 * Leaves every field at its default for callers that fill the instance through setters: id is
	 * INVALID_EFFECT_ID, object fields are null and numbers are 0.
	 */
	public ScreenEffectData() {
	}

	/**
	 * Copies the fields from response.getEffect(), except owner, which comes from the response
	 * itself. If getEffect() returns null, the next line throws NullPointerException, which
	 * createScreenEffectDataList catches and turns into a null list.
	 */
	public ScreenEffectData(ScreenEffectResponse response) {
		ScreenEffect effect = response.getEffect();
		this.id = effect.getId();
		this.order = effect.getPosition();
		this.dateUpdated = effect.getDateUpdated();
		this.datePublish = effect.getDatePublish();
		this.liveForceOn = effect.isForceOn();

		this.settingIconUrl = effect.getIcon();
		this.settingTitleKo = effect.getMenuTitleKo();
		this.settingTitleEn = effect.getMenuTitleEn();
		this.settingSubscriptKo = effect.getMenuSubscriptKo();
		this.settingSubscriptEn = effect.getMenuSubscriptEn();

		this.notificationTitleKo = effect.getNotificationTitleKo();
		this.notificationTitleEn = effect.getNotificationTitleEn();
		this.notificationSubscriptKo = effect.getNotificationSubscriptKo();
		this.notificationSubscriptEn = effect.getNotificationSubscriptEn();
		this.notificationLink = effect.getNotificationLink();

		// Only the Korean share values are read here, so unlike titles and subscripts the share
		// text and image do not follow the device locale.
		this.shareMessage = effect.getShareMessageKo();
		this.shareBtn = effect.getShareBtnKo();
		this.shareImgUrl = effect.getShareImgKo();
		this.shareImgWidth = effect.getShareImgWidthKo();
		this.shareImgHeight = effect.getShareImgHeightKo();

		this.effectType = effect.getType();
		this.previewBgImgUrl = effect.getPreviewImg();
		this.relationThemeLink = effect.getLink();

		this.versionCode = effect.getVersionCode();
		// The list and option references are stored as the getters return them. This constructor
		// makes no copies of its own, so later changes to those objects show through this
		// instance.
		this.scheduleList = effect.getSchedule();
		this.effectMainImgUrls = effect.getImages();
		this.effectSubImgUrls = effect.getImagesSub();
		this.effectOptions = effect.getTypeValues();
		this.mission = effect.getMission();

		this.owner = response.getOwner();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public long getDateUpdated() {
		return dateUpdated;
	}

	public void setDateUpdated(long dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public long getDatePublish() {
		return datePublish;
	}

	public void setDatePublish(long datePublish) {
		this.datePublish = datePublish;
	}

	public boolean isLiveForceOn() {
		return liveForceOn;
	}

	public void setLiveForceOn(boolean liveForceOn) {
		this.liveForceOn = liveForceOn;
	}

	public String getSettingIconUrl() {
		return settingIconUrl;
	}

	public void setSettingIconUrl(String settingIconUrl) {
		this.settingIconUrl = settingIconUrl;
	}

	/**
	 * Returns the Korean text on a Korean device, or when the English copy is null or empty. For
	 * example, with an English locale and settingTitleEn set to "", the Korean title is returned,
	 * and that title may itself be null. The three other localized getters follow the same rule
	 * with their own fields.
	 */
	public String getSettingTitle() {
		if (LocaleUtils.isKoreanLocale() || TextUtils.isEmpty(settingTitleEn))
			return settingTitleKo;
		return settingTitleEn;
	}

	public void setSettingTitleKo(String settingTitleKo) {
		this.settingTitleKo = settingTitleKo;
	}

	public void setSettingTitleEn(String settingTitleEn) {
		this.settingTitleEn = settingTitleEn;
	}

	public String getSettingSubscript() {
		if (LocaleUtils.isKoreanLocale() || TextUtils.isEmpty(settingSubscriptEn))
			return settingSubscriptKo;
		return settingSubscriptEn;
	}

	public void setSettingSubscriptKo(String settingSubscriptKo) {
		this.settingSubscriptKo = settingSubscriptKo;
	}

	public void setSettingSubscriptEn(String settingSubscriptEn) {
		this.settingSubscriptEn = settingSubscriptEn;
	}

	public String getNotificationTitle() {
		if (LocaleUtils.isKoreanLocale() || TextUtils.isEmpty(notificationTitleEn))
			return notificationTitleKo;
		return notificationTitleEn;
	}

	public void setNotificationTitleKo(String notificationTitleKo) {
		this.notificationTitleKo = notificationTitleKo;
	}

	public void setNotificationTitleEn(String notificationTitleEn) {
		this.notificationTitleEn = notificationTitleEn;
	}

	public String getNotificationSubscript() {
		if (LocaleUtils.isKoreanLocale() || TextUtils.isEmpty(notificationSubscriptEn))
			return notificationSubscriptKo;
		return notificationSubscriptEn;
	}

	public void setNotificationSubscriptKo(String notificationSubscriptKo) {
		this.notificationSubscriptKo = notificationSubscriptKo;
	}

	public void setNotificationSubscriptEn(String notificationSubscriptEn) {
		this.notificationSubscriptEn = notificationSubscriptEn;
	}

	public String getNotificationLink() {
		return notificationLink;
	}

	public void setNotificationLink(String notificationLink) {
		this.notificationLink = notificationLink;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}

	public String getShareBtn() {
		return shareBtn;
	}

	public void setShareBtn(String shareBtn) {
		this.shareBtn = shareBtn;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public int getShareImgWidth() {
		return shareImgWidth;
	}

	public void setShareImgWidth(int shareImgWidth) {
		this.shareImgWidth = shareImgWidth;
	}

	public int getShareImgHeight() {
		return shareImgHeight;
	}

	public void setShareImgHeight(int shareImgHeight) {
		this.shareImgHeight = shareImgHeight;
	}

	public int getEffectType() {
		return effectType;
	}

	public void setEffectType(int effectType) {
		this.effectType = effectType;
	}

	public String getPreviewBgImgUrl() {
		return previewBgImgUrl;
	}

	public void setPreviewBgImgUrl(String previewBgImgUrl) {
		this.previewBgImgUrl = previewBgImgUrl;
	}

	public String getRelationThemeLink() {
		return relationThemeLink;
	}

	public void setRelationThemeLink(String relationThemeLink) {
		this.relationThemeLink = relationThemeLink;
	}

	public long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	public List<Schedule> getScheduleList() {
		return scheduleList;
	}

	public void setScheduleList(List<Schedule> scheduleList) {
		this.scheduleList = scheduleList;
	}

	public List<String> getEffectMainImgUrls() {
		return effectMainImgUrls;
	}

	public void setEffectMainImgUrls(List<String> effectMainImgUrls) {
		this.effectMainImgUrls = effectMainImgUrls;
	}

	public List<String> getEffectSubImgUrls() {
		return effectSubImgUrls;
	}

	public void setEffectSubImgUrls(List<String> effectSubImgUrls) {
		this.effectSubImgUrls = effectSubImgUrls;
	}

	public TypeValues getEffectOptions() {
		return effectOptions;
	}

	public void setEffectOptions(TypeValues effectOptions) {
		this.effectOptions = effectOptions;
	}

	public Mission getMission() {
		return mission;
	}

	public void setMission(Mission mission) {
		this.mission = mission;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	/**
	 * Builds the list from the bundled JSON asset, or from the service when there is none, keeping
	 * its order. Returns null if any exception occurs while reading or parsing. Returns an empty list for an empty
	 * array, so callers must check for null separately.
	 */
	public static List<ScreenEffectData> createScreenEffectDataList() {
		// Opened before the try because loadEffectDataStream handles its own IOException. A null
		// stream here is what selects the service branch below.
		InputStream is = loadEffectDataStream(LauncherApplication.getInstance());
		ObjectMapper mapper = new ObjectMapper();
		try {
			// A new list is built on each call, so no two callers share the same result object.
			List<ScreenEffectData> results = new ArrayList<ScreenEffectData>();
			// Without a bundled list the app reads the one the Homepackbuzz service publishes
			// (getScreenEffect). One malformed entry aborts the whole loop and the partial results
			// are dropped, so the method returns null rather than a shorter list.
			for (ScreenEffectResponse screenEffectResponse : is != null ? mapper.readValue(is, ScreenEffectListResponse.class)
					: LauncherApplication.getInstance().getHomepackbuzzClient().getApi().getScreenEffect()) {
				results.add(new ScreenEffectData(screenEffectResponse));
			}
			return results;
		} catch (Exception e) {
			// Parse errors, network failures and the NullPointerException from a response without
			// an effect all end here the same way, so callers cannot tell one failure from
			// another.
			return null;
		}
	}

	/**
	 * Returns an open stream on the bundled asset, or null when the asset cannot be opened. The
	 * caller reads that null as the signal to fetch the list from the service.
	 */
	private static InputStream loadEffectDataStream(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open("sc_effect/sc_effect_data.json");
		} catch (IOException ioe) {
			// The failure is only logged. Returning null instead of throwing is what lets
			// createScreenEffectDataList fall back rather than fail.
			ioe.printStackTrace();
		}
		return in;
	}

}
