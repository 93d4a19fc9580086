package f.i.a.geocode;

import android.location.Address;

import com.amap.api.services.geocoder.RegeocodeAddress;

/**
 * A reverse-geocoded address for one point, kept as JSON by AddressCache. timestamp starts as the
 * time of the lookup; callers may stamp it with the time of the record it belongs to.
 */
public class GeoAddress {
    public double latitude;
    public double longitude;
    public String formattedAddress;
    public long timestamp;

    public GeoAddress(double latitude, double longitude, RegeocodeAddress address) {
        this(latitude, longitude, address.getFormatAddress());
    }

    public GeoAddress(double latitude, double longitude, Address address) {
        this(latitude, longitude, joinLines(address));
    }

    private GeoAddress(double latitude, double longitude, String formattedAddress) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.formattedAddress = formattedAddress;
        this.timestamp = System.currentTimeMillis();
    }

    private static String joinLines(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    @Override
    public String toString() {
        return formattedAddress;
    }
}
