package app.device.setting;

import com.zenranor.blehunter.entity.CustomLatLng;

public interface MyLocationListener {
    /**
     * Receives the phone's location fix as a CustomLatLng.
     */
    void onMyLocationChanged(CustomLatLng location);
}
