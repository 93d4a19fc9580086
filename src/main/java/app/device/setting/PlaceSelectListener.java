/*
 * Callback reporting a selected place as a key, a value and its CustomLatLng.
 */
package app.device.setting;

import com.zenranor.blehunter.entity.CustomLatLng;

public interface PlaceSelectListener {
    void onPlaceSelected(String key, String value, CustomLatLng point);
}
