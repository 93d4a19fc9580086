package app.util;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/** Whether the app may reach its tags, and whether the phone's location service is on. */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** Scanning for tags needs the Bluetooth permissions from Android 12, location before. */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                    && PermissionUtil.hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return PermissionUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
