/*
 * Answers whether a coordinate lies in China and measures the distance between two coordinates.
 * The China test first rejects points outside a fixed rectangle, then runs the polygon test
 * against the boundary points. Distance checks for null and then passes the coordinates to
 * DistanceCalculator.
 */
package app.geo;

import app.geo.boundary.BoundaryData;
import app.geo.transform.DistanceCalculator;
import app.geo.polygon.PolygonChecker;
import app.geo.polygon.Vector2D;
import java.util.List;

/**
 *   实现了几个地理工具函数
 *   具体包括：
 *   1、判断指定坐标是否位于中国
 *   2、判断指定坐标是否位于某个区域内
 *   3、计算两点之间的距离
 *
 */
public class GeoUtils {

    public static boolean isInChina(double latitude, double longitude) {
        // The cheap rectangle test lets far-off points skip building the boundary list and the ray
        // casting.
        if (isOutsideChinaBounds(latitude, longitude))
            return false;

        return isInPolygon(BoundaryData.toPoints(), latitude, longitude);
    }

    public static boolean isInPolygon(List<Vector2D> points, double latitude, double longitude) {
        PolygonChecker checker = new PolygonChecker();
        // Latitude is passed as x and longitude as y, so polygon points must hold them in that
        // same order.
        return checker.containsPoint(latitude, longitude, points);
    }

    public static double calculateDistance(GeoCoordinate start, GeoCoordinate destination) {
        // Both altitudes default to zero metres.
        return calculateDistance(start, destination, 0, 0);
    }

    public static double calculateDistance(GeoCoordinate start, GeoCoordinate destination, double startAltitudeInMeter, double destinationAltitudeInMeter) {
        if (start == null || destination == null)
            throw new IllegalArgumentException("GeoCoordinate is null.");

        return DistanceCalculator.calculateDistance(start.getLatitude(), start.getLongitude(), destination.getLatitude(), destination.getLongitude(), startAltitudeInMeter,destinationAltitudeInMeter);
    }

    public static boolean isOutsideChinaBounds(double latitude, double longitude) {
        // The comparisons are strict, so a value exactly on a limit counts as inside the
        // rectangle.
        if (longitude < 72.004 || longitude > 137.8347
                || latitude < 0.8293 || latitude > 55.8271)
            return true;
        return false;
    }
}
