/*
 * Models one tracked device as a row of the nuts table, a Gson-mapped JSON object and a
 * Parcelable. Alert settings live in stored columns, but Room ignores the articleConfigs list they
 * are copied from, so applyConfig only has data after the object was filled from JSON or a Parcel.
 * The check methods combine the row's own fields with a DeviceConfig fetched from DeviceRepository
 * using deviceName as the key, and they answer false when no config is found. nutStatus and the
 * status string convert into each other through updateState and updateStateFromStatus.
 */
package com.zenranor.blehunter.db.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import app.data.DeviceRepository;
import app.common.model.DeviceConfig;
import app.common.model.UserManager;
import app.util.BytesUtils;
import app.util.SignalLevels;
import app.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.log.AppLogger;

/**
 * The unique index allows one row per device_id, so a second insert for the same device conflicts
 * instead of adding a duplicate.
 */
@Entity(tableName = "nuts", indices = {@Index(value = {"device_id"}, unique = true)})
public class Nut implements Parcelable {

    @SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public int id;

    // It has no annotation, so Room stores it as a column named isMine and Gson maps it under the
    // field name.
    public boolean isMine;

    // Runtime link state, not a column.
    @Ignore
    public boolean connected = true;

    @SerializedName("uuid")
    @ColumnInfo(name = "uuid")
    public String uuid;

    @SerializedName("tagId")
    @ColumnInfo(name = "tag_id")
    public String tagId;

    @SerializedName("deviceId")
    @ColumnInfo(name = "device_id")
    public String deviceId;

    @SerializedName("itemName")
    @ColumnInfo(name = "name")
    public String itemName;

    @SerializedName("description")
    @ColumnInfo(name = "description")
    public String description;

    // "BINDING" "LOSING" "DFU" "DISCONNECT"
    @SerializedName("status")
    @ColumnInfo(name = "status")
    public String status;

    @SerializedName("photoUrl")
    @ColumnInfo(name = "avatar")
    public String avatar;

    // An int, used as the key passed to DeviceRepository.getConfig by every config-based check
    // below.
    @SerializedName("deviceName")
    @ColumnInfo(name = "device_name")
    public int deviceName;

    @SerializedName("mode")
    @ColumnInfo(name = "mode")
    public int mode;

    @SerializedName("latitude")
    @ColumnInfo(name = "latitude")
    public double latitude;

    @SerializedName("longitude")
    @ColumnInfo(name = "longitude")
    public double longitude;

    @SerializedName("devicePwMsb")
    @ColumnInfo(name = "device_pw_msb")
    public String devicePwMsb;

    @SerializedName("devicePwLsb")
    @ColumnInfo(name = "device_pw_lsb")
    public String devicePwLsb;

    @SerializedName("firmware")
    @ColumnInfo(name = "firmware")
    public String firmware;

    @SerializedName("hardware")
    @ColumnInfo(name = "hardware")
    public String hardware;

    // Room does not store this list. It reaches the object only through JSON or a Parcel, and
    // applyConfig copies its first type-0 entry into the stored alert columns.
    @Ignore
    @SerializedName("articleConfigs")
    public List<NutConfig> articleConfigs = new ArrayList<>();

    @ColumnInfo(name = "article_shares")
    @SerializedName("articleShares")
    public List<ShareUserInfo> articleShares = new ArrayList<>();

    // Embedded, so PositionRecord's fields are stored as columns of the nuts table rather than in
    // a separate table.
    @Embedded
    @SerializedName("lastPositionRecord")
    public PositionRecord lastPositionRecord;

    @SerializedName("createTime")
    @ColumnInfo(name = "create_time")
    public long createTime;

    @SerializedName("updateTime")
    @ColumnInfo(name = "update_time")
    public long updateTime;

    @ColumnInfo(name = "manufacture_name")
    public String manufactureName;

    @ColumnInfo(name = "two_way_anti_Lost")
    public int twoWayAntiLost;

    @ColumnInfo(name = "disconnect_remind")
    public int disconnectRemind;

    @ColumnInfo(name = "disconnect_repeat_remind")
    public int disconnectRepeatRemind;

    @ColumnInfo(name = "reremind")
    public int reremind;

    @ColumnInfo(name = "remind_time")
    public int remindTime;

