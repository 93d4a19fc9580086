/*
 * Carries a finder's uuid, which Gson reads under "uuid" and Room stores in the column of that
 * name. As a Parcelable it writes and reads that single string.
 */
package com.zenranor.blehunter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;

/**
 * The user who found a location record. Embedded in LocationRecord, where its only column is
 * `uuid`.
 */
public class LocationFinder implements Parcelable {

    @SerializedName("uuid")
    @ColumnInfo(name = "uuid")
    public String uuid;

    public LocationFinder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
    }

    public LocationFinder(Parcel in) {
        // Reads back the one string writeToParcel wrote. A null uuid comes back as null.
        this.uuid = in.readString();
    }

    public static final Creator<LocationFinder> CREATOR = new Creator<LocationFinder>() {
        @Override
        public LocationFinder createFromParcel(Parcel source) {
            return new LocationFinder(source);
        }

        @Override
        public LocationFinder[] newArray(int size) {
            return new LocationFinder[size];
        }
    };
}
