/*
 * Holds client device details sent with a push registration: the push id, two access dates,
 * launcher and Android version strings, phone model and screen size. Every accessor is
 * synchronized on the instance, so each single get or set sees a settled value; a run of several
 * calls is not atomic. newCopy takes a snapshot under the same lock, and subclasses copy through
 * the protected copy constructor.
 */
package com.quabevik.aqua.homepackbuzz.client.api.response;

import java.util.Date;

public class GcmExtraData {
    private String gcmId;
    private Date dateServiceAccessed;
    private Date dateLauncherAccessed;
    private String launcherVersion;
    private String androidVersion;
    private String phoneModel;
    /**
     * Width and height are 0 until set.
     */
    private int phoneWidth = 0;
    private int phoneHeight = 0;

    public GcmExtraData() { }

    /**
     * Assigns the references as given; the Date objects are shared, not cloned, so a copy and its
     * source point to the same Date instances.
     */
    protected GcmExtraData(String gcmId, Date dateServiceAccessed,
            Date dateLauncherAccessed, String launcherVersion,
            String androidVersion, String phoneModel, int phoneWidth, int phoneHeight) {
        // this() runs the empty no-arg constructor, so the 0 initializers apply before the
        // assignments overwrite them.
        this();
        this.gcmId = gcmId;
        this.dateServiceAccessed = dateServiceAccessed;
        this.dateLauncherAccessed = dateLauncherAccessed;
        this.launcherVersion = launcherVersion;
        this.androidVersion = androidVersion;
        this.phoneModel = phoneModel;
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
    }

    /**
     * Reads the fields of another directly; newCopy calls this while holding the lock of the
     * object being copied.
     */
    protected GcmExtraData(GcmExtraData another) {
        this(another.gcmId, another.dateServiceAccessed, another.dateLauncherAccessed,
                another.launcherVersion, another.androidVersion, another.phoneModel,
                another.phoneWidth, another.phoneHeight);
    }

    public synchronized String getGcmId() {
        return gcmId;
    }

    public synchronized void setGcmId(String gcmId) {
        this.gcmId = gcmId;
    }

    public synchronized Date getDateServiceAccessed() {
        return dateServiceAccessed;
    }

    public synchronized void setDateServiceAccessed(Date dateServiceAccessed) {
        this.dateServiceAccessed = dateServiceAccessed;
    }

    public synchronized Date getDateLauncherAccessed() {
        return dateLauncherAccessed;
    }

    public synchronized void setDateLauncherAccessed(Date dateLauncherAccessed) {
        this.dateLauncherAccessed = dateLauncherAccessed;
    }

    public synchronized String getLauncherVersion() {
        return launcherVersion;
    }

    public synchronized void setLauncherVersion(String launcherVersion) {
        this.launcherVersion = launcherVersion;
    }

    public synchronized String getAndroidVersion() {
        return androidVersion;
    }

    public synchronized void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public synchronized String getPhoneModel() {
        return phoneModel;
    }

    public synchronized void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public synchronized int getPhoneWidth() {
        return phoneWidth;
    }

    public synchronized void setPhoneWidth(int phoneWidth) {
        this.phoneWidth = phoneWidth;
    }

    public synchronized int getPhoneHeight() {
        return phoneHeight;
    }

    public synchronized void setPhoneHeight(int phoneHeight) {
        this.phoneHeight = phoneHeight;
    }

    /**
     * Being synchronized, the copy cannot see a half-finished setter call on this instance.
     */
    public synchronized GcmExtraData newCopy() {
        return new GcmExtraData(this);
    }
}
