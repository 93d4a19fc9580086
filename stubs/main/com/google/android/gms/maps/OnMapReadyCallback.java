// Stand-in for Google Play services maps' OnMapReadyCallback (the Maps SDK is not served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
