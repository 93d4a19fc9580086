/*
 * Builds the user-agent string from build flags, the app's version name, OS release, device maker
 * and model, and the UI language.
 */
package app.util;

import android.os.Build;

import app.common.AppConstants;
import com.zenranor.blehunter.NutTrackerApplication;

public class UserAgentUtils {
    public static String getUserAgent() {
        // Release builds keep "TagAppAlpha"; other builds become Beta when IS_ENABLED is set, else
        // Gamma when IS_LOG_ENABLED is set.
        String appName = "TagAppAlpha";
        if (!AppConstants.IS_RELEASE) {
            if (AppConstants.IS_ENABLED) {
                appName = "TagAppBeta";
            } else if (AppConstants.IS_LOG_ENABLED) {
                appName = "TagAppGamma";
            }
        }
        // Gives e.g. "TagAppAlpha/<versionName> (Android <release>; <maker> <model>; en)".
        return String.format("%s/%s (%s %s; %s %s; %s)", appName, NutTrackerApplication.getInstance()
                        .getPackageInfo().versionName, "Android", android.os.Build.VERSION.RELEASE,
                Build.MANUFACTURER, Build.MODEL, LocaleUtils.getLanguage(NutTrackerApplication.getInstance()));
    }
}
