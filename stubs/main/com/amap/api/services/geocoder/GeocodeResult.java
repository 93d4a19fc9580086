// Stand-in for the AMap search SDK's GeocodeResult (AMap is not served); forward geocoding is not
// asked for, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
