/*
 * Wraps a country default homepack response so it can be passed in an Android Parcel.
 * writeToParcel writes the homepack id as a long, then the screenshot URL list, then the
 * screenshot id list, and the Parcel constructor reads the same three values back into a fresh
 * response.
 */
package com.quabevik.aqua.launcher.app.homepack;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabevik.aqua.homepackbuzz.client.api.response.CountryDefaultHomepackResponse;

public class CountryDefaultHomepackParcel implements Parcelable {

    private CountryDefaultHomepackResponse response = new CountryDefaultHomepackResponse();

    public static final Creator<CountryDefaultHomepackParcel> CREATOR = new Creator<CountryDefaultHomepackParcel>() {
        @Override
        public CountryDefaultHomepackParcel createFromParcel(Parcel in) {
            return new CountryDefaultHomepackParcel(in);
        }

        @Override
        public CountryDefaultHomepackParcel[] newArray(int size) {
            return new CountryDefaultHomepackParcel[size];
        }
    };

    /**
     * Reads must follow the exact order used by writeToParcel (id, URLs, ids); changing either
     * side alone would put values into the wrong fields.
     */
    public CountryDefaultHomepackParcel(Parcel source) {
        this.response.setHomepackId(source.readLong());
        this.response.setScreenshotUrls(source.readArrayList(String.class.getClassLoader()));
        this.response.setScreenshotIds(source.readArrayList(Long.class.getClassLoader()));
    }

    @Override
    public int describeContents() {
        // Zero because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.response.getHomepackId());
        dest.writeList(this.response.getScreenshotUrls());
        dest.writeList(this.response.getScreenshotIds());
    }

}
