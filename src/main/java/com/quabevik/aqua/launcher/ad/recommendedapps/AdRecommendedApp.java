/*
 * Holds one ad recommended app: its ad id, package name, referrer, icon URL, title text and latest
 * click time. The tracking helper uses the package name and click time to decide whether an
 * install is credited. Through getReferrer, callers can read the referrer either raw or
 * URL-encoded.
 */
package com.quabevik.aqua.launcher.ad.recommendedapps;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Vo class of ad recommended app
 * */
public class AdRecommendedApp {

	/**
	 * referrer adid
	 * */
	private long adid; 
	
	/**
	 * package name of application
	 * */
	private String adPackageName; 
	
	/**
	 * referrer 
	 * */
	private String referrer;
	
	/**
	 * latest time of ad application has been clicked
	 * */
	private long latestClickTime; 
	
	/**
	 * ad application icon url
	 * */
	private String iconUrl; 
	
	/**
	 * ad application title
	 * */
	private String adText; 

	/**
	 * All fields start as 0 or null; a click time of 0 means no install is ever credited.
	 */
	public AdRecommendedApp() {
		this(0, null, null, 0, null, null);
	}

	public AdRecommendedApp(long adid, String adPackageName, String referrer,
			long latestClickTime, String iconUrl, String adText) {
		this.adid = adid;
		this.adPackageName = adPackageName;
		this.referrer = referrer;
		this.latestClickTime = latestClickTime;
		this.iconUrl = iconUrl;
		this.adText = adText;
	}

	public long getAdId() {
		return adid;
	}

	public void setAdId(long adid) {
		this.adid = adid;
	}

	public String getAdPackageName() {
		return adPackageName;
	}

	public void setAdPackageName(String adPackageName) {
		this.adPackageName = adPackageName;
	}

	/**
	 * @param autoEncode whether encode referrer parameter of this, or not
	 * */
	public String getReferrer(boolean autoEncode) {
		String result = null;
		try {
			// With autoEncode true, a null or empty referrer gives null, and "a b&c" becomes
			// "a+b%26c"; with autoEncode false the stored value is returned unchanged.
			result = autoEncode ? (!TextUtils.isEmpty(referrer) ? URLEncoder.encode(referrer, "UTF-8"):null) : referrer;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported on Java, so this path in practice never runs; if it did,
			// the method would return null.
			e.printStackTrace();
		}
		return result;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public long getLatestClickTime() {
		return latestClickTime;
	}

	public void setLatestClickTime(long latestClickTime) {
		this.latestClickTime = latestClickTime;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAdText() {
		return adText;
	}

	public void setAdText(String adText) {
		this.adText = adText;
	}

}
