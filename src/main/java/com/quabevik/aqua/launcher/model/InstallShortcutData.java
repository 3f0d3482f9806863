/*
 * Carries one pending shortcut record: its intent as a string, a raw byte payload and an update
 * date string, all set and read unchanged.
 */
package com.quabevik.aqua.launcher.model;

public class InstallShortcutData {
    private String intentString;
    private byte[] data;
    private String dateUpdated;

    public String getIntentString() {
        return intentString;
    }

    public void setIntentString(String intentString) {
        this.intentString = intentString;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The array reference is stored as given, so later changes by the caller show through.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
}
