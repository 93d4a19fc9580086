/*
 * Keeps BaseDevice instances in a SimpleArrayMap keyed by address and answers questions about all
 * of them by walking the map by index. The queries combine each device's isBonded and
 * isVirtualConnected with BaseDevice's recency windows: 3 minutes for scans, 30 for sightings. The
 * bulk methods push refreshConnectState or setAutoConnect(true) to the devices. The map field is
 * public and may be null, so most methods check it, and getDeviceCount returns 0 then, turning the
 * index loops into no-ops.
 */
package ble.tracker;

import androidx.collection.SimpleArrayMap;

import app.ble.device.BaseDevice;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备管理器
 * <p>
 * 负责管理和维护所有蓝牙设备实例，提供设备的增删改查、状态监控等功能。
 * 提供设备连接状态管理、自动连接控制和设备状态刷新等功能。
 *
 */
public class DeviceManager {
    
    // 按设备地址缓存蓝牙设备实例，初始容量为6
    public SimpleArrayMap<String, BaseDevice> devices = new SimpleArrayMap<>(6);

    /**
     * 保存设备到管理器
     * <p>
     * 将指定的设备添加到管理器中，使用设备地址作为键。
     * 如果设备已存在，将覆盖原有设备信息。
     *
     * @param deviceAddress 设备地址，作为设备的唯一标识
     * @param device 要保存的设备实例
     */
    public void putDevice(String deviceAddress, BaseDevice device) {
        // Overwrites any device already stored under the same address; the null check guards the
        // public field.
        if (devices != null) {
            devices.put(deviceAddress, device);
        }
    }

    /**
     * 根据地址获取设备
     * <p>
     * 从管理器中查找并返回指定地址的设备实例。
     * 如果设备不存在或管理器未初始化，将返回null。
     *
     * @param deviceAddress 设备地址，作为设备的唯一标识
     * @return 对应的设备实例，如果未找到则返回null
     */
    public BaseDevice getDevice(String deviceAddress) {
        // Null for an unknown address as well as for a null map.
        return devices == null ? null : devices.get(deviceAddress);
    }

    /**
     * 从管理器中移除设备
     * <p>
     * 根据设备地址从管理器中移除指定的设备实例。
     * 如果设备不存在或管理器未初始化，操作将被忽略。
     *
     * @param deviceAddress 要移除的设备地址
     */
    public void removeDevice(String deviceAddress) {
        if (devices != null) {
            devices.remove(deviceAddress);
        }
    }

    /**
     * 查找可用的设备
     * <p>
     * 遍历管理器中的所有设备，返回第一个未绑定且未连接的最近扫描过的设备。
     *
     * @return 可用的设备实例，如果没有找到则返回null
     */
    public BaseDevice findAvailableDevice() {
        // Returns the first match in the map's index order; the bound comes from getDeviceCount,
        // so a null map never reaches valueAt.
        for (int i = 0; i < getDeviceCount(); i++) {
            BaseDevice device = devices.valueAt(i);
            // 查找未绑定、未连接且最近扫描过的设备
            if (!device.isBonded() && !device.isVirtualConnected() && device.isRecentlyScanned()) {
                return device;
            }
        }
        return null;
    }

    /**
     * 获取管理器中的设备数量
     * <p>
     * 返回当前缓存中的设备总数。如果管理器为空或未初始化，将返回0。
     *
     * @return 设备数量
     */
    public int getDeviceCount() {
        return isEmpty() ? 0 : devices.size();
    }

    /**
     * 检查是否有活跃设备
     * <p>
     * 判断管理器中是否存在至少一个未虚拟连接且最近可见的设备。
     *
     * @return 如果存在活跃设备返回true，否则返回false
     */
    public boolean hasActiveDevice() {
        if (isEmpty()) {
            Timber.d("isActiveDisconnectDevices: controllers is null");
            return false;
        }
        // The loop does not stop at the first match; the result is true if any device passes and
        // false when none do.
        boolean hasActive = false;
        for (int i = 0; i < getDeviceCount(); i++) {
            BaseDevice device = devices.valueAt(i);
            // 检查设备是否存在、未虚拟连接且最近可见
            if (device != null && !device.isVirtualConnected() && device.isRecentlySeen()) {
                hasActive = true;
            }
        }
        return hasActive;
    }

    /**
     * 检查管理器是否为空
     * <p>
     * 判断设备管理器是否未初始化或不包含任何设备。
     *
     * @return 如果管理器为空返回true，否则返回false
     */
    public boolean isEmpty() {
        return devices == null || devices.isEmpty();
    }

    /**
     * 刷新所有设备的连接状态
     * <p>
     * 遍历管理器中的所有设备，调用每个设备的refreshConnectState()方法
     * 来更新设备的连接状态。
     */
    public void refreshConnectionStates() {
        if (isEmpty()) {
            Timber.d("refresh connection state: controllers is null");
            return;
        }
        for (int i = 0; i < getDeviceCount(); i++) {
            // Each device reconciles its own real and virtual connection state.
            devices.valueAt(i).refreshConnectState();
        }
    }

    /**
     * 为所有设备设置自动连接
     * <p>
     * 遍历管理器中的所有设备，为每个非虚拟连接的设备设置自动连接标志。
     */
    public void autoConnectAll() {
        if (isEmpty()) {
            Timber.d("execute auto connect: controllers is null");
            return;
        }
        for (int i = 0; i < getDeviceCount(); i++) {
            BaseDevice controller = devices.valueAt(i);
            // 只为未虚拟连接的设备设置自动连接
            if (controller != null && !controller.isVirtualConnected()) {
                // The boolean returned by setAutoConnect is ignored, so a device that refuses is
                // not reported.
                controller.setAutoConnect(true);
            }
        }
    }

    /**
     * 检查是否包含指定设备
     * <p>
     * 根据设备地址判断管理器中是否存在指定的设备实例。
     *
     * @param deviceAddress 设备地址
     * @return 如果包含指定设备返回true，否则返回false
     */
    public boolean containsDevice(String deviceAddress) {
        // False for a null or empty map before any key lookup.
        if (isEmpty() || devices == null) {
            return false;
        }
        return devices.containsKey(deviceAddress);
    }

    /**
     * 获取所有已连接设备的地址列表
     * <p>
     * 遍历管理器中的所有设备，筛选出虚拟连接状态为true的设备，
     * 并收集它们的地址到列表中返回。
     *
     * @return 已连接设备地址列表
     */
    public List<String> getConnectedAddresses() {
        // Returns an empty list, never null, when there are no devices; each address comes from
        // getDeviceAddress, which throws if a device has no peripheral.
        List<String> connectedAddresses = new ArrayList<>();
        for (int i = 0; i < getDeviceCount(); i++) {
            BaseDevice controller = devices.valueAt(i);
            if (controller.isVirtualConnected()) {
                connectedAddresses.add(controller.getDeviceAddress());
            }
        }
        return connectedAddresses;
    }

    /**
     * 清空管理器中的所有设备
     * <p>
     * 移除管理器中的所有设备实例。
     */
    public void clearDevices() {
        // Only empties the map; the devices themselves are not disconnected or notified.
        if (devices != null) {
            devices.clear();
        }
    }

}
