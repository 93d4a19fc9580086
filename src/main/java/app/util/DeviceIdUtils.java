package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import app.common.model.WifiScanner;

/** The phone's id and its network state. */
public final class DeviceIdUtils {
    private DeviceIdUtils() {
    }

    /** The phone's ANDROID_ID, or null when the system gives none. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasDeviceId(Context context) {
        return !TextUtils.isEmpty(getDeviceId(context));
    }

    /** The SSID of the connected Wi-Fi network, without the quotes WifiManager puts round it. */
    public static String getNetworkName(Context context) {
        String ssid = new WifiScanner(context.getApplicationContext()).getSsid();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }
}
