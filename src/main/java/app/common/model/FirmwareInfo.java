/*
 * Gson-mapped firmware release: version string, description and download URL.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

public class FirmwareInfo {

    @SerializedName("firmwareVersion")
    public String firmwareVersion;
    @SerializedName("description")
    public String description;
    @SerializedName("downloadUrl")
    public String downloadUrl;

    /**
     * Has no SerializedName, so Gson matches it by its field name, extraInfo.
     */
    public String extraInfo;
}