    @ColumnInfo(name = "ble_device_alert_time")
    public int bleDeviceAlertTime;

    @ColumnInfo(name = "disconnect_ringtone")
    public int disconnectRingtone;

    @ColumnInfo(name = "nut_status")
    public int nutStatus;

    @ColumnInfo(name = "sync_state")
    public int syncState;

    @ColumnInfo(name = "rf_config")
    public String rfConfig;

    @ColumnInfo(name= "new_found_location")
    public boolean newFoundLocation;

    @ColumnInfo(name = "temp_silent_time")
    public long tempSilentTime;

    // rssi and batteryLevel are not stored in the database but are still parceled.
    @Ignore
    public int rssi;

    // Filled from the JSON key proximity, but not stored by Room.
    @Ignore
    @SerializedName("proximity")
    public int batteryLevel;

    // Disconnecting forces mode to 1, which makes isModeNormal and shouldRemind false.
    // Reconnecting leaves mode as it is and re-copies the alert settings through applyConfig.
    public void setConnected(boolean connected) {
        this.connected = connected;
        if (!connected) {
            mode = 1;
        } else {
            applyConfig();
        }
    }

    // Maps nutStatus to the status string as 1 BINDING, 2 LOSING and 7 DFU, with anything else
    // DISCONNECT. The reverse in updateStateFromStatus loses values; for example, nutStatus 3
    // becomes DISCONNECT and then 0.
    public void updateState() {
        if (nutStatus == 1) status = "BINDING";
        else if (nutStatus == 2) status = "LOSING";
        else if (nutStatus == 7) status = "DFU";
        else status = "DISCONNECT";
    }

    public String getMacAddress() {
        String macAddress = "";
        // deviceId must be a decimal number. A null or non-numeric id throws
        // NumberFormatException, which is logged, and the method returns an empty string.
        try {
            macAddress = BytesUtils.formatMacAddress(Long.parseLong(deviceId));
        } catch (Exception e) {
            AppLogger.error("An exception occurred while getting the MacAddress");
        }
        return macAddress;
    }

    public float getDistance() {
        // The estimate is turned into a score. Above 30 gives 10, and 0 to 30 gives (30 - d) * 12,
        // so 5 gives 300 and 30 gives 0. A negative estimate gives 0.
        double distance = SignalLevels.estimateDistance(rssi);
        if (distance > 30) {
            return 10f;
        } else if (distance >= 0) {
            return (float) ((30 - distance) * 12);
        } else {
            return 0f;
        }
    }

    public void resetRssi() {
        // Sets a fixed reading, which getDistance and isCloseRange then work from.
        this.rssi = -65;
    }

    // copies the first config of type 0 into the alert settings
    public final void applyConfig() {
        // A null or empty list leaves the current alert settings untouched.
        if (null == articleConfigs || articleConfigs.isEmpty()) {
            return;
        }

        for (NutConfig nutConfig : articleConfigs) {
            // Only the first entry with type 0 is used. The loop breaks after it, so later type-0
            // entries are ignored.
            if (nutConfig.type == 0) {
                disconnectRemind = nutConfig.value;
                remindTime = nutConfig.lastTime;
                // A lastTime of 0 or less falls back to 5, so remindTime is always positive after
                // a type-0 entry is applied.
                if (remindTime <= 0) {
                    remindTime = 5;
                }
                reremind = nutConfig.reRemind;
                twoWayAntiLost = nutConfig.twoWayAntiLost;
                disconnectRingtone = nutConfig.ringtone;
                bleDeviceAlertTime = nutConfig.bleDeviceAlertTime;
                disconnectRepeatRemind = nutConfig.disconnectRepeatRemind;
                break;
            }
        }
    }

    /**
     * check is support find locating
     *
     * @return support
     */
    public boolean isLocatable() {
        DeviceConfig config = DeviceRepository.getInstance().getConfig(deviceName);
        // False when no config exists for deviceName or the config has no alert section.
        return config != null && config.alert != null && config.alert.support == 1;
    }

