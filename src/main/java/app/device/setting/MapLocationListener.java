/*
 * Callback pair reporting a CustomLatLng when a location is selected and when it changes.
 */
package app.device.setting;

import com.zenranor.blehunter.entity.CustomLatLng;

public interface MapLocationListener {
    void onLatLngSelected(CustomLatLng location);

    void onLatLngChanged(CustomLatLng location);
}
