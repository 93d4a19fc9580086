/*
 * Holds a timestamp and a coordinate pair and carries them as a Parcelable. Time, latitude and
 * longitude are written in that order and read back in the same order by the protected
 * constructor.
 */
package com.zenranor.blehunter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A place and the time it was taken, in milliseconds. */
public class Position implements Parcelable {
    public long time;
    public double latitude;
    public double longitude;

    public Position(long time, double latitude, double longitude) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected Position(Parcel in) {
        time = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /** 0,0 and coordinates out of range mean no position. */
    public boolean isValid() {
        // Only both values being zero counts as missing, so 0,10 passes while 0,0 fails. A value
        // out of range also fails; for example, latitude 91 or longitude -181.
        return !(latitude == 0 && longitude == 0)
                && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
