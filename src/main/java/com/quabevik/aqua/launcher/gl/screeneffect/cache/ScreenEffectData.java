/*
 * Serializable holder for one screen effect's schedule, images, setting texts and notification
 * texts. setResponseData fills every field from a server response. It turns null dates into 0,
 * comma-separated strings into lists through parseList, and a brace-wrapped key=value string into
 * the rotate flag through parseRotateY. The remaining accessors read or overwrite single fields.
 */
package com.quabevik.aqua.launcher.gl.screeneffect.cache;

import android.text.TextUtils;

import com.quabevik.aqua.launcher.gl.screeneffect.manager.ScreenEffectResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ScreenEffectData implements Serializable {
    /**
     * Instances serialized under a different value of this field fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Each date is set from the response date's getTime() value, or 0 when that date is missing.
     * ScreenEffectView compares startDate and endDate with its offset-shifted clock.
     */
    private long dateUpdated;
    private long startDate;
    private long endDate;
    private boolean settingForceOn;
    
    /**
     * ScreenEffectView renders only types 0, 1 and 2 and clears any other.
     */
    private int effectType;
    /**
     * Each list field is null, not empty, when its source string is null or empty.
     */
    private List<String> effectImgUrls;
    private List<String> effectEventImgUrls;
    
    private List<String> settingLabels;
    private List<String> settingSummaries;
    private String settingLabelIconUrl;
    /**
     * Defaults to true, and parseRotateY also yields true when no isRotateY entry is found.
     */
    private boolean isRotateY = true;
    
    private List<String> effectNotificationTitle;
    private List<String> effectNotificationSubscript;
    private String effectNotificationLink;
    
    public ScreenEffectData() {}
    
    /**
     * Overwrites every instance field, including isRotateY, so a reused instance keeps nothing
     * from earlier data.
     */
    public void setResponseData(ScreenEffectResponse.Values values) {
        this.dateUpdated = values.getDate_updated() != null ? values.getDate_updated().getTime() : 0;
        this.startDate = values.getStart_date() != null ? values.getStart_date().getTime() : 0;
        this.endDate = values.getEnd_date() != null ? values.getEnd_date().getTime() : 0;
        this.effectType = values.getEffect_type();
        this.effectImgUrls = parseList(values.getEffect_images());
        this.effectEventImgUrls = parseList(values.getEffect_sub_images());
        this.settingForceOn = values.isForce_on();
        this.settingLabels = parseList(values.getEffect_setting_label());
        this.settingSummaries = parseList(values.getEffect_setting_summary());
        this.settingLabelIconUrl = values.getEffect_setting_icon();
        this.effectNotificationTitle = parseList(values.getEffect_notification_title());
        this.effectNotificationSubscript = parseList(values.getEffect_notification_subscript());
        this.effectNotificationLink = values.getEffect_link();
        // The rotate flag comes from the effect type value text, not from effectType.
        this.isRotateY = parseRotateY(values.getEffect_type_value());
    }
    
    /**
     * Splits on commas and trims each piece. StringTokenizer skips empty pieces, so " a, b,,c "
     * gives [a, b, c], while a null or empty input returns null.
     */
    private List<String> parseList(String str) {
        List<String> ret;
        
        if (TextUtils.isEmpty(str))
            ret = null;
        else {
            ret = new ArrayList<String>();
            StringTokenizer st = new StringTokenizer(str, ",");
            while (st.hasMoreTokens()) {
                ret.add(st.nextToken().trim());
            }
        }
        return ret;
    }
    
    private boolean parseRotateY(String str) {
        boolean result = true;
        if (!TextUtils.isEmpty(str)) { 
            // Braces are removed anywhere in the string before pairs are split on commas. For
            // example, "{speed=2, isRotateY=false}" gives the tokens "speed=2" and "
            // isRotateY=false".
            str = str.replace("{", "").replace("}", "").trim();
            StringTokenizer st = new StringTokenizer(str, ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Only the first token containing the key is used, matched as a substring. The
                // part after the first '=' is taken, so " isRotateY=false" yields "false".
                if (token.contains("isRotateY")) {
                    String[] arr = token.split("=");
                    // Boolean.valueOf gives true only for "true" in any letter case; anything
                    // else, including " true" with a leading space, gives false.
                    result = Boolean.valueOf(arr[1]);
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * @return the serialVersionUID
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
    /**
     * @return the dateUpdated
     */
    public long getDateUpdated() {
        return dateUpdated;
    }
    
    /**
     * @param dateUpdated the dateUpdated to set
     */
    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
    
    /**
     * @return the startDate
     */
    public long getStartDate() {
        return startDate;
    }
    
    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }
    
    /**
     * @return the endDate
     */
    public long getEndDate() {
        return endDate;
    }
    
    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
    
    /**
     * @return the settingForceOn
     */
    public boolean isSettingForceOn() {
        return settingForceOn;
    }
    
    /**
     * @param settingForceOn the settingForceOn to set
     */
    public void setSettingForceOn(boolean settingForceOn) {
        this.settingForceOn = settingForceOn;
    }
    
    /**
     * @return the effectType
     */
    public int getEffectType() {
        return effectType;
    }
    
    /**
     * @param effectType the effectType to set
     */
    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }
    
    /**
     * @return the effectImgUrls
     */
    public List<String> getEffectImgUrls() {
        return effectImgUrls;
    }
    
    /**
     * @param effectImgUrls the effectImgUrls to set
     */
    public void setEffectImgUrls(List<String> effectImgUrls) {
        this.effectImgUrls = effectImgUrls;
    }
    
    /**
     * @return the effectEventImgUrls
     */
    public List<String> getEffectEventImgUrls() {
        return effectEventImgUrls;
    }
    
    /**
     * @param effectEventImgUrls the effectEventImgUrls to set
     */
    public void setEffectEventImgUrls(List<String> effectEventImgUrls) {
        this.effectEventImgUrls = effectEventImgUrls;
    }
    
    /**
     * @return the settingLabels
     */
    public List<String> getSettingLabels() {
        return settingLabels;
    }
    
    /**
     * @param settingLabels the settingLabels to set
     */
    public void setSettingLabels(List<String> settingLabels) {
        this.settingLabels = settingLabels;
    }
    
    /**
     * @return the settingSummaries
     */
    public List<String> getSettingSummaries() {
        return settingSummaries;
    }

    /**
     * @param settingSummaries the settingSummaries to set
     */
    public void setSettingSummaries(List<String> settingSummaries) {
        this.settingSummaries = settingSummaries;
    }

    /**
     * @return the settingLabelIconUrl
     */
    public String getSettingLabelIconUrl() {
        return settingLabelIconUrl;
    }
    
    /**
     * @param settingLabelIconUrl the settingLabelIconUrl to set
     */
    public void setSettingLabelIconUrl(String settingLabelIconUrl) {
        this.settingLabelIconUrl = settingLabelIconUrl;
    }

    /**
     * @return the isRotateY
     */
    public boolean isRotateY() {
        return isRotateY;
    }

    /**
     * @param isRotateY the isRotateY to set
     */
    public void setIsRotateY(boolean isRotateY) {
        this.isRotateY = isRotateY;
    }

    public List<String> getEffectNotificationTitle() {
        return effectNotificationTitle;
    }
    
    public void setEffectNotificationTitle(List<String> effectNotificationTitle) {
        this.effectNotificationTitle = effectNotificationTitle;
    }
    
    public List<String> getEffectNotificationSubscript() {
        return effectNotificationSubscript;
    }
    
    public void setEffectNotificationSubscript(List<String> effectNotificationSubscript) {
        this.effectNotificationSubscript = effectNotificationSubscript;
    }
    
    public String getEffectNotificationLink() {
        return effectNotificationLink;
    }
    
    public void setEffectNotificationLink(String effectNotificationLink) {
        this.effectNotificationLink = effectNotificationLink;
    }
}
