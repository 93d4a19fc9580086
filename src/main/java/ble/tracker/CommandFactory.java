package ble.tracker;

import android.os.Bundle;

/**
 * 蓝牙命令工厂类
 * <p>
 * 负责创建各种类型的蓝牙命令。
 * 该工厂类生成的命令包含命令代码、设备ID以及可选的额外数据。
 * 每个命令类型都有特定的方法来创建。
 *
 */
public class CommandFactory {
    
    /**
     * 设备ID键名
     */
    private static final String KEY_DEVICE_ID = "key_device_id";
    
    /**
     * 命令代码键名
     */
    private static final String KEY_CMD_CODE = "key_cmd_code";
    
    /**
     * 额外结果键名
     */
    private static final String KEY_EXTRA_RESULT = "key_extra_result";

    /**
     * 额外值键名
     */
    private static final String KEY_EXTRA_VALUE = "key_extra_value";

    /**
     * 验证命令是否有效
     *
     * @param command 要验证的命令Bundle
     * @throws IllegalArgumentException 如果命令为null
     */
    public static void validateCommand(Bundle command) {
        // Only null is rejected; missing keys are not checked.
        if (command == null) {
            throw new IllegalArgumentException("command is null");
        }
    }

    /**
     * 创建新命令
     *
     * @param code 命令代码
     * @param deviceId 设备ID
     * @return 命令Bundle
     */
    public static Bundle newCommand(int code, String deviceId){
        Bundle bundle = new Bundle();
        // The code is the only field that tells commands apart. The codes used in this class are 1
        // to 10, 16, 51, 52, 56 and 57.
        bundle.putInt(KEY_CMD_CODE, code);
        // A null deviceId is stored as is.
        bundle.putString(KEY_DEVICE_ID, deviceId);
        return bundle;
    }

    /**
     * 读取命令代码
     *
     * @param command 命令Bundle
     * @return 命令代码
     */
    public static int readCmdCode(Bundle command){
        validateCommand(command);
        // Bundle.getInt returns 0 when the key is absent, and none of the factory methods here use
        // code 0.
        return command.getInt(KEY_CMD_CODE);
    }

    /**
     * 读取额外标志位
     *
     * @param command 命令Bundle
     * @return 是否为true
     */
    public static boolean readExtraFlag(Bundle command){
        validateCommand(command);
        // getBoolean returns false when the key is absent, for example on commands built by
        // newCommand or newCommandWithValue.
        return command.getBoolean(KEY_EXTRA_RESULT);
    }

    /**
     * 创建带额外标志位的新命令
     *
     * @param code 命令代码
     * @param deviceId 设备ID
     * @param flag 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCommandWithFlag(int code, String deviceId, boolean flag){
        Bundle bundle = newCommand(code, deviceId);
        // The flag and the value use separate keys. A command from these builders carries one or
        // the other, and reading the missing one gives false or 0.
        bundle.putBoolean(KEY_EXTRA_RESULT, flag);
        return bundle;
    }

    /**
     * 创建带额外值的新命令
     *
     * @param code 命令代码
     * @param deviceId 设备ID
     * @param value 额外值
     * @return 命令Bundle
     */
    public static Bundle newCommandWithValue(int code, String deviceId, int value){
        Bundle bundle = newCommand(code, deviceId);
        bundle.putInt(KEY_EXTRA_VALUE, value);
        return bundle;
    }

    /**
     * 创建命令代码为1的命令
     *
     * @param deviceId 设备ID
     * @return 命令Bundle
     */
    public static Bundle newCode1Command(String deviceId){
        return newCommand(1, deviceId);
    }

    /**
     * 创建命令代码为2、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param allow 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode2Command(String deviceId, boolean allow){
        return newCommandWithFlag(2, deviceId, allow);
    }

    /**
     * 创建命令代码为3、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param ring 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode3Command(String deviceId, boolean ring){
        return newCommandWithFlag(3, deviceId, ring);
    }

    /**
     * 创建命令代码为4的命令
     *
     * @param deviceId 设备ID
     * @return 命令Bundle
     */
    public static Bundle newCode4Command(String deviceId){
        return newCommand(4, deviceId);
    }

