/*
 * Carries one real-time keyword together with its RealTimeType category across Android components
 * through a Parcel. writeToParcel writes the type and then the keyword, and the Parcel constructor
 * reads them back in that same order, so changing one side means changing the other.
 */
package com.quabevik.aqua.launcher.app.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.quabevik.aqua.launcher.app.search.work.RealTimeIssueWork.RealTimeType;

public class RealTimeKeyword implements Parcelable {
    
    private RealTimeType type;
    private String keyword;
    
    public RealTimeKeyword(RealTimeType type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }
    
    public RealTimeKeyword(Parcel orig) {
        // readParcelable uses RealTimeType's class loader so the type object can be rebuilt in any
        // process that unparcels this keyword.
        this.type = orig.readParcelable(RealTimeType.class.getClassLoader());
        this.keyword = orig.readString();
    }
    
    public RealTimeType getType() {
        return type;
    }
    
    public String getKeyword() {
        return keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.keyword);
    }
    
    /**
     * The framework calls createFromParcel and newArray; both delegate to the helper methods
     * below.
     */
    public static final Parcelable.Creator<RealTimeKeyword> CREATOR = new Parcelable.Creator<RealTimeKeyword>() {
        public RealTimeKeyword createFromParcel(Parcel dorig) {
            return fromParcel(dorig);
        }

        public RealTimeKeyword[] newArray(int size) {
            return newArrayOfSize(size);
        }

        public RealTimeKeyword fromParcel(Parcel dorig) {
            return new RealTimeKeyword(dorig);
        }

        public RealTimeKeyword[] newArrayOfSize(int size) {
            return new RealTimeKeyword[size];
        }
    };
}
