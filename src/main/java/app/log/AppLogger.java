/*
 * Every method ends in Log.d, Log.i or Log.e under one tag. The short aliases only forward, so
 * changing debug, info and the two error methods changes them all.
 */
package app.log;

import android.util.Log;

/**
 * The app's logger over android.util.Log. Messages with arguments are formatted with
 * String.format.
 */
public final class AppLogger {
    private static final String TAG = "NutTracker";

    private AppLogger() {
    }

    private static String format(String msg, Object... args) {
        // Without arguments the text is logged as is, so debug("100%") prints 100% instead of
        // failing in String.format.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        info(msg, args);
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }

    public static void exception(Throwable t, String msg) {
        error(t, msg);
    }

    public static void logException(Exception e, String msg) {
        error(e, msg);
    }

    public static void log(Throwable t) {
        // The throwable's toString becomes the message, and Log.e adds the stack trace.
        error(t, String.valueOf(t));
    }
}
