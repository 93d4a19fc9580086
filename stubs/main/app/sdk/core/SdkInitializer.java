// Stand-in for the vendor SDK bundle the app initialises at start; that SDK is not served. It
// records that the start ran and nothing else.
package app.sdk.core;

import android.content.Context;
import android.util.Log;

public final class SdkInitializer {
    private static boolean initialized;

    private SdkInitializer() {
    }

    public static void init(Context context) {
        initialized = context != null;
        Log.i("SdkInitializer", "initialized=" + initialized);
    }
}
