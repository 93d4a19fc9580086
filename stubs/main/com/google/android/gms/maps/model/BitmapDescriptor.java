// Stand-in for Google Play services maps' BitmapDescriptor (the Maps SDK is not served): either a
// drawable resource or a default marker of a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
