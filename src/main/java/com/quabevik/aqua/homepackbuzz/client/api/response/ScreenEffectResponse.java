/*
 * Models an effect payload as a tree: the outer object holds an Owner and a ScreenEffect, and a
 * ScreenEffect in turn carries Schedule entries, two image lists, a TypeValues block and a
 * Mission. Every class except the list ignores unknown JSON keys, and every field has a getter and
 * setter pair, so Jackson can read and write the whole tree. Each class is also Serializable with
 * a fixed ID, so the same tree can be stored with Java serialization. ScreenEffectListResponse
 * lets a JSON array of these objects be read as one typed list.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

/**
 * Unknown keys are skipped at this level only. A class annotation does not carry over to member
 * classes, so each nested class repeats it.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ScreenEffectResponse implements Serializable {
	/**
	 * A fixed ID keeps previously serialized objects readable after compatible changes to the
	 * class; changing the value makes old streams fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the JSON has no owner key, so callers must check it before reading expiry or
	 * validity.
	 */
	private Owner owner;
	public Owner getOwner() {
		return owner;
	}
	public void setOwner(Owner owner) {
		this.owner = owner;
	}
	/**
	 * The effect itself; like owner, it stays null if the key is absent.
	 */
	private ScreenEffect effect;
	
	public ScreenEffect getEffect() {
		return effect;
	}
	public void setEffect(ScreenEffect effect) {
		this.effect = effect;
	}

	/**
	 * Missing keys leave primitives at 0 or false and references at null, so a zero id or type can
	 * mean either a real 0 or an absent value.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class ScreenEffect implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private long id;
		private int position;
		private int state;
		/**
		 * The three date fields are kept as raw longs exactly as parsed; this class does no unit
		 * conversion and no ordering check between them.
		 */
		private long dateCreate;
		private long dateUpdated;
		private long datePublish;

		/**
		 * Serialized under the key forceOn, because Jackson drops the is prefix of isForceOn;
		 * renaming the getter changes the JSON key.
		 */
		private boolean forceOn;
		private String icon;
		/**
		 * Title, description, menu, notification and share texts come in Ko and En pairs with
		 * identical handling. Nothing here picks a variant, so each pair is read and written as
		 * two independent fields.
		 */
		private String titleKo;
		private String titleEn;
		private String descriptionKo;
		private String descriptionEn;
		private String menuTitleKo;
		private String menuTitleEn;
		private String menuSubscriptKo;
		private String menuSubscriptEn;
		private String notificationTitleKo;
		private String notificationTitleEn;
		private String notificationSubscriptKo;
		private String notificationSubscriptEn;
		private String notificationLink;
		private String shareMessageKo;
		private String shareMessageEn;
		private String shareBtnKo;
		private String shareBtnEn;
		private String shareImgKo;
		private String shareImgEn;
		/**
		 * Share image sizes are plain ints per variant. A value of 0 can mean either an absent key
		 * or a real zero, and nothing checks that sizes are positive.
		 */
		private int shareImgWidthKo;
		private int shareImgWidthEn;
		private int shareImgHeightKo;
		private int shareImgHeightEn;
		/**
		 * Stored as a bare int; this class does not link its value to which TypeValues fields are
		 * filled.
		 */
		private int type;
		private String previewImg;
		private String link;
		private long versionCode;
		/**
		 * Jackson fills List fields with ArrayList instances, which are Serializable, so the
		 * effect stays Java-serializable. A list passed to the setter must also be Serializable
		 * for that to hold.
		 */
		private List<Schedule> schedule;
		/**
		 * Two separate string lists; nothing here ties their lengths or order together.
		 */
		private List<String> images;
		private List<String> imagesSub;
		/**
		 * Nested parameter block, null when the JSON omits it.
		 */
		private TypeValues typeValues;
		/**
		 * Null when the effect has no mission key.
		 */
		private Mission mission; 
		
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public int getPosition() {
			return position;
		}
		public void setPosition(int position) {
			this.position = position;
		}
		public int getState() {
			return state;
		}
		public void setState(int state) {
			this.state = state;
		}
		public long getDateCreate() {
			return dateCreate;
		}
		public void setDateCreate(long dateCreate) {
			this.dateCreate = dateCreate;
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
		public boolean isForceOn() {
			return forceOn;
		}
		public void setForceOn(boolean forceOn) {
			this.forceOn = forceOn;
		}
		public String getIcon() {
			return icon;
		}
		public void setIcon(String icon) {
			this.icon = icon;
		}
		public String getTitleKo() {
			return titleKo;
		}
		public void setTitleKo(String titleKo) {
			this.titleKo = titleKo;
		}
		public String getTitleEn() {
			return titleEn;
		}
		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}
		public String getDescriptionKo() {
			return descriptionKo;
		}
		public void setDescriptionKo(String descriptionKo) {
			this.descriptionKo = descriptionKo;
		}
		public String getDescriptionEn() {
			return descriptionEn;
		}
		public void setDescriptionEn(String descriptionEn) {
			this.descriptionEn = descriptionEn;
		}
		public String getMenuTitleKo() {
			return menuTitleKo;
		}
		public void setMenuTitleKo(String menuTitleKo) {
			this.menuTitleKo = menuTitleKo;
		}
		public String getMenuTitleEn() {
			return menuTitleEn;
		}
		public void setMenuTitleEn(String menuTitleEn) {
			this.menuTitleEn = menuTitleEn;
		}
		public String getMenuSubscriptKo() {
			return menuSubscriptKo;
		}
		public void setMenuSubscriptKo(String menuSubscriptKo) {
			this.menuSubscriptKo = menuSubscriptKo;
		}
		public String getMenuSubscriptEn() {
			return menuSubscriptEn;
		}
		public void setMenuSubscriptEn(String menuSubscriptEn) {
			this.menuSubscriptEn = menuSubscriptEn;
		}
		public String getNotificationTitleKo() {
			return notificationTitleKo;
		}
		public void setNotificationTitleKo(String notificationTitleKo) {
			this.notificationTitleKo = notificationTitleKo;
		}
		public String getNotificationTitleEn() {
			return notificationTitleEn;
		}
		public void setNotificationTitleEn(String notificationTitleEn) {
			this.notificationTitleEn = notificationTitleEn;
		}
		public String getNotificationSubscriptKo() {
			return notificationSubscriptKo;
		}
		public void setNotificationSubscriptKo(String notificationSubscriptKo) {
			this.notificationSubscriptKo = notificationSubscriptKo;
		}
		public String getNotificationSubscriptEn() {
			return notificationSubscriptEn;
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
		public String getShareMessageKo() {
			return shareMessageKo;
		}
		public void setShareMessageKo(String shareMessageKo) {
			this.shareMessageKo = shareMessageKo;
		}
		public String getShareMessageEn() {
			return shareMessageEn;
		}
		public void setShareMessageEn(String shareMessageEn) {
			this.shareMessageEn = shareMessageEn;
		}
		public String getShareBtnKo() {
			return shareBtnKo;
		}
		public void setShareBtnKo(String shareBtnKo) {
			this.shareBtnKo = shareBtnKo;
		}
		public String getShareBtnEn() {
			return shareBtnEn;
		}
		public void setShareBtnEn(String shareBtnEn) {
			this.shareBtnEn = shareBtnEn;
		}
		public String getShareImgKo() {
			return shareImgKo;
		}
		public void setShareImgKo(String shareImgKo) {
			this.shareImgKo = shareImgKo;
		}
		public String getShareImgEn() {
			return shareImgEn;
		}
		public void setShareImgEn(String shareImgEn) {
			this.shareImgEn = shareImgEn;
		}
		public int getShareImgWidthKo() {
			return shareImgWidthKo;
		}
		public void setShareImgWidthKo(int shareImgWidthKo) {
			this.shareImgWidthKo = shareImgWidthKo;
		}
		public int getShareImgWidthEn() {
			return shareImgWidthEn;
		}
		public void setShareImgWidthEn(int shareImgWidthEn) {
			this.shareImgWidthEn = shareImgWidthEn;
		}
		public int getShareImgHeightKo() {
			return shareImgHeightKo;
		}
		public void setShareImgHeightKo(int shareImgHeightKo) {
			this.shareImgHeightKo = shareImgHeightKo;
		}
		public int getShareImgHeightEn() {
			return shareImgHeightEn;
		}
		public void setShareImgHeightEn(int shareImgHeightEn) {
			this.shareImgHeightEn = shareImgHeightEn;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public String getPreviewImg() {
			return previewImg;
		}
		public void setPreviewImg(String previewImg) {
			this.previewImg = previewImg;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public long getVersionCode() {
			return versionCode;
		}
		public void setVersionCode(long versionCode) {
			this.versionCode = versionCode;
		}
		/**
		 * Returns the stored list itself, so a caller's changes to it are seen by this object.
		 */
		public List<Schedule> getSchedule() {
			return schedule;
		}
		/**
		 * Stores the reference as given, without copying; a null list is accepted.
		 */
		public void setSchedule(List<Schedule> schedule) {
			this.schedule = schedule;
		}
		public List<String> getImages() {
			return images;
		}
		public void setImages(List<String> images) {
			this.images = images;
		}
		public List<String> getImagesSub() {
			return imagesSub;
		}
		public void setImagesSub(List<String> imagesSub) {
			this.imagesSub = imagesSub;
		}
		public TypeValues getTypeValues() {
			return typeValues;
		}
		public void setTypeValues(TypeValues typeValues) {
			this.typeValues = typeValues;
		}
		public Mission getMission() {
			return mission;
		}

		public void setMission(Mission mission) {
			this.mission = mission;
		}
	}

	/**
	 * One time window with start and end stamps and a notice flag; the class does not check that
	 * dateStart comes before dateEnd.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Schedule implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private long id;
		private boolean notice;
		private long dateStart;
		private long dateEnd;
		
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public boolean isNotice() {
			return notice;
		}
		public void setNotice(boolean notice) {
			this.notice = notice;
		}
		public long getDateStart() {
			return dateStart;
		}
		public void setDateStart(long dateStart) {
			this.dateStart = dateStart;
		}
		public long getDateEnd() {
			return dateEnd;
		}
		public void setDateEnd(long dateEnd) {
			this.dateEnd = dateEnd;
		}
	}

	/**
	 * Numeric tuning parameters, all primitives. Absent keys read as 0, 0.0f or false, so a
	 * missing fadeMaxAlpha and an explicit 0 look the same.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class TypeValues implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private int moveTo;
		private int mainParticleCount;
		private boolean rotateY;
		/**
		 * Unlike the fade times, this interval is an int, so a JSON value such as 1.5 does not
		 * keep its fraction.
		 */
		private int subParticleIntervalInSec;
		/**
		 * The min and max pairs for scale and alpha are stored exactly as parsed; no ordering
		 * between min and max is enforced.
		 */
		private float particleScaleMin;
		private float particleScaleMax;
		private int fadeInOutCountOfParticle;
		/**
		 * The fade times are floats, so fractions such as 0.5 seconds survive. The InSec suffix is
		 * part of the JSON key and must match the payload.
		 */
		private float fadeInDelayTimeInSec;
		private float fadeOutDelayTimeInSec;
		private float fadeInPlayTimeInSec; 
		private float fadeOutPlayTimeInSec;
		private float fadeMaxAlpha;
		private float fadeMinAlpha;
		private int fogCount;
		
		public boolean isRotateY() {
			return rotateY;
		}
		public void setRotateY(boolean rotateY) {
			this.rotateY = rotateY;
		}
		public int getMainParticleCount() {
			return mainParticleCount;
		}
		public void setMainParticleCount(int mainParticleCount) {
			this.mainParticleCount = mainParticleCount;
		}
		public int getMoveTo() {
			return moveTo;
		}
		public void setMoveTo(int moveTo) {
			this.moveTo = moveTo;
		}
		public int getSubParticleIntervalInSec() {
			return subParticleIntervalInSec;
		}
		public void setSubParticleIntervalInSec(int subParticleIntervalInSec) {
			this.subParticleIntervalInSec = subParticleIntervalInSec;
		}
		public float getParticleScaleMax() {
			return particleScaleMax;
		}
		public void setParticleScaleMax(float particleScaleMax) {
			this.particleScaleMax = particleScaleMax;
		}
		public float getParticleScaleMin() {
			return particleScaleMin;
		}
		public void setParticleScaleMin(float particleScaleMin) {
			this.particleScaleMin = particleScaleMin;
		}
		public int getFadeInOutCountOfParticle() {
			return fadeInOutCountOfParticle;
		}
		public void setFadeInOutCountOfParticle(int fadeInOutCountOfParticle) {
			this.fadeInOutCountOfParticle = fadeInOutCountOfParticle;
		}
		public float getFadeInDelayTimeInSec() {
			return fadeInDelayTimeInSec;
		}
		public void setFadeInDelayTimeInSec(float fadeInDelayTimeInSec) {
			this.fadeInDelayTimeInSec = fadeInDelayTimeInSec;
		}
		public float getFadeOutDelayTimeInSec() {
			return fadeOutDelayTimeInSec;
		}
		public void setFadeOutDelayTimeInSec(float fadeOutDelayTimeInSec) {
			this.fadeOutDelayTimeInSec = fadeOutDelayTimeInSec;
		}
		public float getFadeInPlayTimeInSec() {
			return fadeInPlayTimeInSec;
		}
		public void setFadeInPlayTimeInSec(float fadeInPlayTimeInSec) {
			this.fadeInPlayTimeInSec = fadeInPlayTimeInSec;
		}
		public float getFadeOutPlayTimeInSec() {
			return fadeOutPlayTimeInSec;
		}
		public void setFadeOutPlayTimeInSec(float fadeOutPlayTimeInSec) {
			this.fadeOutPlayTimeInSec = fadeOutPlayTimeInSec;
		}
		public float getFadeMaxAlpha() {
			return fadeMaxAlpha;
		}
		public void setFadeMaxAlpha(float fadeMaxAlpha) {
			this.fadeMaxAlpha = fadeMaxAlpha;
		}
		public float getFadeMinAlpha() {
			return fadeMinAlpha;
		}
		public void setFadeMinAlpha(float fadeMinAlpha) {
			this.fadeMinAlpha = fadeMinAlpha;
		}
		public int getFogCount() {
			return fogCount;
		}
		public void setFogCount(int fogCount) {
			this.fogCount = fogCount;
		}
	}

	/**
	 * Holds an expiry stamp and a validity flag, with no logic linking the two.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Owner implements Serializable {
		private static final long serialVersionUID = 1L;

		private long dateExpire;
		/**
		 * The spelling valide is the JSON key, because isValide maps to the property valide;
		 * correcting the name would stop the flag from being read.
		 */
		private boolean valide;

		public boolean isValide() {
			return valide;
		}
		public void setValide(boolean valide) {
			this.valide = valide;
		}
		public long getDateExpire() {
			return dateExpire;
		}
		public void setDateExpire(long dateExpire) {
			this.dateExpire = dateExpire;
		}
	}

	/**
	 * Holds a mission's id, dates, integer type and goal, an ownerExpieDay value and Ko/En texts,
	 * all stored as parsed.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Mission implements Serializable {
		private static final long serialVersionUID = 1L;

		private long id;
		private long dateCreate;
		private long dateUpdated;
		private int type;
		private int goal;
		/**
		 * ownerExpieDay is spelled as the JSON key it binds to, so renaming the getter or setter
		 * changes which key is read.
		 */
		private long ownerExpieDay;
		private String titleKo;
		private String titleEn;
		private String descriptionKo;
		private String descriptionEn;

		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public long getDateCreate() {
			return dateCreate;
		}
		public void setDateCreate(long dateCreate) {
			this.dateCreate = dateCreate;
		}
		public long getDateUpdated() {
			return dateUpdated;
		}
		public void setDateUpdated(long dateUpdated) {
			this.dateUpdated = dateUpdated;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getGoal() {
			return goal;
		}
		public void setGoal(int goal) {
			this.goal = goal;
		}
		public long getOwnerExpieDay() {
			return ownerExpieDay;
		}
		public void setOwnerExpieDay(long ownerExpieDay) {
			this.ownerExpieDay = ownerExpieDay;
		}
		public String getTitleKo() {
			return titleKo;
		}
		public void setTitleKo(String titleKo) {
			this.titleKo = titleKo;
		}
		public String getTitleEn() {
			return titleEn;
		}
		public void setTitleEn(String titleEn) {
			this.titleEn = titleEn;
		}
		public String getDescriptionKo() {
			return descriptionKo;
		}
		public void setDescriptionKo(String descriptionKo) {
			this.descriptionKo = descriptionKo;
		}
		public String getDescriptionEn() {
			return descriptionEn;
		}
		public void setDescriptionEn(String descriptionEn) {
			this.descriptionEn = descriptionEn;
		}
	}

	// concrete list type so Jackson knows the element class
	@JsonDeserialize(contentAs=ScreenEffectResponse.class)
	public static class ScreenEffectListResponse extends ArrayList<ScreenEffectResponse> {
		/**
		 * ArrayList is already Serializable, so this subclass only pins its own stream ID.
		 */
		private static final long serialVersionUID = 1L;	
	}
}
