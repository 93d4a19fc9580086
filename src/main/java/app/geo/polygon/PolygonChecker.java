package app.geo.polygon;

import java.util.List;

public class PolygonChecker {
    /**
     * Written by segmentIntersection and overwritten by distanceToSegment, so concurrent calls on
     * one instance clobber each other.
     */
    public Vector2D intersection;

    /**
     * Tests if a given point is inside the specified polygon.
     *
     * @param boundaryPoints The points consisting the polygon.
     * @param x The x coordinate.
     * @param y THe y coordinate.
     * @return True if the point is strictly inside the polygon; false if it is outside or on its edge.
     */
    public boolean containsPoint(double x, double y, List<Vector2D> boundaryPoints) {
        /// Tolerance used for the edge and intersection tests.
        double tolerance = 1 / Math.pow(10, 10);

        int result = isInsidePolygon(new Vector2D(x, y), boundaryPoints, tolerance);

        /// Inside polygon only.
        return result > 0;
    }

    public double dotProduct(Vector2D t1, Vector2D t2) {
        return t1.x * t2.x + t1.y * t2.y;
    }

    public Vector2D subtract(Vector2D t1, Vector2D t2) {
        Vector2D newPoint = new Vector2D();
        newPoint.x = t1.x - t2.x;
        newPoint.y = t1.y - t2.y;
        return newPoint;
    }

    /**
     * This is the z-component of the 3D cross product. Its sign gives the turn direction from t1
     * to t2.
     */
    public double crossProduct(Vector2D t1, Vector2D t2) {
        return t1.x * t2.y - t1.y * t2.x;
    }

    /**
     * Returns t1 + t2 * t3.
     */
    public Vector2D addScaled(Vector2D t1, double t2, Vector2D t3) {
        Vector2D newPoint = new Vector2D();
        newPoint.x = t1.x + t3.x * t2;
        newPoint.y = t1.y + t2 * t3.y;
        return newPoint;
    }

    /**
     * Computes the point of intersection of two lines.
     *
     * @param lineAStartPoint Line A start point.
     * @param lineAEndPoint Line A end point.
     * @param lineBStartPoint Line B start point.
     * @param lineBEndPoint Line B end point.
     * @param tolerance Tolerance for the position of the intersection along line B.
     * @param findIntersection Indicates whether to store the intersection point.
     * @return Returns -1 if the intersection point lies outside the segments or segment B has no length, 0 if the lines are parallel
     *  or the intersection point is too close to an end of segment B, and 1 if it lies inside both segments.
     */
    public int segmentIntersection(Vector2D lineAStartPoint, Vector2D lineAEndPoint, Vector2D lineBStartPoint,
                                    Vector2D lineBEndPoint, double tolerance, boolean findIntersection) {

        Vector2D lineA = subtract(lineAEndPoint, lineAStartPoint);
        Vector2D lineB = subtract(lineBEndPoint, lineBStartPoint);

        /// A repeated boundary point gives an edge of no length, which nothing crosses.
        if (lineB.x == 0 && lineB.y == 0)
            return -1;

        // Only an exact zero counts as parallel. Nearly parallel lines go on with a huge t.
        double denominator = crossProduct(lineB, lineA);

        /// The lines are parallel.
        if (denominator == 0)
            return 0;

        // t is the position along segment B: 0 at its start, 1 at its end.
        double t = (crossProduct(lineAStartPoint, lineA) - crossProduct(lineBStartPoint, lineA)) / denominator;

        // The point is stored before the range checks, so it is set even when -1 is returned. It
        // is not updated on the parallel return.
        if (findIntersection)
            /// Set intersection point.
            intersection = addScaled(lineBStartPoint, t, lineB);

        /// Intersection lies outside segment B.
        if (t < -tolerance || t > (1 + tolerance))
            return -1;

        /// Point of intersection is too close to the ends of segment B.
        if (t < tolerance || t > (1 - tolerance))
            return 0;

        // u is the position along segment A and gets no tolerance.
        double u = (crossProduct(lineAStartPoint, lineB) - crossProduct(lineBStartPoint, lineB)) / denominator;

        if (u < 0 || u > 1)
            return -1;

        return 1;
    }

