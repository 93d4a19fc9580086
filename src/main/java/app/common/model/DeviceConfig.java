/*
 * Gson-mapped device configuration. Most settings are plain ints, such as alert timings, work
 * mode, battery thresholds and reconnection RSSI. Grouped settings are nested objects: alert
 * support, customization branding, firmware-update support, latest firmware info and an unbind
 * countdown.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

public class DeviceConfig {

    @SerializedName("radioParameters")
    public String radioParameters;

    @SerializedName("alert")
    public FeatureSupport alert;

    @SerializedName("disconnectAlert")
    public int disconnectAlert;

    @SerializedName("findMeTime")
    public int findMeTime;

    @SerializedName("builtin")
    public int builtin;

    @SerializedName("workMode")
    public int workMode;

    /**
     * Filled from the JSON key "name", not "type"; Gson expects a number there, so a non-numeric
     * string fails parsing.
     */
    @SerializedName("name")
    public int type;

    @SerializedName("bindPath")
    public int bindPath;

    @SerializedName("lowBatteryAlert")
    public int lowBatteryAlert;

    @SerializedName("lowBatteryLevel")
    public int lowBatteryLevel;

    @SerializedName("customization")
    public Customization customization;

    @SerializedName("firmwareUpdate")
    public FirmwareUpdate firmwareUpdate;

    @SerializedName("lastFirmware")
    public FirmwareInfo lastFirmware;

    @SerializedName("validReconnectionRSSI")
    public int validReconnectionRssi;

    @SerializedName("shopType")
    public int shopType;

    @SerializedName("appAlertDelay")
    public int appAlertDelay;

    @SerializedName("unBindCountdown")
    public Countdown unBindCountdown;

    /**
     * Unbind countdown as two ints, a value and a status, read from the keys "value" and "status".
     */
    public class Countdown {
        @SerializedName("value")
        public int value;

        @SerializedName("status")
        public int status;

    }
}
