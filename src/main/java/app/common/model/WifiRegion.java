/*
 * Wi-Fi region data: an "open" string from JSON plus home, company and other string lists matched
 * by field name. toString prints all four fields.
 */
package app.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WifiRegion {

    @SerializedName("open")
    public String open;

    public ArrayList<String> home;

    public ArrayList<String> company;

    public ArrayList<String> other;

    @Override
    public String toString() {
        return "WifiRegion{" +
                "open='" + open + '\'' +
                ", home=" + home +
                ", company=" + company +
                ", other=" + other +
                '}';
    }
}