    /**
     * Computes the shortest distance between a given line and a point.
     *
     * @param basePoint The point over the line.
     * @param linePoint1 Line start point.
     * @param linePoint2 Line end point.
     * @param tolerance Indicates the tolerance.
     * @return The distance between the point and the line, or Double.MAX_VALUE if no valid
     * intersection was found.
     */
    public double distanceToSegment(Vector2D basePoint, Vector2D linePoint1, Vector2D linePoint2, double tolerance) {
        Vector2D lineDirection = subtract(linePoint2, linePoint1);
        // The base point offset by the edge direction rotated clockwise. For direction (1,0) this
        // is base + (0,-1).
        Vector2D r90 = new Vector2D();

        r90.x = basePoint.x + lineDirection.y;
        r90.y = basePoint.y - lineDirection.x;

        // A result of 0 (near an edge end) still falls through and uses the stored intersection.
        if (segmentIntersection(basePoint, r90, linePoint1, linePoint2, tolerance, true) == -1)
            return Double.MAX_VALUE;

        Vector2D distance = subtract(intersection, basePoint);
        // From here on, intersection holds the offset from the base point to the foot, not the
        // foot itself.
        intersection = distance;

        return Math.sqrt(dotProduct(distance, distance));
    }

    /**
     * Checks if a given point is inside or on the edges of the specified polygon.
     *
     * @param point The point to check.
     * @param boundaryPoints The points consisting the polygon.
     * @param tolerance Indicates the tolerance.
     * @return -1 if the point is outside, 0 if the point is on edges, 1 if the point is inside the
     * polygon.
     */
    public int isInsidePolygon(Vector2D point, List<Vector2D> boundaryPoints, double tolerance) {
        int counter = 0;
        int i;

        /// Check if the point is on edges of the polygon.
        for (i = 0; i < boundaryPoints.size(); ++i) {
            // The modulo joins the last point to the first, so the polygon closes without
            // repeating its first point.
            if (distanceToSegment(point, boundaryPoints.get(i), boundaryPoints.get((i + 1) % boundaryPoints.size()), tolerance) < tolerance)
                return 0;
        }
        // Needs at least two points: an empty list throws here, and a single point throws at
        // get(1).
        double maxX = boundaryPoints.get(0).x;
        double minX = boundaryPoints.get(0).x;
        double minY = boundaryPoints.get(1).y;
        double maxY = boundaryPoints.get(1).y;

        for (i = 0; i < boundaryPoints.size(); ++i) {
            Vector2D tp = boundaryPoints.get(i);

            if (tp.x > maxX)
                maxX = tp.x;
            if (tp.x < minX)
                minX = tp.x;

            if (tp.y > maxY)
                maxY = tp.y;
            if (tp.y < minY)
                minY = tp.y;
        }

        if (point.x < minX || point.x > maxX || point.y < minY || point.y > maxY)
            return -1;

        // This is the bounding box's perimeter. A 10×5 box gives 30, so each ray end lies 30 to 45
        // beyond the point on both axes, always outside the box.
        double diagonal = 2 * (maxX - minX) + 2 * (maxY - minY);
        Vector2D newPoint = new Vector2D();

        /// If the ray from the point crosses the edges an even number of times, the point is outside.
        /// For an odd number, the point is inside the polygon.
        while (true) {

            /// Pick a random point far outside the polygon as the end of the ray.
            newPoint.x = point.x + (Math.random() / 2 + 1) * diagonal;
            // The ray always points into the +x/+y quadrant. The random factor varies its angle.
            newPoint.y = point.y + (Math.random() / 2 + 1) * diagonal;

            counter = 0;

            for (i = 0; i < boundaryPoints.size(); ++i) {
                int i1 = (i + 1) % boundaryPoints.size();

                int inters = segmentIntersection(point, newPoint, boundaryPoints.get(i), boundaryPoints.get(i1), tolerance, false);

                // A crossing near an edge's end (a vertex hit) or a parallel edge is ambiguous:
                // cast a new ray.
                if (inters == 1) {
                    counter++;
                } else if (inters == 0) {
                    break;
                }
            }

            if (i == boundaryPoints.size())
                break;
        }

        if ((counter & 1) == 1)
            return 1;
        else
            return -1;
    }
}
