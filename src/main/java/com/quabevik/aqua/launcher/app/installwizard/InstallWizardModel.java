/*
 * Mutable holder for state that the install wizard steps share: the install referrer and whether
 * its id was validated, a list of other launchers, a list of country default homepack responses,
 * and a homepack package name and download id. Setters store the given references as they are and
 * getters return them. Nothing is copied or synchronized, so whoever sets a list and whoever reads
 * it work on the same object.
 */
package com.quabevik.aqua.launcher.app.installwizard;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.app.otherlauncher.OtherLauncherSelectView;
import com.quabevik.aqua.launcher.referrer.Referrer;

import java.util.List;

public class InstallWizardModel {
    private Referrer referrer;
    /**
     * Starts false and changes only through setReferrerIdValidated; IntroController sets it
     * together with the referrer when a referrer check completes.
     */
    private boolean referrerIdValidated = false;

    private List<OtherLauncherSelectView.LauncherInfo> launcherInfoList;
    /**
     * Read through getCountryDefaultHomepackList and written through setCountryHomepackList; stays
     * null until that setter is called.
     */
    private List<CountryDefaultHomepackResponse> countryDefaultHomepackResponse;

    private String homepackPackageName;
    private String downloadHomepackId;

    public List<OtherLauncherSelectView.LauncherInfo> getLauncherInfoList() {
        return launcherInfoList;
    }

    public List<CountryDefaultHomepackResponse> getCountryDefaultHomepackList() {
        return countryDefaultHomepackResponse;
    }

    public void setLauncherInfoList(List<OtherLauncherSelectView.LauncherInfo> launcherInfos) {
        this.launcherInfoList = launcherInfos;
    }

    public void setCountryHomepackList(List<CountryDefaultHomepackResponse> countryDefaultHomepackList) {
        this.countryDefaultHomepackResponse = countryDefaultHomepackList;
    }

    public void setHomepackPackageName(String homepackPackageName) {
        this.homepackPackageName = homepackPackageName;
    }

    public void setDownloadHomepackId(String downloadHomepackId) {
        this.downloadHomepackId = downloadHomepackId;
    }

    public String getHomepackPackageName() {
        return this.homepackPackageName;
    }

    public String getDownloadHomepackId() {
        return this.downloadHomepackId;
    }

    public void setReferrer(Referrer referrer) {
        this.referrer = referrer;
    }

    public Referrer getReferrer() {
        return this.referrer;
    }

    public boolean isReferrerIdValidated() {
        return referrerIdValidated;
    }

    public void setReferrerIdValidated(boolean referrerValidated) {
        this.referrerIdValidated = referrerValidated;
    }
}
