/*
 * Mutable x/y pair used as both point and direction in polygon tests.
 */
package app.geo.polygon;

public class Vector2D {
    public double x;
    public double y;

    public Vector2D() {
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
