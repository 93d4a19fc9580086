/*
 * Collects string fields for each device, keyed by address, in nested hash maps and serializes
 * them together with a user-agent string and a scan failure reason. Every per-device setter
 * funnels into putInfo, which creates the maps on demand and ignores entries without an address or
 * key. updateStates copies live virtual and real connection flags from DeviceManager into the
 * State field of devices already recorded. toJson then assembles UAgent, ScanFail and the Info
 * array.
 */
package app.ble.device;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zenranor.blehunter.NutTrackerApplication;

import app.util.SystemInfo;

import ble.tracker.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备报告类
 * <p>
 * 记录和管理蓝牙设备的状态信息，收集设备连接、断开、认证等各种状态数据。
 * 提供JSON格式的信息汇总功能。
 * 支持多设备信息管理和系统环境信息的收集。
 *
 */
public class DeviceReport {

    // 默认值常量
    public static final String ERROR = "Null"; // 扫描失败原因的默认值
    
    // 设备信息Map，按设备地址存储状态信息
    public Map<String, Map<String, String>> infoMap;
    
    // 扫描失败原因
    public String scanFail = ERROR;

    /**
     * 重置设备信息
     * <p>
     * 重置指定设备的所有状态信息为默认值，包括类型、连接状态、认证状态等。
     *
     * @param address 设备地址
     */
    public void resetInfo(String address){
        // Sets Mac from the address itself, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and blanks
        // Type, Connecting, Connected, OAuth and State to empty strings; Disconnect keeps its
        // previous value.
        setMac(address, address);
        setType(address, "");
        setConnecting(address, "");
        setConnected(address, "");
        setOAuth(address, "");
        setState(address, "");
    }

    /**
     * 设置设备连接中状态信息
     *
     * @param address 设备地址
     * @param connecting 连接状态标识
     */
    public void setConnecting(String address, String connecting) {
        putInfo(address, "Connecting", connecting);
    }

    /**
     * 设置设备MAC地址信息
     * <p>
     * 记录设备的MAC地址，自动去除冒号分隔符以获得紧凑格式。
     *
     * @param address 设备地址
     * @param mac MAC地址
     */
    public void setMac(String address, String mac) {
        if (mac != null) {
            mac = mac.replace(":", ""); // 移除冒号，获得紧凑的MAC地址格式
        }
        putInfo(address, "Mac", mac);
    }

    /**
     * 设置设备类型信息
     *
     * @param address 设备地址
     * @param type 设备类型
     */
    public void setType(String address, String type) {
        putInfo(address, "Type", type);
    }

    /**
     * 设置设备断开连接信息
     *
     * @param address 设备地址
     * @param reason 断开连接原因
     */
    public void setDisconnect(String address, String reason) {
        putInfo(address, "Disconnect", reason);
    }

    /**
     * 设置设备OAuth认证信息
     *
     * @param address 设备地址
     * @param oauth OAuth认证信息
     */
    public void setOAuth(String address, String oauth) {
        putInfo(address, "OAuth", oauth);
    }

    /**
     * 设置设备通用状态信息
     *
     * @param address 设备地址
     * @param state 状态描述
     */
    public void setState(String address, String state) {
        putInfo(address, "State", state);
    }

    /**
     * 设置扫描失败原因
     *
     * @param reason 扫描失败原因
     */
    public void setScanFail(String reason) {
        this.scanFail = reason;
    }
    
    /**
     * 设置设备已连接状态信息
     *
     * @param address 设备地址
     * @param connected 连接状态信息
     */
    public void setConnected(String address, String connected) {
        putInfo(address, "Connected", connected);
    }

    /**
     * 更新设备连接状态
     * <p>
     * 通过从DeviceManager获取设备状态信息，更新当前记录的设备状态，
     * 包括虚拟连接和物理连接状态。
     *
     * @param manager 蓝牙设备管理器
     */
    public void updateStates(DeviceManager manager) {
        // Only addresses already recorded and known to the manager are updated, producing for
        // example V-true|R-false for a device that is virtually but not physically connected; any
        // exception is printed and swallowed.
        try {
            if (manager == null || infoMap == null) {
                return;
            }
            // 遍历所有记录的设备，获取连接状态并更新
            Set<String> addresses = infoMap.keySet();
            // setState only replaces the value of a key that already exists, which is not a
            // structural change to infoMap, so iterating its keySet stays valid.
            for (String address : addresses) {
                BaseDevice device = manager.getDevice(address);
                if (device != null) {
                    boolean connected = device.isVirtualConnected();
                    boolean physical = device.isRealConnected();
                    String state = String.format("V-%s|R-%s", connected, physical);
                    setState(address, state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects a null or empty address or key but accepts a null value.
     */
    public final void putInfo(String address, String key, String value) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(key)) {
            return;
        }
        if (infoMap == null) {
            infoMap = new HashMap<>();
        }
        Map<String, String> info = infoMap.get(address);
        if (info == null) {
            info = new HashMap<>();
        }
        info.put(key, value);
        // The put is needed for a freshly created inner map and is a plain replacement otherwise.
        infoMap.put(address, info);
    }

    /**
     * Returns null rather than an empty array when nothing is recorded; the addresses are dropped,
     * each element is one device's field map, and order follows HashMap iteration.
     */
    public final JSONArray getInfoArray() {
        if (infoMap == null || infoMap.isEmpty()) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<>();
        Set<String> addresses = infoMap.keySet();
        for (String address : addresses) {
            Map<String, String> item = infoMap.get(address);
            list.add(item);
        }
        return new JSONArray(list);
    }

    /**
     * Produces versionName-systemName-systemVersion, or systemName-systemVersion when package info
     * is unavailable.
     */
    public final String getUserAgent() {
        String name = SystemInfo.getSystemName();
        String version = SystemInfo.getSystemVersion();
        PackageInfo pinfo = NutTrackerApplication.getInstance().getPackageInfo();
        if (pinfo != null) {
            String versionName = pinfo.versionName;
            return versionName + "-" + name + "-" + version;
        } else {
            return name + "-" + version;
        }
    }

    public String toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("UAgent", getUserAgent());
            result.put("ScanFail", scanFail);
            // When getInfoArray returns null, JSONObject.put removes the Info key, so a report
            // with no devices holds only UAgent and ScanFail.
            result.put("Info", getInfoArray());
        } catch (JSONException e) {
            // A JSONException stops filling early, but the partly filled object is still returned.
            e.printStackTrace();
        }
        return result.toString();
    }

}
