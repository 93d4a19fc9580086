package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return b.i.b.a_2.a(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int reqCode) {
        b.i.a.a_2.a(activity, permissions, reqCode);
    }
}
