// Stand-in for Google Play services maps' MarkerOptions (the Maps SDK is not served).
package com.google.android.gms.maps.model;

/**
 * Settings are public fields here; the real class keeps them private behind getters.
 */
public final class MarkerOptions {
    public LatLng position;
    public BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    public String title;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