    /**
     * check is connected network
     *
     * @return support
     */
    public boolean isOnline() {
        // A disconnected device is reported offline without consulting the config.
        if (!connected) {
            return false;
        }
        try {
            DeviceConfig config = DeviceRepository.getInstance().getConfig(deviceName);
            return config != null && config.firmwareUpdate != null && config.firmwareUpdate.support != 0;
        } catch (NumberFormatException e) {
            // A NumberFormatException from the lookup is printed, and the method then answers
            // false.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * check is disconnect remind
     */
    public boolean isDisconnectRemind() {
        return this.disconnectRemind == 1;
    }

    public boolean isLowBattery() {
        // Needs a config with lowBatteryAlert set to 1 as well as a level in range. For example,
        // 20 is low, while 21 and 0 are not.
        DeviceConfig config = DeviceRepository.getInstance().getConfig(deviceName);
        // The low range is (0, 20], so 0 counts as not low.
        return config != null && config.lowBatteryAlert == 1 && batteryLevel <= 20 && batteryLevel > 0;
    }

    public boolean isLinked() {
        DeviceConfig config = DeviceRepository.getInstance().getConfig(deviceName);
        // True only when a config exists and its bindPath is 2.
        return config != null && config.bindPath == 2;
    }

    public boolean hasNewFirmware() {
        try {
            DeviceConfig config = DeviceRepository.getInstance().getConfig(deviceName);
            // Both versions are compared as decimal integers, so a latest version "12" beats an
            // installed "11". The newer version only counts when its download URL is non-empty. A
            // null or non-numeric version string throws NumberFormatException, which is logged,
            // and the method yields false.
            if (config != null && config.lastFirmware != null && !TextUtils.isEmpty(firmware) && Integer.parseInt(config.lastFirmware.firmwareVersion) > Integer.parseInt(firmware)) {
                return !TextUtils.isEmpty(config.lastFirmware.downloadUrl);
            }
        } catch (NumberFormatException e) {
            AppLogger.error(e, "format firmware version exception");
        }
        return false;
    }

    /**
     * check is remind again
     */
    public boolean isReremind() {
        return this.reremind == 1;
    }

    public void copyRssiFrom(Nut nut) {
        // Copies only the signal reading and leaves every other field of this object unchanged.
        this.rssi = nut.rssi;
    }

    /**
     * is within 10 meters
     */
    public boolean isCloseRange() {
        double distance = SignalLevels.estimateDistance(rssi);
        // Any estimate up to 10 passes, including a negative one.
        return distance <= 10;
    }

    public boolean shouldRemind(Context context) {
        // All five must hold: two-way anti-lost is on, mode is normal (setConnected(false) clears
        // this), the phone is not on trusted Wi-Fi, no global silence applies, and no per-device
        // silence period is running.
        return twoWayAntiLost == 1 && mode == 0 && !UserManager.getInstance().isOnTrustedWifi(context) &&
                !UserManager.getInstance().isInSilence() && !isSilent();
    }

    public boolean isSilent() {
        // tempSilentTime is an end time on the same scale as TimeUtil.currentTimeSeconds(), and
        // silence ends as soon as that time is reached.
        return tempSilentTime > TimeUtil.currentTimeSeconds();
    }

    public boolean isModeNormal() {
        return mode == 0;
    }

    public boolean hasLocalAvatar() {
        // Values starting with http are treated as remote, and this prefix test also covers https.
        return !TextUtils.isEmpty(avatar) && !avatar.startsWith("http");
    }

    public String getSilentCountdown() {
        if (isSilent()) {
            // Splits the remaining time into hours, minutes and seconds; for example, 3725 gives
            // 01:02:05. Hours are not capped, so 90000 gives 25:00:00.
            long secondsLimit = tempSilentTime - TimeUtil.currentTimeSeconds();
            long hour = secondsLimit / 3600;
            long minutes = (secondsLimit % 3600) / 60;
            long second = (secondsLimit % 3600) % 60;
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minutes, second);
        }
        return "";
    }

    public void setShares(List<ShareUserInfo> shares) {
        // Creates the list if needed, then replaces its contents in place so the same list object
        // is kept.
        if (articleShares == null) {
            articleShares = new ArrayList<>();
        }
        if (shares != null && !shares.isEmpty()) {
            if (!articleShares.isEmpty()) {
                articleShares.clear();
            }
            articleShares.addAll(shares);
        } else {
            // A null or empty argument clears the current shares.
            articleShares.clear();
        }
    }

    public void addShare(ShareUserInfo shareUserInfo) {
        if (articleShares == null) {
            articleShares = new ArrayList<>();
        }
        articleShares.add(shareUserInfo);
    }

    public void removeShare(String shareId) {
        // Unlike addShare, this does not create the list, so articleShares and shareId must be
        // non-null. Only the first share with a matching id is removed.
        Iterator<ShareUserInfo> iterator = articleShares.iterator();
        while (iterator.hasNext()) {
            if (shareId.equals(iterator.next().id)) {
                iterator.remove();
                break;
            }
        }
    }

    public void updateStateFromStatus() {
        // status must be non-null, because a switch on a null String throws NullPointerException.
        // Unknown strings, including DISCONNECT, map to 0.
        switch (status) {
            case "BINDING":
                nutStatus = 1;
                break;
            case "LOSING":
                nutStatus = 2;
                break;
            case "DFU":
                nutStatus = 7;
                break;
            default:
                nutStatus = 0;
                break;
        }
    }

    public Nut() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // Booleans are written as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte(this.connected ? (byte) 1 : (byte) 0);
        dest.writeString(this.uuid);
        dest.writeString(this.tagId);
        dest.writeString(this.deviceId);
        dest.writeString(this.itemName);
        dest.writeString(this.description);
        dest.writeString(this.avatar);
        dest.writeInt(this.deviceName);
        dest.writeInt(this.mode);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.devicePwMsb);
        dest.writeString(this.devicePwLsb);
        dest.writeString(this.firmware);
        dest.writeString(this.hardware);
        // Reading these lists back needs the CREATOR of each element class.
        dest.writeTypedList(this.articleConfigs);
        dest.writeTypedList(this.articleShares);
        dest.writeParcelable(this.lastPositionRecord, flags);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.manufactureName);
        dest.writeInt(this.twoWayAntiLost);
        dest.writeInt(this.disconnectRemind);
        dest.writeInt(this.disconnectRepeatRemind);
        dest.writeInt(this.reremind);
        dest.writeInt(this.remindTime);
        dest.writeInt(this.bleDeviceAlertTime);
        dest.writeInt(this.disconnectRingtone);
        dest.writeInt(this.nutStatus);
        dest.writeInt(this.syncState);
        dest.writeString(this.rfConfig);
        dest.writeByte(this.newFoundLocation ? (byte) 1 : (byte) 0);
        dest.writeLong(this.tempSilentTime);
        dest.writeInt(this.batteryLevel);
        dest.writeInt(this.rssi);
    }

    // Reads in exactly the order writeToParcel writes, including batteryLevel before rssi. A list
    // written as null by writeTypedList comes back null, not empty.
    public Nut(Parcel in) {
        this.id = in.readInt();
        this.connected = in.readByte() != 0;
        this.uuid = in.readString();
        this.tagId = in.readString();
        this.deviceId = in.readString();
        this.itemName = in.readString();
        this.description = in.readString();
        this.avatar = in.readString();
        this.deviceName = in.readInt();
        this.mode = in.readInt();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.devicePwMsb = in.readString();
        this.devicePwLsb = in.readString();
        this.firmware = in.readString();
        this.hardware = in.readString();
        this.articleConfigs = in.createTypedArrayList(NutConfig.CREATOR);
        this.articleShares = in.createTypedArrayList(ShareUserInfo.CREATOR);
        this.lastPositionRecord = in.readParcelable(PositionRecord.class.getClassLoader());
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.manufactureName = in.readString();
        this.twoWayAntiLost = in.readInt();
        this.disconnectRemind = in.readInt();
        this.disconnectRepeatRemind = in.readInt();
        this.reremind = in.readInt();
        this.remindTime = in.readInt();
        this.bleDeviceAlertTime = in.readInt();
        this.disconnectRingtone = in.readInt();
        this.nutStatus = in.readInt();
        this.syncState = in.readInt();
        this.rfConfig = in.readString();
        this.newFoundLocation = in.readByte() != 0;
        this.tempSilentTime = in.readLong();
        this.batteryLevel = in.readInt();
        this.rssi = in.readInt();
    }

    public static final Creator<Nut> CREATOR = new Creator<Nut>() {
        @Override
        public Nut createFromParcel(Parcel source) {
            return new Nut(source);
        }

        @Override
        public Nut[] newArray(int size) {
            return new Nut[size];
        }
    };
}
