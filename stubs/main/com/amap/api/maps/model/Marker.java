// Stand-in for the AMap SDK's Marker (AMap is not served): a marker on the stand-in AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final String id;
    public final MarkerOptions options;

    public Marker(AMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setObject(Object object) {
    }

    public void remove() {
        map.removeMarker(this);
    }
}
