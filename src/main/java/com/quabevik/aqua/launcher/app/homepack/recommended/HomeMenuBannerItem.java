/*
 * Serializable value stored in the item cache: image URL, click link, expire date as a yyyyMMdd
 * string, and the creation time in milliseconds that the cache uses for its 30-minute freshness
 * check.
 */
package com.quabevik.aqua.launcher.app.homepack.recommended;

import java.io.Serializable;

public class HomeMenuBannerItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public HomeMenuBannerItem(String fileUrl, String link, String expireDate, long time) {
		super();
		this.fileUrl = fileUrl;
		this.link = link;
		this.expireDate = expireDate;
		this.time = time;
	}

	private String fileUrl;
	private String link;
	private String expireDate;
	private long time;

	public String getFileUrl() {
		return fileUrl;
	}

	public String getLink() {
		return link;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public long getTime() {
		return time;
	}
}
