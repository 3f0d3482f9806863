/*
 * Describes one icon drawable in a theme package. Each drawable can map to many components, which
 * are collected through addComponent and read back by index. The optional action kind, system app
 * kind and folder drawable name stay null until set. A static helper turns a component-info string
 * into a ComponentName.
 */
package com.quabevik.aqua.launcher.app.iconpack.theme;

import android.content.ComponentName;

import com.quabevik.aqua.launcher.app.iconpack.IconpackModel;
import com.quabevik.aqua.launcher.model.FakeItemData;

import java.util.ArrayList;
import java.util.List;

public class ThemeIconInfo {
	
	/**
	 * Evaluates to 14, the length of the prefix that getComponentNameFromInfoString skips.
	 */
	private static final int COMPONENTNAME_START_OFFSET = "ComponentInfo{".length();

	private String packageName;
	private String drawableName;
	private List<ComponentName> iconCmpNameList;
	private IconpackModel.LauncherActionKind launcherActionKind;
	private FakeItemData.SystemAppKind systemAppKind;
	private String folderDrawableName;
	
	public ThemeIconInfo(String packageName, String drawableName) {
		setPackageName(packageName);
		setDrawableName(drawableName);
		
		// Starts empty, so getComponentCount returns 0 until addComponent is called, and
		// getComponent throws for any index outside 0..count-1.
		iconCmpNameList = new ArrayList<ComponentName>();
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDrawableName() {
		return drawableName;
	}

	public void setDrawableName(String drawableName) {
		this.drawableName = drawableName;
	}
	
	public void addComponent(ComponentName cmpName) {
		iconCmpNameList.add(cmpName);
	}

	public int getComponentCount() {
		return iconCmpNameList.size();
	}
	
	public ComponentName getComponent(int index) {
		return iconCmpNameList.get(index);
	}

	public IconpackModel.LauncherActionKind getLauncherActionKind() {
		return launcherActionKind;
	}

	public void setLauncherActionKind(IconpackModel.LauncherActionKind launcherActionKind) {
		this.launcherActionKind = launcherActionKind;
	}

	public void setSystemAppKind(FakeItemData.SystemAppKind systemAppKind) {
		this.systemAppKind = systemAppKind;
	}

	public FakeItemData.SystemAppKind getSystemAppKind() {
		return systemAppKind;
	}

	// 폴더 icon
	public void setFolderDrawableName(String folderDrawableName) {
		this.folderDrawableName = folderDrawableName;
	}

	public String getFolderDrawableName() {
		return folderDrawableName;
	}

	/**
	 * Drops the first 14 characters and the last one, then unflattens the rest. For example,
	 * "ComponentInfo{com.example/.Main}" becomes "com.example/.Main". The prefix is not checked,
	 * so any string loses those characters. A string shorter than 15 characters makes substring
	 * throw.
	 */
	public static ComponentName getComponentNameFromInfoString(String componentInfoString) {
		ComponentName cmpName = ComponentName.unflattenFromString(componentInfoString.substring(COMPONENTNAME_START_OFFSET,
					componentInfoString.length() - 1));
		return cmpName;
	}
	
}
