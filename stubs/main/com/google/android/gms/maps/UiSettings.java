// Stand-in for Google Play services maps' UiSettings (the Maps SDK is not served).
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
