package com.zenranor.blehunter.entity;

import app.geo.GeoUtils;
import app.geo.transform.DistanceCalculator;

/**
 * A point handed between the screens and the map fragments. Points from GPS and the database are
 * WGS-84; a point a map reports (its camera, its markers) is already in the map's frame, which in
 * China is GCJ-02.
 */
public class CustomLatLng {
    public boolean mapFrame;
    public double latitude;
    public double longitude;

    public CustomLatLng(double latitude, double longitude) {
        this(false, latitude, longitude);
    }

    public CustomLatLng(boolean mapFrame, double latitude, double longitude) {
        this.mapFrame = mapFrame;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * The same place in the map's frame: offset to GCJ-02 inside China, unchanged elsewhere.
     */
    public CustomLatLng toMapFrame() {
        if (mapFrame) {
            return this;
        }
        if (GeoUtils.isInChina(latitude, longitude)) {
            double[] offset = DistanceCalculator.offsetCoordinates(latitude, longitude);
            return new CustomLatLng(true, offset[0], offset[1]);
        }
        return new CustomLatLng(true, latitude, longitude);
    }
}
