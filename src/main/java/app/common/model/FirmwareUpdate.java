/*
 * Gson-mapped firmware-update settings: an update type code and a support flag, both ints.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

public class FirmwareUpdate {

    @SerializedName("dfuType")
    public int dfuType;

    @SerializedName("support")
    public int support;
}
