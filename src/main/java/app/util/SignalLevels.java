/*
 * Turns an RSSI reading into a signal level from 0 to 5 by estimating a distance with a power-law
 * curve and then bucketing it.
 */
package app.util;

public class SignalLevels {

    /**
     * 0 ~ 5
     */
    public static int getLevel(double rssi) {
        int level = 1;
        double distance = estimateDistance(rssi);
        // Non-positive distance (RSSI of 0 or more) gives 0; each larger bucket steps down, and
        // anything over 1 gives 1, e.g. -45 estimates 0.316 and gives 4.
        if (distance <= 0) {
            level = 0;
        } else if (distance <= 0.2) {
            level = 5;
        } else if (distance <= 0.4) {
            level = 4;
        } else if (distance <= 0.7) {
            level = 3;
        } else if (distance <= 1) {
            level = 2;
        } else if (distance < 2) {
            level = 1;
        } else if (distance == 2) {
            level = 1;
        } else {
            level = 1;
        }
        return level;
    }

    /**
     * Estimates a distance from the RSSI; returns -1 for a non-negative RSSI.
     */
    public static double estimateDistance(double rssi) {
        if (rssi >= 0) {
            return -1;
        }
        double base = 0.111;
        double distance;
        double v = rssi * 1.0 / -60.0;
        // Readings stronger than -60 use the fourth power, e.g. -30 gives 0.0625; -60 or weaker
        // uses the steeper curve, e.g. -60 gives 1.01076.
        if (v < 1) {
            double power = Math.pow(v, 4);
            return power;
        } else {
            double power = Math.pow(v, 7.7095) * 0.89976;
            distance = power + base;
            return distance;
        }
    }
}
