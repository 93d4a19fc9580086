/*
 * Gson-mapped wrapper around a single int support flag for one feature.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

public class FeatureSupport {
    @SerializedName("support")
    public int support;
}
