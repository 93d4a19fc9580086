/*
 * Stand-in for the OPPO (HeyTap) push SDK's support check (the SDK is not served): push works only
 * where the system push service package is installed.
 */
package vendor.oppo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushSupportChecker {
    private static final String[] MCS_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};

    public static boolean isPushSupported(Context context) {
        for (String pkg : MCS_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
