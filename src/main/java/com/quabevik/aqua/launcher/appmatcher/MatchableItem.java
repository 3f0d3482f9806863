/*
 * A Matchable whose rank is its stored priority plus a screen bonus of MAX_SCREEN_NUMBER minus the
 * order. setPriority adds to the stored value instead of replacing it, so repeated calls
 * accumulate. For example, priority 32 at order 2 gives getPriority 39.
 */
package com.quabevik.aqua.launcher.appmatcher;

public class MatchableItem implements Matchable {
	/**
	 * Each flag is a distinct bit, so sums of flags encode combinations. For orders 0 to 9, the
	 * screen bonus of 9 down to 0 stays below the smallest flag, 32.
	 */
	public static final int PRIORITY_HIGH_NOEXIST_APP = 1 << 6;
	public static final int PRIORITY_HIGH_INNER_DOCK = 1 << 5;
	public static final int PRIORITY_HIGH_NOINNER_FOLDER = 1 << 8;
	public static final int PRIORITY_SAME_COMPONENT_NAME = 1 << 7;
	private static final int MAX_SCREEN_NUMBER = 9;
	private String componentName;
	private String appKind;
	private int priority = 0;
	private int screenNo = 0;
	private boolean isInstalledApp;
	
	public MatchableItem(String componentName, int priority, int order) {
		this.componentName = componentName;
		this.priority = priority;
		this.screenNo = MAX_SCREEN_NUMBER - order;
	}
	
	@Override
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	
	@Override
	public String getComponentName() {
		return this.componentName;
	}
	
	@Override
	public String getAppKind() {
		return this.appKind;
	}
	
	public void setPriority(int priority) {
		this.priority += priority;
	}
	
	/**
	 * Order 0 gives the largest bonus, 9.
	 */
	public void setScreenNo(int order) {
		this.screenNo = MAX_SCREEN_NUMBER - order;
	}
	
	@Override
	public int getPriority() {
		return this.priority + this.screenNo;
	}

	@Override
	public void setAppKind(String kind) {
		this.appKind = kind;
	}

	@Override
	public boolean isInstalledApp() {
		return isInstalledApp;
	}

	@Override
	public void setInstalledApp(boolean isInstalledApp) {
		this.isInstalledApp = isInstalledApp;
	}
}
