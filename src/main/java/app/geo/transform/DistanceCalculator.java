/*
 * calculateDistance applies the haversine formula on a sphere. offsetCoordinates builds latitude
 * and longitude shifts from two polynomial-and-sine series in the point's distance from 105°E,
 * 35°N. It then turns those metre shifts into degrees using the ellipsoid's radii of curvature at
 * that latitude.
 */
package app.geo.transform;

/**
 * Distances between coordinates, and the WGS-84 to GCJ-02 offset that maps in China expect.
 */
public class DistanceCalculator {

    /**
     * Mean Earth radius in metres, used only by calculateDistance.
     */
    private static final double EARTH_RADIUS = 6371008.8;
    /** Krasovsky 1940 ellipsoid, as GCJ-02 uses it. */
    private static final double AXIS = 6378245.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;

    /**
     * Great-circle distance in metres, with the altitude difference added as the other side of a
     * right triangle.
     */
    public static double calculateDistance(double latitude1, double longitude1, double latitude2, double longitude2,
                                           double altitude1, double altitude2) {
        double dLat = Math.toRadians(latitude2 - latitude1);
        double dLon = Math.toRadians(longitude2 - longitude1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine step: a is the squared half-chord, and 2·atan2(√a, √(1−a)) is the central
        // angle, which the radius turns into metres.
        double ground = 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double height = altitude2 - altitude1;
        // Example: points 300 m apart on the ground, at altitudes 10 and 410, give sqrt(300² +
        // 400²) = 500 m.
        return Math.sqrt(ground * ground + height * height);
    }

    /**
     * WGS-84 to GCJ-02. Returns {latitude, longitude}; callers decide whether the point is in China.
     */
    public static double[] offsetCoordinates(double latitude, double longitude) {
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = offsetLatitude(x, y);
        double dLon = offsetLongitude(x, y);
        double radLat = Math.toRadians(latitude);
        // magic is 1 − e²·sin²φ, so the meridian radius of curvature is a(1 − e²)/magic^1.5 and
        // the prime-vertical radius is a/√magic.
        double magic = 1 - ECCENTRICITY_SQUARED * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Dividing each shift by its radius times π/180 gives degrees; longitude is also scaled by
        // cos φ, the radius of the parallel.
        dLat = (dLat * 180.0) / ((AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLon};
    }

    private static double offsetLatitude(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double offsetLongitude(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
