package ble.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙SharedPreferences配置管理类
 * <p>
 * 提供蓝牙相关配置的本地存储和读取功能，主要用于保存最后扫描时间等信息。
 * 使用统一的SharedPreferences文件"ble"来存储蓝牙配置信息。
 * 所有方法均为静态方法，可直接通过类名调用。
 *
 */
public class BlePrefs {
    
    // 定义蓝牙SharedPreferences文件名
    private static final String BLE_PREFS = "ble";
    
    // 定义最后扫描时间的键名
    private static final String LATEST_SCANNED_TIME = "latest_scanned_time";

    /**
     * 获取蓝牙专用的SharedPreferences实例
     * <p>
     * 使用MODE_PRIVATE模式，数据只能被当前应用访问。
     *
     * @param context 应用上下文，用于访问SharedPreferences存储
     * @return SharedPreferences实例，用于存储和读取蓝牙配置数据
     */
    public static SharedPreferences getPrefs(Context context) {
        // Every method here shares the one private "ble" file.
        return context.getSharedPreferences(BLE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 清除所有蓝牙配置信息
     * <p>
     * 删除"ble"SharedPreferences文件中的所有存储内容。
     *
     * @param context 应用上下文
     */
    public static void clearPrefs(Context context) {
        // This removes every key in the "ble" file, not only the scan time. commit() writes
        // synchronously on the calling thread, and its result is ignored.
        getPrefs(context).edit().clear().commit();
    }

    /**
     * 获取最后一次扫描的时间戳
     * <p>
     * 返回存储的最后一次蓝牙扫描操作的时间，如果未设置则返回默认值。
     *
     * @param context 应用上下文
     * @param defaultValue 默认时间戳值，当未找到保存的时间时返回此值
     * @return 最后扫描的时间戳（毫秒格式）
     */
    public static long getLatestScannedTime(Context context, long defaultValue) {
        // defaultValue is returned only when the key is absent. A non-long value stored under the
        // key makes getLong throw ClassCastException.
        return getPrefs(context).getLong(LATEST_SCANNED_TIME, defaultValue);
    }

    /**
     * 保存最后一次扫描的时间戳
     * <p>
     * 将指定的时间戳保存到SharedPreferences中，用于记录最后一次蓝牙扫描操作的时间。
     * 调用commit()方法同步写入存储。
     *
     * @param context 应用上下文
     * @param time 扫描时间戳（毫秒格式）
     */
    public static void setLatestScannedTime(Context context, long time) {
        SharedPreferences.Editor sp = getPrefs(context).edit();
        sp.putLong(LATEST_SCANNED_TIME, time);
        // Synchronous write on the calling thread; the boolean result is not checked.
        sp.commit();
    }

}
