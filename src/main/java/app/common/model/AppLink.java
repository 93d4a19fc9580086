/*
 * Gson-mapped link entry holding a title, image URL, action, package name and activity dir, each
 * read from its matching JSON key.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

public class AppLink {
    @SerializedName("title")
    public String title;

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("action")
    public String action;

    @SerializedName("package_name")
    public String packageName;

    @SerializedName(value = "activity_dir")
    public String activityDir;
}
