/*
 * Abstract base for a map fragment. It declares the marker, camera and location operations that a
 * concrete map must provide. It also holds the listeners and flags that the implementation reads
 * when map events arrive. Callers assign listeners through the public fields or setters, and the
 * subclass invokes them. Marker state codes 0 to 3 pick either a default marker (0) or one of
 * three drawables through getIconRes.
 */
package app.map;

import com.zenranor.blehunter.entity.CustomLatLng;
import com.zenranor.blehunter.honest.R;

import app.device.setting.MyLocationListener;
import app.device.setting.MapInfoListener;
import app.device.setting.MapLoadedListener;
import app.device.setting.MapLongClickListener;
import app.device.setting.MapLocationListener;
import app.device.setting.PlaceSelectListener;
import app.device.setting.TransitionFragment;

import java.util.ArrayList;

public abstract class BaseMapPresenter extends TransitionFragment {

    /**
     * Read by the subclass on each marker tap to decide whether to open that marker's info window;
     * off by default.
     */
    public boolean showInfoWindow=false;

    public MapLocationListener cameraListener;

    public MyLocationListener locationListener;

    public MapLongClickListener longClickListener;

    public PlaceSelectListener markerClickListener;

    public MapInfoListener geocodeListener;

    public MapLoadedListener mapLoadedListener;

    /**
     * Passed to the my-location layer when the map finishes loading, so it must be set before then
     * to take effect.
     */
    public boolean myLocationEnabled=true;

    public abstract String getName();

    public abstract void clear();

    /**
     * Returns an id that removeMarker later accepts.
     */
    public abstract String addMarker(String title, CustomLatLng latlng,int state );

    public abstract void removeMarker(String markerId);

    public abstract void moveCamera(CustomLatLng position, boolean animate);

    public abstract void fitPoints(ArrayList<CustomLatLng> points, boolean animate);

    public abstract void startLocationUpdates();

    public abstract void stopLocationUpdates();

    public boolean isValidState(int state) {
        // Accepts exactly the codes 0 to 3; for example, 4 or -1 returns false.
        return state == 1 || state == 2 || state == 3||state==0;
    }

    public void setShowInfoWindow(boolean showInfoWindow) {
        this.showInfoWindow = showInfoWindow;
    }

    public void setMapLoadedListener(MapLoadedListener mapLoadedListener) {
        this.mapLoadedListener = mapLoadedListener;
    }

    public void setLocationListener(MyLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setGeocodeListener(MapInfoListener geocodeListener) {
        this.geocodeListener = geocodeListener;
    }

    // state 1: disconnected, 2: connected, 3: found
    public int getIconRes(int state) {
        switch (state) {
            case 1:
                return R.drawable.img_location_disconnect;
            case 2:
                return R.drawable.img_location_connect;
            case 3:
                return R.drawable.img_location_found;
            default:
                // State 0 and any unknown value get 0, meaning no drawable.
                return 0;
        }
    }
}
