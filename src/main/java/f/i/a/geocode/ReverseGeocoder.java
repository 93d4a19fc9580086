/*
 * Turns a latitude and longitude into a GeoAddress and hands it to an AddressCallback with status
 * 0 on success, or with a null address and -1 on failure. reGeocode stores the callback and
 * rejects the exact point (0, 0). resolve then rejects a device without network, and uses AMap's
 * geocode search for points GeoUtils places in China or the platform Geocoder on an AsyncTask
 * elsewhere. Both paths end in deliverResult, which calls notifyResult on the stored callback.
 */
package f.i.a.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import app.util.DeviceIdUtils;
import app.geo.GeoUtils;
import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ReverseGeocoder {
    public Context context;
    /**
     * Replaced on every reGeocode call, so a result still pending from an earlier call is
     * delivered to the newest callback.
     */
    public AddressCallback callback;

    public ReverseGeocoder() {
    }

    /**
     * The context is passed to the network check and to both geocoders; the no-argument
     * constructor leaves it null.
     */
    public ReverseGeocoder(Context context) {
        if (context == null)
            throw new IllegalArgumentException("context is null.");
        this.context = context;
    }

    /**
     * Static entry point the AMap listener and the nested task use to report a result.
     */
    public static void deliverResult(ReverseGeocoder geocoder, GeoAddress address, int err) {
        geocoder.notifyResult(address, err);
    }

    public static Context getContext(ReverseGeocoder geocoder) {
        return geocoder.context;
    }

    /**
     * 获取详细地址
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void reGeocode(final double latitude, final double longitude, AddressCallback callback) {
        this.callback = callback;
        // Only the exact pair (0, 0) is rejected; (0.0, 12.5) goes on to resolve.
        if (latitude == 0 && longitude == 0) {
            Timber.e("reGeocode failure, latitude and longitude is 0.0");
            notifyResult(null, -1);
            return;
        }
        resolve(context, latitude, longitude);
    }

    /**
     * A null callback drops the result silently.
     */
    public final void notifyResult(GeoAddress address, int status) {
        if (callback != null) {
            Timber.d("reGeocode result:" + address);
            callback.onResult(address, status);
        }
    }

    public final void resolve(Context context, final double latitude, final double longitude) {
        if (!DeviceIdUtils.isNetworkAvailable(context)) {
            notifyResult(null, -1);
            return;
        }
        if (GeoUtils.isInChina(latitude, longitude)) {
            reGeocodeAmap(context, latitude, longitude);
        } else {
            reGeocodeFallback(latitude, longitude);
        }
    }

    /**
     * 使用高德
     */
    public final void reGeocodeAmap(final Context context, final double latitude, final double longitude) {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        // Searches around the point with radius 200 and tells AMap the coordinates are GPS ones.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.GPS);
        GeocodeSearch search = new GeocodeSearch(context);
        search.getFromLocationAsyn(query);
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Any AMap code other than success reports a null address with -1.
                if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                    Timber.e("onReGeocodeSearched rCode:" + rCode);
                    deliverResult(ReverseGeocoder.this, null, -1);
                    return;
                }
                // Building the GeoAddress from the AMap result may throw; any exception is
                // reported as -1 instead of escaping the listener.
                try {
                    GeoAddress reGeoResult = new GeoAddress(latitude, longitude, result.getRegeocodeAddress());
                    deliverResult(ReverseGeocoder.this, reGeoResult, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    deliverResult(ReverseGeocoder.this, null, -1);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
    }

    /**
     * 使用系统 Geocoder
     */
    public final void reGeocodeFallback(double latitude, double longitude) {
        // Passes latitude then longitude, matching params[0] and params[1] in doInBackground.
        new ReverseGeocodeTask(this).execute(latitude, longitude);
    }

    public static class ReverseGeocodeTask extends AsyncTask<Double, Void, GeoAddress> {
        /**
         * Weak, so a pending lookup does not keep the geocoder alive; once the geocoder is
         * collected, the result is dropped.
         */
        public WeakReference<ReverseGeocoder> resolverRef;

        public ReverseGeocodeTask(ReverseGeocoder resolver) {
            this.resolverRef = new WeakReference<ReverseGeocoder>(resolver);
        }

        @Override
        public GeoAddress doInBackground(Double... params) {
            try {
                // If the geocoder was already collected, resolver is null and getContext throws;
                // the catch turns that into a null result.
                ReverseGeocoder resolver = resolverRef.get();
                double latitude = params[0].doubleValue();
                double longitude = params[1].doubleValue();
                Geocoder geocoder = new Geocoder(getContext(resolver), Locale.getDefault());
                // Asks for at most one match; an empty list makes get(0) throw, which also ends in
                // a null result.
                final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                return new GeoAddress(latitude, longitude, addresses.get(0));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(final GeoAddress reGeoResult) {
            // Runs on the main thread; a null address is reported as -1, and a collected geocoder
            // gets nothing.
            ReverseGeocoder resolver = resolverRef.get();
            if (resolver != null) {
                deliverResult(resolver, reGeoResult, reGeoResult != null?0:-1);
            }
        }
    }
}
