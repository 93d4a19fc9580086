package app.util;

import android.os.Build;

/** What the running system is and supports. */
public final class SystemInfo {
    private SystemInfo() {
    }

    public static String getSystemName() {
        return "Android";
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean supportsSceneTransition() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether a connect should skip re-reporting the connected tag list. No system is known to
     * need that, so the list is always re-reported.
     */
    public static boolean shouldSkipRefresh() {
        return false;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
