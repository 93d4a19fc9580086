/*
 * Holds one alert config's eight integer settings and carries them as a Parcelable. writeToParcel
 * and the Parcel constructor move the fields as ints in one fixed order, so any field that is
 * added or reordered must change in both places alike.
 */
package com.zenranor.blehunter.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One alert config of a nut (the JSON list `articleConfigs`). Nut.applyConfig copies the first
 * config of type 0 into the nut's alert settings.
 */
public class NutConfig implements Parcelable {

    public int type;

    public int value;

    public int lastTime;

    public int reRemind;

    public int twoWayAntiLost;

    public int ringtone;

    public int bleDeviceAlertTime;

    public int disconnectRepeatRemind;

    public NutConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.value);
        dest.writeInt(this.lastTime);
        dest.writeInt(this.reRemind);
        dest.writeInt(this.twoWayAntiLost);
        dest.writeInt(this.ringtone);
        dest.writeInt(this.bleDeviceAlertTime);
        dest.writeInt(this.disconnectRepeatRemind);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: type, value, lastTime, reRemind,
     * twoWayAntiLost, ringtone, bleDeviceAlertTime, disconnectRepeatRemind. A mismatch would shift
     * later values into the wrong fields without any error.
     */
    public NutConfig(Parcel in) {
        this.type = in.readInt();
        this.value = in.readInt();
        this.lastTime = in.readInt();
        this.reRemind = in.readInt();
        this.twoWayAntiLost = in.readInt();
        this.ringtone = in.readInt();
        this.bleDeviceAlertTime = in.readInt();
        this.disconnectRepeatRemind = in.readInt();
    }

    public static final Creator<NutConfig> CREATOR = new Creator<NutConfig>() {
        @Override
        public NutConfig createFromParcel(Parcel source) {
            return new NutConfig(source);
        }

        @Override
        public NutConfig[] newArray(int size) {
            return new NutConfig[size];
        }
    };
}
