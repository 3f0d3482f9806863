package com.quabevik.aqua.launcher.app.backup;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * XML form of description.xml at the root of a .bbak file: format version, time, the package
 * that made it (a restore refuses another package), launcher version, screenshots and wallpaper.
 * Fields that older backups lack are optional.
 */
@Root(name = "description")
public class BackupDescription {

	/**
	 * A missing optional element leaves the field at its Java default: 0 for numbers, null for
	 * strings and lists.
	 */
	@Element(required = false)
	private int version;
	@Element(required = false)
	private long timeStamp;
	/**
	 * null when an older backup lacks the element.
	 */
	@Element(required = false)
	private String appPackageName;
	@Element(required = false)
	private int launcherVersionCode;
	@Element(required = false)
	private String launcherVersionName;
	/**
	 * Each filename is its own <screenshot> element. Without any, the list stays null, not empty.
	 */
	@ElementList(required = false, entry = "screenshot")
	private List<String> screenshotFilenames;
	@Element(required = false)
	private String wallpaperFilename;

	public void setVersion(int version) {
		this.version = version;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public void setLauncherVersionCode(int launcherVersionCode) {
		this.launcherVersionCode = launcherVersionCode;
	}

	public void setLauncherVersionName(String launcherVersionName) {
		this.launcherVersionName = launcherVersionName;
	}

	public List<String> getScreenshotFilenames() {
		return screenshotFilenames;
	}

	public void setScreenshotFilenames(List<String> screenshotFilenames) {
		this.screenshotFilenames = screenshotFilenames;
	}

	public void setWallpaperFilename(String wallpaperFilename) {
		this.wallpaperFilename = wallpaperFilename;
	}
}
