/*
 * Holds a named silence period with its list of repeat-day masks and carries it as a Parcelable.
 * equals and hashCode use the name, both times and the repeat list, so two separate objects with
 * the same settings match.
 */
package com.zenranor.blehunter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A named silence period; start and end are seconds from midnight. */
public class Silence implements Parcelable {
    public String name;
    public int startTime;
    public int endTime;
    /**
     * Starts as an empty list in both constructors. writeToParcel calls size on it, so it must not
     * be set to null.
     */
    public List<RepeatTime> repeatTimes = new ArrayList<>();

    public Silence() {
    }

    protected Silence(Parcel in) {
        name = in.readString();
        startTime = in.readInt();
        endTime = in.readInt();
        // The list travels as a count followed by one int mask per entry. For example, masks 31
        // and 96 are written as 2, 31, 96 and rebuilt here in that order.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            repeatTimes.add(new RepeatTime(in.readInt()));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(repeatTimes.size());
        for (RepeatTime repeatTime : repeatTimes) {
            dest.writeInt(repeatTime.days);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Silence)) {
            return false;
        }
        Silence other = (Silence) o;
        // List equality depends on order, so the same masks in a different order make two silences
        // unequal.
        return startTime == other.startTime && endTime == other.endTime
                && Objects.equals(name, other.name) && Objects.equals(repeatTimes, other.repeatTimes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, startTime, endTime, repeatTimes);
    }

    public static final Creator<Silence> CREATOR = new Creator<Silence>() {
        @Override
        public Silence createFromParcel(Parcel in) {
            return new Silence(in);
        }

        @Override
        public Silence[] newArray(int size) {
            return new Silence[size];
        }
    };
}
