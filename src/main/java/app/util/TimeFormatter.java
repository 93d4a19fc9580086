package app.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.TextUtils;

import com.zenranor.blehunter.honest.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times, silence periods and masked contact details as the screens show them. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A time in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** How long ago a time in milliseconds was: just now, minutes, hours, a date, or a year. */
    public static String format(Context context, long millis) {
        long elapsed = System.currentTimeMillis() - millis;
        if (elapsed < DateUtils.MINUTE_IN_MILLIS) {
            return context.getString(R.string.home_position_time_just);
        } else if (elapsed < DateUtils.HOUR_IN_MILLIS) {
            return context.getString(R.string.home_position_time_minute, elapsed / DateUtils.MINUTE_IN_MILLIS);
        } else if (elapsed < DateUtils.DAY_IN_MILLIS) {
            return context.getString(R.string.home_position_time_hour, elapsed / DateUtils.HOUR_IN_MILLIS);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        String pattern = thisYear ? "MM-dd HH:mm" : "yyyy-MM-dd";
        String date = new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
        return context.getString(thisYear ? R.string.home_position_time_date
                : R.string.home_position_time_year, date);
    }

    /** Seconds from midnight to "HH:mm-HH:mm". */
    public static String formatTimeRange(int startSeconds, int endSeconds) {
        return formatClock(startSeconds) + "-" + formatClock(endSeconds);
    }

    private static String formatClock(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, seconds / 60 % 60);
    }

    /** The names of the days set in the mask (bit 0 Monday), joined by spaces. */
    public static String formatRepeatDays(String[] dayNames, int days) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dayNames.length; i++) {
            if ((days >> i & 1) == 1) {
                sb.append(sb.length() == 0 ? "" : " ").append(dayNames[i]);
            }
        }
        return sb.toString();
    }

    /** A phone number with its middle digits hidden: 138****5678. */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** An e-mail address with its name hidden but the first letter: a***@example.com. */
    public static String formatEmail(String email) {
        int at = email == null ? -1 : email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        return email.charAt(0) + "***" + email.substring(at);
    }
}
