/*
 * Callback receiving a location and a title when a marker's info is clicked.
 */
package app.device.setting;

import com.zenranor.blehunter.entity.CustomLatLng;

public interface MapInfoListener {
    void onMarkerInfoClick(CustomLatLng location, String title);
}
