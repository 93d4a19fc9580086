/*
 * Checks GeoUtils.isInChina with points on either side of borders and one inside the bounding box
 * but outside the country. Also checks that DistanceCalculator.offsetCoordinates moves a point in
 * China north-east by between 100 and 1000 metres, as measured by calculateDistance.
 */
package app.geo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.geo.transform.DistanceCalculator;

import org.junit.Test;

public class GeoUtilsTest {

    @Test
    public void isInChinaOnBothSidesOfTheBorder() {
        assertTrue(GeoUtils.isInChina(22.54, 114.06));   // Shenzhen
        assertFalse(GeoUtils.isInChina(22.28, 114.16));  // Hong Kong, across the river
        assertTrue(GeoUtils.isInChina(40.84, 111.75));   // Hohhot
        assertFalse(GeoUtils.isInChina(47.90, 106.90));  // Ulaanbaatar, inside the bounding box
        assertFalse(GeoUtils.isInChina(48.85, 2.35));    // Paris
    }

    @Test
    public void offsetMovesAPointInChinaByHundredsOfMetres() {
        double[] moved = DistanceCalculator.offsetCoordinates(39.9087, 116.3975);
        double metres = DistanceCalculator.calculateDistance(39.9087, 116.3975, moved[0], moved[1], 0, 0);
        // The message carries the measured distance, so a failure shows how far off the offset
        // was.
        assertTrue("offset " + metres, metres > 100 && metres < 1000);
        assertTrue(moved[0] > 39.9087 && moved[1] > 116.3975);
    }
}
