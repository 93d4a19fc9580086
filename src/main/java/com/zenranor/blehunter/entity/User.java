/*
 * Holds the signed-in user's profile and derives what the settings screens need from it: which
 * accounts are bound, whether the trusted Wi-Fi switch is on, and which networks it lists. All
 * Wi-Fi state lives in wifiRegion, and a null wifiRegion counts as not initialized.
 * setNotDisturbSwitch fills in defaults before writing: switch "0" and three empty lists. After
 * that, the getters see lists rather than null. getTrustedWifis joins the three lists through
 * getWifiList.
 */
package com.zenranor.blehunter.entity;

import android.text.TextUtils;

import app.common.model.WifiRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user, as the server's profile sends it. UserDao stores the whole object as JSON;
 * silenceTime is rebuilt from silenceTimeJson when it is read back.
 */
public class User {
    public String id;
    public String uuid;
    public String uid;
    public String token;
    public String accessToken;
    public String urlParam;
    public String userName;
    public String name;
    public String avatar;
    public String brand;
    public String phone;
    public String countryCode;
    public String wechat;
    public String qq;
    public EmailInfo emailInfo;
    public int gender;
    public int interval;
    public int alarmDelay;
    public int activeFlag;
    public int trackingFlag;
    public int updateTime;
    public String globalPwdMsb;
    public String globalPwdLsb;
    public String localData;
    public Position position;
    public WifiRegion wifiRegion;
    public String silenceTimeJson;
    public transient SilenceTime silenceTime;

    public static class EmailInfo {
        public String address;
    }

    /**
     * wifiRegion is the marker here, so a profile reply that carried no wifiRegion reads as
     * uninitialized.
     */
    public boolean isInitialized() {
        return wifiRegion != null;
    }

    /**
     * Replaces any existing wifiRegion and drops its lists, so callers check isInitialized first,
     * as setNotDisturbSwitch does.
     */
    public void initDefaults() {
        wifiRegion = new WifiRegion();
        wifiRegion.open = "0";
        wifiRegion.home = new ArrayList<>();
        wifiRegion.company = new ArrayList<>();
        wifiRegion.other = new ArrayList<>();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isWechatBound() {
        return !TextUtils.isEmpty(wechat);
    }

    public boolean isQqBound() {
        return !TextUtils.isEmpty(qq);
    }

    public boolean isEmailBound() {
        // Needs both the info object and a non-empty address; an empty string counts as unbound.
        return emailInfo != null && !TextUtils.isEmpty(emailInfo.address);
    }

    /** The trusted Wi-Fi switch, stored as "1" or "0". */
    public boolean isNotDisturbEnabled() {
        return wifiRegion != null && "1".equals(wifiRegion.open);
    }

    public void setNotDisturbSwitch(String open) {
        // Without this, writing open on a null wifiRegion would throw. The defaults also supply
        // the three lists, so getWifiList then returns empty lists instead of null.
        if (!isInitialized()) {
            initDefaults();
        }
        wifiRegion.open = open;
    }

    public boolean isTrustedWifiEnabled() {
        // Reads the same switch as isNotDisturbEnabled; do-not-disturb and trusted Wi-Fi are one
        // setting here.
        return isNotDisturbEnabled();
    }

    /** The networks kept for "home", "company" or "other"; null for any other key. */
    public ArrayList<String> getWifiList(String conf) {
        if (wifiRegion == null) {
            return null;
        }
        switch (conf) {
            case "home":
                return wifiRegion.home;
            case "company":
                return wifiRegion.company;
            case "other":
                return wifiRegion.other;
            default:
                return null;
        }
    }

    /**
     * Concatenates home, company, then other, in that order. Duplicates across lists are kept, and
     * an uninitialized user gives an empty list rather than null.
     */
    public List<String> getTrustedWifis() {
        List<String> wifis = new ArrayList<>();
        for (String conf : new String[]{"home", "company", "other"}) {
            List<String> list = getWifiList(conf);
            if (list != null) {
                wifis.addAll(list);
            }
        }
        return wifis;
    }
}
