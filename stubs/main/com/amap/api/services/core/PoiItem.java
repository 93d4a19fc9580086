// Stand-in for the AMap search SDK's PoiItem (AMap is not served): a named point of interest.
package com.amap.api.services.core;

public class PoiItem {
    private LatLonPoint point;
    private String title;
    private String snippet;

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
