/*
 * Gives the current time as whole seconds since the Unix epoch, dropping milliseconds.
 */
package app.util;

import java.util.Calendar;

public class TimeUtil {

    /**
     * 当前时间（单位：秒）
     */
    public static long currentTimeSeconds() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        return timeInMillis / 1000L;
    }

}
