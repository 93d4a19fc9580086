/*
 * Holds one stored location fix for a device as a row of the location_record table, a Gson-mapped
 * JSON object and a Parcelable that can pass between Android components. The unique index on
 * device_id and create_time allows at most one row per device per timestamp. The embedded user
 * object's fields are stored as columns of the same row. writeToParcel and the Parcel constructor
 * must keep the same field order, because CREATOR rebuilds instances through that constructor.
 */
package com.zenranor.blehunter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "location_record", indices = {@Index(value = {"device_id", "create_time"},
        unique = true)})
public class LocationRecord implements Parcelable {

    // With autoGenerate, an id of 0 on an unsaved record tells Room to assign the next row id on
    // insert.
    @PrimaryKey(autoGenerate = true)
    public int id;

    @SerializedName("device_id")
    @ColumnInfo(name = "device_id")
    public String deviceId;

    @SerializedName("type")
    public int type;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("create_time")
    @ColumnInfo(name = "create_time")
    public long createTime;

    // Embedded, so the user object's fields become columns of location_record rather than a
    // separate table.
    @Embedded
    @SerializedName("user")
    public LocationFinder user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Omits user, so two records that differ only in user print the same text.
        return "LocationRecord{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", type=" + type +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", createTime=" + createTime +
                '}';
    }

    public LocationRecord() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.deviceId);
        dest.writeInt(this.type);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeLong(this.createTime);
        // flags is passed on to the nested user write; a null user is written as null and read
        // back as null.
        dest.writeParcelable(this.user, flags);
    }

    public LocationRecord(Parcel in) {
        this.id = in.readInt();
        this.deviceId = in.readString();
        this.type = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.createTime = in.readLong();
        this.user = in.readParcelable(LocationFinder.class.getClassLoader());
    }

    public static final Creator<LocationRecord> CREATOR = new Creator<LocationRecord>() {
        @Override
        public LocationRecord createFromParcel(Parcel source) {
            return new LocationRecord(source);
        }

        @Override
        public LocationRecord[] newArray(int size) {
            return new LocationRecord[size];
        }
    };
}