    /**
     * 创建命令代码为5、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param enabled 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode5Command(String deviceId, boolean enabled){
        return newCommandWithFlag(5, deviceId, enabled);
    }

    /**
     * 创建命令代码为6、带额外值的命令
     *
     * @param deviceId 设备ID
     * @param seconds 额外值
     * @return 命令Bundle
     */
    public static Bundle newCode6Command(String deviceId, int seconds){
        return newCommandWithValue(6, deviceId, seconds);
    }

    /**
     * 创建命令代码为7、带额外值的命令
     *
     * @param deviceId 设备ID
     * @param modelId 额外值
     * @return 命令Bundle
     */
    public static Bundle newCode7Command(String deviceId, int modelId){
        return newCommandWithValue(7, deviceId, modelId);
    }

    /**
     * 创建命令代码为8的命令
     *
     * @param deviceId 设备ID
     * @return 命令Bundle
     */
    public static Bundle newCode8Command(String deviceId){
        return newCommand(8, deviceId);
    }

    /**
     * 创建命令代码为9、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param temporary 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode9Command(String deviceId, boolean temporary){
        return newCommandWithFlag(9, deviceId, temporary);
    }

    /**
     * 创建命令代码为10的命令
     *
     * @param deviceId 设备ID
     * @return 命令Bundle
     */
    public static Bundle newCode10Command(String deviceId){
        return newCommand(10, deviceId);
    }

    /**
     * 创建命令代码为16、带额外值的命令
     *
     * @param deviceId 设备ID
     * @param request 额外值
     * @return 命令Bundle
     */
    public static Bundle newCode16Command(String deviceId, int request){
        return newCommandWithValue(16, deviceId, request);
    }

    /**
     * 创建命令代码为51、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param success 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode51Command(String deviceId, boolean success){
        return newCommandWithFlag(51, deviceId, success);
    }

    /**
     * 创建命令代码为52、带额外值的命令
     *
     * @param deviceId 设备ID
     * @param rssi 额外值
     * @return 命令Bundle
     */
    public static Bundle newCode52Command(String deviceId, int rssi){
        return newCommandWithValue(52, deviceId, rssi);
    }

    /**
     * 创建命令代码为56、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param done 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode56Command(String deviceId, boolean done){
        return newCommandWithFlag(56, deviceId, done);
    }

    /**
     * 创建命令代码为57、带标志位的命令
     *
     * @param deviceId 设备ID
     * @param done 额外标志位
     * @return 命令Bundle
     */
    public static Bundle newCode57Command(String deviceId, boolean done){
        return newCommandWithFlag(57, deviceId, done);
    }

    /**
     * Reads the same key as readExtraValue and readValueCopy.
     */
    public static int readIntResult(Bundle arg){
        return readExtraValue(arg);
    }

    /**
     * Reads the same key as readExtraFlag and readFlag, the boolean set by newCommandWithFlag.
     */
    public static boolean hasFlag(Bundle arg) {
        return readExtraFlag(arg);
    }

    public static int readValueCopy(Bundle arg){
        return readExtraValue(arg);
    }

    public static String readDeviceId(Bundle arg){
        validateCommand(arg);
        // Returns null when no device id was stored.
        return arg.getString(KEY_DEVICE_ID);
    }

    /**
     * 读取额外值
     *
     * @param arg 命令Bundle
     * @return 额外值
     */
    public static int readExtraValue(Bundle arg){
        validateCommand(arg);
        return arg.getInt(KEY_EXTRA_VALUE);
    }

    public static boolean readFlag(Bundle arg){
        return readExtraFlag(arg);
    }

}
