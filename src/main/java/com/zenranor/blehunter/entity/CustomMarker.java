package com.zenranor.blehunter.entity;

/**
 * One recorded place to show on the map: marker type (1 disconnect, 2 connect, 3 found), title
 * and position. address holds the id the map gave the marker.
 */
public class CustomMarker {
    public int type;
    public String title;
    public double latitude;
    public double longitude;
    public String address;

    public CustomMarker(int type, String title, Position position) {
        this.type = type;
        this.title = title;
        this.latitude = position.latitude;
        this.longitude = position.longitude;
    }

    public CustomLatLng getLatLng() {
        return new CustomLatLng(latitude, longitude);
    }
}
