package f.i.a.geocode;

/**
 * ReverseGeocoder calls this with 0 and an address on success, or with -1 and null on failure.
 */
public interface AddressCallback {
    /**
     * 收到回调结果
     * @param address
     * @param errorCode
     */
    void onResult(GeoAddress address, int errorCode);
}
