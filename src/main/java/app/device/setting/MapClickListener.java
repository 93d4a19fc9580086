package app.device.setting;

import com.zenranor.blehunter.entity.CustomLatLng;

public interface MapClickListener {
    /**
     * Receives the clicked map point as a CustomLatLng.
     */
    void onMapClick(CustomLatLng point);
}
