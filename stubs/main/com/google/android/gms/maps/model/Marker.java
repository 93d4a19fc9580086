// Stand-in for Google Play services maps' Marker (the Maps SDK is not served): a marker on the
// stand-in GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final String id;
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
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

    public String getTitle() {
        return options.title;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        map.invalidate();
    }

    public void remove() {
        map.removeMarker(this);
    }
}
