/*
 * Plain holder for one latitude and longitude pair.
 */
package app.geo;

public class GeoCoordinate {
    /**
     * The fields are public, so callers can change them directly as well as read them through the
     * getters.
     */
    public double latitude;
    public double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
