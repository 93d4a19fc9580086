/*
 * Appends time-stamped lines to per-category log files in app-private storage, reads them back,
 * and resolves cache and storage directories. The log methods build a week-based name, appendLog
 * adds the time of day, and writeFile appends the line; readDailyLog rebuilds the same name to
 * read the current week's file. I/O errors while logging are printed rather than thrown.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.zenranor.blehunter.NutTrackerApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogFileUtil {

    /**
     * Returns the external cache directory with a trailing separator so a file name can be
     * appended directly, or null when the external cache is unavailable.
     */
    public static String getCacheDirPath(Context context) {
        String path = null;
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            path = cacheDir.getPath() + File.separator;
        }
        return path;
    }

    public static void writeFile(Context context,String name,String value) throws IOException {
        if(context != null) {
            // MODE_APPEND adds to the end of the named file in the app's private files directory,
            // creating it if needed; a null context writes nothing.
            FileOutputStream fos = context.openFileOutput(name, Context.MODE_APPEND);
            OutputStreamWriter osw = new OutputStreamWriter(fos);
            osw.write(value);
            osw.close();
        }
    }

    public static void logAppStatus(Context context, String value) {
        String logfile = buildDailyLogName("app_status_record");
        appendLog(context, logfile, value);
    }

    public static void logBleService(Context context, String value) {
        String logfile = buildDailyLogName("ble_service_record");
        appendLog(context, logfile, value);
    }

    public static void logLocationUpdate(Context context, String value) {
        String logfile = buildDailyLogName("location_update_record");
        appendLog(context, logfile, value);
    }

    public static void appendLog(Context context, String logName, String value) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss.SSS");
            String t = fmt.format(System.currentTimeMillis());
            // Each entry is one CRLF-terminated line such as "09:15:02.047 scan started"; apart
            // from the week in the file name, no date is stored.
            String newValue = t + " " + value +"\r\n";
            writeFile(context, logName, newValue);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readFile(Context context,String name) throws IOException {
        StringBuilder sb = new StringBuilder();
        if(context != null) {
            File logFile = context.getFileStreamPath(name);
            // Lines are read through ReverseLineInputStream and each is re-terminated with '\n'; a
            // null context yields an empty string.
            ReverseLineInputStream rlis = new ReverseLineInputStream(logFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(rlis));
            String line;
            while( (line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            reader.close();
        }

        return sb.toString();
    }

    public static String buildDailyLogName(String base) {
        Calendar calendar = Calendar.getInstance();

        // The name changes once a week, not daily: week-year Y and week 7 give
        // "ble_service_record-Y-7", and the week number is not zero-padded.
        return String.format("%s-%s-%s", base, calendar.getWeekYear(), calendar.get(Calendar.WEEK_OF_YEAR));
    }

    public static String readDailyLog(Context context, String base) {
        try {
            String logfile = buildDailyLogName(base);
            return readFile(context, logfile);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getStorageDir(Context context) {
        File dir;
        // When external storage is mounted, this uses the app's own file directory and creates one
        // missing level with mkdir; otherwise it uses the internal files directory.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
             dir = new File(NutTrackerApplication.getInstance().getMyFileDir());
            if (!dir.exists()) {
                dir.mkdir();
            }
        } else {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
