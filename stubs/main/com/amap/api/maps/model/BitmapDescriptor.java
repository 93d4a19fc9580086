// Stand-in for the AMap SDK's BitmapDescriptor (AMap is not served): a drawable resource, or 0 for
// the default marker.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
