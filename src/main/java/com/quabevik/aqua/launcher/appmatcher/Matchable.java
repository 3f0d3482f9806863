/*
 * Describes a workspace item that the matcher can group by app kind, rank by priority and remap to
 * another component name.
 */
package com.quabevik.aqua.launcher.appmatcher;

public interface Matchable {
	public String getComponentName();
	public int getPriority();
	public void setPriority(int priority);
	public void setScreenNo(int no);
	public String getAppKind();
	public void setAppKind(String kind);
	public boolean isInstalledApp();
	public void setInstalledApp(boolean bInstalled);
	public void setComponentName(String componentName);
}
