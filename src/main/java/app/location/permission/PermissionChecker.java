/*
 * Checks location permissions through ContextCompat and throws, rather than returning false, when
 * one is missing.
 */
package app.location.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker {

    public static boolean hasPermission(Context context, String permission) {
        // True only when the runtime check reports PERMISSION_GRANTED; any other result gives
        // false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void checkLocationPermissions(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null.");
        }
        // Fine location is checked first, so when both are missing the exception names
        // ACCESS_FINE_LOCATION.
        if (!hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new SecurityException("The app does not have ACCESS_FINE_LOCATION permission.");
        }
        if (!hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            throw new SecurityException("The app does not have ACCESS_COARSE_LOCATION permission.");
        }
    }
}
