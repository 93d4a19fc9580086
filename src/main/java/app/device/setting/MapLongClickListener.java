/*
 * Callback receiving the CustomLatLng of a long press on a map.
 */
package app.device.setting;

import com.zenranor.blehunter.entity.CustomLatLng;

public interface MapLongClickListener {
    void onMapLongClick(CustomLatLng point);
}
