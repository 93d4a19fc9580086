/*
 * Puts one AMap marker on the map for each PoiItem in a list and can move the camera to show them.
 * addMarkers builds each marker's options from the item's coordinates, title and snippet. It tags
 * each marker with its list index through setObject, so a marker can be traced back to its
 * PoiItem. removeMarkers takes those markers off the map, and zoomToFit frames the items; the
 * constructor only stores the map and list, which the other methods read directly.
 */
package app.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoiMarkerManager
{
    public AMap map;
    public List<PoiItem> poiItems;
    public ArrayList<Marker> markers = new ArrayList<Marker>();

    public void addMarkers() {
        try {
            // An exception stops the loop; markers added before it stay on the map and in markers.
            for (int index = 0; index < poiItems.size(); index++) {
                Marker marker = map.addMarker(createMarkerOptions(index));
                marker.setObject(index);
                markers.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Overridable hooks supply the icon, title and snippet for an item index; the icon hook
     * returns null here.
     */
    public BitmapDescriptor getIcon(int index) {
        return null;
    }

    public String getTitle(int index) {
        return this.poiItems.get(index).getTitle();
    }

    public String getSnippet(int index) {
        return this.poiItems.get(index).getSnippet();
    }

    public final LatLngBounds buildBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Includes every item's point; zoomToFit calls this only after checking that the list
        // holds at least two items.
        for (int i = 0; ; i++) {
            if (i >= poiItems.size()) {
                return builder.build();
            }
            LatLng latLng = new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude());
            builder.include(latLng);
        }
    }

    public final MarkerOptions createMarkerOptions(int index) {
        LatLng latLng = new LatLng(poiItems.get(index).getLatLonPoint().getLatitude(), poiItems.get(index).getLatLonPoint().getLongitude());
        return new MarkerOptions().position(latLng).title(getTitle(index)).snippet(getSnippet(index)).icon(getIcon(index));
    }

    public void removeMarkers()
    {
        Iterator iterator = this.markers.iterator();
        while (true)
        {
            // Markers are taken off the map, but the markers list keeps its entries.
            if (!iterator.hasNext())
                return;
            ((Marker)iterator.next()).remove();
        }
    }


    public void zoomToFit()
    {
        try
        {
            if ((this.poiItems != null) && (this.poiItems.size() > 0))
            {
                if (this.map == null)
                    return;
                // One item gets zoom 18 centred on it; two or more are fitted to their bounds with
                // 5 px padding. A null or empty list, or a null map, leaves the camera alone, and
                // exceptions are printed.
                if (this.poiItems.size() == 1)
                {
                    this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.poiItems.get(0).getLatLonPoint().getLatitude(), this.poiItems.get(0).getLatLonPoint().getLongitude()), 18.0F));
                    return;
                }
                LatLngBounds bounds = buildBounds();
                this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
                return;
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public PoiMarkerManager(AMap map, List<PoiItem> poiItems) {
        this.map = map;
        this.poiItems = poiItems;
    }
}
