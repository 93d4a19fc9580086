/*
 * Gson-mapped branding data: a name, company name and logo string, each read from the JSON key of
 * the same name.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

public class Customization {

    @SerializedName("name")
    public String name;

    @SerializedName("companyName")
    public String companyName;

    @SerializedName("logo")
    public String logo;
}
