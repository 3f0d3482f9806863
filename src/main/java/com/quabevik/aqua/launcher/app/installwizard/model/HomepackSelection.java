/*
 * State shared across the wizard: DefaultHomepackLoader writes the country list and skip policy
 * into it, and setters record the chosen country, the homepack Config and a loaded flag. isReady()
 * combines the last two.
 */
package com.quabevik.aqua.launcher.app.installwizard.model;

import android.text.TextUtils;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;
import com.quabevik.aqua.launcher.referrer.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the loaded countries, the selected country, the homepack info and the skip policy.
 *
 */
public class HomepackSelection {

    /**
     * Empty until the loader finds some: the list then shows only its skip button.
     */
    private List<CountryDefaultHomepackResponse> countries = new ArrayList<CountryDefaultHomepackResponse>();
    private String countryName;
    private String countryCode;
    private Config homepackInfo;
    /**
     * Changed only through setLoaded; isReady() needs it to be true together with a non-null
     * homepackInfo.
     */
    private boolean loaded = false;
    /**
     * Stays null unless the loader fetched one, which it does only for a Korean SIM, so callers
     * must handle null.
     */
    private DefaultHomepackSkipPolicy skipPolicy;

    public List<CountryDefaultHomepackResponse> getCountries() {
        // Returns the stored list itself; after a load it may be a subList view of the fetched
        // list.
        return countries;
    }

    public void setCountries(List<CountryDefaultHomepackResponse> countries) {
        // Stores the list without copying or checking for null, so a null passed here is what
        // getCountries returns.
        this.countries = countries;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setHomepackInfo(Config homepackInfo) {
        this.homepackInfo = homepackInfo;
    }

    public Config getHomepackInfo() {
        return homepackInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public DefaultHomepackSkipPolicy getSkipPolicy() {
        return skipPolicy;
    }

    public void setSkipPolicy(DefaultHomepackSkipPolicy skipPolicy) {
        this.skipPolicy = skipPolicy;
    }

    public boolean hasCountryName() {
        // TextUtils.isEmpty treats both null and "" as absent.
        return !TextUtils.isEmpty(countryName);
    }

    public boolean hasCountryCode() {
        return !TextUtils.isEmpty(countryCode);
    }

    public boolean isReady() {
        // False until a homepack Config is set and setLoaded(true) has been called, in either
        // order.
        return homepackInfo != null && this.isLoaded();
    }

    public void setCountry(String countryCode, String countryName) {
        // Code and name are set together, and either may be null or empty, as hasCountryCode and
        // hasCountryName report.
        this.countryCode = countryCode;
        this.countryName = countryName;
    }
}
