// Stand-in for Google Play services maps' MapsInitializer (the Maps SDK is not served): there is
// nothing to load, so it reports success.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        return 0;
    }
}
