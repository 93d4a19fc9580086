package ble.tracker;

import android.content.Context;
import android.util.Log;

import app.util.LogFileUtil;

/**
 * BLE日志记录器（单例模式）
 * <p>
 * 对原始{@link LogFileUtil}进行了封装。
 * <p>
 * 按日志级别过滤后写入日志，超长内容按行分块写入。
 *
 */
public class BleLogger {
    
    /**
     * 当前日志级别，默认为DEBUG级别
     */
    public static int level = Log.DEBUG;
    
    // 内部静态类，用于实现单例模式
    public static class InstanceHolder {
        /**
         * The holder is loaded only on first access, so the instance is built lazily, and the
         * JVM's class initialization makes that one-time construction thread-safe.
         */
        public static final BleLogger instance = new BleLogger();
        
        public static BleLogger getInstance() {
            return InstanceHolder.instance;
        }
    }
    
    /**
     * 获取BleLogger单例实例
     *
     * @return BleLogger实例
     */
    public static BleLogger getInstance() {
        return InstanceHolder.getInstance();
    }

    public Context context;

    public BleLogger() {
    }
    
    /**
     * 初始化日志记录器
     * <p>
     * 只在尚未设置上下文时保存传入的上下文
     *
     * @param context 应用程序上下文
     */
    public void init(Context context) {
        // A null context is rejected even after a context has been set.
        if(context == null){
            throw new IllegalArgumentException("Init exception, application is null.");
        }
        // The first non-null context is kept and later calls are ignored until release() clears
        // it.
        if(this.context == null){
            this.context = context;
        }
    }

    /**
     * 格式化输出文本
     *
     * @param st 输出内容
     * @param objects 参数
     * @return 文本
     */
    public final String format(String st, Object[] objects){
        // String.format throws IllegalFormatException when the arguments do not fit the pattern,
        // and log() does not catch it.
        return String.format(st, objects);
    }

    /**
     * 记录信息级别的日志
     *
     * @param st 信息内容
     * @param objects 参数
     */
    public void info(String st, Object... objects){
        log(Log.INFO, st, objects);
    }

    /**
     * 按级别过滤并格式化后写入日志
     *
     * @param level 日志级别
     * @param st 输出内容
     * @param objects 参数
     */
    public final void log(int level, String st, Object... objects){
        // Empty and null messages are both dropped before the level check, so they are never
        // written.
        if(st != null && st.length() == 0){
            st = null;
        }
        if(st == null){
            return;
        }
        // Formatting runs only when arguments are given, so a message with a '%' and no arguments
        // is written unchanged.
        if(objects != null && objects.length > 0){
            st = format(st, objects);
        }
        // The threshold is the static level, so setLevel on any instance changes filtering for
        // every caller.
        if(level >= BleLogger.level){
            printChunked(st);
        }
    }

    /**
     * 写入日志文件
     *
     * @param st 输出内容
     */
    public final void printChunked(String st) {
        // A message shorter than 4000 characters is written in one call, with any newlines kept
        // inside it.
        int size = 4000; // 单次写入的最大字符数
        if (st.length() < size) {
            LogFileUtil.logBleService(context, st);
            return;
        }
        // 分块输出
        int index = 0;
        final int length = st.length();
        // A longer message is split at each newline, and a line longer than 4000 characters is
        // split again. For example, a 9000-character line gives 4000, 4000 and 1000.
        while (index < length) {
            int newline = st.indexOf('\n', index);
            newline = newline != -1 ? newline : length;

            // The do-while runs at least once, so an empty line between two newlines is written as
            // an empty string.
            do {
                int end = Math.min(newline, index + size);
                String meg = st.substring(index, end);
                LogFileUtil.logBleService(context, meg);
                index = end;
            } while (index < newline);
            // Skips the newline character itself, so chunks never contain it.
            index++;
        }
    }

    /**
     * 释放资源
     */
    public void release(){
        // After this, init() accepts a new context.
        context = null;
    }

    /**
     * 设置日志输出级别
     * @param level 日志级别（Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT）
     *
     */
    public void setLevel(int level){
        BleLogger.level = level;
    }

    /**
     * 记录调试级别的日志
     *
     * @param st 调试信息内容
     * @param objects 参数列表
     */
    public void debug(String st, Object... objects){
        log(Log.DEBUG, st, objects);
    }

    /**
     * 记录错误级别的日志
     *
     * @param st 错误信息内容
     * @param objects 参数列表
     */
    public void error(String st, Object... objects){
        log(Log.ERROR, st, objects);
    }

}
