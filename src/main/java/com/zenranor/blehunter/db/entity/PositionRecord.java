/*
 * Holds a last known position, which Nut embeds in its own row, and is also mapped by Gson and
 * passed through a Parcel. The position_ prefixed column names keep its uuid, latitude and
 * longitude apart from Nut's columns of the same names. articleStatus, height and createTime use
 * their field names as column names.
 */
package com.zenranor.blehunter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;

import com.google.gson.annotations.SerializedName;

public class PositionRecord implements Parcelable {

    @SerializedName("uuid")
    @ColumnInfo(name = "position_uuid")
    public String uuid;

    @SerializedName("articleStatus")
    public String articleStatus;

    @SerializedName("longitude")
    @ColumnInfo(name = "position_longitude")
    public double longitude;

    @SerializedName("latitude")
    @ColumnInfo(name = "position_latitude")
    public double latitude;

    @SerializedName("height")
    public int height;

    @SerializedName("createTime")
    public long createTime;

    public boolean hasValidLocation() {
        // A zero in either coordinate counts as no location; for example, latitude 0 with
        // longitude 116.4 returns false.
        return latitude != 0 && longitude != 0;
    }

    public PositionRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, and both write and read longitude before
        // latitude.
        dest.writeString(this.uuid);
        dest.writeString(this.articleStatus);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.height);
        dest.writeLong(this.createTime);
    }

    public PositionRecord(Parcel in) {
        this.uuid = in.readString();
        this.articleStatus = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.height = in.readInt();
        this.createTime = in.readLong();
    }

    public static final Creator<PositionRecord> CREATOR = new Creator<PositionRecord>() {
        @Override
        public PositionRecord createFromParcel(Parcel source) {
            return new PositionRecord(source);
        }

        @Override
        public PositionRecord[] newArray(int size) {
            return new PositionRecord[size];
        }
    };
}
