/*
 * Thin wrappers over the AndroidX permission check and request calls.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int reqCode) {
        // The answer arrives later in the activity's onRequestPermissionsResult under reqCode, not
        // as a return value here.
        ActivityCompat.requestPermissions(activity, permissions, reqCode);
    }
}
