/*
 * Holds homepack setup state in static fields shared across the process: the installed launcher
 * list, the per-country default homepack list, and the package name and homepack id chosen for
 * download. Each setter stores the given reference as is, and each getter returns it, so a value
 * stays null until it is set and callers see whatever list object was last passed in.
 */
package com.quabevik.aqua.launcher.app.homepack;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherSelectView;

import java.util.List;

public class DefaultHomepackInfoStore {
	
	/**
	 * 설치된 런처 정보 저장
	 */
	private static List<OtherLauncherSelectView.LauncherInfo> staticLauncherInfoList;
	
	/**
	 *  국가별로 다운받을 홈팩 정보 저장
	 */
	private static List<CountryDefaultHomepackResponse> staticCountryHomepackList;

	/**
	 * 다운로드 할 홈팩 정보 저장 (package name) 
	 */
	private static String staticHomepackPackageName;

	/**
	 * 다운로드 할 홈팩 정보 저장 (homepack id)
	 */
	private static String staticDownloadHomepackId;
	
	public static void setLauncherInfoList(List<OtherLauncherSelectView.LauncherInfo> launcherInfoList) {
		staticLauncherInfoList = launcherInfoList;
	}

	public static List<OtherLauncherSelectView.LauncherInfo> getLauncherInfoList() {
		return staticLauncherInfoList;
	}

	/**
	 * The matching getter, getCountryHomepackResponse, returns exactly this reference, not a copy
	 * made here.
	 */
	public static void setCountryHomepackList(List<CountryDefaultHomepackResponse> countryHomepackResponse) {
		staticCountryHomepackList = countryHomepackResponse;
	}

	public static List<CountryDefaultHomepackResponse> getCountryHomepackResponse() {
		return staticCountryHomepackList;
	}

	public static void setHomepackPackageName(String packageName) {
		staticHomepackPackageName = packageName;
	}

	public static String getHomepackPackageName() {
		return staticHomepackPackageName;
	}

	public static void setDownloadHomepackId(String homepackId) {
		staticDownloadHomepackId = homepackId;
	}

	public static String getDownloadHomepackId() {
		return staticDownloadHomepackId;
	}
}
